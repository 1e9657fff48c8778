// Stand-in for the Bmob cloud SDK's BmobUser (cn.bmob.v3): users live in the "_User" table of the local
// store (BmobStore) with unique user name (error 202) and mobile number (error 209); sign-up and log-in
// make the user the current one, kept by objectId in the app's preferences until logOut().
package cn.bmob.v3;

import android.content.Context;
import android.content.SharedPreferences;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.LogInListener;
import cn.bmob.v3.listener.SaveListener;

import com.google.gson.JsonObject;

public class BmobUser extends BmobObject {
    private static final String PREFS = "bmob_user", KEY = "objectId";

    private String username;
    private String password;
    private String mobilePhoneNumber;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    /** Creates the user (user name and password required) and logs it in; the listener gets this user. */
    @SuppressWarnings("unchecked")
    public <T> void signUp(final SaveListener<T> listener) {
        BmobException error = null;
        try {
            if (isEmpty(username) || isEmpty(password))
                throw new BmobException(304, "username or password is null.");
            BmobStore.insert(this);
            password = null;
            setCurrent(getObjectId());
        } catch (Exception e) {
            error = BmobStore.wrap(e);
        }
        final BmobException err = error;
        final T user = err == null ? (T) this : null;
        BmobStore.post(() -> listener.done(user, err));
    }

    /** Logs in with a user name or mobile number and the password; the user class is the listener's type argument. */
    @SuppressWarnings("unchecked")
    public static <T> void loginByAccount(String account, String password, final LogInListener<T> listener) {
        BmobException error = null;
        T user = null;
        try {
            user = (T) logIn(BmobStore.typeArgument(listener), account, password);
        } catch (Exception e) {
            error = BmobStore.wrap(e);
        }
        final T result = user;
        final BmobException err = error;
        BmobStore.post(() -> listener.done(result, err));
    }

    private static Object logIn(Class<?> cls, String account, String password) throws BmobException {
        if (account != null && password != null) {
            for (JsonObject row : BmobStore.all(BmobStore.USER_TABLE)) {
                if ((account.equals(BmobStore.string(row, "username"))
                        || account.equals(BmobStore.string(row, "mobilePhoneNumber")))
                        && password.equals(BmobStore.string(row, "password"))) {
                    setCurrent(BmobStore.string(row, "objectId"));
                    return BmobStore.fromJson(row, cls);
                }
            }
        }
        throw new BmobException(101, "username or password incorrect.");
    }

    /** The logged-in user as stored now, or null. */
    public static <T> T getCurrentUser(Class<T> cls) {
        try {
            String id = prefs().getString(KEY, null);
            JsonObject row = BmobStore.get(BmobStore.USER_TABLE, id);
            return row == null ? null : BmobStore.fromJson(row, cls);
        } catch (BmobException e) {
            return null;
        }
    }

    public static void logOut() {
        try {
            prefs().edit().remove(KEY).apply();
        } catch (BmobException ignored) {
        }
    }

    private static void setCurrent(String objectId) throws BmobException {
        prefs().edit().putString(KEY, objectId).apply();
    }

    private static SharedPreferences prefs() throws BmobException {
        return BmobStore.context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
