/*
 * Declares only the empty nested static classes Msg and Msg.Content, with no fields.
 */
package com.evvatec.tsxz.bean;

public class GetlistmsgBean {
	public static class Msg {
		public static class Content {
		}
	}
}
