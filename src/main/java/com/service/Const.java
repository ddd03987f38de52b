package com.service;

/**
 * Mutable process-wide values. UserID and comID stay null until JsonHelper.jsonTOConst
 * assigns them.
 */
public class Const {
	
	public static	String UserID;
	public static  String userPsd;
	public static	String comID;
}
