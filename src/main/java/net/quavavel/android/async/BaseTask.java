/*
 * Base for the SDK's AsyncTasks, adding executeTask, which on API 11 and later runs the task on
 * AsyncTask's shared thread pool so tasks can run in parallel instead of serially.
 */
package net.quavavel.android.async;

import android.os.AsyncTask;
import android.os.Build;

public abstract class BaseTask extends AsyncTask {
    /**
     * 平台版本号不低于11时使用线程池执行任务，否则使用 execute<br>
     * @param params 执行任务时所使用的参数
     */
    public AsyncTask executeTask(Object... params) {
        AsyncTask task = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task = executeOnExecutor(THREAD_POOL_EXECUTOR, params);
        } else {
            task = execute(params);
        }

        return task;
    }

}
