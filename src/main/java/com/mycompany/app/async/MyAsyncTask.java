package com.mycompany.app.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Replacement for the deprecated AsyncTask. doInBackground runs on a shared thread pool, and
 * onProgressUpdate, onPostExecute and onCancelled run on the main looper. A task runs once.
 */
public abstract class MyAsyncTask<Params, Progress, Result> {

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED
    }

    /**
     * Shared pool. Every task gets a thread at once, so a slow download never holds back the
     * others; idle threads end after 30 seconds.
     */
    private static final Executor EXECUTOR;

    static {
        final AtomicInteger count = new AtomicInteger(1);
        EXECUTOR = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 30L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "MyAsyncTask #" + count.getAndIncrement());
                // Pool threads never keep the process alive.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    private static Handler sHandler;

    /**
     * FINISHED is set on the main thread right after onPostExecute or onCancelled returns.
     */
    public volatile Status status = Status.PENDING;
    /**
     * Set by cancel. doInBackground checks it to stop early, and the result then goes to
     * onCancelled instead of onPostExecute.
     */
    public volatile boolean cancelled;

    /** The pool thread while doInBackground runs, so cancel(true) can interrupt it. */
    private Thread mWorker;

    private static Handler getHandler() {
        synchronized (MyAsyncTask.class) {
            // Made again when the main looper changed, as between test runs.
            Looper looper = Looper.getMainLooper();
            if (sHandler == null || sHandler.getLooper() != looper) {
                sHandler = new Handler(looper);
            }
            return sHandler;
        }
    }

    /**
     * Starts the task. A task that was already started throws.
     */
    @SafeVarargs
    public final void execute(final Params... params) {
        if (status != Status.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is " + status);
        }
        status = Status.RUNNING;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                synchronized (MyAsyncTask.this) {
                    mWorker = Thread.currentThread();
                }
                try {
                    // A task cancelled before it started skips the work.
                    if (!cancelled) {
                        result = doInBackground(params);
                    }
                } catch (Throwable e) {
                    // A failed task ends as cancelled, so its owner still clears its state.
                    e.printStackTrace();
                    cancelled = true;
                    result = null;
                } finally {
                    synchronized (MyAsyncTask.this) {
                        mWorker = null;
                        // An interrupt from cancel(true) must not reach the next task on this
                        // thread.
                        Thread.interrupted();
                    }
                }
                final Result done = result;
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        finish(done);
                    }
                });
            }
        });
    }

    /**
     * Asks the task to stop. The flag is set at once; with mayInterruptIfRunning the pool thread
     * is also interrupted. The result is then delivered to onCancelled.
     */
    public final void cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        if (mayInterruptIfRunning) {
            synchronized (this) {
                if (mWorker != null) {
                    mWorker.interrupt();
                }
            }
        }
    }

    /**
     * Called from doInBackground. Each call reaches onProgressUpdate on the main thread, unless
     * the task is cancelled by then.
     */
    @SafeVarargs
    public final void publishProgress(final Progress... values) {
        if (cancelled) {
            return;
        }
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    onProgressUpdate(values);
                }
            }
        });
    }

    private void finish(Result result) {
        if (cancelled) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        status = Status.FINISHED;
    }

    @SuppressWarnings("unchecked")
    protected abstract Result doInBackground(Params... params);

    @SuppressWarnings("unchecked")
    protected void onProgressUpdate(Progress... values) {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled(Result result) {
    }
}
