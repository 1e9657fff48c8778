package com.lormelia.work;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Test support: Robolectric's job scheduler drops the work of JobIntentService.enqueueWork; this shadow keeps it
 * and runAll() hands it to the service as the system would (a new service, onHandleWork), idling the main looper
 * after each piece so that the cloud callbacks arrive.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false, minSdk = 24)
public class JobRunner extends ShadowJobScheduler.ShadowJobSchedulerImpl {
    private static final List<Object[]> WORK = new ArrayList<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem work) {
        WORK.add(new Object[]{job.getService(), work.getIntent()});
        return super.enqueue(job, work);
    }

    /** The class names of the services whose work is waiting. */
    public static List<String> pending() {
        List<String> names = new ArrayList<>();
        for (Object[] w : WORK)
            names.add(((ComponentName) w[0]).getClassName());
        return names;
    }

    public static void clear() {
        WORK.clear();
    }

    @SuppressWarnings("unchecked")
    public static void runAll() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Method handle = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        while (!WORK.isEmpty()) {
            Object[] w = WORK.remove(0);
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(((ComponentName) w[0]).getClassName());
            handle.invoke(Robolectric.buildService(cls).create().get(), w[1]);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
