/*
 * Edits a tab group's title in a text field and, on apply, writes the title and the given colour
 * to each tab of the group, then tells the listener and closes. The tabs are changed in place, so
 * the caller sees the new title through the same objects it passed in. dismiss releases the field
 * and the button and clears context, so later calls return early.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.web.WebTabAdapter;

import java.util.List;

/**
 * Renames a tab group: the new title goes to every tab of the group, which keeps its colour.
 */
public class DialogTabEdit extends MyDialogBottom {
    public Context context;
    public List<WebTabAdapter.WebTabItem> groupList;
    /**
     * Written unchanged onto every tab, so apply also gives any tab that differed the group's
     * colour.
     */
    public int groupColor;
    public DialogSetFull.DialogApplyListener listener;
    public MyDialogLinear mainLayout;
    public MyEditText nameText;
    public MyLineText applyView;

    public DialogTabEdit(Activity activity, List<WebTabAdapter.WebTabItem> tabList,
                         List<WebTabAdapter.WebTabItem> group, String title, int color,
                         DialogSetFull.DialogApplyListener listener) {
        super(activity);
        context = getContext();
        groupList = group;
        groupColor = color;
        this.listener = listener;

        View view = View.inflate(context, R.layout.dialog_web_book_edit, null);
        mainLayout = view.findViewById(R.id.main_layout);
        nameText = view.findViewById(R.id.name_text);
        applyView = view.findViewById(R.id.apply_view);
        view.findViewById(R.id.url_text).setVisibility(View.GONE);
        nameText.setTextColor(MainApp.nightMode ? MainApp.DARK_TEXT : -16777216);
        applyView.setTextColor(MainApp.nightMode ? MainApp.enableColorDark : MainApp.accentColor);
        nameText.setText(title);
        applyView.setText(R.string.apply);
        applyView.setOnClickListener(v -> apply());
        setContentView(view);
    }

    public final void apply() {
        // nameText is null after dismiss, so a late click does nothing.
        if (nameText == null) {
            return;
        }
        String title = MainUtil.getEditText(nameText, true);
        // An empty group changes nothing, yet the listener still runs.
        for (WebTabAdapter.WebTabItem item : groupList) {
            item.groupTitle = title;
            item.groupColor = groupColor;
        }
        if (listener != null) {
            listener.onApply();
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        // context is cleared below, so this guards against a second dismiss.
        if (context == null) {
            return;
        }
        if (nameText != null) {
            nameText.release();
            nameText = null;
        }
        if (applyView != null) {
            applyView.release();
            applyView = null;
        }
        mainLayout = null;
        listener = null;
        context = null;
        super.dismiss();
    }
}
