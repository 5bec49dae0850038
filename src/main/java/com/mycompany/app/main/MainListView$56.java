/*
 * Handles actions raised by the list adapter's rows and groups. For a row's more button, onMore
 * either opens a one-item delete dialog or builds a popup whose entries depend on
 * listView.listType and the item. onGroupMoreClick builds a smaller delete-only popup for a group.
 * onItemResume shows a bottom confirm dialog whose apply button starts disabled. Each popup shares
 * listView.filterMenu, and each dialog shares listView.bottomDialog. Clicks and dismissals are
 * handed to MainListView$66 to $69 and $98 to $101.
 */
package com.mycompany.app.main;

import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineFrame;

import java.util.ArrayList;

class MainListView$56 implements MainListAdapter.ListMoreListener {
    public final MainListView listView;

    public MainListView$56(MainListView view) {
        listView = view;
    }

    @Override
    public void onMore(View view, int position) {
        MainItem.ChildItem childItem;
        // A busy list ignores the more button entirely, and no menu or dialog opens.
        if (listView.isBusy()) {
            return;
        }
        // For list types 23, 27 and 37 there is no menu: the tapped item alone goes to the delete
        // dialog. listAdapter is dereferenced without a null check on this path.
        if (listView.listType == 23 || listView.listType == 27 || listView.listType == 37) {
            childItem = listView.listAdapter.getChildItem(position);
            if (childItem != null) {
                ArrayList<MainItem.ChildItem> arrayList = new ArrayList<>();
                arrayList.add(childItem);
                MainListView.showDeleteBookDialog(listView, arrayList, null, true);
            }
        } else {
            childItem = listView.listAdapter.getChildItem(position);
            // Like the view-type menu, a second tap while filterMenu is set is ignored.
            if (listView.filterMenu == null) {
                listView.dismissFilterMenu();
                if (view != null && childItem != null) {
                    if (MainApp.nightMode) {
                        listView.filterMenu = new PopupMenu(new ContextThemeWrapper(listView.activity, R.style.MenuThemeDark), view);
                    } else {
                        listView.filterMenu = new PopupMenu(listView.activity, view);
                    }
                    Menu menu = listView.filterMenu.getMenu();
                    // Item ids are fixed per action, not per position, so the click listener can
                    // tell actions apart whichever subset was added. For example, list type 28
                    // with an ordinary item adds ids 1, 2, 3, 6, 7, 8, 9, 11 and 14, while a saved
                    // page adds only 6, 7, 8, 9, 11 and 14.
                    if (listView.listType == 28) {
                        // Saved pages (list type 8) get no open, download or visit actions. They
                        // keep only copy, the delete options, rename and details.
                        if (childItem.listType != 8) {
                            menu.add(0, 1, 0, R.string.open_with);
                            menu.add(0, 2, 0, R.string.down_again);
                            menu.add(0, 3, 0, R.string.visit_site);
                        }
                        menu.add(0, 6, 0, R.string.copy_url);
                    } else if (listView.listType == 18) {
                        menu.add(0, 4, 0, R.string.new_url);
                        menu.add(0, 5, 0, R.string.back_url);
                        menu.add(0, 6, 0, R.string.copy_url);
                    } else if (listView.listType == 22) {
                        menu.add(0, 0, 0, R.string.update);
                    }
                    // Both delete entries share nothing but the delete id 7: list type 28 adds a
                    // second id 8, and every other type gets only the single id 7.
                    if (listView.listType == 28) {
                        menu.add(0, 7, 0, R.string.delete_file);
                        menu.add(0, 8, 0, R.string.delete_record);
                    } else {
                        menu.add(0, 7, 0, R.string.delete);
                    }
                    // Rename is hidden in select mode, except for list types 28 and 17 (bookmarks,
                    // which are also moved into a folder).
                    if (listView.listType == 28 || listView.listType == 17 || !listView.isSelectMode) {
                        menu.add(0, 9, 0, R.string.rename);
                    }
                    // Move (id 15) is offered only when the item is a file in list type 17.
                    if (listView.listType == 17 && childItem.isFile) {
                        menu.add(0, 15, 0, R.string.move);
                    }
                    if (listView.listType == 19 || listView.listType == 20 || listView.listType == 21 || listView.listType == 24 || listView.listType == 25 || listView.listType == 26 || listView.listType == 31 || listView.listType == 32) {
                        menu.add(0, 10, 0, R.string.edit);
                    } else if (listView.listType == 22 && ("sb_user_filter_path".equals(childItem.path) || URLUtil.isNetworkUrl(childItem.path))) {
                        menu.add(0, 10, 0, R.string.edit);
                    }
                    // Share (id 11) is limited to these eight list types. For list type 18 the
                    // full menu is ids 4, 5, 6, 7, 11, 13 and 14, plus 9 when not in select mode.
                    if (listView.listType == 1 || listView.listType == 2 || listView.listType == 3 || listView.listType == 18 || listView.listType == 22 || listView.listType == 28 || listView.listType == 31 || listView.listType == 32) {
                        menu.add(0, 11, 0, R.string.share);
                    }
                    if (listView.listType == 1) {
                        menu.add(0, 12, 0, R.string.extract);
                    }
                    if (listView.listType == 18) {
                        menu.add(0, 13, 0, R.string.open_with);
                    }
                    menu.add(0, 14, 0, R.string.details);
                    // The click listener is built with the child item fetched here, and receives
                    // the chosen id when an entry is tapped.
                    listView.filterMenu.setOnMenuItemClickListener(new MainListView$68(listView, childItem));
                    listView.filterMenu.setOnDismissListener(new MainListView$69(listView));
                    listView.filterMenu.show();
                }
            }
        }
    }

