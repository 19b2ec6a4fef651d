/*
 * Holds a status code and the list of comments on one request; each static Msg has its own comment
 * id, the request id it belongs to, the commenter's id, name and avatar, the text and the add
 * time, all as strings.
 */
package com.evvatec.tsxz.bean;

import java.util.List;

/**
 * 求助的评论列表
 */
public class Sos_DetailBean {
	private int code;
	private List<Msg> msg;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public List<Msg> getMsg() {
		return msg;
	}

	public void setMsg(List<Msg> msg) {
		this.msg = msg;
	}

	public static class Msg {
		private String soscommentid;
		private String sosid;
		private String userid;
		private String soscomment;
		/**
		 * Text as given; parse it before sorting by time, since string order differs from numeric
		 * order when lengths differ: "99" sorts after "100".
		 */
		private String addtime;
		private String username;
		private String userimg;

		public String getSoscommentid() {
			return soscommentid;
		}

		public void setSoscommentid(String soscommentid) {
			this.soscommentid = soscommentid;
		}

		public String getSosid() {
			return sosid;
		}

		public void setSosid(String sosid) {
			this.sosid = sosid;
		}

		public String getUserid() {
			return userid;
		}

		public void setUserid(String userid) {
			this.userid = userid;
		}

		public String getSoscomment() {
			return soscomment;
		}

		public void setSoscomment(String soscomment) {
			this.soscomment = soscomment;
		}

		public String getAddtime() {
			return addtime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getUserimg() {
			return userimg;
		}

		public void setUserimg(String userimg) {
			this.userimg = userimg;
		}
	}
}
