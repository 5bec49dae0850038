/*
 * Builds a shortcut editor from the web bookmark layout plus an icon view placed at its top, and
 * on apply asks the launcher to pin a home screen shortcut that opens the entered URL in this app.
 * The listener supplies the page icon twice, once for the preview in the constructor and again
 * when the shortcut is built, and the bundled outline_public_black_24 drawable is used whenever no
 * valid bitmap is available. On a granted pin request the listener's onItemAdd runs and the dialog
 * closes; a refused request leaves it open with a failure toast.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineText;

/**
 * Adds a home screen shortcut to a page, under a name the user may change, with the page's icon
 * (the app's when the page has none).
 */
public class DialogEditShort extends MyDialogBottom {
    /**
     * getIcon is called once for the preview and again when the shortcut is built.
     */
    public interface EditShortListener {
        Bitmap getIcon();

        void onItemAdd();
    }

    public Context context;
    public EditShortListener listener;
    public MyEditText nameText;
    public MyEditText urlText;
    public ImageView iconView;
    public boolean hasIcon;
    /**
     * Fixed at construction: if the page had no valid icon then, the shortcut uses the bundled
     * drawable even if getIcon later returns a bitmap.
     */
    public boolean isDefaultIcon;

    public DialogEditShort(Activity activity, String url, String name, int type,
                           EditShortListener listener) {
        super(activity);
        context = getContext();
        this.listener = listener;
        View view = View.inflate(context, R.layout.dialog_web_book_edit, null);
        nameText = view.findViewById(R.id.name_text);
        urlText = view.findViewById(R.id.url_text);
        MyLineText applyView = view.findViewById(R.id.apply_view);
        int textColor = MainApp.nightMode ? MainApp.DARK_TEXT : -16777216;
        nameText.setTextColor(textColor);
        urlText.setTextColor(textColor);
        nameText.setText(name);
        urlText.setText(url);
        iconView = new ImageView(context);
        ((android.view.ViewGroup) view).addView(iconView, 0);
        hasIcon = true;
        // A null listener counts as having no icon, so the bundled drawable is shown.
        Bitmap icon = listener == null ? null : listener.getIcon();
        isDefaultIcon = !MainUtil.isValidBitmap(icon);
        if (isDefaultIcon) {
            iconView.setImageResource(R.drawable.outline_public_black_24);
        } else {
            iconView.setImageBitmap(icon);
        }
        applyView.setText(R.string.add);
        applyView.setOnClickListener(v -> addShortcut());
        setContentView(view);
    }

    public final void addShortcut() {
        String name = MainUtil.getEditText(nameText, true);
        String url = MainUtil.getEditText(urlText, true);
        // Both fields are required; when both are empty the toast asks for the name first.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(url)) {
            MainUtil.showToast(context, TextUtils.isEmpty(name) ? R.string.input_name : R.string.input_url);
            return;
        }
        // Limiting the intent to this app's package makes the shortcut open the URL here rather
        // than in another app that handles it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(context.getPackageName());
        Bitmap icon = listener == null ? null : listener.getIcon();
        // Re-reads the icon, so a bitmap that is no longer valid also falls back to the bundled
        // drawable.
        IconCompat iconCompat = isDefaultIcon || !MainUtil.isValidBitmap(icon)
                ? IconCompat.createWithResource(context, R.drawable.outline_public_black_24)
                : IconCompat.createWithBitmap(icon);
        // The URL doubles as the shortcut id, so two shortcuts to the same URL share one id.
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, url)
                .setShortLabel(name).setIcon(iconCompat).setIntent(intent).build();
        // requestPinShortcut returns false when the launcher cannot pin shortcuts; the dialog then
        // stays open for another try.
        if (!ShortcutManagerCompat.requestPinShortcut(context, info, null)) {
            MainUtil.showToast(context, R.string.fail);
            return;
        }
        if (listener != null) {
            listener.onItemAdd();
        }
        dismiss();
    }

    /**
     * The shortcut editor asks for no permission and starts no screen, so neither is its.
     */
    public boolean checkPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both handlers return false to report that the result was not handled here.
        return false;
    }

    public boolean handleResult(int requestCode, int resultCode, Intent intent) {
        return false;
    }

    @Override
    public void dismiss() {
        // A null context marks an earlier dismiss, so a second call does nothing.
        if (context == null) {
            return;
        }
        context = null;
        listener = null;
        iconView = null;
        super.dismiss();
    }
}
