/*
 * Handles a click on the list's add button, with the action chosen by list type. Types 19 to 22
 * and 24 to 26 pass the clicked view to the listener's onAddMenu. Types 23 and 32 open an empty
 * memo dialog, and all other types call onAddClick.
 */
package com.mycompany.app.main;

import android.view.View;

import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSet;

class MainListView$7 implements View.OnClickListener {

    public final MainListView view;

    public MainListView$7(MainListView view1) {
        this.view = view1;
    }

    @Override
    public final void onClick(View view1) {
        if (this.view.listType == 19 || this.view.listType == 20 || this.view.listType == 21 || this.view.listType == 22 || this.view.listType == 24 || this.view.listType == 25 || this.view.listType == 26) {
            // For type 22, the first click clears the stored mFilterNoti2 flag and updates the
            // button's notification mark, so later clicks skip this step.
            if (this.view.listType == 22 && PrefAlbum.mFilterNoti2) {
                PrefAlbum.mFilterNoti2 = false;
                PrefSet.putBoolean(this.view.context, 0, "mFilterNoti2", PrefAlbum.mFilterNoti2);
                if (this.view.addButton != null) {
                    this.view.addButton.setNoti(PrefAlbum.mFilterNoti2);
                }
            }
            if (this.view.listener != null) {
                this.view.listener.onAddMenu(view1);
            }
        } else if (this.view.listType == 23) {
            MainListView.showEditMemoDialog(this.view, null);
        } else if (this.view.listType == 32) {
            MainListView.showEditMemoDialog(this.view, null);
        } else if (this.view.listener != null) {
            this.view.listener.onAddClick();
        }
    }
}
