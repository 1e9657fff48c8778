// Stand-in for the Bmob cloud SDK's BmobObject (cn.bmob.v3): a row of the table named after the subclass,
// saved, updated and deleted in the local store (BmobStore); callbacks arrive on the main thread.
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import java.io.Serializable;

public class BmobObject implements Serializable {
    private String objectId;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    String getTableName() {
        return BmobStore.tableName(getClass());
    }

    /** Creates a new row; the listener gets the new objectId, which is also set on this object. */
    public void save(final SaveListener<String> listener) {
        BmobException error = null;
        try {
            BmobStore.insert(this);
        } catch (Exception e) {
            error = BmobStore.wrap(e);
        }
        final BmobException err = error;
        final String id = err == null ? objectId : null;
        if (listener != null)
            BmobStore.post(() -> listener.done(id, err));
    }

    public void update(UpdateListener listener) {
        update(objectId, listener);
    }

    /** Writes the non-null fields of this object over the stored row objectId. */
    public void update(String objectId, final UpdateListener listener) {
        BmobException error = null;
        try {
            BmobStore.update(this, objectId);
        } catch (Exception e) {
            error = BmobStore.wrap(e);
        }
        done(listener, error);
    }

    public void delete(UpdateListener listener) {
        delete(objectId, listener);
    }

    public void delete(String objectId, final UpdateListener listener) {
        BmobException error = null;
        try {
            BmobStore.delete(getTableName(), objectId);
        } catch (Exception e) {
            error = BmobStore.wrap(e);
        }
        done(listener, error);
    }

    static void done(final UpdateListener listener, final BmobException error) {
        if (listener != null)
            BmobStore.post(() -> listener.done(error));
    }
}
