package com.mycompany.app.main.list;

import android.app.Dialog;
import android.os.Bundle;

import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListListener;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.soulbrowses.R;

import java.util.Collections;
import java.util.List;

// 캐스트 목록 활동 (list type 13): the device's videos, audio or images to cast, started from the
// browser's menu.
public class MainListCast extends MainListBase {

    /**
     * ANCHOR 기본 이벤트 처리
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 선언
        isFirstResume = true;
        MainUtil.setupActivity(this);
        setContentView(R.layout.main_list_cast);
        mainLayout = findViewById(R.id.main_layout);

        // 초기화
        mainLayout.setWindow(getWindow());
        initMainScreenOn(mainLayout);

        // The title names the stored media kind; an unknown kind shows the first one.
        int titleIndex = 0;
        for (int i = 0; i < MainConst.CAST_TYPES.length; i++) {
            if (MainConst.CAST_TYPES[i] == PrefList.mCastType) {
                titleIndex = i;
                break;
            }
        }

        // 캐스트 목록 뷰 생성. Files are listed, not records, so this is not pick mode.
        MainListView.ListViewConfig config = new MainListView.ListViewConfig();
        config.configType = 13;
        config.isPicker = false;
        config.rootView = mainLayout;
        config.titleResId = MainConst.CAST_TITLES[titleIndex];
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
                if (item == null) {
                    finish();
                    return;
                }
                castItems(MainListCast.this, Collections.singletonList(item));
            }

            @Override
            public void onCheckedItems(List<MainItem.ChildItem> items) {
                // The floating cast button of selection mode sends the checked files.
                castItems(MainListCast.this, items);
            }

            @Override
            public void onDialogShown(Dialog dialog) {
                setListDialog(dialog instanceof DialogListBook ? (DialogListBook) dialog : null);
            }
        });

        // 시작
        listView.searchList(null);
    }

    /**
     * ANCHOR 캐스트: files can only be sent over a connected cast session. Without one, the
     * device chooser of the route button is opened, or, with no cast device around (no route
     * button attached), the user is told so. Loading the files into a connected session belongs
     * to the session's media client, which this screen does not drive.
     */
    public static void castItems(MainListCast activity, List<MainItem.ChildItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        if (activity.castSession != null && activity.castSession.isConnected()) {
            return;
        }
        if (activity.routeButton != null) {
            activity.clickRouteButton();
        } else {
            MainUtil.showToast(activity.appContext, R.string.cast_no_device);
        }
    }
}
