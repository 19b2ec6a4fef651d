/*
 * Declares an empty bean type with no fields, methods or explicit constructor.
 */
package com.evvatec.tsxz.bean;

public class AddsosmsgBean {
}
