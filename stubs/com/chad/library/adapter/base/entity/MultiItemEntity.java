// Small replacement for BaseRecyclerViewAdapterHelper (com.chad.library, v2 API): an item that names its view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
