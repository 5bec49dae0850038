package com.mycompany.app.main.list;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListListener;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowses.R;

// 파일 목록 활동: album (1), pdf (2) and zip (3) lists share this screen, started from the
// browser's menu with EXTRA_TYPE.
public class MainListAlbum extends MainListBase {

    /**
     * ANCHOR 전역 변수
     */
    public int listType;

    /**
     * ANCHOR 기본 이벤트 처리
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 선언
        isFirstResume = true;
        Intent curIntent = getIntent();
        // A type outside 1 to 3 falls back to the stored view type.
        listType = curIntent.getIntExtra("EXTRA_TYPE", PrefList.mViewType);
        if (listType < 1 || listType > 3) {
            listType = PrefList.mViewType;
        }
        // The list view ignores loads for types other than PrefList.mViewType, so the requested
        // type becomes the stored one, saved the same way as the title menu saves it.
        if (listType != PrefList.mViewType) {
            PrefList.mViewType = listType;
            PrefSet.putInt(appContext, 4, "mViewType", listType);
        }
        MainUtil.setupActivity(this);
        setContentView(R.layout.main_list_album);
        mainLayout = findViewById(R.id.main_layout);

        // 초기화
        mainLayout.setWindow(getWindow());
        initMainScreenOn(mainLayout);

        // 파일 목록 뷰 생성. Files are deleted as files, so this is not pick mode, and the full
        // header (type menu, bookmarks, refresh, search, more) is used.
        MainListView.ListViewConfig config = new MainListView.ListViewConfig();
        config.configType = listType;
        config.isPicker = false;
        config.headerMode = false;
        config.rootView = mainLayout;
        config.titleResId = listType == 2 ? R.string.pdf : listType == 3 ? R.string.zip : R.string.album;
        config.scrollBiasValue = 0;
        config.fullHeader = true;
        config.addEnabled = false;
        config.footerEnabled = true;
        config.editEnabled = true;

        listView = new MainListView(this, appContext, config, new MainListListener() {
            @Override
            public void onClose() {
                finish();
            }

            @Override
            public void onItemSelected(int type, MainItem.ChildItem item, boolean longClick) {
                // Files from the list and entries picked in the bookmark dialog open the same way.
                if (item == null) {
                    finish();
                    return;
                }
                openItem(MainListAlbum.this, item);
            }

            @Override
            public void onListTypeChanged(int type) {
                listType = type;
            }

            @Override
            public void onDialogShown(Dialog dialog) {
                // The cast views follow the bookmark dialog while it is shown, and come back to
                // this screen's frames when it closes (null).
                setListDialog(dialog instanceof DialogListBook ? (DialogListBook) dialog : null);
            }
        });

        // 시작
        listView.searchList(null);
    }

    /**
     * ANCHOR 항목 열기: the browser opens the file, reusing a running browser screen and closing
     * the screens above it.
     */
    public static void openItem(MainListAlbum activity, MainItem.ChildItem item) {
        String path = item.path;
        if (TextUtils.isEmpty(path)) {
            path = item.localPath;
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Intent intent = MainUtil.getMainIntent(activity.appContext);
        intent.putExtra("EXTRA_PATH", path);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
