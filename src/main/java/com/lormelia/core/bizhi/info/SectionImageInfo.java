/*
 * A grouped-list entry carrying an ImageInfo; this constructor only builds rows from a header flag
 * and a header text.
 */
package com.lormelia.core.bizhi.info;

import com.chad.library.adapter.base.entity.SectionEntity;

public class SectionImageInfo extends SectionEntity<ImageInfo> {
    public SectionImageInfo(boolean isHeader, String header) {
        super(isHeader, header);
    }
}
