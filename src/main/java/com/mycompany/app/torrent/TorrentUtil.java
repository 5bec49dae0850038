package com.mycompany.app.torrent;

import com.frostwire.jlibtorrent.TorrentInfo;

/**
 * What a torrent file holds for the download dialog.
 */
public class TorrentUtil {

    /**
     * A loaded torrent: its info, and the name and size of its largest file.
     */
    public static class TorrentItem {
        public TorrentInfo info;
        public String name;
        public long size;
    }
}
