/*
 * Adds pull-to-refresh to a ListView. The constructor measures the header and hides it with a
 * negative top padding equal to its height. onTouchEvent turns a downward drag into padding so the
 * header slides into view, and a release past the threshold switches to the refreshing state and
 * calls the listener. isRefreshing blocks new pulls until the owner calls onRefreshComplete, which
 * hides the header again and stamps the update time.
 */
package com.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zm.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A ListView whose header (layout head) sits at position 0, hidden above the rows. Pulled down
 * while the list is at its top, it shows the header; released past the header's height, it
 * calls onRefresh until onRefreshComplete.
 */
public class MyListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	OnRefreshListener refreshListener;
	View headView;
	ImageView arrowImageView;
	ProgressBar progressBar;
	TextView tipsTextView;
	TextView lastUpdatedTextView;
	int headContentHeight;
	int startY = -1;
	boolean isRefreshing = false;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(R.layout.head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// measure(0, 0) passes unspecified specs, so the header reports its natural height before
		// any layout pass.
		headView.measure(0, 0);
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		addHeaderView(headView, null, false);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull can only start when row 0 is visible and no refresh is running; -1 marks
			// touches that must not move the header.
			startY = getFirstVisiblePosition() == 0 && !isRefreshing ? (int) ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY >= 0) {
				int pulled = (int) ev.getY() - startY;
				// Only half the finger travel moves the header: with headContentHeight 100 and a
				// 60 px drag, the padding is 30 - 100 = -70, so 30 px of the header shows.
				headView.setPadding(0, Math.max(pulled / 2, 0) - headContentHeight, 0, 0);
				tipsTextView.setText(pulled / 2 > headContentHeight ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			if (startY >= 0 && ((int) ev.getY() - startY) / 2 > headContentHeight) {
				isRefreshing = true;
				headView.setPadding(0, 0, 0, 0);
				arrowImageView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				tipsTextView.setText("正在刷新...");
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (!isRefreshing) {
				headView.setPadding(0, -headContentHeight, 0, 0);
			}
			startY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void onRefreshComplete() {
		isRefreshing = false;
		headView.setPadding(0, -headContentHeight, 0, 0);
		arrowImageView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		tipsTextView.setText("下拉刷新");
		lastUpdatedTextView.setText("最近更新: "
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}
}
