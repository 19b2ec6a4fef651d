/*
 * Holder for the list of rider posts, Serializable along with its entries, so the whole reply can
 * travel in a Bundle. Every Msg field is a string, counts included.
 */
package com.evvatec.tsxz.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 骑友动态列表
 */
public class GetLiveListBean implements Serializable {
	private int code;
	/**
	 * Declared as ArrayList, a Serializable class, rather than as List.
	 */
	private ArrayList<Msg> msg;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public ArrayList<Msg> getMsg() {
		return msg;
	}

	public void setMsg(ArrayList<Msg> msg) {
		this.msg = msg;
	}

	/**
	 * 非静态内部类，由 outer.new Msg() 创建
	 */
	public class Msg implements Serializable {
		/**
		 * Msg is inner, not static, so serializing one entry also writes its hidden outer
		 * reference; the whole GetLiveListBean and every other entry go with it.
		 */
		private String liveid;
		private String userid;
		private String nickname;
		private String userimg;
		private String addtime;
		private String livecontent;
		private String liveimg;
		/**
		 * Counts as text: "12" must be parsed before it can be incremented or compared
		 * numerically.
		 */
		private String praisecount;
		private String commentcount;

		public String getLiveid() {
			return liveid;
		}

		public void setLiveid(String liveid) {
			this.liveid = liveid;
		}

		public String getUserid() {
			return userid;
		}

		public void setUserid(String userid) {
			this.userid = userid;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getUserimg() {
			return userimg;
		}

		public void setUserimg(String userimg) {
			this.userimg = userimg;
		}

		public String getAddtime() {
			return addtime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}

		public String getLivecontent() {
			return livecontent;
		}

		public void setLivecontent(String livecontent) {
			this.livecontent = livecontent;
		}

		public String getLiveimg() {
			return liveimg;
		}

		public void setLiveimg(String liveimg) {
			this.liveimg = liveimg;
		}

		public String getPraisecount() {
			return praisecount;
		}

		public void setPraisecount(String praisecount) {
			this.praisecount = praisecount;
		}

		public String getCommentcount() {
			return commentcount;
		}

		public void setCommentcount(String commentcount) {
			this.commentcount = commentcount;
		}
	}
}
