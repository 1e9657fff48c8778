/*
 * Static launchers that start PhotoPickActivity in one of its three modes. Pick and crop deliver
 * their results to the calling activity's onActivityResult under REQUEST_PICK and REQUEST_CROP.
 */
package com.dravovo.mdroid.widget.photopick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Image pick (result: requestCode 200, a CameraSdkParameterInfo under
 * "extra_camerasdk_parameter"), square crop (result: requestCode 400, a Bitmap under "data") and
 * a full-screen preview.
 */
public class PickUtil {

    /**
     * Request codes the caller matches in onActivityResult.
     */
    public static final int REQUEST_PICK = 200;
    public static final int REQUEST_CROP = 400;

    public static void pick(Activity aty) {
        Intent intent = new Intent(aty, PhotoPickActivity.class);
        intent.putExtra(PhotoPickActivity.EXTRA_MODE, PhotoPickActivity.MODE_PICK);
        aty.startActivityForResult(intent, REQUEST_PICK);
    }

    /**
     * outputSize is the side of the returned square in pixels; the activity clamps it to 1..500
     * and defaults it to 200.
     */
    public static void openSysCropCut(Activity aty, String imagePath, int outputSize) {
        Intent intent = new Intent(aty, PhotoPickActivity.class);
        intent.putExtra(PhotoPickActivity.EXTRA_MODE, PhotoPickActivity.MODE_CROP);
        intent.putExtra(PhotoPickActivity.EXTRA_PATH, imagePath);
        intent.putExtra(PhotoPickActivity.EXTRA_SIZE, outputSize);
        aty.startActivityForResult(intent, REQUEST_CROP);
    }

    public static void openImagePreview(Context ctx, List<String> urls, int position) {
        Intent intent = new Intent(ctx, PhotoPickActivity.class);
        intent.putExtra(PhotoPickActivity.EXTRA_MODE, PhotoPickActivity.MODE_PREVIEW);
        // Copied into an ArrayList because the string-list extra requires one.
        intent.putStringArrayListExtra(PhotoPickActivity.EXTRA_URLS, new ArrayList<>(urls));
        intent.putExtra(PhotoPickActivity.EXTRA_POSITION, position);
        // Starting an activity from a context that is not an activity requires a new task.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }
}
