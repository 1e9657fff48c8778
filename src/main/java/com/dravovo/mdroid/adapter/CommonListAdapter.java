/*
 * Abstract base adapter for single-level lists: it holds the items, counts and returns them by
 * position, and in getView obtains a ViewHolder for the subclass's mLayoutId and hands it with the
 * item to getCommonView. setList accepts a list or an array and refreshes the view, and an
 * optional click listener is stored for subclasses to invoke.
 */
package com.dravovo.mdroid.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dravovo.mdroid.tools.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 通用列表Adapter：子类在构造方法里设置 mLayoutId（和 mList），在 getCommonView 里绑定数据
 */
public abstract class CommonListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mList = new ArrayList<>();
    /**
     * Only stored here; subclasses decide when to call it.
     */
    protected OnAdapterItemClickListener CallBackClickListener;

    public interface OnAdapterItemClickListener {
        void onItemClick(int position, Object item);
    }

    public CommonListAdapter(Context context) {
        this.mContext = context;
    }

    public abstract void getCommonView(ViewHolder holder, T item, int position);

    public void setList(List<T> list) {
        // Null becomes an empty list; a non-null list is kept by reference.
        this.mList = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public void setList(T[] array) {
        // Copying into a new ArrayList keeps remove working, since Arrays.asList alone returns a
        // fixed-size list.
        setList(array == null ? null : new ArrayList<>(Arrays.asList(array)));
    }

    public List<T> getList() {
        return mList;
    }

    public void remove(T item) {
        // Removes the first element equal to item; when none matches nothing changes, but the view
        // is still refreshed.
        mList.remove(item);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnAdapterItemClickListener listener) {
        this.CallBackClickListener = listener;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId, position);
        getCommonView(holder, getItem(position), position);
        return holder.getConvertView();
    }
}
