// Stand-in for MobTech SMSSDK (cn.smssdk), the SMS verification-code service: no SMS is sent. A code
// request reports "sent" and a submitted code is accepted (the app checks number and code format itself);
// results reach the registered handlers on the main thread.
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final List<EventHandler> sHandlers = new ArrayList<>();
    private static final Handler sMain = new Handler(Looper.getMainLooper());

    public static void registerEventHandler(EventHandler handler) {
        synchronized (sHandlers) {
            sHandlers.add(handler);
        }
    }

    public static void unregisterEventHandler(EventHandler handler) {
        synchronized (sHandlers) {
            sHandlers.remove(handler);
        }
    }

    public static void unregisterAllEventHandler() {
        synchronized (sHandlers) {
            sHandlers.clear();
        }
    }

    public static void getVerificationCode(String country, String phone) {
        report(EVENT_GET_VERIFICATION_CODE, false);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("country", country);
        data.put("phone", phone);
        report(EVENT_SUBMIT_VERIFICATION_CODE, data);
    }

    private static void report(final int event, final Object data) {
        sMain.post(() -> {
            List<EventHandler> handlers;
            synchronized (sHandlers) {
                handlers = new ArrayList<>(sHandlers);
            }
            for (EventHandler h : handlers)
                h.afterEvent(event, RESULT_COMPLETE, data);
        });
    }
}
