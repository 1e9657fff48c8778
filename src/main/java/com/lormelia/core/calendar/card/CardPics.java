/*
 * Shows up to four wallpaper thumbnails as a card. setDate asks ApiImage for an image list and
 * hands the result to setData, with null turned into an empty list; an error leaves the card
 * unchanged. setData shows the card, binds a new ItemAdapter and, when more than four images came
 * back, keeps four distinct ones picked at random. Tapping a thumbnail opens the wallpaper detail
 * for up to five adapter items starting at it, and tapping the title opens WallPaperActivity.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyGridView;
import com.lormelia.core.R;
import com.lormelia.core.bizhi.WallPaperUtils;
import com.lormelia.core.bizhi.api.ApiImage;
import com.lormelia.core.bizhi.info.ImageInfo;
import com.lormelia.core.bizhi.ui.WallPaperActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CardPics extends FrameLayout {

    private RelativeLayout layout_title;
    private TextView tv_more;
    private MyGridView mMyGridView;

    private View mRootView;
    private Context mContext;

    public CardPics(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public CardPics(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_pics, null);
        addView(mRootView);

        tv_more = Tools.getViewById(mRootView, R.id.tv_more);
        layout_title = Tools.getViewById(mRootView, R.id.layout_title);
        mMyGridView = Tools.getViewById(mRootView, R.id.mMyGridView);

        layout_title.setOnClickListener(v -> Tools.openActivity(mContext, WallPaperActivity.class));
    }

    public void setDate(Date date) {
        ApiImage.getImageList_Android("5109e05248d5b9368bb559dc", 0, 4, 0, new ApiDataCallback<List<ImageInfo>>() {
            @Override
            public void onSuccess(List<ImageInfo> imgList) {
                // Because null becomes an empty list here, this path always shows the card, and an
                // empty result gives a visible card with an empty grid.
                List<ImageInfo> cloneList = (imgList == null ? new ArrayList<>() : imgList);
                setData(cloneList);
            }

            @Override
            public void onError(int statusCode, String errorMsg) {

            }
        });
    }

    public void setData(List<ImageInfo> list) {
        if (list != null) {
            Tools.getViewById(mRootView, R.id.card_rootview).setVisibility(View.VISIBLE);
            ItemAdapter adapter = new ItemAdapter(mContext);
            mMyGridView.setAdapter(adapter);

            if (list.size() > 4) {
                ArrayList<ImageInfo> tempList = new ArrayList<>();
                // i only advances when a pick is not already in tempList, as judged by ImageInfo's
                // equals, so picking repeats until four different items are held.
                for (int i = 0; i < 4; ) {
                    int w = (int) (Math.random() * (list.size() - 1));
                    ImageInfo info = list.get(w);
                    if (!tempList.contains(info)) {
                        tempList.add(info);
                        i++;
                    }
                }
                adapter.setList(tempList);
            } else {
                adapter.setList(list);
            }

        } else {
            Tools.getViewById(mRootView, R.id.card_rootview).setVisibility(View.GONE);
        }
    }

    class ItemAdapter extends CommonListAdapter<ImageInfo> {

        /**
         * The inherited mLayoutId is set to the thumbnail row layout.
         */
        public ItemAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            mLayoutId = R.layout.common_card_list_item_pic;
        }

        @Override
        public void getCommonView(ViewHolder holder, final ImageInfo item, int position) {
            final ImageView iv_thumb = holder.getView(R.id.iv_thumb);
            // The divider colour fills the cell until Glide draws the image.
            iv_thumb.setBackgroundResource(R.color.divider_color);

            ViewGroup.LayoutParams params = iv_thumb.getLayoutParams();
            // Each cell is fixed at 100dp high, converted to pixels for this screen.
            int dp2px = ScreenUtils.dp2px(mContext, 100);
            params.height = dp2px;
            iv_thumb.setLayoutParams(params);

            String url = item.getThumbSmall();
            Glide.with(mContext).load(url).into(iv_thumb);
            holder.getConvertView().setOnClickListener(v -> {
                int p = position;
                List<ImageInfo> list = new ArrayList<>();
                int count = getCount();
                int maxPos = 0;
                // The detail gets at most five items, starting from the tapped one. With count 20
                // and p 2 it gets items 2 to 6; with count 4 and p 1 it gets only items 1 to 3.
                if (p + 5 < count) {
                    maxPos = p + 5;
                } else {
                    maxPos = count;
                }
                for (int i = p; i < maxPos; i++) {
                    ImageInfo imageInfo = getItem(i);
                    list.add(imageInfo);
                }
                WallPaperUtils.openDetail(mContext, list);
            });
        }
    }
}
