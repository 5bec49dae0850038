package com.mycompany.app.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListListener;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;

/**
 * Bottom dialog hosting a whole list screen (a MainListView) for one bookmark list type, such as
 * the album, pdf and archive bookmarks, history, the user filters or the gesture block sites. The
 * list's own dialogs and menus work inside it; picks and closes are handed to the listener.
 */
public class DialogListBook extends MyDialogBottom {

    /**
     * Results of the hosted list. index is the open action: 0 a plain pick, 3 open in a new tab,
     * 4 open in a back tab.
     */
    public interface ListBookListener {
        void onSelect(int type, MainItem.ChildItem item, int index);

        void onClose();
    }

    public MainActivity activity;
    public Context context;
    public ListBookListener listener;
    public MyDialogLinear dialogView;
    public RelativeLayout mainLayout;
    public MainListView listView;
    public int listType;
    /**
     * Address of the page the list was opened on: a new row of a site list starts from it.
     */
    public String path;

    /**
     * Shows the site list of type (MainListView's list types 19 to 27) opened on the page path,
     * as DialogSetGesture shows its list of type 24: rows are added with its button (but for the
     * permissions, 27) and deleted from its edit bar.
     */
    public static DialogListBook showSiteList(MainActivity activity, int type, int titleId, String path) {
        MainListView.ListViewConfig config = new MainListView.ListViewConfig();
        config.configType = type;
        config.addEnabled = type != 27;
        config.isPicker = true;
        config.editEnabled = true;
        config.titleResId = titleId;
        DialogListBook dialog = new DialogListBook(activity, config, path, null);
        dialog.show();
        return dialog;
    }

    public DialogListBook(MainActivity activity, MainListView.ListViewConfig config, String path,
            ListBookListener listener) {
        super(activity);
        this.activity = activity;
        context = getContext();
        this.listener = listener;
        listType = config.configType;
        this.path = path;

        dialogView = (MyDialogLinear) View.inflate(context, R.layout.dialog_list_book, null);
        mainLayout = dialogView.findViewById(R.id.main_layout);
        updateBackColor();

        // The list lays itself out in this dialog's root, like a screen in its activity.
        config.rootView = mainLayout;
        listView = new MainListView(activity, context, config, new MainListListener() {
            @Override
            public void onItemSelected(int type, MainItem.ChildItem item, boolean fromBook) {
                if (DialogListBook.this.listener != null) {
                    DialogListBook.this.listener.onSelect(type, item, 0);
                }
            }

            @Override
            public void onItemOpen(MainItem.ChildItem item) {
                // "Open with" of a saved file asks what kind of file to open it as.
                if (DialogListBook.this.activity != null) {
                    new DialogOpenType(DialogListBook.this.activity, item.path, false).show();
                }
            }

            @Override
            public void onAddMenu(View view) {
                // A site list adds a row in the url editor, filled with the page's address.
                MainItem.ChildItem item = null;
                if (!TextUtils.isEmpty(DialogListBook.this.path)) {
                    item = new MainItem.ChildItem();
                    item.id = -1L;
                    item.path = DialogListBook.this.path;
                }
                listView.showEditUrlDialog(item);
            }

            @Override
            public void onItemOpenNew(MainItem.ChildItem item) {
                if (DialogListBook.this.listener != null) {
                    DialogListBook.this.listener.onSelect(listType, item, 3);
                }
            }

            @Override
            public void onItemOpenAs(MainItem.ChildItem item, int openType) {
                if (DialogListBook.this.listener != null) {
                    DialogListBook.this.listener.onSelect(listType, item, openType);
                }
            }

            @Override
            public void onClose() {
                dismiss();
            }

            @Override
            public void onListClose() {
                dismiss();
            }
        });

        setContentView(dialogView);

        // Starts the first load.
        listView.searchList(null);
    }

    /**
     * Follows the hosting list: an inactive host pauses this list too.
     */
    public final void setActive(boolean active) {
        if (listView != null) {
            listView.setActive(active);
        }
    }

    /**
     * The host reloaded, so the hosted list drops its loading cover as well.
     */
    public final void onLoadFinished(boolean refresh) {
        if (listView != null) {
            listView.onLoadFinished(refresh, false);
        }
    }

    /**
     * The rows changed elsewhere (another book list closed), so the hosted list loads them again.
     */
    public final void updateList() {
        if (listView != null) {
            listView.refreshTask(false, false);
        }
    }

    public final void onConfigChanged(Configuration configuration) {
        if (listView == null) {
            return;
        }
        listView.onConfigChanged(configuration);
        updateBackColor();
    }

    public final void updateBackColor() {
        if (dialogView == null) {
            return;
        }
        if (MainApp.nightMode) {
            dialogView.setBackgroundColor(MainApp.nightColor);
        } else {
            dialogView.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (listView != null) {
            listView.onTouchUp(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Selection mode and the find bar close first.
        if (listView != null && listView.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void dismiss() {
        // A null context marks an earlier dismiss.
        if (context == null) {
            return;
        }
        if (listView != null) {
            listView.release();
            listView = null;
        }
        ListBookListener closeListener = listener;
        listener = null;
        activity = null;
        mainLayout = null;
        dialogView = null;
        context = null;
        super.dismiss();
        if (closeListener != null) {
            closeListener.onClose();
        }
    }
}