    @Override
    public void onItemAction(int position) {
        // Unlike onMore, this path checks the adapter for null and skips the busy check.
        if (listView.listAdapter == null) {
            return;
        }
        MainItem.ChildItem childItem = listView.listAdapter.getChildItem(position);
        if (childItem != null) {
            ArrayList<MainItem.ChildItem> arrayList = new ArrayList<>();
            arrayList.add(childItem);
            MainListView.showDeleteBookDialog(listView, arrayList, null, true);
        }
    }

    @Override
    public void onGroupMoreClick(View view, int position) {
        // Same busy guard and single-menu rule as onMore, but here listAdapter must be non-null
        // because getGroup is called before any check.
        if (!listView.isBusy()) {
            MainItem.GroupItem groupItem = listView.listAdapter.getGroup(position);
            if (listView.filterMenu == null) {
                listView.dismissFilterMenu();
                if (view != null && groupItem != null) {
                    if (MainApp.nightMode) {
                        listView.filterMenu = new PopupMenu(new ContextThemeWrapper(listView.activity, R.style.MenuThemeDark), view);
                    } else {
                        listView.filterMenu = new PopupMenu(listView.activity, view);
                    }
                    Menu menu = listView.filterMenu.getMenu();
                    // A group offers only the delete entries, with the same ids 7 and 8 as the row
                    // menu, so one id scheme covers both.
                    if (listView.listType == 28) {
                        menu.add(0, 7, 0, R.string.delete_file);
                        menu.add(0, 8, 0, R.string.delete_record);
                    } else {
                        menu.add(0, 7, 0, R.string.delete);
                    }
                    // The group's position and item go to MainListView$66 so the delete acts on
                    // that group.
                    listView.filterMenu.setOnMenuItemClickListener(new MainListView$66(listView, position, groupItem));
                    listView.filterMenu.setOnDismissListener(new MainListView$67(listView));
                    listView.filterMenu.show();
                }
            }
        }
    }

