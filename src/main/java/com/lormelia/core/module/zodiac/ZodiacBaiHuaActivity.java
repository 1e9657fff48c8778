/*
 * Shows plain-language almanac explanations for one day's ZodiacInfo, which arrives as the "info"
 * extra. The outer list repeats that same info seven times, so each row position maps to one
 * section: do/avoid, fetus god, auspicious gods, inauspicious gods, five elements, Pengzu taboos
 * and clash. ItemAdapter sets each section's heading and fixed description, then splits the day's
 * value into terms. An inner ItemChildAdapter list shows those terms and adds an explanation for
 * each one. The "type" extra picks the section to scroll to.
 */
package com.lormelia.core.module.zodiac;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyListView;
import com.lormelia.core.R;
import com.lormelia.core.remind.db.DbZodiac;
import com.lormelia.core.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @api 黄历百科详情页。
 * 
 */
public class ZodiacBaiHuaActivity extends BaseActivity {

	private MyListView mListView;
	private ScrollView mScrollView;
	private ItemAdapter adapter;
	private ZodiacInfo info;
	
	/**
	 * 跳到哪一项
	 */
	private int indexType = 1;
	
	/**
	 * 值神
	 */
	private final String zhishen = "古人认为每天都有一个星神值日，如果遇到青龙、明堂、金匮、天德、玉堂、司命六个吉神值日，诸事皆宜，称为黄道吉日。\n"
			+ "如果遇到天刑、朱雀、白虎、天牢、玄武、勾陈六个凶神当道，或遇到天象异常如日食、月食、日中黑子、彗星见、变星见、陨石坠落等，这一天就是不吉利的，称为黑道凶日。"; 
	
	/**
	 * 胎神
	 */
	private final String taishen="古老的传说中，一直有所谓的胎神存在，黄历上可见胎神的项目，胎神是保护胎儿的神明，与胎儿的成长安危息息相关，因此胎神每日的位置所在，就不可以随意敲打或者移动物件，会让胎神不高兴，使得胎儿不利，甚至造成胎儿流产。";
	
	/**
	 *凶神 
	 */
	private final String xiongshen="应远离，会有冲犯不好的事发生的神明，吉神或凶神通称为神煞，一般代表的是天干地支特殊组合的关系，有年、月、日、时四类神煞。";
	
	/**
	 * 吉神
	 */
	private final String jishen="宜接近，会有吉利的神明，吉神或凶神通称为神煞，一般代表的是天干地支特殊组合的关系，有年、月、日、时四类神煞。";

	/**
	 * 五行
	 */
	private final String wuxing="今日的日柱干支";

	/**
	 * 彭祖百忌
	 */
	private final String pzbj="指天干地支记日中的某日或者当日里的某时不要做某事，否则会发生某事。";

	private List<ParamInfo> pList = null;
	
	@Override
	protected int getLayoutId() {
		
		return R.layout.common_zodiac_activity_baihua;
	}

	@Override
	protected void initView() {
		
		//init data
		setActionBarTitle("黄历现代文");
		showLeftIcon();
		info = (ZodiacInfo) getIntent().getSerializableExtra("info");
		indexType = getIntent().getIntExtra("type", 0);
		mListView = (MyListView) getViewById(R.id.mListView);
		mListView.setDividerHeight(0);
		
		adapter = new ItemAdapter(mContext);
		List<ZodiacInfo> list = new ArrayList<>();
		// Seven matches cases 0 to 6 in getCommonView. Every row holds the same item, and only its
		// position decides which section it shows.
		for (int i = 0; i < 7; i++) {
			list.add(info);
		}
		adapter.setList(list);
		mListView.setAdapter(adapter);
		if (indexType > 0) {
			// Example: type 3 selects row 2, the auspicious-gods section.
			mListView.setSelection(indexType - 1);
		}
	}
	
	class ParamInfo{
		private String key = "";
		private String value = "";
		public String getKey() {
			return key;
		}
		public void setKey(String key) {
			this.key = key;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
	}

	
	/**
	 * @api 外层适配器内容。
	 * 
	 */
	class ItemAdapter extends CommonListAdapter<ZodiacInfo> {

		public ItemAdapter(Context mContext) {
			super(mContext);
			this.mContext = mContext;
			this.mLayoutId = R.layout.common_zodiac_baihua_list_item;
		}

