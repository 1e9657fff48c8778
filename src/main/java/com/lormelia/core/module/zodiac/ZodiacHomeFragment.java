/*
 * Builds a zodiac home screen inside a fragment. It fills two tool grids from constant arrays, and
 * it shows a ZodiacHuangLiView whose date comes from the intent's "day" extra or today, and later
 * from EventBus card clicks. It also sets up an image banner and four image tiles that open web
 * pages, plus a non-scrolling two-column list of expandable tool groups. initView binds the views
 * and builds the list, and onActivityCreated then fills the bound views with data, so it depends
 * on initView having run. The nested classes supply the list's header and child entities and the
 * adapter that draws and handles them.
 */
package com.lormelia.core.module.zodiac;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.ResourceUtils;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.BannerLayout;
import com.dravovo.mdroid.views.MyGridView;
import com.dravovo.mdroid.widget.XButton;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.advert.adview.AdNativeImage;
import com.lormelia.core.CeSuanConstants;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.adapter.ToolsAdapter;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.ToolsInfo;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.utils.PageUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZodiacHomeFragment extends BaseFragment {
	private MyGridView gview;
	private MyGridView gview2;
	private ToolsAdapter adapter;
	private Calendar cal;
	private BannerLayout banner;
	private AdNativeImage mAdNativeImage;
	private Context mContext;
    private LinearLayout layout_share_main;
    private ZodiacHuangLiView mZodiacHuangLiView;
	private PopupMenuShare mShareDialog;
    private  NestedScrollView mScrollView;
	public ZodiacHomeFragment() {
		super();
		// Starts at the current time and is later overwritten by the date-change listener
		// registered in initEvent.
		cal = Calendar.getInstance();
	}
	@Override
	protected int getLayoutId() {
		return R.layout.common_zodiac_fragment;
	}

	protected void initView() {
		mScrollView = mRootView.findViewById(R.id.mScrollView);
		layout_share_main = mRootView.findViewById(R.id.layout_share_main);
		gview = (MyGridView) mRootView.findViewById(R.id.gview);
		gview2 = (MyGridView) mRootView.findViewById(R.id.gview2);
		mZodiacHuangLiView = mRootView.findViewById(R.id.mZodiacHuangLiView);
		banner = (BannerLayout) mRootView.findViewById(R.id.banner);
		View view = mRootView.findViewById(R.id.layout_bottom);
		// The bottom layout stays as the layout defines it only when the package name differs from
		// the shift source type and both CoreAppData flags are true; any one failing check hides
		// it.
		if (AppUtils.getAppPackageName(getActivity()).equals(MBaseConstants.AppSource.shift.getType())) {
			view.setVisibility(View.GONE);
		} else if (!CoreAppData.getHuaWeiParams()) {
			view.setVisibility(View.GONE);
		} else if (!CoreAppData.showZodiaParams()) {
			view.setVisibility(View.GONE);
		}
		initJieHuo();
	}
	private RecyclerView rv;
	private ExpandableItemAdapter JhAdapter;
	private void initJieHuo() {
		rv = mRootView.findViewById(R.id.rv);
		// Disabling vertical scrolling makes the grid lay out every row, so the surrounding
		// NestedScrollView does all the scrolling; setNestedScrollingEnabled(false) below supports
		// the same setup.
		final GridLayoutManager manager = new GridLayoutManager(mContext, 2) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};
		manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int i) {
				// Child entries take 1 of the 2 spans, and headers take the full span count. For
				// example, a header with 3 children lays out as a header row, a row of 2 children,
				// then a row with 1 child.
				return JhAdapter.getItemViewType(i) == ExpandableItemAdapter.TYPE_LEVEL_1 ? 1 : manager.getSpanCount();
			}
		});
		rv.setNestedScrollingEnabled(false);
		rv.setHasFixedSize(true);
		rv.setFocusable(false);
		JhAdapter = new ExpandableItemAdapter(generateData());
		rv.setAdapter(JhAdapter);
		rv.setLayoutManager(manager);
		// Expanding after the adapter is attached inserts every group's children into the adapter
		// data, so all groups start open.
		JhAdapter.expandAll();
	}
	private void initAdvert() {
		mAdNativeImage = (AdNativeImage)mRootView.findViewById(R.id.mAdImageView);
		// The ad container is made visible only on a successful load; on failure it keeps whatever
		// visibility the layout gives it.
		mAdNativeImage.setOnLoadCompleteListener(isSuccess -> {
            if (isSuccess) {
                mRootView.findViewById(R.id.ad_Layout).setVisibility(View.VISIBLE);
            }
        });
	}
	@Override
	protected void initData() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		adapter = new ToolsAdapter(mContext);
		ToolsInfo[] tools = CeSuanConstants.ZodiacTools;

		adapter.setList(tools);
		gview.setAdapter(adapter);
		ToolsAdapter adapter2 = new ToolsAdapter(mContext);
		adapter2.setList(CeSuanConstants.ZodiacTools2);
		gview2.setAdapter(adapter2);
		initShare();
		initEvent();
		String date = "";
		// The "day" extra is passed as-is to setDate; only when the extra is absent does TimeUtils
		// supply today's date.
		if (getActivity().getIntent().hasExtra("day")) {
			date = getActivity().getIntent().getStringExtra("day");
		} else {
			date = TimeUtils.getDate();
		}
		mZodiacHuangLiView.setDate(date);
		initBanner();
	}

	/**
	 * Only card events at position 0 change the date, and their payload is cast to Date, so any
	 * other payload type at that position throws ClassCastException.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCardClickEvent(CommonEvent.CardClickEvent event) {
		int position = event.getPosition();
		if (position == 0) {
			Date date = (Date) event.getObj();
			String formatDate = TimeUtils.formatDate(date);
			mZodiacHuangLiView.setDate(formatDate);
		}
	}

	private void initBanner() {
		List<Integer> data = new ArrayList<>();
		// Drawable ids are looked up by name at runtime, and the list order fixes which image is
		// shown at banner positions 0, 1 and 2 in the click handler below.
		Integer id = ResourceUtils.getIdByName(mContext, "drawable", "banner_zodia1");
		Integer id2 = ResourceUtils.getIdByName(mContext, "drawable", "banner_zodia2");
		Integer id3 = ResourceUtils.getIdByName(mContext, "drawable", "banner_zodia3");
		data.add(id);
		data.add(id2);
		data.add(id3);
		banner.setViewRes(data);
		// Each of the three banner positions opens a web page with a fixed title and URL constant;
		// any other position does nothing.
		banner.setOnBannerItemClickListener(position -> {
			switch (position) {
				case 0:
					PageUtils.openWebZodiac(mContext, "何时结婚", CeSuanConstants.cs_astro_hsjh);
					break;
				case 1:
					PageUtils.openWebZodiac(mContext, "八字详批", CeSuanConstants.cs_app_Bzjp);
					break;
				case 2:
					PageUtils.openWebZodiac(mContext, "十年大运", CeSuanConstants.cs_app_Bzcy);
					break;
			}
		});

		// 运势区域
		ImageView banner_img_1 = mRootView.findViewById(R.id.banner_img_1);
		// Each of the four tiles gets its image by drawable name and opens a fixed web page; the
		// first tile uses the same URL constant as banner position 2, but with a different title.
		Integer bg1 = ResourceUtils.getIdByName(mContext, "drawable", "img_zodia_cs_21");
		banner_img_1.setImageResource(bg1);
		banner_img_1.setOnClickListener(v -> PageUtils.openWebZodiac(mContext, "一生财运", CeSuanConstants.cs_app_Bzcy));
		ImageView banner_img_2 = mRootView.findViewById(R.id.banner_img_2);
		Integer bg2 = ResourceUtils.getIdByName(mContext, "drawable", "img_zodia_cs_22");
		banner_img_2.setImageResource(bg2);
		banner_img_2.setOnClickListener(v -> PageUtils.openWebZodiac(mContext, "姓名详批", CeSuanConstants.cs_app_Xmcs));
		ImageView banner_img_3 = mRootView.findViewById(R.id.banner_img_3);
		Integer bg3 = ResourceUtils.getIdByName(mContext, "drawable", "img_zodia_cs_23");
		banner_img_3.setImageResource(bg3);
		banner_img_3.setOnClickListener(v -> PageUtils.openWebZodiac(mContext, "缘分配对", CeSuanConstants.cs_app_lapd));
		ImageView banner_img_4 = mRootView.findViewById(R.id.banner_img_4);
		Integer bg4 = ResourceUtils.getIdByName(mContext, "drawable", "img_zodia_cs_24");
		banner_img_4.setImageResource(bg4);
		banner_img_4.setOnClickListener(v -> PageUtils.openWebZodiac(mContext, "命运详解", CeSuanConstants.cs_app_zwmg));

	}

	private void initShare() {
	}

	private String createImage() {
		// The bitmap is as wide as the scroll view and as tall as the shared content plus 30 dp.
		// At density 3, for example, 2000 px of content gives 2000 + 90 = 2090 px. RGB_565 has no
		// alpha channel. Bitmap.createBitmap throws if either size is zero, so this needs a
		// laid-out view. The returned value is the cache path from BitmapUtils.
		int mAddBottom = ScreenUtils.dp2px(mContext, 30);
		int height = layout_share_main.getHeight() + mAddBottom;
		Bitmap bitmap = Bitmap.createBitmap(mScrollView.getWidth(), height, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		mScrollView.draw(canvas);
		return BitmapUtils.saveAsBitmapToCache(mContext, bitmap);
	}

	private  void showShareMenu(View view){
		mShareDialog = new PopupMenuShare(view);
		// The image is rendered only when a popup entry is clicked, so it captures the screen as
		// it is at that moment; each call builds a new popup and replaces mShareDialog.
		mShareDialog.setOnPopupWindowClickListener(object -> {
			mShareDialog.shareImagePath(createImage());
		});
		mShareDialog.show();
	}
	/**
	 * 初始化事件
	 */
	private void initEvent() {
		mZodiacHuangLiView.setOnChangeDateListener(object -> cal.setTime(object));
	}

	/**
	 * Produces four header entries in display order, each with a title, an icon and children
	 * copied from one constant array. An empty array yields a header with no children.
	 */
	private ArrayList<MultiItemEntity> generateData() {
		ArrayList<MultiItemEntity> res = new ArrayList<>();
		ZodiacToolsHeadInfo headInfo1 = new ZodiacToolsHeadInfo();
		headInfo1.name = "情感解惑";
		headInfo1.resId = R.drawable.fortune_scene_love_icon;
		ToolsInfo[] JhList1 = CeSuanConstants.ZodiacToolsJh1;
		for (int i = 0; i < JhList1.length; i++) {
			// Copying type, name and url into ZodiacToolsInfo is what gives each child the level-1
			// item type that the adapter and span lookup switch on.
			ZodiacToolsInfo info = new ZodiacToolsInfo();
			info.setType(JhList1[i].getType());
			info.setName(JhList1[i].getName());
			info.setUrl(JhList1[i].getUrl());
			headInfo1.addSubItem(info);
		}
		res.add(headInfo1);
		ZodiacToolsHeadInfo headInfo2 = new ZodiacToolsHeadInfo();
		headInfo2.name = "财富答疑";
		headInfo2.resId = R.drawable.fortune_scene_money_icon;
		ToolsInfo[] JhList2 = CeSuanConstants.ZodiacToolsJh2;
		for (int i = 0; i < JhList2.length; i++) {
			ZodiacToolsInfo info = new ZodiacToolsInfo();
			info.setType(JhList2[i].getType());
			info.setName(JhList2[i].getName());
			info.setUrl(JhList2[i].getUrl());
			headInfo2.addSubItem(info);
		}
		res.add(headInfo2);
		ZodiacToolsHeadInfo headInfo3 = new ZodiacToolsHeadInfo();
		headInfo3.name = "命中注定";
		headInfo3.resId = R.drawable.fortune_scene_dest_icon;
		ToolsInfo[] JhList3 = CeSuanConstants.ZodiacToolsJh3;
		for (int i = 0; i < JhList3.length; i++) {
			ZodiacToolsInfo info = new ZodiacToolsInfo();
			info.setType(JhList3[i].getType());
			info.setName(JhList3[i].getName());
			info.setUrl(JhList3[i].getUrl());
			headInfo3.addSubItem(info);
		}
		res.add(headInfo3);
		ZodiacToolsHeadInfo headInfo4 = new ZodiacToolsHeadInfo();
		headInfo4.name = "姓名解密";
		headInfo4.resId = R.drawable.fortune_scene_name_icon;
		ToolsInfo[] JhList4 = CeSuanConstants.ZodiacToolsJh4;
		for (int i = 0; i < JhList4.length; i++) {
			ZodiacToolsInfo info = new ZodiacToolsInfo();
			info.setType(JhList4[i].getType());
			info.setName(JhList4[i].getName());
			info.setUrl(JhList4[i].getUrl());
			headInfo4.addSubItem(info);
		}
		res.add(headInfo4);
		return res;
	}

	/**
	 * Level 0 and TYPE_LEVEL_0 mark this as an expandable parent whose sub-items are the ToolsInfo
	 * children added in generateData.
	 */
	class ZodiacToolsHeadInfo extends AbstractExpandableItem<ToolsInfo> implements MultiItemEntity, Serializable {
		public String name;
		public int resId;
		@Override
		public int getItemType() {
			return ExpandableItemAdapter.TYPE_LEVEL_0;
		}
		@Override
		public int getLevel() {
			return 0;
		}
	}

	/**
	 * Wraps the ToolsInfo fields so a tool entry can sit in the multi-type list as a level-1
	 * child.
	 */
	class ZodiacToolsInfo extends ToolsInfo implements MultiItemEntity, Serializable {
		@Override
		public int getItemType() {
			return ExpandableItemAdapter.TYPE_LEVEL_1;
		}
	}


	/**
	 * Maps each item type to its own row layout, and convert fills rows according to the holder's
	 * view type.
	 */
	class ExpandableItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

		public static final int TYPE_LEVEL_0 = 0;
		public static final int TYPE_LEVEL_1 = 1;
		public ExpandableItemAdapter(List<MultiItemEntity> data) {
			super(data);
			addItemType(TYPE_LEVEL_0, R.layout.common_zodiac_tools_listitem_head_jh);
			addItemType(TYPE_LEVEL_1, R.layout.common_zodiac_tools_listitem_jh);
		}
		@Override
		protected void convert(final BaseViewHolder holder, final MultiItemEntity item) {
			switch (holder.getItemViewType()) {
				case TYPE_LEVEL_0:
					ZodiacToolsHeadInfo headItem = (ZodiacToolsHeadInfo) item;
					ImageView imageView = (ImageView) holder.getView(R.id.iv_icon);
					imageView.setImageResource(headItem.resId);
					holder.setText(R.id.tv_name, headItem.name);
					View view = holder.getView(R.id.line_view);
					// The header at layout position 0 hides its divider line, so only the groups
					// after the first show a separating line.
					if (holder.getLayoutPosition() == 0) {
						view.setVisibility(View.GONE);
					} else {
						view.setVisibility(View.VISIBLE);
					}
					break;
				case TYPE_LEVEL_1:
					final ToolsInfo listItem = (ToolsInfo) item;
					XButton mBtn = (XButton) holder.getView(R.id.mBtn);
					mBtn.setText(listItem.getName());
					mBtn.setOnClickListener(v -> {
						// Type 0 opens the URL as a web page titled with the tool's name, and type
						// 1 passes the URL string to Tools.openActivity; any other type makes the
						// button do nothing.
						if (listItem.getType() == 0) {
							PageUtils.openWebZodiac(mContext, listItem.getName(), listItem.getUrl());
						} else if (listItem.getType() == 1) {
							Tools.openActivity(mContext, listItem.getUrl());
						}
					});
					break;
			}
		}
	}


}
