/*
 * Supplies a list view with one row per UserInfor record, showing the name, a line built from the
 * ID and the address, and a 1-based row number. The three TextView fields are shared across calls
 * and point at the views of the most recently inflated row, which getView then fills from the
 * record at the requested position.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zm.android.R;

import java.util.List;

public class FriendListAdapter  extends BaseAdapter
{

	List<UserInfor> listData;
	Context  context;
	int number = 0;
	TextView friendNumber = null;
	TextView  friendName =null;
	TextView  friendAddress=null;
	public FriendListAdapter(Context context,List<UserInfor> listData)
	{
		this.listData=listData;
		this.context=context;
	}
	
	
	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the record, so a caller that needs the record
		// must read listData.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	 if(convertView==null||position<listData.size())
	 {
		convertView=LayoutInflater.from(context).inflate(R.layout.friend_layout,null);
		friendName=(TextView) convertView.findViewById(R.id.friend_list_name);
		friendAddress=(TextView) convertView.findViewById(R.id.friend_list_sign);
		friendNumber = (TextView) convertView.findViewById(R.id.bianhao);

	 }
	 	
	  
	    friendName.setText(listData.get(position).getKfName());
	    // Row numbers are 1-based: position 0 shows "1" followed by three spaces.
	    number=position+1;
	    // Example: kfID "7" and address "A" produce "[7]  [A]".
	    friendAddress.setText("["+listData.get(position).getKfID()+"]  "
		  +"["+listData.get(position).getKfaddress()+"]");
	    friendNumber.setText(number+"   ");
		return convertView;
	}

}
