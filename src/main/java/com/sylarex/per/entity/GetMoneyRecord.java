/*
 * A plain holder for one withdrawal: the id, the amount as a double, and the bank name, status and
 * time as strings. GetMoneyRecodeAdapter shows all of these except the id, adding 元 to the amount.
 */
package com.sylarex.per.entity;

/**
 * 提现记录
 */
public class GetMoneyRecord {
	/** 记录id */
	private int id;
	/** 提现金额 */
	private double account_price;
	/** 银行名称 */
	private String bank_name;
	/** 状态 */
	private String status;
	/** 提现时间 */
	private String crdate_time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getAccount_price() {
		return account_price;
	}

	public void setAccount_price(double account_price) {
		this.account_price = account_price;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCrdate_time() {
		return crdate_time;
	}

	public void setCrdate_time(String crdate_time) {
		this.crdate_time = crdate_time;
	}
}
