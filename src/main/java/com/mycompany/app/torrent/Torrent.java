/*
 * Wraps a torrent handle so that only its largest file is wanted, and turns the session's alerts
 * into listener callbacks. The constructor sets file priorities, reads the per-piece priorities
 * back as Priority values and records the first contiguous run of non-ignored pieces as
 * firstWantedPiece to lastWantedPiece, then reports onTorrentCreated. alert() receives the two
 * alert types listed by types(). Block completions are reported as progress until a finished alert
 * sets state to 2; after that, neither alert reaches the listener.
 */
package com.mycompany.app.torrent;

import com.frostwire.jlibtorrent.AlertListener;
import com.frostwire.jlibtorrent.FileStorage;
import com.frostwire.jlibtorrent.Priority;
import com.frostwire.jlibtorrent.TorrentHandle;
import com.frostwire.jlibtorrent.TorrentStatus;
import com.frostwire.jlibtorrent.alerts.Alert;
import com.frostwire.jlibtorrent.alerts.AlertType;
import com.frostwire.jlibtorrent.swig.file_storage;
import com.frostwire.jlibtorrent.swig.int_vector;
import com.frostwire.jlibtorrent.swig.libtorrent_jni;
import com.frostwire.jlibtorrent.swig.torrent_handle;
import com.frostwire.jlibtorrent.swig.torrent_status;

public class Torrent implements AlertListener
{
    public TorrentHandle handle;
    /**
     * Index of the largest file, or -1 when no file has a positive size.
     */
    public int largestFileIndex;
    public int firstWantedPiece;
    /**
     * 0 until the torrent finishes, then 2; no other value is assigned.
     */
    public int state;
    public int lastWantedPiece;
    public TorrentStream.TorrentListener listener;

    public Torrent(TorrentHandle handle, TorrentStream.TorrentListener listener)
    {
        this.state = 0;
        this.handle = handle;
        this.listener = listener;

        if (handle != null)
        {
            // Only the largest file is downloaded
            FileStorage fileStorage = this.handle.torrentFile().files();
            long largest = 0;
            int index = -1;
            int capacity = fileStorage.numFiles();
            // The strict comparison keeps the earlier file when sizes are equal. A file loses its
            // wanted priority once a larger one is found.
            for (int i = 0; i < capacity; i++)
            {
                file_storage nativeStorage = fileStorage.swig();
                long size = nativeStorage.file_size(i);
                if (largest < size)
                {
                    this.handle.setFilePriority(index, Priority.IGNORE);
                    this.handle.setFilePriority(i, Priority.NORMAL);

                    largest = size;
                    index = i;
                }
                else
                {
                    this.handle.setFilePriority(i, Priority.IGNORE);
                }
            }
            this.largestFileIndex = index;

            torrent_handle nativeHandle = this.handle.swig();
            int_vector pieceVector = nativeHandle.piece_priorities();
            int pieceCount = (int) pieceVector.size();
            Priority[] priorities = new Priority[pieceCount];
            for (int i = 0; i < pieceCount; i++)
            {
                int value = pieceVector.get(i);
                // Matches the native value against each Priority's swig(). Any unmatched value throws.
                for (Priority candidate : Priority.class.getEnumConstants())
                {
                    if (candidate.swig() == value)
                    {
                        priorities[i] = candidate;
                        break;
                    }
                }
                if (priorities[i] == null)
                {
                    throw new IllegalArgumentException("Invalid native value");
                }
            }

            // First contiguous range of pieces that are not ignored
            int begin = -1;
            int end = -1;
            // Example: priorities IGNORE, NORMAL, NORMAL, IGNORE, NORMAL give begin 1 and end 2;
            // the later run at piece 4 is not recorded.
            for(int i = 0; i < priorities.length; i++)
            {
                if (priorities[i] != Priority.IGNORE)
                {
                    if (begin == -1) {
                        begin = i;
                    }
                    priorities[i] = Priority.IGNORE;
                }
                else if(begin != -1 && end == -1)
                {
                    end = i - 1;
                }
            }
            // A run that reaches the last piece leaves end at the last index, and so does having
            // no wanted piece, in which case the range covers the whole torrent. With no pieces at
            // all, end stays -1.
            if (end == -1) {
                end = priorities.length - 1;
            }

            this.firstWantedPiece = (begin != -1 ? begin : 0);
            this.lastWantedPiece = end;
        }

        // Called even when handle is null, in which case both piece bounds stay 0.
        if (this.listener != null)
        {
            this.listener.onTorrentCreated(this);
        }
    }

    @Override
    public void alert(Alert<?> alert)
    {
        switch (alert.type())
        {
            case TORRENT_FINISHED:
            {
                // A repeated finished alert is ignored, so onTorrentFinished fires at most once
                // per instance.
                if (this.state == 2) return;
                this.state = 2;
                if (this.listener != null)
                {
                    this.listener.onTorrentFinished(this);
                }
                break;
            }

            case BLOCK_FINISHED:
            {
                if (this.handle == null || this.state == 2) break;

                // The handle refreshes its cached status at most every 500 ms; between refreshes
                // the same cached status is reported again.
                TorrentStatus status = this.handle.status();
                if (status != null)
                {
                    torrent_status nativeStatus = status.swig();
                    float progress = nativeStatus.getProgress();
                    // Zero progress is not reported.
                    if (progress > 0f && this.listener != null)
                    {
                        this.listener.onTorrentProgress(this, progress);
                    }
                }
                break;
            }
        }
    }

    /**
     * Lists the alert types the session delivers to alert(); no other type reaches it.
     */
    @Override
    public int[] types()
    {
        return new int[]{AlertType.BLOCK_FINISHED.swig(), AlertType.TORRENT_FINISHED.swig()};
    }
}
