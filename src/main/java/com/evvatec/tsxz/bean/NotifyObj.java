/*
 * Pairs a fixed key with a mode value; only the value can change after construction, through
 * setValue, which checks no range.
 */
package com.evvatec.tsxz.bean;

/**
 * 消息提醒设置的一项：名称与提醒方式（0 振动，1 无）
 */
public class NotifyObj {
	private String key;
	private int value;

	public NotifyObj(String key, int value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
