/*
 * Lists the news settings of the quick access page: three switches and a topic row. The switches
 * for showing the news and for auto update change PrefZtwo fields and save them through saveNews.
 * The home switch goes to PrefZtri under its own key. The topic row opens a check popup built from
 * every TOPIC_NAMES entry but the last. A pick stores its index in PrefZtwo.mNewsTopic, saves it
 * and refreshes the row text from getTopicText. mTopicMenu holds the popup from show to dismiss,
 * so only one is open at a time.
 */
package com.mycompany.app.setting;

import android.os.Bundle;
import android.widget.PopupMenu;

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

    /**
     * Set while the topic popup is showing. Its dismiss callback sets it back to null, and so does
     * onPause when the activity is finishing.
     */
    public PopupMenu mTopicMenu;

    /**
     * Gives the topic row's text: the stored search words for topic 9, otherwise the topic's name.
     */
    public final String getTopicText() {
        if (PrefZtwo.mNewsTopic == 9) {
            // The words are returned as stored, so the row text can be null or empty when no
            // search was saved.
            return PrefZtwo.mNewsSearch;
        }
        int topic = PrefZtwo.mNewsTopic;
        // An out-of-range index such as -1 or 10 falls back to the headline name instead of
        // throwing.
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
        // The text is read only when the list is built, so after a topic change it has to be set
        // again through setItemSubText.
        list.add(new SettingListAdapter.SettingItem(5, R.string.news_topic, getTopicText(), 3));
        list.add(new SettingListAdapter.SettingItem(6, false, 0));
        return list;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListContent(R.string.news, new SettingListAdapter.SettingListener() {
            @Override
            public final void onItemClick(SettingListAdapter.ViewHolder holder, int position,
                                          boolean isChecked, int value) {
                switch (position) {
                    case 1:
                        PrefZtwo.mNewsOn = isChecked;
                        // saveNews writes all the news fields of PrefZtwo together, which is why
                        // the field in memory is set first.
                        PrefZtwo.saveNews(mContext);
                        break;
                    case 2:
                        PrefZtri.mNewsHome = isChecked;
                        // The home flag belongs to PrefZtri and is saved on its own key, not
                        // through saveNews.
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
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Dismissing only when finishing keeps the popup across a plain pause.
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
        // The search topic needs its words, so it is left to the news view.
        mTopicMenu = showCheckMenu(holder.anchor, TOPIC_NAMES, TOPIC_NAMES.length - 1,
                PrefZtwo.mNewsTopic, item -> {
            // The item id is the TOPIC_NAMES index the popup was built from, so it can be stored
            // directly as the topic.
            int topic = item.getItemId();
            // Choosing the topic that is already checked saves nothing and leaves the row as it
            // is.
            if (PrefZtwo.mNewsTopic != topic) {
                PrefZtwo.mNewsTopic = topic;
                PrefZtwo.saveNews(mContext);
                if (mAdapter != null) {
                    mAdapter.setItemSubText(5, getTopicText());
                }
            }
            return true;
        }, menu1 -> dismissTopicMenu());
    }
}
