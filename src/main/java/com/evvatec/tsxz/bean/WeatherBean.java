/*
 * Holds an errNum status and a RetData with city, pinyin, city code, temperature, WS and weather,
 * all as text, under errNum and retData rather than code and msg.
 */
package com.evvatec.tsxz.bean;

/**
 * 天气（城市、气温、风力、天气）
 */
public class WeatherBean {
	private int errNum;
	/**
	 * Null until set; check errNum and this before reading any field.
	 */
	private RetData retData;

	public int getErrNum() {
		return errNum;
	}

	public void setErrNum(int errNum) {
		this.errNum = errNum;
	}

	public RetData getRetData() {
		return retData;
	}

	public void setRetData(RetData retData) {
		this.retData = retData;
	}

	public static class RetData {
		private String city;
		private String pinyin;
		private String citycode;
		private String temp;
		/**
		 * The field keeps its upper-case name WS, and the accessors getWS and setWS match it.
		 */
		private String WS;
		private String weather;

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getPinyin() {
			return pinyin;
		}

		public void setPinyin(String pinyin) {
			this.pinyin = pinyin;
		}

		public String getCitycode() {
			return citycode;
		}

		public void setCitycode(String citycode) {
			this.citycode = citycode;
		}

		public String getTemp() {
			return temp;
		}

		public void setTemp(String temp) {
			this.temp = temp;
		}

		public String getWS() {
			return WS;
		}

		public void setWS(String WS) {
			this.WS = WS;
		}

		public String getWeather() {
			return weather;
		}

		public void setWeather(String weather) {
			this.weather = weather;
		}
	}
}
