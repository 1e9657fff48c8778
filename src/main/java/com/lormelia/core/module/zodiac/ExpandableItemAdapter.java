/*
 * Group row entity for an expandable list whose children are ToolsInfo items; it holds a display
 * name and can be passed as a serializable extra.
 */
package com.lormelia.core.module.zodiac;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lormelia.core.model.ToolsInfo;

import java.io.Serializable;

public class ExpandableItemAdapter extends AbstractExpandableItem<ToolsInfo> implements MultiItemEntity, Serializable {

	/**
	 * 名称
	 */
	public String name;

	@Override
	public int getLevel() {
		return 0;
	}

	@Override
	public int getItemType() {
		return 0;
	}
}
