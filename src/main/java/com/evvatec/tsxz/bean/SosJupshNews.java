/*
 * Holds three strings (sosid, sostype and msg) set through setters on a default-constructed,
 * Serializable object.
 */
package com.evvatec.tsxz.bean;

import java.io.Serializable;

public class SosJupshNews implements Serializable{
	private String sosid;
	private String sostype;
	private String msg;

	public String getSostype() {
		return sostype;
	}
	public void setSostype(String sostype) {
		this.sostype = sostype;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	public String getSosid() {
		return sosid;
	}
	public void setSosid(String sosid) {
		this.sosid = sosid;
	}
	/**
	 * Lists the fields in the order sostype, msg, sosid, unlike their declaration order; string
	 * concatenation prints null for any unset field, e.g. "SosJupshNews [sostype=null, msg=null,
	 * sosid=null]".
	 */
	@Override
	public String toString() {
		return "SosJupshNews [sostype=" + sostype + ", msg=" + msg + ", sosid="
				+ sosid + "]";
	}

	
	
	
}
