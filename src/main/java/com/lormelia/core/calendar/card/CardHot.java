/*
 * Shows a hot tools card whose title opens ZodiacActivity in tools mode and whose two fixed items
 * open web pages through PageUtils.openWebZodiac. All of this wiring happens in initView when the
 * card is built. CardToolsAdapter binds a name and an icon for each ToolsInfo, and on a tap opens
 * a web page or an activity depending on the item's type. GlideRoundTransform copies a bitmap into
 * one of the same size with its corners rounded to a radius fixed at construction.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyGridView;
import com.lormelia.core.R;
import com.lormelia.core.model.ToolsInfo;
import com.lormelia.core.module.zodiac.ZodiacActivity;
import com.lormelia.core.utils.PageUtils;

import java.security.MessageDigest;

public class CardHot extends FrameLayout {

    private Context mContext;
    private View mRootView;

    private MyGridView gview;

    private CardToolsAdapter adapter;

    public CardHot(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardHot(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_hot_tools, null);
        addView(mRootView);

        gview = Tools.getViewById(mRootView, R.id.gview);

        View title = mRootView.findViewById(R.id.layout_title);

        title.setOnClickListener( view ->{
            Bundle bundle = new Bundle();
            // Tells ZodiacActivity to open in its tools mode.
            bundle.putBoolean("isTools", true);
            Tools.openActivity(mContext, ZodiacActivity.class, bundle);
        });

        mRootView.findViewById(R.id.item_bazi).setOnClickListener( view -> {
            // Each fixed item passes a display title and a fixed web address to the shared web
            // page opener.
            PageUtils.openWebZodiac(mContext, "八字精批" ,"https://cs.tianxiang.com/bazijingpi/?spread=zhrl&theme=9");
        });

        mRootView.findViewById(R.id.item_diandeng).setOnClickListener( view -> {
            PageUtils.openWebZodiac(mContext, "点灯祈福" , "https://cs.tianxiang.com/ddqf/?spread=zhrl&theme=1");
        });
    }

    class GlideRoundTransform extends BitmapTransformation {
        private float radius = 0f;

        public GlideRoundTransform(Context context) {
            // A radius of 0 draws square corners, so the output is a plain copy of the source.
            this(context, 0);
        }

        public GlideRoundTransform(Context context, int dp) {
            // The radius is converted from dp to pixels once, using the given context.
            radius = ScreenUtils.dp2px(context, dp);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // outWidth and outHeight are not used; the result always matches the source size.
            return roundCrop(pool, toTransform);
        }

        private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
            if (source == null) return null;

            // 新建一个带圆角的图片
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }

            // 画笔
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // With CLAMP tiling the shader paints the source pixels at the same coordinates, so
            // drawing a rounded rectangle over the full bounds copies the image with its corners
            // cut to the radius.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return result;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
        }
    }

    class CardToolsAdapter extends CommonListAdapter<ToolsInfo> {

        public CardToolsAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            mLayoutId = R.layout.common_card_list_item_tools;
        }

        @Override
        public void getCommonView(ViewHolder holder, final ToolsInfo item, int position) {
            holder.setText(R.id.tv_name, item.getName());
            ImageView ivIcon = (ImageView) holder.getView(R.id.iv_icon);
            // The same icon serves as the image, the placeholder and the error image, so the row
            // shows it in every load state; dontAnimate turns off the fade-in.
            Glide.with(mContext)
                    .load(item.getIcon())
                    .dontAnimate()
                    .placeholder(item.getIcon())
                    .error(item.getIcon())
                    .into(ivIcon);

            holder.getConvertView().setOnClickListener( view -> {
                // Type 0 opens the URL as a web page titled with the item name, and type 1 passes
                // the URL to Tools.openActivity as an activity target; taps on any other type do
                // nothing.
                if (item.getType() == 0) {
                    PageUtils.openWebZodiac(mContext, item.getName(), item.getUrl());
                } else if (item.getType() == 1) {
                    Tools.openActivity(mContext, item.getUrl());
                }
            });
        }
    }
}
