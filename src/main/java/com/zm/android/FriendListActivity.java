/*
 * Shows a paged friend list fetched from a remote service, keeps a local database copy of state
 * data, and offers an update check with an APK download. Worker Runnables call ServiceConnect off
 * the UI thread, split its "status|payload" replies and post a Message whose arg1 tells the single
 * Handler what to do on the UI thread. The shared list is only written under a lock on itself, and
 * the Handler builds each adapter from a copy. The Handler dismisses the loading dialog after
 * every message, so onCreate shows that dialog before starting any thread.
 */
package com.zm.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.adapter.DBAdapter;
import com.adapter.FriendListAdapter;
import com.adapter.MyListView;
import com.adapter.MyListView.OnRefreshListener;
import com.adapter.UserInfor;
import com.service.JsonHelper;
import com.service.ServiceConnect;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FriendListActivity extends Activity{
	/**
	 * pageCount is recomputed from the user count on every load; currentPage counts pages
	 * requested so far and starts at 0, so the first load asks for page 1.
	 */
	int pageCount = 1;	 //总页数;
	int currentPage = 0; //当前页数;

	MyListView listView;
	SharedPreferences shared=null;
	String softName;
	String softDescribe;
	String path=null;
	DBAdapter helper=null;
	/**
	 * Friends gathered across all pages; appended only inside synchronized(list) in LoadPageThread
	 * and read on the UI thread by item clicks.
	 */
	List<UserInfor> list=new ArrayList<UserInfor>();		
	FriendListAdapter adapter=null;
	ProgressDialog p_dialog=null;
	/**
	 * Time in ms of the first Back press, or 0 when none is pending; see exitApplication.
	 */
	long firstBackKeyDown=0;
	ImageView back=null;
	String version="V1.0";
	/**
	 * Set by GetStateThread on a worker thread and read by Handler case 2 after its message
	 * arrives.
	 */
	ArrayList<HashMap<String, String>> mapList=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friend_list_layout);
		shared=getPreferences(MODE_PRIVATE);
		// The empty default marks a first run, which stores the version and turns update checks
		// on.
		String savedVersion=shared.getString("version", "");
		//检查版本
		if(savedVersion.equals("")){
			Editor e=shared.edit();
			e.putBoolean("update", true);
			e.putString("version", version);
			e.commit();
		}
		// Opened here and closed in onDestroy; Handler case 2 writes into it.
		helper=new DBAdapter(this);
		helper.open();
		//打开数据库
		p_dialog=new ProgressDialog(this);
		p_dialog.setTitle("正在获取用户列表...");
		// Whichever worker message reaches the Handler first dismisses this dialog.
		p_dialog.show();
		//获取朋友
		new Thread(new LoadPageThread()).start();
		//检测改变状态
		new Thread(new GetStateThread()).start();
		//检测版本更新
		if(shared.getBoolean("update", true)){
			new Thread(new CheckVersionThread()).start();
		}

		back=(ImageView)findViewById(R.id.friendList_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(FriendListActivity.this,LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});

		listView=(MyListView)findViewById(R.id.friend_list_listView1);
		listView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				//下拉刷新
				System.out.println("gdg");
				// Each pull loads the next page rather than reloading the first; past pageCount
				// the loader reports arg1 5 instead.
				new Thread(new LoadPageThread()).start();
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Click positions run one ahead of list indices, so tapping position 1 opens
				// list.get(0).
				System.out.println(list.get(position-1).getKfName());
				Intent intent=new Intent(FriendListActivity.this
						,MainActivity.class);
				intent.putExtra("list",list.get(position-1));
				startActivity(intent);
			}
		});
	}
	/**
	 * Linear scan comparing getId() values; used to skip friends already added when a fetched page
	 * repeats earlier entries.
	 */
	private boolean isInList(UserInfor result){
		boolean flag=false;
		for(int i=0;i<list.size();i++){
			if(list.get(i).getId().equals(result.getId())){
				flag=true;
				break;
			 }
		}
		return flag;
	}
	protected void showUpdateDialog() {
		View view=getLayoutInflater().inflate(R.layout.update,null);
		final CheckBox noRemind=(CheckBox)view.findViewById(R.id.update);
		// The checkbox starts ticked when reminders were turned off earlier.
		if(!shared.getBoolean("update", true)){
			noRemind.setChecked(true);
		}
		AlertDialog.Builder builder=new AlertDialog.Builder( this);
		builder.setTitle("示例应用");
		builder.setMessage(softDescribe+"\r\n\n"+"此软件有新版本，是否更新？")
		.setView(view).setIcon(R.drawable.logo_2).setPositiveButton("更新", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				downLoadApk();
			}
		}).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel stores update=false only when "no reminder" is ticked, which stops the
				// startup check; otherwise checks stay on.
				if(noRemind.isChecked()){
					System.out.println();
					Editor e=shared.edit();
					e.putBoolean("update", false);
					e.commit();
				}else{
					Editor e=shared.edit();
					e.putBoolean("update", true);
					e.commit();
				}
				dialog.dismiss();
			}
		});
		AlertDialog dialog=builder.create();
		dialog.show();
	}

	/**
	 * Shows a horizontal progress dialog, then on a background thread downloads from path, waits 3
	 * s and opens the installer; any exception dismisses the dialog and posts arg1 6 so the
	 * Handler shows a failure toast.
	 */
	protected void downLoadApk() {
		final ProgressDialog pd;
		System.out.println(path);
		pd=new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		new Thread(){
			public void run() {
				try {
					File  file = getFileFromServer(path,pd);
					sleep(3000);
					installApk(file);
					pd.dismiss();
				} catch (Exception e) {
					pd.dismiss();
					Message msg=new Message();
					msg.arg1=6;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
				
			};
		}.start();
		
	}
	/**
	 * Runs on the thread that created it. arg1 codes: 1 list ready, 2 store state rows, 3 offer
	 * update, 4 already latest, 5 past last page, 6 download failed; any other code only reaches
	 * the dialog dismissal below.
	 */
	Handler handler= new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.arg1){
			case 1:
				listView.onRefreshComplete();
				//列表的快照，后台线程之后的改动不影响显示
				adapter=new FriendListAdapter(getApplicationContext(), (List<UserInfor>) msg.obj);
				listView.setAdapter(adapter);
				break;
			case 2:
				// Replaces every stored row with the freshly parsed mapList.
				helper.deleteAllData();
				helper.insertStates(mapList);
				break;
			case 3:
				showUpdateDialog();
				break;
			case 4:
				AlertDialog.Builder builder=new AlertDialog.Builder( FriendListActivity.this);
				builder.setTitle("示例应用");
				builder.setMessage("此版本已是最新版本..").setIcon(R.drawable.logo_2)
				.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				AlertDialog dialog=builder.create();
				dialog.show();
				break;
			case 5:
				listView.onRefreshComplete();
				Toast.makeText(FriendListActivity.this, "已到最后一页..", Toast.LENGTH_SHORT).show();
				break;
			case 6:
				Toast.makeText(FriendListActivity.this, "下载更新失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;	
			}
			if(p_dialog.isShowing())
			p_dialog.dismiss();
		}
	};

	/**
	 * After handing the file to the package installer, update is set back to true so the next
	 * start checks again.
	 */
	protected void installApk(File file) {
		Intent intent=new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
		Editor e=shared.edit();
		e.putBoolean("update", true);
		e.commit();
	}
	/**
	 * Streams the response to a fixed file on external storage in 1024-byte chunks, with the
	 * progress max set to the content length and progress set to the running total; a 3000-byte
	 * file reports 1024, 2048, then 3000. Returns null when external storage is not mounted.
	 */
	public  File getFileFromServer(String path, ProgressDialog pd) throws Exception{
		//如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if(Environment.getExternalStorageState() .equals(Environment.MEDIA_MOUNTED)){
			URL url = new URL(path);
			HttpURLConnection conn =  (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			//获取到文件的大小 
			pd.setMax(conn.getContentLength());
			InputStream is = conn.getInputStream();
			File file = new File(Environment.getExternalStorageDirectory(), "TransportPicture.apk");
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len ;
			int total=0;
			while((len =bis.read(buffer))!=-1){
				fos.write(buffer, 0, len);
				total+= len;
				//获取当前下载量
				pd.setProgress(total);
			}
			fos.close();
			bis.close();
			is.close();
			return file;
		}
		else
		{
			return null;
		}
	}
	//创建菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.setting, menu);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_settings) {
			// Unlike the startup check, this one reports arg1 4 ("already latest") on any
			// non-success reply.
			new Thread(new MenuCheckVersionThread()).start();
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				return exitApplication();
			default:
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	private boolean exitApplication() {
		// First press records the time and shows a hint; a second press within 2000 ms finishes
		// the activity; a later press resets and recurses, so it counts as a new first press.
		// Always returns true, so Back never reaches the default handling.
		if (firstBackKeyDown == 0) {
			firstBackKeyDown = System.currentTimeMillis();
			Toast.makeText(FriendListActivity.this, "再点一次可退出~", Toast.LENGTH_SHORT).show();
		} else if (System.currentTimeMillis() - firstBackKeyDown <= 2000) {
			FriendListActivity.this.finish();
		} else {
			firstBackKeyDown = 0;
			exitApplication();
		}
		return true;

	}
	@Override
	protected void onDestroy() {
		// Clears the stored state rows before closing, so that table lasts only as long as the
		// activity.
		helper.deleteAllData();
		helper.close();
		super.onDestroy();
	}
	class LoadPageThread implements Runnable{
		public LoadPageThread(){};
		@Override
		public void run() {
			Message msg=new Message();
			msg.arg1=1;
			//同一时间只有一个线程读取页面
			synchronized (list) {
				String re=ServiceConnect.getUserCount();
				if(re.split("\\|")[0].equals("success")){
					int userCount=Integer.parseInt(re.split("\\|")[1]);
					// Ten users per page plus one: 25 users give 3 pages, and 20 users also give
					// 3.
					pageCount=(userCount/10)+1;
					// Incremented before the bound check, so once past the last page every further
					// pull keeps counting up and reports arg1 5.
					currentPage++;
					if (currentPage<=pageCount) {
						String result=ServiceConnect.GetkfList(10, currentPage);
						if(result.split("\\|")[0].equals("success")){
							List<UserInfor> friendList=JsonHelper.jsonTOFriend(result.split("\\|")[1]);
							for(int i=0;i<friendList.size();i++){
								if(!isInList(friendList.get(i))){
									list.add(friendList.get(i));
								}
							}
						}
					}else {
						msg.arg1=5;
					}
				}
				msg.obj=new ArrayList<UserInfor>(list);
			}
			// If the count request fails, arg1 stays 1 and the current list is shown again.
			handler.sendMessage(msg);
		}
	}
	class GetStateThread implements Runnable{
		public GetStateThread(){};
		@Override
		public void run() {
			Message msg=new Message();
			String result=ServiceConnect.GetState();
			// On failure arg1 stays 0, which hits the Handler's default branch and only dismisses
			// the dialog.
			if(result.split("\\|")[0].equals("success")){
				mapList=JsonHelper.jsonTOMap(result.split("\\|")[1]);
				msg.arg1=2;
			}
			handler.sendMessage(msg);
		}
		
	}
	class CheckVersionThread implements Runnable{

		@Override
		public void run() {
			Message msg=new Message();
			String result=ServiceConnect.CheckVersion(version);
			if(result.split("\\|")[0].equals("success")){
				msg.arg1=3;
				// The payload is split on ':' with field 1 as the name and field 2 as the
				// description; "a:b:c" gives softName "b" and softDescribe "c".
				softName=result.split("\\|")[1].split(":")[1];
				softDescribe=result.split("\\|")[1].split(":")[2];
				path="http://updates.example/TransportPicture.apk";
			}
			// On a non-success reply at startup arg1 stays 0, so no dialog appears.
			handler.sendMessage(msg);
		}
		
	}
	class MenuCheckVersionThread implements Runnable{

		@Override
		public void run() {
			Message msg=new Message();
			String result=ServiceConnect.CheckVersion(version);
			System.out.println(result);
			if(result.split("\\|")[0].equals("success")){
				msg.arg1=3;
				softName=result.split("\\|")[1].split(":")[1];
				softDescribe=result.split("\\|")[1].split(":")[2];
				path="http://updates.example/TransportPicture.apk";
			}else {
				msg.arg1=4;
			}
			handler.sendMessage(msg);
		}
	}
	
}
