/*
 * Integer codes 0 to 5 for kinds of note messages: notes, friend requests, their acceptance or
 * rejection, publishing, and group join requests.
 */
package com.garrotix.biz.service.bean;

public class ChatNoteMsgType {
	public static final int NOTES=0;
	public static final int APPLYFRIEND=1;
	public static final int AGREEAPPLYFRIEND=2;
	public static final int REJECTAPPLYFRIEND=3;
	public static final int PUBILSHMSG=4;
	public static final int APPLYCHATGROUP=5;
	
}
