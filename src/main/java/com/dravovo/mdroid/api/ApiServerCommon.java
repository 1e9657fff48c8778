/*
 * Thin wrappers over Bmob file storage that turn the library's listeners into ApiDataCallback
 * results. upload sends a file in blocks and reports its remote URL on success; deleteFile removes
 * a previously uploaded file by URL and reports success or the library's error.
 */
package com.dravovo.mdroid.api;

import android.content.Context;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;
import cn.bmob.v3.listener.UploadFileListener;

import com.dravovo.mdroid.tools.ApiDataCallback;

import java.io.File;

/**
 * 云端文件
 */
public class ApiServerCommon {

    /**
     * 上传文件，成功返回文件地址
     */
    public static void upload(Context mContext, File file, final ApiDataCallback<String> back) {
        // Final so the listener can read the URL from this same object once the upload finishes.
        final BmobFile bmobFile = new BmobFile(file);
        bmobFile.uploadblock(new UploadFileListener() {
            @Override
            public void done(BmobException e) {
                if (e == null) {
                    back.onSuccess(bmobFile.getFileUrl());
                } else {
                    // The library's error code is passed through; the message gets a display
                    // prefix.
                    back.onError(e.getErrorCode(), "上传失败：" + e.getMessage());
                }
            }
        });
    }

    /**
     * 删除已上传的文件，back 可为 null
     */
    public static void deleteFile(Context mContext, String url, final ApiDataCallback<Boolean> back) {
        // A null or empty URL returns without calling back, so a caller waiting on back gets no
        // result at all.
        if (url == null || url.equals("")) {
            return;
        }
        BmobFile bmobFile = new BmobFile();
        bmobFile.setUrl(url);
        bmobFile.delete(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                // With a null back the delete runs without reporting anything.
                if (back == null) return;
                if (e == null) {
                    back.onSuccess(true);
                } else {
                    back.onError(e.getErrorCode(), e.getMessage());
                }
            }
        });
    }
}
