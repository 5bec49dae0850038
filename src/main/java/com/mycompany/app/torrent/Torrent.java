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

/**
 * Listens only for block and torrent finished alerts. Construction marks only the largest file as
 * wanted and records the first run of wanted pieces. state 2 means finished.
 */
public class Torrent implements AlertListener
{
    public TorrentHandle handle;
    public int largestFileIndex;
    public int firstWantedPiece;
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
            FileStorage fileStorage = this.handle.b().b();
            long largest = 0;
            int index = -1;
            int capacity = fileStorage.b();
            for (int i = 0; i < capacity; i++)
            {
                file_storage nativeStorage = fileStorage.a;
                long size = libtorrent_jni.file_storage_file_size(nativeStorage.a, nativeStorage, i);
                // Strict comparison means the first of equal-sized largest files wins. For sizes
                // 10, 30, 20, file 0 is set NORMAL then IGNORE, file 1 NORMAL, and file 2 IGNORE.
                if (largest < size)
                {
                    this.handle.a(index, Priority.IGNORE);
                    this.handle.a(i, Priority.NORMAL);

                    largest = size;
                    index = i;
                }
                else
                {
                    this.handle.a(i, Priority.IGNORE);
                }
            }
            // Stays -1 when there are no files or every size is 0.
            this.largestFileIndex = index;

            torrent_handle nativeHandle = this.handle.a;
            int_vector pieceVector = new int_vector(libtorrent_jni.torrent_handle_get_piece_priorities2(nativeHandle.a, nativeHandle));
            int pieceCount = (int) libtorrent_jni.int_vector_size(pieceVector.a, pieceVector);
            Priority[] priorities = new Priority[pieceCount];
            for (int i = 0; i < pieceCount; i++)
            {
                int value = libtorrent_jni.int_vector_get(pieceVector.a, pieceVector, i);
                // Matches the native value against each Priority's e. Any unmatched value throws.
                for (Priority candidate : Priority.class.getEnumConstants())
                {
                    if (candidate.e == value)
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
                    // Only the first range counts. For [IGNORE, NORMAL, NORMAL, IGNORE, NORMAL]
                    // the range is 1 to 2.
                    end = i - 1;
                }
            }
            // A range that is never closed runs to the last piece. With no wanted pieces at all,
            // the range is 0 to the last piece.
            if (end == -1) {
                end = priorities.length - 1;
            }

            this.firstWantedPiece = (begin != -1 ? begin : 0);
            this.lastWantedPiece = end;
        }

        if (this.listener != null)
        {
            // Called even when handle is null.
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
                // The finish is reported only once.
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
                // Progress stops being reported after the torrent finishes.
                if (this.handle == null || this.state == 2) break;

                // Refresh the cached status at most every 500 ms
                long now = System.currentTimeMillis();
                if (now - this.handle.b >= 500L)
                {
                    this.handle.b = now;
                    this.handle.c = new TorrentStatus(this.handle.a.b(TorrentHandle.d));
                }

                // Between refreshes the same cached status is reported again.
                TorrentStatus status = this.handle.c;
                if (status != null)
                {
                    torrent_status nativeStatus = status.e;
                    float progress = libtorrent_jni.torrent_status_progress_get(nativeStatus.a, nativeStatus);
                    // Zero progress is never reported.
                    if (progress > 0f && this.listener != null)
                    {
                        this.listener.onTorrentProgress(this, progress);
                    }
                }
                break;
            }
        }
    }

    @Override
    public int[] types()
    {
        // Only these two alert types reach alert().
        return new int[]{AlertType.BLOCK_FINISHED.e, AlertType.TORRENT_FINISHED.e};
    }
}
