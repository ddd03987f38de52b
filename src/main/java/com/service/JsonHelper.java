/*
 * Parses server JSON replies that carry their rows in a top-level "ds" array. Each method builds a
 * JSONObject from the string and walks the array in order. jsonTOConst writes into Const,
 * jsonTOFriend builds UserInfor records, and jsonTOMap builds string maps for
 * DBAdapter.insertStates. On any JSONException, including a missing key in one element, the stack
 * trace is printed and parsing stops.
 */
package com.service;

import com.adapter.UserInfor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
  public static void jsonTOConst(String result)
  {
	  try {
		JSONObject obj = new JSONObject(result) ;
		 
		JSONArray jsonArray = obj.getJSONArray("ds");
		// Every element overwrites the same two Const fields, so after the loop they hold the last
		// element's values; an empty array leaves them unchanged.
		for(int j=0;j<jsonArray.length();j++)
		{
			JSONObject json = jsonArray.getJSONObject(j);
			Const.comID=json.getString("comID");
			Const.UserID=json.getString("id");
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
}
  public static List<UserInfor> jsonTOFriend(String result)
  {
	 List<UserInfor> list = new ArrayList<UserInfor>();
	  // If element j lacks a key, elements 0 to j-1 remain in the list. For example, if the third
	  // element has no "kfTel", two records are returned.
	  try {
		JSONObject obj = new JSONObject(result) ;
		 
		JSONArray jsonArray = obj.getJSONArray("ds");
		for(int j=0;j<jsonArray.length();j++)
		{
			JSONObject json = jsonArray.getJSONObject(j);
			UserInfor userinfor = new UserInfor();
			userinfor.setAbout(json.getString("about"));
			userinfor.setAddtime(json.getString("addtime"));
			userinfor.setChk(json.getString("chk"));
			userinfor.setId(json.getString("id"));
			userinfor.setKfaddress(json.getString("kfaddress"));
			userinfor.setKfarea(json.getString("kfarea"));
			userinfor.setKfBeganTime(json.getString("kfBeganTime"));
			userinfor.setKfendTime(json.getString("kfendTime"));
			userinfor.setKfID(json.getString("kfID"));
			userinfor.setKfidNum(json.getString("kfidNum"));
			userinfor.setKfName(json.getString("kfName"));
			userinfor.setKfplanTime(json.getString("kfplanTime"));
			userinfor.setKfRoomType(json.getString("kfRoomType"));
			userinfor.setKfStyle(json.getString("kfStyle"));
			userinfor.setKfTel(json.getString("kfTel"));
			userinfor.setList(json.getString("list"));
			userinfor.setUserID(json.getString("userID"));
			
			list.add(userinfor);
		}
		return list;
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
	 
	// Reached only after a parse failure; the list returned is partial or empty, never null.
	return list;
  
  }

  public static ArrayList<HashMap<String, String>> jsonTOMap(String result)
{	
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
      try {
		JSONObject obj = new JSONObject(result) ;
		 
		JSONArray jsonArray = obj.getJSONArray("ds");
		for(int j=0;j<jsonArray.length();j++)
		{
			JSONObject json = jsonArray.getJSONObject(j);
			// Each map holds title, id, addtime, list and hits; an element missing any of these
			// keys ends parsing, keeping the maps built so far.
			HashMap<String, String> map = new HashMap<String, String>();
			// The "id" and "title" keys are the ones DBAdapter.insertStates reads.
			map.put("title",json.getString("title"));
            map.put("id",json.getString("id"));
            map.put("addtime",json.getString("addtime"));
            map.put("list",json.getString("list"));
            map.put("hits",json.getString("hits"));
		    list.add(map);
		}
		return list;
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
	 
	return list;
}


}
