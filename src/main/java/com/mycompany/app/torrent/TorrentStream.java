package com.mycompany.app.torrent;

import android.webkit.URLUtil;

import com.frostwire.jlibtorrent.SessionManager;
import com.frostwire.jlibtorrent.TorrentHandle;
import com.frostwire.jlibtorrent.TorrentInfo;
import com.frostwire.jlibtorrent.alerts.TorrentAlert;
import com.frostwire.jlibtorrent.alerts.Alert;
import com.frostwire.jlibtorrent.alerts.AlertType;
import com.frostwire.jlibtorrent.AlertListener;
import com.frostwire.jlibtorrent.swig.add_torrent_params;
import com.frostwire.jlibtorrent.swig.error_code;
import com.frostwire.jlibtorrent.swig.libtorrent;
import com.mycompany.app.main.MainDownSvc;

import java.io.File;

/**
 * Downloads one torrent's largest file into saveDir with a jlibtorrent session, telling listener
 * how it goes. Torrent reports to this stream through the onTorrent calls.
 */
public class TorrentStream {

    /**
     * The onStream calls go to the stream's user; Torrent calls the onTorrent ones.
     */
    public interface TorrentListener {
        default void onTorrentCreated(Torrent torrent) {
        }

        default void onTorrentProgress(Torrent torrent, float progress) {
        }

        default void onTorrentFinished(Torrent torrent) {
        }

        void onStreamPrepared(Torrent torrent);

        void onStreamStarted(Torrent torrent);

        void onStreamError();

        void onStreamReady(Torrent torrent);

        void onStreamProgress(Torrent torrent, float progress);

        void onStreamStopped();
    }

    public final TorrentListener listener;
    public SessionManager session;
    public Torrent torrent;
    // set by stop: a stopped stream starts no session, also when its .torrent file arrives later
    public boolean isStopped;

    public TorrentStream(TorrentListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the session and adds info, saved under saveDir. A failure, such as a missing native
     * library, goes to onStreamError.
     */
    public synchronized void start(TorrentInfo info, File saveDir) {
        if (isStopped) {
            return;
        }
        try {
            saveDir.mkdirs();
            startSession();
            session.download(info, saveDir);
        } catch (Throwable e) {
            e.printStackTrace();
            endSession();
            listener.onStreamError();
        }
    }

    /**
     * Starts the torrent at url, saved under saveDir: a magnet link, added as it is and waiting
     * for its peers to send the metadata, a .torrent file's address, or its path. A torrent
     * that can't be read or run goes to onStreamError.
     */
    public void start(String url, File saveDir) {
        TorrentInfo info;
        try {
            if (url.startsWith("magnet:")) {
                synchronized (this) {
                    if (isStopped) {
                        return;
                    }
                    saveDir.mkdirs();
                    startSession();
                    add_torrent_params params = add_torrent_params.create_instance();
                    error_code error = new error_code();
                    libtorrent.parse_magnet_uri(url, params, error);
                    if (error.value() != 0) {
                        throw new IllegalArgumentException(error.message());
                    }
                    params.setSave_path(saveDir.getAbsolutePath());
                    session.swig().async_add_torrent(params);
                }
                return;
            } else if (URLUtil.isNetworkUrl(url)) {
                byte[] data = MainDownSvc.readBytes(url, null);
                info = data == null || data.length == 0 ? null : TorrentInfo.bdecode(data);
            } else {
                info = new TorrentInfo(new File(url));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            info = null;
        }
        if (info == null) {
            endSession();
            listener.onStreamError();
            return;
        }
        start(info, saveDir);
    }

    private void startSession() {
        if (session != null) {
            return;
        }
        session = new SessionManager();
        session.addListener(new AlertListener() {
            @Override
            public int[] types() {
                return new int[]{AlertType.ADD_TORRENT.swig(), AlertType.METADATA_RECEIVED.swig()};
            }

            @Override
            public void alert(Alert<?> alert) {
                // the alert's handle dies with the alert: the Torrent keeps the session's own
                TorrentHandle handle = session.find(((TorrentAlert<?>) alert).handle().infoHash());
                if (alert.type() == AlertType.ADD_TORRENT) {
                    handle.resume();
                }
                // A magnet's handle has no metadata (torrentFile) until its peers send it: its
                // Torrent is made then, as a .torrent file's is when it is added.
                if (torrent != null || handle.torrentFile() == null) {
                    return;
                }
                torrent = new Torrent(handle, new StreamListener());
                session.addListener(torrent);
            }
        });
        session.start();
    }

    private void endSession() {
        if (session != null) {
            try {
                session.stop();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            session = null;
        }
    }

    /**
     * Ends the session, keeps any later start from running, and tells listener.
     */
    public synchronized void stop() {
        isStopped = true;
        endSession();
        listener.onStreamStopped();
    }

    private class StreamListener implements TorrentListener {
        @Override
        public void onTorrentCreated(Torrent torrent) {
            listener.onStreamPrepared(torrent);
            listener.onStreamStarted(torrent);
        }

        @Override
        public void onTorrentProgress(Torrent torrent, float progress) {
            listener.onStreamProgress(torrent, progress);
        }

        @Override
        public void onTorrentFinished(Torrent torrent) {
            listener.onStreamReady(torrent);
        }

        public void onStreamPrepared(Torrent torrent) {
        }

        public void onStreamStarted(Torrent torrent) {
        }

        public void onStreamError() {
        }

        public void onStreamReady(Torrent torrent) {
        }

        public void onStreamProgress(Torrent torrent, float progress) {
        }

        public void onStreamStopped() {
        }
    }
}
