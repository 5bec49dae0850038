/*
 * Handles a tab group's popup menu: item 0 asks to delete the tab at tabPosition, and any other
 * item opens an edit dialog for the group starting there.
 */
package com.mycompany.app.web;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.dialog.DialogTabEdit;

import java.util.ArrayList;

class WebViewActivity$135 implements PopupMenu.OnMenuItemClickListener {
	public final WebViewActivity activity;
	public final int tabPosition;

	public WebViewActivity$135(WebViewActivity activity, int tabPosition) {
		this.activity = activity;
		this.tabPosition = tabPosition;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		activity.dismissMenuDialogs();
		int index = tabPosition;
		if (item.getItemId() == 0) {
			activity.showTabDeleteDialog(index);
			return true;
		}

		// edit
		if (activity.isDestroyed) {
			return true;
		}
		if (activity.hasAnyDialog()) {
			return true;
		}
		activity.dismissTabEditDialog();
		WebTabAdapter.WebTabItem freeItem = activity.getTabItem2(index);
		if (freeItem == null || freeItem.groupId == 0) {
			return true;
		}
		long groupId = freeItem.groupId;
		ArrayList<WebTabAdapter.WebTabItem> tabGroup = new ArrayList<>();
		int tabSize = activity.tabItems.size();
		// The group is the run of tabs from index that share the groupId, ending at the first tab
		// from another group; null entries are skipped.
		for (int i = index; i < tabSize; ++i) {
			WebTabAdapter.WebTabItem compTab = activity.tabItems.get(i);
			if (compTab == null) continue;
			if (compTab.groupId != groupId) break;
			tabGroup.add(compTab);
		}
		if (tabGroup.isEmpty()) {
			return true;
		}
		activity.hideSnackbars();
		activity.tabEditDialog =
				new DialogTabEdit(activity, activity.tabItems, tabGroup,
						freeItem.groupTitle, freeItem.groupColor, new WebViewActivity$224(activity));
		activity.tabEditDialog.setOnDismissListener(new WebViewActivity$225(activity));
		activity.tabEditDialog.show();
		return true;
	}
}
