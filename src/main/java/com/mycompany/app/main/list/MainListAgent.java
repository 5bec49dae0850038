/*
 * Lets the user choose a browser user agent, either from a fixed four-entry list in a RecyclerView
 * or from an editable picker list run by MainListView. Both paths end in applyAndFinish, which
 * writes PrefZtwo.agentType and agentText, saves only on change, then finishes the activity.
 * Simple entries store their index 0 to 3 with no text, while picker items store their type plus
 * 100 with the item's text. When opened as a popup, finish returns RESULT_OK if the stored type
 * differs from the one read at creation. Pause, resume, touch, back and configuration events are
 * passed on to the list view, which is released with the other views in onDestroy.
 */
package com.mycompany.app.main.list;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mycompany.app.list.ListTask;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListListener;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainSelectAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.setting.CastActivity;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyRecyclerView;
import com.mycompany.app.view.MyStatusRelative;

import java.util.ArrayList;

//사용자 에이전트 선택 설정 활동
public class MainListAgent extends CastActivity {

    /**
     * ANCHOR 전역 변수
     */
    public MyStatusRelative mainLayout;
    public MyRecyclerView defaultView;
    public MainListView listView;

    public MainSelectAdapter selectAdapter;

    /**
     * Lets onResume tell the first load apart from later returns to the screen.
     */
    public boolean isFirstResume;
    public boolean isPopup;
    /**
     * The agent type read in onCreate, which finish compares with the saved preference to decide
     * whether to report a change.
     */
    public int agentType;

