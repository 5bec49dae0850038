/*
 * Drives one list screen built on an expandable list. The constructor picks header buttons by the
 * list type number, and a ListTask feeds rows to MainListAdapter through its onConfigLoaded
 * callback, which either refills the adapter or builds a new one. A sticky group bar follows
 * scrolling above the rows. Select mode, the find bar, the bottom action bar and many dialogs
 * share the fields below; each dialog field stays non-null from creation until its dismiss method
 * runs, and isDialogOpen and isBusy read them to block new actions. Delete and rename set pending
 * flags that the next load consumes, and release nulls everything last.
 */
package com.mycompany.app.main;

import util.StringUtil;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.mycompany.app.data.DataAlbum;
import com.mycompany.app.data.DataCast;
import com.mycompany.app.data.DataCmp;
import com.mycompany.app.data.DataPdf;
import com.mycompany.app.data.book.DataBookAds;
import com.mycompany.app.data.book.DataBookAlbum;
import com.mycompany.app.data.book.DataBookBlock;
import com.mycompany.app.data.book.DataBookCmp;
import com.mycompany.app.data.book.DataBookDown;
import com.mycompany.app.data.book.DataBookFilter;
import com.mycompany.app.data.book.DataBookGesture;
import com.mycompany.app.data.book.DataBookHistory;
import com.mycompany.app.data.book.DataBookJava;
import com.mycompany.app.data.book.DataBookPdf;
import com.mycompany.app.data.book.DataBookPms;
import com.mycompany.app.data.book.DataBookPop;
import com.mycompany.app.data.book.DataBookSearch;
import com.mycompany.app.data.book.DataBookTrans;
import com.mycompany.app.dialog.DialogDeleteBook;
import com.mycompany.app.dialog.DialogEditMemo;
import com.mycompany.app.dialog.DialogEditSearch;
import com.mycompany.app.dialog.DialogEditUrl;
import com.mycompany.app.dialog.DialogFileDelete;
import com.mycompany.app.dialog.DialogFileRename;
import com.mycompany.app.dialog.DialogInfo;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogSeekFilter;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.dialog.DialogSetFilter;
import com.mycompany.app.dialog.DialogSetHistory;
import com.mycompany.app.dialog.DialogSetPms;
import com.mycompany.app.dialog.DialogSetSort;
import com.mycompany.app.dialog.DialogUpdateFilter;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.floating.FloatingImage;
import com.mycompany.app.fragment.FragmentExpandView;
import com.mycompany.app.list.ListTask;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefUtil;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.GlideApp;
import com.mycompany.app.view.GlideRequests;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyButtonRelative;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyFadeImage;
import com.mycompany.app.view.MyHeaderView;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyListChild;
import com.mycompany.app.view.MyListGroup;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyRoundImage;
import com.mycompany.app.view.MyRoundView;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.wview.WebCastView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainListView {
    /**
     * True from the moment the file delete dialog is shown until its callback reports a finished
     * delete; while true, dismissFileDeleteDialog skips the adapter reload.
     */
    public boolean fileDeleteRunning;
    public DialogFileRename fileRenameDialog;
    /**
     * Set by the rename callback and consumed by dismissFileRenameDialog, which then reloads the
     * adapter's items; onConfigLoaded calls that dismiss when the flag is up, so the dialog closes
     * after the renamed list arrives.
     */
    public boolean fileRenamePending;
    public DialogDeleteBook deleteBookDialog;
    /**
     * Raised by the delete-book callback; the next onConfigLoaded closes the dialog, and for list
     * types 31 and 32 that close also calls listener.onDeleteClosed.
     */
    public boolean deleteBookPending;
    public DialogEditUrl editUrlDialog;
    public DialogSetFilter setFilterDialog;
    public DialogSeekFilter seekFilterDialog;
    public DialogUpdateFilter updateFilterDialog;
    public DialogWebView webViewDialog;
    public DialogEditSearch editSearchDialog;
    public DialogEditMemo editMemoDialog;
    /**
     * Marks a load that keeps the cover up until the task reports. onBegin and onFinish clear it
     * and fade the cover; onConfigLoaded sets it again when an empty list arrives while the task
     * is still busy, so a later onFinish removes the cover.
     */
    public boolean reloadPending;
    public DialogSetDown setDownDialog;
    public DialogInfo infoDialog;
    public DialogSetHistory setHistoryDialog;
    /**
     * Checked in onConfigLoaded, which then closes the history dialog; dismissSetHistoryDialog
     * clears it.
     */
    public boolean historyPending;
    public MyDialogBottom bottomDialog;
    public MyFadeFrame guideFrame;
    public DialogSetPms setPmsDialog;
    public RelativeLayout bottomLayout;
    public View bottomRoundLeft;
    public RelativeLayout findLayout;
    public View bottomRoundRight;
    public EditText findEdit;
    public LinearLayout bottomFrame;
    public MyButtonImage findClose;
    public MyLineText updateText;
    public MyButtonImage findClear;
    public MyLineText deleteText;
    public MyRoundView findBack;
    public MyLineText deleteRecordText;
    /**
     * True while find mode is on. showFindView sets it before checking whether a bar can be built,
     * so it can be true with no findLayout. It switches the back color, turns off the sticky group
     * bar and makes expandGroups open every group.
     */
    public boolean isFindMode;
    public MyLineText editText;
    /**
     * Title text held while select mode in find mode replaces it with the find text; restored when
     * select mode ends.
     */
    public CharSequence savedTitle;
    public MyLineText renameText;
    public FrameLayout castIconLayout;
    public MyLineText shareText;
    public WebCastView castView;
    public MyLineText extractText;
    public MediaRouteButton castButton;
    /**
     * Non-null only while the bottom bar slides in; the bottom actions ignore taps while this or
     * hideAnimator runs.
     */
    public ValueAnimator showAnimator;
    public FrameLayout castCtrlLayout;
    /**
     * Non-null only while the bottom bar slides out; its listeners check the field so a late
     * cancel or end does nothing once it is cleared.
     */
    public ValueAnimator hideAnimator;
    public View castCtrlView;
    public FloatingImage castFloating;
    public String lastSearchText;
    public String lastSortText;
    /**
     * Path given to the last startLoading call, so a later reload can start from it again.
     */
    public String loadPath;
    /**
     * Created once in initListTask; every reload, query, path filter and name filter goes through
     * it, and its callbacks feed the adapter.
     */
    public ListTask listTask;
    /**
     * Built on the first load or whenever the cached pref keys change; otherwise reused and
     * refilled in place by onConfigLoaded.
     */
    public MainListAdapter listAdapter;
    public int listIndex;
    public PopupMenu moreMenu;
    public PopupMenu sortMenu;
    public PopupMenu filterMenu;
    /**
     * Holder over the sticky group bar's own views, built lazily by updateGroupBarFor and reused
     * for every group the bar shows.
     */
    public MainListAdapter.GroupHolder groupHolder;
    /**
     * Night mode in effect when groupHolder's colors were last applied; a mismatch makes
     * updateGroupBarFor recolor the holder.
     */
    public boolean groupDark;
    /**
     * Cached PrefUtil.getOption for this type, compared with the other cached pref keys to decide
     * whether a load rebuilds the adapter.
     */
    public boolean prefListKey;
    /**
     * Moves the group bar alongside an animated header slide; updateGroupBarPosition cancels it on
     * any move that does not come from this animator.
     */
    public ValueAnimator scrollAnimator;
    public DialogListBook listBookDialog;
    public DialogSetSort setSortDialog;
    public DialogFileDelete fileDeleteDialog;
    public boolean fileDeletePending;
    public int tabHeight;
    public MainActivity activity;
    public Context context;
    /**
     * Selects the header buttons, bottom actions, data source and menu entries throughout this
     * class; each branch compares it against fixed values.
     */
    public int listType;
    /**
     * Copied from config.isPicker. When true, bottom delete goes to the delete-book dialog,
     * showBottomEditLayout builds the per-type actions, and the progress bar runs in mode 3
     * instead of 1.
     */
    public boolean isSelectMode;
    public boolean useGroups;
    public boolean isSimpleHeader;
    public RelativeLayout rootLayout;
    /**
     * While false, scrollHeader replaces any requested header offset with 0.
     */
    public boolean hasHeaderSlide;
    /**
     * When false, row positions get scrollBias added before they are compared with the top line in
     * the group bar math.
     */
    public boolean isListInverted;
    /**
     * Pixel gap used as the top offset in setSelectionFromTop and as the base line the sticky
     * group bar is pinned to.
     */
    public int scrollBias;
    public boolean isFooterEnabled;
    public boolean isAddVisible;
    public boolean hasMoreListener;
    public boolean isEditEnabled;
    public boolean autoLoad;
    public MainListListener listener;
    public boolean isDarkMode;
    /**
     * When true at load time, onConfigLoaded and expandGroups restore the last selected row and
     * reopen its group; it is cleared after each load.
     */
    public boolean isRefreshNeeded;
    /**
     * Group index of the last selected row, or -1; expandGroups reopens this group on a refreshing
     * load.
     */
    public int lastItemId;
    /**
     * Index of the last selected row, or -1; a refreshing load scrolls back to it.
     */
    public int lastSelected;
    /**
     * When true for the next load, the row scrolled to is also highlighted; cleared after each
     * load.
     */
    public boolean isSearching;
    /**
     * Group currently pinned in the sticky bar, or -1 while the bar is hidden.
     */
    public int expandedGroup;
    /**
     * This and the next three keys hold the pref values seen at the last load, starting at -1 for
     * nothing loaded yet; onStop and onConfigLoaded compare them with the live prefs.
     */
    public int prefSortKey;
    public int prefFilterKey;
    public int prefExtraKey;
    public int prefExtraKey2;
    /**
     * Loading cover over the list; a visible cover makes isBusy true, and its activated flag marks
     * a timed fade started by showCoverTemporarily.
     */
    public MyCoverView coverView;
    public FrameLayout listLayout;
    public FragmentExpandView expandView;
    public MyScrollBar scrollBar;
    /**
     * Shown by onConfigLoaded when a load brings no rows and hidden otherwise.
     */
    public MyFadeImage emptyView;
    public MyHeaderView headerView;
    public MyButtonImage titleIcon;
    public TextView titleText;
    public MyProgressBar progressBar;
    /**
     * Sticky header that repeats a group's row at the list top while that group's children scroll
     * past.
     */
    public MyListGroup groupBar;
    public MyButtonRelative titleButton;
    public ImageView titleDown;
    public MyButtonImage refreshButton;
    public MyButtonImage searchButton;
    public MyButtonImage moreButton;
    public TextView countText;
    public MyButtonCheck checkButton;
    public MyButtonImage addButton;
    public MyButtonImage deleteButton;
    public MyButtonImage helpButton;
    public MyButtonImage bookButton;
    /**
     * Tap-to-top footer, created only when config.fullHeader is set.
     */
    public ImageView footerImage;

    /**
     * Copies the config into fields, then finds the views the list type needs; buttons a type does
     * not use stay null, and later methods check them for null before use. Listeners are wired
     * before initListTask so the task's first callback finds the views ready.
     */
    public MainListView(MainActivity activity, Context context, ListViewConfig config, MainListListener listener) {
        tabHeight = context.getResources().getDimensionPixelSize(R.dimen.tab_real_height);
        this.activity = activity;
        this.context = context;
        this.listType = config.configType;
        this.isSelectMode = config.isPicker;
        this.useGroups = config.groupEnabled;
        this.isSimpleHeader = config.headerMode;
        RelativeLayout layout = this.rootLayout = config.rootView;
        this.hasHeaderSlide = false;
        this.isListInverted = false;
        this.scrollBias = config.scrollBiasValue;
        this.isFooterEnabled = config.fullHeader;
        this.isAddVisible = config.addEnabled;
        this.hasMoreListener = config.footerEnabled;
        this.isEditEnabled = config.editEnabled;
        this.autoLoad = config.autoLoadEnabled;
        this.listener = listener;
        isDarkMode = MainApp.nightMode;
        // Starting true makes the first load restore any saved selection.
        isRefreshNeeded = true;
        // -1 stands for no selection and, in expandedGroup, no pinned group.
        lastItemId = -1;
        lastSelected = -1;
        isSearching = false;
        expandedGroup = -1;
        // -1 keys make the first onConfigLoaded build a new adapter unless a live pref is also -1.
        prefSortKey = -1;
        prefFilterKey = -1;
        prefExtraKey = -1;
        prefExtraKey2 = -1;
        coverView = layout.findViewById(R.id.load_view);

        int titleResId = config.titleResId;

        // Only type 31 skips the header views; type 32 also has no progress bar, and types 13 and
        // 32 have no sticky group bar.
        if (rootLayout != null) {
            listLayout = rootLayout.findViewById(R.id.list_layout);
            expandView = rootLayout.findViewById(R.id.list_view);
            scrollBar = rootLayout.findViewById(R.id.scroll_bar);
            emptyView = rootLayout.findViewById(R.id.empty_view);

            if (listType != 31) {
                headerView = rootLayout.findViewById(R.id.header_view);
                titleIcon = rootLayout.findViewById(R.id.title_icon);
                titleText = rootLayout.findViewById(R.id.title_text);
                if (listType != 32) {
                    progressBar = rootLayout.findViewById(R.id.progress_bar);
                    if (listType != 13) {
                        groupBar = rootLayout.findViewById(R.id.group_header);
                    }
                }
            }

            int type = listType;
            // Each branch binds the header icons its layout carries. Some types reuse a slot for
            // another role: type 23 treats the search and more slots as delete and help, and types
            // 18 and 27 treat the add slot as delete. Types not listed bind no header buttons.
            if (type == 1 || type == 2 || type == 3) {
                // The simple header carries only refresh, search and more; title drop-down, book,
                // count and check come with the full header.
                if (isSimpleHeader) {
                    refreshButton = rootLayout.findViewById(R.id.icon_refresh);
                    searchButton = rootLayout.findViewById(R.id.icon_search);
                    moreButton = rootLayout.findViewById(R.id.icon_more);
                } else {
                    titleButton = rootLayout.findViewById(R.id.title_view);
                    titleDown = rootLayout.findViewById(R.id.title_down);
                    bookButton = rootLayout.findViewById(R.id.icon_book);
                    refreshButton = rootLayout.findViewById(R.id.icon_refresh);
                    searchButton = rootLayout.findViewById(R.id.icon_search);
                    moreButton = rootLayout.findViewById(R.id.icon_more);
                    countText = rootLayout.findViewById(R.id.count_view);
                    checkButton = rootLayout.findViewById(R.id.icon_check);
                }
            } else if (type == 13) {
                titleButton = rootLayout.findViewById(R.id.title_view);
                titleDown = rootLayout.findViewById(R.id.title_down);
                refreshButton = rootLayout.findViewById(R.id.icon_refresh);
                searchButton = rootLayout.findViewById(R.id.icon_search);
                moreButton = rootLayout.findViewById(R.id.icon_more);
                countText = rootLayout.findViewById(R.id.count_view);
                checkButton = rootLayout.findViewById(R.id.icon_check);
            } else if (type == 14 || type == 15 || type == 16 || type == 19 || type == 20 || type == 21
                    || type == 22 || type == 24 || type == 25 || type == 26) {
                // Among these types only 22 gets a refresh icon, made visible here.
                if (type == 22) {
                    refreshButton = rootLayout.findViewById(R.id.icon_refresh);
                    refreshButton.setVisibility(View.VISIBLE);
                }
                addButton = rootLayout.findViewById(R.id.icon_add);
                searchButton = rootLayout.findViewById(R.id.icon_search);
                moreButton = rootLayout.findViewById(R.id.icon_more);
                countText = rootLayout.findViewById(R.id.count_view);
                checkButton = rootLayout.findViewById(R.id.icon_check);
            } else if (type == 23) {
                addButton = rootLayout.findViewById(R.id.icon_add);
                deleteButton = rootLayout.findViewById(R.id.icon_search);
                helpButton = rootLayout.findViewById(R.id.icon_more);
                countText = rootLayout.findViewById(R.id.count_view);
                checkButton = rootLayout.findViewById(R.id.icon_check);
            } else if (type == 18 || type == 27) {
                deleteButton = rootLayout.findViewById(R.id.icon_add);
                searchButton = rootLayout.findViewById(R.id.icon_search);
                moreButton = rootLayout.findViewById(R.id.icon_more);
                countText = rootLayout.findViewById(R.id.count_view);
                checkButton = rootLayout.findViewById(R.id.icon_check);
            } else if (type == 17) {
                // The browser's bookmarks have no find bar (ListBookWeb): its icon is hidden
                rootLayout.findViewById(R.id.icon_search).setVisibility(View.GONE);
                moreButton = rootLayout.findViewById(R.id.icon_more);
                countText = rootLayout.findViewById(R.id.count_view);
                checkButton = rootLayout.findViewById(R.id.icon_check);
            } else if (type == 28) {
                titleButton = rootLayout.findViewById(R.id.title_view);
                titleDown = rootLayout.findViewById(R.id.title_down);
                refreshButton = rootLayout.findViewById(R.id.icon_refresh);
                searchButton = rootLayout.findViewById(R.id.icon_search);
                moreButton = rootLayout.findViewById(R.id.icon_more);
                countText = rootLayout.findViewById(R.id.count_view);
                checkButton = rootLayout.findViewById(R.id.icon_check);
            } else if (type == 32) {
                addButton = rootLayout.findViewById(R.id.icon_add);
                countText = rootLayout.findViewById(R.id.count_view);
                checkButton = rootLayout.findViewById(R.id.icon_check);
            } else if (type == 37) {
                countText = rootLayout.findViewById(R.id.count_view);
                checkButton = rootLayout.findViewById(R.id.icon_check);
            }

            // Icons get their night or day images before any listener is attached or any load
            // runs.
            updateColors();

            if (headerView != null) {
                // Consumes clicks so they do not reach the list below the header
                headerView.setOnClickListener(v -> {
                });
            }
            if (titleIcon != null) {
                titleIcon.setOnClickListener(v -> {
                    if (this.listener != null) {
                        this.listener.onClose();
                    }
                });
            }
            if (titleButton != null) {
                // The title's drop-down picks the list's type
                titleButton.setOnClickListener(new MainListView$4(this));
            }
            // A zero resource id leaves the layout's own title text.
            if (titleText != null && titleResId > 0) {
                titleText.setText(titleResId);
            }
            if (bookButton != null) {
                bookButton.setOnClickListener(v -> showListBookDialog());
            }
            if (addButton != null) {
                if (listType == 22) {
                    addButton.setNoti(PrefAlbum.mFilterNoti2);
                }
                // The add icon is made visible only when the config enables it; otherwise its
                // layout visibility stands, and setSelectMode also leaves it alone.
                if (isAddVisible) {
                    addButton.setVisibility(View.VISIBLE);
                }
                addButton.setOnClickListener(new MainListView$7(this));
            }
            if (deleteButton != null) {
                // Tapping delete enters select mode with -1 as the row rather than a tapped
                // position; it is ignored while busy.
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setOnClickListener(v -> {
                    if (isBusy()) {
                        return;
                    }
                    setSelectMode(true, -1, false, true);
                });
            }
            if (refreshButton != null) {
                refreshButton.setOnClickListener(new MainListView$9(this));
            }
            if (searchButton != null) {
                searchButton.setOnClickListener(v -> showFindView());
            }
            if (moreButton != null) {
                // The menu is rebuilt on each tap so its checked entries reflect the current
                // prefs. Ids used: 1 sort, 2 recent first, 3 details, 4 single line, 6 edit, 7
                // history time, 11 and 12 filter updates.
                moreButton.setOnClickListener(v -> {
                    if (isBusy()) {
                        return;
                    }
                    dismissMoreMenu();
                    moreMenu = new PopupMenu(this.activity, v);
                    // The entries MainListView$64 answers, by list type
                    Menu items = moreMenu.getMenu();
                    if (listType != 13 && listType != 17 && listType != 22) {
                        // The types DialogSetSort keeps a sort mode for
                        items.add(0, 1, 0, R.string.sort);
                    }
                    if (listType == 1 || listType == 2 || listType == 3) {
                        items.add(0, 2, 0, R.string.recent_first).setCheckable(true).setChecked(PrefList.mAlbumRecent);
                    }
                    items.add(0, 3, 0, R.string.details).setCheckable(true).setChecked(PrefUtil.getDetail(listType));
                    items.add(0, 4, 0, R.string.single_line).setCheckable(true).setChecked(PrefUtil.getSingle(listType));
                    items.add(0, 6, 0, R.string.edit);
                    if (listType == 18) {
                        // How long history is kept (DialogSetHistory)
                        items.add(0, 7, 0, R.string.history_time);
                    }
                    if (listType == 22) {
                        items.add(0, 11, 0, R.string.filter_update_days);
                        items.add(0, 12, 0, R.string.update_all);
                    }
                    MainListView$64 menuListener = new MainListView$64(this);
                    moreMenu.setOnMenuItemClickListener(item -> {
                        // Edit starts the list's own select mode
                        if (item.getItemId() != 6) {
                            return menuListener.onMenuItemClick(item);
                        }
                        setSelectMode(true, -1, false, true);
                        return true;
                    });
                    // Clearing the field on dismiss keeps dismissMoreMenu from acting on a closed
                    // menu.
                    moreMenu.setOnDismissListener(menu -> moreMenu = null);
                    moreMenu.show();
                });
            }
            if (helpButton != null) {
                helpButton.setOnClickListener(v -> showSetFilterDialog(true));
            }
            if (checkButton != null) {
                checkButton.setOnClickListener(v -> toggleAllSelection());
            }

            // While scrolling, the group bar jumps into place; once scrolling stops it is
            // re-evaluated and slides if it appears or disappears.
            expandView.setFragmentScrollListener((view, scrollState) ->
                    updateGroupBar(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE));

            // The footer is added as a non-selectable list footer one button tall; onConfigLoaded
            // later shows it only for more than ten rows.
            if (isFooterEnabled) {
                footerImage = new ImageView(this.context);
                footerImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                footerImage.setImageResource(R.drawable.outline_list_footer);
                footerImage.setBackgroundResource(MainApp.nightMode ? R.drawable.selector_normal_dark
                        : R.drawable.selector_normal);
                footerImage.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        MainApp.buttonSize));
                expandView.addFooterView(footerImage, null, false);
                footerImage.setOnClickListener(v -> {
                    if (expandView != null) {
                        expandView.setSelection(0);
                    }
                });
            }
            // Marks that the next expand or collapse came from a tap; returning false lets the
            // list expand or collapse the group itself.
            expandView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
                if (listAdapter != null) {
                    listAdapter.groupClicked = true;
                }
                return false;
            });
            // Both events repaint the rows and refresh the pinned bar so its contents match the
            // new open state.
            expandView.setOnGroupExpandListener(groupPosition -> refreshAdapter(this));
            expandView.setOnGroupCollapseListener(groupPosition -> refreshAdapter(this));
            expandView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
                // The tap is always consumed; with no listener or adapter, or while a dialog is
                // open, it does nothing, and in edit mode it is swallowed here too.
                if (this.listener == null || listAdapter == null || isDialogOpen()) {
                    return true;
                }
                if (listAdapter.editMode) {
                    return true;
                }
                MainItem.ChildItem item = (MainItem.ChildItem) listAdapter.getChild(groupPosition, childPosition);
                // A failed download (state 5) is tried again from its row: through the resume
                // sheet while the fail guide is on, else at once.
                if (listType == 28 && item != null && item.state == 5 && listAdapter.moreListener != null) {
                    if (PrefZtwo.guideFail) {
                        listAdapter.moreListener.onItemResume((MainListAdapter.ChildHolder) v.getTag(), item);
                    } else {
                        this.listener.onItemOpenNew(item);
                    }
                    return true;
                }
                // false tells the listener the pick came from this list, whereas the bookmark
                // dialog's onSelect passes true.
                this.listener.onItemSelected(listType, item, false);
                return true;
            });
            if (isEditEnabled) {
                // A long press starts select mode with the pressed row checked; getIndexAt turns
                // the flat list position, which also counts group rows, into the index
                // setSelectMode expects. Once edit mode is on, the press is still consumed but
                // changes nothing.
                expandView.setOnItemLongClickListener((parent, v, position, id) -> {
                    if (listAdapter == null || isDialogOpen()) {
                        return false;
                    }
                    if (!listAdapter.editMode) {
                        setSelectMode(true, listAdapter.getIndexAt(position), false, true);
                    }
                    return true;
                });
            }
            if (scrollBar != null) {
                // Dragging the scroll bar jumps the list to the flat position it reports.
                scrollBar.setListener(position -> {
                    if (expandView != null) {
                        expandView.setSelection(position);
                    }
                });
            }
            if (listType == 22 && PrefRead.filterOnStart) {
                // Posted so the filter dialog opens after the list layout has been attached; false
                // here shows it editable, while the help icon opens it read-only.
                listLayout.post(() -> showSetFilterDialog(false));
            }
        }
        // Type 37 opens straight into find mode, and its close button then leaves the whole
        // screen.
        if (listType == 37) {
            showFindView();
        }
        // The task is created last because its callbacks read the views and flags set above.
        initListTask();
    }

    /**
     * Opens the memo editor for item, or for a new memo when item is null (id 0, no title or
     * path); a save reloads the list positioned at the saved id. Like the other dialogs here it
     * first dismisses a stale instance, and its dismiss listener nulls the field so isDialogOpen
     * turns false again.
     */
    public static void showEditMemoDialog(MainListView view, MainItem.ChildItem item) {
        if (view.activity != null && !view.isDialogOpen()) {
            view.dismissEditMemoDialog();
            String path;
            long id;
            String title;
            if (item != null) {
                id = item.id;
                title = item.title;
                path = item.path;
            } else {
                id = 0L;
                title = null;
                path = null;
            }
            view.editMemoDialog = new DialogEditMemo(view.activity, view.listType, id, title, path,
                    new DialogWebBookEdit.BookEditListener() {
                        @Override
                        public final void onEdited(String title, long id, String path) {
                            view.reloadList(false, id);
                        }

                        @Override
                        public final Bitmap getIcon() {
                            return null;
                        }
                    });
            view.editMemoDialog.setOnDismissListener(dialog -> view.dismissEditMemoDialog());
            view.editMemoDialog.show();
        }
    }

    /**
     * Asks to delete the checked rows. Nothing opens while another dialog is up, with no adapter,
     * or for a null or empty list. allSelect tells the dialog whether the whole list was checked.
     */
    public static void showDeleteBookDialog(MainListView view, List<MainItem.ChildItem> list, String path,
            boolean removeOnly) {
        if (view.activity != null && !view.isDialogOpen()) {
            view.dismissDeleteBookDialog();
            if (view.listAdapter != null && list != null && !list.isEmpty()) {
                if (view.listType == 37) {
                    view.hideKeyboard();
                }
                // allSelect is true only outside find mode and when every checkable row is
                // checked: e.g. 5 of 5 checked gives true, 4 of 5 false. Type 28 also needs
                // download mode 0.
                boolean allSelect;
                if (!view.isFindMode) {
                    int type = view.listType;
                    allSelect = true;
                    if (type == 28) {
                        if (PrefList.mBookDownType != 0) {
                            allSelect = false;
                        } else if (list.size() != view.listAdapter.getCheckableCount()) {
                            allSelect = false;
                        }
                    } else if (type == 17 && !TextUtils.isEmpty(view.loadPath) && !"/".equals(view.loadPath)) {
                        // A bookmark folder's rows are not every bookmark: they go one by one.
                        allSelect = false;
                    } else if (list.size() != view.listAdapter.getCheckableCount()) {
                        allSelect = false;
                    }
                } else {
                    allSelect = false;
                }
                view.deleteBookDialog = new DialogDeleteBook(view.activity, view.listType, list, path, allSelect,
                        removeOnly, () -> {
                            // On success the pending flag lets the next onConfigLoaded close this
                            // dialog once the reloaded list is in; select mode ends before the
                            // reload is asked for.
                            view.deleteBookPending = true;
                            view.setSelectMode(false, -1, false, true);
                            view.reloadList(false, 0L);
                        });
                view.deleteBookDialog.setOnDismissListener(dialog -> view.dismissDeleteBookDialog());
                // Cleared before showing so a flag left from an earlier delete cannot close this
                // dialog on the next load.
                view.deleteBookPending = false;
                view.deleteBookDialog.show();
            }
        }
    }

    /**
     * Runs a filter update for list, or for the single title and url pair; when it ends, closeEdit
     * also ends select mode, and the list reloads positioned at id.
     */
    public static void showUpdateFilterDialog(MainListView view, List<MainItem.ChildItem> list, String title,
            String url, long id, boolean closeEdit) {
        if (view.activity != null && !view.isDialogOpen()) {
            view.dismissUpdateFilterDialog();
            view.updateFilterDialog = new DialogUpdateFilter(view.activity, list, title, url, finish -> {
                // an updated filter list takes effect in the browser at once
                if (finish && view.activity != null) {
                    view.activity.sendBroadcast(new Intent("com.mycompany.app.soulbrowser.ACTION_FILTER_UPDATED"));
                }
                if (closeEdit) {
                    view.setSelectMode(false, -1, false, true);
                }
                view.reloadList(false, id);
            });
            view.updateFilterDialog.setOnDismissListener(dialog -> view.dismissUpdateFilterDialog());
            view.updateFilterDialog.show();
        }
    }

    /**
     * Checks or unchecks a whole group, from the group check box or a long press. Outside edit
     * mode it enters select mode with that group checked; in edit mode it flips the group's check
     * and refreshes the bar, buttons and count. Returns true when the position was valid and acted
     * on, which also consumes the long press.
     */
    public static boolean toggleGroupSelection(MainListView view, int groupPosition) {
        FragmentExpandView listView = view.expandView;
        boolean handled = false;
        if (listView != null && view.listAdapter != null && !view.isDialogOpen() && groupPosition >= 0
                && groupPosition < view.listAdapter.getGroupCount()) {
            MainListAdapter adapter = view.listAdapter;
            if (!adapter.editMode) {
                view.setSelectMode(true, groupPosition, true, true);
            } else {
                boolean[] groupChecks = adapter.groupChecks;
                // groupChecks comes from select mode or from the last load, so its length is
                // checked on its own.
                if (groupChecks != null && groupPosition >= 0 && groupPosition < groupChecks.length) {
                    adapter.setGroupChecked(groupPosition, !groupChecks[groupPosition]);
                }
                view.updateSelectionUi();
                view.updateCountText();
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Opens file deletion for the checked rows; only an already open file delete dialog blocks it.
     * fileDeleteRunning stays true until the callback, so a dismiss before the delete ends does
     * not reload; after the callback, dismissFileDeleteDialog reloads the adapter's items once.
     */
    public static void showFileDeleteDialog(MainListView view, List<MainItem.ChildItem> list) {
        if (view.activity != null && view.fileDeleteDialog == null) {
            view.dismissFileDeleteDialog();
            if (list != null && !list.isEmpty()) {
                view.fileDeleteDialog = new DialogFileDelete(view.activity, view.listType, list, result -> {
                    view.fileDeleteRunning = false;
                    view.fileDeletePending = true;
                    view.setSelectMode(false, -1, false, true);
                });
                view.fileDeleteDialog.setOnDismissListener(dialog -> view.dismissFileDeleteDialog());
                view.fileDeletePending = false;
                view.fileDeleteRunning = true;
                view.fileDeleteDialog.show();
            }
        }
    }

    /**
     * Opens rename for one row; the callback ends select mode and sets fileRenamePending, so
     * closing the dialog reloads the adapter's items.
     */
    public static void showFileRenameDialog(MainListView view, MainItem.ChildItem item) {
        if (view.activity != null && !view.isDialogOpen()) {
            view.dismissFileRenameDialog();
            if (item != null) {
                view.fileRenameDialog = new DialogFileRename(view.activity, view.listType, item, (sortIdx, dbId, prvPath) -> {
                    view.fileRenamePending = true;
                    view.setSelectMode(false, -1, false, true);
                });
                view.fileRenameDialog.setOnDismissListener(dialog -> view.dismissFileRenameDialog());
                view.fileRenamePending = false;
                view.fileRenameDialog.show();
            }
        }
    }

    /**
     * Repaints all rows and refreshes the sticky bar's contents; used after a group opens or
     * closes.
     */
    public static void refreshAdapter(MainListView view) {
        BaseExpandableListAdapter adapter = view.listAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            view.hideGroupBar(false);
        }
    }

    /**
     * Each dismiss method follows this shape: dismiss only a showing dialog, then null the field.
     * dismiss() fires the dialog's own dismiss listener, which calls back into this method; there
     * the field is no longer a showing dialog, so it is only nulled and the pair does not loop.
     */
    public final void dismissInfoDialog() {
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
        }
        infoDialog = null;
    }

    /**
     * Edits a search entry, or adds one when item is null (id 0, subType 0). After a save,
     * isSearching is true for ids above 0, so the reload both scrolls to and highlights the saved
     * row.
     */
    public final void showEditSearchDialog(MainItem.ChildItem item) {
        if (activity == null || isDialogOpen()) {
            return;
        }
        dismissEditSearchDialog();
        int type;
        long id;
        String title;
        String path;
        if (item != null) {
            id = item.id;
            title = item.title;
            path = item.path;
            type = item.subType;
        } else {
            id = 0L;
            title = null;
            path = null;
            type = 0;
        }
        editSearchDialog = new DialogEditSearch(activity, id, title, path, type,
                new DialogWebBookEdit.BookEditListener() {
                    @Override
                    public final void onEdited(String title, long id, String path) {
                        isSearching = id > 0L;
                        reloadList(false, id);
                    }

                    @Override
                    public final Bitmap getIcon() {
                        return null;
                    }
                });
        editSearchDialog.setOnDismissListener(dialog -> dismissEditSearchDialog());
        editSearchDialog.show();
    }

    public final void dismissListBookDialog() {
        if (listBookDialog != null && listBookDialog.isShowing()) {
            listBookDialog.dismiss();
        }
        listBookDialog = null;
    }

    /**
     * Edits an entry's url, or a new entry with id -1 when item is null; an existing entry with an
     * empty path only shows a toast.
     */
    public final void showEditUrlDialog(MainItem.ChildItem item) {
        if (activity == null || isDialogOpen()) {
            return;
        }
        dismissEditUrlDialog();
        if (item == null) {
            item = new MainItem.ChildItem();
            item.id = -1L;
        } else if (TextUtils.isEmpty(item.path)) {
            MainUtil.showToast(context, R.string.empty);
            return;
        }
        editUrlDialog = new DialogEditUrl(activity, listType, item, new DialogEditUrl.EditUrlListener() {
            @Override
            public final void onUrlEdited(long id, String title, String url) {
                setSelectMode(false, -1, false, true);
                dismissEditUrlDialog();
                // A non-empty title sends the pair to the filter update dialog after clearing the
                // search. This dialog was dismissed just before, otherwise isDialogOpen would
                // still see it and block the update dialog.
                if (!TextUtils.isEmpty(title)) {
                    clearSearch();
                    MainListView.showUpdateFilterDialog(MainListView.this, null, title, url, id, false);
                } else {
                    reloadList(false, id);
                }
            }
        });
        editUrlDialog.setOnDismissListener(dialog -> dismissEditUrlDialog());
        editUrlDialog.show();
    }

    public final void dismissSeekFilterDialog() {
        if (seekFilterDialog != null && seekFilterDialog.isShowing()) {
            seekFilterDialog.dismiss();
        }
        seekFilterDialog = null;
    }

    /**
     * Opens a nested list dialog: types 1, 2 and 3 map to 14, 15 and 16, and 22 maps to 23 with
     * its own title; other types keep the config's default type. A pick closes the dialog and is
     * forwarded with true as the last argument. The listener is handed the dialog on show and null
     * on dismiss.
     */
    public final void showListBookDialog() {
        if (activity == null || isDialogOpen()) {
            return;
        }
        dismissListBookDialog();
        ListViewConfig config = new ListViewConfig();
        int type = listType;
        if (type == 1) {
            config.configType = 14;
        } else if (type == 2) {
            config.configType = 15;
        } else if (type == 3) {
            config.configType = 16;
        } else if (type == 22) {
            config.configType = 23;
            config.titleResId = R.string.user_filter;
        }
        listBookDialog = new DialogListBook(activity, config, null, new DialogListBook.ListBookListener() {
            @Override
            public final void onSelect(int type, MainItem.ChildItem item, int index) {
                dismissListBookDialog();
                if (listener != null) {
                    listener.onItemSelected(type, item, true);
                }
            }

            @Override
            public final void onClose() {
            }
        });
        listBookDialog.setOnDismissListener(dialog -> {
            dismissListBookDialog();
            if (listener != null) {
                listener.onDialogShown(null);
            }
            // Type 22 drops any search when the nested dialog closes.
            if (listType == 22) {
                clearSearch();
            }
        });
        if (listener != null) {
            listener.onDialogShown(listBookDialog);
        }
        listBookDialog.show();
    }

    public final void dismissSetDownDialog() {
        if (setDownDialog != null && setDownDialog.isShowing()) {
            setDownDialog.dismiss();
        }
        setDownDialog = null;
    }

    /**
     * Choosing items closes this dialog first, so isDialogOpen no longer blocks, then opens the
     * update dialog for them; a null or empty choice only closes it.
     */
    public final void showSetFilterDialog(boolean readOnly) {
        if (activity == null || isDialogOpen()) {
            return;
        }
        dismissSetFilterDialog();
        setFilterDialog = new DialogSetFilter(activity, readOnly, new DialogSetFilter.SetFilterListener() {
            @Override
            public final void onFilterSet(List<MainItem.ChildItem> items) {
                dismissSetFilterDialog();
                if (items != null && !items.isEmpty()) {
                    MainListView.showUpdateFilterDialog(MainListView.this, items, null, null, -1L, false);
                }
            }
        });
        setFilterDialog.setOnDismissListener(dialog -> dismissSetFilterDialog());
        setFilterDialog.show();
    }

    public final void dismissSetFilterDialog() {
        if (setFilterDialog != null && setFilterDialog.isShowing()) {
            setFilterDialog.dismiss();
        }
        setFilterDialog = null;
    }

    /**
     * Shows the cover for 1.5 s after a share hands off. The activated flag marks the cover as
     * owned by this timer: setCoverVisible and onLoadFinished clear it, so the timer never hides a
     * cover a load has since taken over.
     */
    public final void showCoverTemporarily() {
        if (coverView == null) {
            return;
        }
        coverView.setActivated(true);
        coverView.showLoad(false);
        coverView.postDelayed(() -> {
            if (coverView != null && coverView.isActivated()) {
                coverView.setActivated(false);
                coverView.fadeOut(false);
            }
        }, 1500L);
    }

    public final void dismissSetHistoryDialog() {
        historyPending = false;
        if (setHistoryDialog != null && setHistoryDialog.isShowing()) {
            setHistoryDialog.dismiss();
        }
        setHistoryDialog = null;
    }

    /**
     * Slides the header back to offset 0 when it is not already there.
     */
    public final void scrollHeaderToTop() {
        if (headerView == null) {
            return;
        }
        if (Float.compare(headerView.getTranslationY(), 0.0F) != 0) {
            scrollHeader(0.0F, true);
        }
    }

    public final void dismissSetPmsDialog() {
        if (setPmsDialog != null && setPmsDialog.isShowing()) {
            setPmsDialog.dismiss();
        }
        setPmsDialog = null;
    }

    public final void dismissSetSortDialog() {
        if (setSortDialog != null && setSortDialog.isShowing()) {
            setSortDialog.dismiss();
        }
        setSortDialog = null;
    }

    public final void dismissUpdateFilterDialog() {
        if (updateFilterDialog != null && updateFilterDialog.isShowing()) {
            updateFilterDialog.dismiss();
        }
        updateFilterDialog = null;
    }

    public final void dismissWebViewDialog() {
        if (webViewDialog != null && webViewDialog.isShowing()) {
            webViewDialog.dismiss();
        }
        webViewDialog = null;
    }

    /**
     * Does nothing without a find field, since the window token comes from it.
     */
    public final void hideKeyboard() {
        if (findEdit == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(findEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public final void dismissFilterMenu() {
        if (filterMenu != null) {
            filterMenu.dismiss();
            filterMenu = null;
        }
    }

    public final void dismissSortMenu() {
        if (sortMenu != null) {
            sortMenu.dismiss();
            sortMenu = null;
        }
    }

    public final void dismissMoreMenu() {
        if (moreMenu != null) {
            moreMenu.dismiss();
            moreMenu = null;
        }
    }

    /**
     * Builds the bottom action bar once; later calls return at once while bottomLayout is kept.
     * Type 28 gets delete file, delete record, rename and share; select-mode lists get delete plus
     * type-specific actions; other lists get delete, rename and share, plus extract for types 1 to
     * 3.
     */
    public final void showBottomEditLayout() {
        if (!isEditEnabled || listLayout == null || bottomLayout != null) {
            return;
        }
        bottomLayout = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.bot_edit_layout, listLayout, false);
        bottomRoundLeft = bottomLayout.findViewById(R.id.round_view_1);
        bottomRoundRight = bottomLayout.findViewById(R.id.round_view_2);
        bottomFrame = bottomLayout.findViewById(R.id.bot_frame);
        bottomRoundLeft.setVisibility(View.VISIBLE);
        bottomRoundRight.setVisibility(View.VISIBLE);
        if (listType == 28) {
            deleteText = bottomLayout.findViewById(R.id.bot_view_1);
            deleteRecordText = bottomLayout.findViewById(R.id.bot_view_2);
            renameText = bottomLayout.findViewById(R.id.bot_view_3);
            shareText = bottomLayout.findViewById(R.id.bot_view_4);
            deleteText.setText(R.string.delete_file);
            deleteRecordText.setText(R.string.delete_record);
            renameText.setText(R.string.rename);
            shareText.setText(R.string.share);
        } else if (isSelectMode) {
            deleteText = bottomLayout.findViewById(R.id.bot_view_1);
            deleteText.setText(R.string.delete);
            int type = listType;
            // Types 19 to 21 and 24 to 26 get edit; 22 gets update, 18 share, 31 and 32 edit and
            // share; other select-mode types only delete.
            if (type != 19 && type != 20 && type != 21 && type != 24 && type != 25 && type != 26) {
                if (type == 22) {
                    updateText = bottomLayout.findViewById(R.id.bot_view_2);
                    updateText.setText(R.string.update);
                } else if (type == 18) {
                    shareText = bottomLayout.findViewById(R.id.bot_view_2);
                    shareText.setText(R.string.share);
                } else if (type == 31 || type == 32) {
                    editText = bottomLayout.findViewById(R.id.bot_view_2);
                    shareText = bottomLayout.findViewById(R.id.bot_view_3);
                    editText.setText(R.string.edit);
                    shareText.setText(R.string.share);
                }
            } else {
                editText = bottomLayout.findViewById(R.id.bot_view_2);
                editText.setText(R.string.edit);
            }
        } else {
            deleteText = bottomLayout.findViewById(R.id.bot_view_1);
            renameText = bottomLayout.findViewById(R.id.bot_view_2);
            shareText = bottomLayout.findViewById(R.id.bot_view_3);
            deleteText.setText(R.string.delete);
            renameText.setText(R.string.rename);
            shareText.setText(R.string.share);
            int type = listType;
            if (type == 1 || type == 2 || type == 3) {
                extractText = bottomLayout.findViewById(R.id.bot_view_4);
                extractText.setText(R.string.extract);
            }
        }
        // The bar's height, bar plus shadow, is also the offset the show and hide animations treat
        // as fully hidden.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                MainApp.barSize + MainApp.shadowSize);
        params.gravity = Gravity.BOTTOM;
        listLayout.addView(bottomLayout, params);
        if (updateText != null) {
            updateText.setVisibility(View.VISIBLE);
            updateText.setOnClickListener(v -> {
                MainListAdapter adapter = listAdapter;
                // Each bottom action ignores taps while the bar is sliding.
                if (adapter != null && showAnimator == null && hideAnimator == null) {
                    MainListView.showUpdateFilterDialog(this, adapter.getCheckedItems(), null, null, -1L, false);
                    setSelectMode(false, -1, false, true);
                }
            });
        }
        if (deleteText != null) {
            deleteText.setVisibility(View.VISIBLE);
            deleteText.setOnClickListener(v -> {
                MainListAdapter adapter = listAdapter;
                if (adapter != null && showAnimator == null && hideAnimator == null) {
                    // Select-mode lists delete entries through the delete-book dialog with
                    // removeOnly true; other lists delete the files themselves.
                    if (isSelectMode) {
                        MainListView.showDeleteBookDialog(this, adapter.getCheckedItems(), null, true);
                    } else {
                        MainListView.showFileDeleteDialog(this, adapter.getCheckedItems());
                    }
                }
            });
        }
        if (deleteRecordText != null) {
            deleteRecordText.setVisibility(View.VISIBLE);
            deleteRecordText.setOnClickListener(v -> {
                MainListAdapter adapter = listAdapter;
                if (adapter != null && showAnimator == null && hideAnimator == null) {
                    // Record delete uses the delete-book dialog with removeOnly false.
                    MainListView.showDeleteBookDialog(this, adapter.getCheckedItems(), null, false);
                }
            });
        }
        if (editText != null) {
            editText.setVisibility(View.VISIBLE);
            editText.setOnClickListener(v -> {
                MainListAdapter adapter = listAdapter;
                if (adapter != null && showAnimator == null && hideAnimator == null) {
                    // Edit works on the first checked row; updateBottomButtons enables it only for
                    // exactly one.
                    List<MainItem.ChildItem> selected = adapter.getCheckedItems();
                    if (selected != null && !selected.isEmpty()) {
                        MainItem.ChildItem item = selected.get(0);
                        if (item == null) {
                            return;
                        }
                        int type = listType;
                        if (type == 31) {
                            showEditSearchDialog(item);
                        } else if (type == 32) {
                            MainListView.showEditMemoDialog(this, item);
                        } else {
                            showEditUrlDialog(item);
                        }
                    }
                }
            });
        }
        if (renameText != null) {
            renameText.setVisibility(View.VISIBLE);
            renameText.setOnClickListener(v -> {
                MainListAdapter adapter = listAdapter;
                if (adapter != null && showAnimator == null && hideAnimator == null) {
                    List<MainItem.ChildItem> selected = adapter.getCheckedItems();
                    if (selected != null && !selected.isEmpty()) {
                        MainListView.showFileRenameDialog(this, selected.get(0));
                    }
                }
            });
        }
        if (shareText != null) {
            shareText.setVisibility(View.VISIBLE);
            shareText.setOnClickListener(v -> {
                MainListAdapter adapter = listAdapter;
                if (adapter == null || showAnimator != null || hideAnimator != null) {
                    return;
                }
                // More than 100 checked rows are refused with a toast.
                if (adapter.checkedCount > 100L) {
                    MainUtil.showToast(context, R.string.share_limit);
                    return;
                }
                int type = listType;
                String mime = null;
                boolean shared = false;
                // Type 18 shares text: one row as its path and title, several as one block with,
                // per row, the title on a line, the path, then a blank line. Rows with an empty
                // path are skipped and an empty title is left out.
                if (type == 18) {
                    List<MainItem.ChildItem> selected = adapter.getCheckedItems();
                    if (selected != null && !selected.isEmpty()) {
                        if (selected.size() == 1) {
                            MainItem.ChildItem item = selected.get(0);
                            if (item == null) {
                                return;
                            }
                            setSelectMode(false, -1, false, true);
                            if (MainUtil.shareText(activity, item.path, item.title)) {
                                showCoverTemporarily();
                            }
                            return;
                        }
                        StringBuilder builder = new StringBuilder();
                        for (MainItem.ChildItem item : selected) {
                            if (item != null && !TextUtils.isEmpty(item.path)) {
                                if (!TextUtils.isEmpty(item.title)) {
                                    builder.append(item.title);
                                    builder.append("\n");
                                }
                                builder.append(item.path);
                                builder.append("\n\n");
                            }
                        }
                        setSelectMode(false, -1, false, true);
                        if (MainUtil.shareText(activity, builder.toString(), null)) {
                            showCoverTemporarily();
                        }
                    }
                    return;
                }
                // Types other than 18, 31 and 32 share files by URI; select mode ends before the
                // chooser opens.
                if (type != 31 && type != 32) {
                    List<MainItem.ChildItem> selected = adapter.getCheckedItems();
                    if (selected != null && !selected.isEmpty()) {
                        setSelectMode(false, -1, false, true);
                        int shareType = listType;
                        MainActivity act = activity;
                        // Breaking out of shareBlock leaves shared false; leaving sendBlock, by
                        // break or by falling through, marks the share done.
                        shareBlock:
                        {
                            if (act != null && !selected.isEmpty()) {
                                if (selected.size() == 1) {
                                    MainItem.ChildItem item = selected.get(0);
                                    if (item != null) {
                                        shared = MainUtil.shareFile(shareType, act, item.path, item.title, null);
                                    }
                                } else {
                                    sendBlock:
                                    {
                                        String typeMime;
                                        if (shareType == 4) {
                                            typeMime = "image/*";
                                        } else if (shareType == 5) {
                                            typeMime = "video/*";
                                        } else if (shareType == 6) {
                                            typeMime = "audio/*";
                                        } else {
                                            if (shareType != 7) {
                                                if (selected.isEmpty()) {
                                                    break shareBlock;
                                                }
                                                if (selected.size() == 1) {
                                                    MainItem.ChildItem item = selected.get(0);
                                                    if (item == null) {
                                                        break shareBlock;
                                                    }
                                                    shared = MainUtil.shareFile(0, act, item.path, item.title, null);
                                                    break shareBlock;
                                                }
                                                ArrayList<Uri> uris = new ArrayList<>();
                                                boolean sameType = true;
                                                boolean first = true;
                                                for (MainItem.ChildItem item : selected) {
                                                    if (item == null) {
                                                        continue;
                                                    }
                                                    if (sameType) {
                                                        if (first) {
                                                            mime = MainUtil.getMimeType(item.title);
                                                            if (!TextUtils.isEmpty(mime)) {
                                                                int indexOf = mime.indexOf("/");
                                                                if (indexOf > 0) {
                                                                    mime = mime.substring(0, indexOf);
                                                                }
                                                            }
                                                            first = false;
                                                        } else {
                                                            String other = MainUtil.getMimeType(item.title);
                                                            if (!TextUtils.isEmpty(other)) {
                                                                int indexOf = other.indexOf("/");
                                                                if (indexOf > 0) {
                                                                    other = other.substring(0, indexOf);
                                                                }
                                                            }
                                                            if (TextUtils.isEmpty(mime) && !TextUtils.isEmpty(other)
                                                                    || !TextUtils.isEmpty(mime) && !mime.equals(other)) {
                                                                mime = null;
                                                                sameType = false;
                                                            }
                                                        }
                                                    }
                                                    uris.add(Uri.parse(item.path));
                                                }
                                                if (TextUtils.isEmpty(mime)) {
                                                    mime = "*/*";
                                                } else if (!mime.contains("/")) {
                                                    mime = StringUtil.concat(mime, "/*");
                                                }
                                                try {
                                                    Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                                                    intent.setType(mime);
                                                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                                                    // Read and write grants let the receiving app open
                                                    // the content URIs.
                                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                                    act.startActivity(Intent.createChooser(intent,
                                                            act.getString(R.string.share)));
                                                    break sendBlock;
                                                } catch (ActivityNotFoundException e) {
                                                    MainUtil.showToast(act, R.string.apps_none);
                                                    break shareBlock;
                                                } catch (Exception e) {
                                                    MainUtil.showToast(act, R.string.invalid_path);
                                                    break shareBlock;
                                                }
                                            }
                                            typeMime = "text/*";
                                        }
                                        ArrayList<Uri> uris = new ArrayList<>();
                                        for (MainItem.ChildItem item : selected) {
                                            if (item == null) {
                                                continue;
                                            }
                                            uris.add(Uri.parse(item.path));
                                        }
                                        try {
                                            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                                            intent.setType(typeMime);
                                            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                            act.startActivity(Intent.createChooser(intent,
                                                    act.getString(R.string.share)));
                                        } catch (ActivityNotFoundException e) {
                                            MainUtil.showToast(act, R.string.apps_none);
                                            break shareBlock;
                                        } catch (Exception e) {
                                            MainUtil.showToast(act, R.string.invalid_path);
                                            break shareBlock;
                                        }
                                    }
                                    shared = true;
                                }
                            }
                        }
                        if (shared) {
                            showCoverTemporarily();
                        }
                    }
                    return;
                }
                // Types 31 and 32 share only the first checked row, as text.
                List<MainItem.ChildItem> selected = adapter.getCheckedItems();
                if (selected != null && !selected.isEmpty()) {
                    MainItem.ChildItem item = selected.get(0);
                    if (item == null) {
                        return;
                    }
                    setSelectMode(false, -1, false, true);
                    if (MainUtil.shareText(activity, item.path, item.title)) {
                        showCoverTemporarily();
                    }
                }
            });
        }
        if (extractText != null) {
            // Extract is bound for types 1 to 3 but shown only for type 1.
            if (listType == 1) {
                extractText.setVisibility(View.VISIBLE);
            } else {
                extractText.setVisibility(View.GONE);
            }
            extractText.setOnClickListener(v -> {
                MainListAdapter adapter = listAdapter;
                if (adapter != null && showAnimator == null && hideAnimator == null) {
                    if (listener == null) {
                        return;
                    }
                    // Extract hands the checked rows to the listener.
                    listener.onCheckedItems(adapter.getCheckedItems());
                }
            });
        }
        // Colors are applied after the actions exist so each gets its background.
        updateBottomColors();
    }

    /**
     * Enters find mode. The flag, back color and adapter find mode are set on every call, but the
     * bar is built only once and only under a header. Building it tells the list's data source to
     * start a find, after which text changes drive filterList.
     */
    public final void showFindView() {
        isFindMode = true;
        if (expandView != null) {
            expandView.setBackColor(getBackColor());
        }
        if (listAdapter != null) {
            listAdapter.setFindMode(true);
        }
        if (findLayout != null || headerView == null) {
            return;
        }
        findLayout = (RelativeLayout) View.inflate(context, R.layout.list_find_view, null);
        findEdit = findLayout.findViewById(R.id.find_edit);
        findClose = findLayout.findViewById(R.id.find_close);
        findClear = findLayout.findViewById(R.id.find_clear);
        findBack = findLayout.findViewById(R.id.find_back);
        updateFindColors();
        int type = listType;
        if (type == 1) {
            DataAlbum.getInstance().startFind();
        } else if (type == 2) {
            DataPdf.getInstance().startFind();
        } else if (type == 3) {
            DataCmp.getInstance().startFind();
        } else if (type == 13) {
            DataCast.getInstance().startFind();
        } else if (type == 14) {
            DataBookAlbum.getInstance().startFind();
        } else if (type == 15) {
            DataBookPdf.getInstance().startFind();
        } else if (type == 16) {
            DataBookCmp.getInstance().startFind();
        } else if (type == 18) {
            DataBookHistory.getInstance().startFind();
        } else if (type == 19) {
            DataBookAds.getInstance().startFind();
        } else if (type == 20) {
            DataBookPop.getInstance().startFind();
        } else if (type == 21) {
            DataBookBlock.getInstance().startFind();
        } else if (type == 22) {
            DataBookFilter.getInstance().startFind();
        } else if (type == 24) {
            DataBookGesture.getInstance().startFind();
        } else if (type == 25) {
            DataBookJava.getInstance().startFind();
        } else if (type == 26) {
            DataBookTrans.getInstance().startFind();
        } else if (type == 27) {
            DataBookPms.getInstance().startFind();
        } else if (type == 28) {
            // Type 28 searches whichever source its download mode selects.
            if (PrefList.mBookDownType == 0) {
                DataBookDown.getInstance().startFind();
            } else {
                DataBookSearch.getInstance().startFind();
            }
        }
        // Consumes clicks so they do not reach the header below
        findLayout.setOnClickListener(v -> {
        });
        findClose.setOnClickListener(v -> {
            if (isDialogOpen() || findEdit == null) {
                return;
            }
            if (listType == 37) {
                if (listener != null) {
                    listener.onClose();
                }
                return;
            }
            hideFindView(true, true);
            clearSearch();
        });
        findClear.setOnClickListener(v -> {
            if (findClear == null) {
                return;
            }
            findClear.setVisibility(View.GONE);
            findEdit.setText(null);
            filterList(null);
        });
        findEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable editable) {
                if (findClear == null) {
                    return;
                }
                // Text is trimmed and lowercased with Locale.US before filtering, so "  Foo "
                // filters by "foo"; blank text clears the filter and hides the clear icon.
                if (!TextUtils.isEmpty(editable)) {
                    String text = editable.toString().trim();
                    if (!TextUtils.isEmpty(text)) {
                        findClear.setVisibility(View.VISIBLE);
                        filterList(text.toLowerCase(Locale.US));
                        return;
                    }
                }
                findClear.setVisibility(View.GONE);
                filterList(null);
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        headerView.addView(findLayout, ViewGroup.LayoutParams.MATCH_PARENT, MainApp.headerHeight);
        findEdit.setFocusable(true);
        findEdit.setFocusableInTouchMode(true);
        findEdit.requestFocus();
        // The keyboard is requested 200 ms later, once the field is attached and focused.
        findEdit.postDelayed(() -> {
            if (findEdit != null && context != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(findEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200L);
    }

    /**
     * Creates the list task and routes its callbacks here. onConfigLoaded does the main work: it
     * compares the cached pref keys with the live prefs, refills the current adapter or builds a
     * new one, expands groups, scrolls, and sets the empty image, footer and cover.
     */
    public final void initListTask() {
        ListTask task = listTask = ListTask.create(context, listType, isListInverted, new ListTask.ListTaskListener() {
            @Override
            public final void onBegin() {
                if (reloadPending) {
                    reloadPending = false;
                    setCoverVisible(false, 0L);
                }
            }

            @Override
            public final void onReset() {
                // Type 13 also drops a pending reload, and the cover is faded in every case.
                if (listType == 13) {
                    reloadPending = false;
                }
                setCoverVisible(false, 0L);
            }

            @Override
            public final void onFinish() {
                if (reloadPending) {
                    reloadPending = false;
                    setCoverVisible(false, 0L);
                }
            }

            @Override
            public final MainListAdapter getAdapter() {
                return listAdapter;
            }

            @Override
            public final MainListAdapter2 getAdapter2() {
                return null;
            }

            @Override
            public final void onStop() {
                // When any cached key differs from its pref, the next load rebuilds the adapter,
                // so the cover fades in after 400 ms; with all equal nothing shows.
                if (prefSortKey == PrefUtil.getSortMode(listType)
                        && prefFilterKey == PrefUtil.getViewMode(listType)
                        && prefListKey == PrefUtil.getOption(listType)
                        && prefExtraKey == PrefList.mViewType
                        && prefExtraKey2 == PrefList.mBookDownType) {
                    return;
                }
                setCoverVisible(true, 400L);
            }

            @Override
            public final void onConfigLoaded(ListTask.ListTaskConfig config) {
                // With the full header, list types 1, 2 and 3 share one screen. A load for a type
                // other than the one in PrefList.mViewType is ignored.
                if (!isSimpleHeader) {
                    int type = listType;
                    if ((type == 1 || type == 2 || type == 3) && type != PrefList.mViewType) {
                        return;
                    }
                }
                int type = listType;
                if (type == 13) {
                    reloadPending = false;
                }
                if (expandView != null) {
                    int sortMode = PrefUtil.getSortMode(type);
                    if (prefSortKey != sortMode) {
                        // The list's back color is reapplied when the sort mode changed since the
                        // last load.
                        expandView.setBackColor(getBackColor());
                    }
                    MainItem.ChildItem childItem = config.childItem;
                    // The task's chosen row becomes the last selection; with none, the selection
                    // is cleared.
                    if (childItem != null) {
                        lastItemId = childItem.groupIndex;
                        lastSelected = childItem.index;
                    } else {
                        lastItemId = -1;
                        lastSelected = -1;
                    }
                    int viewMode = PrefUtil.getViewMode(listType);
                    boolean option = PrefUtil.getOption(listType);
                    int mainType = PrefList.mViewType;
                    int downMode = PrefList.mBookDownType;
                    boolean reload;
                    // All five keys equal means the same settings and the adapter is refilled. Any
                    // difference, e.g. sort mode changing from 0 to 1, rebuilds the adapter and
                    // takes isRefreshNeeded from the type's default option.
                    if (prefSortKey == sortMode && prefFilterKey == viewMode && prefListKey == option
                            && prefExtraKey == mainType && prefExtraKey2 == downMode) {
                        reload = false;
                    } else {
                        isRefreshNeeded = PrefUtil.getOptionDefault(listType);
                        reload = true;
                    }
                    prefSortKey = sortMode;
                    prefFilterKey = viewMode;
                    prefListKey = option;
                    prefExtraKey = mainType;
                    prefExtraKey2 = downMode;
                    if (listAdapter != null) {
                        List<MainItem.GroupItem> groups = listAdapter.groupList;
                        int size;
                        if (groups != null) {
                            size = groups.size();
                        } else {
                            size = 0;
                        }
                        // When the new load has fewer groups than before, the old last group is
                        // collapsed; e.g. 5 groups shrinking to 3 collapses group 4.
                        List<MainItem.GroupItem> newGroups = config.groups;
                        if ((newGroups != null ? newGroups.size() : 0) < size) {
                            expandView.collapseGroup(size - 1);
                        }
                    }
                    if (listTask != null && expandView != null) {
                        config.type = listType;
                        config.recursive = isSelectMode;
                        config.showAll = listTask.isAlbum();
                        if (!reload && listAdapter != null) {
                            MainListAdapter adapter = listAdapter;
                            // Refilling keeps edit mode: config.reverse takes the adapter's
                            // current mode, so setSelectMode below finds nothing to change.
                            config.reverse = adapter.editMode;
                            MainListLoader loader = adapter.loader;
                            if (loader != null) {
                                loader.pendingList = null;
                            }
                            adapter.groupList = config.groups;
                            adapter.childList = config.children;
                            adapter.nameList = config.names;
                            adapter.groupChecks = config.checkedFlags;
                            adapter.groupCounts = config.positions;
                            adapter.childChecks = config.selectedFlags;
                            adapter.checkedCount = config.depth;
                            adapter.sortOrder = config.sortOrder;
                            MainItem.ChildItem item = config.childItem;
                            // -1 when the task chose no row.
                            adapter.selectedIndex = item != null ? item.index : -1;
                            adapter.pendingIndex = -1;
                            adapter.title = config.title;
                            adapter.notifyDataSetChanged();
                        } else {
                            MainListAdapter adapter = new MainListAdapter(context, expandView, config);
                            listAdapter = adapter;
                            int adapterType = listType;
                            // Types 13 and 28 give the loader a Glide request manager tied to the
                            // activity; type 37 starts its adapter in find mode.
                            if (adapterType != 13 && adapterType != 28) {
                                if (adapterType == 37) {
                                    adapter.setFindMode(true);
                                }
                            } else {
                                GlideRequests requests = GlideApp.with(activity);
                                MainListLoader loader = adapter.loader;
                                if (loader != null) {
                                    loader.requests = requests;
                                }
                            }
                            // The per-row more button is wired only when the config asked for it.
                            // Tapping it opens the row's menu (MainListView$56).
                            if (hasMoreListener) {
                                listAdapter.moreListener = new MainListView$56(MainListView.this);
                            }
                            // Group check taps go to toggleGroupSelection; row check changes
                            // refresh the bar, buttons and count.
                            listAdapter.rectListener = position ->
                                    MainListView.toggleGroupSelection(MainListView.this, position);
                            listAdapter.itemListener = () -> {
                                updateSelectionUi();
                                updateCountText();
                            };
                            expandView.setAdapter(listAdapter);
                        }
                    }
                    expandGroups(config);
                    // Scroll target, in order: the task's row (mode), highlighted when searching;
                    // the last selection on a refreshing load; and for a hidden config the task's
                    // offset, the last selection, or the top. The top call passes -10 as the row,
                    // which is never highlighted since searching is false.
                    int mode = config.mode;
                    if (mode != -1) {
                        scrollToPosition(listAdapter.getFlatPosition(mode), config.mode, false, isSearching);
                    } else if (isRefreshNeeded && lastSelected != -1) {
                        scrollToPosition(listAdapter.getFlatPosition(lastSelected), lastSelected, true, false);
                    } else if (config.hidden) {
                        if (config.offset != -1) {
                            scrollToPosition(listAdapter.getFlatPosition(config.offset), config.offset, true, false);
                        } else if (lastSelected != -1) {
                            scrollToPosition(listAdapter.getFlatPosition(lastSelected), lastSelected, true, false);
                        } else {
                            scrollToPosition(0, -10, true, false);
                        }
                    }
                    isRefreshNeeded = false;
                    isSearching = false;
                    // With no rows the footer is removed and the empty image shown; otherwise the
                    // footer shows past 10 rows and stays invisible, still taking space, at 10 or
                    // fewer.
                    int listSize = listAdapter.getTotalCount();
                    if (listSize == 0) {
                        if (footerImage != null) {
                            footerImage.setVisibility(View.GONE);
                        }
                        if (emptyView != null) {
                            emptyView.showImage();
                        }
                    } else {
                        if (footerImage != null) {
                            footerImage.setVisibility(listSize > 10 ? View.VISIBLE : View.INVISIBLE);
                        }
                        if (emptyView != null) {
                            emptyView.hideImage();
                        }
                    }
                    setSelectMode(config.reverse, -1, false, false);
                    // An empty list from a task still busy keeps the cover up until onBegin or
                    // onFinish; otherwise the cover fades now.
                    if (listSize == 0 && listTask != null && listTask.isBusy()) {
                        reloadPending = true;
                    } else {
                        setCoverVisible(false, 0L);
                    }
                    if (listener != null) {
                        listener.onListLoaded(config);
                    }
                }
                updateHeaderOffset();
                // Dialogs whose pending flag is set close only now, once the list with the change
                // has loaded.
                if (fileDeletePending) {
                    dismissFileDeleteDialog();
                }
                if (fileRenamePending) {
                    dismissFileRenameDialog();
                }
                if (deleteBookPending) {
                    dismissDeleteBookDialog();
                }
                if (historyPending) {
                    dismissSetHistoryDialog();
                }
                if (expandView != null) {
                    // Posted so the group bar is placed after the new rows are laid out.
                    expandView.post(() -> {
                        if (expandView == null) {
                            return;
                        }
                        updateGroupBar(false);
                    });
                }
            }
        });
        if (autoLoad) {
            task.release();
        }
    }

    /**
     * True while any of the 17 dialog fields is non-null; popup menus do not count. The show
     * methods check it, except showFileDeleteDialog, and dismissAllDialogs clears the same set, so
     * a new dialog field belongs in both.
     */
    public final boolean isDialogOpen() {
        if (listBookDialog != null) {
            return true;
        }
        if (setSortDialog != null) {
            return true;
        }
        if (fileDeleteDialog != null) {
            return true;
        }
        if (fileRenameDialog != null) {
            return true;
        }
        if (deleteBookDialog != null) {
            return true;
        }
        if (editUrlDialog != null) {
            return true;
        }
        if (setFilterDialog != null) {
            return true;
        }
        if (seekFilterDialog != null) {
            return true;
        }
        if (updateFilterDialog != null) {
            return true;
        }
        if (webViewDialog != null) {
            return true;
        }
        if (editSearchDialog != null) {
            return true;
        }
        if (editMemoDialog != null) {
            return true;
        }
        if (setDownDialog != null) {
            return true;
        }
        if (infoDialog != null) {
            return true;
        }
        if (setHistoryDialog != null) {
            return true;
        }
        if (bottomDialog != null) {
            return true;
        }
        return setPmsDialog != null;
    }

    /**
     * Busy means no listener, an open dialog, or a cover that is missing or visible; header
     * actions and select-all do nothing then.
     */
    public final boolean isBusy() {
        if (listener == null) {
            return true;
        }
        if (isDialogOpen()) {
            return true;
        }
        return coverView == null || coverView.getVisibility() == View.VISIBLE;
    }

    /**
     * Sets isRefreshNeeded so the load it starts restores the selection, then passes refresh and
     * id to the task.
     */
    public final void reloadList(boolean refresh, long id) {
        if (listTask != null) {
            isRefreshNeeded = true;
            listTask.setPosition(refresh, id);
        }
    }

    /**
     * isSearching is set for non-empty text so the matching row is highlighted when the results
     * load.
     */
    public final void searchList(String text) {
        if (listTask != null) {
            isSearching = !TextUtils.isEmpty(text);
            listTask.setQuery(false, text, false);
        }
    }

    public final void clearSearch() {
        if (listTask != null) {
            listTask.setQuery(false, null, false);
        }
    }

    /**
     * Back undoes one layer at a time: edit mode first, then the find bar, except that type 37
     * lets back through whenever edit mode is off. Returns true when consumed.
     */
    public final boolean onBackPressed() {
        if (listAdapter != null && listAdapter.editMode) {
            setSelectMode(false, -1, false, true);
            return true;
        }
        if (listType == 37) {
            return false;
        }
        if (isFindMode) {
            hideFindView(true, true);
            clearSearch();
            return true;
        }
        return false;
    }

    /**
     * Tears down the view: cast views and the find bar first, then the header animator, buttons,
     * list listeners, bottom actions, floating button and cover, and finally the adapter's loader,
     * data and listeners. Fields are nulled as they go.
     */
    public final void release() {
        clearCastViews();
        if (isFindMode) {
            hideFindView(false, false);
        }
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
        // The group bar's shadow objects are dropped along with the reference.
        if (groupBar != null) {
            groupBar.drawShadow = false;
            groupBar.shadowPaint = null;
            groupBar.shadowPath = null;
            groupBar.shadowRect = null;
            groupBar = null;
        }
        if (titleIcon != null) {
            titleIcon.release();
            titleIcon = null;
        }
        if (titleButton != null) {
            titleButton.release();
            titleButton = null;
        }
        if (bookButton != null) {
            bookButton.release();
            bookButton = null;
        }
        if (addButton != null) {
            addButton.release();
            addButton = null;
        }
        if (deleteButton != null) {
            deleteButton.release();
            deleteButton = null;
        }
        if (refreshButton != null) {
            refreshButton.release();
            refreshButton = null;
        }
        if (searchButton != null) {
            searchButton.release();
            searchButton = null;
        }
        if (moreButton != null) {
            moreButton.release();
            moreButton = null;
        }
        if (helpButton != null) {
            helpButton.release();
            helpButton = null;
        }
        if (checkButton != null) {
            checkButton.release();
            checkButton = null;
        }
        if (progressBar != null) {
            progressBar.release();
            progressBar = null;
        }
        if (expandView != null) {
            expandView.fragmentScrollListener = null;
            expandView.touchListener = null;
            expandView = null;
        }
        if (scrollBar != null) {
            scrollBar.release();
            scrollBar = null;
        }
        if (emptyView != null) {
            emptyView.release();
            emptyView = null;
        }
        if (updateText != null) {
            updateText.release();
            updateText = null;
        }
        if (deleteText != null) {
            deleteText.release();
            deleteText = null;
        }
        if (deleteRecordText != null) {
            deleteRecordText.release();
            deleteRecordText = null;
        }
        if (editText != null) {
            editText.release();
            editText = null;
        }
        if (renameText != null) {
            renameText.release();
            renameText = null;
        }
        if (shareText != null) {
            shareText.release();
            shareText = null;
        }
        if (extractText != null) {
            extractText.release();
            extractText = null;
        }
        if (showAnimator != null) {
            showAnimator.cancel();
            showAnimator = null;
        }
        if (hideAnimator != null) {
            hideAnimator.cancel();
            hideAnimator = null;
        }
        if (castFloating != null) {
            castFloating.visible = false;
            castFloating.cancelAnim();
            castFloating.clickListener = null;
            castFloating.showAnim = null;
            castFloating.hideAnim = null;
            castFloating.moveAnim = null;
            castFloating = null;
        }
        if (coverView != null) {
            coverView.release();
            coverView = null;
        }
        listener = null;
        rootLayout = null;
        listLayout = null;
        headerView = null;
        titleText = null;
        titleDown = null;
        groupHolder = null;
        countText = null;
        footerImage = null;
        bottomLayout = null;
        bottomRoundLeft = null;
        bottomRoundRight = null;
        bottomFrame = null;
        if (listAdapter != null) {
            MainListLoader loader = listAdapter.loader;
            if (loader != null) {
                loader.release();
                listAdapter.loader = null;
            }
            listAdapter.listView = null;
            listAdapter.groupList = null;
            listAdapter.childList = null;
            listAdapter.groupChecks = null;
            listAdapter.groupCounts = null;
            listAdapter.childChecks = null;
            listAdapter.checkedCount = 0;
            listAdapter.sortOrder = 0;
            listAdapter.moreListener = null;
            listAdapter.rectListener = null;
            listAdapter.itemListener = null;
            listAdapter.title = null;
            listAdapter = null;
        }
    }

    /**
     * Reloads from the refresh icon. The icon spins on every call, but nothing reloads without a
     * progress bar or while it runs. Album lists reload by resetting their sort state with the
     * cover kept up; other lists re-run the task without restoring the selection.
     */
    public final void refreshList() {
        if (listTask == null) {
            return;
        }
        MainUtil.animateIcon(context, refreshButton, R.anim.ic_rotate, false);
        if (progressBar != null && !progressBar.isRunning) {
            if (listTask.isAlbumList()) {
                reloadPending = true;
                listTask.setSorted(false);
            } else {
                if (listType == 13) {
                    reloadPending = true;
                }
                isRefreshNeeded = false;
                refreshTask(false, false);
            }
            // Select-mode lists run the bar in mode 3, others in 1; when it ends the cover fades.
            progressBar.start(true, isSelectMode ? 3 : 1, () -> setCoverVisible(false, 0L));
        }
    }

    /**
     * The list is re-enabled either way. Going inactive only passes the state to an open bookmark
     * dialog; going active closes all dialogs and menus, starts the task, marks the next load to
     * restore the selection and asks the type's data source to refresh.
     */
    public final void setActive(boolean active) {
        if (expandView != null) {
            expandView.setEnabled(true);
        }
        if (!active) {
            if (listBookDialog != null) {
                listBookDialog.setActive(false);
            }
            return;
        }
        dismissAllDialogs();
        dismissMoreMenu();
        dismissSortMenu();
        dismissFilterMenu();
        if (listTask != null) {
            listTask.start();
        }
        isRefreshNeeded = true;
        int type = listType;
        if (type == 13) {
            DataCast.getInstance().refresh();
        } else if (type == 14) {
            DataBookAlbum.getInstance().refresh();
        } else if (type == 15) {
            DataBookPdf.getInstance().refresh();
        } else if (type == 16) {
            DataBookCmp.getInstance().refresh();
        } else if (type == 18) {
            DataBookHistory.getInstance().refresh();
        } else if (type == 19) {
            DataBookAds.getInstance().refresh();
        } else if (type == 20) {
            DataBookPop.getInstance().refresh();
        } else if (type == 21) {
            DataBookBlock.getInstance().refresh();
        } else if (type == 22) {
            DataBookFilter.getInstance().refresh();
        } else if (type == 24) {
            DataBookGesture.getInstance().refresh();
        } else if (type == 25) {
            DataBookJava.getInstance().refresh();
        } else if (type == 26) {
            DataBookTrans.getInstance().refresh();
        } else if (type == 27) {
            DataBookPms.getInstance().refresh();
        } else if (type == 28) {
            // Type 28 refreshes the download source regardless of its download mode.
            DataBookDown.getInstance().refresh();
        }
    }

    /**
     * Ends a timed cover, re-enables the list, re-runs the task when reload is set, and passes
     * refresh on to an open bookmark dialog.
     */
    public final void onLoadFinished(boolean refresh, boolean reload) {
        if (coverView != null && coverView.isActivated()) {
            coverView.setActivated(false);
            coverView.fadeOut(false);
        }
        if (expandView != null) {
            expandView.setEnabled(true);
        }
        if (reload) {
            refreshTask(false, false);
        }
        if (listBookDialog != null) {
            listBookDialog.onLoadFinished(refresh);
        }
    }

    /**
     * Leaves find mode: flag, keyboard, color and adapter find mode reset on every call, the rest
     * only if a bar was built. For types 1, 2, 3 and 13, resetList decides whether the next load
     * restores the selection. clearText goes to the source's endFind; type 28 passes it only in
     * download mode 0.
     */
    public final void hideFindView(boolean resetList, boolean clearText) {
        isFindMode = false;
        hideKeyboard();
        if (expandView != null) {
            expandView.setBackColor(getBackColor());
        }
        if (listAdapter != null) {
            listAdapter.setFindMode(false);
        }
        if (findLayout == null) {
            return;
        }
        int type = listType;
        if (type == 1) {
            isRefreshNeeded = resetList;
            DataAlbum.getInstance().endFind(clearText);
        } else if (type == 2) {
            isRefreshNeeded = resetList;
            DataPdf.getInstance().endFind(clearText);
        } else if (type == 3) {
            isRefreshNeeded = resetList;
            DataCmp.getInstance().endFind(clearText);
        } else if (type == 13) {
            isRefreshNeeded = resetList;
            DataCast.getInstance().endFind(clearText);
        } else if (type == 14) {
            DataBookAlbum.getInstance().endFind(clearText);
        } else if (type == 15) {
            DataBookPdf.getInstance().endFind(clearText);
        } else if (type == 16) {
            DataBookCmp.getInstance().endFind(clearText);
        } else if (type == 18) {
            DataBookHistory.getInstance().endFind(clearText);
        } else if (type == 19) {
            DataBookAds.getInstance().endFind(clearText);
        } else if (type == 20) {
            DataBookPop.getInstance().endFind(clearText);
        } else if (type == 21) {
            DataBookBlock.getInstance().endFind(clearText);
        } else if (type == 22) {
            DataBookFilter.getInstance().endFind(clearText);
        } else if (type == 24) {
            DataBookGesture.getInstance().endFind(clearText);
        } else if (type == 25) {
            DataBookJava.getInstance().endFind(clearText);
        } else if (type == 26) {
            DataBookTrans.getInstance().endFind(clearText);
        } else if (type == 27) {
            DataBookPms.getInstance().endFind(clearText);
        } else if (type == 28) {
            DataBookDown.getInstance().endFind(clearText && PrefList.mBookDownType == 0);
        }
        if (listTask != null) {
            // The running task is cancelled before the bar and its buttons are removed.
            listTask.cancel();
        }
        if (headerView != null) {
            headerView.removeView(findLayout);
            findLayout = null;
        }
        if (findClose != null) {
            findClose.release();
            findClose = null;
        }
        if (findClear != null) {
            findClear.release();
            findClear = null;
        }
        if (findBack != null) {
            findBack.release();
            findBack = null;
        }
        findEdit = null;
    }

    /**
     * Detaches the cast views from their frames; a failure while removing is only logged. The icon
     * frame goes invisible and keeps its space, while the control frame leaves the layout.
     */
    public final void clearCastViews() {
        if (castIconLayout != null) {
            try {
                castIconLayout.removeAllViewsInLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
            castIconLayout.setVisibility(View.INVISIBLE);
            castIconLayout.requestLayout();
            castIconLayout = null;
        }
        if (castCtrlLayout != null) {
            try {
                castCtrlLayout.removeAllViewsInLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
            castCtrlLayout.setVisibility(View.GONE);
            castCtrlLayout = null;
        }
        castView = null;
        castButton = null;
        castCtrlView = null;
    }

    public final void refreshTask(boolean search, boolean isInverted) {
        if (listTask != null) {
            // The third option is always false from here.
            listTask.setOptions(search, isInverted, false);
        }
    }

    /**
     * Stops the running load of the list task. Unless keepCover is set, the loading cover goes
     * away and the list takes input again.
     */
    public final void stopLoading(boolean keepCover) {
        if (listTask != null) {
            listTask.cancel();
        }
        if (!keepCover) {
            reloadPending = false;
            setCoverVisible(false, 0L);
        }
    }

    /**
     * Starts a fresh load, remembering path as loadPath. Album lists reload by resetting their
     * sort state, other lists re-run the task, as in refreshList. The cover stays up until the
     * load ends.
     */
    public final void startLoading(String path, boolean refresh) {
        // Stored even without a task; showDeleteBookDialog reads it to tell a type 17 folder from
        // the root.
        loadPath = path;
        if (listTask == null) {
            return;
        }
        isRefreshNeeded = refresh;
        reloadPending = true;
        setCoverVisible(true, 0L);
        if (listTask.isAlbumList()) {
            listTask.setSorted(false);
        } else {
            refreshTask(false, false);
        }
    }

    /**
     * text is null to clear; the find bar passes it trimmed and lowercased.
     */
    public final void filterList(String text) {
        if (listTask != null) {
            listTask.setPath(text);
        }
    }

    /**
     * Recolors the bottom bar for night or day, then reapplies the enabled colors, which also
     * depend on night mode.
     */
    public final void updateBottomColors() {
        if (bottomLayout == null) {
            return;
        }
        if (MainApp.nightMode) {
            bottomRoundLeft.setBackgroundResource(R.drawable.round_bot_left_b);
            bottomRoundRight.setBackgroundResource(R.drawable.round_bot_right_b);
            bottomFrame.setBackgroundColor(Color.BLACK);
            if (updateText != null) {
                updateText.setBackgroundResource(R.drawable.selector_normal_dark);
            }
            if (deleteText != null) {
                deleteText.setBackgroundResource(R.drawable.selector_normal_dark);
            }
            if (deleteRecordText != null) {
                deleteRecordText.setBackgroundResource(R.drawable.selector_normal_dark);
            }
            if (editText != null) {
                editText.setBackgroundResource(R.drawable.selector_normal_dark);
            }
            if (renameText != null) {
                renameText.setBackgroundResource(R.drawable.selector_normal_dark);
            }
            if (shareText != null) {
                shareText.setBackgroundResource(R.drawable.selector_normal_dark);
            }
            if (extractText != null) {
                extractText.setBackgroundResource(R.drawable.selector_normal_dark);
            }
        } else {
            bottomRoundLeft.setBackgroundResource(R.drawable.round_bot_left_g);
            bottomRoundRight.setBackgroundResource(R.drawable.round_bot_right_g);
            bottomFrame.setBackgroundColor(MainApp.barColor);
            if (updateText != null) {
                updateText.setBackgroundResource(R.drawable.selector_normal_gray);
            }
            if (deleteText != null) {
                deleteText.setBackgroundResource(R.drawable.selector_normal_gray);
            }
            if (deleteRecordText != null) {
                deleteRecordText.setBackgroundResource(R.drawable.selector_normal_gray);
            }
            if (editText != null) {
                editText.setBackgroundResource(R.drawable.selector_normal_gray);
            }
            if (renameText != null) {
                renameText.setBackgroundResource(R.drawable.selector_normal_gray);
            }
            if (shareText != null) {
                shareText.setBackgroundResource(R.drawable.selector_normal_gray);
            }
            if (extractText != null) {
                extractText.setBackgroundResource(R.drawable.selector_normal_gray);
            }
        }
        updateBottomButtons();
    }

    /**
     * Disabled actions get the disabled color and enabled ones the accent, each in its night
     * variant.
     */
    public final void setTextEnabled(TextView textView, boolean enabled) {
        if (textView == null) {
            return;
        }
        textView.setEnabled(enabled);
        if (enabled) {
            textView.setTextColor(MainApp.nightMode ? MainApp.enableColorDark : MainApp.accentColor);
        } else {
            textView.setTextColor(MainApp.nightMode ? MainApp.colorDarkDisabled : MainApp.colorDisabled);
        }
    }

    /**
     * Moves a cast view and its controls into this screen's frames when cast is on and secret mode
     * off; otherwise any attached cast views are removed. Nothing attaches while castView is
     * already set. Each view is first taken from its current parent, since a view can have only
     * one, and any failure detaches everything again.
     */
    public final void showCast(WebCastView castWebView, MediaRouteButton button, View ctrlView) {
        if (PrefMain.useCast && !PrefSync.secretMode) {
            if (castView == null && rootLayout != null) {
                castView = castWebView;
                castButton = button;
                castCtrlView = ctrlView;
                try {
                    ViewParent parent = castWebView.getParent();
                    if (parent != null && parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(castView);
                    }
                    castView.setMovable(false);
                    castIconLayout = rootLayout.findViewById(R.id.cast_frame_icon);
                    castIconLayout.addView(castView, MainApp.barSize, MainApp.headerHeight);
                    castIconLayout.setVisibility(View.VISIBLE);
                    ViewParent ctrlParent = castCtrlView.getParent();
                    if (ctrlParent != null && ctrlParent instanceof ViewGroup) {
                        ((ViewGroup) ctrlParent).removeView(castCtrlView);
                    }
                    castCtrlLayout = rootLayout.findViewById(R.id.cast_frame_ctrl);
                    castCtrlLayout.addView(castCtrlView, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    castCtrlLayout.setVisibility(View.VISIBLE);
                    updateCastColors();
                    MediaRouteButton routeButton = castButton;
                    if (routeButton != null) {
                        try {
                            // A route button failure is logged and the rest of the cast setup
                            // stays.
                            CastButtonFactory.setUpMediaRouteButton(context, routeButton);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Colors are applied again after the route button's setup has run.
                        castButton.post(() -> updateCastColors());
                    }
                    // Open dialogs are closed once the cast views are in.
                    dismissAllDialogs();
                } catch (Exception e) {
                    e.printStackTrace();
                    clearCastViews();
                }
            }
            return;
        }
        clearCastViews();
    }

    /**
     * Settles the bottom bar without animation: any slide is cancelled, then the bar sits fully
     * shown in edit mode or is gone outside it. Both animators end here, and show or hide without
     * animate use it directly.
     */
    public final void hideBottomLayout() {
        if (bottomLayout != null && listAdapter != null) {
            if (showAnimator != null) {
                showAnimator.cancel();
                showAnimator = null;
            }
            if (hideAnimator != null) {
                hideAnimator.cancel();
                hideAnimator = null;
            }
            if (listAdapter.editMode) {
                bottomLayout.setTranslationY(0.0F);
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
        }
    }

    public final void updateHeaderOffset() {
        if (headerView == null) {
            return;
        }
        // When the header has slid away but the list has scrolled less than one header height, the
        // header returns to 0.
        if (Float.compare(headerView.getTranslationY(), 0.0F) == 0) {
            return;
        }
        if (expandView.computeVerticalScrollOffset() < MainApp.headerHeight) {
            scrollHeaderToTop();
        }
    }

    public final void updateCastColors() {
        if (castIconLayout != null && castButton != null) {
            castIconLayout.setBackgroundColor(MainApp.nightMode ? Color.BLACK : MainApp.barColor);
            MainUtil.setRouteButtonColor(context, castButton, MainApp.nightMode ? 0xFFFAFAFA : Color.BLACK);
        }
    }

    public final void filterByNames(boolean searchMode, List<String> names, boolean keepSearch) {
        if (listTask == null) {
            return;
        }
        // isSearching stays true only for keepSearch with a non-empty name list.
        isSearching = keepSearch && names != null && !names.isEmpty();
        listTask.setItems(searchMode, names);
    }

    /**
     * Shows checked over checkable, e.g. "3 / 10", and ticks the check icon when all are checked;
     * type 31 reports the same numbers to the listener instead.
     */
    public final void updateCountText() {
        MainListAdapter adapter = listAdapter;
        if (adapter == null) {
            return;
        }
        if (listType == 31) {
            if (listener != null) {
                listener.onCountChanged(adapter.checkedCount, adapter.getCheckableCount(), listAdapter.isAllChecked());
            }
            return;
        }
        if (countText != null) {
            countText.setText(listAdapter.checkedCount + " / " + listAdapter.getCheckableCount());
        }
        if (checkButton != null) {
            checkButton.setCheck(listAdapter.isAllChecked(), true);
        }
    }

    /**
     * Re-enables rename when it was disabled: only with exactly one row checked, and then unless
     * that row's fileType is other than 3 or 5. A missing or unreadable row leaves rename enabled.
     */
    public final void updateBottomEnabled() {
        if (bottomLayout != null) {
            MainListAdapter adapter = listAdapter;
            if (adapter != null && adapter.editMode) {
                if (renameText != null && !renameText.isEnabled()) {
                    boolean renameEnabled = true;
                    if (adapter.checkedCount != 1) {
                        return;
                    }
                    List<MainItem.ChildItem> list = adapter.getCheckedItems();
                    if (list != null && !list.isEmpty()) {
                        MainItem.ChildItem item = list.get(0);
                        if (item != null) {
                            int fileType = item.fileType;
                            if (fileType != 3 && fileType != 5) {
                                renameEnabled = false;
                            }
                        }
                    }
                    setTextEnabled(renameText, renameEnabled);
                }
            }
        }
    }

    /**
     * Type 37 reads the global night flags without updating them. When night mode has not flipped,
     * false is returned and nothing changes; otherwise menus close, every part is recolored, rows
     * are redrawn, and true is returned.
     */
    public final boolean onConfigChanged(Configuration configuration) {
        if (listType != 37) {
            MainApp.nightMode = MainUtil.isDarkMode(configuration, true);
            MainApp.isDarkWeb = MainUtil.isDarkMode(configuration, false);
        }
        boolean dark = MainApp.nightMode;
        if (isDarkMode == dark) {
            return false;
        }
        isDarkMode = dark;
        dismissMoreMenu();
        dismissSortMenu();
        dismissFilterMenu();
        updateColors();
        hideGroupBar(false);
        updateBottomColors();
        updateFindColors();
        updateCastColors();
        if (headerView != null) {
            headerView.invalidate();
        }
        if (groupBar != null) {
            groupBar.invalidate();
        }
        MyProgressBar bar = progressBar;
        if (bar != null) {
            // Night mode gives the progress bar the dark enable color; day restores its own normal
            // color.
            Paint paint = bar.paint;
            if (paint != null) {
                int color;
                if (MainApp.nightMode) {
                    color = MainApp.enableColorDark;
                } else {
                    color = bar.normalColor;
                }
                bar.color = color;
                paint.setColor(color);
            }
        }
        if (scrollBar != null) {
            scrollBar.updateTheme();
        }
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        if (footerImage != null) {
            footerImage.setBackgroundResource(MainApp.nightMode ? R.drawable.selector_normal_dark
                    : R.drawable.selector_normal);
        }
        if (listBookDialog != null) {
            listBookDialog.onConfigChanged(configuration);
        }
        return true;
    }

    /**
     * Enables the bottom actions from the checked count, in edit mode only. Any selection enables
     * update, delete, record delete and extract, and share except for 31 and 32; exactly one
     * enables edit, rename and the 31/32 share. E.g. 2 checked: delete on, edit and rename off.
     * Type 28 also needs fileType 3 or 5 to rename.
     */
    public final void updateBottomButtons() {
        if (bottomLayout != null) {
            MainListAdapter adapter = listAdapter;
            if (adapter != null && adapter.editMode) {
                int count = adapter.checkedCount;
                boolean singleSelection = true;
                boolean renameEnabled = false;
                boolean hasSelection = count > 0;
                if (count != 1) {
                    singleSelection = false;
                }
                List<MainItem.ChildItem> list;
                MainItem.ChildItem item;
                int fileType;
                if (listType != 28 || !singleSelection || (list = adapter.getCheckedItems()) == null || list.isEmpty()
                        || (item = list.get(0)) == null || (fileType = item.fileType) == 3 || fileType == 5) {
                    renameEnabled = singleSelection;
                }
                setTextEnabled(updateText, hasSelection);
                setTextEnabled(deleteText, hasSelection);
                setTextEnabled(deleteRecordText, hasSelection);
                setTextEnabled(editText, singleSelection);
                setTextEnabled(renameText, renameEnabled);
                setTextEnabled(extractText, hasSelection);
                int type = listType;
                if (type != 31 && type != 32) {
                    setTextEnabled(shareText, hasSelection);
                } else {
                    setTextEnabled(shareText, singleSelection);
                }
            }
        }
    }

    /**
     * Refreshes the pinned group's checks and the bottom buttons after the selection changes.
     */
    public final void updateSelectionUi() {
        hideGroupBar(true);
        updateBottomButtons();
    }

    /**
     * Without animate the bar just moves into place. With animate, a change in visibility slides:
     * e.g. a bar 52 px tall at 100 appears from 48 down to 100, or disappears by sliding from 100
     * up to 48 and then hiding, unless a group was pinned again meanwhile.
     */
    public final void updateGroupBar(boolean animate) {
        if (headerView == null || groupBar == null) {
            return;
        }
        if (!animate) {
            updateGroupBarPosition(headerView.getTranslationY(), false);
            return;
        }
        boolean prevVisible = groupBar.getVisibility() == View.VISIBLE;
        updateGroupBarPosition(headerView.getTranslationY(), false);
        boolean newVisible = groupBar.getVisibility() == View.VISIBLE;
        if (prevVisible == newVisible) {
            return;
        }
        float startY = groupBar.getTranslationY();
        float barHeight = getGroupBarHeight();
        if (newVisible) {
            groupBar.setTranslationY(startY - barHeight);
            groupBar.animate().translationY(startY).setDuration(300L).setListener(null).start();
        } else {
            groupBar.setVisibility(View.VISIBLE);
            groupBar.setTranslationY(startY);
            groupBar.animate().translationY(startY - barHeight).setDuration(300L)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public final void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public final void onAnimationEnd(Animator animator) {
                            if (expandedGroup != -1) {
                                return;
                            }
                            if (groupBar != null) {
                                groupBar.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public final void onAnimationRepeat(Animator animator) {
                        }

                        @Override
                        public final void onAnimationStart(Animator animator) {
                        }
                    }).start();
        }
    }

    /**
     * Turns edit mode on or off. The same mode only refreshes the group bar, plus rename for type
     * 28, and edit mode cannot start with no checkable rows. Visible rows change in place, check
     * arrays are sized to the current lists, and one group or row from position is checked. The
     * header swaps its icons for count and check, and the bottom bar or, for type 13, a floating
     * button shows or hides; type 31 leaves this to the listener.
     */
    public final void setSelectMode(boolean edit, int position, boolean byGroup, boolean animate) {
        MainListAdapter adapter = listAdapter;
        if (adapter == null) {
            return;
        }
        if (edit == adapter.editMode) {
            hideGroupBar(false);
            if (listType == 28) {
                updateBottomEnabled();
            }
            return;
        }
        if (edit && adapter.getCheckableCount() == 0) {
            hideGroupBar(false);
            return;
        }
        ViewGroup adapterView = adapter.listView;
        if (adapterView != null && adapter.editMode != edit) {
            adapter.editMode = edit;
            int childCount = adapterView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = adapter.listView.getChildAt(i);
                if (childAt != null) {
                    Object tag = childAt.getTag();
                    if (tag != null) {
                        if (tag instanceof MainListAdapter.GroupHolder) {
                            MainListAdapter.GroupHolder holder = (MainListAdapter.GroupHolder) tag;
                            if (adapter.moreListener != null) {
                                holder.itemMore.showIcon(!edit, false);
                            }
                            if (edit) {
                                holder.itemCheck.showCheck();
                            } else {
                                holder.itemCheck.hideCheck();
                            }
                        } else if (tag instanceof MainListAdapter.ChildHolder) {
                            MainListAdapter.ChildHolder holder = (MainListAdapter.ChildHolder) tag;
                            if (adapter.moreListener != null) {
                                // Type 28 rows are rebound in full, rows with a more frame hide
                                // both views, and others switch their more icon.
                                if (adapter.listType == 28) {
                                    int dataIndex = holder.dataIndex;
                                    if (dataIndex >= 0 && dataIndex < adapter.childList.size()) {
                                        adapter.updateChildView(holder, adapter.childList.get(holder.dataIndex));
                                    }
                                } else if (holder.moreFrame != null) {
                                    holder.itemMore.setVisibility(adapter.editMode ? View.INVISIBLE : View.VISIBLE);
                                    holder.moreFrame.setVisibility(adapter.editMode ? View.INVISIBLE : View.VISIBLE);
                                } else {
                                    holder.itemMore.showIcon(!edit, edit);
                                }
                            }
                        }
                    }
                }
            }
            // Entering edit mode starts with fresh arrays and zero checked, then checks the seed:
            // the group at position when byGroup, else the row.
            if (edit) {
                int size = adapter.groupList.size();
                adapter.groupChecks = new boolean[size];
                adapter.groupCounts = new int[size];
                adapter.childChecks = new boolean[adapter.childList.size()];
                adapter.checkedCount = 0;
                if (byGroup) {
                    adapter.setGroupChecked(position, true);
                } else {
                    adapter.setItemChecked(position, true);
                }
            } else {
                // Leaving clears every check array and unchecks all rows.
                adapter.groupChecks = null;
                adapter.groupCounts = null;
                adapter.childChecks = null;
                adapter.checkedCount = 0;
                adapter.setAllChecked(false);
            }
        }
        updateSelectionUi();
        if (listType == 31) {
            if (edit) {
                if (listener != null) {
                    listener.onCountChanged(listAdapter.checkedCount, listAdapter.getCheckableCount(),
                            listAdapter.isAllChecked());
                    listener.onEditMode(edit, animate);
                }
                showBottomEditLayout();
                showBottomLayout(animate);
            } else {
                if (listener != null) {
                    listener.onEditMode(edit, animate);
                }
                animateBottomHide(animate);
            }
            return;
        }
        if (edit) {
            if (countText != null) {
                countText.setText(listAdapter.checkedCount + " / " + listAdapter.getCheckableCount());
            }
            if (checkButton != null) {
                checkButton.setCheck(listAdapter.isAllChecked(), true);
            }
            // In find mode the title shows the find text and the find bar hides while selecting,
            // without animation.
            if (isFindMode) {
                if (titleText != null) {
                    savedTitle = titleText.getText();
                    titleText.setText(MainUtil.getEditText(findEdit, false));
                }
                if (titleDown != null) {
                    titleDown.setVisibility(View.GONE);
                }
                if (findLayout != null) {
                    findLayout.setVisibility(View.GONE);
                }
                if (findEdit != null) {
                    findEdit.post(() -> hideKeyboard());
                }
                animate = false;
            }
            if (animate) {
                if (addButton != null && isAddVisible) {
                    if (listType == 32) {
                        MainUtil.animateIcon(context, addButton, R.anim.ic_rotate_out, true);
                    } else {
                        MainUtil.animateIcon(context, addButton, R.anim.ic_scale_out, true);
                    }
                }
                if (bookButton != null) {
                    MainUtil.animateIcon(context, bookButton, R.anim.ic_scale_out, true);
                }
                if (deleteButton != null) {
                    MainUtil.animateIcon(context, deleteButton, R.anim.ic_scale_out, true);
                }
                if (refreshButton != null) {
                    MainUtil.animateIcon(context, refreshButton, R.anim.ic_scale_out, true);
                }
                if (searchButton != null) {
                    MainUtil.animateIcon(context, searchButton, R.anim.ic_scale_out, true);
                }
                if (moreButton != null) {
                    MainUtil.animateIcon(context, moreButton, R.anim.ic_rotate_out, true);
                }
                if (helpButton != null) {
                    MainUtil.animateIcon(context, helpButton, R.anim.ic_rotate_out, true);
                }
                if (countText != null) {
                    MainUtil.animateIcon(context, countText, R.anim.ic_scale_in, false);
                }
                if (checkButton != null) {
                    MainUtil.animateIcon(context, checkButton, R.anim.ic_rotate_in, false);
                }
            } else {
                if (addButton != null && isAddVisible) {
                    addButton.setVisibility(View.GONE);
                }
                if (bookButton != null) {
                    bookButton.setVisibility(View.GONE);
                }
                if (deleteButton != null) {
                    deleteButton.setVisibility(View.GONE);
                }
                if (refreshButton != null) {
                    refreshButton.setVisibility(View.GONE);
                }
                if (searchButton != null) {
                    searchButton.setVisibility(View.GONE);
                }
                if (moreButton != null) {
                    moreButton.setVisibility(View.GONE);
                }
                if (helpButton != null) {
                    helpButton.setVisibility(View.GONE);
                }
                if (countText != null) {
                    countText.setVisibility(View.VISIBLE);
                }
                if (checkButton != null) {
                    checkButton.setVisibility(View.VISIBLE);
                }
            }
            // Type 13 uses a floating button in the list's bottom end corner instead of the bottom
            // bar; it is made once, inserted below the list layout's topmost child, and hands the
            // checked rows to the listener.
            if (listType == 13) {
                if (isEditEnabled && listLayout != null && castFloating == null) {
                    castFloating = (FloatingImage) LayoutInflater.from(context)
                            .inflate(R.layout.fab_cast, listLayout, false);
                    int lastIndex = listLayout.getChildCount() - 1;
                    int index = lastIndex >= 0 ? lastIndex : 0;
                    int size = MainApp.buttonSize;
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
                    params.gravity = Gravity.BOTTOM | Gravity.END;
                    listLayout.addView(castFloating, index, params);
                    castFloating.setOnClickListener(v -> {
                        if (listener != null && listAdapter != null) {
                            listener.onCheckedItems(listAdapter.getCheckedItems());
                        }
                    });
                }
                if (castFloating != null) {
                    castFloating.showFab(animate);
                }
            } else {
                showBottomEditLayout();
                showBottomLayout(animate);
            }
        } else {
            // Leaving edit mode in find mode brings back the saved title and the find bar.
            if (isFindMode) {
                if (titleText != null) {
                    titleText.setText(savedTitle);
                }
                if (titleDown != null) {
                    titleDown.setVisibility(View.VISIBLE);
                }
                if (findLayout != null) {
                    findLayout.setVisibility(View.VISIBLE);
                }
                animate = false;
            }
            if (animate) {
                if (addButton != null && isAddVisible) {
                    if (listType == 32) {
                        MainUtil.animateIcon(context, addButton, R.anim.ic_rotate_in, false);
                    } else {
                        MainUtil.animateIcon(context, addButton, R.anim.ic_scale_in, false);
                    }
                }
                if (bookButton != null) {
                    MainUtil.animateIcon(context, bookButton, R.anim.ic_scale_in, false);
                }
                if (deleteButton != null) {
                    MainUtil.animateIcon(context, deleteButton, R.anim.ic_scale_in, false);
                }
                if (refreshButton != null) {
                    MainUtil.animateIcon(context, refreshButton, R.anim.ic_scale_in, false);
                }
                if (searchButton != null) {
                    MainUtil.animateIcon(context, searchButton, R.anim.ic_scale_in, false);
                }
                if (moreButton != null) {
                    MainUtil.animateIcon(context, moreButton, R.anim.ic_rotate_in, false);
                }
                if (helpButton != null) {
                    MainUtil.animateIcon(context, helpButton, R.anim.ic_rotate_in, false);
                }
                if (countText != null) {
                    MainUtil.animateIcon(context, countText, R.anim.ic_scale_out, true);
                }
                if (checkButton != null) {
                    MainUtil.animateIcon(context, checkButton, R.anim.ic_rotate_out, true);
                }
            } else {
                if (addButton != null && isAddVisible) {
                    addButton.setVisibility(View.VISIBLE);
                }
                if (bookButton != null) {
                    bookButton.setVisibility(View.VISIBLE);
                }
                if (deleteButton != null) {
                    deleteButton.setVisibility(View.VISIBLE);
                }
                if (refreshButton != null) {
                    refreshButton.setVisibility(View.VISIBLE);
                }
                if (searchButton != null) {
                    searchButton.setVisibility(View.VISIBLE);
                }
                if (moreButton != null) {
                    moreButton.setVisibility(View.VISIBLE);
                }
                if (helpButton != null) {
                    helpButton.setVisibility(View.VISIBLE);
                }
                if (countText != null) {
                    countText.setVisibility(View.GONE);
                }
                if (checkButton != null) {
                    checkButton.setVisibility(View.GONE);
                }
            }
            if (listType == 13) {
                if (castFloating != null) {
                    castFloating.hideFab(animate);
                }
            } else {
                animateBottomHide(animate);
            }
        }
    }

    /**
     * Hides nothing itself: when the bar is visible it redraws the pinned group's contents, and
     * with no pinned group it does nothing.
     */
    public final void hideGroupBar(boolean animate) {
        if (expandedGroup != -1) {
            if (groupBar != null && groupBar.getVisibility() == View.VISIBLE) {
                updateGroupBarFor(expandedGroup, animate);
            }
        }
    }

    /**
     * Recolors the find bar; returns when the bar was never built.
     */
    public final void updateFindColors() {
        if (findLayout == null) {
            return;
        }
        if (MainApp.nightMode) {
            findLayout.setBackgroundColor(Color.BLACK);
            findEdit.setTextColor(MainApp.DARK_TEXT);
            findClose.setImageResource(R.drawable.outline_chevron_left_dark_24);
            findClear.setImageResource(R.drawable.outline_highlight_off_dark_18);
            findClose.setBgPreColor(MainApp.darkPressColor);
            findClear.setBgPreColor(MainApp.darkPressColor);
        } else {
            findLayout.setBackgroundColor(MainApp.barColor);
            findEdit.setTextColor(Color.BLACK);
            findClose.setImageResource(R.drawable.outline_chevron_left_black_24);
            findClear.setImageResource(R.drawable.outline_highlight_off_black_18);
            findClose.setBgPreColor(MainApp.pressColor);
            findClear.setBgPreColor(MainApp.pressColor);
        }
        findBack.setBackColor(MainApp.nightMode ? MainApp.nightColor : Color.WHITE);
    }

    /**
     * Tells the scroll bar a touch ended, on up or cancel.
     */
    public final void onTouchUp(MotionEvent event) {
        if (event != null && scrollBar != null) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                scrollBar.onTouchEnd();
            }
        }
    }

    /**
     * Scrolls to flat index: 0 goes to the top at once, any other index 200 ms later with
     * scrollBias as the top gap. When searching, the row at position is also highlighted. A
     * negative index does nothing; otherwise the group bar is re-placed afterwards.
     */
    public final void scrollToPosition(int index, int position, boolean animate, boolean searching) {
        int offset = scrollBias;
        if (expandView != null && listAdapter != null && index >= 0) {
            if (index == 0) {
                expandView.setSelection(0);
                expandView.post(() -> {
                    if (expandView == null) {
                        return;
                    }
                    if (searching && listAdapter != null) {
                        listAdapter.setSelectedItem(position, animate);
                    }
                    updateGroupBar(false);
                });
            } else {
                expandView.postDelayed(() -> {
                    if (expandView == null) {
                        return;
                    }
                    expandView.setSelectionFromTop(index, offset);
                    if (searching && listAdapter != null) {
                        listAdapter.setSelectedItem(position, animate);
                    }
                    updateGroupBar(false);
                }, 200L);
            }
        }
    }

    /**
     * A bar not yet laid out is measured unconstrained. The shadow is subtracted so it overlaps
     * the rows below; e.g. 56 px with a 4 px shadow gives 52.
     */
    public final int getGroupBarHeight() {
        if (groupBar == null) {
            return 0;
        }
        int height = groupBar.getHeight();
        if (height == 0) {
            groupBar.measure(0, 0);
            height = groupBar.getMeasuredHeight();
        }
        return height - MainApp.shadowSize;
    }

    /**
     * Selects the row at position, reopens its group and scrolls to it, returning true; an unknown
     * position clears the selection and returns false. isRefreshNeeded is true only while
     * expandGroups runs, so the row's group opens.
     */
    public final boolean selectItem(int position, boolean animate) {
        if (listAdapter == null) {
            return false;
        }
        MainItem.ChildItem item = listAdapter.getChildItem(position);
        if (item == null) {
            lastItemId = -1;
            lastSelected = -1;
            listAdapter.setSelectedItem(-1, animate);
            return false;
        }
        isRefreshNeeded = true;
        lastItemId = item.groupIndex;
        lastSelected = position;
        listAdapter.setSelectedItem(position, animate);
        expandGroups(null);
        scrollToPosition(listAdapter.getFlatPosition(position), position, animate, false);
        isRefreshNeeded = false;
        return true;
    }

    /**
     * Sorted lists outside find mode use the bar color, black at night; other cases use white, or
     * the night color at night.
     */
    public final int getBackColor() {
        if (!isFindMode && PrefUtil.hasSortMode(listType)) {
            return MainApp.nightMode ? Color.BLACK : MainApp.barColor;
        }
        return MainApp.nightMode ? MainApp.nightColor : Color.WHITE;
    }

    /**
     * Places the sticky group bar for header offset headerY. It finds the visible row spanning the
     * top line, header offset plus scrollBias, and pins the bar there if that row's group is open.
     * At the list top, in find mode, for unsorted lists or with no open group, the bar hides and
     * expandedGroup becomes -1.
     */
    public final void updateGroupBarPosition(float headerY, boolean fromAnimator) {
        if (headerView != null) {
            if (groupBar != null && expandView != null) {
                groupBar.animate().cancel();
                if (!isFindMode && PrefUtil.hasSortMode(listType)) {
                    // A move from outside the header animation cancels that animation.
                    if (!fromAnimator) {
                        if (scrollAnimator != null) {
                            scrollAnimator.cancel();
                            scrollAnimator = null;
                        }
                    }
                    if (expandView.computeVerticalScrollOffset() == 0) {
                        groupBar.setVisibility(View.GONE);
                        updateChildHighlight(true, expandedGroup);
                        expandedGroup = -1;
                        return;
                    }
                    float topY = headerView.getTranslationY() + scrollBias;
                    int childCount = expandView.getChildCount();
                    int viewIndex = 0;
                    int currentGroup;
                    // Row tops get scrollBias added unless the list is inverted; the first tagged
                    // row whose span contains topY gives the group, and a row that is neither
                    // group nor child gives none.
                    while (true) {
                        if (viewIndex >= childCount) {
                            currentGroup = -1;
                            viewIndex = -1;
                            break;
                        }
                        View child = expandView.getChildAt(viewIndex);
                        if (child != null) {
                            Object tag = child.getTag();
                            if (tag != null) {
                                float selfY = child.getY();
                                if (!isListInverted) {
                                    selfY += (float) scrollBias;
                                }
                                float nextY = child.getHeight() + selfY;
                                if (!(selfY > topY) && !(nextY <= topY)) {
                                    if (tag instanceof MainListAdapter.GroupHolder) {
                                        currentGroup = ((MainListAdapter.GroupHolder) tag).groupPosition;
                                        break;
                                    }
                                    if (tag instanceof MainListAdapter.ChildHolder) {
                                        currentGroup = ((MainListAdapter.ChildHolder) tag).groupPosition;
                                        break;
                                    }
                                    currentGroup = -1;
                                    break;
                                }
                            }
                        }
                        viewIndex++;
                    }
                    if (currentGroup != -1 && expandView.isGroupExpanded(currentGroup)) {
                        // The next group row pushes the bar up, so the bar never ends below that
                        // row's top. E.g. bias 56, bar 52, shadow 4: a next group at 116 leaves
                        // the bar at 56 with shadow -4; at 90 the bar moves to 38 and the shadow
                        // becomes 4.
                        float listY = headerY + scrollBias;
                        float shadowHeight = 0.0F;
                        int nextIndex = viewIndex + 1;
                        if (nextIndex < childCount && currentGroup + 1 < listAdapter.getGroupCount()) {
                            for (; nextIndex < childCount; nextIndex++) {
                                View child = expandView.getChildAt(nextIndex);
                                if (child != null) {
                                    Object tag = child.getTag();
                                    if (tag != null && tag instanceof MainListAdapter.GroupHolder) {
                                        float selfY = child.getY();
                                        if (!isListInverted) {
                                            selfY += (float) scrollBias;
                                        }
                                        float barHeight = getGroupBarHeight();
                                        float limitY = selfY - barHeight;
                                        if (listY > limitY) {
                                            listY = limitY;
                                        }
                                        shadowHeight = barHeight + listY + MainApp.shadowSize - selfY;
                                        break;
                                    }
                                }
                            }
                        }
                        groupBar.setTranslationY(listY);
                        groupBar.setShadowBottom(shadowHeight);
                        // The bar's contents are rebuilt only when the pinned group changes.
                        if (expandedGroup != currentGroup) {
                            expandedGroup = currentGroup;
                            updateGroupBarFor(currentGroup, false);
                        }
                        return;
                    }
                    groupBar.setVisibility(View.GONE);
                    updateChildHighlight(true, expandedGroup);
                    expandedGroup = -1;
                    return;
                }
                groupBar.setVisibility(View.GONE);
                updateChildHighlight(true, expandedGroup);
                expandedGroup = -1;
                return;
            }
        }
        expandedGroup = -1;
    }

    /**
     * Slides the bottom bar down to bar plus shadow height over 200 ms and hides it when done,
     * cancelling a show in progress. Without animate, or when already fully down, it settles at
     * once; a hide already running is left alone.
     */
    public final void animateBottomHide(boolean animate) {
        if (!animate) {
            hideBottomLayout();
            return;
        }
        if (bottomLayout != null && hideAnimator == null) {
            if (showAnimator != null) {
                showAnimator.cancel();
                showAnimator = null;
            }
            if (bottomLayout.getVisibility() != View.VISIBLE) {
                return;
            }
            int curY = Math.round(bottomLayout.getTranslationY());
            int offY = MainApp.barSize + MainApp.shadowSize;
            if (curY == offY) {
                bottomLayout.setVisibility(View.GONE);
                return;
            }
            hideAnimator = ValueAnimator.ofInt(curY, offY);
            hideAnimator.setDuration(200L);
            hideAnimator.addUpdateListener(animator -> {
                if (hideAnimator != null) {
                    if (bottomLayout != null) {
                        bottomLayout.setTranslationY((Integer) animator.getAnimatedValue());
                    }
                }
            });
            hideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public final void onAnimationCancel(Animator animator) {
                    if (hideAnimator == null) {
                        return;
                    }
                    hideAnimator = null;
                    hideBottomLayout();
                }

                @Override
                public final void onAnimationEnd(Animator animator) {
                    if (hideAnimator == null) {
                        return;
                    }
                    hideAnimator = null;
                    hideBottomLayout();
                }

                @Override
                public final void onAnimationRepeat(Animator animator) {
                }

                @Override
                public final void onAnimationStart(Animator animator) {
                }
            });
            hideAnimator.start();
        }
    }

    /**
     * Fills the sticky bar from group groupPosition: icon, title, item count, more and check
     * buttons, mirroring the group row. It hides the bar for a missing group, a group of viewType
     * 1 or with an empty title, in find mode or for unsorted lists. The holder is built once from
     * the bar's views.
     */
    public final void updateGroupBarFor(int groupPosition, boolean animate) {
        if (groupBar != null && groupPosition != -1) {
            if (!isFindMode && PrefUtil.hasSortMode(listType)) {
                MainItem.GroupItem group = listAdapter.getGroup(groupPosition);
                if (group == null) {
                    groupBar.setVisibility(View.GONE);
                    updateChildHighlight(true, expandedGroup);
                    expandedGroup = -1;
                    return;
                }
                MainListAdapter.GroupHolder holder = groupHolder;
                if (holder == null) {
                    holder = new MainListAdapter.GroupHolder();
                    if ((holder.iconLayout = groupBar.findViewById(R.id.icon_layout)) == null) {
                        return;
                    }
                    holder.itemBack = (MyRoundImage) groupBar.findViewById(R.id.item_back);
                    holder.itemIcon = (MyButtonCheck) groupBar.findViewById(R.id.item_icon);
                    holder.textLayout = groupBar.findViewById(R.id.text_layout);
                    holder.itemName = (TextView) groupBar.findViewById(R.id.item_name);
                    holder.itemSize = (TextView) groupBar.findViewById(R.id.item_size);
                    holder.buttonLayout = groupBar.findViewById(R.id.button_layout);
                    holder.itemMore = (MyButtonImage) groupBar.findViewById(R.id.item_more);
                    holder.itemCheck = (MyButtonCheck) groupBar.findViewById(R.id.item_check);
                    groupDark = MainApp.nightMode;
                    if (groupDark) {
                        holder.textLayout.setBackgroundResource(R.drawable.selector_list_back_black);
                        holder.itemSize.setTextColor(MainApp.DARK_TEXT);
                        holder.itemMore.setImageResource(R.drawable.outline_more_vert_dark_24);
                    } else {
                        holder.textLayout.setBackgroundResource(R.drawable.selector_list_back_gray);
                        holder.itemSize.setTextColor(MainApp.lightNormalColor);
                        holder.itemMore.setImageResource(R.drawable.outline_more_vert_black_24);
                    }
                    groupHolder = holder;
                }
                boolean dark = MainApp.nightMode;
                if (groupDark != dark) {
                    groupDark = dark;
                    if (dark) {
                        holder.textLayout.setBackgroundResource(R.drawable.selector_list_back_black);
                        holder.itemSize.setTextColor(MainApp.DARK_TEXT);
                        holder.itemMore.setImageResource(R.drawable.outline_more_vert_dark_24);
                    } else {
                        holder.textLayout.setBackgroundResource(R.drawable.selector_list_back_gray);
                        holder.itemSize.setTextColor(MainApp.lightNormalColor);
                        holder.itemMore.setImageResource(R.drawable.outline_more_vert_black_24);
                    }
                }
                boolean checked = listAdapter.isGroupChecked(groupPosition);
                // When animating with no change in check state or check visibility, nothing is
                // redrawn; a changed visibility redraws without animation.
                if (animate && checked == holder.textLayout.isActivated()) {
                    if ((holder.itemCheck.getVisibility() == View.VISIBLE) == listAdapter.editMode) {
                        return;
                    }
                    animate = false;
                }
                holder.iconLayout.setVisibility(View.GONE);
                holder.textLayout.setVisibility(View.GONE);
                holder.buttonLayout.setVisibility(View.GONE);
                holder.itemSize.setVisibility(View.GONE);
                if (group.viewType != 1 && !TextUtils.isEmpty(group.title)) {
                    MainListAdapter.GroupHolder barHolder = holder;
                    holder.iconLayout.setVisibility(View.VISIBLE);
                    holder.itemIcon.setBgNorColor(MainApp.iconBackColor);
                    holder.itemIcon.setCheck(false, false);
                    if (animate) {
                        // A check flips between icon and back image; when it ends, the visible
                        // side follows the pinned group's current check.
                        Animator animator;
                        if (checked) {
                            animator = MainUtil.flipAnimator(holder.itemIcon, holder.itemBack);
                        } else {
                            animator = MainUtil.flipAnimator(holder.itemBack, holder.itemIcon);
                        }
                        if (animator != null) {
                            animator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public final void onAnimationCancel(Animator animator) {
                                }

                                @Override
                                public final void onAnimationEnd(Animator animator) {
                                    if (listAdapter != null && groupHolder != null) {
                                        if (listAdapter.isGroupChecked(expandedGroup)) {
                                            groupHolder.itemIcon.setVisibility(View.INVISIBLE);
                                            groupHolder.itemBack.setScaleX(1.0F);
                                            groupHolder.itemBack.setVisibility(View.VISIBLE);
                                        } else {
                                            groupHolder.itemBack.setVisibility(View.INVISIBLE);
                                            groupHolder.itemIcon.setScaleX(1.0F);
                                            groupHolder.itemIcon.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }

                                @Override
                                public final void onAnimationRepeat(Animator animator) {
                                }

                                @Override
                                public final void onAnimationStart(Animator animator) {
                                }
                            });
                        }
                    } else if (checked) {
                        holder.itemIcon.setVisibility(View.INVISIBLE);
                        holder.itemBack.setScaleX(1.0F);
                        holder.itemBack.setVisibility(View.VISIBLE);
                    } else {
                        holder.itemBack.setVisibility(View.INVISIBLE);
                        holder.itemIcon.setScaleX(1.0F);
                        holder.itemIcon.setVisibility(View.VISIBLE);
                    }
                    holder.textLayout.setVisibility(View.VISIBLE);
                    holder.itemName.setText(group.title);
                    holder.itemName.setSingleLine(PrefUtil.getSingle(listType));
                    MainListAdapter adapter = listAdapter;
                    // The group holding the selected row shows its title in the accent color when
                    // the type's default option is on.
                    int selectedGroup = adapter.getGroupOf(adapter.selectedIndex);
                    if (groupPosition == selectedGroup) {
                        if (PrefUtil.getOptionDefault(listType)) {
                            holder.itemName.setTextColor(MainApp.accentColor);
                        } else {
                            holder.itemName.setTextColor(MainApp.nightMode ? MainApp.DARK_TEXT : Color.BLACK);
                        }
                    } else {
                        holder.itemName.setTextColor(MainApp.nightMode ? MainApp.DARK_TEXT : Color.BLACK);
                    }
                    // With details on, the count is followed by its word, singular for 1 and
                    // plural above.
                    if (PrefUtil.getDetail(listType)) {
                        holder.itemSize.setText(group.count
                                + activity.getString(group.count > 1 ? R.string.items : R.string.item));
                        holder.itemSize.setVisibility(View.VISIBLE);
                    }
                    MainListAdapter.ListMoreListener moreListener = listAdapter.moreListener;
                    MainListAdapter.ListRectListener rectListener = listAdapter.rectListener;
                    boolean showMore;
                    boolean showCheck = true;
                    if (moreListener == null && rectListener == null) {
                        showMore = false;
                        showCheck = false;
                    } else {
                        boolean editMode = listAdapter.editMode;
                        holder.buttonLayout.setVisibility(View.VISIBLE);
                        holder.buttonLayout.setOnTouchListener((view, event) -> false);
                        if (moreListener != null && !editMode) {
                            holder.itemMore.setVisibility(View.VISIBLE);
                            holder.itemMore.setTag(Integer.valueOf(groupPosition));
                            holder.itemMore.setOnClickListener(view -> {
                                MainListAdapter moreAdapter = listAdapter;
                                if (moreAdapter == null) {
                                    return;
                                }
                                MainListAdapter.ListMoreListener more = moreAdapter.moreListener;
                                if (more != null) {
                                    more.onMore(view, (Integer) view.getTag());
                                }
                            });
                            showMore = true;
                        } else {
                            showMore = false;
                        }
                        if (rectListener != null && editMode) {
                            holder.itemCheck.setVisibility(View.VISIBLE);
                            holder.itemCheck.setCheck(checked, animate);
                            holder.itemCheck.setTag(Integer.valueOf(groupPosition));
                            holder.itemCheck.setOnClickListener(view -> {
                                MainListAdapter rectAdapter = listAdapter;
                                if (rectAdapter == null) {
                                    return;
                                }
                                MainListAdapter.ListRectListener rect = rectAdapter.rectListener;
                                if (rect != null) {
                                    rect.onCheck((Integer) view.getTag());
                                }
                            });
                        } else {
                            showCheck = false;
                        }
                    }
                    if (!showMore) {
                        holder.itemMore.setVisibility(View.GONE);
                    }
                    if (!showCheck) {
                        holder.itemCheck.setVisibility(View.GONE);
                    }
                    // Tapping the title collapses an open group or expands a closed one. On
                    // collapse, offset is how far the group's first visible row sits above the
                    // bar's bottom, passed to collapseGroupTo; e.g. bar at 56 with height 52 and a
                    // row at origin 100 gives 8.
                    holder.textLayout.setOnClickListener(view -> {
                        ExpandableListView listView = expandView;
                        if (listView == null) {
                            return;
                        }
                        if (listAdapter != null) {
                            listAdapter.groupClicked = true;
                        }
                        if (listView.isGroupExpanded(groupPosition)) {
                            if (expandView != null) {
                                int offset = 0;
                                if (groupBar != null && groupBar.getVisibility() == View.VISIBLE) {
                                    int childCount = expandView.getChildCount();
                                    for (int i = 0; i < childCount; i++) {
                                        View itemView = expandView.getChildAt(i);
                                        if (itemView != null) {
                                            Object tag = itemView.getTag();
                                            if (tag != null && tag instanceof MainListAdapter.ChildHolder
                                                    && ((MainListAdapter.ChildHolder) tag).groupPosition == groupPosition) {
                                                float y = itemView.getY();
                                                float originY = !isListInverted ? y + scrollBias : y;
                                                offset = Math.round(groupBar.getTranslationY() + getGroupBarHeight()
                                                        - originY);
                                                break;
                                            }
                                        }
                                    }
                                }
                                expandView.collapseGroupTo(groupPosition, offset);
                            }
                        } else {
                            expandView.expandGroupTo(groupPosition);
                        }
                    });
                    if (isEditEnabled) {
                        holder.textLayout.setOnLongClickListener(
                                view -> MainListView.toggleGroupSelection(MainListView.this, groupPosition));
                    }
                    // Activated marks a checked group; the pinned group's first row then loses its
                    // rounded bottom.
                    barHolder.textLayout.setActivated(checked);
                    groupBar.setVisibility(View.VISIBLE);
                    updateChildHighlight(false, expandedGroup);
                    return;
                }
                groupBar.setVisibility(View.GONE);
                holder.itemMore.setVisibility(View.GONE);
                holder.itemCheck.setVisibility(View.GONE);
                updateChildHighlight(true, expandedGroup);
                expandedGroup = -1;
                return;
            }
            groupBar.setVisibility(View.GONE);
            updateChildHighlight(true, expandedGroup);
            expandedGroup = -1;
            return;
        }
        expandedGroup = -1;
    }

    /**
     * Closes each of the dialogs isDialogOpen checks, the same set.
     */
    public final void dismissAllDialogs() {
        dismissListBookDialog();
        dismissSetSortDialog();
        dismissFileDeleteDialog();
        dismissFileRenameDialog();
        dismissDeleteBookDialog();
        dismissEditUrlDialog();
        dismissSetFilterDialog();
        dismissSeekFilterDialog();
        dismissUpdateFilterDialog();
        dismissWebViewDialog();
        dismissEditSearchDialog();
        dismissEditMemoDialog();
        dismissSetDownDialog();
        dismissInfoDialog();
        dismissSetHistoryDialog();
        dismissBottomDialog();
        dismissSetPmsDialog();
    }

    /**
     * Recolors the header icons and texts for night or day; called at construction and when night
     * mode flips.
     */
    public final void updateColors() {
        if (expandView != null) {
            expandView.setBackColor(getBackColor());
        }
        if (MainApp.nightMode) {
            if (titleText != null) {
                titleText.setTextColor(MainApp.DARK_TEXT);
            }
            if (countText != null) {
                countText.setTextColor(MainApp.DARK_TEXT);
            }
            if (titleIcon != null) {
                titleIcon.setImageResource(R.drawable.outline_chevron_left_dark_24);
            }
            if (titleDown != null) {
                titleDown.setImageResource(R.drawable.outline_arrow_drop_down_dark_24);
            }
            if (bookButton != null) {
                bookButton.setImageResource(R.drawable.outline_star_list_dark_24);
            }
            if (addButton != null) {
                addButton.setImageResource(R.drawable.outline_add_dark_24);
            }
            if (deleteButton != null) {
                deleteButton.setImageResource(R.drawable.outline_delete_dark_24);
            }
            if (refreshButton != null) {
                refreshButton.setImageResource(R.drawable.outline_refresh_dark_24);
            }
            if (searchButton != null) {
                searchButton.setImageResource(R.drawable.outline_search_dark_24);
            }
            if (moreButton != null) {
                moreButton.setImageResource(R.drawable.outline_more_vert_dark_24);
            }
            if (helpButton != null) {
                helpButton.setImageResource(R.drawable.outline_help_outline_dark_24);
            }
        } else {
            if (titleText != null) {
                titleText.setTextColor(Color.BLACK);
            }
            if (countText != null) {
                countText.setTextColor(Color.BLACK);
            }
            if (titleIcon != null) {
                titleIcon.setImageResource(R.drawable.outline_chevron_left_black_24);
            }
            if (titleDown != null) {
                titleDown.setImageResource(R.drawable.outline_arrow_drop_down_black_24);
            }
            if (bookButton != null) {
                bookButton.setImageResource(R.drawable.outline_star_list_black_24);
            }
            if (addButton != null) {
                addButton.setImageResource(R.drawable.outline_add_black_24);
            }
            if (deleteButton != null) {
                deleteButton.setImageResource(R.drawable.outline_delete_black_24);
            }
            if (refreshButton != null) {
                refreshButton.setImageResource(R.drawable.outline_refresh_black_24);
            }
            if (searchButton != null) {
                searchButton.setImageResource(R.drawable.outline_search_black_24);
            }
            if (moreButton != null) {
                moreButton.setImageResource(R.drawable.outline_more_vert_black_24);
            }
            if (helpButton != null) {
                helpButton.setImageResource(R.drawable.outline_help_outline_black_24);
            }
        }
    }

    /**
     * A finished delete in types 31 and 32 is reported to the listener before the dialog closes;
     * the flag is cleared either way.
     */
    public final void dismissDeleteBookDialog() {
        if (deleteBookPending) {
            int type = listType;
            if (type == 31 || type == 32) {
                if (listener != null) {
                    listener.onDeleteClosed();
                }
            }
        }
        deleteBookPending = false;
        if (deleteBookDialog != null && deleteBookDialog.isShowing()) {
            deleteBookDialog.dismiss();
        }
        deleteBookDialog = null;
    }

    /**
     * Moves the header to ty, forced to 0 while sliding is off. Animated, the header slides for
     * 300 ms and scrollAnimator moves the group bar through the same values; in find mode or
     * unsorted lists the bar hides instead. Not animated, both jump at once.
     */
    public final void scrollHeader(float ty, boolean animate) {
        if (headerView == null) {
            expandedGroup = -1;
            return;
        }
        if (!hasHeaderSlide) {
            ty = 0.0F;
        }
        headerView.animate().cancel();
        if (animate) {
            headerView.animate().translationY(ty).setDuration(300L).start();
            float curY = headerView.getTranslationY();
            if (headerView != null && groupBar != null) {
                if (!isFindMode && PrefUtil.hasSortMode(listType)) {
                    if (scrollAnimator != null) {
                        scrollAnimator.cancel();
                        scrollAnimator = null;
                    }
                    scrollAnimator = ValueAnimator.ofFloat(curY, ty);
                    scrollAnimator.setDuration(300L);
                    scrollAnimator.addUpdateListener(animator -> {
                        if (headerView == null || scrollAnimator == null) {
                            return;
                        }
                        updateGroupBarPosition((Float) animator.getAnimatedValue(), true);
                    });
                    scrollAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public final void onAnimationCancel(Animator animator) {
                            scrollAnimator = null;
                        }

                        @Override
                        public final void onAnimationEnd(Animator animator) {
                            if (headerView == null || scrollAnimator == null) {
                                return;
                            }
                            scrollAnimator = null;
                            updateGroupBar(false);
                        }

                        @Override
                        public final void onAnimationRepeat(Animator animator) {
                        }

                        @Override
                        public final void onAnimationStart(Animator animator) {
                        }
                    });
                    scrollAnimator.start();
                } else {
                    groupBar.setVisibility(View.GONE);
                    updateChildHighlight(true, expandedGroup);
                    expandedGroup = -1;
                }
            } else {
                expandedGroup = -1;
            }
        } else {
            headerView.setTranslationY(ty);
            updateGroupBarPosition(ty, animate);
        }
    }

    public final void dismissEditMemoDialog() {
        if (editMemoDialog != null && editMemoDialog.isShowing()) {
            editMemoDialog.dismiss();
        }
        editMemoDialog = null;
    }

    /**
     * In edit mode and when not busy, checks every row unless all are already checked, in which
     * case it unchecks all.
     */
    public final void toggleAllSelection() {
        if (isBusy()) {
            return;
        }
        MainListAdapter adapter = listAdapter;
        if (adapter != null && adapter.editMode) {
            boolean selectAll = !adapter.isAllChecked();
            listAdapter.setAllChecked(selectAll);
            updateCountText();
            updateSelectionUi();
        }
    }

    public final void dismissEditSearchDialog() {
        if (editSearchDialog != null && editSearchDialog.isShowing()) {
            editSearchDialog.dismiss();
        }
        editSearchDialog = null;
    }

    /**
     * Blocks taps on the list; setCoverVisible(false), onLoadFinished and setActive enable it
     * again.
     */
    public final void disableList() {
        if (expandView != null) {
            expandView.setEnabled(false);
        }
    }

    public final void dismissEditUrlDialog() {
        if (editUrlDialog != null && editUrlDialog.isShowing()) {
            editUrlDialog.dismiss();
        }
        editUrlDialog = null;
    }

    /**
     * Opens groups after a load. In find mode or for unsorted lists every group opens. Otherwise,
     * without autoExpand all close; with it, empty groups close, groups listed in config.ids open
     * when the config has a mode, and on a refreshing load the last selection's group opens.
     * Groups of viewType 1 are skipped but still counted.
     */
    public final void expandGroups(ListTask.ListTaskConfig config) {
        MainListAdapter adapter = listAdapter;
        if (adapter == null) {
            return;
        }
        List<MainItem.GroupItem> groups = adapter.groupList;
        if (groups != null && !groups.isEmpty()) {
            int i = 0;
            if (!isFindMode && PrefUtil.hasSortMode(listType)) {
                if (!listAdapter.autoExpand) {
                    int size = groups.size();
                    for (; i < size; i++) {
                        expandView.collapseGroup(i);
                    }
                    return;
                }
                List<Integer> ids = null;
                int mode;
                if (config != null) {
                    ids = config.ids;
                    mode = config.mode;
                } else {
                    mode = -1;
                }
                boolean useIds = ids != null && mode != -1;
                int expanded = 0;
                for (MainItem.GroupItem item : groups) {
                    if (item.viewType != 1) {
                        if (item.count == 0) {
                            expandView.collapseGroup(i);
                        } else if (useIds) {
                            // expanded caps the opened groups at the number of ids.
                            if (expanded < ids.size() && ids.contains(i)) {
                                expandView.expandGroup(i);
                                expanded++;
                            } else if (isRefreshNeeded && lastItemId == i && lastSelected != -1) {
                                expandView.expandGroup(i);
                            }
                        } else if (isRefreshNeeded && lastItemId == i && lastSelected != -1) {
                            expandView.expandGroup(i);
                        }
                    }
                    i++;
                }
                return;
            }
            int size = groups.size();
            for (; i < size; i++) {
                expandView.expandGroup(i);
            }
        }
    }

    /**
     * Reloads the adapter's items only after a finished delete, when running is false and pending
     * true; both flags are cleared either way.
     */
    public final void dismissFileDeleteDialog() {
        if (!fileDeleteRunning && fileDeletePending) {
            if (listAdapter != null) {
                listAdapter.reloadItems();
            }
        }
        fileDeletePending = false;
        fileDeleteRunning = false;
        if (fileDeleteDialog != null && fileDeleteDialog.isShowing()) {
            fileDeleteDialog.dismiss();
        }
        fileDeleteDialog = null;
    }

    /**
     * Show fades the cover in after delay ms and disables the list; hide fades it out and enables
     * the list. Both clear the activated flag, so showCoverTemporarily's timer no longer acts.
     */
    public final void setCoverVisible(boolean show, long delay) {
        if (show) {
            if (coverView != null) {
                coverView.setActivated(false);
                coverView.fadeIn(true, 1.0F, delay);
            }
            if (expandView != null) {
                expandView.setEnabled(false);
            }
        } else {
            if (coverView != null) {
                coverView.setActivated(false);
                coverView.fadeOut(false);
            }
            if (expandView != null) {
                expandView.setEnabled(true);
            }
        }
    }

    public final void dismissFileRenameDialog() {
        if (fileRenamePending) {
            if (listAdapter != null) {
                listAdapter.reloadItems();
            }
        }
        fileRenamePending = false;
        if (fileRenameDialog != null && fileRenameDialog.isShowing()) {
            fileRenameDialog.dismiss();
        }
        fileRenameDialog = null;
    }

    /**
     * Sets roundBottom on the first child row of each visible group: false only for
     * groupPosition's row while removeBack is false, true for all others. Rows already in that
     * state are not redrawn, and -1 does nothing.
     */
    public final void updateChildHighlight(boolean removeBack, int groupPosition) {
        if (groupPosition == -1) {
            return;
        }
        MainListAdapter adapter = listAdapter;
        if (adapter != null) {
            ViewGroup adapterView = adapter.listView;
            if (adapterView != null) {
                int childCount = adapterView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = adapter.listView.getChildAt(i);
                    if (childAt != null) {
                        Object tag = childAt.getTag();
                        if (tag != null && tag instanceof MainListAdapter.ChildHolder) {
                            MainListAdapter.ChildHolder holder = (MainListAdapter.ChildHolder) tag;
                            if (holder.childPosition == 0) {
                                MyListChild childView = holder.childView;
                                if (childView != null) {
                                    boolean round = removeBack || holder.groupPosition != groupPosition;
                                    if (childView.roundBottom != round) {
                                        childView.roundBottom = round;
                                        childView.updateShape();
                                        childView.invalidateOutline();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public final void dismissBottomDialog() {
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
        }
        bottomDialog = null;
    }

    /**
     * Slides the bottom bar up to 0 over 200 ms, from its current offset or, when hidden, from bar
     * plus shadow height, e.g. 48 + 4 starts at 52. A hide in progress is cancelled; without
     * animate the bar settles at once.
     */
    public final void showBottomLayout(boolean animate) {
        if (!animate) {
            hideBottomLayout();
            return;
        }
        if (bottomLayout != null && showAnimator == null) {
            if (hideAnimator != null) {
                hideAnimator.cancel();
                hideAnimator = null;
            }
            int startY;
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                startY = Math.round(bottomLayout.getTranslationY());
                if (startY == 0) {
                    return;
                }
            } else {
                startY = MainApp.barSize + MainApp.shadowSize;
                bottomLayout.setTranslationY(startY);
                bottomLayout.setVisibility(View.VISIBLE);
            }
            showAnimator = ValueAnimator.ofInt(startY, 0);
            showAnimator.setDuration(200L);
            showAnimator.addUpdateListener(animator -> {
                if (showAnimator != null) {
                    if (bottomLayout != null) {
                        bottomLayout.setTranslationY((Integer) animator.getAnimatedValue());
                    }
                }
            });
            showAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public final void onAnimationCancel(Animator animator) {
                    if (showAnimator == null) {
                        return;
                    }
                    showAnimator = null;
                    hideBottomLayout();
                }

                @Override
                public final void onAnimationEnd(Animator animator) {
                    if (showAnimator == null) {
                        return;
                    }
                    showAnimator = null;
                    hideBottomLayout();
                }

                @Override
                public final void onAnimationRepeat(Animator animator) {
                }

                @Override
                public final void onAnimationStart(Animator animator) {
                }
            });
            showAnimator.start();
        }
    }

    /**
     * Options passed to the constructor; the names differ from the fields they fill: fullHeader
     * sets isFooterEnabled, footerEnabled sets hasMoreListener, headerMode sets isSimpleHeader,
     * and isPicker sets isSelectMode.
     */
    public static class ListViewConfig {
        public int configType;
        public boolean isPicker;
        public boolean groupEnabled;
        public boolean headerMode;
        public RelativeLayout rootView;
        public int titleResId;
        public int scrollBiasValue;
        public boolean fullHeader;
        public boolean addEnabled;
        public boolean footerEnabled;
        public boolean editEnabled;
        public boolean autoLoadEnabled;
    }
}
