package com.mycompany.app.setting;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * News settings for the quick access page. Row ids are the click positions. The news fields of
 * PrefZtwo are written together by PrefZtwo.saveNews.
 */
public class SettingNews extends SettingActivity {

    /**
     * Indexed by PrefZtwo.mNewsTopic. Topic 9, a search, is set from the news view itself.
     */
    public static final int[] TOPIC_NAMES = { R.string.news_topic_headline,
            R.string.news_topic_world, R.string.news_topic_nation, R.string.news_topic_business,
            R.string.news_topic_tech, R.string.news_topic_enter, R.string.news_topic_sports,
            R.string.news_topic_science, R.string.news_topic_health, R.string.search_url };

    public PopupMenu mTopicMenu;

    public final String getTopicText() {
        if (PrefZtwo.mNewsTopic == 9) {
            return PrefZtwo.mNewsSearch;
        }
        int topic = PrefZtwo.mNewsTopic;
        if (topic < 0 || topic >= TOPIC_NAMES.length) {
            topic = 0;
        }
        return getString(TOPIC_NAMES[topic]);
    }

    @Override
    public final List<SettingListAdapter.SettingItem> createItems() {
        // Keep the ids in order from 0 to 6.
        List<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, true, 0));
        list.add(new SettingListAdapter.SettingItem(1, R.string.news_show, 0,
                PrefZtwo.mNewsOn, true, 1));
        list.add(new SettingListAdapter.SettingItem(2, R.string.news_home, 0,
                PrefZtri.mNewsHome, true, 0));
        list.add(new SettingListAdapter.SettingItem(3, R.string.news_auto, 0,
                PrefZtwo.mNewsAuto, true, 2));
        list.add(new SettingListAdapter.SettingItem(4, false, 0));
        list.add(new SettingListAdapter.SettingItem(5, R.string.news_topic, getTopicText(), 3));
        list.add(new SettingListAdapter.SettingItem(6, false, 0));
        return list;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.setting_list, R.string.news);
        mThemeState = MainApp.nightMode;

        mAdapter = new SettingListAdapter(createItems(), false, mListManager,
                new SettingListAdapter.SettingListener() {
            @Override
            public final void onItemClick(SettingListAdapter.ViewHolder holder, int position,
                                          boolean isChecked, int value) {
                switch (position) {
                    case 1:
                        PrefZtwo.mNewsOn = isChecked;
                        PrefZtwo.saveNews(mContext);
                        break;
                    case 2:
                        PrefZtri.mNewsHome = isChecked;
                        PrefSet.putBoolean(mContext, 17, "mNewsHome", isChecked);
                        break;
                    case 3:
                        PrefZtwo.mNewsAuto = isChecked;
                        PrefZtwo.saveNews(mContext);
                        break;
                    case 5:
                        showTopicMenu(holder);
                        break;
                }
            }
        });
        listView.setAdapter(mAdapter);
        finishInit();
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (isFinishing()) {
            dismissTopicMenu();
        }
    }

    public final void dismissTopicMenu() {
        if (mTopicMenu != null) {
            mTopicMenu.dismiss();
            mTopicMenu = null;
        }
    }

    public final void showTopicMenu(SettingListAdapter.ViewHolder holder) {
        if (mTopicMenu != null || holder == null || holder.anchor == null) {
            return;
        }
        if (MainApp.nightMode) {
            mTopicMenu = new PopupMenu(new ContextThemeWrapper(this, R.style.MenuThemeDark),
                    holder.anchor);
        } else {
            mTopicMenu = new PopupMenu(this, holder.anchor);
        }
        Menu menu = mTopicMenu.getMenu();
        // The search topic needs its words, so it is left to the news view.
        for (int i = 0; i < TOPIC_NAMES.length - 1; i++) {
            MenuItem item = menu.add(Menu.NONE, i, Menu.NONE, TOPIC_NAMES[i]);
            item.setCheckable(true);
            item.setChecked(PrefZtwo.mNewsTopic == i);
        }
        mTopicMenu.setOnMenuItemClickListener(item -> {
            int topic = item.getItemId();
            if (PrefZtwo.mNewsTopic != topic) {
                PrefZtwo.mNewsTopic = topic;
                PrefZtwo.saveNews(mContext);
                if (mAdapter != null) {
                    mAdapter.setItemSubText(5, getTopicText());
                }
            }
            return true;
        });
        mTopicMenu.setOnDismissListener(menu1 -> dismissTopicMenu());
        mTopicMenu.show();
    }
}
