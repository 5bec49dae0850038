package com.mycompany.app.main;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefFloat;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSub;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefVideo;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;

/**
 * The application. Settings and sizes live in static fields, filled by initApp when the app
 * starts and refreshed by setResources and loadResources when the configuration changes.
 */
public class MainApp extends Application {
    /**
     * True while the screens are dark, from the system's night mode.
     */
    public static boolean nightMode;
    public static int nightColor = 0xFF202124;
    /**
     * Width in pixels of the video player's side touch areas.
     */
    public static int areaSize;
    public static int barHeight;
    public static int buttonSize;
    public static boolean mResLoaded;

    @Override
    public void onCreate() {
        super.onCreate();
        initApp(getApplicationContext(), getResources());
    }

    public static MainApp getApp(Context context) {
        if (context == null) {
            return null;
        }
        Context app = context.getApplicationContext();
        return app instanceof MainApp ? (MainApp) app : null;
    }

    /**
     * Loads every settings store, then the values taken from resources.
     */
    public static void initApp(Context context, Resources res) {
        if (context == null) {
            return;
        }
        // Sizes first: they are the defaults of several settings.
        loadResources(context, res);
        PrefAlbum.loadPrefs(context, false);
        PrefEditor.loadPrefs(context, false);
        PrefFloat.loadPrefs(context, false);
        PrefList.loadPrefs(context, false);
        PrefMain.loadPrefs(context, false);
        PrefPath.loadPrefs(context, false);
        PrefPdf.loadPrefs(context, false);
        PrefRead.loadPrefs(context, false);
        PrefSecret.loadPrefs(context, false);
        PrefSub.loadPrefs(context, false);
        PrefSync.loadPrefs(context, false);
        PrefTts.loadPrefs(context, false);
        PrefVideo.loadPrefs(context, false);
        PrefWeb.loadPrefs(context, false);
        PrefZone.loadPrefs(context, false);
        PrefZtri.loadPrefs(context, false);
        PrefZtwo.loadPrefs(context, false);
    }

    public static void setResources(Resources res) {
        if (res == null) {
            return;
        }
        nightMode = (res.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public static void setResources(Context context, Resources res) {
        setResources(res);
    }

    public static void loadResources(Context context, Resources res) {
        if (res == null) {
            return;
        }
        setResources(res);
        areaSize = res.getDimensionPixelSize(R.dimen.area_size);
        barHeight = res.getDimensionPixelSize(R.dimen.bar_height);
        buttonSize = res.getDimensionPixelSize(R.dimen.button_size);
        mResLoaded = true;
    }
}
