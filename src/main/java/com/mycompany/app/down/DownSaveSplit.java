/*
 * Downloads one piece of a larger download into its own file, either by decoding an inline Base64
 * string or by streaming from a URL, optionally through AES/CBC decryption built by
 * createDecipher. Each successful path adds the part's bytes to the shared DownItem counters
 * (downSize, fileSize or splitSize, the done counts, progress) and recomputes progress through
 * calcProgress. While streaming, the listener's onProgress is called at most about once per
 * second. onError is called when the network is off, and onFail when retries run out. A retry
 * sleeps, takes this attempt's bytes back out of downSize, and then calls downloadPart again with
 * retry reduced by one.
 */
package com.mycompany.app.down;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DownSaveSplit {
    /**
     * part is a URL, or the encoded bytes themselves when base64 is true; split picks whether the
     * finished size goes to splitSize/doneSplits or to fileSize/doneFiles. A local item (type 1)
     * writes straight to downItem.savePath and skips both the done-file check and the rename.
     */
    public static void downloadPart(Context context, MainDownSvc.DownItem downItem, String part,
                                    int index, int offset, boolean split, boolean base64,
                                    int retry, MainDownSvc.DownSaveListener listener) {
        // A missing part or save path cannot succeed on retry, so it fails at once, and the
        // listener is called only while the item is still in state 1.
        if (TextUtils.isEmpty(part) || TextUtils.isEmpty(downItem.savePath)) {
            if (downItem.state != 1) {
                return;
            }
            listener.onFail(downItem);
            return;
        }

        boolean local = downItem.type == 1;
        // Non-local parts get their own file in downItem.dir: the part name with an "a" suffix
        // when split, otherwise the path from getPartPath.
        String savePath = local ? downItem.savePath : split
                ? downItem.dir + "/" + MainUtil.getPartName(index, offset) + "a"
                : MainDownSvc.getPartPath(downItem.dir, index, offset);
        if (!local) {
            // A non-empty done file means this part finished on an earlier call, so its length is
            // credited to the counters and progress, and nothing is downloaded.
            String filePath = MainDownSvc.getDonePath(savePath);
            long length = new File(filePath).length();
            if (length > 0) {
                downItem.downSize += length;
                if (split) {
                    downItem.splitSize += length;
                    downItem.doneSplits += 1;
                } else {
                    downItem.fileSize += length;
                    downItem.doneFiles += 1;
                }
                downItem.progress = DownSaveSplit.calcProgress(downItem);
                return;
            }
        }

        // Bytes already in a partial file count toward downSize. They also become the Range start
        // further down, so an interrupted unencrypted part resumes where it stopped.
        long beforeSize = MainUtil.getFileLength(context, savePath);
        downItem.downSize += beforeSize;
        // progress is only ever raised here and while streaming, and a progress of 0 is left at 0,
        // so that calcProgress keeps returning its own estimate alone.
        if (downItem.progress != 0 && downItem.progress < downItem.downSize) {
            downItem.progress = downItem.downSize;
        }

        // 2: report the error, 4: retry
        int outState = downItem.state;
        if (base64) {
            if (TextUtils.isEmpty(part) || TextUtils.isEmpty(savePath)) {
                outState = 4;
            } else {
                OutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(savePath);
                    // The file is rewritten from the start, so its earlier length no longer counts.
                    downItem.downSize -= beforeSize;
                    beforeSize = 0;
                    // A malformed string makes decode throw; the catch below turns that into a
                    // retry.
                    byte[] data = Base64.decode(part, Base64.NO_WRAP);
                    int read = data.length;

                    // beforeSize now holds this part's size, so that a retry can subtract it from
                    // downSize.
                    beforeSize = read;
                    downItem.downSize += read;
                    if (downItem.progress != 0 && downItem.progress < downItem.downSize) {
                        downItem.progress = downItem.downSize;
                    }
                    outputStream.write(data, 0, read);
                    if (split) {
                        downItem.splitSize += read;
                        downItem.doneSplits += 1;
                    } else {
                        downItem.fileSize += read;
                        downItem.doneFiles += 1;
                    }
                    downItem.progress = DownSaveSplit.calcProgress(downItem);

                    // The rename to the done path is what the check near the top finds when this
                    // part is requested again.
                    String filePath = MainDownSvc.getDonePath(savePath);
                    if (!local) {
                        new File(savePath).renameTo(new File(filePath));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    outState = 4;
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            HttpURLConnection conn = MainUtil.openConnection(part, downItem.url, 0, 0, false);
            // With no connection and the network on, a retry happens. The partial-file length
            // counted above is removed first, because the recursive call counts it again.
            if (conn == null) {
                if (downItem.state != 1) {
                    return;
                }
                if (MainUtil.isNetworkOff(context)) {
                    listener.onError(downItem);
                } else if (retry > 0) {
                    downItem.downSize -= beforeSize;
                    MainUtil.sleepRetry();
                    downloadPart(context, downItem, part, index, offset, split, base64, retry - 1, listener);
                } else {
                    listener.onFail(downItem);
                }
                return;
            }

            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                // CBC decryption cannot pick up mid-stream, so an encrypted part restarts from zero.
                if (beforeSize > 0 && downItem.key != null && downItem.iv != null) {
                    downItem.downSize -= beforeSize;
                    beforeSize = 0;
                }
                if (beforeSize > 0) {
                    conn.setRequestProperty("Accept-Ranges", "bytes");
                    conn.setRequestProperty("Range", "bytes=" + beforeSize + "-");
                }
                conn.setDoInput(true);
                conn.connect();
                // A server that ignores Range sends the whole body, so the part restarts from zero.
                if (beforeSize > 0 && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    downItem.downSize -= beforeSize;
                    beforeSize = 0;
                }
                inputStream = conn.getInputStream();
                if (local) {
                    outputStream = MainUtil.getOutputStream(context, savePath);
                } else {
                    // The file is appended to only when resuming; otherwise it is truncated and
                    // written from the start.
                    outputStream = new FileOutputStream(savePath, beforeSize > 0);
                }

                byte[] buf = new byte[1024];
                int read;
                Cipher decipher = null;
                if (downItem.key != null && downItem.iv != null) {
                    decipher = DownSaveSplit.createDecipher(downItem.key, downItem.iv);
                }

                int start = 0;
                boolean find = false;
                // find is set only for a fresh part whose URL or item URL matches the checks here.
                // It makes the first read drop the bytes before a CR LF found within the first ten
                // bytes. Example: CR at index 3 of a 1024-byte read gives start 3, so 1021 bytes
                // from index 3 are written. A CR LF at index 0 leaves start at 0, and nothing is
                // dropped.
                if (beforeSize == 0 && (part.startsWith(
                        "https://cdn.statically.io/img/") || !TextUtils.isEmpty(downItem.url)
                        && downItem.url.contains("anilife"))) {
                    find = true;
                }

                while (downItem.state == 1 && (read = inputStream.read(buf, 0, 1024)) != -1) {
                    start = 0;
                    // on the first read, look for a line break in the first bytes
                    if (find) {
                        find = false;
                        for (int i = 0; i < 10; i++) {
                            if (buf[i] == 0x0D && buf[i+1] == 0x0A) {
                                start = i;
                                break;
                            }
                        }
                        if (start > 0) {
                            read -= start;
                        }
                    }

                    // beforeSize becomes this part's running size, resumed bytes included, and is
                    // the amount credited once the loop ends.
                    beforeSize += read;
                    downItem.downSize += read;
                    if (downItem.progress != 0 && downItem.progress < downItem.downSize) {
                        downItem.progress = downItem.downSize;
                    }

                    // If update throws, the raw bytes of that chunk are written instead, and the
                    // loop goes on.
                    if (decipher != null) {
                        try {
                            byte[] temp = decipher.update(buf, start, read);
                            outputStream.write(temp, 0, temp.length);
                        } catch (Exception e) {
                            e.printStackTrace();
                            outputStream.write(buf, start, read);
                        }
                    } else {
                        outputStream.write(buf, start, read);
                    }

                    long time = System.currentTimeMillis();
                    // lastTime is stored on the item, so the one-second throttle holds across
                    // every part of the same item.
                    if (downItem.lastTime == 0 || time - downItem.lastTime > 1000) {
                        downItem.lastTime = time;
                        if (downItem.state == 1) {
                            listener.onProgress(downItem);
                        }
                    }
                }

                if (decipher != null) {
                    try {
                        // doFinal writes the last block and strips the PKCS5 padding; if it
                        // throws, those final bytes are not written.
                        byte[] temp = decipher.doFinal();
                        outputStream.write(temp, 0, temp.length);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // If the item left state 1 mid-stream, no counters are credited and no rename
                // happens, so the partial file is not marked done.
                if (downItem.state == 1) {
                    if (split) {
                        downItem.splitSize += beforeSize;
                        downItem.doneSplits += 1;
                    } else {
                        downItem.fileSize += beforeSize;
                        downItem.doneFiles += 1;
                    }
                    downItem.progress = DownSaveSplit.calcProgress(downItem);

                    if (!local) {
                        String filePath = MainDownSvc.getDonePath(savePath);
                        new File(savePath).renameTo(new File(filePath));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An exception becomes state 2 when the network is off, else 4, which leads to a
                // retry.
                outState = MainUtil.isNetworkOff(context) ? 2 : 4;
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            conn.disconnect();
        }

        // Once the item is out of state 1, no listener call is made for this part.
        if (downItem.state != 1) {
            return;
        }

        if (outState == 2) {
            listener.onError(downItem);
        } else if (outState == 4) {
            if (retry > 0) {
                // The bytes this attempt added come back off downSize, because the retry credits
                // the file length again.
                downItem.downSize -= beforeSize;
                MainUtil.sleepRetry();
                downloadPart(context, downItem, part, index, offset, split, base64, retry - 1, listener);
            } else {
                listener.onFail(downItem);
            }
        }
    }

    /**
     * Returns a decrypting AES/CBC/PKCS5Padding cipher, or null when key or iv is null or init
     * fails, for example on a key length AES rejects. downloadPart writes the bytes undecrypted
     * when it gets null.
     */
    public static Cipher createDecipher(byte[] key, byte[] iv) {
        if (key == null || iv == null) {
            return null;
        }

        int keyLen = key.length;
        int ivLen = iv.length;
        // The shorter array is zero-padded to the longer one's length, though an iv is not padded
        // past 16 bytes. A 16-byte key with an 8-byte iv gives a 16-byte iv whose last 8 bytes are zero.
        if (keyLen < ivLen) {
            byte[] newKey = new byte[ivLen];
            System.arraycopy(key, 0, newKey, 0, keyLen);
            key = newKey;
        } else if (keyLen > ivLen) {
            // With a 32-byte key and an 8-byte iv, the new iv is max(8, min(32, 16)) = 16 bytes
            // long.
            byte[] newIv = new byte[Math.max(ivLen, Math.min(keyLen, 16))];
            System.arraycopy(iv, 0, newIv, 0, ivLen);
            iv = newIv;
        }

        try {
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec keySepc = new SecretKeySpec(key, "AES");
            cipher.init(Cipher.DECRYPT_MODE, keySepc, new IvParameterSpec(iv));
            return cipher;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Zero-pads the input to a multiple of 16 and returns the same array when it is already
     * aligned, and null for null or empty input. Example: 20 bytes gives a new array of 16 - 4 +
     * 20 = 32 bytes, with 12 trailing zeros.
     */
    public static byte[] padToBlockSize(byte[] input) {
        if (input == null) {
            return null;
        }
        if (input.length == 0) {
            return null;
        }

        final int blockSize = 16;
        final int modulo = input.length % blockSize;
        if (modulo == 0) {
            return input;
        }

        byte[] newInput = new byte[blockSize - modulo + input.length];
        System.arraycopy(input, 0, newInput, 0, input.length);
        return newInput;
    }

    /**
     * Estimates the item's total size by scaling the average finished file size and split size up
     * to their totals; when progress is non-zero, the result is the mean of that estimate and
     * progress.
     */
    public static long calcProgress(MainDownSvc.DownItem downItem) {
        long fileProcess;
        // doneFiles is held between 1 and totalFiles. Example: fileSize 3000, doneFiles 3 and
        // totalFiles 10 give an average of 1000 and a fileProcess of 10000.
        int divider = downItem.doneFiles < 1 ? 1 :
                downItem.doneFiles > downItem.totalFiles ? downItem.totalFiles : downItem.doneFiles;
        long avgFileSize = (long) ((float) downItem.fileSize / divider);
        fileProcess = avgFileSize * downItem.totalFiles;

        long splitProcess = 0;
        if (downItem.totalSplits > 0) {
            long avgSplitSize;
            if (downItem.doneSplits > 0) {
                int divider2 = downItem.doneSplits > downItem.totalSplits ?
                        downItem.totalSplits : downItem.doneSplits;
                avgSplitSize = (long) ((float) downItem.splitSize / divider2);
            } else {
                // Until some split finishes, downItem.avgSplit stands in for the per-split size.
                avgSplitSize = downItem.avgSplit;
            }
            splitProcess = avgSplitSize * downItem.totalSplits;
        }

        if (downItem.progress == 0) {
            return fileProcess + splitProcess;
        }
        // Example: an estimate of 10000 and a progress of 8000 give (10000 + 8000) / 2 = 9000.
        return (long) ((fileProcess + splitProcess + downItem.progress) / 2F);
    }
}
