// Part of the stand-in for the Bmob cloud SDK (cn.bmob.v3): the local "cloud". Every object is one row
// (table name, objectId, Gson JSON) in a SQLite database under the app's files dir, so data outlives the
// process; queries are evaluated in Java over the rows. Callbacks go to the main thread as the SDK does.
package cn.bmob.v3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.exception.BmobException;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds every object of every Bmob class as JSON text in one SQLite table keyed by table name and
 * objectId, in place of the Bmob cloud service that the SDK reaches over the network. BmobQuery
 * and BmobUser read and write rows through its static methods, and the listener calls for results
 * are posted to the main looper. Every database call needs Bmob.initialize to have run first;
 * otherwise it fails with ERROR_NOT_INIT.
 */
public final class BmobStore {
    public static final int ERROR_NOT_FOUND = 101;
    public static final int ERROR_NOT_INIT = 9001;
    public static final int ERROR_OTHER = 9015;
    public static final String USER_TABLE = "_User";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final PointerFactory POINTERS = new PointerFactory();
    static final Gson GSON = new GsonBuilder().registerTypeAdapterFactory(POINTERS).create();
    private static SQLiteDatabase sDb;
    private static Context sDbContext;

    private BmobStore() {
    }

    /** Runs r on the main thread, after the caller's current work (as the SDK's callbacks arrive). */
    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static Context context() throws BmobException {
        Context ctx = Bmob.getApplicationContext();
        if (ctx == null)
            throw new BmobException(ERROR_NOT_INIT, "Bmob is not initialized: call Bmob.initialize first");
        return ctx;
    }

    static synchronized SQLiteDatabase db() throws BmobException {
        if (sDb == null || sDbContext != context()) { // a new Application (e.g. the next test) gets its own store
            if (sDb != null)
                sDb.close();
            sDbContext = context();
            File dir = new File(sDbContext.getFilesDir(), "bmob");
            dir.mkdirs();
            sDb = SQLiteDatabase.openOrCreateDatabase(new File(dir, "bmob_store.db"), null);
            sDb.execSQL("CREATE TABLE IF NOT EXISTS objects (tbl TEXT NOT NULL, objectId TEXT NOT NULL,"
                    + " json TEXT NOT NULL, PRIMARY KEY (tbl, objectId))");
        }
        return sDb;
    }

    static String tableName(Class<?> cls) {
        return BmobUser.class.isAssignableFrom(cls) ? USER_TABLE : cls.getSimpleName();
    }

