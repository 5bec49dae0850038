package com.mycompany.app.dialog;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.View;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListListener;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.soulbrowses.R;

/**
 * The browser's bookmark list: a type-17 list (DbBookWeb) in a bottom dialog. A tap loads the
 * bookmark (kind 0), the row menu opens it in a new tab (3) or a back tab (4); the add button
 * bookmarks the page that itemListener describes, in the folder the list shows.
 */
public class DialogWebBookList extends DialogListBook {
    public interface BookListListener {
        void onSelect(String url, int kind);

        void onLongSelect(String url);
    }

    /**
     * The page shown in the browser.
     */
    public interface BookInfoListener {
        String getUrl();

        Bitmap getIcon();

        String getTitle();
    }

    public BookListListener bookListener;
    public BookInfoListener itemListener;
    public String bookPath;
    public DialogWebBookEdit bookEditDialog;

    public DialogWebBookList(MainActivity activity, String path, String url, int index,
                             BookListListener listener) {
        super(activity, getConfig(), path, null);
        bookPath = path;
        bookListener = listener;
        this.listener = new ListBookListener() {
            @Override
            public void onSelect(int type, MainItem.ChildItem item, int openType) {
                if (item == null) {
                    return;
                }
                // A folder row opens the folder in the list.
                if (!item.isFile) {
                    if (listView != null) {
                        listView.loadPath = item.path;
                        listView.filterList(item.path);
                    }
                    return;
                }
                if (bookListener != null) {
                    bookListener.onSelect(item.path, openType);
                }
            }

            @Override
            public void onClose() {
            }
        };
        View addView = dialogView.findViewById(R.id.icon_add);
        addView.setVisibility(View.VISIBLE);
        addView.setOnClickListener(v -> showBookEdit());
    }

    public static MainListView.ListViewConfig getConfig() {
        MainListView.ListViewConfig config = new MainListView.ListViewConfig();
        config.configType = 17;
        config.titleResId = R.string.bookmark;
        // Bookmarks are records: the row menu renames, moves and deletes DbBookWeb rows.
        config.isPicker = true;
        config.footerEnabled = true;
        config.editEnabled = true;
        return config;
    }

    /**
     * Opens the bookmark editor on the browser's page; a saved bookmark reloads the list.
     */
    public final void showBookEdit() {
        if (itemListener == null || activity == null || bookEditDialog != null) {
            return;
        }
        String folder = listView != null && listView.loadPath != null ? listView.loadPath : bookPath;
        bookEditDialog = new DialogWebBookEdit(activity, folder, itemListener.getUrl(),
                itemListener.getTitle(), new DialogWebBookEdit.BookEditListener() {
                    @Override
                    public void onEdited(String title, long id, String path) {
                        if (listView != null) {
                            listView.reloadList(true, id);
                        }
                    }

                    @Override
                    public Bitmap getIcon() {
                        return itemListener == null ? null : itemListener.getIcon();
                    }
                });
        bookEditDialog.setOnDismissListener(d -> bookEditDialog = null);
        bookEditDialog.show();
    }

    public final void onConfigChange(Configuration configuration) {
        onConfigChanged(configuration);
    }

    /**
     * The list's own screens answer through the activity; none of them is this dialog's.
     */
    public boolean handleResult(int requestCode, int resultCode, Intent intent) {
        return false;
    }

    @Override
    public void dismiss() {
        if (bookEditDialog != null) {
            bookEditDialog.dismiss();
            bookEditDialog = null;
        }
        itemListener = null;
        bookListener = null;
        super.dismiss();
    }
}
