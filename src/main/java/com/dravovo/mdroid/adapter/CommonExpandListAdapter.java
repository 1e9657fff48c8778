/*
 * Abstract base adapter for expandable lists that keeps the group items and inflates or reuses
 * rows through ViewHolder. The framework calls getGroupView and getChildView, which fetch a holder
 * for the layout id the subclass set, pass it with the group item to the abstract binding
 * callbacks and return the holder's root view. Subclasses must set both layout ids before the list
 * is shown and still implement getChild and getChildrenCount, since children are not stored here.
 */
package com.dravovo.mdroid.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.dravovo.mdroid.tools.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用二级列表Adapter：子类设置 mLayoutGroupId/mLayoutChildId，并实现 getChild/getChildrenCount
 */
public abstract class CommonExpandListAdapter<T> extends BaseExpandableListAdapter {

    protected Context mContext;
    /**
     * Starts empty, so group count is zero before setList.
     */
    protected List<T> mList = new ArrayList<>();
    protected int mLayoutGroupId;
    protected int mLayoutChildId;

    public CommonExpandListAdapter(Context context) {
        this.mContext = context;
    }

    public abstract void getCommonGroupView(ViewHolder holder, T group, boolean isExpanded, int groupPosition);

    public abstract void getCommonChildView(ViewHolder holder, T group, boolean isLastChild, int groupPosition, int childPosition);

    public void setList(List<T> list) {
        // Null becomes a new empty list; a non-null list is kept by reference, so later changes to
        // it show only after another setList or notifyDataSetChanged.
        this.mList = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group rows use mLayoutGroupId; a zero id before the subclass sets it gives ViewHolder no
        // valid layout.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutGroupId, groupPosition);
        getCommonGroupView(holder, getGroup(groupPosition), isExpanded, groupPosition);
        return holder.getConvertView();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutChildId, childPosition);
        // The child callback receives the parent group item; the subclass reads the child out of
        // it by childPosition.
        getCommonChildView(holder, getGroup(groupPosition), isLastChild, groupPosition, childPosition);
        return holder.getConvertView();
    }
}
