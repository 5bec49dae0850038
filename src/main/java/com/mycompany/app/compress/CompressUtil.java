package com.mycompany.app.compress;

import net.lingala.zip4j.progress.ProgressMonitor;

/**
 * Progress of the app's archive work.
 */
public class CompressUtil {
    /**
     * Told about each file an archive job handles; isCancelled stops the job.
     */
    public interface CompressListener {
        boolean isCancelled();

        void onStart(String path);

        void onDone(boolean isSuccess, String path);

        void onProgress(String path, long total, long worked);
    }

    /**
     * Passes a zip job's monitor on to listener from a watcher thread while the job runs: the
     * file in work, its progress, and a cancel the listener asks for.
     */
    public static void setListener(final ProgressMonitor monitor, final CompressListener listener) {
        if (monitor == null || listener == null) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                long end = System.currentTimeMillis() + 5000;
                boolean busy = false;
                String file = null;
                while (busy || System.currentTimeMillis() < end) {
                    if (monitor.getState() == ProgressMonitor.STATE_BUSY) {
                        busy = true;
                        String name = monitor.getFileName();
                        if (name != null && !name.equals(file)) {
                            file = name;
                            listener.onStart(name);
                        }
                        listener.onProgress(name, monitor.getTotalWork(), monitor.getWorkCompleted());
                        if (listener.isCancelled()) {
                            monitor.cancelAllTasks();
                        }
                    } else if (busy) {
                        return;
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }
}
