/*
 * Binds ToolsInfo entries to cells showing a name and an icon, and routes taps by the entry's
 * type. Type 0 opens a web page with PageUtils.openWebZodiac, and type 1 passes the url string to
 * Tools.openActivity. Type 2 opens a web page only for one fixed url prefix, and type 100 parses
 * the url as an int for PageUtils.goToRemindLList. The icon is drawn one of three ways, chosen on
 * each bind: tinted and scaled, resized in dp, or the plain resource. setLayoutId, setChangeIcon
 * and the public mWidthHeight let callers set the layout and icon style before the list is shown.
 */
package com.lormelia.core.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.R;
import com.lormelia.core.model.ToolsInfo;
import com.lormelia.core.utils.PageUtils;

public class ToolsAdapter extends CommonListAdapter<ToolsInfo> {

    /**
     * The icon size is passed to dp2px in the resize branch and straight to zoomBitmap in the tint
     * branch. When it is 0, the non-tint path leaves the size alone.
     */
    public int mWidthHeight = 0;
    //是否重新调整图标颜色
    private boolean isChangeIcon = false;

    public ToolsAdapter(Context context) {
        super(context);
        this.mContext = context;
        this.mLayoutId = R.layout.common_card_list_item_tools;
    }

    public void setChangeIcon(boolean changeIcon) {
        isChangeIcon = changeIcon;
    }

    public void setLayoutId(int layoutId) {
        this.mLayoutId = layoutId;
    }

    @Override
    public void getCommonView(final ViewHolder holder, final ToolsInfo item, final int position) {
        holder.setText(R.id.tv_name, item.getName());
        holder.setImageResource(R.id.iv_icon, item.getIcon());
        holder.getConvertView().setOnClickListener(v -> {
            // Any other type, and type 2 with a url that lacks the expected prefix, does nothing
            // on tap.
            if (item.getType() == 0) {
                PageUtils.openWebZodiac(mContext, item.getName(), item.getUrl());
            } else if (item.getType() == 1) {
                Tools.openActivity(mContext, item.getUrl());
            } else if (item.getType() == 2 && item.getUrl().startsWith("http://yun.zhwnl.cn/history_day_new.html#/index?date=")) {
                String url = item.getUrl();
                PageUtils.openWebZodiac(mContext, item.getName(), url);
            } else if (item.getType() == 100) {
                //快速时间，本地
                PageUtils.goToRemindLList(mContext, Integer.parseInt(item.getUrl()));
            }
        });

        ImageView iv = (ImageView) holder.getView(R.id.iv_icon);
        // Tint mode decodes the icon, tints it with a fixed color and scales it to a mWidthHeight
        // square, replacing the resource set above.
        if (isChangeIcon) {
            Bitmap bt = BitmapUtils.bitmapFromResource(mContext.getResources(), item.getIcon(), 0, 0);
            Bitmap conversionBitmap = BitmapUtils.tintBitmap(bt, Color.parseColor("#2f2f2f"));
            iv.setImageBitmap(BitmapUtils.zoomBitmap(conversionBitmap, mWidthHeight, mWidthHeight));
        } else if (mWidthHeight > 0) {
            ViewGroup.LayoutParams p = iv.getLayoutParams();
            // Width and height take the same converted value, so the icon is square.
            p.width = p.height = ScreenUtils.dp2px(mContext, mWidthHeight);
            iv.setLayoutParams(p);
        } else {
            // Setting the plain resource again replaces any bitmap this ImageView held before.
            iv.setImageResource(item.getIcon());
        }
    }

}
