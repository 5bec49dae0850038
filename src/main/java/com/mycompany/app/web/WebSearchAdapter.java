/*
 * Backs the suggestion list for a text input used for web searches and addresses. Its filter runs
 * on Android's filter worker thread. It matches the query against the source items by title and
 * url, sorts the matches by earliest match, and adds remote suggestions from the DuckDuckGo or
 * Google suggestion endpoint, plus placeholder and find-in-page rows. publishResults then copies
 * that list into shownItems and the lowercased query into the query field on the UI thread, and
 * getView renders those rows with the query highlighted, requesting favicons through imageLoader.
 * The reversed flag mirrors the whole order for a list whose best match sits at the bottom, and
 * release empties everything.
 */
package com.mycompany.app.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListLoader;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyRoundImage;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Count and item lookup read shownItems, not the list handed to the super constructor, so only
 * filter output is ever displayed; before the first filter pass nothing shows, and after release
 * getCount is 0.
 */
public class WebSearchAdapter extends ArrayAdapter<WebSearchAdapter.SearchItem> {
    public Context context;
    public WebSearchListener listener;
    /**
     * Source list scanned on every filter pass; entries lacking either a url or a title are never
     * matched.
     */
    public List<SearchItem> items;
    /**
     * Rows currently displayed, rebuilt by publishResults; release sets it to null, which makes
     * getCount return 0 and performFiltering return null.
     */
    public ArrayList shownItems;
    /**
     * When true the best match sits at the bottom: sort direction flips, suggestions follow local
     * matches in reverse order, placeholder rows pad the top and the listener selects the last row
     * after each update.
     */
    public boolean reversed;
    /**
     * Last thumb style applied to the parent's scrollbar, so the drawable is only replaced when
     * night mode actually changes between binds.
     */
    public boolean scrollbarDark;
    public MainListLoader imageLoader;

    /**
     * Suggestion request currently open; suggestItems sets and clears it on the filter thread and
     * cancelConnection drops it.
     */
    public HttpURLConnection connection;
    /**
     * Lowercased, trimmed text of the last published constraint, read by getView for highlighting;
     * null when the constraint was blank or no rows came back.
     */
    public String query;

    /**
     * viewType 0 is a normal row, 1 the find-in-page row and 2 an invisible placeholder, as
     * performFiltering creates them and getView draws them.
     */
    public static class SearchItem {
        public int viewType;

        /**
         * Earliest index of the query in the lowercased title or url, the first sort key; -1 means
         * no match and the item is left out.
         */
        public int matchPosition;
        /**
         * Lowercased title cached by performFiltering for the tie-breaking comparison in
         * SortSearch.
         */
        public String lowerTitle;

        public int sourceIndex;
        public String title;
        public String url;
        /**
         * Only a value above zero lets getView start an icon load; suggestion items keep the
         * default 0 and never trigger one.
         */
        public long length;
    }

    public interface WebSearchListener {
        boolean canFindInPage();
        void selectPosition(int position);
        void insertText(String text, int cursor);
    }

    /**
     * Views of one row, kept as the row's tag; position is the adapter position last bound, which
     * the icon callback compares with the loaded item's position.
     */
    public static class SearchHolder {
        public MyRoundImage backImage;
        public MyRoundImage iconImage;
        public TextView nameView;
        public TextView infoView;
        public MyButtonImage copyButton;
        public MyButtonImage editButton;
        public int position;
    }

