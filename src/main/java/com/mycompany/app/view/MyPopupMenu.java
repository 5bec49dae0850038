package com.mycompany.app.view;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.main.list.MainListSearch;
import com.mycompany.app.soulbrowses.R;

/**
 * Search engine menu dropped from the address bar's engine icon: lists the engines the user keeps
 * (in the search list's order), shows itself at once and tells the pick (type, name, icon) and
 * its dismissal. Its last row opens the search list, where the engines are chosen and kept.
 */
public class MyPopupMenu extends PopupMenu {
    private MyPopupListener mListener;

    public MyPopupMenu(Context context, View anchor, MyPopupListener listener) {
        super(context, anchor);
        mListener = listener;
        int nameIndex = MainUtil.useAltSearchOrder() ? 1 : 0;
        boolean[] use = MainUtil.getSearchUse();
        Menu menu = getMenu();
        for (int i = 0; i < MainConst.SEARCH_ORDER.length; i++) {
            int type = MainConst.SEARCH_ORDER[i][nameIndex];
            if (type >= 0 && type < use.length && use[type]) {
                menu.add(0, type, i, MainConst.SEARCH_NAME[type]);
            }
        }
        menu.add(0, MainConst.SEARCH_NAME.length, MainConst.SEARCH_ORDER.length, R.string.search_engine);
        setOnMenuItemClickListener(item -> {
            int type = item.getItemId();
            if (type == MainConst.SEARCH_NAME.length) {
                context.startActivity(new Intent(context, MainListSearch.class));
                return true;
            }
            if (mListener != null) {
                mListener.onPopupItemSelected(type, MainConst.SEARCH_NAME[type], MainConst.SEARCH_ICON[type]);
                mListener.onMenuClick(type);
            }
            return true;
        });
        setOnDismissListener(menu1 -> {
            if (mListener != null) {
                mListener.onDismiss();
            }
            mListener = null;
        });
        show();
    }

    /**
     * A pick is told both ways: with the engine's name and icon, and as the bare menu id.
     */
    public interface MyPopupListener {
        default void onPopupItemSelected(int index, String title, int iconRes) {
        }

        default void onMenuClick(int menuId) {
        }

        void onDismiss();
    }
}
