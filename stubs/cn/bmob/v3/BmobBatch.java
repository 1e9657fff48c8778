// Stand-in for the Bmob cloud SDK's BmobBatch (cn.bmob.v3): inserts, updates and deletes applied to the
// local store (BmobStore) in one transaction, one BatchResult per object in the order they were added.
package cn.bmob.v3;

import cn.bmob.v3.datatype.BatchResult;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the Bmob SDK, which sends a batch to its server and takes at most 50 objects per batch,
 * this stub accepts any number of objects and applies them all to BmobStore.
 */
public class BmobBatch {
    private static final int INSERT = 0, UPDATE = 1, DELETE = 2;
    private final List<Object[]> ops = new ArrayList<>(); // {op, BmobObject}

    public BmobBatch insertBatch(List<BmobObject> objects) {
        return add(INSERT, objects);
    }

    public BmobBatch updateBatch(List<BmobObject> objects) {
        return add(UPDATE, objects);
    }

    public BmobBatch deleteBatch(List<BmobObject> objects) {
        return add(DELETE, objects);
    }

    private BmobBatch add(int op, List<BmobObject> objects) {
        for (BmobObject o : objects)
            ops.add(new Object[]{op, o});
        return this;
    }

    public void doBatch(final QueryListListener<BatchResult> listener) {
        List<BatchResult> results = new ArrayList<>();
        BmobException error = null;
        try {
            BmobStore.begin();
            boolean applied = false;
            try {
                for (Object[] op : ops) {
                    BmobObject o = (BmobObject) op[1];
                    boolean ok = true;
                    try {
                        if ((Integer) op[0] == INSERT)
                            BmobStore.insert(o);
                        else if ((Integer) op[0] == UPDATE)
                            BmobStore.update(o, o.getObjectId());
                        else
                            BmobStore.delete(o.getTableName(), o.getObjectId());
                    } catch (BmobException e) {
                        ok = false;
                    }
                    results.add(new BatchResult(ok, ok ? o.getObjectId() : null));
                }
                applied = true;
            } finally {
                BmobStore.end(applied);
            }
        } catch (Exception e) {
            error = BmobStore.wrap(e);
            results = null;
        }
        final List<BatchResult> list = results;
        final BmobException err = error;
        BmobStore.post(() -> listener.done(list, err));
    }
}
