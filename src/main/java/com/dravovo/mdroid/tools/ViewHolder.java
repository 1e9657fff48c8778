/*
 * Adapter helper that inflates a row layout once, stores itself as the row view's tag, and on
 * reuse returns that same holder with the new position. Child views are looked up by id on first
 * use and cached in a SparseArray, and the chainable setters work through that cache.
 */
package com.dravovo.mdroid.tools;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 通用Adapter的ViewHolder，按id缓存子View
 */
public class ViewHolder {

    /**
     * Maps view id to child view; it is filled lazily by getView and lives as long as the row
     * view.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private int mPosition;

    public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        mPosition = position;
        // With attachToRoot false the adapter adds the row itself, while parent still supplies the
        // layout params.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get recognises a view it can reuse.
        mConvertView.setTag(this);
    }

    /**
     * convertView为空时新建，否则复用其中的ViewHolder
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A view with a foreign tag is treated like a new one. On reuse layoutId is not checked,
        // so convertView must come from the same layout.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Only the position changes; cached children stay valid because the row view is the same
        // object.
        holder.mPosition = position;
        return holder;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // A missing id stores null, so the next call searches again; the cast to T is
            // unchecked.
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        // Each typed setter assumes the id names a view of that type, else ClassCastException.
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        // Hidden views use GONE, which also frees their layout space, not INVISIBLE.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView tv = getView(viewId);
        tv.setTextColor(color);
        return this;
    }

    public ViewHolder setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
        return this;
    }

    public ViewHolder setChecked(int viewId, boolean checked) {
        CompoundButton cb = getView(viewId);
        cb.setChecked(checked);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
