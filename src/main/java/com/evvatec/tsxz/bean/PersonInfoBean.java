/*
 * Pairs an int type with a Bean value; the only constructor takes both, so neither can be left out
 * when an instance is built.
 */
package com.evvatec.tsxz.bean;

import java.io.Serializable;

/**
 * Serializable, but writing an instance succeeds only if the Bean it holds is null or itself
 * serializable.
 */
public class PersonInfoBean implements Serializable{
	private int type;
	private Bean bean;
	
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public Bean getBean() {
		return bean;
	}
	public void setBean(Bean bean) {
		this.bean = bean;
	}
	public PersonInfoBean(int type, Bean bean) {
		this.type = type;
		this.bean = bean;
	}
	
	

}
