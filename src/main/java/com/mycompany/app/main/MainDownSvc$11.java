/*
 * Receives torrent stream callbacks for one download item and mirrors them into the item and the
 * service. The start and progress callbacks act only while the state is 1, and they update
 * loadedSize and notifications at most once per second. The error and ready callbacks claim the
 * item by setting state 7, then finish it on a new thread. Error marks the item failed, while
 * ready saves the torrent's largest file to targetPath. Both finishing paths end the download and
 * delete the item's folder.
 */
package com.mycompany.app.main;

import android.content.Context;
import android.content.Intent;

import com.frostwire.jlibtorrent.FileStorage;
import com.frostwire.jlibtorrent.swig.file_storage;
import com.frostwire.jlibtorrent.swig.libtorrent_jni;
import com.frostwire.jlibtorrent.swig.torrent_handle;
import com.frostwire.jlibtorrent.swig.torrent_status;
import com.mycompany.app.torrent.Torrent;
import com.mycompany.app.torrent.TorrentStream;

import java.io.File;

class MainDownSvc$11 implements TorrentStream.TorrentListener {
	public final MainDownSvc svc;
	public final MainDownSvc.DownItem item;

	public MainDownSvc$11(MainDownSvc svc, MainDownSvc.DownItem item) {
		this.svc = svc;
		this.item = item;
	}

	@Override
	public final void onStreamStarted(Torrent torrent) {
		if (item.state != 1) {
			return;
		}
		// Setting notiTime here means progress reported within the next second does not trigger
		// another notification.
		item.notiTime = System.currentTimeMillis();
		svc.updateNoti(svc.getApplicationContext(), item);
		svc.sendUpdate(item);
	}

	@Override
	public final void onStreamProgress(Torrent torrent, float progress) {
		if (item.state != 1) {
			return;
		}
		if (item.totalSize != 0) {
			// For example, progress 0.25 with totalSize 4000 gives a loadedSize of 1000. When
			// totalSize is 0, loadedSize is not estimated.
			item.loadedSize = (long)(progress * item.totalSize);
			if (item.totalSize < item.loadedSize) {
				item.totalSize = item.loadedSize;
			}
		}
		long newTime = System.currentTimeMillis();
		if (newTime - item.notiTime > 1000)
		{
			item.notiTime = newTime;
			svc.updateNoti(svc.getApplicationContext(), item);
			svc.sendUpdate(item);
		}
	}

	@Override
	public final void onStreamPrepared(Torrent torrent) {
	}

	@Override
	public final void onStreamError() {
		// States 3, 4 and 7 mean the item is already finished or being finished, so a second
		// terminal callback does nothing.
		if (item.state == 3 || item.state == 4 || item.state == 7) {
			return;
		}
		item.state = 7;
		new MainDownSvc$11$2(this).start();
	}

	@Override
	public final void onStreamReady(/*@Nullable*/Torrent torrent) {
		if (item.state == 3 || item.state == 4 || item.state == 7) {
			return;
		}
		item.state = 7;
		new Thread() {
			@Override
			public void run() {
				Context context = svc.getApplicationContext();
				boolean isGood = false;
				if (torrent != null) {
					File mediaFile = null;
					if (torrent.handle != null) {
						torrent_status torStat = torrent.handle.swig().status();
						String savePath = torStat.getSave_path();
						FileStorage fileStorage = torrent.handle.torrentFile().files();
						file_storage storageSwig = fileStorage.swig();
						String filePath = storageSwig.file_path(torrent.largestFileIndex);
						// The saved file is the storage path at largestFileIndex, joined under savePath.
						filePath = savePath + "/" + filePath;
						mediaFile = new File(filePath);
					}
					if (mediaFile != null) {
						// totalSize takes the real file length only when the save succeeded. A
						// null torrent or handle leaves isGood false, so the item ends in state 4.
						isGood = svc.saveFile(context, item, mediaFile.getPath(), item.targetPath);
						if (isGood) {
							item.totalSize = mediaFile.length();
						}
					}
				}
				if (isGood) {
					item.state = 3;
				} else {
					item.state = 4;
				}
				svc.endDown(item);
				MainUtil.deleteFolder(item.folderPath);
			}
		}.start();
	}

	@Override
	public final void onStreamStopped() {
		if (item.folderPath == null) {
			return;
		}
		// Requests deletion of the item's folder by broadcast. An item without a folder sends
		// nothing.
		Intent intent = new Intent("com.mycompany.app.soulbrowser.ACTION_DOWN_DELETE");
		intent.putExtra("EXTRA_PATH", item.folderPath);
		svc.sendBroadcast(intent);
	}
}
