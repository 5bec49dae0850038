/*
 * Downloads a text document from the URL passed in the launching intent and shows it line by line
 * in the settings list, with pinch and double-tap gestures routed to the text adapter. onCreate
 * shows a loading cover and starts a LoadTask, which reads the body on a background thread and
 * collects trimmed lines. onPostExecute then installs the adapter and the double-tap detector and
 * fades the cover out. dispatchTouchEvent feeds every touch to both detectors before normal
 * dispatch, and onDestroy cancels the task and releases the cover and adapter.
 */
package com.mycompany.app.setting;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainTxtAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyCoverView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

public class SettingInfoLicenseView extends SettingActivity {

    /**
     * Last night-mode value applied to the list, so a configuration change repaints only when
     * MainApp.nightMode has flipped since.
     */
    public boolean nightMode;

    /**
     * Cleared to null by the task when it finishes or is cancelled, and by onDestroy.
     */
    public LoadTask loadTask;
    public MyCoverView loadView;
    /**
     * Stays null until lines arrive, which is why both gesture listeners check it before use.
     */
    public MainTxtAdapter adapter;

    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event == null) {
            return super.dispatchTouchEvent(null);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            // the scale detector is only created once a second finger touches down
            if (event.getPointerCount() > 1 && scaleDetector == null) {
                // Created once and kept until onDestroy, so later pinches reuse it; this
                // ACTION_POINTER_DOWN event is its first input.
                scaleDetector = new ScaleGestureDetector(mContext,
                        new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                            @Override
                            public boolean onScale(ScaleGestureDetector detector) {
                                MainTxtAdapter adapter = SettingInfoLicenseView.this.adapter;
                                if (adapter == null) {
                                    return true;
                                }
                                adapter.scaleText(detector);
                                return true;
                            }
                        });
            }
        }
        // Detectors see each event before the superclass dispatches it, and their return values
        // are ignored. gestureDetector is null until the text loads, so double taps before then do
        // nothing.
        GestureDetector gDetect = gestureDetector;
        if (gDetect != null) {
            gDetect.onTouchEvent(event);
        }
        ScaleGestureDetector sDetect = scaleDetector;
        if (sDetect != null) {
            sDetect.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Other configuration changes, such as rotation, stop here with nothing repainted.
        if (nightMode == MainApp.nightMode) {
            return;
        }
        nightMode = MainApp.nightMode;
        View view = listView;
        if (view == null) {
            return;
        }
        try {
            view.setBackgroundColor(nightMode ? MainApp.nightColor : Color.WHITE);
            if (adapter != null) {
                // Rebinds the visible rows after the background switches between
                // MainApp.nightColor and white.
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        nightMode = MainApp.nightMode;
        // The URL is handed unchanged to the task; the list is shown even if nothing loads.
        String path = getIntent().getStringExtra("EXTRA_PATH");

        setContentLayout(R.layout.setting_legal, R.string.license);
        listView.setBackgroundColor(MainApp.nightMode ? MainApp.nightColor : Color.WHITE);

        loadView = findViewById(R.id.load_view);
        loadView.showLoad(true);

        // cancel(false) only sets the flag that doInBackground polls, so a download already
        // running stops at its next line check.
        if (loadTask != null && loadTask.status != MyAsyncTask.Status.FINISHED) {
            loadTask.cancel(false);
        }
        loadTask = null;
        loadTask = new LoadTask(this, path);
        loadTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (loadTask != null && loadTask.status != MyAsyncTask.Status.FINISHED) {
            loadTask.cancel(false);
        }
        loadTask = null;

        if (loadView != null) {
            loadView.release();
            loadView = null;
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        gestureDetector = null;
        scaleDetector = null;
    }

    public static class LoadTask extends MyAsyncTask<Void, Void, Void> {

        /**
         * Weak reference so a pending download does not keep a destroyed activity reachable.
         */
        public final WeakReference<SettingInfoLicenseView> viewRef;
        public String path;
        /**
         * Remains null when no line was read, which onPostExecute treats as nothing to show.
         */
        public ArrayList<String> lineList;

        public LoadTask(SettingInfoLicenseView view, String path) {
            viewRef = new WeakReference<>(view);
            this.path = path;
        }

        @Override
        public Void doInBackground(Void... params) {
            if (viewRef == null || viewRef.get() == null || cancelled) {
                return null;
            }
            HttpURLConnection conn = null;
            InputStream in = null;
            BufferedReader reader = null;
            boolean isZip = false;
            try {
                conn = MainUtil.openConnection(path, null, 5000, 5000, true);
                // Any status other than 200, or an exception, leaves in null, so reading is
                // skipped and only the connection is closed.
                if (conn != null && conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    in = conn.getInputStream();
                    // Only an exact "gzip" Content-Encoding is decompressed; any other value is
                    // read as plain UTF-8.
                    isZip = "gzip".equals(conn.getContentEncoding());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (in != null) {
                // the response body may be gzip-compressed
                try {
                    if (isZip) {
                        // GZIPInputStream reads the header here and throws if it is not gzip; the
                        // catch leaves reader null, and in is still closed below.
                        reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(
                                in), StandardCharsets.UTF_8));
                    } else {
                        reader = new BufferedReader(new InputStreamReader(in,
                                StandardCharsets.UTF_8));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reader = null;
                }
            }
            if (reader != null) {
                for (; ; ) {
                    // Polled before every readLine, so cancelling stops after the current line
                    // rather than at once.
                    if (cancelled) {
                        break;
                    }
                    try {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        if (lineList == null) {
                            lineList = new ArrayList<>();
                        }
                        // Lines are trimmed but blank ones are kept as empty strings.
                        lineList.add(line.trim());
                    } catch (Exception e) {
                        // A read error ends the loop but keeps the lines read so far, so partial
                        // text is still shown.
                        e.printStackTrace();
                        break;
                    }
                }
                if (lineList != null) {
                    // One empty entry goes after the last line; a three-line body gives four
                    // entries. Nothing is appended when no line was read.
                    lineList.add("");
                }
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // Closed separately because reader is null when wrapping failed, leaving in open.
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            if (viewRef == null) {
                return;
            }
            SettingInfoLicenseView view = viewRef.get();
            if (view == null) {
                return;
            }
            // Cleared first so the activity no longer sees a running task.
            view.loadTask = null;
            // With no lines the adapter is not set, yet the cover still fades, leaving an empty
            // list.
            if (lineList != null && view.listView != null) {
                // Built only once; a later load replaces the adapter but reuses this detector.
                if (view.gestureDetector == null) {
                    view.gestureDetector = new GestureDetector(view.mContext,
                            new GestureDetector.SimpleOnGestureListener() {
                                @Override
                                public boolean onDoubleTap(MotionEvent event) {
                                    // Reads view.adapter at tap time, so it always acts on the
                                    // current adapter.
                                    MainTxtAdapter adapter = view.adapter;
                                    if (adapter == null) {
                                        return true;
                                    }
                                    adapter.resetTextSize();
                                    return true;
                                }
                            });
                }
                view.adapter = new MainTxtAdapter(lineList);
                view.listView.setAdapter(view.adapter);
            }
            if (view.loadView != null) {
                view.loadView.fadeOut(true);
            }
        }

        @Override
        public void onCancelled(Void result) {
            if (viewRef == null) {
                return;
            }
            SettingInfoLicenseView view = viewRef.get();
            if (view == null) {
                return;
            }
            view.loadTask = null;
            if (view.loadView != null) {
                view.loadView.fadeOut(true);
            }
        }
    }
}
