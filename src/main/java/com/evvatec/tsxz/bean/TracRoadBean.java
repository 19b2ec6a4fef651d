/*
 * Holds a status code and a static Msg with one long trackhistoryid; unlike the text ids elsewhere
 * this id is numeric, and it reads 0 until set.
 */
package com.evvatec.tsxz.bean;

/**
 * 开始线路骑行的结果
 */
public class TracRoadBean {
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

	public static class Msg {
		private long trackhistoryid;

		public long getTrackhistoryid() {
			return trackhistoryid;
		}

		public void setTrackhistoryid(long trackhistoryid) {
			this.trackhistoryid = trackhistoryid;
		}
	}
}
