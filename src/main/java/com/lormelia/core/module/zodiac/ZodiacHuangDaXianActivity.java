/*
 * Runs a daily lot-drawing screen. Tapping draw starts a frame animation and a sound; one second
 * later both stop, and a random record is read from DbHdxSql, saved through DbLingQian and shown
 * as a title. The interpret button opens the detail activity with that record under "info", or
 * first opens an ad dialog, depending on the reward-video flags and a CoreAppData flag. The
 * reward-ad listener sets those flags, and an EventBus event shows the loaded ad once the user
 * agrees. The four type buttons only toggle their own selected state and color, and the right
 * action-bar button opens the record list.
 */
package com.lormelia.core.module.zodiac;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvovio.adklein.ad.AdKleinError;
import com.welvovio.adklein.ad.AdKleinRewardVideoAd;
import com.welvovio.adklein.ad.AdKleinRewardVideoAdListener;
import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.L;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.ui.AdVideoDialogActivity;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.model.LQ_HDXInfo;
import com.lormelia.core.remind.db.DbHdxSql;
import com.lormelia.core.remind.db.DbLingQian;
import com.lormelia.core.ui.BaseActivity;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZodiacHuangDaXianActivity extends BaseActivity {
	private LQ_HDXInfo info = null;
	private TextView btn_chouqian;
	private TextView btn_jieqian;
	private TextView tv_lq_title;
	private ImageView iv_chouqian;
	private ImageView iv_close;
	private LinearLayout layout_lq_title;
	private LinearLayout layout_anim;
	private AnimationDrawable animation;
	private Calendar mCalendar;
	private MediaPlayer mMediaPlayer;
	private XButton btn_type_sy;
	private XButton btn_type_yy;
	private XButton btn_type_jk;
	private XButton btn_type_cf;
	/**
	 * btnColor1 is the unselected fill and btnColor2 the selected fill used by the four type
	 * toggles.
	 */
	private int btnColor1 = Color.parseColor("#a7443c");
	private int btnColor2 = Color.parseColor("#df7a66");

	@Override
	protected int getLayoutId() {
		return R.layout.common_zodiac_huangdaxian_activity;
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	protected void initView() {
		showLeftIcon();
		setActionBarTitle("每日灵签");
		// 添加求签记录点击事件
		showRightButton("求签记录", view-> Tools.openActivity(mContext,ZodiacHuangDaXianListActivity.class));
		btn_chouqian = (TextView) getViewById(R.id.btn_chouqian);
		iv_chouqian = (ImageView) getViewById(R.id.iv_chouqian);
		layout_anim = (LinearLayout) getViewById(R.id.layout_anim);
		tv_lq_title = (TextView) getViewById(R.id.tv_lq_title);
		btn_jieqian = (TextView) getViewById(R.id.btn_jieqian);
		layout_lq_title = (LinearLayout) getViewById(R.id.layout_lq_title);
		iv_close = (ImageView) getViewById(R.id.iv_close);
		btn_type_sy = (XButton) getViewById(R.id.btn_type_sy);
		btn_type_yy = (XButton) getViewById(R.id.btn_type_yy);
		btn_type_jk = (XButton) getViewById(R.id.btn_type_jk);
		btn_type_cf = (XButton) getViewById(R.id.btn_type_cf);
		iv_chouqian.setBackgroundResource(R.drawable.anim_lq_hdx);
		// The animation list must be set as the background first, because the frame animation is
		// taken from getBackground and cast to AnimationDrawable.
		animation = (AnimationDrawable) iv_chouqian.getBackground();
		mCalendar = Calendar.getInstance();
		// 初始化事件
		initEvent();
	}
	private void initEvent() {
		btn_chouqian.setOnClickListener(view -> showAnim());
		btn_jieqian.setOnClickListener(view -> jieqian());
		iv_close.setOnClickListener(view -> {
			layout_lq_title.setVisibility(View.GONE);
			btn_chouqian.setVisibility(View.VISIBLE);
		});
		// Each toggle flips isSelected and sets the matching fill; the four buttons change
		// independently of one another.
		btn_type_sy.setOnClickListener(view -> {
			if (btn_type_sy.isSelected()) {
				btn_type_sy.setSelected(false);
				btn_type_sy.setSolidColor(btnColor1);
			} else {
				btn_type_sy.setSelected(true);
				btn_type_sy.setSolidColor(btnColor2);
			}
		});
		btn_type_yy.setOnClickListener(view -> {
			if (btn_type_yy.isSelected()) {
				btn_type_yy.setSelected(false);
				btn_type_yy.setSolidColor(btnColor1);
			} else {
				btn_type_yy.setSelected(true);
				btn_type_yy.setSolidColor(btnColor2);
			}
		});
		btn_type_jk.setOnClickListener(view -> {
			if (btn_type_jk.isSelected()) {
				btn_type_jk.setSelected(false);
				btn_type_jk.setSolidColor(btnColor1);
			} else {
				btn_type_jk.setSelected(true);
				btn_type_jk.setSolidColor(btnColor2);
			}
		});
		btn_type_cf.setOnClickListener(view -> {
			if (btn_type_cf.isSelected()) {
				btn_type_cf.setSelected(false);
				btn_type_cf.setSolidColor(btnColor1);
			} else {
				btn_type_cf.setSelected(true);
				btn_type_cf.setSolidColor(btnColor2);
			}
		});
	}
	/**
	 * 动画展示
	 */
	private void showAnim() {
		animation.start();
		playRing();
		layout_anim.setVisibility(View.VISIBLE);
		// The Handler is created on the UI thread, so the delayed task runs there after 1000 ms.
		// It stops the animation and frees the player before reading data, which keeps a stopped
		// player from being held.
		Handler handler = new Handler();
		handler.postDelayed(() -> {
			animation.stop();
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
			getLqData();
		}, 1000);
	}
	/**
	 * 获取灵签数据
	 */
	private void getLqData() {
		// When no record is returned, nothing else changes, so the animation area and the draw
		// button stay visible.
		info = DbHdxSql.getRandomLQInfo(mContext);
		if (info != null) {
			// 保存抽签记录
			DbLingQian.save(info);
			// The shown title is the record's xiongji field with a fixed suffix appended.
			tv_lq_title.setText(info.xiongji + "签");
			layout_lq_title.setVisibility(View.VISIBLE);
			layout_anim.setVisibility(View.GONE);
			btn_chouqian.setVisibility(View.GONE);
		}
	}
	/**
	 * 播放抽签音效
	 */
	private void playRing() {
		int resId = R.raw.wongtaisin;
		// A new player is created for every draw and released in showAnim's delayed task; any
		// earlier player still held is released first.
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		// MediaPlayer.create returns an already prepared player, so start can follow at once; a
		// volume of 1, 1 is full level on both channels.
		mMediaPlayer = MediaPlayer.create(mContext, resId);
		mMediaPlayer.setVolume(1, 1);
		mMediaPlayer.start();
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAdVideoEvent(MDroidEvent.AdVideoEvent event) {
		// The ad is shown only when the dialog reports agreement and a reward video has actually
		// loaded.
		if (event.isAgree()) {
			if (hasRewardVideo) {
				mAdKleinRewardVideoAd.show();
			}
		}
	}
	private void showAdDialog() {
		Tools.openActivity(mContext, AdVideoDialogActivity.class);
	}
	/**
	 * 解签
	 */
	private void jieqian() {
		boolean showAdVideoParams = CoreAppData.getHuaWeiParams();
		// With no loaded ad the detail page opens directly. With an ad loaded, it opens directly
		// only if a reward was earned or the CoreAppData flag is false; otherwise the ad dialog is
		// shown. For example, loaded, not watched and flag true leads to the dialog.
		if (!hasRewardVideo) {
			layout_lq_title.setVisibility(View.GONE);
			btn_chouqian.setVisibility(View.VISIBLE);
			// 调用详情页面
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", info);
			// 如果没有广告直接跳过
			Tools.openActivity(mContext, ZodiacHuangDaXianDetailActivity.class, bundle);
		} else {
			if (hasLookVideo || !showAdVideoParams) {
				layout_lq_title.setVisibility(View.GONE);
				btn_chouqian.setVisibility(View.VISIBLE);
				// 调用详情页面
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", info);
				Tools.openActivity(mContext, ZodiacHuangDaXianDetailActivity.class, bundle);
			} else {
				showAdDialog();
			}

		}

	}
	/**
	 * These three fields are written only by the listener callbacks below and are read by jieqian
	 * and onAdVideoEvent.
	 */
	public AdKleinRewardVideoAd mAdKleinRewardVideoAd;
	public boolean hasRewardVideo = false;
	public boolean hasLookVideo = false;
	public void initRewardVideoAd() {
		mAdKleinRewardVideoAd = new AdKleinRewardVideoAd(this, MBaseConstants.Ad_Video_Mobius, 0, true, new AdKleinRewardVideoAdListener() {
			@Override
			public void onAdClose() {
				L.v("reward onAdClose");
			}
			@Override
			public void onVideoComplete() {
				L.v("reward onVideoComplete");
			}
			@Override
			public void onSkippedVideo() {
				L.v("reward onSkippedVideo");
			}
			@Override
			public void onAdReward() {
				L.v("reward onAdReward");
				// Setting this makes the next jieqian call open the detail page without the ad
				// dialog.
				hasLookVideo = true;
			}
			@Override
			public void onError(AdKleinError adKleinError) {
				L.v("reward adKleinError");
				// Clearing both flags after an error sends later jieqian calls straight to the
				// detail page.
				hasRewardVideo = false;
				hasLookVideo = false;
			}
			@Override
			public void onAdLoaded() {
				L.v("reward onAdLoaded");
				hasRewardVideo = true;
			}
			@Override
			public void onAdShow() {
				L.v("reward onAdShow");
			}
			@Override
			public void onAdClicked() {
				L.v("reward onAdClicked");
			}
		});
		// Loading is asynchronous, so hasRewardVideo stays false until onAdLoaded runs.
		mAdKleinRewardVideoAd.load();
	}
}
