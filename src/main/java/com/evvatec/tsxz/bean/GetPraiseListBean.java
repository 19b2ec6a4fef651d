/*
 * Describes one praise: who gave it (avatar and nickname), when, and the content of the praised
 * post nested in Liveinfo. The outer class declares no fields of its own and only groups these
 * nested classes.
 */
package com.evvatec.tsxz.bean;

/**
 * 别人对我的动态的点赞
 */
public class GetPraiseListBean {
	public static class Msg {
		private String userimg;
		private String nickname;
		private String addtime;
		/**
		 * Stays null until setLiveinfo is called, so check it before calling getLivecontent on it.
		 */
		private Liveinfo liveinfo;

		public String getUserimg() {
			return userimg;
		}

		public void setUserimg(String userimg) {
			this.userimg = userimg;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getAddtime() {
			return addtime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}

		public Liveinfo getLiveinfo() {
			return liveinfo;
		}

		public void setLiveinfo(Liveinfo liveinfo) {
			this.liveinfo = liveinfo;
		}

		/**
		 * 被点赞的动态
		 */
		public static class Liveinfo {
			private String livecontent;

			public String getLivecontent() {
				return livecontent;
			}

			public void setLivecontent(String livecontent) {
				this.livecontent = livecontent;
			}
		}
	}
}
