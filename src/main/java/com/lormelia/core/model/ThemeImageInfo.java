/*
 * Theme image entry with a name, a URL and a selection flag. getResId maps the name to a resource
 * id by scanning the list returned by WorkConstants.getThemeImage.
 */
package com.lormelia.core.model;

import android.content.Context;

import com.dravovo.mdroid.model.MenuParamInfo;
import com.lormelia.core.WorkConstants;

import java.io.Serializable;
import java.util.List;

/**
 * 主题图片
 */
public class ThemeImageInfo implements Serializable {
    public String name;
    public String url;
    private boolean selected = false;

    /**
     * Returns the value of the first list entry whose name equals this name, cast to Integer. It
     * returns 0 when name is null or empty, or when no entry matches.
     */
    public int getResId(Context mContext) {
        List<MenuParamInfo> themeImage = WorkConstants.getThemeImage(mContext);
        int res = 0;
        if (name != null && !name.equals("")) {
            MenuParamInfo info = null;
            for (MenuParamInfo p : themeImage) {
                if (name.equals(p.getName())) {
                    info = p;
                    break;
                }
            }
            if (info != null)
                res = (Integer) info.getValue();
        }
        return res;
    }
}
