package com.mycompany.app.main.list;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListListener;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.soulbrowses.R;

// 다운로드 목록 활동: the downloads and saved pages (list type 28), started by the browser's Files
// menu for request 8. A picked row goes back to the browser, which opens it in the tab.
public class MainListDown extends MainListBase {

    /**
     * ANCHOR 기본 이벤트 처리
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 선언
        isFirstResume = true;
        MainUtil.setupActivity(this);
        setContentView(R.layout.main_list_album);
        mainLayout = findViewById(R.id.main_layout);

        // 초기화
        mainLayout.setWindow(getWindow());
        initMainScreenOn(mainLayout);
        // The downloads have no bookmark list.
        findViewById(R.id.icon_book).setVisibility(View.GONE);

        // The title names the saved type (all, running, completed), as the type picker shows it.
        int titleIndex = 0;
        for (int i = 0; i < MainConst.BOOK_DOWN_TYPES.length; i++) {
            if (MainConst.BOOK_DOWN_TYPES[i] == PrefList.mBookDownType) {
                titleIndex = i;
                break;
            }
        }

        // 다운로드 목록 뷰 생성, with the full header (title menu, refresh, search, more).
        MainListView.ListViewConfig config = new MainListView.ListViewConfig();
        config.configType = 28;
        config.rootView = mainLayout;
        config.titleResId = MainConst.BOOK_DOWN_TITLES[titleIndex];
        config.fullHeader = true;
        config.footerEnabled = true;
        config.editEnabled = true;

        listView = new MainListView(this, appContext, config, new MainListListener() {
            @Override
            public void onClose() {
                finish();
            }

            @Override
            public void onItemSelected(int type, MainItem.ChildItem item, boolean fromBook) {
                if (item == null || TextUtils.isEmpty(item.path)) {
                    return;
                }
                // The file's path, and for a saved page (list type 8) the page's address.
                Intent intent = new Intent();
                intent.putExtra("EXTRA_PATH", item.path);
                if (item.listType == 8) {
                    intent.putExtra("EXTRA_URL", item.url);
                }
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onItemOpen(MainItem.ChildItem item) {
                // "Open with" asks what kind of file to open it as, as the list dialog does.
                new DialogOpenType(MainListDown.this, item.path, false).show();
            }

            @Override
            public void onItemOpenNew(MainItem.ChildItem item) {
                // "Down again" downloads the row's address again, through the download settings
                // as the list's own download does (MainListView$68 case 13).
                if (item == null || TextUtils.isEmpty(item.url) || listView.isDialogOpen()) {
                    return;
                }
                listView.setDownDialog = new DialogSetDown(MainListDown.this, item.url, null,
                        MainUtil.isDarkMode(appContext), false, 0, (name, filePath, mime) ->
                        MainUtil.startDownload(MainListDown.this, filePath, mime, item.url, null, null, null));
                listView.setDownDialog.setOnDismissListener(dialog -> listView.dismissSetDownDialog());
                listView.setDownDialog.show();
            }
        });

        // 시작
        listView.searchList(null);
    }
}
