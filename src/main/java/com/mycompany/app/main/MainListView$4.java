/*
 * Builds and shows the popup that switches what the list displays. One tap on the anchor view
 * produces a menu of checkable options, with the current choice checked. The option set depends on
 * listView.listType: list type 13 uses the cast types, 28 uses the book-download types, and every
 * other type uses the view types. Each item's id is its index in the matching type array, and
 * MainListView$62 maps that id back into the same array. MainListView$63 receives the dismissal.
 */
package com.mycompany.app.main;

import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.mycompany.app.pref.PrefList;
import com.mycompany.app.soulbrowses.R;

class MainListView$4 implements View.OnClickListener {
    public final MainListView listView;

    public MainListView$4(MainListView view) {
        listView = view;
    }

    @Override
    public final void onClick(View view) {
        // While moreMenu is non-null, a tap does nothing, so repeated taps cannot stack a second
        // popup on the first.
        if (listView.moreMenu == null) {
            listView.dismissMoreMenu();
            if (view != null) {
                if (MainApp.nightMode) {
                    // In night mode the menu is themed through a ContextThemeWrapper with the dark
                    // menu style; otherwise it uses the activity's own theme.
                    listView.moreMenu = new PopupMenu(new ContextThemeWrapper(listView.activity, R.style.MenuThemeDark), view);
                } else {
                    listView.moreMenu = new PopupMenu(listView.activity, view);
                }
                Menu menu = listView.moreMenu.getMenu();
                int i = 0;
                int length;
                // Each loop walks the TYPES array and reads the TITLES array at the same index, so
                // each TITLES array must be at least as long as its TYPES array, or the loop
                // throws ArrayIndexOutOfBoundsException.
                if (listView.listType == 13) {
                    length = MainConst.CAST_TYPES.length;
                    while (i < length) {
                        // The group and order are 0 and the id is the index, e.g. the third cast
                        // option gets id 2. It is checked only when CAST_TYPES[2] equals the
                        // stored PrefList.mCastType.
                        menu.add(0, i, 0, MainConst.CAST_TITLES[i]).setCheckable(true).setChecked(MainConst.CAST_TYPES[i] == PrefList.mCastType);
                        i++;
                    }
                } else if (listView.listType == 28) {
                    length = MainConst.BOOK_DOWN_TYPES.length;
                    while (i < length) {
                        menu.add(0, i, 0, MainConst.BOOK_DOWN_TITLES[i]).setCheckable(true).setChecked(MainConst.BOOK_DOWN_TYPES[i] == PrefList.mBookDownType);
                        i++;
                    }
                } else {
                    length = MainConst.VIEW_TYPES.length;
                    while (i < length) {
                        menu.add(0, i, 0, MainConst.VIEW_TITLES[i]).setCheckable(true).setChecked(MainConst.VIEW_TYPES[i] == PrefList.mViewType);
                        i++;
                    }
                }
                listView.moreMenu.setOnMenuItemClickListener(new MainListView$62(listView));
                listView.moreMenu.setOnDismissListener(new MainListView$63(listView));
                listView.moreMenu.show();
            }
        }
    }
}
