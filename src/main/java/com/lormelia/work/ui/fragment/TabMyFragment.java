/*
 * Builds the account tab: a header with avatar and name that follows the stored user, and grids of
 * tool entries whose taps open other screens. initView tints the header, fills the adapters and
 * then wires the click handlers. initData and user events both refresh the header through
 * initUser, while theme events recolor the header and status bar. Grid taps travel from
 * ToolsItemAdapter rows to the adapter's item listener, which switches on row position.
 */
package com.lormelia.work.ui.fragment;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.account.ui.AccountMainActivity;
import com.lormelia.core.account.ui.BaseFragment;
import com.lormelia.core.model.ToolsInfo;
import com.lormelia.core.module.bless.BlessActivity;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.ui.DailyListActivity;
import com.lormelia.core.utils.PageUtils;
import com.lormelia.work.AppData;
import com.lormelia.work.Constants;
import com.lormelia.work.R;
import com.lormelia.work.ui.activity.AboutActivity;
import com.lormelia.work.ui.activity.ThemeActivity;
import com.lormelia.work.ui.user.UserInfoActivity;
import com.lormelia.work.ui.user.UserLoginActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

public class TabMyFragment extends BaseFragment {

	@ViewInject(R.id.mGridView1)
	private GridView mGridView1;
	@ViewInject(R.id.mGridView2)
	private GridView mGridView2;
	@ViewInject(R.id.mGridView3)
	private GridView mGridView3;

	@ViewInject(R.id.layout_top)
	private LinearLayout layout_top;
	@ViewInject(R.id.iv_head)
	private ImageView iv_head;
	@ViewInject(R.id.tv_username)
	private TextView tv_username;

	private ToolsItemAdapter adapter1;
	private ToolsItemAdapter adapter2;
	private ToolsItemAdapter adapter3;
	boolean isVerifySupport = false;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_tab_my;
	}

	@Override
	protected void initView() {
		layout_top.setBackgroundColor(AppData.getThemeColor());

		adapter1 = new ToolsItemAdapter(mContext);
		mGridView1.setAdapter(adapter1);

		// When getHuaWeiParams returns false, Constants.ToolsMy_HUAWEI replaces the default list.
		// The position-based switch in initEvent serves whichever list is chosen here.
		ToolsInfo[] ToolsMy = Constants.ToolsMy;
		if (!AppData.getHuaWeiParams()) {
			ToolsMy = Constants.ToolsMy_HUAWEI;
		}
		adapter2 = new ToolsItemAdapter(mContext);
		adapter2.setList(ToolsMy);
		mGridView2.setAdapter(adapter2);

		adapter3 = new ToolsItemAdapter(mContext);
		adapter3.setList(Constants.ToolsAbout);
		mGridView3.setAdapter(adapter3);

		// initEvent must run after the adapters exist, because it registers item listeners on
		// adapter2 and adapter3; if it ran earlier, those fields would still be null.
		initEvent();
	}

	@Override
	protected void initData() {
		initUser();
	}

	/**
	 * Runs on the main thread because initUser writes to views; any user event simply reloads the
	 * header.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLoginEvent(MDroidEvent.UserEvent event) {
		initUser();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onThemeEvent(MDroidEvent.ThemeEvent event) {
		//重新设置状态栏颜色
		int color = AppData.getThemeColor();
		layout_top.setBackgroundColor(color);
		setStatusBar(color);
	}

	/**
	 * Binds each ToolsInfo to the shared tab_tools_list_item layout and forwards row taps to the
	 * inherited CallBackClickListener field. When no listener is set, taps do nothing.
	 */
	class ToolsItemAdapter extends CommonListAdapter<ToolsInfo> {

		public ToolsItemAdapter(Context context) {
			super(context);
			this.mContext = context;
			mLayoutId = R.layout.tab_tools_list_item;
		}

		@Override
		public void getCommonView(final ViewHolder holder, final ToolsInfo item, final int position) {
			holder.setText(R.id.tv_name, item.getName());
			holder.setImageResource(R.id.iv_icon, item.getIcon());
			View convertView = holder.getConvertView();
			// The listener is reattached on every bind, so a reused row reports the position and
			// item it currently shows.
			convertView.setOnClickListener(v -> {
				if (CallBackClickListener != null) {
					CallBackClickListener.onItemClick(position, item);
				}
			});
		}
	}

	/**
	 * Picks the header text in this order: the nickname if it is non-empty, else the masked phone
	 * number, else the default logged-in label. Without a stored user it shows the placeholder
	 * avatar and a login prompt.
	 */
	private void initUser() {
		UserInfo user = AppData.getMyUserInfo();
		if (user != null) {
			String profile = user.getHead();
			String nick = "已登录";
			if ((user.getNick() != null && !user.getNick().equals(""))) {
				nick = user.getNick();
			} else {
				if ((user.getMobilePhoneNumber() != null && !user.getMobilePhoneNumber().equals(""))) {
					String phone = user.getMobilePhoneNumber();
					// Keeps the first three characters and appends eight asterisks, e.g.
					// 13812345678 becomes 138********.
					nick = phone.substring(0, 3) + "********";
				}
			}
			tv_username.setText(nick);
			// Glide shows icon_avatar while the head image loads.
			Glide.with(mContext).asBitmap().load(profile).placeholder(R.drawable.icon_avatar).into(iv_head);
		} else {
			iv_head.setImageResource(R.drawable.icon_avatar);
			tv_username.setText("登录");
		}
	}

	private void initEvent() {
		// Login state is checked at click time, so the same tap opens the profile or the login
		// screen depending on the current session.
		iv_head.setOnClickListener(v -> {
			if (AppData.isLogin()) {
				Tools.openActivity(mContext, UserInfoActivity.class);
			} else {
				Tools.openActivity(mContext, UserLoginActivity.class);
			}
		});
		tv_username.setOnClickListener(v -> {
			if (AppData.isLogin()) {
				Tools.openActivity(mContext, UserInfoActivity.class);
			} else {
				Tools.openActivity(mContext, UserLoginActivity.class);
			}
		});

		// The cast to ToolsInfo is needed only by position 5, which reads the tapped entry's name
		// and URL; positions outside 0 to 5 are ignored.
		adapter2.setOnItemClickListener((position, item) -> {
			ToolsInfo info = (ToolsInfo) item;
			switch (position) {
				case 0:
					Tools.openActivity(mContext, AccountMainActivity.class);
					break;
				case 1:
					openRemindList(RemindConstants.RemindType.Notes.getType());
					break;
				case 2:
					openRemindList(RemindConstants.RemindType.Holiday.getType());
					break;
				case 3:
					Tools.openActivity(mContext, DailyListActivity.class);
					break;
				case 4:
					Tools.openActivity(mContext, BlessActivity.class);
					break;
				case 5:
					PageUtils.openWebZodiac(mContext, info.getName(), info.getUrl());
					break;
			}
		});
		// Positions follow the order of Constants.ToolsAbout: theme screen, rating dialog, about
		// screen.
		adapter3.setOnItemClickListener((position, item) -> {
			switch (position) {
				case 0:
					Tools.openActivity(mContext, ThemeActivity.class);
					break;
				case 1:
					AppUtils.showAppScoreDialog(mContext);
					break;
				case 2:
					Tools.openActivity(mContext, AboutActivity.class);
					break;
			}
		});
	}

	/**
	 * Both remind entries share this helper and differ only in the RemindType value they pass.
	 */
	private void openRemindList(int type) {
		PageUtils.goToRemindLList(mContext, type);
	}

}