		@Override
		public void getCommonView(ViewHolder holder, ZodiacInfo item, int position) {
			
			//init
			String name = "";
			String desc = "";
			String dataStr = "";
			// 0 means a plain section. 1 marks the do/avoid row and is raised to 2 below, so that
			// row's main inner list uses the avoid colour and icon.
			int itemType = 0;
			
			switch (position) {
			case 0: //宜忌
				name = "宜忌";
				desc = "";
				itemType = 1;
				break;
			case 1: //胎神
				name = "胎神";
				desc = taishen;
				dataStr = item.getTaiShen();
				break;
			case 2: //吉神
				name = "吉神";
				desc = jishen;
				dataStr = item.getJishen();
				break;
			case 3: //凶神
				name = "凶神";
				desc = xiongshen;
				dataStr = item.getXiongShen();
				break;
			case 4: //五行
				name = "五行";
				desc = wuxing;
				dataStr = item.getWuXing();
				break;
			case 5: //彭祖百忌
				name = "彭祖百忌";
				desc = pzbj;
				dataStr = item.getBaiJi();
				break;
			case 6: //冲煞
				name = "冲煞";
				desc = "";
				dataStr = item.getChongSha();
				break;
			}
			
			//赋值
			holder.setText(R.id.tv_name, name);
			holder.setText(R.id.tv_name_desc, desc);
			// Sections with an empty description (do/avoid and clash) hide the description view.
			holder.setVisible(R.id.tv_name_desc, !desc.equals("") ? true : false);
			
			// Splits on single spaces; for the do/avoid row this result is replaced below.
			String[] data1 = dataStr.split("\\ ");
			// Stays empty for every section except do/avoid, so in those rows the second inner
			// list shows no entries.
			String[] data2 = new String[]{};
			if(itemType > 0){
				//判断宜
				data2 = (item.getYi().equals("") ? "无" : item.getYi()).replace("、", " ").split("\\ ");
				data1 = item.getJi().equals("") ? "无".split("\\ ") : item.getJi().replace("、", " ").split("\\ ");
				itemType ++;
			} 
			
			//detail listview
			MyListView mListView = (MyListView) holder.getView(R.id.mListView);
			// A new child adapter is built on each bind; for plain sections itemType 0 adds no
			// colour and no icon.
			ItemChildAdapter mAdapter = new ItemChildAdapter(mContext, itemType);
			mAdapter.setList(data1);
			mListView.setAdapter(mAdapter);
			
			//宜
			MyListView mListView2 = (MyListView) holder.getView(R.id.mListView_YI);
			mAdapter = new ItemChildAdapter(mContext, 1);
			mAdapter.setList(data2);
			mListView2.setAdapter(mAdapter);
		}
	}
	
	/**
	 * @api 内层适配器内容。
	 * 
	 */
	class ItemChildAdapter extends CommonListAdapter<String>{

		/**
		 * 1 gives green text with the yi icon, 2 gives orange text with the ji icon, and 0 leaves
		 * colour and image untouched.
		 */
		private int isYj = 0;
		public ItemChildAdapter(Context mContext,int isYj) {
			super(mContext);
			this.mContext = mContext;
			this.mLayoutId = R.layout.common_zodiac_baihua_list_item;
			this.isYj = isYj;
		}

		@Override
		public void getCommonView(ViewHolder holder,
				String item, int position) {
			
			// Child rows reuse the outer row layout, so the group part is hidden and only the
			// child part is shown.
			holder.setVisible(R.id.layout_child, true);
			holder.setVisible(R.id.layout_group,false);
			
			TextView mTextView = (TextView) holder.getView(R.id.tv_child_name);
			mTextView.setText(item);
			
			ImageView mImageView = (ImageView) holder.getView(R.id.iv_yj);
			if(this.isYj == 1){
				mTextView.setTextColor(Color.parseColor("#18c68c"));
				mImageView.setImageResource(R.drawable.calendar_icon_yi);
			} else if(this.isYj == 2){
				mTextView.setTextColor(Color.parseColor("#d88e5d"));
				mImageView.setImageResource(R.drawable.calendar_icon_ji);
			}
			
			// The icon appears only on the first term, marking the start of the do or avoid list.
			if (this.isYj > 0 && position == 0) {
				mImageView.setVisibility(View.VISIBLE);
			} else {
				mImageView.setVisibility(View.GONE);
			}
			
			String desc = "";
			// Clash terms are read as 冲, then an animal character, then text after 煞 that names
			// the direction; for example "冲鼠煞北" gives 鼠 and 北. The substring call needs at least
			// two characters, and if 煞 is absent, indexOf returns -1, so the whole term becomes
			// the direction.
			if (item.startsWith("冲")) { // 冲煞
				desc = "本日对属" + item.substring(1, 2) + "的人不太有利。\n";
				String posit = item.substring(item.indexOf("煞") + 1, item.length()).trim();
				desc += "本日煞神方位在" + posit + "方，向" + posit + "方行事要小心。";
			} else {
				// Any other term is looked up on its own through DbZodiac to get its explanation.
				desc = DbZodiac.getBaiHuaInfo(mContext, item);
			}
			holder.setText(R.id.tv_child_name_desc, desc);
		}
		
	}
}
