/*
 * Collects camera pictures for one customer in the static list, shows them in a grid and uploads
 * them with a title and a chosen state. The customer arrives as the UserInfor extra. The states
 * come from a DBAdapter cursor that stays open for the spinner until onDestroy. The grid is
 * rebuilt from the list in onResume, after camera results and after returns from GalleryActivity.
 * Uploads run on a worker thread and report back once through handler, which shows the result and
 * dismisses the progress dialog.
 */
package com.zm.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.adapter.DBAdapter;
import com.adapter.ImageAdapter;
import com.adapter.UserInfor;
import com.service.ServiceConnect;

import java.util.ArrayList;
import java.util.List;

import org.kobjects.base64.Base64;

public class MainActivity extends Activity {
	/**
	 * Shared by ImageAdapter, GalleryActivity and this screen; because it is static, pictures
	 * outlive this activity instance until they are removed.
	 */
	public static List<Bitmap> list = new ArrayList<Bitmap>();
	GridView gridView = null;
	EditText title = null;
	Spinner state = null;
	UserInfor user = null;
	DBAdapter helper = null;
	Cursor cursor = null;
	PopupWindow window = null;
	View view = null;
	ProgressDialog p_dialog = null;
	/**
	 * Set by the long-press listener and read by the popup's delete button, so delete removes the
	 * picture that was last long-pressed.
	 */
	int longClickPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		user = (UserInfor) getIntent().getSerializableExtra("list");
		p_dialog = new ProgressDialog(this);
		helper = new DBAdapter(this);
		helper.open();
		title = (EditText) findViewById(R.id.title);
		state = (Spinner) findViewById(R.id.state);
		cursor = helper.selectStates();
		state.setAdapter(new SimpleCursorAdapter(this, R.layout.text,
				cursor, new String[] { DBAdapter.TITLE },
				new int[] { R.id.spinner_text }));
		gridView = (GridView) findViewById(R.id.gridView1);

		view = getLayoutInflater().inflate(R.layout.menu_layout_long_click, null);
		window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setOutsideTouchable(true);
		view.findViewById(R.id.long_click_delete).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				list.remove(longClickPosition);
				// A new adapter makes the grid redraw from the shortened list.
				gridView.setAdapter(new ImageAdapter(MainActivity.this));
			}
		});
		view.findViewById(R.id.long_click_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		gridView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				longClickPosition = position;
				window.showAtLocation(gridView, Gravity.BOTTOM, 0, 0);
				return true;
			}
		});
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
				intent.putExtra("position", position);
				// The title is null when the field is empty.
				intent.putExtra("title", getTitleText());
				intent.putExtra("userID", user.getId());
				intent.putExtra("stateID", getStateID());
				startActivity(intent);
			}
		});

		findViewById(R.id.addPicture).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
			}
		});
		findViewById(R.id.sendToService).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = getTitleText();
				if (text == null) {
					Toast.makeText(MainActivity.this, "标题不能为空", Toast.LENGTH_SHORT).show();
				} else {
					p_dialog.setTitle("正在上传...");
					p_dialog.show();
					// The thread gets a copy of list, so deletions made during the upload do not
					// change what it iterates.
					new Thread(new UploadAllThread(getStateID(), text, new ArrayList<Bitmap>(list))).start();
				}
			}
		});
		OnClickListener close = new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		findViewById(R.id.sendPtcture_back).setOnClickListener(close);
		findViewById(R.id.sendTcancel).setOnClickListener(close);
	}

	/* 标题为空时返回 null */
	String getTitleText() {
		String text = title.getText().toString();
		return text.length() > 0 ? text : null;
	}

	String getStateID() {
		Cursor cursor = (Cursor) state.getSelectedItem();
		// A SimpleCursorAdapter returns its cursor moved to the selected row, so STATEID is read
		// from that row; with no selection the result is null.
		return cursor == null ? null : cursor.getString(cursor.getColumnIndex(DBAdapter.STATEID));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result that carries data is taken as a camera thumbnail under the data extra.
		if (resultCode == RESULT_OK && data != null) {
			list.add((Bitmap) data.getExtras().get("data"));
		}
	}

	// 从相册返回时显示其留下的照片
	@Override
	protected void onResume() {
		super.onResume();
		gridView.setAdapter(new ImageAdapter(this));
	}

	@Override
	protected void onDestroy() {
		// The spinner's cursor is closed before the helper's database.
		cursor.close();
		helper.close();
		super.onDestroy();
	}

	// 上传全部照片
	class UploadAllThread implements Runnable {
		String stateID;
		String title;
		List<Bitmap> pictures;

		public UploadAllThread(String stateID, String title, List<Bitmap> pictures) {
			this.stateID = stateID;
			this.title = title;
			this.pictures = pictures;
		}

		@Override
		public void run() {
			Message msg = new Message();
			// Every picture is tried even after a failure; arg1 becomes 1 if any answer lacks the
			// success text, and an empty list leaves it at 0.
			for (Bitmap bm : pictures) {
				String img = new String(Base64.encode(GalleryActivity.Bitmap2Bytes(bm)));
				String result = ServiceConnect.AddkfProList(stateID, user.getId(), title, img);
				if (result.indexOf("成功") == -1) {
					msg.arg1 = 1;
				}
			}
			// One message covers the whole batch; handler was created on the main thread, so
			// handleMessage runs there.
			handler.sendMessage(msg);
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 0) {
				Toast.makeText(MainActivity.this, "文件上传成功！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(MainActivity.this, "文件上传失败！", Toast.LENGTH_SHORT).show();
			}
			if (p_dialog.isShowing()) {
				p_dialog.dismiss();
			}
		}
	};
}
