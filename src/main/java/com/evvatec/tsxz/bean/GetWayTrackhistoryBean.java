/*
 * Declares an empty class with no fields or methods.
 */
package com.evvatec.tsxz.bean;

public class GetWayTrackhistoryBean {
}
