/*
 * Shows a two-page picker for choosing the browser's search engine: page 0 is a list of built-in
 * engines, and page 1 hosts a MainListView of user-defined searches. A TabLayout, a ViewPager and
 * two label buttons are kept on the same page. Picking an engine on either page goes through
 * applySearchChoice, which stores the choice in PrefZtwo and closes the activity. The per-engine
 * "in use" flags in mSearchUse are edited by the built-in list and repaired when the user list
 * loads. finish() writes them back to preferences as a slash-separated string.
 */
package com.mycompany.app.main.list;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.internal.ads.ViewHelper;
import com.google.android.material.tabs.TabLayout;
import com.mycompany.app.list.ListTask;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainDragAdapter;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListListener;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainSelectAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.setting.CastActivity;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyRecyclerView;
import com.mycompany.app.view.MyStatusRelative;

import java.util.ArrayList;
import java.util.List;

/**
 * Two pages are built once in onCreate and served by ViewPagerAdapter. All view fields are
 * released and nulled in onDestroy, which is why most handlers check for null first.
 */
public class MainListSearch extends CastActivity {

    public MyStatusRelative mMainLayout;
    public MyButtonImage mTitleIcon;
    public TextView mTitleText;
    public MyButtonImage mAddIcon;
    public TextView mCountView;
    public MyButtonCheck mCheckIcon;
    public MyLineText mDefaultSelect;
    public TextView mUserSelect;
    public TabLayout mTabLayout;
    public ViewPager mPageView;

    public MyRecyclerView mRecyclerView;
    public MainSelectAdapter mSelectAdapter;
    /**
     * Column index into each MainConst.SEARCH_ORDER row: 1 when MainUtil.useAltSearchOrder() is
     * true, otherwise 0. It decides the display order of built-in engines.
     */
    public int mNameIndex;
    /**
     * Per-engine "in use" flags, indexed by search type rather than display position. A null array
     * makes every built-in entry show as selected, and it makes finish() skip saving.
     */
    public boolean[] mSearchUse;

    public RelativeLayout mSearchView;
    public MainListView mMainListView;
    /**
     * True only until the first onResume, so that call can tell a fresh creation apart from a
     * return to the activity.
     */
    public boolean mJustCreated;

    /**
     * 액티비티 생성시 호출된다.
     *
     * @param savedInstanceState
     *            액티비티 상태 저장 객체
     */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        //-------------------------------------
        // 부모 클래스의 onCreate() 함수 호출 (필수)
        super.onCreate(savedInstanceState);
        //-------------------------------------

        // 최초 생성되었음을 설정한다.
        mJustCreated = true;

        // Setup runs before setContentView and before any view lookups.
        MainUtil.setupActivity(this);

        // 레이아웃 설정
        setContentView(R.layout.main_list_search);

        // The lookups below must run before setWindow and applyColorTheme, which dereference these
        // fields.
        mMainLayout = findViewById(R.id.main_layout);

        // 타이틀 설정
        mTitleIcon = findViewById(R.id.title_icon);
        mTitleText = findViewById(R.id.title_text);

        mAddIcon = findViewById(R.id.icon_add);
        mCountView = findViewById(R.id.count_view);
        mCheckIcon = findViewById(R.id.icon_check);

        // 검색 선택
        mDefaultSelect = findViewById(R.id.select_dflt);
        mUserSelect = findViewById(R.id.select_user);

        // 리스트 설정
        mTabLayout = findViewById(R.id.tab_view);
        mPageView = findViewById(R.id.page_view);

        //-------------------------------------

        // 윈도우 참조 설정
        mMainLayout.setWindow(getWindow());

        // 화면 켜짐 상태 설정
        initMainScreenOn(mMainLayout);

        //-------------------------------------

        // 테마 적용
        applyColorTheme();

        //-------------------------------------

        // 타이틀 설정
        mTitleText.setText(R.string.search_engine);

        // The back arrow closes through finish(), so the usage flags are still saved.
        mTitleIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        // Opens the add dialog on the user page; this icon is visible only while page 1 is
        // selected.
        mAddIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (mMainListView == null)
                {
                    return;
                }