    static String now() {
        // The device clock and time zone supply createdAt and updatedAt, to the second, where the
        // cloud stamps these times itself.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    static String newObjectId(String table) throws BmobException {
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 10; i++)
                sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
            if (get(table, sb.toString()) == null)
                return sb.toString();
        }
    }

    /** The object's own fields as JSON; a field holding another Bmob object is kept as a pointer. */
    @SuppressWarnings("unchecked")
    static JsonObject toJson(BmobObject obj) {
        TypeAdapter<Object> adapter = GSON.getDelegateAdapter(POINTERS, (TypeToken<Object>) (TypeToken<?>) TypeToken.get(obj.getClass()));
        JsonObject json = adapter.toJsonTree(obj).getAsJsonObject();
        for (String key : new ArrayList<>(json.keySet())) {
            if (json.get(key).isJsonNull())
                json.remove(key); // null fields are not sent, so an update keeps the stored value
        }
        return json;
    }

    @SuppressWarnings("unchecked")
    static <T> T fromJson(JsonObject row, Class<T> cls) {
        if (USER_TABLE.equals(tableName(cls))) {
            row = row.deepCopy();
            row.remove("password");
        }
        return GSON.getDelegateAdapter(POINTERS, TypeToken.get(cls)).fromJsonTree(row);
    }

    static JsonElement toJsonValue(Object value) {
        return value == null ? JsonNull.INSTANCE : GSON.toJsonTree(value);
    }

    static JsonObject get(String table, String objectId) throws BmobException {
        if (objectId == null)
            return null;
        try (Cursor c = db().query("objects", new String[]{"json"}, "tbl=? AND objectId=?",
                new String[]{table, objectId}, null, null, null)) {
            return c.moveToFirst() ? JsonParser.parseString(c.getString(0)).getAsJsonObject() : null;
        }
    }

    static List<JsonObject> all(String table) throws BmobException {
        List<JsonObject> rows = new ArrayList<>();
        try (Cursor c = db().query("objects", new String[]{"json"}, "tbl=?", new String[]{table},
                null, null, "rowid")) {
            while (c.moveToNext())
                rows.add(JsonParser.parseString(c.getString(0)).getAsJsonObject());
        }
        return rows;
    }

    /** Inserts obj as a new row with a new objectId (also set on obj), createdAt and updatedAt. */
    static void insert(BmobObject obj) throws BmobException {
        String table = obj.getTableName();
        JsonObject json = toJson(obj);
        String id = newObjectId(table);
        String time = now();
        json.addProperty("objectId", id);
        json.addProperty("createdAt", time);
        json.addProperty("updatedAt", time);
        checkUnique(table, id, json);
        ContentValues cv = new ContentValues();
        cv.put("tbl", table);
        cv.put("objectId", id);
        cv.put("json", json.toString());
        db().insertOrThrow("objects", null, cv);
        obj.setObjectId(id);
    }

    /** Writes obj's non-null fields over the stored row objectId, as the SDK's update does. */
    static void update(BmobObject obj, String objectId) throws BmobException {
        String table = obj.getTableName();
        JsonObject row = get(table, objectId);
        if (row == null)
            throw new BmobException(ERROR_NOT_FOUND, "Object not found for the objectId " + objectId);
        for (Map.Entry<String, JsonElement> e : toJson(obj).entrySet()) {
            if (!e.getKey().equals("objectId") && !e.getKey().equals("createdAt"))
                row.add(e.getKey(), e.getValue());
        }
        String time = now();
        row.addProperty("updatedAt", time);
        checkUnique(table, objectId, row);
        ContentValues cv = new ContentValues();
        cv.put("json", row.toString());
        db().update("objects", cv, "tbl=? AND objectId=?", new String[]{table, objectId});
    }

    static void delete(String table, String objectId) throws BmobException {
        if (objectId == null || db().delete("objects", "tbl=? AND objectId=?", new String[]{table, objectId}) == 0)
            throw new BmobException(ERROR_NOT_FOUND, "Object not found for the objectId " + objectId);
    }

    /** Unique keys of the cloud's tables: a user's name (error 202) and mobile number (209), WageUser's userId (401). */
    private static final String[][] UNIQUE = {{USER_TABLE, "username", "202"}, {USER_TABLE, "mobilePhoneNumber", "209"},
            {"WageUser", "userId", "401"}};

    /**
     * Scans every row of the table in Java before each insert or update, so only the keys listed
     * in UNIQUE are kept unique. The row being written is skipped by its objectId, so an update
     * that keeps its own name passes.
     */
    private static void checkUnique(String table, String objectId, JsonObject row) throws BmobException {
        for (String[] u : UNIQUE) {
            String value = u[0].equals(table) ? string(row, u[1]) : null;
            if (value == null)
                continue;
            for (JsonObject other : all(table)) {
                if (!objectId.equals(string(other, "objectId")) && value.equals(string(other, u[1])))
                    throw new BmobException(Integer.parseInt(u[2]), u[2].equals("401")
                            ? "unique index cannot has duplicate value: " + value : u[1] + " '" + value + "' already taken.");
            }
        }
    }

    static String string(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static void begin() throws BmobException {
        db().beginTransaction();
    }

    static void end(boolean ok) throws BmobException {
        if (ok)
            db().setTransactionSuccessful();
        db().endTransaction();
    }

    static BmobException wrap(Exception e) {
        return e instanceof BmobException ? (BmobException) e : new BmobException(ERROR_OTHER, String.valueOf(e.getMessage()));
    }

    /** The class T of an anonymous listener such as {@code new FindListener<Note>() {...}}. */
    static Class<?> typeArgument(Object listener) throws BmobException {
        Type t = listener.getClass().getGenericSuperclass();
        if (t instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
            if (arg instanceof ParameterizedType)
                arg = ((ParameterizedType) arg).getRawType();
            if (arg instanceof Class)
                return (Class<?>) arg;
        }
        throw new BmobException(ERROR_OTHER, "cannot tell the queried class from the listener " + listener.getClass());
    }

    /** A Bmob object held in a field of another is stored as a pointer (class name + objectId). */
    static final class PointerFactory implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            if (!BmobObject.class.isAssignableFrom(type.getRawType()))
                return null;
            final TypeAdapter<T> inner = gson.getDelegateAdapter(this, type);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    if (value == null) {
                        out.nullValue();
                        return;
                    }
                    BmobObject o = (BmobObject) value;
                    out.beginObject().name("__type").value("Pointer").name("className").value(o.getTableName())
                            .name("objectId").value(o.getObjectId()).endObject();
                }

                @Override
                public T read(JsonReader in) {
                    JsonElement e = JsonParser.parseReader(in);
                    if (!e.isJsonObject())
                        return null;
                    JsonObject o = new JsonObject();
                    o.add("objectId", e.getAsJsonObject().get("objectId"));
                    return inner.fromJsonTree(o);
                }
            };
        }
    }
}
