/*
 * A fragment shows a three-column grid of movies whose source depends on the type argument: 0
 * shows the list from ApiMovie.getMoveing through MovieAdapter, and any other value shows upcoming
 * films from getMovieCommingNew through MovieAdapter2. The lifecycle splits the setup: onCreate
 * reads the type, onCreateView builds the grid and empty view, and onActivityCreated sets the
 * context, picks the adapter, reads the city id and starts the first refresh. Each load either
 * replaces the adapter data or shows the empty view, which retries when tapped. Tapping a card
 * opens MovieDetailActivity with the movie id and city id.
 */
package com.lormelia.core.module.movie;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RecycleViewSpaceItemDecoration;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.StarLevelView;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiMovie;

import java.util.List;

public class MovieFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Context mContext;
    private RecyclerView mRecyclerVeiw;
    /**
     * Exactly one of the two adapters is created, chosen by mType; getData uses the same test, so
     * the other field stays null.
     */
    private MovieAdapter mAdapter;
    private MovieAdapter2 mAdapter2;
    private LinearLayoutManager layoutManager;
    private int mType = 0;

    private int page = 0;
    /**
     * Read from ApiMovie.getLbsCityID before the first load and put into every card's click Bundle
     * as "cityId".
     */
    private int cityId = 0;
    private View mEmptyView;
    private View mView;

    /**
     * Keeps the type in the arguments Bundle so onCreate can read it back, including after the
     * fragment is re-created.
     */
    public static MovieFragment newInstance(int type) {
        MovieFragment fragment = new MovieFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getArguments() is null when the fragment was not built through newInstance, so this line
        // expects that path.
        mType = args.getInt("type");

    }

    @Override
    public View onCreateView(LayoutInflater inflater
            , ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.mdroid_common_recyclerview, null);
        mSwipeRefreshLayout = Tools.getViewById(mView, R.id.swipeLayout);
        mRecyclerVeiw = Tools.getViewById(mView, R.id.rv_list);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        mRecyclerVeiw.setLayoutManager(layoutManager);
        // The decoration is told the same column count, 3, as the grid so it can space the columns
        // evenly.
        RecycleViewSpaceItemDecoration decoration = new RecycleViewSpaceItemDecoration(3, 10);
        mRecyclerVeiw.addItemDecoration(decoration);
        // Inflated with the RecyclerView's parent only for layout params and not attached; the
        // adapter shows it in place of rows when it is set as the empty view.
        mEmptyView = getLayoutInflater().inflate(R.layout.common_layout_empty, (ViewGroup) mRecyclerVeiw.getParent(), false);
        // Tapping the empty view runs a full refresh, which is the retry path after an error or an
        // empty result.
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(this);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mContext is assigned here, so the adapters' image loads and the API calls in getData
        // come after this point.
        mContext = getActivity();
        if (mType == 0) {
            mAdapter = new MovieAdapter();
            mRecyclerVeiw.setAdapter(mAdapter);
        } else {
            mAdapter2 = new MovieAdapter2();
            mRecyclerVeiw.setAdapter(mAdapter2);
        }
        // Read before onRefresh so cards bound from the first load already carry the city id.
        cityId = ApiMovie.getLbsCityID(mContext);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        page = 0;
        // Turning the spinner on by code covers refreshes that do not come from a swipe, such as
        // the first load and a tap on the empty view.
        mSwipeRefreshLayout.setRefreshing(true);
        getData();
    }

    private void getData() {
        if (mType == 0) {
            ApiMovie.getMoveing(mContext, 0, new ApiDataCallback<List<MovieInfo>>() {
                @Override
                public void onSuccess(List<MovieInfo> t) {
                    // A null or empty list sets the empty view instead of new data; existing items
                    // are not cleared here.
                    if (t != null && t.size() > 0) {
                        mAdapter.setNewData(t);
                    } else {
                        mAdapter.setEmptyView(mEmptyView);
                    }
                    // Every path, success or error, stops the spinner and closes any load-more
                    // state.
                    mSwipeRefreshLayout.setRefreshing(false);
                    mAdapter.loadMoreComplete();
                }

                @Override
                public void onError(int requestCode, String errorMsg) {
                    // On error the message is not shown; the empty view, which retries on tap, is
                    // the only feedback.
                    mAdapter.setEmptyView(mEmptyView);
                    mSwipeRefreshLayout.setRefreshing(false);
                    mAdapter.loadMoreComplete();
                }
            });
        } else {
            ApiMovie.getMovieCommingNew(mContext, new ApiDataCallback<List<MovieCommingInfo>>() {
                @Override
                public void onSuccess(List<MovieCommingInfo> t) {
                    if (t != null && t.size() > 0) {
                        mAdapter2.setNewData(t);
                    } else {
                        mAdapter2.setEmptyView(mEmptyView);
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    mAdapter2.loadMoreComplete();
                }

                @Override
                public void onError(int requestCode, String errorMsg) {
                    mAdapter2.setEmptyView(mEmptyView);
                    mSwipeRefreshLayout.setRefreshing(false);
                    mAdapter2.loadMoreComplete();
                }
            });
        }
    }

    //    0 mAdapter 1 mAdapter2
    class MovieAdapter extends BaseQuickAdapter<MovieInfo, BaseViewHolder> {

        public MovieAdapter() {
            super(R.layout.common_list_item_movie);
        }

        @Override
        protected void convert(BaseViewHolder helper, final MovieInfo item) {
            ImageView iv_img = helper.getView(R.id.iv_img);
            Glide.with(mContext).load(item.getImg())
                    .placeholder(R.drawable.background_img)
                    .into(iv_img);
            helper.setText(R.id.title, item.gettCn());
            StarLevelView slv_score = helper.getView(R.id.slv_score);
            // Negative ratings are clamped to 0, and the star level is half the score, truncated:
            // 8.4 gives level 4 and the text "8.4", while -1 gives level 0 and "0.0".
            double score = item.getR();
            if (score < 0) {
                score = 0;
            }
            slv_score.setLevel((int) (score / 2));
            helper.setText(R.id.tv_score, "" + score);
            //点击卡片
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle data = new Bundle();
                    data.putInt("id", item.getId());
                    data.putInt("cityId", cityId);
                    Tools.openActivity(mContext, MovieDetailActivity.class, data);
                }
            });
        }
    }

    //    0 mAdapter 1 mAdapter2
    class MovieAdapter2 extends BaseQuickAdapter<MovieCommingInfo, BaseViewHolder> {

        public MovieAdapter2() {
            super(R.layout.common_list_item_movie);
        }

        @Override
        protected void convert(BaseViewHolder helper, final MovieCommingInfo item) {
            ImageView iv_img = helper.getView(R.id.iv_img);
            Glide.with(mContext).load(item.getImage())
                    .placeholder(R.drawable.background_img)
                    .into(iv_img);
            helper.setText(R.id.title, item.getTitle());
            // The shared card layout hides its star view for upcoming films and reuses tv_score
            // for the release date.
            helper.setGone(R.id.slv_score, false);
            // The word 上映 is removed from the date and put back once as a prefix, so it does not
            // appear twice.
            helper.setText(R.id.tv_score, "上映:" + item.getReleaseDate()
                    .replace("上映", ""));
            //点击卡片
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle data = new Bundle();
                    data.putInt("id", item.getId());
                    data.putInt("cityId", cityId);
                    Tools.openActivity(mContext, MovieDetailActivity.class, data);
                }
            });
        }
    }
}
