/*
 * Finishes a download made of parts once every part is on disk, on a new thread. It counts the
 * finished part files in the item's folder and claims the item by moving its state from 1 to 7
 * under the service lock. It then merges the video parts with mergeParts and, if there are audio
 * parts, merges those too and muxes both tracks into one MPEG-4 file. The result is saved to
 * targetPath, and the item ends as state 3 on success or 4 on failure. The part folder is deleted
 * only after success.
 */
package com.mycompany.app.main;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.text.TextUtils;

import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.db.book.DbBookSub;
import com.mycompany.app.pref.PrefPath;

import java.io.File;
import java.nio.ByteBuffer;

class MainDownSvc$10 implements Runnable {
	public final MainDownSvc svc;
	public final MainDownSvc.DownItem item;

	public MainDownSvc$10(MainDownSvc svc, MainDownSvc.DownItem item) {
		this.svc = svc;
		this.item = item;
	}

	@Override
	public final void run() {
		if (item.state != 1) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				// The state is checked again here because it can change before the worker thread
				// starts.
				if (MainDownSvc$10.this.item.state != 1) {
					return;
				}
				File[] fileList = new File(MainDownSvc$10.this.item.folderPath).listFiles();
				if (fileList == null || fileList.length == 0) {
					return;
				}

				int count = 0;
				boolean isGood = false;
				for (File file : fileList) {
					String name = file.getName();
					if (TextUtils.isEmpty(name)) {
						continue;
					}
					// Only non-empty files whose names end in "f" count as parts. With partCount 5
					// and four such files, the method returns and the item stays in state 1.
					if (name.endsWith("f") && file.length() != 0) {
						count++;
					}
				}
				if (count < MainDownSvc$10.this.item.partCount) {
					return;
				}
				Context context = MainDownSvc$10.this.svc.getApplicationContext();
				if (context == null) {
					return;
				}
				// The check and the switch to 7 happen together under the shared lock, so only one
				// runner can claim the item even if several see it complete.
				synchronized (MainDownSvc$10.this.svc.lock) {
					if (MainDownSvc$10.this.item.state != 1) {
						return;
					}
					MainDownSvc$10.this.item.state = 7;
				}
				String videoPath = MainDownSvc.mergeParts(MainDownSvc$10.this.svc, context, MainDownSvc$10.this.item, false);
				// An empty path from either merge fails the item without trying the mux.
				if (TextUtils.isEmpty(videoPath)) {
					MainDownSvc$10.this.item.state = 4;
					MainDownSvc$10.this.svc.endDown(MainDownSvc$10.this.item);
					return;
				}
				String audioPath = null;
				// Without audio parts, the merged video is saved directly.
				if (MainDownSvc$10.this.item.audioCount <= 0) {
					isGood = MainDownSvc$10.this.svc.saveFile(context, MainDownSvc$10.this.item, videoPath, MainDownSvc$10.this.item.targetPath);
				} else {
					audioPath = MainDownSvc.mergeParts(MainDownSvc$10.this.svc, context, MainDownSvc$10.this.item, true);
					if (TextUtils.isEmpty(audioPath)) {
						MainDownSvc$10.this.item.state = 4;
						MainDownSvc$10.this.svc.endDown(MainDownSvc$10.this.item);
						return;
					}

					// mux the video and audio tracks into a single file
					MainDownSvc downSvc = MainDownSvc$10.this.svc;
					MainDownSvc.DownItem downItem = MainDownSvc$10.this.item;
					String outPath = null;
					boolean isMerged = false;
					MediaMuxer muxer = null;
					MediaExtractor videoExtractor = null;
					MediaExtractor audioExtractor = null;
					try {
						// The muxer writes to a temporary path derived from targetPath, and only
						// track 0 of each merged file is read.
						outPath = MainUtil.getTempPath(context, downItem.targetPath);
						muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
						videoExtractor = new MediaExtractor();
						videoExtractor.setDataSource(videoPath);
						videoExtractor.selectTrack(0);
						MediaFormat videoFormat = videoExtractor.getTrackFormat(0);
						int videoTrack = muxer.addTrack(videoFormat);
						audioExtractor = new MediaExtractor();
						audioExtractor.setDataSource(audioPath);
						audioExtractor.selectTrack(0);
						MediaFormat audioFormat = audioExtractor.getTrackFormat(0);
						int audioTrack = muxer.addTrack(audioFormat);

						int frameSize;
						try {
							// The frame size sets the sample buffer size. If width or height is
							// missing it becomes 0, and the 230400-byte floor applies.
							frameSize = videoFormat.getInteger("width") * videoFormat.getInteger("height");
						} catch (Exception e) {
							e.printStackTrace();
							frameSize = 0;
						}

						// ADTS audio samples carry a 7-byte header that is skipped
						boolean isAdts = false;
						try {
							isAdts = audioFormat.getInteger("is-adts") == 1;
						} catch (Exception e) {
							e.printStackTrace();
						}

						// For example, a 1920x1080 video gives a 2073600-byte buffer, which is
						// larger than the floor.
						ByteBuffer buffer = ByteBuffer.allocate(Math.max(230400, frameSize));
						MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
						// Progress fields are reset so that notifications report muxing, with
						// totalSize as the combined size of the two merged files.
						downItem.isMerging = true;
						downItem.startTime = System.currentTimeMillis();
						downItem.notiTime = 0;
						downItem.prevLoaded = 0;
						downItem.totalSize = new File(videoPath).length() + new File(audioPath).length();
						downItem.loadedSize = 0;
						muxer.start();

						// Mode 2 is SEEK_TO_CLOSEST_SYNC, so reading starts from the sync sample
						// closest to time 0.
						videoExtractor.seekTo(0, 2);
						boolean videoDone = false;
						while (true) {
							info.offset = 0;
							info.size = videoExtractor.readSampleData(buffer, 0);
							if (info.size < 0) {
								break;
							}
							info.presentationTimeUs = videoExtractor.getSampleTime();
							if (info.presentationTimeUs < 0) {
								break;
							}
							// Only samples the extractor flags as sync are marked as key frames
							// for the muxer.
							info.flags = (videoExtractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
									? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
							muxer.writeSampleData(videoTrack, buffer, info);
							if (!videoExtractor.advance()) {
								videoDone = true;
								break;
							}
							// loadedSize grows with each written sample, and a nonzero totalSize
							// is raised whenever it is passed, so loaded never exceeds a nonzero
							// total.
							long loaded = downItem.loadedSize + info.size;
							downItem.loadedSize = loaded;
							if (downItem.totalSize != 0 && downItem.totalSize < loaded) {
								downItem.totalSize = loaded;
							}
							long newTime = System.currentTimeMillis();
							// Notifications and update broadcasts go out for the first sample and
							// then at most once every 1000 ms.
							if (downItem.notiTime == 0 || newTime - downItem.notiTime > 1000) {
								downItem.notiTime = newTime;
								downSvc.updateNoti(context, downItem);
								downSvc.sendUpdate(downItem);
							}
							videoDone = true;
						}
						videoExtractor.release();

						audioExtractor.seekTo(0, 2);
						boolean audioDone = false;
						// Audio is copied only if at least one video sample was written. If the
						// first video read fails, videoDone stays false and the merge counts as
						// failed.
						while (videoDone) {
							if (isAdts) {
								info.offset = 7;
								// For example, a 200-byte ADTS read becomes offset 7 and size 193.
								info.size = audioExtractor.readSampleData(buffer, 0) - 7;
							} else {
								info.offset = 0;
								info.size = audioExtractor.readSampleData(buffer, 0);
							}
							if (info.size < 0) {
								break;
							}
							info.presentationTimeUs = audioExtractor.getSampleTime();
							if (info.presentationTimeUs < 0) {
								break;
							}
							// Every audio sample is flagged as a key frame.
							info.flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
							muxer.writeSampleData(audioTrack, buffer, info);
							if (!audioExtractor.advance()) {
								audioDone = true;
								break;
							}
							long loaded = downItem.loadedSize + info.size;
							downItem.loadedSize = loaded;
							if (downItem.totalSize != 0 && downItem.totalSize < loaded) {
								downItem.totalSize = loaded;
							}
							long newTime = System.currentTimeMillis();
							if (downItem.notiTime == 0 || newTime - downItem.notiTime > 1000) {
								downItem.notiTime = newTime;
								downSvc.updateNoti(context, downItem);
								downSvc.sendUpdate(downItem);
							}
							audioDone = true;
						}
						audioExtractor.release();
						muxer.stop();
						muxer.release();
						// The merge counts as done only when both loops stopped because advance
						// reported the end. Any exception, including OutOfMemoryError, leaves it
						// false.
						isMerged = videoDone && audioDone;
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// The finally block releases whichever extractors and muxer were created
						// when an exception cut the body short.
						if (videoExtractor != null) {
							videoExtractor.release();
						}
						if (audioExtractor != null) {
							audioExtractor.release();
						}
						if (muxer != null) {
							try {
								muxer.release();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					if (isMerged) {
						// On success, both merged inputs are deleted and the muxed temporary file
						// is saved as the result.
						downSvc.deleteFile(videoPath);
						downSvc.deleteFile(audioPath);
						isGood = downSvc.saveFile(context, downItem, outPath, downItem.targetPath);
					} else {
						// keep the video alone and store the audio as a separate file
						downSvc.deleteFile(outPath);
						isGood = downSvc.saveFile(context, downItem, videoPath, downItem.targetPath);
						long audioSize = MainUtil.getFileSize(context, audioPath);
						// The audio copy takes the item's base name plus .aac and is placed in the
						// download path. It is recorded through DbBookDown and linked to
						// targetPath through DbBookSub.
						String audioName = MainUtil.getBaseName(downItem.info.name) + ".aac";
						MainUri.UriItem uriItem = MainUri.createUriItem(context,
								PrefPath.getDownPath(context), null, audioName);
						MainUtil.copyFile(context, audioPath, uriItem.uriPath);
						DbBookDown.insertItem(context, 3, 6, downItem.downUrl, downItem.pageUrl, uriItem, audioSize, audioSize,
								false, downItem.itemId, downSvc.downListener, false);
						DbBookSub.insertSub(context, downItem.targetPath, uriItem.uriPath, 0);
						downItem.hasAudioFile = true;
					}
				}
				// isGood from whichever path ran decides state 3 or 4 before endDown. On failure
				// the part folder is kept.
				if (isGood) {
					MainDownSvc$10.this.item.state = 3;
				} else {
					MainDownSvc$10.this.item.state = 4;
				}
				MainDownSvc$10.this.svc.endDown(MainDownSvc$10.this.item);
				if (isGood) {
					MainUtil.deleteFolder(MainDownSvc$10.this.item.folderPath);
				}
			}
		}.start();
	}
}
