package com.mycompany.app.main.list;

import android.os.Bundle;
import android.view.View;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListListener;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyButtonImage;

// 메모 목록 활동 (list type 33), started from the browser's menu.
public class MainListMemo extends MainListBase {

    /**
     * ANCHOR 전역 변수
     */
    public MyButtonImage addIcon;

    /**
     * ANCHOR 기본 이벤트 처리
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 선언
        isFirstResume = true;
        MainUtil.setupActivity(this);
        setContentView(R.layout.main_list_memo);
        mainLayout = findViewById(R.id.main_layout);
        addIcon = findViewById(R.id.icon_add);

        // 초기화
        mainLayout.setWindow(getWindow());
        initMainScreenOn(mainLayout);

        // 메모 목록 뷰 생성. Memos are records, so the list runs in pick mode and delete removes
        // the entries.
        MainListView.ListViewConfig config = new MainListView.ListViewConfig();
        config.configType = 33;
        config.isPicker = true;
        config.rootView = mainLayout;
        config.titleResId = R.string.memo;
        config.scrollBiasValue = 0;
        config.fullHeader = true;
        config.addEnabled = true;
        config.footerEnabled = true;
        config.editEnabled = true;

        listView = new MainListView(this, appContext, config, new MainListListener() {
            @Override
            public void onClose() {
                finish();
            }

            @Override
            public void onItemSelected(int type, MainItem.ChildItem item, boolean longClick) {
                // A tap opens the memo in the editor. A null item closes the screen.
                if (item == null) {
                    finish();
                    return;
                }
                if (listView != null) {
                    MainListView.showEditMemoDialog(listView, item);
                }
            }
        });

        // The list view looks up no add icon for memos, so the new memo editor is wired here,
        // with the add image the list view gives its own add button.
        if (addIcon != null) {
            addIcon.setImageResource(MainApp.nightMode ? R.drawable.outline_add_dark_24
                    : R.drawable.outline_add_black_24);
            addIcon.setVisibility(View.VISIBLE);
            addIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listView == null) {
                        return;
                    }
                    MainListView.showEditMemoDialog(listView, null);
                }
            });
        }

        // 시작
        listView.searchList(null);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (addIcon != null) {
            addIcon.release();
            addIcon = null;
        }
    }
}