    /**
     * The list given here becomes the filtering source; nothing is displayed until the filter
     * publishes results.
     */
    public WebSearchAdapter(Context context, List items, boolean reversed,
                     WebSearchListener listener) {
        super(context, R.layout.web_search_item, items);

        this.context = context;
        this.listener = listener;
        this.items = items;
        this.reversed = reversed;
        shownItems = new ArrayList<>();
        // Icon loader whose completion callback touches a row only when the row still shows the
        // item that asked for the icon.
        imageLoader = new MainListLoader(this.context, false, new MainListLoader.ListLoadListener() {

            @Override
            public void onLoadStart(MainItem.ChildItem item, View view) {
            }

            @Override
            public void onLoadComplete(MainItem.ChildItem item, View view, Bitmap bitmap) {
                if (item == null || view == null) {
                    return;
                }
                // A row without a SearchHolder tag has no views to update, so the result is
                // dropped.
                Object holderTag = view.getTag();
                if (holderTag == null) {
                    return;
                }
                if (!(holderTag instanceof SearchHolder)) {
                    return;
                }
                SearchHolder holder = (SearchHolder) holderTag;
                // the row was recycled for another position
                if (holder.position != item.position) {
                    return;
                }
                // getView hides backImage on every bind; here it gets the globe icon and its
                // animation once a loaded icon arrives for this row.
                if (MainApp.nightMode) {
                    holder.backImage.setWebIcon(MainApp.iconBackColor,
                            R.drawable.outline_public_dark_web_24, item.title);
                } else {
                    holder.backImage.setWebIcon(MainApp.iconBackColor,
                            R.drawable.outline_public_black_web_24, item.title);
                }
                holder.backImage.playAnimation();

                holder.iconImage.setIconUrl(item.path, true);
                holder.iconImage.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public final SearchItem getItem(int position) {
        // Out-of-range positions and a released adapter give null, which getView treats as nothing
        // to bind.
        if (shownItems == null || position < 0 || position >= shownItems.size()) {
            return null;
        }
        return (SearchItem) shownItems.get(position);
    }

    @Override
    public final int getCount() {
        if (shownItems == null) {
            return 0;
        }
        return shownItems.size();
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports the same id, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SearchHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.web_search_item, parent, false);
            holder = new SearchHolder();
            holder.backImage = convertView.findViewById(R.id.item_back);
            holder.iconImage = convertView.findViewById(R.id.item_icon);
            holder.nameView = convertView.findViewById(R.id.item_name);
            holder.infoView = convertView.findViewById(R.id.item_info);
            holder.copyButton = convertView.findViewById(R.id.item_copy);
            holder.editButton = convertView.findViewById(R.id.item_edit);

            // Text colors are chosen only when a row is inflated, so a recycled row keeps the
            // colors of the night mode active at inflation.
            if (MainApp.nightMode) {
                holder.nameView.setTextColor(MainApp.DARK_TEXT);
                holder.infoView.setTextColor(MainApp.DARK_TEXT);
            } else {
                holder.nameView.setTextColor(Color.BLACK);
                holder.infoView.setTextColor(MainApp.lightNormalColor);
            }

            MyBrightRelative itemView = (MyBrightRelative) convertView;
            itemView.setFilterColor(MainUtil.getFilterColor());
            convertView.setTag(holder);
        } else {
            holder = (SearchHolder) convertView.getTag();
        }

        // A recycled view carrying no holder tag is returned without binding.
        if (holder == null) {
            return convertView;
        }

        // Stored before the item lookup so a pending icon load for this row's earlier position is
        // rejected when it completes.
        holder.position = position;
        final SearchItem item = getItem(position);
        if (item == null) {
            return convertView;
        }

        // Placeholder rows only take up space; the setVisibility at the end makes a recycled
        // placeholder visible again when it is reused for another row.
        if (item.viewType == 2) {
            convertView.setVisibility(View.INVISIBLE);
            return convertView;
        }

        // Hidden on every bind; only the icon loader callback sets it up again.
        holder.backImage.setVisibility(View.INVISIBLE);
        // The find-in-page row shows a fixed label instead of its title and hides the url, copy
        // and edit controls.
        if (item.viewType == 1) {
            if (MainApp.nightMode) {
                holder.iconImage.setIcon(MainApp.iconBackColor,
                        R.drawable.outline_find_in_page_dark_web_24);
            } else {
                holder.iconImage.setIcon(MainApp.iconBackColor,
                        R.drawable.outline_find_in_page_black_web_24);
            }

            holder.nameView.setText(R.string.find_word);
            holder.infoView.setVisibility(View.GONE);
            holder.copyButton.setVisibility(View.GONE);
            holder.editButton.setVisibility(View.GONE);
        } else {
            // highlightColor stays 0 when there is no query; it is read only inside the hasQuery
            // branches.
            int highlightColor = 0;
            boolean hasQuery = !TextUtils.isEmpty(query);
            if (hasQuery) {
                if (MainApp.nightMode) {
                    highlightColor = Color.WHITE;
                } else {
                    highlightColor = MainApp.accentColor;
                }
                holder.nameView.setText(MainUtil.getHighlightText(item.title, query, highlightColor), TextView.BufferType.SPANNABLE);
            } else {
                holder.nameView.setText(item.title);
            }

            if (TextUtils.isEmpty(item.url)) {
                holder.infoView.setVisibility(View.GONE);
                holder.copyButton.setVisibility(View.GONE);
            } else {
                if (hasQuery) {
                    holder.infoView.setText(MainUtil.getHighlightText(item.url,
                            query, highlightColor), TextView.BufferType.SPANNABLE);
                } else {
                    holder.infoView.setText(item.url);
                }

                holder.infoView.setVisibility(View.VISIBLE);
                if (MainApp.nightMode) {
                    holder.copyButton.setImageResource(R.drawable.outline_content_copy_dark_web_24);
                } else {
                    holder.copyButton.setImageResource(R.drawable.outline_content_copy_black_web_24);
                }
                holder.copyButton.setVisibility(View.VISIBLE);
                // The listener captures this bind's item, so after recycling the button copies the
                // url of the item now shown.
                holder.copyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(item.url)) {
                            MainUtil.copyText(context,
                                    "Copied URL", item.url);
                        }
                    }
                });
            }

