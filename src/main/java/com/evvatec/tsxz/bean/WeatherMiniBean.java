/*
 * Holds one Data with the current temperature as wendu text and a list of Forecast entries, each
 * with only a type string.
 */
package com.evvatec.tsxz.bean;

import java.util.List;

/**
 * 气温与天气预报
 */
public class WeatherMiniBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data {
		private String wendu;
		/**
		 * Null until set; check for null and for an empty list before taking the first entry.
		 */
		private List<Forecast> forecast;

		public String getWendu() {
			return wendu;
		}

		public void setWendu(String wendu) {
			this.wendu = wendu;
		}

		public List<Forecast> getForecast() {
			return forecast;
		}

		public void setForecast(List<Forecast> forecast) {
			this.forecast = forecast;
		}

		public static class Forecast {
			private String type;

			public String getType() {
				return type;
			}

			public void setType(String type) {
				this.type = type;
			}
		}
	}
}
