/*
 * Shows a gallery that opens at the position given in the intent; tapping an image toggles a
 * full-width popup menu at the bottom with delete and send buttons. Send encodes the tapped Bitmap
 * from MainActivity.list as PNG, then Base64, and uploads it with stateID, userID and title on a
 * worker thread. The Handler reports the outcome with a toast and dismisses the progress dialog.
 * Delete removes the entry from that static list and sets a new adapter so the gallery redraws.
 */
package com.zm.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.adapter.GalleryExt;
import com.adapter.ImageAdapter;
import com.service.ServiceConnect;

import java.io.ByteArrayOutputStream;

import org.kobjects.base64.Base64;

public class GalleryActivity extends Activity {
	/**
	 * Starting selection, read from the "position" extra with 0 as default.
	 */
	public int i_position = 0;
	private DisplayMetrics dm;
	GalleryExt gallery = null;
	PopupWindow window = null;
	View view = null;
	ProgressDialog p_dialog = null;
	String stateID=null;
	String title=null;
	String userID=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mygallery);

		view = getLayoutInflater().inflate(R.layout.menu_layout, null);
		window = new PopupWindow(view, getWindowManager().getDefaultDisplay()
				.getWidth(), LayoutParams.WRAP_CONTENT);
		window.setOutsideTouchable(true);
		dm = new DisplayMetrics();
		p_dialog = new ProgressDialog(this);
		// 取得窗口属性
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		gallery = (GalleryExt) findViewById(R.id.ga);

		Intent intent = getIntent();
		i_position = intent.getIntExtra("position", 0);
		title=intent.getStringExtra("title");
		userID=intent.getStringExtra("userID");
		stateID=intent.getStringExtra("stateID");
		ImageAdapter ia = new ImageAdapter(this);
		gallery.setAdapter(ia);
		gallery.setSelection(i_position);
		Animation an = AnimationUtils.loadAnimation(this, R.anim.scale);
		gallery.setAnimation(an);
		gallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				if (window.isShowing()) {
					window.dismiss();
				} else {
					window.showAtLocation(view, Gravity.BOTTOM, 0, 0);
				}
				// 取得菜单对应的按钮
				Button delete = (Button) view
						.findViewById(R.id.menu_delete_picture);
				Button send = (Button) view.findViewById(R.id.menu_send_picture);
				// Listeners are set again on every tap so they capture the position of the image
				// just tapped.
				delete.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						//删除所选照片
						window.dismiss();
						// The size check avoids removing from an empty list; position is the one
						// captured when the menu was opened.
						if (MainActivity.list.size() > 0) {
							MainActivity.list.remove(position);
							ImageAdapter ia = new ImageAdapter(GalleryActivity.this);
							gallery.setAdapter(ia);

						}
					}
				});
				send.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						window.dismiss();
				        // Only a null title blocks the upload; an empty string still goes through.
				        if(title==null){
				        	Toast.makeText(GalleryActivity.this, "标题不能为空", Toast.LENGTH_SHORT).show();
				        }else {
					        byte[] buffer = Bitmap2Bytes(MainActivity.list.get(position));
							String uploadBuffer = new String(Base64.encode(buffer));
							p_dialog.setTitle("正在上传...");
							p_dialog.show();
							new Thread(new UploadThread("aaa",uploadBuffer)).start();
						}
					}
				});
			}
		});
	}
	/**
	 * PNG is lossless, so the quality value of 100 has no effect and the bytes depend on the
	 * bitmap alone.
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	/* 捕捉返回事件按钮 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// Back closes an open popup without leaving; otherwise it finishes the activity.
				if (window.isShowing()) {
					window.dismiss();
					return false;
				} else {
					GalleryActivity.this.finish();
				}
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	 //上传文件
		class UploadThread implements Runnable {
			String fileName;
			String img;
			public UploadThread(String fileName,String img) {
				this.fileName=fileName;
				this.img=img;
			}
			@Override
			public void run() {
				Message msg = new Message();
				String result=ServiceConnect.AddkfProList(stateID, userID, title,img);
				System.out.println(result);
				// Success is judged only by whether the reply contains "成功"; any other reply
				// counts as failure.
				if(result.indexOf("成功")!=-1){
					msg.arg1=0;
				}else {
					msg.arg1=1;
				}
				handler.sendMessage(msg);
			}
		}
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.arg1) {
				case 0:
					Toast.makeText(GalleryActivity.this, "文件上传成功！", Toast.LENGTH_SHORT).show();
					break;
				// This case falls into default, which does nothing more.
				case 1:
					Toast.makeText(GalleryActivity.this, "文件上传失败！", Toast.LENGTH_SHORT).show();
				default:
					break;
				}
				// Runs for every result, so the upload dialog always closes.
				if(p_dialog.isShowing()){
					p_dialog.dismiss();
				}
			}
		};
}
