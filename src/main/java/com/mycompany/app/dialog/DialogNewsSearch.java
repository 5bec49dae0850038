/*
 * Each of the three submit triggers (the IME action, a tapped suggestion and the apply button)
 * posts submitSearch to the UI queue under the shared isRunning flag. The constructor themes the
 * inflated views, shows the keyboard after a short delay and registers those triggers before
 * setContentView. The suggestion adapter is attached only in a runnable posted after the content
 * is set, so typing before then shows no drop-down. The query reaches the listener only through
 * submitSearch, and dismiss releases the views and nulls every field that the queued runnables
 * test.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.web.WebSearchAdapter;

import java.net.URLEncoder;

/**
 * Bottom dialog that reads a news search query, offers suggestions from a WebSearchAdapter and
 * passes the URL-encoded query to the listener's onResult. After dismiss every view field is null,
 * so each deferred callback checks its field first.
 */
public class DialogNewsSearch extends MyDialogBottom {

    public Context context;
    public MyDialogLinear mainLayout;

    public DialogEditText.EditTextListener listener;
    public TextView titleView;
    public AutoCompleteTextView editText;
    public View editLine;
    public MyLineText applyView;

    public WebSearchAdapter searchAdapter;

    // set while a search is being submitted, so repeated triggers are ignored
    public boolean isRunning;

    public DialogNewsSearch(Activity activity, DialogEditText.EditTextListener listener) {
        super(activity);
        context = getContext();

        this.listener = listener;

        mainLayout = (MyDialogLinear) View.inflate(context, R.layout.dialog_news_search, null);
        titleView = (TextView) mainLayout.findViewById(R.id.edit_title);
        editText = (AutoCompleteTextView) mainLayout.findViewById(R.id.edit_text);
        editLine = mainLayout.findViewById(R.id.edit_line);
        applyView = (MyLineText) mainLayout.findViewById(R.id.apply_view);

        // Night mode swaps the light palette for dark text and colours; both branches set the same
        // five properties, so each theme fully overrides the layout defaults.
        if (MainApp.nightMode) {
            titleView.setTextColor(MainApp.nameTextColor);
            editText.setTextColor(MainApp.DARK_TEXT);
            editLine.setBackgroundColor(MainApp.DARK_TEXT);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(MainApp.enableColorDark);
        } else {
            titleView.setTextColor(MainApp.lightNormalColor);
            editText.setTextColor(Color.BLACK);
            editLine.setBackgroundColor(MainApp.accentColor);
            applyView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setTextColor(MainApp.accentColor);
        }

        // Only night mode forces the underline to 1dp; in light mode the height stays as the
        // layout defines it.
        if (MainApp.nightMode) {
            ViewGroup.LayoutParams layoutParams = editLine.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = Math.round(MainUtil.dpToPx(context, 1.0f));
            }
        }

        titleView.setText(R.string.news_title);
        applyView.setText(R.string.search_url);