    @Override
    public void onItemResume(MainListAdapter.ChildHolder holder, MainItem.ChildItem childItem) {
        // Any open dialog blocks a new one. dismissBottomDialog runs before bottomDialog is
        // replaced so the previous instance is not left showing.
        if (listView.activity != null && !listView.isDialogOpen()) {
            listView.dismissBottomDialog();
            // dialog_confirm is reused with the guide title and text set to resume strings, and
            // its icon frame and both rounded corner views are made visible (0 is View.VISIBLE).
            View inflate = View.inflate(listView.context, R.layout.dialog_confirm, null);
            FrameLayout frameLayout = (FrameLayout) inflate.findViewById(R.id.icon_frame);
            ImageView imageView = (ImageView) inflate.findViewById(R.id.icon_view);
            TextView textView = (TextView) inflate.findViewById(R.id.name_view);
            View findViewById = inflate.findViewById(R.id.round_view_1);
            View findViewById2 = inflate.findViewById(R.id.round_view_2);
            TextView textView2 = (TextView) inflate.findViewById(R.id.guide_1_title);
            TextView textView3 = (TextView) inflate.findViewById(R.id.guide_1_text);
            MyLineFrame myLineFrame = (MyLineFrame) inflate.findViewById(R.id.confirm_view);
            MyButtonCheck myButtonCheck = (MyButtonCheck) inflate.findViewById(R.id.confirm_check);
            TextView textView4 = (TextView) inflate.findViewById(R.id.confirm_text);
            TextView textView5 = (TextView) inflate.findViewById(R.id.apply_view);
            textView2.setText(R.string.resume);
            textView3.setText(R.string.down_fail_guide);
            frameLayout.setVisibility(0);
            findViewById.setVisibility(0);
            findViewById2.setVisibility(0);
            // Night mode swaps every color and background to its dark variant. Both branches style
            // the same eight views, so any view added to one branch needs a counterpart in the
            // other.
            if (MainApp.nightMode) {
                frameLayout.setBackgroundColor(-15198184);
                imageView.setImageResource(R.drawable.outline_wb_incandescent_rvs_dark_24);
                textView.setTextColor(MainApp.DARK_TEXT);
                findViewById.setBackgroundResource(R.drawable.round_top_left_d);
                findViewById2.setBackgroundResource(R.drawable.round_top_right_d);
                textView2.setTextColor(MainApp.DARK_TEXT);
                textView3.setTextColor(MainApp.DARK_TEXT);
                textView4.setTextColor(MainApp.DARK_TEXT);
                myLineFrame.setBackgroundResource(R.drawable.selector_normal_dark);
                textView5.setBackgroundResource(R.drawable.selector_normal_dark);
            } else {
                frameLayout.setBackgroundColor(MainApp.iconBackColor);
                imageView.setImageResource(R.drawable.outline_wb_incandescent_rvs_black_24);
                textView.setTextColor(-16777216);
                findViewById.setBackgroundResource(R.drawable.round_top_left_g);
                findViewById2.setBackgroundResource(R.drawable.round_top_right_g);
                textView2.setTextColor(-16777216);
                textView3.setTextColor(-16777216);
                textView4.setTextColor(-16777216);
                myLineFrame.setBackgroundResource(R.drawable.selector_normal);
                textView5.setBackgroundResource(R.drawable.selector_normal);
            }
            myLineFrame.setVisibility(0);
            // The row frame and the check box each get a listener holding the check box and the
            // apply text view, so a tap on either reaches the same pair.
            myLineFrame.setOnClickListener(new MainListView$98(myButtonCheck, textView5));
            myButtonCheck.setOnClickListener(new MainListView$99(myButtonCheck, textView5));
            // the apply button stays disabled until the confirm box is checked
            textView5.setEnabled(false);
            textView5.setTextColor(MainApp.nightMode ? MainApp.colorDarkDisabled : MainApp.colorDisabled);
            // The apply listener receives the check box so it can read its state when pressed.
            textView5.setOnClickListener(new MainListView$100(listView, myButtonCheck));
            listView.bottomDialog = new MyDialogBottom(listView.activity);
            listView.bottomDialog.setContentView(inflate);
            // The dismiss listener carries the child item and its holder, so the resume outcome
            // can be applied to that row after the dialog closes.
            listView.bottomDialog.setOnDismissListener(new MainListView$101(listView, childItem, holder));
            listView.bottomDialog.show();
        }
    }
}
