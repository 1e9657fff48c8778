/*
 * Builds a header row for a group, titled with the category name and keeping the whole
 * ImageTypeInfo for later lookup.
 */
package com.lormelia.core.bizhi.info;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * 专题分组：头部带分类信息，其余项为图片
 */
public class SectionTopicInfo extends SectionEntity<ImageInfo> {
    private ImageTypeInfo info;

    public SectionTopicInfo(ImageTypeInfo info) {
        // info.getName() runs before the field is assigned, so a null info throws here.
        super(true, info.getName());
        this.info = info;
    }

    public ImageTypeInfo getInfo() {
        return info;
    }
}
