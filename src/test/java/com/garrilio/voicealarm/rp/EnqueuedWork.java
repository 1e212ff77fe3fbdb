package com.garrilio.voicealarm.rp;

import androidx.core.app.JobIntentService;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * JobIntentService keeps one enqueuer per service for the process, bound to the JobScheduler of the
 * first test's application; each test has an application of its own.
 */
public final class EnqueuedWork {

    public static void forgetEarlierJobSchedulers() throws Exception {
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
    }
}
