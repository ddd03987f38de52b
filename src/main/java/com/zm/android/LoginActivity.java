/*
 * Collects a username and password, can remember them with a save time in private preferences, and
 * logs in on a worker thread through ServiceConnect.Login. The reply's status field becomes an
 * arg1 code for the Handler: 0 wrong credentials, 1 success, 3 network failure or unknown reply.
 * On success the payload is parsed into Const by JsonHelper and the friend list opens.
 */
package com.zm.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.service.Const;
import com.service.JsonHelper;
import com.service.ServiceConnect;

public class LoginActivity extends Activity{
	ProgressDialog p_Dialog;
	String result;
	Button login=null;
	SharedPreferences shared=null;
	CheckBox check=null;
	EditText userName=null;
	EditText password=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CONTEXT_MENU);
		setContentView(R.layout.login);
		 // A true "time" extra resets the saved time to 0, so the age check in onResume measures
		 // from the epoch and shows the expiry toast when credentials are stored.
		 boolean flag=getIntent().getBooleanExtra("time", false);
		 shared=getPreferences(MODE_PRIVATE);
		if(flag){
			Editor e=shared.edit();
			e.putLong("time", 0);
			e.commit();
		}
		p_Dialog=new ProgressDialog(this);
		p_Dialog.setTitle("正在登陆...");
		userName=(EditText)findViewById(R.id.login_account);
		password=(EditText)findViewById(R.id.login_password);
		userName.setTextColor(Color.BLACK);
		password.setTextColor(Color.BLACK);
		check=(CheckBox)findViewById(R.id.remember_password);
		login=(Button)findViewById(R.id.login);
		login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(userName.getText().toString().length()>0
						&&password.getText().toString().length()>0){
					// 勾选时保存，未勾选时清除已保存的账号密码
					savePassword();
					p_Dialog.show();
				    new Thread(new LoginThread(userName.getText().toString()
				    		,password.getText().toString())).start();
				}else {
					Toast.makeText(LoginActivity.this,
						"用户名和密码不能为空", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	@Override
	protected void onResume() {
		// Runs on every return to this screen, refilling both fields from the stored values.
		String username=shared.getString("username", "");
		String userpassword=shared.getString("password", "");
		userName.setText(username);
		password.setText(userpassword);
		if(!username.equals("")||!userpassword.equals("")){
			check.setChecked(true);
            // A missing time defaults to now, giving an age of 0. The age is counted in whole
            // days: 4 days gives 4 > 3 and a toast, 3.9 days gives 3 and none. The fields stay
            // filled either way.
            long t2=shared.getLong("time", System.currentTimeMillis());
			if( ((System.currentTimeMillis()-t2)/(1000 * 60 * 60 *24))>3){
				Toast.makeText(this, "你的密码记录已过期，请从新登陆！！", Toast.LENGTH_LONG).show();
			}
		}
		super.onResume();
	}
	/**
	 * Called before the login request, so credentials are saved even if login then fails;
	 * unticking clears the name and password but leaves the saved time.
	 */
	private void savePassword() {
		Editor editor = shared.edit();
		long t=System.currentTimeMillis();
		if(check.isChecked()){
		editor.putString("username", userName.getText().toString());
		editor.putString("password", password.getText().toString());
		editor.putLong("time", t);
		}else {
			editor.putString("username", "");
			editor.putString("password", "");
		}
		editor.commit();
	}
    class LoginThread implements Runnable{
    	String userName;
    	String userPsd;
    	public LoginThread(String userName,String userPsd){
    		this.userName=userName;
    		this.userPsd=userPsd;
    	}
    	@Override
    	public void run() {
    		Message msg = new Message();
    		// Default 3 also covers a null reply.
    		msg.arg1=3;
    		String result=ServiceConnect.Login(userName,userPsd);
    		if (result!=null) {
    			if (result.split("\\|")[0].equals("error")) {
    				msg.arg1=0;
    				msg.obj = "密码错误或用户名不存在";
				}else if (result.split("\\|")[0].equals("success")) {
					msg.arg1=1;
					// Const.userPsd is read from the password field again and trimmed, while the
					// request itself used the untrimmed value passed to the constructor.
					Const.userPsd=password.getText().toString().trim();
					JsonHelper.jsonTOConst(result.split("\\|")[1]);
				}else {
					msg.arg1=3;
				}
			}
    		handler.sendMessage(msg);
		}
    }
    
    Handler handler = new Handler(){public void handleMessage(Message msg) {
		switch(msg.arg1){
		case 0:
			Toast.makeText(LoginActivity.this, "密码错误或用户名不存在", Toast.LENGTH_LONG).show();
			break;
		case 3:
			Toast.makeText(LoginActivity.this, "网络不可用", Toast.LENGTH_LONG).show();
			break;
		case 1:
			Intent intent=new Intent(LoginActivity.this,
					FriendListActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
		// The progress dialog closes for every outcome.
		p_Dialog.dismiss();
	}};
	

	
}
