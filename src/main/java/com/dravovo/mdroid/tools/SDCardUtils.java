/*
 * Copies a bundled asset to a file path and creates any missing parent directories.
 */
package com.dravovo.mdroid.tools;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 存储相关
 */
public class SDCardUtils {

    /**
     * 复制assets文件到destPath，isCover为false且目标已存在时不复制
     */
    public static void copyFromAssetsToSdcard(Context context, boolean isCover, String assetPath, String destPath) {
        File dest = new File(destPath);
        if (!isCover && dest.exists()) {
            return;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        boolean opened = false;
        // The asset is opened before the output file, so a missing asset leaves an existing
        // destination untouched.
        try (InputStream in = context.getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(dest)) {
            // Set only after both streams are open, so only a copy that fails partway deletes its
            // partial file.
            opened = true;
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            if (opened) {
                dest.delete();
            }
            L.e(e.getMessage());
        }
    }
}
