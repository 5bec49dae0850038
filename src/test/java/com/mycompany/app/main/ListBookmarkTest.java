/*
 * Tests the web-bookmark dialogs on a MainListMemo activity: the bookmark editor, the new-folder,
 * move and delete dialogs, and a DialogListBook picker that lists bookmarks with config type 17.
 * Dialog callbacks and list loads finish off the main thread, so await polls a condition while
 * idling the looper. In the long test, each step works on bookmarks and folders that earlier steps
 * created, so the steps must run in the order written.
 */
package com.mycompany.app.main;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ListView;

import com.mycompany.app.dialog.DialogDeleteBook;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogWebBookDir;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.dialog.DialogWebBookMove;
import com.mycompany.app.list.ListTask;
import com.mycompany.app.list.book.ListBookWeb;
import com.mycompany.app.main.list.MainListMemo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListBookmarkTest {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until cond holds, letting background work finish. */
    static void await(BooleanSupplier cond) throws InterruptedException {
        // Up to 2000 rounds of a 10 ms sleep followed by an idle, about 20 seconds; the final
        // assertTrue fails if the condition never holds.
        for (int i = 0; i < 2000 && !cond.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(cond.getAsBoolean());
    }

    static List<String> titles(MainListView view) {
        List<String> list = new ArrayList<>();
        for (MainItem.ChildItem item : view.listAdapter.childList) {
            list.add(item.title);
        }
        // Unlike the album test, titles are not sorted, because the assertions check the order the
        // list shows.
        return list;
    }

    static DialogListBook openList(MainActivity activity, int type, List<MainItem.ChildItem> picks) {
        // A picker with editing enabled; onSelect collects each picked item into picks, and
        // onClose does nothing.
        MainListView.ListViewConfig config = new MainListView.ListViewConfig();
        config.configType = type;
        config.isPicker = true;
        config.editEnabled = true;
        DialogListBook dialog = new DialogListBook(activity, config, null, new DialogListBook.ListBookListener() {
            @Override
            public void onSelect(int type, MainItem.ChildItem item, int index) {
                picks.add(item);
            }

            @Override
            public void onClose() {
            }
        });
        dialog.show();
        idle();
        return dialog;
    }

    static void saveBook(MainActivity activity, String url, String title) {
        // With no listener, this helper saves a bookmark with no icon.
        DialogWebBookEdit edit = new DialogWebBookEdit(activity, null, url, title, null);
        edit.show();
        edit.applyView.performClick();
        idle();
    }

    /** The page icon the editor shows is stored with the bookmark it saves. */
    @Test
    public void savedBookmarkKeepsTheShownIcon() {
        MainListMemo activity = Robolectric.buildActivity(MainListMemo.class).setup().get();
        String url = "https://icon.example/";
        Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        DialogWebBookEdit edit = new DialogWebBookEdit(activity, null, url, "Icon",
                new DialogWebBookEdit.BookEditListener() {
                    @Override
                    public void onEdited(String title, long id, String path) {
                    }

                    @Override
                    public Bitmap getIcon() {
                        return icon;
                    }
                });
        edit.show();
        edit.applyView.performClick();
        idle();
        // The icon is stored under book_icon, named by the hex form of the url's hashCode with a
        // .png suffix.
        assertTrue(new File(activity.getFilesDir(), "book_icon/" + Integer.toHexString(url.hashCode()) + ".png").exists());
    }

    @Test
    public void savesFoldersMovesDeletesAndOpensBookmarks() throws Exception {
        MainListMemo activity = Robolectric.buildActivity(MainListMemo.class).setup().get();

        // an empty title is refused where the editor checks it
        DialogWebBookEdit edit = new DialogWebBookEdit(activity, null, "https://a.example/", "", null);
        edit.show();
        edit.applyView.performClick();
        idle();
        // An empty title keeps the editor open and shows the input_name toast.
        assertTrue(edit.isShowing());
        assertEquals(activity.getString(com.mycompany.app.soulbrowses.R.string.input_name),
                ShadowToast.getTextOfLatestToast());
        edit.dismiss();

        saveBook(activity, "https://a.example/", "Page A");
        saveBook(activity, "https://b.example/", "Page B");

        List<MainItem.ChildItem> picks = new ArrayList<>();
        // Config type 17 lists the web bookmarks; both saved pages must appear before the checks
        // go on.
        DialogListBook list = openList(activity, 17, picks);
        MainListView view = list.listView;
        await(() -> view.listAdapter != null && view.listAdapter.childList.size() == 2);
        assertEquals(Arrays.asList("Page A", "Page B"), titles(view));

        // a folder is made in the top folder; an empty name is refused
        List<String> made = new ArrayList<>();
        // Creates a folder under "/"; with an empty name, the callback never fires.
        DialogWebBookDir dir = new DialogWebBookDir(activity, "/", (path, ids) -> made.add(path));
        dir.show();
        dir.applyView.performClick();
        idle();
        assertTrue(made.isEmpty());
        dir.editText.setText("News");
        dir.applyView.performClick();
        await(() -> !made.isEmpty());
        dir.dismiss();

        // page A is moved into the folder
        long idA = view.listAdapter.childList.get(0).id;
        List<String> moved = new ArrayList<>();
        DialogWebBookMove move = new DialogWebBookMove(activity, Collections.singletonList(idA),
                (path, ids) -> moved.add(path));
        move.show();
        ListView folders = move.listView;
        // News is the only folder offered, and picking it sets dirPath to "/News".
        assertEquals(1, folders.getAdapter().getCount());
        folders.performItemClick(null, 0, 0);
        assertEquals("/News", move.dirPath);
        move.applyView.performClick();
        await(() -> !moved.isEmpty());
        assertEquals("/News", moved.get(0));

        // After the reload, the first row must be a folder row (type 1), so the folder sorts ahead
        // of the remaining page.
        view.reloadList(false, 0L);
        await(() -> view.listAdapter.childList.size() == 2
                && view.listAdapter.childList.get(0).type == 1);
        assertEquals(Arrays.asList("News", "Page B"), titles(view));

        // tapping page B hands its url over
        view.expandView.performItemClick(null, 2, 0);
        assertEquals("https://b.example/", picks.get(0).url);

        // page B is deleted through the list's delete dialog
        MainListView.showDeleteBookDialog(view, Collections.singletonList(view.listAdapter.childList.get(1)),
                null, true);
        DialogDeleteBook delete = view.deleteBookDialog;
        assertNotNull(delete);
        delete.mApplyView.performClick();
        // Waits until the dialog has cleared its field and only the folder is left in the list.
        await(() -> view.deleteBookDialog == null && view.listAdapter.childList.size() == 1);
        assertEquals(Collections.singletonList("News"), titles(view));
        // the moved page is listed in its folder
        List<String> inFolder = new ArrayList<>();
        // A separate ListBookWeb loads the /News folder and reports its children through
        // onConfigLoaded.
        ListBookWeb folder = new ListBookWeb(activity, new ListTask.ListTaskSimpleListener() {
            @Override
            public void onConfigLoaded(ListTask.ListTaskConfig config) {
                for (MainItem.ChildItem item : config.children) {
                    inFolder.add(item.title);
                }
            }
        });
        folder.setPath("/News");
        await(() -> !inFolder.isEmpty());
        assertEquals(Collections.singletonList("Page A"), inFolder);
    }
}
