package com.mycompany.app.list;

import android.content.Context;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.mycompany.app.data.DataCast;
import com.mycompany.app.list.book.ListBookBase;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader of list type 13: the videos (cast type 0), audio files (1) or images (2) of the device,
 * read from the media store newest first and cached in DataCast until it is refreshed or reset.
 * Each item's path is the content uri of the media.
 */
public class ListTaskCast extends ListBookBase {

    public ListTaskCast(Context context, boolean recursive, ListTaskListener listener) {
        super(context, 13, recursive, listener);
    }

    @Override
    protected List<MainItem.ChildItem> loadItems(boolean reload) {
        int castType = PrefList.mCastType;
        DataCast data = DataCast.getInstance();
        List<MainItem.ChildItem> list = reload ? null : data.getItems(castType);
        if (list == null) {
            list = queryMedia(context, castType);
            data.setItems(castType, list);
        }
        return list;
    }

    /**
     * Reads one media kind from the external media store.
     */
    public static List<MainItem.ChildItem> queryMedia(Context context, int castType) {
        List<MainItem.ChildItem> list = new ArrayList<>();
        if (context == null) {
            return list;
        }
        Uri uri;
        int iconRes;
        if (castType == 1) {
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            iconRes = R.drawable.outline_music_note_black_24;
        } else if (castType == 2) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            iconRes = R.drawable.outline_image_black_24;
        } else {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            iconRes = R.drawable.outline_movie_black_24;
        }
        String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.MediaColumns.MIME_TYPE};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, columns, null, null,
                    MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    MainItem.ChildItem item = new MainItem.ChildItem();
                    item.id = cursor.getLong(0);
                    item.listType = 13;
                    item.fileType = castType;
                    item.isFile = true;
                    item.path = ContentUris.withAppendedId(uri, item.id).toString();
                    item.name = cursor.getString(1);
                    item.title = item.name;
                    item.fileSize = cursor.isNull(2) ? 0L : cursor.getLong(2);
                    item.sizeText = formatSize(item.fileSize);
                    // The store keeps seconds.
                    item.date = cursor.isNull(3) ? 0L : cursor.getLong(3) * 1000L;
                    item.dateText = formatDate(item.date);
                    item.info = cursor.getString(4);
                    item.infoText = item.sizeText;
                    item.iconRes = iconRes;
                    item.iconColor = MainApp.iconBackColor;
                    list.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    @Override
    protected String getFindText() {
        DataCast data = DataCast.getInstance();
        return data.findMode ? data.findText : null;
    }

    @Override
    protected void onFindText(String text) {
        DataCast.getInstance().findText = text;
    }
}
