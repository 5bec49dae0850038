/*
 * Robolectric tests that drive WebViewActivity through a page's permission requests, HTTP auth and
 * saved logins. Each test opens the browser with open. It then plays the WebView's callbacks by
 * hand through the shadow's WebChromeClient or WebViewClient, clicks the dialog the activity
 * shows, and waits on the activity's dialog field turning non-null and back to null. Request and
 * Auth subclass the platform handlers and record the answer they receive, while kept reads the
 * permission table directly so the stored flags can be checked after each answer. Saving, autofill
 * and the PIN lock are switched by writing static fields of PrefSecret and PrefZtri.
 */
package com.mycompany.app.web;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.webkit.HttpAuthHandler;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.mycompany.app.db.book.DbBookPass;
import com.mycompany.app.db.book.DbBookPms;
import com.mycompany.app.dialog.DialogEditAuth;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.lock.PinActivity;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.soulbrowses.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static com.mycompany.app.web.BrowserTestUtil.finishLoad;
import static com.mycompany.app.web.BrowserTestUtil.launcher;
import static com.mycompany.app.web.BrowserTestUtil.loaded;
import static com.mycompany.app.web.BrowserTestUtil.start;
import static com.mycompany.app.web.BrowserTestUtil.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserPermTest {

    /** The browser on url, its load played to the end. */
    private static WebViewActivity open(String url) {
        // finishLoad is given the same url that was loaded, so the finished load matches the one
        // started, with "Page" as its title.
        WebViewActivity activity = start(launcher()).get();
        activity.loadUrl2(url, null);
        finishLoad(activity.nestView, url, "Page");
        return activity;
    }

    /** A page's request for resources; answer is "granted" or "denied" once answered. */
    private static class Request extends PermissionRequest {
        final String[] resources;
        String answer;

        Request(String... resources) {
            this.resources = resources;
        }

        @Override
        public Uri getOrigin() {
            // Every request reports the same origin, whose host is the one the test opens, so the
            // stored flags land under cam.example.
            return Uri.parse("https://cam.example/");
        }

        @Override
        public String[] getResources() {
            return resources;
        }

        @Override
        public void grant(String[] granted) {
            // The granted list is ignored and only the fact of an answer is kept, so a test can
            // tell granted from denied and from still pending, which is null.
            answer = "granted";
        }

        @Override
        public void deny() {
            answer = "denied";
        }
    }

    /** The allowed and blocked flags kept for host. */
    private static List<Integer> kept(String host) {
        // Each matching row adds two entries, allowed then blocked, so one row for host reads as
        // [allow, block] and no row as an empty list.
        List<Integer> flags = new ArrayList<>();
        // Reads DbBookPms's table directly by _path, apart from the activity, and the
        // try-with-resources closes the cursor.
        try (android.database.Cursor cursor = DbBookPms.getInstance(RuntimeEnvironment.getApplication())
                .getReadableDatabase().query(DbBookPms.TABLE, new String[]{"_allow", "_block"},
                        "_path=?", new String[]{host}, null, null, null)) {
            while (cursor.moveToNext()) {
                flags.add(cursor.getInt(0));
                flags.add(cursor.getInt(1));
            }
        }
        return flags;
    }

    /** The page asks for req; the dialog's button (apply or cancel) answers it. */
    private static void ask(WebViewActivity activity, Request req, int button) {
        // The request goes to the client the WebView holds, as the WebView would deliver it; the
        // activity answers by showing permissionDialog and clears that field once a button is
        // pressed.
        shadowOf(activity.nestView).getWebChromeClient().onPermissionRequest(req);
        waitFor(() -> activity.permissionDialog != null);
        activity.permissionDialog.findViewById(button).performClick();
        // Waiting for the field to clear makes sure the answer reached req before the caller reads
        // req.answer.
        waitFor(() -> activity.permissionDialog == null);
    }

    @Test
    public void sitePermissionsAreAskedOnceKeptPerSiteAndListed() {
        Application app = RuntimeEnvironment.getApplication();
        // Camera and microphone are granted at system level before the page asks, while location
        // is left ungranted so the geolocation step goes through a system request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        WebViewActivity activity = open("https://cam.example/");
        WebChromeClient chrome = shadowOf(activity.nestView).getWebChromeClient();

        // the camera asked and allowed; the next request is granted without asking
        Request camera = new Request(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        ask(activity, camera, R.id.apply_view);
        assertEquals("granted", camera.answer);
        // One row for the host, with allowed flags 2 and blocked flags 0.
        assertEquals(List.of(2, 0), kept("cam.example"));
        Request again = new Request(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        // The repeat goes straight to the client rather than through ask: no dialog is expected,
        // so ask's wait for one would never end.
        chrome.onPermissionRequest(again);
        waitFor(() -> again.answer != null);
        assertEquals("granted", again.answer);
        assertNull(activity.permissionDialog);

        // the microphone refused; the next request is denied without asking
        Request mic = new Request(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        ask(activity, mic, R.id.cancel_view);
        assertEquals("denied", mic.answer);
        // The refusal lands in the same row: blocked becomes 4 while the camera's allowed 2 stays.
        assertEquals(List.of(2, 4), kept("cam.example"));
        Request mic2 = new Request(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        chrome.onPermissionRequest(mic2);
        waitFor(() -> mic2.answer != null);
        assertEquals("denied", mic2.answer);

        // location: allowed on the page, the app asks the system first and answers once granted
        String[] located = new String[1];
        // The callback writes "origin allow" into located, so null there means the page has not
        // been answered yet.
        chrome.onGeolocationPermissionsShowPrompt("https://cam.example/",
                (origin, allow, retain) -> located[0] = origin + " " + allow);
        waitFor(() -> activity.permissionDialog != null);
        activity.permissionDialog.findViewById(R.id.apply_view).performClick();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Apply alone does not answer the page; the callback waits for the system permission
        // result.
        assertNull(located[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The result is delivered by hand with request code 23 after granting on the shadow, so a
        // later permission check agrees with the reported result.
        activity.onRequestPermissionsResult(23, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("https://cam.example/ true", located[0]);
        // Still one row: allowed rises from 2 to 10 with location, and blocked keeps 4.
        assertEquals(List.of(10, 4), kept("cam.example"));
        chrome.onGeolocationPermissionsShowPrompt("https://cam.example/",
                (origin, allow, retain) -> located[0] = "again " + allow);
        // The second prompt is answered true with no dialog, which the test checks by waiting on
        // the new text.
        waitFor(() -> "again true".equals(located[0]));

        // the permission list (type 27) lists the site
        MainListView.ListViewConfig config = new MainListView.ListViewConfig();
        config.configType = 27;
        // DialogListBook fills its list asynchronously, so the wait holds until exactly one child
        // is there, the host stored above.
        MainListView list = new DialogListBook(activity, config, null, null).listView;
        waitFor(() -> list.listAdapter != null && list.listAdapter.childList.size() == 1);
        assertEquals("cam.example", list.listAdapter.childList.get(0).title);
    }

    /** A page's auth request; answer is "name pass" once proceeded, "cancel" once cancelled. */
    private static class Auth extends HttpAuthHandler {
        String answer;

        @Override
        public void proceed(String username, String password) {
            // Name and password are joined by a space, so one string shows that both reached the
            // handler.
            answer = username + " " + password;
        }

        @Override
        public void cancel() {
            answer = "cancel";
        }
    }

    @Test
    public void httpAuthSendsNameAndPasswordOrCancels() {
        WebViewActivity activity = open("https://auth.example/");
        WebViewClient client = shadowOf(activity.nestView).getWebViewClient();

        Auth auth = new Auth();
        // Host and realm are passed as the WebView would; the activity shows its DialogEditAuth at
        // once, since authDialog is read with no wait.
        client.onReceivedHttpAuthRequest(activity.nestView, auth, "auth.example", "Members");
        DialogEditAuth dialog = activity.authDialog;
        assertTrue(dialog.isShowing());
        dialog.userEdit.setText("ann");
        // without a password the dialog stays, asking for it
        dialog.applyView.performClick();
        // busy is awaited so the apply check has finished before the dialog and the toast are
        // checked.
        waitFor(() -> !dialog.busy);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.input_password), ShadowToast.getTextOfLatestToast());
        dialog.passEdit.setText("secret");
        // Done on the password field acts as apply; with both fields filled, the dialog closes and
        // proceeds.
        dialog.passEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> activity.authDialog == null);
        assertEquals("ann secret", auth.answer);

        Auth other = new Auth();
        client.onReceivedHttpAuthRequest(activity.nestView, other, "auth.example", "Members");
        // Cancelling the dialog itself, not a button, still has to cancel the handler.
        activity.authDialog.cancel();
        waitFor(() -> activity.authDialog == null);
        assertEquals("cancel", other.answer);
    }

    /** The page's answer to the app's password field probe once it is asked. */
    private static void probe(WebViewActivity activity, String answer) {
        ShadowWebView view = shadowOf(activity.nestView);
        // The probe is recognised by the password-field selector in the last evaluated script, and
        // answer is fed to its callback as the script's result: these tests use "1" for a page
        // with a login form and "0" for a page without one.
        waitFor(() -> String.valueOf(view.getLastEvaluatedJavascript()).contains("input[type='password']"));
        view.getLastEvaluatedJavascriptCallback().onReceiveValue(answer);
    }

    /** The page at url loaded with a login form that the app probes. */
    private static void visitLogin(WebViewActivity activity, String url) {
        activity.loadUrl2(url, null);
        finishLoad(activity.nestView, url, "Sign in");
        probe(activity, "1");
    }

    private static boolean injected(WebViewActivity activity, String part) {
        String url = loaded(activity.nestView);
        // The app runs its page scripts as javascript: URLs, so the last loaded URL shows the
        // latest injection and part picks out which script it was.
        return url != null && url.startsWith("javascript:") && url.contains(part);
    }

    @Test
    public void sentLoginIsSavedFilledNextTimeAndLockedBehindThePin() {
        PrefSecret.savePass = true;
        PrefZtri.mAutoFill = true;
        WebViewActivity activity = open("https://login.example/");
        probe(activity, "1");
        // Once the form is found, the onPassResult hook is injected, but no fill script yet, since
        // nothing is saved for the host.
        waitFor(() -> injected(activity, "onPassResult"));
        assertFalse(injected(activity, "user_data=["));

        // the form sent: the page's script reports it, and the next page offers to save it
        ((WebViewActivity.WebAppInterface) shadowOf(activity.nestView).getJavascriptInterface("android"))
                .onPassResult("ann", "secret");
        activity.loadUrl2("https://login.example/home", null);
        finishLoad(activity.nestView, "https://login.example/home", "Home");
        // The save offer comes with the next page load, not when the result is reported.
        waitFor(() -> activity.passInfoDialog != null);
        activity.passInfoDialog.mApplyView.performClick();
        waitFor(() -> !DbBookPass.getPassList(activity, "login.example").isEmpty());
        MainItem.ChildItem saved = DbBookPass.getPassList(activity, "login.example").get(0);
        assertEquals("ann secret", saved.userName + " " + saved.password);
        assertNull(activity.passInfoDialog);

        // the next visit fills the form, and the pass button lists the login
        visitLogin(activity, "https://login.example/");
        // The fill script carries the saved pair as one-element arrays, user_data first, then
        // pass_data.
        waitFor(() -> injected(activity, "user_data=['ann'];pass_data=['secret'];"));
        waitFor(() -> activity.passView != null);

        // with the password lock on, the PIN comes first
        PrefSecret.mLockType = 2;
        PrefSecret.passCode = "1357";
        PrefSecret.mPassLock = true;
        // With mPassLock on, the form is found but filling is held until PinActivity returns.
        visitLogin(activity, "https://login.example/signin");
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent lock = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PinActivity.class.getName(), lock.getComponent().getClassName());
        assertFalse(injected(activity, "user_data="));
        // PinActivity is built from the exact intent the browser started, so its result can be
        // routed back with receiveResult.
        PinActivity pin = Robolectric.buildActivity(PinActivity.class, lock).setup().get();
        for (char c : "1357".toCharArray()) {
            // digitButtons is indexed by digit value: '1' - '0' is 1, so the clicks press 1, 3, 5
            // and 7.
            pin.mPinLock.digitButtons[c - '0'].performClick();
        }
        waitFor(pin::isFinishing);
        shadowOf(activity).receiveResult(lock, shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());
        waitFor(() -> injected(activity, "user_data=['ann'];"));

        // a forgotten PIN reset clears the PIN and its lock (SettingPassword), the logins stay
        activity.loadUrl2("https://login.example/out", null);
        finishLoad(activity.nestView, "https://login.example/out", "Out");
        // The page without a form answers "0", so only the next login page starts the lock again.
        probe(activity, "0");
        visitLogin(activity, "https://login.example/again");
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent lock2 = shadowOf(activity).getNextStartedActivityForResult().intent;
        PinActivity reset = Robolectric.buildActivity(PinActivity.class, lock2).setup().get();
        // mNormalView starts the forgotten-PIN reset, and the apply of the dialog it opens
        // confirms it.
        reset.mNormalView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.apply_view).performClick();
        waitFor(reset::isFinishing);
        shadowOf(activity).receiveResult(lock2, shadowOf(reset).getResultCode(), shadowOf(reset).getResultIntent());
        waitFor(() -> injected(activity, "user_data=['ann'];"));
        // After the reset, mPassLock is off and passCode is null, while the saved login count
        // stays at 1.
        assertFalse(PrefSecret.mPassLock);
        assertNull(PrefSecret.passCode);
        assertEquals(1, DbBookPass.getPassList(activity, "login.example").size());
    }
}
