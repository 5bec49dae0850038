package com.mycompany.app.cast;

import java.io.Closeable;
import java.io.IOException;

/**
 * Process-wide holder of the local cast source: the server that hands local files to a cast
 * device. It is released whenever no cast device is left.
 */
public class CastLocal {
    private static volatile CastLocal instance;

    /**
     * The open local source (a server socket or stream) while local files are being cast, else
     * null.
     */
    public Closeable localSource;

    /**
     * The thread that serves the local source, or null.
     */
    public Thread serveThread;

    public static CastLocal getInstance() {
        if (instance == null) {
            synchronized (CastLocal.class) {
                if (instance == null) {
                    instance = new CastLocal();
                }
            }
        }
        return instance;
    }

    /**
     * Closes the local source and stops its thread. Safe to call repeatedly.
     */
    public final void release() {
        Closeable source;
        Thread thread;
        synchronized (this) {
            source = localSource;
            thread = serveThread;
            localSource = null;
            serveThread = null;
        }
        if (source != null) {
            try {
                source.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (thread != null) {
            thread.interrupt();
        }
    }
}
