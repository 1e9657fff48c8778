/*
 * File helpers: read a whole text asset into a string, test whether a path exists, and make sure a
 * directory tree exists.
 */
package com.dravovo.mdroid.tools;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 读取assets下的文本文件，失败返回""
     */
    public static String getFileStringFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            // Collects all chunks in memory and decodes once as UTF-8 at the end, so a multi-byte
            // character split across two reads stays intact.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            L.e(e.getMessage());
            return "";
        }
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean makeDir(String dirPath) {
        File dir = new File(dirPath);
        // True when the directory already existed or mkdirs created it. An existing regular file
        // at that path also gives true.
        return dir.exists() || dir.mkdirs();
    }
}
