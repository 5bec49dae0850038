/*
 * Wraps one private SharedPreferences file, opened through the application context. Reads fall
 * back to the caller's default while no store is open. Writes collect in one editor, created on
 * the first put, which apply or commit flushes and then drops; put calls need load to have opened
 * the store first.
 */
package com.mycompany.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named preference store. Subclasses keep their settings in static fields, load them through
 * the getters here and write them back with the put calls and one apply.
 */
public class PrefCore {
    public SharedPreferences mPref;
    public SharedPreferences.Editor mEditor;
    public boolean loaded;

    public PrefCore(Context context, String name) {
        load(context, name);
    }

    /**
     * A null context leaves mPref unset and loaded false, which the subclasses' getInstance checks
     * to load again later.
     */
    public void load(Context context, String name) {
        if (context == null) {
            return;
        }
        mPref = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        loaded = true;
    }

    /**
     * Drops the edits that were not applied yet.
     */
    public void reload() {
        mEditor = null;
    }

    public SharedPreferences.Editor edit() {
        // All put calls share this editor until apply, commit or reload, so several puts go out in
        // one write.
        if (mEditor == null) {
            mEditor = mPref.edit();
        }
        return mEditor;
    }

    /**
     * Each getter returns def while no store is open.
     */
    public boolean getBoolean(String key, boolean def) {
        return mPref == null ? def : mPref.getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return mPref == null ? def : mPref.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return mPref == null ? def : mPref.getLong(key, def);
    }

    public float getFloat(String key, float def) {
        return mPref == null ? def : mPref.getFloat(key, def);
    }

    public String getString(String key, String def) {
        return mPref == null ? def : mPref.getString(key, def);
    }

    public void putBoolean(String key, boolean value) {
        edit().putBoolean(key, value);
    }

    public void putInt(String key, int value) {
        edit().putInt(key, value);
    }

    public void putLong(String key, long value) {
        edit().putLong(key, value);
    }

    public void putFloat(String key, float value) {
        edit().putFloat(key, value);
    }

    public void putString(String key, String value) {
        edit().putString(key, value);
    }

    public void apply() {
        // apply saves in the background and commit saves before returning; both clear the editor
        // so the next put starts a new one.
        if (mEditor != null) {
            mEditor.apply();
            mEditor = null;
        }
    }

    public void commit() {
        if (mEditor != null) {
            mEditor.commit();
            mEditor = null;
        }
    }
}
