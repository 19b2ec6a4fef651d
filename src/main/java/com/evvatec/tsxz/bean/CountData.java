/*
 * Holds three float statistics (hours, maileages and speed) set through the three-argument
 * constructor or the setters and returned unchanged by the getters, with no validation or unit
 * conversion.
 */
package com.evvatec.tsxz.bean;

/**
 * 统计数据
 */
public class CountData {
	private float hours;
	private float maileages;
	private float speed;
	
	public CountData(float hours, float maileages, float speed) {
		this.hours = hours;
		this.maileages = maileages;
		this.speed = speed;
	}
	public float getHours() {
		return hours;
	}
	public void setHours(float hours) {
		this.hours = hours;
	}
	public float getMaileages() {
		return maileages;
	}
	public void setMaileages(float maileages) {
		this.maileages = maileages;
	}
	public float getSpeed() {
		return speed;
	}
	public void setSpeed(float speed) {
		this.speed = speed;
	}
	/**
	 * The no-argument constructor leaves all three values at the float default of 0.0.
	 */
	public CountData(){
		
	}
	
}
