package com.mycompany.app.quick;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.quick.QuickAdapter.QuickSubItem;
import com.mycompany.app.soulbrowses.R;

import java.util.List;

/**
 * Screen the browser starts to add a quick access entry: it shows the edit dialog for a new
 * site, filled with the page given as EXTRA_PATH and EXTRA_NAME, and ends with RESULT_OK once
 * one is saved (a new one handed back as EXTRA_PATH, EXTRA_NAME, its type as EXTRA_ICON and its
 * folder as EXTRA_INDEX), or without a result when the dialog closes.
 */
public class QuickAdd extends MainActivity {
    public DialogQuickEdit editDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the browser hands the page's address and title
        editDialog = new DialogQuickEdit(this, false, getIntent().getStringExtra("EXTRA_PATH"),
                getIntent().getStringExtra("EXTRA_NAME"), null, 0, false, null,
                new DialogQuickEdit.QuickEditListener() {
                    @Override
                    public void onQuickEditAdd(String title, String url, int bookType,
                                               int folder) {
                        MainUtil.showToast(QuickAdd.this, R.string.added);
                        setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_PATH", url)
                                .putExtra("EXTRA_NAME", title).putExtra("EXTRA_ICON", bookType)
                                .putExtra("EXTRA_INDEX", folder));
                        dismissEdit();
                    }

                    @Override
                    public void onQuickEditChange(String title, String url, String dbKey,
                                                  int bookType, List<QuickSubItem> folders) {
                        setResult(Activity.RESULT_OK);
                        dismissEdit();
                    }
                });
        editDialog.setOnDismissListener(dialog -> {
            editDialog = null;
            finish();
        });
        editDialog.show();
    }

    public void dismissEdit() {
        if (editDialog != null && editDialog.isShowing()) {
            editDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        dismissEdit();
        super.onDestroy();
    }
}
