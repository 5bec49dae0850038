/*
 * Refreshes a list of filter items one at a time in a bottom dialog, downloading network sources,
 * copying local ones and recording each success in the filter database and the shared filter data.
 * The constructor builds the views and starts the first DialogTask. Each task's constructor
 * prepares the views for the item at index, doInBackground fetches it through downloadFilter, and
 * onPostExecute either shows a retry state or moves on through advanceOrFinish. The dialog's
 * connection, stream and length fields are shared between the background download and the UI
 * runnables that draw progress. Cancelling sets canceled, closes the streams and cancels the task,
 * while dismiss reports to the listener whether anything was updated and releases the views.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.book.DataBookFilter;
import com.mycompany.app.db.book.DbBookFilter;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineRelative;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyProgressBar;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class DialogUpdateFilter extends MyDialogBottom {

    /**
     * Cleared by dismiss, so dismiss and advanceOrFinish test it for null and do nothing once the
     * dialog is gone.
     */
    public Context context;
	public DialogSetHistory.SetHistoryListener listener;

	public MyLineRelative titleFrame;
	public TextView titleView;
	public TextView countView;

	public RelativeLayout progressView;
	public FrameLayout progressInfo;
	public TextView progressText;
	public MyProgressBar progressBar;

	public TextView failView;
    public MyCoverView loadView;
    public MyLineText skipView;
    public TextView applyView;

	/**
	 * Queue of items to refresh; the constructor replaces it with a one-item list when a non-empty
	 * url is passed.
	 */
	public List<MainItem.ChildItem> items;
	/**
	 * Position of the item the current task works on; only advanceOrFinish moves it forward, and a
	 * retry reuses the same value.
	 */
	public int index;

	/**
	 * Current task, or null once it has finished or been cancelled; posted progress runnables stop
	 * drawing when it is null.
	 */
	public DialogTask task;
	/**
	 * True after a failed item, which turns the apply button into Retry instead of Cancel.
	 */
	public boolean retry;
	/**
	 * Set on a click and cleared inside the posted runnable, so a second tap before that runnable
	 * runs is ignored.
	 */
	public boolean busy;
	/**
	 * Becomes true after any successful item and is handed to the listener in dismiss.
	 */
	public boolean updated;

	/**
	 * User cancel flag, read by the download loops through isCanceled.
	 */
	public boolean canceled;
	/**
	 * Connection and streams live on the dialog so closeStreams, called from the UI thread, can
	 * close them and end a read blocked on the task thread.
	 */
	public HttpURLConnection connection;
	public InputStream inputStream;
	public FileOutputStream outputStream;
	/**
	 * Byte counts for the current fetch; totalLength is 0 when the server gives no length.
	 */
	public long totalLength;
	public long downloadedLength;
	/**
	 * While true, closeStreams leaves outputStream open so each included list is appended to the
	 * same file.
	 */
	public boolean keepOpen;

	/**
	 * One pass over the item at the dialog's index; the weak reference keeps a running task from
	 * holding a dismissed dialog.
	 */
	public static class DialogTask extends MyAsyncTask {
		public final WeakReference<DialogUpdateFilter> filterRef;
		public List<MainItem.ChildItem> filterItems;
		public String source;
		public String title;
		public boolean succeeded;
		public boolean networkFailed;

		/**
		 * Runs on the thread that creates the task and touches views, so it must be created on the
		 * UI thread. It captures the item's path and title, resets the lengths, shows the progress
		 * state and turns the apply button into Cancel. The early returns leave source and title
		 * unset.
		 */
		public DialogTask(DialogUpdateFilter filter) {
			filterRef = new WeakReference<>(filter);

			DialogUpdateFilter dialog = filterRef.get();
			if (dialog == null) {
				return;
			}
			filterItems = dialog.items;
			int index = dialog.index;
			if (filterItems == null || index >= filterItems.size()) {
				return;
			}

			MainItem.ChildItem item = filterItems.get(index);
			if (item == null) {
				return;
			}
			source = item.path;
			title = item.title;
			dialog.totalLength = 0;
			dialog.downloadedLength = 0;

			dialog.titleView.setText(title);
            // For the first of three items, index 0 shows "1 / 3".
            dialog.countView.setText((index + 1) + " / " + filterItems.size());
			dialog.progressText.setText("");
            dialog.progressBar.setMax(100);
			dialog.progressBar.setProgress(0.0F);

			dialog.titleFrame.setVisibility(View.VISIBLE);
			dialog.progressView.setVisibility(View.VISIBLE);
			dialog.progressInfo.setVisibility(View.VISIBLE);
            dialog.progressBar.setVisibility(View.VISIBLE);
            dialog.failView.setVisibility(View.GONE);

            // Clearing canceled and retry here lets a retried item run as a fresh attempt.
            dialog.canceled = false;
			dialog.retry = false;
            dialog.skipView.setVisibility(View.GONE);
			dialog.applyView.setEnabled(true);
			dialog.applyView.setText(R.string.cancel);
			// Touching outside must not close the dialog while work is running.
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		public final Object doInBackground(Object[] params) {
			DialogUpdateFilter filter = filterRef.get();
			if (filter == null || cancelled) {
				return null;
			}

			if (filterItems == null || filterItems.isEmpty()) {
				return null;
			}

			String path = MainUtil.getFilterPath(filter.context, source);
			// This key counts as done at once; the lengths of 1 only give onPostExecute a non-zero
			// size to show.
			if ("sb_user_filter_path".equals(source)) {
				succeeded = true;
				filter.totalLength = filter.downloadedLength = 1;
			} else if (URLUtil.isNetworkUrl(source)) {
				if (MainUtil.isNetworkOff(filter.context)) {
					networkFailed = true;
				} else {
					succeeded = downloadFilter(filter, filter.context, source, path);
					if (succeeded) {
						// When the server sent no length, totalLength is 0, so after 5000 bytes
						// both become 5000.
						filter.totalLength = Math.max(filter.totalLength, filter.downloadedLength);
						filter.downloadedLength = filter.totalLength;
					}
				}
			} else {
				succeeded = MainUtil.copyFile(filter.context, source, path);
				if (succeeded) {
					try {
						File file = new File(path);
						// For a copied file the stored file's size stands in for the downloaded
						// size.
						filter.totalLength = filter.downloadedLength = file.length();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// The database row for this source and title is updated and the returned item is
			// passed to the shared DataBookFilter, and updated makes dismiss report true.
			if (succeeded) {
				MainItem.ChildItem item = DbBookFilter.updateFilter(filter.context, source, title);
				DataBookFilter.getInstance().updateItem(item);
				filter.updated = true;
			}
			return null;
		}

		@Override
		public final void onPostExecute(Object result) {
			final DialogUpdateFilter filter = filterRef.get();
			if (filter == null) {
				return;
			}
			filter.task = null;

			if (filter.isCanceled()) {
				MainUtil.showToast(filter.context, R.string.cancelled);
				filter.dismiss();
				return;
			}

			// With nothing to refresh there is no state to show, so the dialog just closes.
			if (filterItems == null || filterItems.isEmpty()) {
				filter.dismiss();
				return;
			}

			if (!succeeded) {
				if (networkFailed) {
					filter.failView.setText(R.string.check_network);
				} else {
					filter.failView.setText(R.string.update_fail);
				}
				filter.retry = true;
				filter.progressInfo.setVisibility(View.INVISIBLE);
				filter.progressBar.setVisibility(View.INVISIBLE);
				filter.failView.setVisibility(View.VISIBLE);

				// Skip only makes sense when there is another item to move to.
				if (filterItems.size() > 1) {
                    filter.skipView.setVisibility(View.VISIBLE);
                } else {
                    filter.skipView.setVisibility(View.GONE);
                }
                filter.applyView.setEnabled(true);
                filter.applyView.setText(R.string.retry);
                // In the retry state the user may close the dialog by touching outside again.
                filter.setCanceledOnTouchOutside(true);
			} else {
				String length = MainUtil.formatSize(filter.totalLength);
				filter.progressText.setText(length + " / " + length);
				filter.progressBar.setProgress(100.0F);
				// Moving on is posted, so the next task's constructor resets the views only after
				// this callback has set them to full.
				filter.progressBar.post(new Runnable() {
					@Override
					public void run() {
                        advanceOrFinish(filter);
					}
                });
			}
		}

		@Override
		public final void onCancelled(Object result) {
			DialogUpdateFilter filter = filterRef.get();
			if (filter == null) {
				return;
			}
			filter.task = null;
			MainUtil.showToast(filter.context, R.string.cancelled);
			filter.dismiss();
		}
	}

	/**
	 * A non-empty url overrides the given items with a single item built from url and name.
	 */
	public DialogUpdateFilter(Activity activity, List<MainItem.ChildItem> items, String url, String name,
			DialogSetHistory.SetHistoryListener listener) {
		super(activity);

		context = getContext();
        this.listener = listener;

        if (!TextUtils.isEmpty(url)) {
            MainItem.ChildItem item = new MainItem.ChildItem();
            item.path = url;
            item.title = name;
            items = new ArrayList<>();
            items.add(item);
        }

        this.items = items;

		View view = View.inflate(context, R.layout.dialog_update_filter, null);
		titleFrame = view.findViewById(R.id.title_frame);
		titleView = view.findViewById(R.id.title_view);
        countView = view.findViewById(R.id.count_view);

        progressView = view.findViewById(R.id.progress_view);
        progressInfo = view.findViewById(R.id.progress_info);
        progressText = view.findViewById(R.id.progress_text);
        progressBar = view.findViewById(R.id.progress_seek);

        failView = view.findViewById(R.id.fail_view);
		loadView = view.findViewById(R.id.load_view);
        skipView = view.findViewById(R.id.skip_view);
		applyView = view.findViewById(R.id.apply_view);

        // Night mode picks dark text and selectors; otherwise the fixed colour value and accent
        // colour are used.
        if (MainApp.nightMode) {
            ((TextView) view.findViewById(R.id.progress_title)).setTextColor(MainApp.DARK_TEXT);
            titleView.setTextColor(MainApp.DARK_TEXT);
            countView.setTextColor(MainApp.DARK_TEXT);
            progressText.setTextColor(MainApp.DARK_TEXT);
            failView.setTextColor(MainApp.DARK_TEXT);
            skipView.setBackgroundResource(R.drawable.selector_normal_dark);
            skipView.setTextColor(MainApp.enableColorDark);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(MainApp.enableColorDark);
        } else {
            ((TextView) view.findViewById(R.id.progress_title)).setTextColor(-16777216);
            titleView.setTextColor(-16777216);
            countView.setTextColor(-16777216);
            progressText.setTextColor(-16777216);
            failView.setTextColor(-16777216);
            skipView.setBackgroundResource(R.drawable.selector_normal);
            skipView.setTextColor(MainApp.accentColor);
            applyView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setTextColor(MainApp.accentColor);
        }

        // Skip abandons the failed item and goes to the next one, or finishes with the success
        // toast when it was the last.
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (skipView == null) {
                    return;
                }
                if (busy) {
                    return;
                }
                busy = true;
                skipView.post(new Runnable() {
                    @Override
                    public void run() {
                        advanceOrFinish(DialogUpdateFilter.this);
                        busy = false;
                    }
                });
            }
        });
        // The same button retries the current index after a failure and cancels during a running
        // task.
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (applyView == null) {
                    return;
                }
                if (busy) {
                    return;
                }
                busy = true;
                applyView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (applyView == null) {
                            return;
                        }
                        if (retry) {
                            retry = false;
                            startTask();
                        } else {
                            requestCancel();
                        }
                        busy = false;
                    }
                });
            }
        });
        // The views are already looked up, so the first task's constructor can fill them before
        // the content view is set.
        startTask();
		setContentView(view);
	}

	@Override
	public final void dismiss() {
		if (context == null) {
			return;
		}
        closeStreams(false);
		cancelTask(false);

		if (listener != null) {
			listener.onTimeChanged(updated);
			listener = null;
		}
		if (titleFrame != null) {
			titleFrame.release();
			titleFrame = null;
		}
		if (progressBar != null) {
            progressBar.release();
			progressBar = null;
		}
		if (loadView != null) {
			loadView.release();
			loadView = null;
		}
		if (skipView != null) {
			skipView.release();
            skipView = null;
		}

        context = null;
        items = null;
		titleView = null;
        countView = null;

		progressView = null;
		progressInfo = null;
		progressText = null;

        failView = null;
		applyView = null;

		super.dismiss();
	}

	@Override
	public final void cancel() {
		requestCancel();
	}

	/**
	 * Any previous task is cancelled first so only one runs; the new task reads the current index
	 * in its constructor.
	 */
	public final void startTask() {
		cancelTask(false);
		task = new DialogTask(this);
		task.execute(new Void[]{});
	}

	/**
	 * Tasks already finished are left alone, and task is cleared in every case.
	 */
	public final void cancelTask(boolean finish) {
		if (task != null && task.status != MyAsyncTask.Status.FINISHED) {
			task.cancel(finish);
		}
		task = null;
	}

    /**
     * Advances index and starts the next task, or shows success and closes. With three items,
     * index 2 becomes 3, which is not below 3, so the dialog finishes.
     */
    public static void advanceOrFinish(DialogUpdateFilter filter) {
        if (filter.context == null) {
            return;
        }

        filter.index += 1;
        if (filter.items != null && filter.index < filter.items.size()) {
            filter.startTask();
            return;
        }

        MainUtil.showToast(filter.context, R.string.success);
        filter.dismiss();
    }

	/**
	 * True when the user asked to cancel or the task itself has been cancelled.
	 */
	public final boolean isCanceled() {
		if (canceled) {
			return true;
		}
		return task != null && task.cancelled;
	}

	/**
	 * With no running task, as in the retry state where onPostExecute has cleared task, cancelling
	 * simply closes the dialog. Otherwise the button is disabled and shows the canceling text, the
	 * flag is set, and the streams are closed so a blocked read ends before the task is cancelled.
	 */
	public final void requestCancel() {
		if (applyView == null || task == null) {
			dismiss();
			return;
		}

		applyView.setEnabled(false);
		applyView.setText(R.string.canceling);
		applyView.setTextColor(MainApp.nightMode ? MainApp.colorDarkDisabled : MainApp.colorDisabled);

		canceled = true;
        closeStreams(false);
		cancelTask(true);
    }

	/**
	 * Callers on the task thread pass true and disconnect in place; UI callers pass false, which
	 * clears the field and hands the old connection to a new thread.
	 */
	public final void closeStreams(boolean disconnect) {
		if (!keepOpen) {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				outputStream = null;
			}
		}
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			inputStream = null;
		}
		if (disconnect) {
			if (connection != null) {
				connection.disconnect();
				connection = null;
			}
        } else {
            final HttpURLConnection oldConnection = connection;
            connection = null;
            if (oldConnection == null) {
                return;
            }
            // disconnect off the calling thread
            new Thread() {
                @Override
                public void run() {
                    oldConnection.disconnect();
                }
            }.start();
        }
    }

	/**
	 * Runs on the task thread. It downloads source into a cache file named by the current time and
	 * copies it to path, returning true only when that final store succeeds. One fixed source also
	 * gets its include lines resolved and the included lists fetched.
	 */
	public static boolean downloadFilter(final DialogUpdateFilter filter, Context context, String source, String path) {
		// Clears any stream or connection left from an earlier attempt before a new one is opened.
		filter.closeStreams(true);
		filter.connection = MainUtil.openConnection(context, source);
		if (filter.connection == null) {
			return false;
		}

		String tempPath = context.getCacheDir().getPath() + "/" + System.currentTimeMillis();
		boolean result = false;
		try {
			MainUtil.deleteFile(context, tempPath);

			filter.connection.setDoInput(true);
			filter.connection.connect();

			// getContentLengthLong exists from API 24; older devices use the int version. An
			// unknown length of -1 is stored as 0.
			if (Build.VERSION.SDK_INT >= 24) {
				filter.totalLength = filter.connection.getContentLengthLong();
			} else {
				filter.totalLength = filter.connection.getContentLength();
			}
			if (filter.totalLength < 0) {
				filter.totalLength = 0;
			}
			filter.downloadedLength = 0;

			filter.inputStream = filter.connection.getInputStream();
			filter.outputStream = new FileOutputStream(tempPath);

			// Reads 1 KB at a time and posts progress at most every 500 ms; time starting at 0
			// makes the first chunk always post.
			byte[] buffer = new byte[1024];
			long time = 0;
			int count = 0;
			while (!filter.isCanceled()) {
				count = filter.inputStream.read(buffer, 0, buffer.length);
				if (count == -1) {
					break;
				}
				// A cancel that lands during a blocking read stops the loop before the chunk is
				// written.
				if (filter.isCanceled()) {
					break;
				}

				filter.outputStream.write(buffer, 0, count);
				filter.downloadedLength += count;
				long nowTime = System.currentTimeMillis();
				if (time == 0 || nowTime - time > 500) {
					time = nowTime;
					// A null progress bar means the dialog was dismissed, so the download stops.
					if (filter.progressBar == null) {
						break;
					}
					filter.progressBar.post(new Runnable() {
						@Override
						public void run() {
							// The runnable returns when the task has ended, the views are
							// released, or nothing has been read, which also keeps the division
							// away from zero. Raising totalLength to downloaded caps the bar at
							// 100: with an unknown total of 0 and 2048 bytes read, both read 2048
							// and the bar shows 100.
							if (filter.task == null) {
								return;
							}
							TextView textView = filter.progressText;
							if (textView == null) {
								return;
							}
							long downloaded = filter.downloadedLength;
							if (downloaded == 0) {
								return;
							}
							if (filter.totalLength < downloaded) {
								filter.totalLength = downloaded;
							}
							textView.setText(MainUtil.formatSize(filter.downloadedLength) + " / "
									+ MainUtil.formatSize(filter.totalLength));
							filter.progressBar.setProgress(filter.downloadedLength * 100.0F / filter.totalLength);
						}
					});
				}
            }
            // Only a download read to its end counts; a cancel or dismiss leaves it partial.
            result = count == -1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result) {
            // Only this source is scanned for include lines; every other download is copied
            // straight to path.
            if ("https://github.com/List-KR/List-KR/raw/master/filter.txt".equals(source)) {
                // Closing the temp output first means the file is complete before it is read back.
                filter.closeStreams(true);
                List<String> host = null;
                if (!TextUtils.isEmpty(tempPath)) {
                    InputStream inputStream = null;
                    BufferedReader bufferedReader = null;
                    boolean flag = false;
                    try {
                        inputStream = new FileInputStream(tempPath);
                        bufferedReader = new BufferedReader(
                                new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                        String line;
                        boolean check = false;
                        // Every non-empty line outside a skipped block is kept, include lines
                        // among them.
                        while ((line = bufferedReader.readLine()) != null) {
                            if (filter.isCanceled()) {
                                break;
                            }
                            line = line.trim();
                            if (TextUtils.isEmpty(line)) {
                                continue;
                            }

                            // skip conditional blocks that are not meant for android
                            if (line.startsWith("!#if")) {
                                // An "!#if" line without "android" starts skipping until
                                // "!#endif"; one that mentions android keeps the lines that
                                // follow.
                                check = !line.contains("android");
                                continue;
                            }
                            if (line.startsWith("!#endif")) {
                                check = false;
                                continue;
                            }
                            if (check) {
                                continue;
                            }

                            // Records that at least one include line was seen.
                            if (line.startsWith("!#include ")) {
                                flag = true;
                            }

                            if (host == null) {
                                host = new ArrayList<>();
                            }
                            host.add(line);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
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

                    // the lines are only needed when the list includes other lists
                    if (!flag) {
                        host = null;
                    }
                }

                // A list with no include lines is stored as downloaded.
                if (host == null || host.isEmpty()) {
                    result = MainUtil.copyFile(context, tempPath, path);
                } else {
                    // tempPath1 receives the list's own lines without includes; tempPath2 receives
                    // every included list, one after another.
                    String tempPath1 = tempPath + "kr1";
                    String tempPath2 = tempPath + "kr2";
                    MainUtil.deleteFile(context, tempPath1);
                    MainUtil.deleteFile(context, tempPath2);

                    boolean hostResult = false;
                    if (!host.isEmpty()) {
                        OutputStream outputStream = null;
                        BufferedWriter bufferedWriter = null;
                        try {
                            outputStream = new FileOutputStream(tempPath1);
                            bufferedWriter =
                                    new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
                            for (String str : host) {
                                if (filter.isCanceled()) {
                                    break;
                                }
                                // Include lines go to the second loop, so only the list's own
                                // rules reach tempPath1.
                                if (TextUtils.isEmpty(str) || str.startsWith("!#include ")) {
                                    continue;
                                }
                                bufferedWriter.write(str);
                                bufferedWriter.write("\n");
                                // hostResult records that at least one own line was written.
                                hostResult = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (bufferedWriter != null) {
                            try {
                                bufferedWriter.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // keep the output stream open so that every included list is appended to one file
                    filter.keepOpen = true;
                    boolean hostInclude = false;
                    for (String str : host) {
                        boolean success = false;
                        if (!TextUtils.isEmpty(str) && str.startsWith("!#include ")) {
                            // substring(10) removes the ten characters of the "!#include " prefix,
                            // leaving the relative path.
                            str = str.substring(10);
                            if (!TextUtils.isEmpty(str)) {
                                str = str.trim();
                                if (!TextUtils.isEmpty(str)) {
                                    // Closes the previous include's input and connection;
                                    // outputStream survives because keepOpen is set.
                                    filter.closeStreams(true);
                                    // The relative path is appended to a fixed base address.
                                    filter.connection = MainUtil.openConnection(context,
                                            "https://raw.githubusercontent.com/List-KR/List-KR/master/" + str);
                                    if (filter.connection != null) {
                                        try {
                                            filter.connection.setDoInput(true);
                                            filter.connection.connect();

                                            if (Build.VERSION.SDK_INT >= 24) {
                                                filter.totalLength = filter.connection.getContentLengthLong();
                                            } else {
                                                filter.totalLength = filter.connection.getContentLength();
                                            }
                                            if (filter.totalLength < 0) {
                                                filter.totalLength = 0;
                                            }
                                            filter.downloadedLength = 0;

                                            filter.inputStream = filter.connection.getInputStream();
                                            // The output file is created by the first include that
                                            // connects; later includes append through the same
                                            // stream.
                                            if (filter.outputStream == null) {
                                                filter.outputStream = new FileOutputStream(tempPath2);
                                            }

                                            byte[] buffer = new byte[1024];
                                            long time = 0;
                                            int count = 0;
                                            while (!filter.isCanceled()) {
                                                count = filter.inputStream.read(buffer, 0, buffer.length);
                                                if (count == -1) {
                                                    break;
                                                }
                                                if (filter.isCanceled()) {
                                                    break;
                                                }

                                                filter.outputStream.write(buffer, 0, count);
                                                filter.downloadedLength += count;
                                                long nowTime = System.currentTimeMillis();
                                                if (time == 0 || nowTime - time > 500) {
                                                    time = nowTime;
                                                    if (filter.progressBar == null) {
                                                        break;
                                                    }
                                                    filter.progressBar.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (filter.task == null) {
                                                                return;
                                                            }
                                                            TextView textView = filter.progressText;
                                                            if (textView == null) {
                                                                return;
                                                            }
                                                            long downloaded = filter.downloadedLength;
                                                            if (downloaded == 0) {
                                                                return;
                                                            }
                                                            if (filter.totalLength < downloaded) {
                                                                filter.totalLength = downloaded;
                                                            }
                                                            textView.setText(MainUtil.formatSize(filter.downloadedLength)
                                                                    + " / " + MainUtil.formatSize(filter.totalLength));
                                                            filter.progressBar.setProgress(
                                                                    filter.downloadedLength * 100.0F / filter.totalLength);
                                                        }
                                                    });
                                                }
                                            }
                                            // An include counts only when it was read to its end,
                                            // and any one success sets hostInclude.
                                            success = count == -1;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        filter.closeStreams(true);
                                    }
                                }
                            }
                        }
                        if (success) {
                            hostInclude = true;
                        }
                    }
                    // Clearing keepOpen lets this close also end the tempPath2 stream before the
                    // files are combined.
                    filter.keepOpen = false;
                    filter.closeStreams(true);

                    // A cancel while the list was read or its included lists fetched stores
                    // nothing. If no included list downloaded, the unprocessed download is
                    // stored, include lines and all.
                    if (filter.isCanceled()) {
                        result = false;
                    } else if (!hostInclude) {
                        result = MainUtil.copyFile(context, tempPath, path);
                    } else {
                        // When own lines were written and mergeFile reports success, tempPath1 is
                        // stored; otherwise tempPath2 with the included lists alone is stored.
                        if (hostResult) {
                            hostResult = MainUtil.mergeFile(tempPath1, tempPath2);
                        }
                        if (hostResult) {
                            result = MainUtil.copyFile(context, tempPath1, path);
                        } else {
                            result = MainUtil.copyFile(context, tempPath2, path);
                        }
                    }
                    // The two helper files are removed whatever was stored.
                    MainUtil.deleteFile(context, tempPath1);
                    MainUtil.deleteFile(context, tempPath2);
                }
            } else {
                result = MainUtil.copyFile(context, tempPath, path);
            }
        }

		// The temp download is deleted and the streams and connection closed on every path,
		// success or not.
		MainUtil.deleteFile(context, tempPath);
		filter.closeStreams(true);
		return result;
	}
}
