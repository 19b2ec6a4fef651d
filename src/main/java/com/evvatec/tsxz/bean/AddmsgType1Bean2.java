/*
 * Plain holder of a result: an int code and a Msg with two long ids; the accessors only read and
 * write the fields.
 */
package com.evvatec.tsxz.bean;

/**
 * 开始每日锻炼的结果
 */
public class AddmsgType1Bean2 {
	private int code;
	private Msg msg;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public Msg getMsg() {
		return msg;
	}

	public void setMsg(Msg msg) {
		this.msg = msg;
	}

	/**
	 * Static, so a Msg needs no outer instance.
	 */
	public static class Msg {
		private long dailytrackhistoryid;
		private long trackhistoryid;

		public long getDailytrackhistoryid() {
			return dailytrackhistoryid;
		}

		public void setDailytrackhistoryid(long dailytrackhistoryid) {
			this.dailytrackhistoryid = dailytrackhistoryid;
		}

		public long getTrackhistoryid() {
			return trackhistoryid;
		}

		public void setTrackhistoryid(long trackhistoryid) {
			this.trackhistoryid = trackhistoryid;
		}
	}
}
