/*
 * Runnable that creates the news view once and attaches it to brightLayout2, returning early if
 * newsView exists or the layout is missing. isQuickMenuAllowed decides whether the view is shown.
 * A click on the view opens a popup of news topics with the current PrefZtwo.mNewsTopic checked;
 * WebViewActivity$139 handles a selection and WebViewActivity$140 handles dismissal. Creation
 * errors are printed and swallowed.
 */
package com.mycompany.app.web;

import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.wview.WebNewsView;
import com.mycompany.app.wview.WebTtsView;

class WebViewActivity$331 implements Runnable {
	public final WebViewActivity activity;

	public WebViewActivity$331(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (this.activity.newsView != null || this.activity.brightLayout2 == null) {
			return;
		}
		try {
			this.activity.newsView = new WebNewsView(this.activity.appContext);
			this.activity.newsView.initView();
			// Shown only if the quick menu is allowed; a pending mNewsLoad flag is consumed and
			// turned into setLoad(true).
			if (this.activity.isQuickMenuAllowed()) {
				if (this.activity.mNewsLoad) {
					this.activity.mNewsLoad = false;
					this.activity.newsView.setLoad(true);
				}
				this.activity.newsView.setVisibility(View.VISIBLE);
			} else {
				this.activity.newsView.setVisibility(View.GONE);
			}
			this.activity.newsView.setTtsListener(new WebTtsView.TtsListener() {

				@Override
				public final void onViewClick() {
					WebViewActivity activity = WebViewActivity$331.this.activity;
					if (activity.newsView == null) {
						return;
					}
					// A click while the view is still loading shows a wait-and-retry toast instead
					// of a menu.
					if (activity.newsView.isLoading) {
						MainUtil.showToast(activity.appContext, R.string.wait_retry);
						return;
					}
					// A non-null menuPopup means a menu is already open, so no second one is
					// stacked on it.
					if (activity.menuPopup != null) {
						return;
					}
					// Any other main popup is closed before this one is built.
					activity.dismissMainPopup();
					// In night mode the popup is styled with MenuThemeDark through a
					// ContextThemeWrapper, because PopupMenu takes its style from the context it
					// is given.
					if (MainApp.nightMode) {
						activity.menuPopup = new PopupMenu(new ContextThemeWrapper(activity, R.style.MenuThemeDark), activity.newsView);
					} else {
						activity.menuPopup = new PopupMenu(activity, activity.newsView);
					}
					Menu menu = activity.menuPopup.getMenu();
					// Item ids equal array indexes 0 to 9; only the index matching mNewsTopic is
					// checked, e.g. mNewsTopic 2 checks news_topic_nation.
					final int[] array = {
							R.string.news_topic_headline, R.string.news_topic_world, R.string.news_topic_nation, R.string.news_topic_business, R.string.news_topic_tech, R.string.news_topic_enter, R.string.news_topic_sports, R.string.news_topic_science, R.string.news_topic_health, R.string.search_url};
					for (int i = 0; i < array.length; ++i) {
						final int n = i;
						// Items use group 0, item id n and order 0, so each id equals its array
						// index.
						final MenuItem item = menu.add(0, n, 0, array[n]);
						boolean checked = true;
						final MenuItem setCheckable = item.setCheckable(true);
						if (i != PrefZtwo.mNewsTopic) {
							checked = false;
						}
						setCheckable.setChecked(checked);
					}
					activity.menuPopup.setOnMenuItemClickListener(new WebViewActivity$139(activity));
					activity.menuPopup.setOnDismissListener(new WebViewActivity$140(activity));
					activity.menuPopup.show();
				}
			});
			this.activity.brightLayout2.addView(this.activity.newsView, MainApp.layoutSize, MainApp.layoutSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
