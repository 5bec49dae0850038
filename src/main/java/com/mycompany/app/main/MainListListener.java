package com.mycompany.app.main;

import android.app.Dialog;
import android.view.View;

import com.mycompany.app.list.ListTask;

import java.util.List;

/**
 * Callbacks from a MainListView to the screen that hosts it. Every method has an empty default, so
 * a host overrides only the events it handles.
 */
public abstract class MainListListener {

    /**
     * A row was chosen. fromBook is true when the pick came from the bookmark list dialog rather
     * than the list itself.
     */
    public void onItemSelected(int type, MainItem.ChildItem item, boolean fromBook) {
    }

    /**
     * A load finished and its data is in the adapter.
     */
    public void onListLoaded(ListTask.ListTaskConfig config) {
    }

    public void onListTypeChanged(int type) {
    }

    /**
     * Selection mode was entered (edit true) or left.
     */
    public void onEditMode(boolean edit, boolean animate) {
    }

    public void onCountChanged(int checked, int total, boolean allChecked) {
    }

    public void onCheckedItems(List<MainItem.ChildItem> items) {
    }

    /**
     * A dialog opened on top of the list, or null once it closed.
     */
    public void onDialogShown(Dialog dialog) {
    }

    public void onDeleteClosed() {
    }

    public void onClose() {
    }

    public void onListClose() {
    }

    public void onButtonClick() {
    }

    public void onSettingClick() {
    }

    public void onEditClick() {
    }

    public void onAddClick() {
    }

    public void onAddMenu(View view) {
    }

    public void onOpenClick(boolean isNew) {
    }

    public void onItemOpen(MainItem.ChildItem item) {
    }

    public void onItemOpenNew(MainItem.ChildItem item) {
    }

    /**
     * Opens the item with a given open type (3 and 4 come from the row menu).
     */
    public void onItemOpenAs(MainItem.ChildItem item, int openType) {
    }

    public void onItemsAdd(List<MainItem.ChildItem> items) {
    }
}
