/*
 * A plain holder for an account that can be topped up: the id, an int status, and the holder name,
 * account number and type as strings. PutMoneyAdapter shows the number, name and type.
 */
package com.sylarex.per.entity;

/**
 * 可充值账户
 */
public class PutMoney {
	/** 账户id */
	private int id;
	/** 1 银行转账，2 支付平台 */
	private int status;
	/** 户名 */
	private String name;
	/** 账号 */
	private String num;
	/** 类型 */
	private String type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