    /**
     * ANCHOR 기본 이벤트 처리
     */
    @Override
    public final void finish() {
        // Copying the new type into agentType means a second finish call does not set the result
        // again.
        if (isPopup && agentType != PrefZtwo.agentType) {

            agentType = PrefZtwo.agentType;
            Intent intent = new Intent();
            intent.putExtra("EXTRA_TYPE", 42);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 선언
        isFirstResume = true;
        Intent curIntent = getIntent();
        // Without this extra, isPopup stays false and finish never sets a result.
        isPopup = curIntent.getBooleanExtra("EXTRA_POPUP", false);
        agentType = PrefZtwo.agentType;
        MainUtil.setupActivity(this);
        setContentView(R.layout.main_list_agent);
        mainLayout = findViewById(R.id.main_layout);
        defaultView = findViewById(R.id.default_view);

        // 초기화
        mainLayout.setWindow(getWindow());
        initMainScreenOn(mainLayout);

        // 기본 선택창
        if (MainApp.nightMode) {
            defaultView.setBackgroundColor(MainApp.nightColor);
        } else {
            defaultView.setBackgroundColor(Color.WHITE);
        }
        defaultView.setLayoutManager(new LinearLayoutManager(this));

        ArrayList<MainSelectAdapter.MainSelectItem> itemList = new ArrayList<>();
        int textColor = MainApp.mainColor;
        // The ids 0 to 3 match the agentType < 4 checks below, so only these four rows can be
        // highlighted from the stored setting.
        itemList.add(new MainSelectAdapter.MainSelectItem(0, textColor, MainConst.AGENT_TITLES[0], "S"));
        itemList.add(new MainSelectAdapter.MainSelectItem(1, textColor, MainConst.AGENT_TITLES[1], "A"));
        itemList.add(new MainSelectAdapter.MainSelectItem(2, textColor, MainConst.AGENT_TITLES[2], "I"));
        itemList.add(new MainSelectAdapter.MainSelectItem(3, textColor, MainConst.AGENT_TITLES[3], "I"));
        // The adapter opens with the stored type selected, and a click saves that id through the
        // simple path.
        selectAdapter = new MainSelectAdapter(
                itemList, PrefZtwo.agentType, 1,
                // ANCHOR 항목 클릭
                new MainSelectAdapter.MainSelectListener() {
                    @Override
                    public void onSelect(int type) {
                        applyAndFinish(MainListAgent.this, type, null, true);
                    }
                });
        defaultView.setAdapter(selectAdapter);

        // 사용자 에이전트 설정 뷰 생성 (Picker)
        MainListView.ListViewConfig config = new MainListView.ListViewConfig();
        config.configType = 32;
        config.isPicker = true;
        config.rootView = mainLayout;
        config.titleResId = R.string.user_agent;
        config.scrollBiasValue = 0;
        config.fullHeader = true;
        config.addEnabled = true;
        config.footerEnabled = true;
        config.editEnabled = true;
        
        listView = new MainListView(this, appContext, config, new MainListListener() {
            @Override
            public void onItemSelected(int type, MainItem.ChildItem item, boolean longClick) {
                // A null item closes the screen and leaves the preferences unchanged.
                if (item == null) {
                    finish();
                } else {
                    applyAndFinish(MainListAgent.this, (int) item.type, item.text, false);
                }
            }
            @Override
            public void onListLoaded(ListTask.ListTaskConfig config) {
                MainSelectAdapter adapter = selectAdapter;
                if (adapter == null) return;
                // Custom agents are stored as 100 or more, so no simple row is highlighted for
                // them.
                if (PrefZtwo.agentType < 4) {
                    adapter.updateSelect(PrefZtwo.agentType);
                }
            }
        });

        // 기본 UA 선택
        if (PrefZtwo.agentType < 4) {
            selectAdapter.setSelect(PrefZtwo.agentType);
        }

        // 시작
        listView.searchList(null);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (defaultView != null) {
            defaultView.release();
            defaultView = null;
        }
        
        if (selectAdapter != null) {
            selectAdapter.release();
            selectAdapter = null;
        }
        
        if (listView != null) {
            listView.release();
            listView = null;
        }
        
        mainLayout = null;
    }

    @Override
    public final void onPause() {
        // The finishing state is read before super.onPause and passed to setActive.
        boolean isFinish = isFinishing();
        super.onPause();

        if (listView != null) {
            listView.setActive(isFinish);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The first resume passes false to both flags. Later resumes pass true so the list keeps
        // its scroll position.
        boolean isKeepScroll = !isFirstResume;
        isFirstResume = false;

        if (listView != null) {
            listView.onLoadFinished(isKeepScroll, isKeepScroll);
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        if (listView != null) {
            // Every event reaches the list view first and is then dispatched as usual, because the
            // list view's return value is not used here.
            listView.onTouchUp(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final void onBackPressed() {
        // The list view gets the back press first. The activity closes only if the list view
        // returns false.
        if (listView != null && listView.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listView == null) return;
        // A false result means nothing needs repainting, so the status bar and the default list
        // keep their colors.
        if (!listView.onConfigChanged(newConfig)) {
            return;
        }

        if (mainLayout != null) {
            // Night mode uses a black status bar. Otherwise the status bar takes the app's main
            // color.
            int color = MainApp.nightMode ? Color.BLACK : MainApp.mainColor;
            mainLayout.setStatusColor(getWindow(), color);
        }

        // ANCHOR 기본 선택창
        View view = defaultView;
        if (view != null) {
            if (MainApp.nightMode) {
                view.setBackgroundColor(MainApp.nightColor);
            } else {
                view.setBackgroundColor(Color.WHITE);
            }
            // selectAdapter is set in onCreate and cleared in onDestroy along with defaultView, so
            // it exists whenever the view does.
            selectAdapter.refresh();
        }
    }

    /**
     * ANCHOR 셋팅값 적용 후 종료
     */
    public static void applyAndFinish(MainListAgent agent, int type, String userAgent, boolean isSimple) {
        if (isSimple) {
            // The simple path clears agentText, because the four fixed entries carry no custom
            // string.
            if (PrefZtwo.agentType != type) {
                PrefZtwo.agentType = type;
                PrefZtwo.agentText = null;
                PrefZtwo.save(agent.appContext);
            }
        } else {
            // The offset keeps picker types apart from the fixed ids. For example, item type 2 is
            // stored as 102, which fails every agentType < 4 check.
            type += 100;
            // The text is compared as well, so a change to the string under an unchanged type is
            // still saved.
            if (PrefZtwo.agentType != type || !MainUtil.isEquals(PrefZtwo.agentText, userAgent)) {
                PrefZtwo.agentType = type;
                PrefZtwo.agentText = userAgent;
                PrefZtwo.save(agent.appContext);
            }
        }

        // finish is called on every path, so the popup result check always runs.
        agent.finish();
    }
}
