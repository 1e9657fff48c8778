package com.dravovo.mdroid.widget.photopick;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Result of PickUtil.pick: the picked image paths, under the intent extra
 * "extra_camerasdk_parameter".
 */
public class CameraSdkParameterInfo implements Serializable {

    public static final String EXTRA_PARAMETER = "extra_camerasdk_parameter";

    /** bitmaps kept by the picker between screens; callers clear it after use */
    public static List<Bitmap> bitmap_list = new ArrayList<>();

    private ArrayList<String> image_list = new ArrayList<>();

    public ArrayList<String> getImage_list() {
        return image_list;
    }

    void setImage_list(ArrayList<String> list) {
        this.image_list = list;
    }
}
