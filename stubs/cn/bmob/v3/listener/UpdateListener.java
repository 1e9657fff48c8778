// Stand-in for the Bmob cloud SDK's UpdateListener (cn.bmob.v3): result callback, run on the main thread.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class UpdateListener {
    public abstract void done(BmobException e);
}