            // The arrow image depends on reversed, pointing down-left for a reversed list and
            // up-left otherwise.
            if (reversed) {
                if (MainApp.nightMode) {
                    holder.editButton.setImageResource(R.drawable.outline_south_west_dark_web_24);
                } else {
                    holder.editButton.setImageResource(R.drawable.outline_south_west_black_web_24);
                }
            } else {
                if (MainApp.nightMode) {
                    holder.editButton.setImageResource(R.drawable.outline_north_west_dark_web_24);
                } else {
                    holder.editButton.setImageResource(R.drawable.outline_north_west_black_web_24);
                }
            }
            holder.editButton.setVisibility(View.VISIBLE);
            // Inserts the url with the cursor after it, or else the title plus a space; a title
            // cats gives the text cats followed by a space and cursor 5.
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    if (!TextUtils.isEmpty(item.url)) {
                        listener.insertText(item.url, item.url.length());
                    } else if (!TextUtils.isEmpty(item.title)) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(item.title).append(" ");
                        String value = builder.toString();
                        listener.insertText(value, value.length());
                    }
                }
            });

            // Rows without a url get a search icon; rows with a url use a valid cached bitmap, or
            // else show a globe placeholder and, when length is above zero, start an asynchronous
            // load.
            if (holder.iconImage != null && imageLoader != null) {
                if (TextUtils.isEmpty(item.url)) {
                    if (MainApp.nightMode) {
                        holder.iconImage.setIcon(MainApp.iconBackColor,
                                R.drawable.outline_search_dark_web_24);
                    } else {
                        holder.iconImage.setIcon(MainApp.iconBackColor,
                                R.drawable.outline_search_black_web_24);
                    }
                } else {
                    Bitmap bitmap = MainUtil.getCachedIcon(context, item.url);
                    if (MainUtil.isValidBitmap(bitmap)) {
                        holder.iconImage.setIconUrl(item.url, false);
                        holder.iconImage.setImageBitmap(bitmap);
                    } else {
                        if (MainApp.nightMode) {
                            holder.iconImage.setWebIcon(MainApp.iconBackColor,
                                    R.drawable.outline_public_dark_web_24, item.title);
                        } else {
                            holder.iconImage.setWebIcon(MainApp.iconBackColor,
                                    R.drawable.outline_public_black_web_24, item.title);
                        }

                        if (item.length > 0) {
                            // position is copied so the loader callback can reject the bitmap if
                            // this row has been rebound meanwhile.
                            MainItem.ChildItem addItem = new MainItem.ChildItem();
                            addItem.sourceIndex = item.sourceIndex;
                            addItem.itemType = 11;
                            addItem.path = item.url;
                            addItem.title = item.title;

                            addItem.iconPath = addItem.path;
                            addItem.dataLength = item.length;
                            addItem.position = position;
                            imageLoader.loadIcon(addItem, convertView);
                        }
                    }
                }
            }
        }

        // setVerticalScrollbarThumbDrawable exists only from API 29 (Q); scrollbarDark keeps a new
        // drawable from being set on every bind, and null clears the dark thumb.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && parent != null) {
            if (MainApp.nightMode) {
                if (!scrollbarDark) {
                    scrollbarDark = true;
                    parent.setVerticalScrollbarThumbDrawable(new ColorDrawable(-9474193));
                }
            } else {
                if (scrollbarDark) {
                    scrollbarDark = false;
                    parent.setVerticalScrollbarThumbDrawable(null);
                }
            }
        }

        if (MainApp.nightMode) {
            convertView.setBackgroundResource(R.drawable.selector_list_back_dark);
        } else {
            convertView.setBackgroundResource(R.drawable.selector_list_back);
        }
        convertView.setVisibility(View.VISIBLE);
        return convertView;
    }

    @Override
    public final Filter getFilter() {
        // Always the same filter instance, so every filtering request works on this adapter's
        // fields.
        return searchFilter;
    }

    /**
     * Per the Android Filter contract performFiltering runs on a worker thread and publishResults
     * on the UI thread; only publishResults writes shownItems and query.
     */
    public final Filter searchFilter = new Filter() {

        @Override
        public final CharSequence convertResultToString(Object resultValue) {
            if (resultValue == null) {
                return null;
            }
            if (resultValue instanceof SearchItem) {
                return ((SearchItem) resultValue).title;
            }
            return null;
        }

        @Override
        public final FilterResults performFiltering(CharSequence constraint) {
            if (shownItems == null) {
                return null;
            }
            if (TextUtils.isEmpty(constraint)) {
                return null;
            }

            String query = constraint.toString().trim();
            if (TextUtils.isEmpty(query)) {
                return null;
            }
            // Lowercased with a fixed locale so matching does not depend on the device language.
            query = query.toLowerCase(Locale.US);
            List<SearchItem> values = new ArrayList<>();
            // Urls already taken; a later item with the same url is skipped, so the first one in
            // source order wins.
            List<String> idList = new ArrayList<>();

            if (items != null && !items.isEmpty()) {
                for (SearchItem value : items) {
                    if (TextUtils.isEmpty(value.url)
                            || TextUtils.isEmpty(value.title)
                            || idList.contains(value.url)) {
                        continue;
                    }

                    value.lowerTitle = value.title.toLowerCase(Locale.US);
                    String lowerUrl = value.url.toLowerCase(Locale.US);
                    int titleIndex = value.lowerTitle.indexOf(query);
                    int urlIndex = lowerUrl.indexOf(query);
                    if (urlIndex == -1) {
                        value.matchPosition = titleIndex;
                    } else if (titleIndex == -1) {
                        value.matchPosition = urlIndex;
                    } else {
                        value.matchPosition = Math.min(titleIndex, urlIndex);
                    }
                    if (value.matchPosition == -1) {
                        continue;
                    }
                    values.add(value);
                    idList.add(value.url);
                }
            }

            if (!values.isEmpty()) {
                // Sorted before suggestions and extra rows are added, so only local matches are
                // ordered by SortSearch.
                MainUtil.sortList(values, new SortSearch(reversed));
            }

            List<SearchItem> suggests = null;
            // suggestType 0 turns remote suggestions off; otherwise this is a blocking network
            // read on the worker thread.
            if (PrefWeb.suggestType != 0) {
                suggests = suggestItems(query);
            }
            if (suggests != null && !suggests.isEmpty()) {
                // Reversed mode appends suggestions below local matches in reversed order, so the
                // first suggestion ends up lowest; otherwise they go above local matches in the
                // order received.
                if (reversed) {
                    Collections.reverse(suggests);
                    values.addAll(suggests);
                } else {
                    values.addAll(0, suggests);
                }
            }

            // invisible placeholder rows at the top of a reversed list
            if (reversed) {
                for (int i = 0; i < 8; ++i) {
                    SearchItem space = new SearchItem();
                    space.viewType = 2;
                    values.add(0, space);
                }
            }

            // The find row takes the trimmed, lowercased query as its title and goes last when
            // reversed, first otherwise, the same end as the best matches.
            if (listener != null && listener.canFindInPage()) {
                SearchItem find = new SearchItem();
                find.viewType = 1;
                find.title = query;
                if (reversed) {
                    values.add(find);
                } else {
                    values.add(0, find);
                }
            }

            FilterResults filterResults = new FilterResults();
            filterResults.values = values;
            filterResults.count = values.size();
            return filterResults;
        }

        @Override
        public final void publishResults(CharSequence constraint, FilterResults results) {
            // Cleared first so an empty result leaves no stale highlighting behind.
            query = null;
            if (shownItems == null) {
                return;
            }
            shownItems.clear();
            // A null or empty result leaves the list empty and only refreshes the view.
            if (results == null || results.count == 0) {
                notifyDataSetChanged();
                return;
            }
            if (!TextUtils.isEmpty(constraint)) {
                String newQuery = constraint.toString().trim();
                if (!TextUtils.isEmpty(newQuery)) {
                    query = newQuery.toLowerCase(Locale.US);
                }
            }

            // The shown rows are the same SearchItem objects as in the source list, not copies.
            List<SearchItem> getItems = (List<SearchItem>) results.values;
            for (SearchItem value : getItems) {
                shownItems.add(value);
            }

            notifyDataSetChanged();
            // Selects the last row, the best match or find row when reversed.
            if (reversed && listener != null) {
                listener.selectPosition(getItems.size() - 1);
            }
        }
    };

    public final String toValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if ("about:blank".equals(url)) {
            return "about:blank";
        }
        if (!URLUtil.isValidUrl(url)) {
            return "http://" + url;
        }
        return url;
    }

    /**
     * Fetches suggestions for the already lowercased query and blocks until the response is read;
     * null when nothing could be fetched, otherwise a list of title-only items, with url items
     * also possible when suggestType is not 1.
     */
    private List<SearchItem> suggestItems(String query) {
        if (TextUtils.isEmpty(query)) {
            return null;
        }

        // Drops any earlier request still stored before opening a new one.
        cancelConnection(true);

        String locale;
        // An app language setting picks its code from the LANGUAGES table; otherwise the device
        // language is used, falling back to en; only the request built when suggestType is not 1
        // sends it.
        if (!TextUtils.isEmpty(PrefSync.appLanguage)) {
            int langPos = MainApp.getLanguageIndex();
            locale = MainConst.LANGUAGES[langPos][1];
        } else {
            Locale currentLocale = Locale.getDefault();
            if (currentLocale != null) {
                locale = currentLocale.getLanguage();
            } else {
                locale = null;
            }
            if (TextUtils.isEmpty(locale)) {
                locale = "en";
            }
        }

        String encodedQuery;
        try {
            // If encoding fails the raw query is sent as is.
            encodedQuery = URLEncoder.encode(query, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            encodedQuery = query;
        }

        StringBuilder builder = new StringBuilder();
        if (PrefWeb.suggestType == 1) {
            builder.append("https://duckduckgo.com/ac/?q=");
            builder.append(encodedQuery);
        } else {
            builder.append("https://suggestqueries.google.com/complete/search?client=chrome&hl=");
            builder.append(locale);
            builder.append("&q=");
            builder.append(encodedQuery);
        }

        // A null connection means the request could not be opened, and no suggestions are added.
        connection = MainUtil.openConnection(builder.toString(), null, 1000, 5000, true);
        if (connection == null) {
            return null;
        }

        String content = null;
        try {
            // The body is unzipped only when the response reports gzip content encoding.
            boolean gzip = "gzip".equals(
                    connection.getContentEncoding());
            content = MainUtil.readStream(connection.getInputStream(), gzip);
            content = MainUtil.convertContent(content);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Released right after reading, whether or not the read threw; a failed read leaves
        // content null.
        cancelConnection(true);
        List<SearchItem> items = null;
        if (PrefWeb.suggestType == 1) {
            if (!TextUtils.isEmpty(content)) {
                // Only text between the first [ and the next ] is split on commas; each piece's
                // value is its last quoted string, so {"phrase":"cats"} gives cats.
                int tempPos = content.indexOf("[");
                if (tempPos != -1) {
                    int tempEnd = content.indexOf("]", tempPos + 1);
                    if (tempEnd != -1 && tempPos + 1 < tempEnd) {
                        content = content.substring(tempPos + 1, tempEnd);
                        if (!TextUtils.isEmpty(content)) {
                            String[] arrays = content.split(",");
                            if (arrays != null && arrays.length != 0) {
                                items = new ArrayList<>();
                                boolean checkQuery = true;
                                for (String item : arrays) {
                                    if (TextUtils.isEmpty(item)) {
                                        continue;
                                    }

                                    // the value is the last quoted string of the entry
                                    tempEnd = item.lastIndexOf("\"");
                                    // tempEnd must leave room for an opening quote and at least
                                    // one character before it.
                                    if (tempEnd <= 1) {
                                        continue;
                                    }
                                    tempPos = item.lastIndexOf("\"", tempEnd - 1);
                                    if (tempPos == -1 || tempPos + 1 >= tempEnd) {
                                        continue;
                                    }
                                    String value = item.substring(tempPos + 1, tempEnd);
                                    if (TextUtils.isEmpty(value)) {
                                        continue;
                                    }
                                    value = value.trim();
                                    if (TextUtils.isEmpty(value)) {
                                        continue;
                                    }

                                    // Only the first value equal to the query is dropped, since it
                                    // is the input itself.
                                    if (checkQuery && query.equals(value)) {
                                        checkQuery = false;
                                        continue;
                                    }
                                    // Url values are not kept from this endpoint.
                                    if (value.startsWith("https://")
                                            || value.startsWith("http://")) {
                                        continue;
                                    }

                                    SearchItem searchItem = new SearchItem();
                                    searchItem.title = value;
                                    items.add(searchItem);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            // The first run spans from the first [ to the first ] after it; for
            // ["ab",["abc",U],["","T"]], with U a quoted https url, the pieces are "ab", ["abc"
            // and U, each valued between its first and last quote.
            int tempPos = content.indexOf("[");
            if (tempPos != -1) {
                int pos1 = tempPos + 1;

                int tempEnd = content.indexOf("]", pos1);
                if (tempEnd != -1 && pos1 < tempEnd) {
                    String suggestText = content.substring(pos1, tempEnd);
                    if (!TextUtils.isEmpty(suggestText)) {
                        String[] arrays = suggestText.split(",");
                        if (arrays != null && arrays.length != 0) {
                            // Saved now because tempEnd and content are reused before the second
                            // run is searched for.
                            int pos2 = tempEnd + 1;

                            // titleCount is the comma-piece count minus one. The second bracketed
                            // run is used only when it splits into exactly that many pieces. Piece
                            // p then renames items[p], or items[p + 1] when no value was dropped
                            // as the query, and only when that item holds a url.
                            // Skipped pieces add no item, so item indices follow the pieces that
                            // gave a value, not the piece numbers.
                            int titleCount = arrays.length - 1;
                            items = new ArrayList<>();
                            boolean hasUrl = false;
                            boolean checkQuery = true;
                            for (String item : arrays) {
                                if (TextUtils.isEmpty(item)) {
                                    continue;
                                }

                                tempPos = item.indexOf("\"");
                                if (tempPos == -1) {
                                    continue;
                                }
                                int tempLast = item.lastIndexOf("\"");
                                if (tempLast == -1 || tempPos + 1 >= tempLast) {
                                    continue;
                                }
                                String value = item.substring(tempPos + 1, tempLast);
                                if (TextUtils.isEmpty(value)) {
                                    continue;
                                }
                                value = value.trim();
                                if (TextUtils.isEmpty(value)) {
                                    continue;
                                }

                                // In the example the piece ab equals the query ab and is dropped,
                                // leaving abc at index 0 and the url item at index 1.
                                if (checkQuery && query.equals(value)) {
                                    checkQuery = false;
                                    continue;
                                }

                                SearchItem searchItem = new SearchItem();
                                if (value.startsWith("https://")
                                        || value.startsWith("http://")) {
                                    searchItem.url = value;
                                    // A url entry shows a title made from the url until the second
                                    // run supplies one.
                                    searchItem.title = MainUtil.getUrlTitle(value, false);
                                    hasUrl = true;
                                } else {
                                    searchItem.title = value;
                                }
                                items.add(searchItem);
                            }

                            // the next array holds titles for the url entries
                            if (hasUrl) {
                                // Continuing the example, the second run splits into "" and "T",
                                // two pieces matching titleCount 2; piece 0 has no value, and
                                // piece 1 maps to index 1 because a query value was dropped, so
                                // the url item gets title T.
                                tempPos = content.indexOf("[", pos2);
                                if (tempPos != -1) {
                                    tempPos += 1;
                                    tempEnd = content.indexOf("]", tempPos);
                                    if (tempEnd != -1 && tempPos < tempEnd) {
                                        content = content.substring(tempPos, tempEnd);
                                        if (!TextUtils.isEmpty(content)) {
                                            arrays = content.split(",");
                                            if (arrays != null && arrays.length == titleCount) {
                                                for (int p = 0; p < titleCount; ++p) {
                                                    String title = arrays[p];
                                                    if (TextUtils.isEmpty(title)) {
                                                        continue;
                                                    }

                                                    tempPos = title.indexOf("\"");
                                                    if (tempPos == -1) {
                                                        continue;
                                                    }
                                                    int tempLast = title.lastIndexOf("\"");
                                                    if (tempLast == -1 || tempPos + 1 >= tempLast) {
                                                        continue;
                                                    }
                                                    title = title.substring(tempPos + 1, tempLast);
                                                    if (TextUtils.isEmpty(title)) {
                                                        continue;
                                                    }
                                                    title = title.trim();
                                                    if (TextUtils.isEmpty(title)) {
                                                        continue;
                                                    }

                                                    tempPos = checkQuery ? p + 1 : p;
                                                    if (tempPos < items.size()) {
                                                        SearchItem item =
                                                                items.get(tempPos);
                                                        if (item != null
                                                                && !TextUtils.isEmpty(item.url)) {
                                                            item.title = title;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return items;
    }

    /**
     * Disconnects off the calling thread and frees the loader and lists; afterwards getCount is 0,
     * performFiltering returns null and publishResults does nothing.
     */
    public final void release() {
        cancelConnection(false);
        if (imageLoader != null) {
            imageLoader.release();
            imageLoader = null;
        }
        context = null;
        listener = null;
        items = null;
        query = null;
        shownItems = null;
    }

    /**
     * With isSync the disconnect happens on the calling thread, as suggestItems does on the filter
     * thread; otherwise the field is cleared at once and disconnect runs on a new thread so the
     * caller does not wait on it.
     */
    public final void cancelConnection(boolean isSync) {
        if (isSync) {
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
            return;
        }

        final HttpURLConnection tempConnect = connection;
        connection = null;
        if (tempConnect == null) {
            return;
        }

        new Thread() {
            @Override
            public void run() {
                tempConnect.disconnect();
            }
        }.start();
    }

    /**
     * Orders by matchPosition, ascending normally and descending when reversed, then by lowercased
     * title through compareText with the same flag; a null item sorts last normally and first when
     * reversed.
     */
    public static class SortSearch implements Comparator {
        public final boolean reverse;
        public final int direction;

        public SortSearch(boolean flag) {
            reverse = flag;
            direction = flag ? -1 : 1;
        }

        @Override
        public int compare(Object obj1, Object obj2) {
            SearchItem item1 = (SearchItem) obj1;
            SearchItem item2 = (SearchItem) obj2;
            if (item1 == null && item2 == null) {
                return 0;
            }
            if (item1 == null) {
                return direction;
            }
            if (item2 == null) {
                return -direction;
            }
            // With positions 0 and 3 the first item gives -1 normally, so it comes first, and 1
            // when reversed, so it comes after.
            if (item1.matchPosition < item2.matchPosition) {
                return -direction;
            }
            if (item1.matchPosition > item2.matchPosition) {
                return direction;
            }
            return MainUtil.compareText(item1.lowerTitle, item2.lowerTitle, reverse);
        }

    }
}
