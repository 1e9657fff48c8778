// Stand-in for the Bmob cloud SDK's BmobQuery (cn.bmob.v3): where-equal/less/greater conditions, and(),
// order, limit (default 10, at most 500, as the SDK), skip and keys, evaluated over the rows of the local
// store (BmobStore). The queried class comes from the listener's type argument, e.g. new FindListener<Note>(){}.
package cn.bmob.v3;

import cn.bmob.v3.datatype.BmobDate;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListener;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Runs the filtering, sorting and paging in Java over rows read from BmobStore's SQLite table, on
 * the calling thread, and only then posts the listener call to the main thread. The Bmob SDK
 * instead sends the query to its cloud service and does not block the caller. Every condition must
 * hold, and so must each query passed to and().
 */
public class BmobQuery<T> {
    private static final int EQ = 0, LT = 1, LTE = 2, GT = 3, GTE = 4;

    private final List<Object[]> conditions = new ArrayList<>(); // {key, op, JsonElement}
    private final List<BmobQuery<T>> ands = new ArrayList<>();
    private String order;
    private String keys;
    private int limit = 10;
    private int skip;

    public BmobQuery<T> addWhereEqualTo(String key, Object value) {
        return where(key, EQ, value);
    }

    public BmobQuery<T> addWhereLessThan(String key, Object value) {
        return where(key, LT, value);
    }

    public BmobQuery<T> addWhereLessThanOrEqualTo(String key, Object value) {
        return where(key, LTE, value);
    }

    public BmobQuery<T> addWhereGreaterThanOrEqualTo(String key, Object value) {
        return where(key, GTE, value);
    }

    private BmobQuery<T> where(String key, int op, Object value) {
        JsonElement v = value instanceof BmobDate ? new JsonPrimitive(((BmobDate) value).getDate())
                : BmobStore.toJsonValue(value);
        conditions.add(new Object[]{key, op, v});
        return this;
    }

    /** Every one of the queries must match too. */
    public BmobQuery<T> and(List<BmobQuery<T>> queries) {
        ands.addAll(queries);
        return this;
    }

    /** Comma-separated keys, "-" before a key for descending, e.g. "-updatedAt,createdAt". */
    public BmobQuery<T> order(String order) {
        this.order = order;
        return this;
    }

    public BmobQuery<T> setLimit(int limit) {
        this.limit = Math.min(limit, 500);
        return this;
    }

    public BmobQuery<T> setSkip(int skip) {
        this.skip = skip;
        return this;
    }

    /** Comma-separated keys to return (objectId, createdAt and updatedAt always come back). */
    public BmobQuery<T> addQueryKeys(String keys) {
        this.keys = keys;
        return this;
    }

    @SuppressWarnings("unchecked")
    public void findObjects(final FindListener<T> listener) {
        List<T> result = null;
        BmobException error = null;
        try {
            Class<T> cls = (Class<T>) BmobStore.typeArgument(listener);
            List<JsonObject> rows = match(BmobStore.tableName(cls));
            sort(rows);
            rows = rows.subList(Math.min(skip, rows.size()), Math.min(skip + Math.max(limit, 0), rows.size()));
            result = new ArrayList<>();
            for (JsonObject row : rows)
                result.add(BmobStore.fromJson(keys == null ? row : only(row), cls));
        } catch (Exception e) {
            error = BmobStore.wrap(e);
        }
        final List<T> list = result;
        final BmobException err = error;
        BmobStore.post(() -> listener.done(list, err));
    }

    public void count(Class<T> cls, final CountListener listener) {
        Integer result = null;
        BmobException error = null;
        try {
            result = match(BmobStore.tableName(cls)).size();
        } catch (Exception e) {
            error = BmobStore.wrap(e);
        }
        final Integer count = result;
        final BmobException err = error;
        BmobStore.post(() -> listener.done(count, err));
    }

    @SuppressWarnings("unchecked")
    public void getObject(String objectId, final QueryListener<T> listener) {
        T result = null;
        BmobException error = null;
        try {
            Class<T> cls = (Class<T>) BmobStore.typeArgument(listener);
            JsonObject row = BmobStore.get(BmobStore.tableName(cls), objectId);
            if (row == null)
                throw new BmobException(BmobStore.ERROR_NOT_FOUND, "Object not found for the objectId " + objectId);
            result = BmobStore.fromJson(keys == null ? row : only(row), cls);
        } catch (Exception e) {
            error = BmobStore.wrap(e);
        }
        final T object = result;
        final BmobException err = error;
        BmobStore.post(() -> listener.done(object, err));
    }

    private List<JsonObject> match(String table) throws BmobException {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : BmobStore.all(table)) {
            if (matches(row))
                rows.add(row);
        }
        return rows;
    }

    private boolean matches(JsonObject row) {
        for (Object[] c : conditions) {
            JsonElement have = row.get((String) c[0]);
            JsonElement want = (JsonElement) c[2];
            int op = (Integer) c[1];
            if (op == EQ) {
                if (!equal(have, want))
                    return false;
                continue;
            }
            if (have == null || have.isJsonNull())
                return false;
            int cmp = compare(have, want);
            if (op == LT && cmp >= 0 || op == LTE && cmp > 0 || op == GT && cmp <= 0 || op == GTE && cmp < 0)
                return false;
        }
        for (BmobQuery<T> q : ands) {
            if (!q.matches(row))
                return false;
        }
        return true;
    }

    private static boolean equal(JsonElement a, JsonElement b) {
        boolean aNull = a == null || a.isJsonNull(), bNull = b == null || b.isJsonNull();
        if (aNull || bNull)
            return aNull && bNull;
        if (isNumber(a) && isNumber(b))
            return a.getAsDouble() == b.getAsDouble();
        return a.equals(b);
    }

    /** Numbers by value, everything else by its string form; a missing value sorts first. */
    private static int compare(JsonElement a, JsonElement b) {
        boolean aNull = a == null || a.isJsonNull(), bNull = b == null || b.isJsonNull();
        if (aNull || bNull)
            return aNull == bNull ? 0 : aNull ? -1 : 1;
        if (isNumber(a) && isNumber(b))
            return Double.compare(a.getAsDouble(), b.getAsDouble());
        String sa = a.isJsonPrimitive() ? a.getAsString() : a.toString();
        String sb = b.isJsonPrimitive() ? b.getAsString() : b.toString();
        return sa.compareTo(sb);
    }

    private static boolean isNumber(JsonElement e) {
        return e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber();
    }

    private void sort(List<JsonObject> rows) {
        if (order == null || order.trim().isEmpty())
            return;
        final List<String> fields = Arrays.asList(order.split(","));
        Collections.sort(rows, (a, b) -> {
            for (String f : fields) {
                f = f.trim();
                boolean desc = f.startsWith("-");
                String key = desc ? f.substring(1) : f;
                int cmp = compare(a.get(key), b.get(key));
                if (cmp != 0)
                    return desc ? -cmp : cmp;
            }
            return 0;
        });
    }

    private JsonObject only(JsonObject row) {
        JsonObject o = new JsonObject();
        List<String> wanted = new ArrayList<>(Arrays.asList("objectId", "createdAt", "updatedAt"));
        for (String k : keys.split(","))
            wanted.add(k.trim());
        for (String k : wanted) {
            if (row.has(k))
                o.add(k, row.get(k));
        }
        return o;
    }
}
