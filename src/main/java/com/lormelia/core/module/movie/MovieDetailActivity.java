/*
 * A movie detail screen takes a movie id and city id, either from a serialized MovieInfo extra or
 * from two int extras, and asks ApiMovie for the detail. On success initData fills the text
 * fields, the star rating, the poster and a horizontal strip of stage photos. The share button
 * captures the whole ScrollView as a bitmap, saves it to the cache and passes the file path to
 * mShare.
 */
package com.lormelia.core.module.movie;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.ScreenShot;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.views.StarLevelView;
import com.dravovo.mdroid.widget.photopick.PickUtil;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiMovie;
import com.lormelia.core.ui.BaseActivity;

import java.util.List;

public class MovieDetailActivity extends BaseActivity {
    /**
     * Set only when the intent carries the serialized "info" extra; otherwise it stays null.
     */
    private MovieInfo info;
    private ImageView iv_movie;
    private TextView tv_title, tv_date, tv_area, tv_score, tv_actors, tv_type,
            tv_director, tv_story, tv_mins;
    private RecyclerView recycler_view;
    private StarLevelView slv_score;
    private int movieId;
    private int cityId;

    @Override
    protected int getLayoutId() {
        return R.layout.common_movie_activity;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("电影详情");
        initShare();
        iv_movie = getViewById(R.id.iv_movie);
        recycler_view = getViewById(R.id.recycler_view);
        tv_title = getViewById(R.id.tv_title);
        tv_date = getViewById(R.id.tv_date);
        tv_area = getViewById(R.id.tv_area);
        tv_actors = getViewById(R.id.tv_actors);

        tv_director = getViewById(R.id.tv_director);
        tv_type = getViewById(R.id.tv_type);
        tv_mins = getViewById(R.id.tv_mins);
        tv_story = getViewById(R.id.tv_story);
        slv_score = getViewById(R.id.slv_score);
        tv_score = getViewById(R.id.tv_score);
        // The "info" extra takes precedence; without it, the "id" and "cityId" int extras are
        // read, with 0 as the default for each.
        if (getIntent().hasExtra("info")) {
            info = (MovieInfo) getIntent().getSerializableExtra("info");
            movieId = info.getId();
            cityId = info.getLocationId();
        }else{
            movieId = getIntent().getIntExtra("id",0);
            cityId = getIntent().getIntExtra("cityId",0);
        }
        // A missing or non-positive id on either side skips the request, leaving the layout
        // unfilled.
        if (movieId<=0 || cityId <=0){
            return;
        }
        getData();
    }

    private void initShare() {
        showRightButton(R.drawable.ic_fun_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(v);
            }
        });
    }

    private void getData() {
        // Results come back through the callback; success fills the views, and an error only shows
        // its message as a short toast.
        ApiMovie.getMovieDetail(movieId, cityId, new ApiDataCallback<MovieDetailInfo>() {
            @Override
            public void onSuccess(MovieDetailInfo t) {
                initData(t);
            }

            @Override
            public void onError(int requestCode, String errorMsg) {
                Toast.makeText(MovieDetailActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initData(MovieDetailInfo mInfo) {
        // One try block wraps every step, so the first exception (for example a release date
        // shorter than 8 characters or a null director) stops the remaining fields and the image
        // strip from being filled.
        try {
            tv_title.setText(mInfo.getName());
            tv_mins.setText(mInfo.getMins());
            tv_area.setText(mInfo.getReleaseArea());
            // Expects a compact yyyyMMdd string: "20180315" becomes "2018-03-15".
            String releaseDate = mInfo.getReleaseDate().substring(0, 4) + "-" +
                    mInfo.getReleaseDate().substring(4, 6) + "-" +
                    mInfo.getReleaseDate().substring(6, 8);
            tv_date.setText(releaseDate);

            tv_story.setText(mInfo.getStory());
            tv_director.setText(mInfo.getDirector().getName());
            // Strips square brackets from the string form of getType(), so a form such as [A, B]
            // is shown as A, B.
            tv_type.setText(mInfo.getType().toString().replace("[", "").replace("]", ""));
            double score = mInfo.getOverallRating();
            if (score < 0) {
                score = 0;
            }
            // Negative ratings are clamped to 0 first; the star level is half the score,
            // truncated, so 7.6 gives level 3 while the text shows 7.6.
            slv_score.setLevel((int) (score / 2));
            tv_score.setText("" + score);
            String actorStr = "";
            // Each actor name is followed by one space, so the text ends with a trailing space.
            for (MovieDetailInfo.ActorsInfo actors : mInfo.getActors()) {
                actorStr += actors.getName() + " ";
            }
            tv_actors.setText(actorStr);
            Glide.with(mContext).load(mInfo.getImg()).into(iv_movie);
            //影剧照
            initImage(mInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initImage(MovieDetailInfo mInfo) {
        // A fresh adapter and horizontal layout manager are installed each time data arrives;
        // setNewData shows the stage image URLs.
        List<String> images = mInfo.getStageImg();
        HorizontalAdapter horizontalAdapter = new HorizontalAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext
                , LinearLayoutManager.HORIZONTAL, false);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setAdapter(horizontalAdapter);
        horizontalAdapter.setNewData(images);
    }

    private void share(final View v) {
        // The loading dialog goes up before the screenshot and file save run, since createImage is
        // evaluated as an argument to mShare inside the same block.
        runOnUiThread(() -> {
            showLoadingDialog("");
            mShare(v, "电影分享", createImage());
        });
    }

    private String createImage() {
        // Captures the full ScrollView content rather than only the visible part, then returns the
        // path of the saved cache file that mShare receives.
        Bitmap bitmap = ScreenShot.getSrollViewBitmap(MovieDetailActivity.this,
                (ScrollView) getViewById(R.id.mScrollView));
        String path = BitmapUtils.saveAsBitmapToCache(MovieDetailActivity.this, bitmap);
        return path;
    }

    class HorizontalAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public HorizontalAdapter() {
            super(R.layout.common_card_list_item_movie);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final String item) {
            // The shared card layout's title and score area are hidden, leaving only the image.
            helper.setVisible(R.id.title, false);
            helper.setVisible(R.id.layout_score, false);
            ImageView iv_img = helper.getView(R.id.iv_img);
            // Glide is asked to decode at 100 x 150 dp converted to pixels, which keeps each
            // thumbnail's memory small.
            int width = ScreenUtils.dp2px(mContext, 100);
            int height = ScreenUtils.dp2px(mContext, 150);
            Glide.with(mContext).load(item).override(width, height).into(iv_img);
            /**
             * 点击图片
             */
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = helper.getPosition();
                    // The preview gets the adapter's whole URL list and the tapped index, so the
                    // user can swipe through all stage photos from that point.
                    PickUtil.openImagePreview(mContext, mData, pos);
                }
            });
        }
    }
}
