/*
 * Shows a bottom dialog that lists strings under a title. Tapping a row passes its index to the
 * listener and closes the dialog. MyAdapter gives the first four rows fixed background colours
 * with white text, and the title row is hidden when the title is null or empty.
 */
package com.lormelia.core.ui.popupmenu;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.lormelia.core.R;

import java.util.ArrayList;
import java.util.List;

public class PopupMenuNotify extends BaseBottomAnimDialog {

	private Context mContext;
	private String mTitle;
	private List<String> myArrayList;
	private TextView tv_title;
	private ListView xListView;

	/**
	 * Copies the array into a list; a null array throws a NullPointerException when its length is
	 * read.
	 */
	public PopupMenuNotify(View v, String title, String[] menuList) {
		super(v, false);
		this.mContext = v.getContext();
		this.mTitle = title;
		myArrayList = new ArrayList<String>();
		for (int i = 0; i < menuList.length; i++) {
			myArrayList.add(menuList[i]);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.common_popup_menu_list;
	}

	@Override
	public void initView(View rootView) {
		xListView = (ListView) rootView.findViewById(R.id.xListView);
		tv_title = (TextView) rootView.findViewById(R.id.spinner_title);
		// setText runs before the check below, so a null or empty title still hides the whole
		// title row.
		tv_title.setText(mTitle);

		if (mTitle == null || mTitle.equals("")) {
			tv_title.setVisibility(View.GONE);
		}

		MyAdapter adapter = new MyAdapter(mContext, myArrayList);
		xListView.setAdapter(adapter);
		// A divider height of zero lets the coloured rows touch.
		xListView.setDividerHeight(0);
		initEvent();
	}

	private void initEvent() {
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					// The index sent matches the position in the array passed to the constructor.
					listener.onPopupWindowItemClick(position);
				}
				dismiss();
			}
		});
	}

	class MyAdapter extends CommonListAdapter<String> {

		/**
		 * The adapter uses the dialog's list itself as mList instead of a copy.
		 */
		public MyAdapter(Context mContext, List<String> list) {
			super(mContext);
			this.mContext = mContext;
			this.mLayoutId = R.layout.common_popup_menu_list_item;
			mList = list;
		}

		@Override
		public void getCommonView(ViewHolder holder, String item, int position) {
			TextView item_name = (TextView) holder.getView(R.id.item_name);
			item_name.setText(item);
			// Rows 0 to 3 each get their own background colour with white text. Later rows keep
			// whatever their layout sets.
			switch (position) {
			case 0:
				item_name.setBackgroundColor(Color.parseColor("#fe9d00"));
				item_name.setTextColor(mContext.getResources().getColor(android.R.color.white));
				break;
			case 1:
				item_name.setBackgroundColor(Color.parseColor("#000000"));
				item_name.setTextColor(mContext.getResources().getColor(android.R.color.white));
				break;
			case 2:
				item_name.setBackgroundColor(Color.parseColor("#fd3b2f"));
				item_name.setTextColor(mContext.getResources().getColor(android.R.color.white));
				break;
			case 3:
				item_name.setBackgroundColor(Color.parseColor("#0bb8f4"));
				item_name.setTextColor(mContext.getResources().getColor(android.R.color.white));
				break;
			default:
				break;
			}
		}

	}

}
