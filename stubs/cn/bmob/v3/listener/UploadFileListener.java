// Stand-in for the Bmob cloud SDK's UploadFileListener (cn.bmob.v3): file upload callback, run on the main thread.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class UploadFileListener {
    public abstract void done(BmobException e);

    public void onProgress(Integer value) {
    }
}
