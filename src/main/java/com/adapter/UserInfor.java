/*
 * Holds one record of 17 string fields, filled by JsonHelper.jsonTOFriend from a JSON object and
 * read by FriendListAdapter for display. Every field has a plain getter and setter. The full
 * constructor takes its values in declaration order, and the no-argument constructor leaves every
 * field null so that setters can fill it. The class is Serializable, so instances can be passed
 * between components in serialized form.
 */
package com.adapter;

import java.io.Serializable;

public class UserInfor implements Serializable{
	/**
	 * This must change if the field layout changes incompatibly, or older serialized instances
	 * will fail to load.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * kfID and id are separate values: jsonTOFriend fills kfID from the "kfID" key and id from the
	 * "id" key, and the list row shows kfID.
	 */
	String kfID;
	String id;
	String kfName;
	String kfTel;
	String kfidNum;
	String kfaddress;
	String kfRoomType;
	String kfarea;

	String kfStyle;
	String addtime;
	String kfBeganTime;
	String kfplanTime;
	String kfendTime;
	String list;
	String userID;
	String chk;
	String about;
	/**
	 * Parameters map one-to-one onto the fields in declaration order; because every parameter is a
	 * String, two swapped arguments still compile without any error.
	 */
	public  UserInfor(String kfID,String id,String kfName,String kfTel,
			String kfidNum,String kfaddress,String kfRoomType,String kfarea,String kfStyle,
			String addtime,String kfBeganTime,String kfplanTime,String kfendTime,
			String list,String userID,String chk,String about)
	{
		this.kfID=kfID;
		this.id=id;
		this.kfName=kfName;
		this.kfTel=kfTel;
		this.kfidNum=kfidNum;
		this.kfaddress=kfaddress;
		this.kfRoomType=kfRoomType;
		this.kfarea=kfarea;
		this.kfStyle=kfStyle;
		this.addtime=addtime;
		this.kfBeganTime=kfBeganTime;
		this.kfplanTime=kfplanTime;
		this.kfendTime=kfendTime;
		this.list=list;
		this.userID=userID;
		this.chk=chk;
		this.about=about;
	}
	/**
	 * jsonTOFriend uses this constructor and then fills the record field by field; any field it
	 * does not set stays null.
	 */
	public UserInfor() {
		
	}
	/**
	 * FriendListAdapter shows this value in brackets ahead of the address.
	 */
	public String getKfID() {
		return kfID;
	}
	public void setKfID(String kfID) {
		this.kfID = kfID;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * FriendListAdapter shows this value as the row title.
	 */
	public String getKfName() {
		return kfName;
	}
	public void setKfName(String kfName) {
		this.kfName = kfName;
	}
	public String getKfTel() {
		return kfTel;
	}
	public void setKfTel(String kfTel) {
		this.kfTel = kfTel;
	}
	public String getKfidNum() {
		return kfidNum;
	}
	public void setKfidNum(String kfidNum) {
		this.kfidNum = kfidNum;
	}
	/**
	 * FriendListAdapter shows this value in the second pair of brackets on the row's second line.
	 */
	public String getKfaddress() {
		return kfaddress;
	}
	public void setKfaddress(String kfaddress) {
		this.kfaddress = kfaddress;
	}
	public String getKfRoomType() {
		return kfRoomType;
	}
	public void setKfRoomType(String kfRoomType) {
		this.kfRoomType = kfRoomType;
	}
	public String getKfarea() {
		return kfarea;
	}
	public void setKfarea(String kfarea) {
		this.kfarea = kfarea;
	}
	public String getKfStyle() {
		return kfStyle;
	}
	public void setKfStyle(String kfStyle) {
		this.kfStyle = kfStyle;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public String getKfBeganTime() {
		return kfBeganTime;
	}
	public void setKfBeganTime(String kfBeganTime) {
		this.kfBeganTime = kfBeganTime;
	}
	public String getKfplanTime() {
		return kfplanTime;
	}
	public void setKfplanTime(String kfplanTime) {
		this.kfplanTime = kfplanTime;
	}
	public String getKfendTime() {
		return kfendTime;
	}
	public void setKfendTime(String kfendTime) {
		this.kfendTime = kfendTime;
	}
	public String getList() {
		return list;
	}
	public void setList(String list) {
		this.list = list;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getChk() {
		return chk;
	}
	public void setChk(String chk) {
		this.chk = chk;
	}
	public String getAbout() {
		return about;
	}
	public void setAbout(String about) {
		this.about = about;
	}
	/**
	 * Static accessor for the serialization constant; it always returns 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * Prints every field in declaration order with its name, for example "UserInfor [kfID=7, id=3,
	 * ...]"; a null field prints as "null".
	 */
	@Override
	public String toString() {
		return "UserInfor [kfID=" + kfID + ", id=" + id + ", kfName=" + kfName
				+ ", kfTel=" + kfTel + ", kfidNum=" + kfidNum + ", kfaddress="
				+ kfaddress + ", kfRoomType=" + kfRoomType + ", kfarea="
				+ kfarea + ", kfStyle=" + kfStyle + ", addtime=" + addtime
				+ ", kfBeganTime=" + kfBeganTime + ", kfplanTime=" + kfplanTime
				+ ", kfendTime=" + kfendTime + ", list=" + list + ", userID="
				+ userID + ", chk=" + chk + ", about=" + about + "]";
	}
	

}
