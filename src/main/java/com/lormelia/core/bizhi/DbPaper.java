/*
 * Saves a wallpaper image record to the app database. It returns the library's result, or false
 * after logging any exception.
 */
package com.lormelia.core.bizhi;

import com.dravovo.mdroid.tools.L;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.bizhi.info.ImageDbnfo;

public class DbPaper {

    public static boolean save(ImageDbnfo info) {
        try {
            return CoreAppData.db.saveBindingId(info);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return false;
    }
}
