// Stand-in for the Bmob cloud SDK's CountListener (cn.bmob.v3): result callback, run on the main thread.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class CountListener {
    public abstract void done(Integer count, BmobException e);
}