                mMainListView.showEditSearchDialog(null);
            }
        });

        // Selects or clears every entry of the user list while it is in edit mode.
        mCheckIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (mMainListView == null)
                {
                    return;
                }

                mMainListView.toggleAllSelection();
            }
        });

        //-------------------------------------

        mDefaultSelect.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (mPageView == null)
                {
                    return;
                }

                // The default label switches to page 0; the tab listener then recolours the labels
                // and hides the add icon.
                mPageView.setCurrentItem(0);
            }
        });

        mUserSelect.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (mPageView == null)
                {
                    return;
                }

                // The user label switches to page 1.
                mPageView.setCurrentItem(1);
            }
        });

        // Exactly two tabs are added to match ViewPagerAdapter.getCount(), so positions 0 and 1
        // line up between tabs and pages.
        mTabLayout.addTab(mTabLayout.newTab());
        mTabLayout.addTab(mTabLayout.newTab());

        mPageView.setAdapter(new ViewPagerAdapter());
        // Syncing runs both ways: this listener moves the tab when the page is swiped, and the tab
        // listener below moves the page when a tab is chosen.
        mPageView.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                if (tab == null || mDefaultSelect == null)
                {
                    return;
                }

                // The chosen label gets the highlight colour and the other label gets the normal
                // colour. The palette depends on MainApp.nightMode, and the pairs match those used
                // in applyColorTheme and onConfigurationChanged.
                int position = tab.getPosition();
                if (position == 0)
                {
                    // Adding is offered only for user searches, so the add icon is hidden on the
                    // built-in page.
                    mAddIcon.setVisibility(View.GONE);
                    if (MainApp.nightMode)
                    {
                        mDefaultSelect.setTextColor(MainApp.enableColorDark);
                        mUserSelect.setTextColor(MainApp.nameTextColor);
                    }
                    else
                    {
                        mDefaultSelect.setTextColor(MainApp.accentColor);
                        mUserSelect.setTextColor(MainApp.lightNormalColor);
                    }
                }
                else
                {
                    mAddIcon.setVisibility(View.VISIBLE);
                    if (MainApp.nightMode)
                    {
                        mDefaultSelect.setTextColor(MainApp.nameTextColor);
                        mUserSelect.setTextColor(MainApp.enableColorDark);
                    }
                    else
                    {
                        mDefaultSelect.setTextColor(MainApp.lightNormalColor);
                        mUserSelect.setTextColor(MainApp.accentColor);
                    }
                }

                if (mPageView != null)
                {
                    // Setting the page that is already current is harmless here, so this does not
                    // loop with the page-change listener.
                    mPageView.setCurrentItem(position);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }
        });

        //-------------------------------------

        mRecyclerView = new MyRecyclerView(appContext);
        if (MainApp.nightMode)
        {
            mRecyclerView.setBackgroundColor(MainApp.nightColor);
        }
        else
        {
            mRecyclerView.setBackgroundColor(Color.WHITE);
        }
        mRecyclerView.initView();
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ViewHelper.setLinearLayout(1, mRecyclerView);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                if (mRecyclerView == null)
                {
                    return;
                }

                // The top divider line appears only after the list has scrolled down from its
                // first pixel, with an offset above 0.
                if (mRecyclerView.computeVerticalScrollOffset() > 0)
                {
                    mRecyclerView.showTopLine();
                }
                else
                {
                    mRecyclerView.hideTopLine();
                }
            }
        });

        mNameIndex = MainUtil.useAltSearchOrder() ? 1 : 0;
        mSearchUse = MainUtil.getSearchUse();
        List<MainSelectAdapter.MainSelectItem> selectList = new ArrayList<>();
        // Builds one row per entry of SEARCH_ICON, in SEARCH_ORDER order. For example, if the
        // chosen column of row 0 holds type 2, the first row shows SEARCH_NAME[2] and is checked
        // when mSearchUse[2] is true or when mSearchUse is null.
        for (int i = 0; i < MainConst.SEARCH_ICON.length; ++i)
        {
            int searchType = MainConst.SEARCH_ORDER[i][mNameIndex];
            // A type outside the flag array's range shows as unselected rather than throwing.
            boolean selected = mSearchUse == null
                    || (searchType >= 0 && searchType < mSearchUse.length && mSearchUse[searchType]);
            selectList.add(new MainSelectAdapter.MainSelectItem(searchType,
                    MainConst.SEARCH_NAME[searchType], MainConst.SEARCH_ICON[searchType], selected));
        }

        // The current PrefZtwo.mSearchType is passed in as the initial selection. Tapping a row
        // reports its search type, not its position.
        mSelectAdapter = new MainSelectAdapter(selectList, PrefZtwo.mSearchType, 3, new MainSelectAdapter.MainSelectListener()
        {
            @Override
            public void onSelect(int type)
            {
                applySearchChoice(MainListSearch.this, type, null, true);
            }
        });

        mSelectAdapter.mDragListener = new MainDragAdapter.MainDragListener()
        {
            @Override
            public void onUseChanged(int type, boolean used)
            {
                // Toggling an engine's use flag edits mSearchUse in place. The change is persisted
                // only when finish() serialises the array, and out-of-range types are ignored.
                if (mSearchUse != null && type >= 0 && type < mSearchUse.length)
                {
                    mSearchUse[type] = used;
                }
            }
        };
        mRecyclerView.setAdapter(mSelectAdapter);

        // Page 1 is inflated without a parent; ViewPagerAdapter attaches it to the pager later.
        mSearchView = (RelativeLayout) View.inflate(this, R.layout.main_list_search_view, null);
        MainListView.ListViewConfig listViewConfig =
                new MainListView.ListViewConfig();
        listViewConfig.configType = 31;
        listViewConfig.isPicker = true;
        listViewConfig.rootView = mSearchView;
        listViewConfig.titleResId = 0;
        listViewConfig.scrollBiasValue = 0;
        listViewConfig.fullHeader = true;
        listViewConfig.addEnabled = false;
        listViewConfig.footerEnabled = true;
        listViewConfig.editEnabled = true;

        mMainListView = new MainListView(this, appContext, listViewConfig, new MainListListener()
        {
            @Override
            public void onItemSelected(int position, MainItem.ChildItem item, boolean longClick)
            {
                // The type argument is unused on this path because fromDefault is false. The
                // picked item alone decides the stored value, and a null item just closes the
                // activity.
                applySearchChoice(MainListSearch.this, 0, item, false);
            }

            @Override
            public void onListLoaded(ListTask.ListTaskConfig config)
            {
                if (mSearchUse == null || mSelectAdapter == null)
                {
                    return;
                }

                // Runs after the user list loads and ensures the stored built-in engine is one the
                // user still has in use.
                int searchType = PrefZtwo.mSearchType;

                // 사용자 검색은 기본 검색 목록에서 처리하지 않는다.
                if (searchType >= 9)
                {
                    return;
                }

                // If the current built-in engine is enabled, only the highlight is refreshed.
                boolean searchApply =
                        searchType >= 0 && searchType < mSearchUse.length
                        && mSearchUse[searchType];
                if (searchApply)
                {
                    mSelectAdapter.updateSelect(searchType);
                    return;
                }

                // 사용중인 첫번째 검색을 찾는다.
                int findType = 4;
                for (int i = 0; i < MainConst.SEARCH_ICON.length; ++i)
                {
                    int checkType = MainConst.SEARCH_ORDER[i][mNameIndex];
                    if (checkType >= 0 && checkType < mSearchUse.length && mSearchUse[checkType])
                    {
                        findType = checkType;
                        break;
                    }
                }

                PrefZtwo.mSearchType = findType;
                // The fallback is written to preferences at once, so it persists even if the
                // activity is then left without picking anything.
                PrefSet.putInt(appContext, 16, "mSearchType", findType);
                mSelectAdapter.updateSelect(findType);
            }

            @Override
            public void onEditMode(boolean editMode, boolean resetScroll)
            {
                if (mCountView == null)
                {
                    return;
                }

                // Edit mode swaps the add icon for the count text and the select-all check, and
                // leaving it swaps them back. The icon animations run only when resetScroll is
                // set; otherwise visibility is switched without animation.
                if (editMode)
                {
                    if (resetScroll)
                    {
                        MainUtil.animateIcon(appContext, mAddIcon, R.anim.ic_rotate_out, true);
                        MainUtil.animateIcon(appContext, mCountView, R.anim.ic_scale_in, false);
                        MainUtil.animateIcon(appContext, mCheckIcon, R.anim.ic_rotate_in, false);
                    }
                    else
                    {
                        mAddIcon.setVisibility(View.GONE);
                        mCountView.setVisibility(View.VISIBLE);
                        mCheckIcon.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (resetScroll)
                    {
                        MainUtil.animateIcon(appContext, mAddIcon, R.anim.ic_rotate_in, false);
                        MainUtil.animateIcon(appContext, mCountView, R.anim.ic_scale_out, true);
                        MainUtil.animateIcon(appContext, mCheckIcon, R.anim.ic_rotate_out, true);
                    }
                    else
                    {
                        mAddIcon.setVisibility(View.VISIBLE);
                        mCountView.setVisibility(View.GONE);
                        mCheckIcon.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onCountChanged(int checkVal, int totalVal, boolean allChecked)
            {
                if (mCountView == null)
                {
                    return;
                }

                // Shows "checked / total", for example "2 / 5", and keeps the select-all check in
                // step with whether everything is checked.
                mCountView.setText(checkVal + " / " + totalVal);
                mCheckIcon.setCheck(allChecked, true);
            }
        });

        // Right-to-left locales mirror the pager and both page roots by rotating them 180 degrees
        // around the Y axis.
        if (MainUtil.isRtl(appContext))
        {
            mPageView.setRotationY(180);
            mRecyclerView.setRotationY(180);
            mSearchView.setRotationY(180);
        }

        // Restores the starting page from the saved type: below 9 highlights the built-in row and
        // scrolls to the position equal to the type value, and above 100 opens the user page
        // without animation. Values from 9 to 100 change nothing here.
        int searchType = PrefZtwo.mSearchType;
        if (searchType < 9)
        {
            mRecyclerView.scrollToPosition(searchType);
            mSelectAdapter.setSelect(PrefZtwo.mSearchType);
        }
        else if (searchType > 100)
        {
            mPageView.setCurrentItem(1, false);
        }

        // Starts loading the user list; onListLoaded above then runs the enabled-engine check.
        mMainListView.searchList(null);
    }

    /**
     * Static handler shared by both pages. It writes PrefZtwo only when the choice differs from
     * what is stored, and it closes the activity in every branch.
     */
    public static void applySearchChoice(MainListSearch activity, int searchType,
            MainItem.ChildItem item, boolean fromDefault)
    {
        if (fromDefault)
        {
            // A built-in choice clears the user-search path and item type so that no stale user
            // entry stays attached to it.
            if (PrefZtwo.mSearchType != searchType)
            {
                PrefZtwo.mSearchType = searchType;
                PrefZtwo.mSearchPath = null;
                PrefZtwo.mSearchItemType = 0;
                PrefZtwo.saveSearch(activity.appContext);
            }
        }
        else if (item == null)
        {
            activity.finish();
            return;
        }
        else
        {
            // 사용자 검색은 100 이상의 값으로 저장한다.
            int newType = (int) item.listIndex + 100;
            if (PrefZtwo.mSearchType != newType
                    || PrefZtwo.mSearchItemType != item.itemType
                    || !MainUtil.isEquals(PrefZtwo.mSearchPath, item.path))
            {
                PrefZtwo.mSearchType = newType;
                PrefZtwo.mSearchPath = item.path;
                PrefZtwo.mSearchItemType = item.itemType;
                PrefZtwo.saveSearch(activity.appContext);
            }
        }
        activity.finish();
    }

    @Override
    public final void onResume()
    {
        //-------------------------------------
        // 부모 클래스의 onResume() 함수 호출 (필수)
        super.onResume();
        //-------------------------------------

        // 처음 생성된 경우 false, 그 외에는 true
        boolean createFrame = !mJustCreated;
        // Cleared here so that only the first resume counts as fresh.
        mJustCreated = false;

        if (mMainListView != null)
        {
            mMainListView.onLoadFinished(createFrame, createFrame);
        }
    }

    @Override
    public final void onPause()
    {
        // 실제로 종료되는지 여부 저장
        boolean finishPause = isFinishing();

        //-------------------------------------
        // 부모 클래스의 onPause() 함수 호출 (필수)
        super.onPause();
        //-------------------------------------

        if (mMainListView != null)
        {
            mMainListView.setActive(finishPause);
        }
    }

    /**
     * 설정 변경시 호출된다.
     *
     * @param newConfig
     *            현재 설정 객체
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
        //-------------------------------------
        // 부모 클래스의 onConfigurationChanged() 함수 호출 (필수)
        super.onConfigurationChanged(newConfig);
        //-------------------------------------

        if (mMainListView == null || !mMainListView.onConfigChanged(newConfig))
        {
            // The theme is reapplied only when the list view reports that the configuration change
            // matters to it.
            return;
        }

        //-------------------------------------

        // 테마 적용
        if (mMainLayout != null)
        {
            // The status bar is black in night mode and MainApp.barColor otherwise.
            int viewColor = Color.BLACK;
            if (!MainApp.nightMode)
            {
                viewColor = MainApp.barColor;
            }
            mMainLayout.setStatusColor(getWindow(), viewColor);
        }

        //-------------------------------------

        // 테마 적용
        applyColorTheme();

        //-------------------------------------

        if (mRecyclerView != null)
        {
            // Page 0 was created in code, so its background is not covered by applyColorTheme and
            // is updated here.
            if (MainApp.nightMode)
            {
                mRecyclerView.setBackgroundColor(MainApp.nightColor);
            }
            else
            {
                mRecyclerView.setBackgroundColor(Color.WHITE);
            }
        }

        if (mPageView != null)
        {
            if (mPageView.getCurrentItem() == 0)
            {
                if (MainApp.nightMode)
                {
                    mDefaultSelect.setTextColor(MainApp.enableColorDark);
                    mUserSelect.setTextColor(MainApp.nameTextColor);
                }
                else
                {
                    mDefaultSelect.setTextColor(MainApp.accentColor);
                    mUserSelect.setTextColor(MainApp.lightNormalColor);
                }
            }
            else
            {
                if (MainApp.nightMode)
                {
                    mDefaultSelect.setTextColor(MainApp.nameTextColor);
                    mUserSelect.setTextColor(MainApp.enableColorDark);
                }
                else
                {
                    mDefaultSelect.setTextColor(MainApp.lightNormalColor);
                    mUserSelect.setTextColor(MainApp.accentColor);
                }
            }
        }
    }

    /**
     * 액티비티 종료시 호출된다.
     */
    @Override
    public final void onDestroy()
    {
        //-------------------------------------
        // 부모 클래스의 onDestroy() 함수 호출 (필수)
        super.onDestroy();
        //-------------------------------------

        if (mTitleIcon != null)
        {
            // Each custom view is released before its reference is dropped. mTitleIcon becomes
            // null first, which also makes any later applyColorTheme call return early.
            mTitleIcon.release();
            mTitleIcon = null;
        }

        if (mAddIcon != null)
        {
            mAddIcon.release();
            mAddIcon = null;
        }

        if (mCheckIcon != null)
        {
            mCheckIcon.release();
            mCheckIcon = null;
        }

        if (mDefaultSelect != null)
        {
            mDefaultSelect.release();
            mDefaultSelect = null;
        }

        if (mRecyclerView != null)
        {
            mRecyclerView.release();
            mRecyclerView = null;
        }

        if (mSelectAdapter != null)
        {
            mSelectAdapter.release();
            mSelectAdapter = null;
        }

        if (mMainListView != null)
        {
            mMainListView.release();
            mMainListView = null;
        }

        // Plain framework views and arrays are only dereferenced.
        mMainLayout = null;
        mTitleText = null;
        mCountView = null;
        mUserSelect = null;
        mTabLayout = null;
        mPageView = null;

        mSearchUse = null;
        mSearchView = null;
    }

    @Override
    public final void onBackPressed()
    {
        if (mPageView == null)
        {
            //-------------------------------------
            // 부모 클래스의 onBackPressed() 함수 호출 (필수)
            super.onBackPressed();
            return;
        }

        // On the user page the list view may use Back itself, for example to leave edit mode; only
        // if it declines does the activity close.
        if (mPageView.getCurrentItem() == 1 && (mMainListView != null && mMainListView.onBackPressed()))
        {
            return;
        }

        // 부모 클래스의 onBackPressed() 함수 호출 (필수)
        //-------------------------------------
        super.onBackPressed();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev)
    {
        if (mPageView == null)
        {
            return super.dispatchTouchEvent(ev);
        }

        // The touch is forwarded to the list view on the user page but is still dispatched
        // normally, so the list only observes it and never swallows it.
        if (mPageView.getCurrentItem() == 1 && (mMainListView != null))
        {
            mMainListView.onTouchUp(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void finish()
    {
        // The engine left selected is always marked as in use before saving, so the active choice
        // is never stored as disabled.
        int searchType = PrefZtwo.mSearchType;
        if (mSearchUse != null && searchType >= 0 && searchType < mSearchUse.length)
        {
            mSearchUse[searchType] = true;
        }

        // 사용 여부를 "1/0/1" 형식으로 저장한다.
        String useData;
        // A null array produces null, and the isEmpty check below then skips the write.
        if (mSearchUse == null)
        {
            useData = null;
        }
        else
        {
            StringBuilder builder = new StringBuilder();
            int length = mSearchUse.length;
            for (int i = 0; i < length; i++)
            {
                // Flags become 1 or 0 joined by "/", in type order; for example {true, false,
                // true} becomes "1/0/1".
                builder.append(mSearchUse[i] ? 1 : 0);
                if (i < length - 1)
                {
                    builder.append("/");
                }
            }
            useData = builder.toString();
        }

        // The preference is written only when the string differs from the cached
        // PrefZone.mSearchUse, so unchanged flags cause no write.
        if (!TextUtils.isEmpty(useData) && !useData.equals(PrefZone.mSearchUse))
        {
            PrefZone.mSearchUse = useData;
            PrefSet.putString(appContext, 15, "mSearchUse", useData);
        }

        // The superclass finish() runs after saving, so every close path that reaches finish()
        // persists the flags.
        super.finish();
    }

    /**
     * 테마 적용
     */
    public final void applyColorTheme()
    {
        // Returns early after onDestroy, when the views are gone. It also runs during onCreate
        // before any tab is selected.
        if (mTitleIcon == null)
        {
            return;
        }

        if (MainApp.nightMode)
        {
            mTitleIcon.setImageResource(R.drawable.outline_chevron_left_dark_24);
            mTitleText.setTextColor(MainApp.DARK_TEXT);
            mCountView.setTextColor(MainApp.DARK_TEXT);
            mAddIcon.setImageResource(R.drawable.outline_add_dark_24);
            mDefaultSelect.setBackgroundResource(R.drawable.selector_normal_dark);
            mUserSelect.setBackgroundResource(R.drawable.selector_normal_dark);
            // Labels get page-0 highlight colours; callers that may be on page 1 must recolour
            // them afterwards, as onConfigurationChanged does.
            mDefaultSelect.setTextColor(MainApp.enableColorDark);
            mUserSelect.setTextColor(MainApp.nameTextColor);
            mTabLayout.setSelectedTabIndicatorColor(MainApp.enableColorDark);
        }
        else
        {
            mTitleIcon.setImageResource(R.drawable.outline_chevron_left_black_24);
            mTitleText.setTextColor(Color.BLACK);
            mCountView.setTextColor(Color.BLACK);
            mAddIcon.setImageResource(R.drawable.outline_add_black_24);
            mDefaultSelect.setBackgroundResource(R.drawable.selector_normal_gray);
            mUserSelect.setBackgroundResource(R.drawable.selector_normal_gray);
            mDefaultSelect.setTextColor(MainApp.accentColor);
            mUserSelect.setTextColor(MainApp.lightNormalColor);
            mTabLayout.setSelectedTabIndicatorColor(MainApp.accentColor);
        }
    }

    /**
     * Serves the two prebuilt pages: the engine list at position 0 and the user search view at
     * position 1.
     */
    public class ViewPagerAdapter extends PagerAdapter
    {
        @Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
            // Both page views are built once in onCreate and reused. The view itself is returned
            // as the page key, which isViewFromObject() matches by equality.
            View view;
            if (position == 0)
            {
                view = mRecyclerView;
            }
            else
            {
                // Every position other than 0 maps to the user page; getCount limits positions to
                // 0 and 1.
                view = mSearchView;
            }

            container.addView(view);
            return view;
        }

        /**
         * Pages are never removed from the container, so the two views stay attached for the whole
         * life of the pager.
         */
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
        }

        @Override
        public final int getCount()
        {
            return 2;
        }

        @Override
        public final boolean isViewFromObject(View view, Object object)
        {
            // The key returned by instantiateItem is the view itself, so equality identifies the
            // page.
            return view.equals(object);
        }
    }
}
