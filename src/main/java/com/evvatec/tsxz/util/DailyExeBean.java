/*
 * Declares an empty class with no fields or methods.
 */
package com.evvatec.tsxz.util;

public class DailyExeBean {
}
