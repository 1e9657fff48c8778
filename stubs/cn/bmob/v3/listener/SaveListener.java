// Stand-in for the Bmob cloud SDK's SaveListener (cn.bmob.v3): result callback, run on the main thread.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class SaveListener<T> {
    public abstract void done(T result, BmobException e);
}