        // A non-zero overlay colour is blended into the drop-down background, so the suggestion
        // list matches a tinted screen; with 0 the plain white or night colour is used unchanged.
        int roundSize = MainUtil.getOverlayColor();
        int whiteColor = MainApp.nightMode ? MainApp.nightColor : Color.WHITE;
        if (roundSize != 0) {
            whiteColor = MainUtil.blendColor(whiteColor, roundSize);
        }
        editText.setDropDownBackgroundDrawable(new ColorDrawable(whiteColor));
        // A threshold of 1 lets suggestions appear after a single typed character.
        editText.setThreshold(1);
        editText.setDropDownAnchor(R.id.edit_view);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT);
        MainUtil.setImeFlags(editText);
        editText.setSelectAllOnFocus(true);
        editText.requestFocus();
        // The keyboard is requested 200 ms later rather than at once; the null check covers a
        // dismiss that happens inside that delay.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (context == null || editText == null) {
                    return;
                }
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);

        // Returning true for every action id consumes the IME key, so it never falls through to
        // default handling such as moving focus.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (editText == null) {
                    return true;
                }

                if (isRunning) {
                    return true;
                }
                isRunning = true;
                // The submit runs on a later pass of the UI queue; isRunning stays set until
                // submitSearch returns, so a second trigger queued meanwhile is dropped.
                editText.post(new Runnable() {
                    @Override
                    public void run() {
                        submitSearch(DialogNewsSearch.this, false, 0);
                        isRunning = false;
                    }
                });
                return true;
            }
        });

        // A tapped suggestion submits with isList true and its position, so the query comes from
        // the adapter item rather than from the typed text.
        editText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (editText == null) {
                    return;
                }

                if (isRunning) {
                    return;
                }
                isRunning = true;
                editText.post(new Runnable() {
                    @Override
                    public void run() {
                        submitSearch(DialogNewsSearch.this, true, position);
                        isRunning = false;
                    }
                });
            }
        });

        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (applyView == null) {
                    return;
                }

                if (isRunning) {
                    return;
                }
                isRunning = true;
                applyView.post(new Runnable() {
                    @Override
                    public void run() {
                        submitSearch(DialogNewsSearch.this, false, 0);
                        isRunning = false;
                    }
                });
            }
        });

        setContentView(mainLayout);

        // Creating the adapter in a posted runnable defers it until after setContentView; the null
        // check skips it when the dialog was dismissed first.
        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                if (editText == null) {
                    return;
                }

                searchAdapter = new WebSearchAdapter(context, null, true, new WebSearchAdapter.WebSearchListener() {
                    @Override
                    public boolean canFindInPage() {
                        return false;
                    }

                    // The adapter can write a suggestion back into the field and place the cursor,
                    // for example to let the user refine it before submitting.
                    @Override
                    public void insertText(String url, int position) {
                        if (editText == null) {
                            return;
                        }

                        editText.setText(url);

                        // setSelection throws when position lies beyond the new text length; the
                        // failure is only logged and the text stays set.
                        try {
                            editText.setSelection(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void selectPosition(int position) {
                        if (editText == null) {
                            return;
                        }

                        // The list selection is applied on a later UI pass, and editText is
                        // checked again because dismiss may run in between.
                        final int selection = position;
                        editText.post(new Runnable() {
                            @Override
                            public void run() {
                                if (editText != null) {
                                    editText.setListSelection(selection);
                                }
                            }
                        });
                    }
                });
                editText.setAdapter(searchAdapter);
            }
        });
    }

    // takes the query from the picked suggestion or from the input, encodes it and hands it to the listener
    public static void submitSearch(DialogNewsSearch dialog, boolean isList, int pos) {
        // After dismiss both fields are null, so a submit still queued at that point returns
        // without effect.
        if (dialog.editText == null || dialog.listener == null) {
            return;
        }

        String query = null;
        // Only items with viewType 0 yield a query; any other item, or a null one, leaves query
        // null and ends in the empty toast below.
        if (isList) {
            if (dialog.searchAdapter == null) {
                return;
            }

            WebSearchAdapter.SearchItem item = dialog.searchAdapter.getItem(pos);
            if (item != null && item.viewType == 0) {
                query = item.title;
            }
        } else {
            query = MainUtil.getEditText(dialog.editText, true);
        }

        // Blank input stops here with a toast, so the listener never receives an empty query.
        if (TextUtils.isEmpty(query)) {
            MainUtil.showToast(dialog.context, R.string.empty);
            return;
        }

        // Form encoding turns "rain today" into "rain+today"; if encoding throws, the unencoded
        // text is passed on instead.
        try {
            query = URLEncoder.encode(query, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The dialog does not close itself after a result; closing is left to the listener's
        // caller.
        dialog.listener.onResult(query);
    }

    @Override
    public void dismiss() {
        // A null context marks a dialog that is already dismissed, so a second call returns
        // without calling super.dismiss again.
        if (context == null) {
            return;
        }

        if (mainLayout != null) {
            mainLayout.release();
            mainLayout = null;
        }
        if (applyView != null) {
            applyView.release();
            applyView = null;
        }
        if (searchAdapter != null) {
            searchAdapter.release();
            searchAdapter = null;
        }

        // Fields are nulled before super.dismiss, so every posted runnable and callback that
        // checks them afterwards becomes a no-op.
        context = null;

        listener = null;
        titleView = null;
        editText = null;
        editLine = null;
        super.dismiss();
    }
}
