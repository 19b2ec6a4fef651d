/*
 * An immutable name and value pair that SyncHttp writes as one text part of a multipart form; a
 * null value is sent as empty.
 */
package com.evvatec.tsxz.util;

/**
 * A form field for SyncHttp: name and value.
 */
public class Parameter {

	private String name;
	private String value;

	public Parameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
