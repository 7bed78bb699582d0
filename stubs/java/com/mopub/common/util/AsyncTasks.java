// Stand-in for MoPub's AsyncTask helper: runs tasks on the thread pool.
package com.mopub.common.util;

import android.os.AsyncTask;

public class AsyncTasks {

    @SafeVarargs
    public static <P> void safeExecuteOnExecutor(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
