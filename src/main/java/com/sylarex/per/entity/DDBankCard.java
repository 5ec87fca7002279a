/*
 * A plain holder for one bank card, with getters and setters for its id, bank name, card number
 * and holder name. WeatherBankCard carries a list of these.
 */
package com.sylarex.per.entity;

/**
 * 银行卡
 */
public class DDBankCard {
	/** 银行卡id */
	private int id;
	/** 银行名称 */
	private String bank_name;
	/** 卡号 */
	private String bank_code;
	/** 持卡人 */
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getBank_code() {
		return bank_code;
	}

	public void setBank_code(String bank_code) {
		this.bank_code = bank_code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
