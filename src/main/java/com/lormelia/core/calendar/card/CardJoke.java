/*
 * Shows one randomly chosen joke as a card. getData requests a joke list, and its success callback
 * posts the list as a Message to mHandler. The handler calls initData, which picks one entry,
 * strips its HTML tags and shows it. The stripped text is kept in txt, which the share button and
 * showShareMenu both read. Nothing loads until a caller invokes getData or the user taps the
 * refresh button, and a failed request or an empty list hides the card root.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.HTMLUtil;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiJoke;
import com.lormelia.core.model.JokeInfo;
import com.lormelia.core.ui.JokeActivity;
import com.lormelia.core.ui.ShareActivity;

import java.util.List;

public class CardJoke extends FrameLayout {
	private Context mContext;
	/**
	 * Created in initView without an explicit Looper, so it dispatches on the looper of the thread
	 * that constructed the card; getData routes the API result through it so initData touches
	 * views on that thread.
	 */
	private Handler mHandler;
	private PopupMenuShare mShareDialog;
	/**
	 * Plain text of the joke on screen, or the empty string when nothing is shown; showShareMenu
	 * bails out on empty, while the share button sends it as is.
	 */
	private String txt = "";

	private View mRootView;
	private TextView tv_title;
	private TextView tv_content;
	private LinearLayout layout_buttons;
	private TextView tv_other;
	private TextView tv_copy;
	private TextView tv_share;
	private RelativeLayout layout_title;
	private TextView tv_more;

	public CardJoke(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public CardJoke(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();

	}

	/**
	 * Binds views and wires all listeners but does not fetch anything; the first joke only appears
	 * after getData is called.
	 */
	private void initView(){
		mRootView = View.inflate(mContext, R.layout.common_card_joke, null);
		this.addView(mRootView);
		tv_more = (TextView) Tools.getViewById(mRootView, R.id.tv_more);
		tv_content = (TextView) Tools.getViewById(mRootView, R.id.tv_content);
		layout_title = (RelativeLayout) Tools.getViewById(mRootView, R.id.layout_title);
		layout_buttons = (LinearLayout) Tools.getViewById(mRootView, R.id.layout_buttons);

		tv_other = (TextView) Tools.getViewById(mRootView, R.id.tv_other);
		tv_copy = (TextView) Tools.getViewById(mRootView, R.id.tv_copy);
		tv_share = (TextView) Tools.getViewById(mRootView, R.id.tv_share);

		layout_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				Tools.openActivity(mContext, JokeActivity.class, bundle);
			}
		});
		tv_other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refresh only requests when a network is available; otherwise it shows a short
				// toast and the current joke stays on screen.
				if (NetUtils.isNetworkAvailable(mContext)) {
					getData();
				} else {
					MToast.showShort(mContext, "没有网络");
				}
			}
		});
		tv_copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = tv_content.getText().toString();
				// Reads the displayed text rather than txt, and copies nothing when the view is
				// still empty, for example before the first load.
				if (!str.equals("")) {
					TextUtils.copy(mContext, str);
					MToast.showShort(mContext, "已复制");
				}
			}
		});
		tv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Passes txt under the key "txt"; before any successful load this is the empty
				// string.
				bundle.putString("txt",txt);
				Tools.openActivity(mContext, ShareActivity.class,bundle);
			}
		});
		mHandler = new Handler(new Handler.Callback() {
			@SuppressWarnings("unchecked")
			@Override
			public boolean handleMessage(Message msg) {
				List<JokeInfo> listData = (List<JokeInfo>) msg.obj;
				initData(listData);
				// Returning false lets the Handler also run its own handleMessage; the what value
				// 1 set in getData is never checked, so any message sent here is treated as a joke
				// list.
				return false;
			}

		});
	}

	public void getData() {
		// Asks ApiJoke with the arguments 1 and 30; on success the list is wrapped in a Message
		// rather than passed to initData directly, so the UI update runs on mHandler's thread.
		ApiJoke.getJokeList(1, 30, new ApiDataCallback<List<JokeInfo>>() {
			@Override
			public void onSuccess(List<JokeInfo> listData) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = listData;
				mHandler.sendMessage(msg);
			}
			@Override
			public void onError(int errCode, String msg) {
				// On failure the whole card root is hidden and nothing retries until getData is
				// called again.
				Tools.getViewById(mRootView, R.id.card_rootview).setVisibility(View.GONE);
			}
		});
	}

	public void initData(List<JokeInfo> listData) {
		if (listData != null && listData.size() > 0) {
			// Math.random() is in [0, 1), so the index stays within 0..size-1; with 30 items a
			// random value of 0.999 gives 29.
			int index = (int) (Math.random() * listData.size());
			String content = listData.get(index).getText();
			// Tags are removed before storing, so display, copy and share all use the same plain
			// text.
			txt = HTMLUtil.delHTMLTag(content);
			tv_content.setText(txt);
			layout_buttons.setVisibility(VISIBLE);
			Tools.getViewById(mRootView, R.id.card_rootview).setVisibility(VISIBLE);
		} else {
			txt = "";
			// INVISIBLE keeps the buttons' space in the layout, though the card root is hidden
			// right after anyway.
			layout_buttons.setVisibility(INVISIBLE);
			Tools.getViewById(mRootView, R.id.card_rootview).setVisibility(GONE);
		}
	}

	/**
	 * Creates the popup once and reuses it, but resets the click listener on every call so a tap
	 * shares whatever txt holds at that moment.
	 */
	private void showShareMenu(final View v) {
		if (txt.equals("")) {
			return;
		}
		if (mShareDialog == null) {
			mShareDialog = new PopupMenuShare(v);
		}
		mShareDialog.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
			@Override
			public void onPopupWindowItemClick(Object obj) {
				mShareDialog.shareText(txt);
				mShareDialog.dismiss();
			}
		});
		mShareDialog.show();
	}
}
