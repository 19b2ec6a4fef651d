/*
 * Pairs a fixed mode value with a checked flag that setChecked can flip; nothing here keeps just
 * one item checked.
 */
package com.evvatec.tsxz.bean;

/**
 * 提醒方式对话框的一项：方式（0 振动，1 无）与是否选中
 */
public class NotifyValueItem {
	private int value;
	private boolean checked;

	public NotifyValueItem(int value, boolean checked) {
		this.value = value;
		this.checked = checked;
	}

	public int getValue() {
		return value;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
