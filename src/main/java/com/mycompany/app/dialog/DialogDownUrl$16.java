package com.mycompany.app.dialog;

import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import com.google.android.gms.internal.ads.ViewHelper;
import com.mycompany.app.down.DownParseList;
import com.mycompany.app.down.DownParseVimeo;
import com.mycompany.app.main.MainDownAdapter;
import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyRecyclerView;
import com.mycompany.app.web.WebNestView;
import com.mycompany.app.web.WebViewActivity;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

/**
 * Background thread that parses the dialog URL according to parseType, builds the download list,
 * and posts the outcome to the dialog's views.
 */
class DialogDownUrl$16 extends Thread {

    public final DialogDownUrl dialog;

    public DialogDownUrl$16(final DialogDownUrl dialogDownUrl) {
        super();
        dialog = dialogDownUrl;
    }

    @Override
    public final void run() {
        // Without a cover view there is nothing to report to, so no parsing is done.
        if (dialog.coverView == null) {
            return;
        }
        // Types 1, 3, 5 and 7 fill parsedItems; every other type uses faceItems further down.
        final int parseType = dialog.parseType;
        if (parseType == 1) {
            final DownParseList parseList = new DownParseList();
            // The parser is published on the dialog while it runs so its flags are reachable from
            // elsewhere; it is cleared again once parsing ends.
            dialog.parseList = parseList;
            try {
                final String url = dialog.downUrl;
                final String referer = dialog.referer;
                final String fixedUrl = MainUtil.formatUrl(url);
                List<MainDownSvc.M3u8Item> parsedItems;
                if (!TextUtils.isEmpty(fixedUrl)) {
                    // Flags are reset before the first parse because the retry below and the
                    // values copied to the dialog depend on them.
                    parseList.isRunning = true;
                    parseList.isParsed = false;
                    parseList.noReferer = false;
                    parseList.hasAudio = false;
                    parsedItems = parseList.parse(fixedUrl, referer);
                    // retry without the referer when parsing with it failed
                    if (!parseList.isParsed && !TextUtils.isEmpty(referer)) {
                        // When isRunning has been cleared during the first parse the retry is
                        // skipped and no items are kept.
                        if (parseList.isRunning) {
                            parsedItems = parseList.parse(fixedUrl, null);
                            // noReferer is set only when the parse without a referer succeeded.
                            parseList.noReferer = parseList.isParsed;
                        }
                        else {
                            parsedItems = null;
                        }
                    }
                }
                else {
                    parsedItems = null;
                }
                dialog.parsedItems = parsedItems;
                dialog.hasAudioTrack = parseList.hasAudio;
                dialog.clearReferer = parseList.noReferer;
                parseList.isRunning = false;
            }
            catch (Exception obj) {
                obj.printStackTrace();
            }
            dialog.parseList = null;
            // Clearing the referer makes the adapter built later get null, matching the way the
            // items were parsed.
            if (dialog.clearReferer) {
                dialog.referer = null;
            }
        }
        else if (parseType == 3) {
            String url2 = dialog.downUrl;
            ArrayList<MainDownSvc.M3u8Item> parsedItems5 = null;
            Label_parse: {
                if (TextUtils.isEmpty(url2)) {
                    break Label_parse;
                }
                // an embed page carries the DASH playlist url in one of its attributes
                if (url2.startsWith("https://www.redditmedia.com/mediaembed/")) {
                    Element connect;
                    try {
                        connect = Jsoup.connect(url2).get();
                    }
                    catch (OutOfMemoryError obj2) {
                        obj2.printStackTrace();
                        connect = null;
                    }
                    catch (Exception java2) {
                        java2.printStackTrace();
                        connect = null;
                    }
                    String s = null;
                    if (connect != null) {
                        boolean b = false;
                        Label_search: {
                            try {
                                final AbstractCollection<Element> allElements = connect.getAllElements();
                                if (allElements == null || allElements.size() == 0) {
                                    break Label_search;
                                }
                                for (final Element next : allElements) {
                                    if (next == null) {
                                        continue;
                                    }
                                    for (final Attribute next2 : next.attributes()) {
                                        if (next2 == null) {
                                            continue;
                                        }
                                        final String value = next2.getValue();
                                        if (!URLUtil.isNetworkUrl(value)) {
                                            continue;
                                        }
                                        // The first playlist URL ends the whole search and skips
                                        // the check below, so a playlist wins over an embedded
                                        // video link.
                                        if (value.contains("DASHPlaylist.mpd")) {
                                            s = value;
                                            break Label_search;
                                        }
                                        // An embedded video link is only recorded; the search goes
                                        // on looking for a playlist.
                                        if (value.contains("youtube.com")) {
                                            b = true;
                                        }
                                    }
                                }
                            }
                            catch (Exception java3) {
                                java3.printStackTrace();
                            }
                            if (b) {
                                // The sentinel string tells the step below to set youtubeDetected
                                // instead of parsing, which later picks the guide text over the
                                // plain no-video text.
                                s = "youtube.com";
                            }
                        }
                    }
                    if (TextUtils.isEmpty(s)) {
                        break Label_parse;
                    }
                    if (s.equals("youtube.com")) {
                        dialog.youtubeDetected = true;
                        break Label_parse;
                    }
                    url2 = s;
                }
                Element connect2;
                try {
                    // The manifest is XML, so it is parsed with the XML parser.
                    connect2 = Jsoup.connect(url2).parser(Parser.xmlParser()).get();
                }
                catch (OutOfMemoryError obj3) {
                    obj3.printStackTrace();
                    connect2 = null;
                }
                catch (Exception java4) {
                    java4.printStackTrace();
                    connect2 = null;
                }
                if (connect2 == null) {
                    break Label_parse;
                }
                try {
                    final AbstractCollection<Element> select = connect2.select("[contentType=video]");
                    if (select == null || select.size() == 0) {
                        break Label_parse;
                    }
                    // A manifest URL without the playlist name yields no base, so nothing is
                    // listed even when video sets exist.
                    final int index = url2.indexOf("DASHPlaylist.mpd");
                    if (index == -1) {
                        break Label_parse;
                    }
                    final int last = url2.lastIndexOf("/", index);
                    if (last == -1) {
                        break Label_parse;
                    }
                    final String substring = url2.substring(0, last + 1);
                    if (TextUtils.isEmpty(substring)) {
                        break Label_parse;
                    }
                    final ArrayList<MainDownSvc.M3u8Item> list = new ArrayList<MainDownSvc.M3u8Item>();
                    for (final Element element2 : select) {
                        if (element2 == null) {
                            continue;
                        }
                        // Expected shape is set, then a child per representation carrying width
                        // and height, then its own children; representations lacking any of these
                        // are skipped.
                        final AbstractCollection<Element> children = element2.children();
                        if (children == null || children.size() == 0) {
                            continue;
                        }
                        for (final Element element3 : children) {
                            if (element3 == null) {
                                continue;
                            }
                            final AbstractCollection<Element> children2 = element3.children();
                            if (children2 == null || children2.size() == 0) {
                                continue;
                            }
                            final String attr = element3.attr("width");
                            if (TextUtils.isEmpty(attr)) {
                                continue;
                            }
                            final String attr2 = element3.attr("height");
                            if (TextUtils.isEmpty(attr2)) {
                                continue;
                            }
                            final Iterator<Element> iterator4 = children2.iterator();
                            String s2 = null;
                            while (iterator4.hasNext()) {
                                final Element element4 = iterator4.next();
                                // The XML parser keeps tag case, so the exact "BaseURL" match
                                // works here; an HTML parse would lower-case tag names and nothing
                                // would match.
                                if (element4 == null || !"BaseURL".equals(element4.tagName())) {
                                    continue;
                                }
                                s2 = element4.html();
                                if (!TextUtils.isEmpty(s2)) {
                                    break;
                                }
                            }
                            if (TextUtils.isEmpty(s2)) {
                                continue;
                            }
                            final String string = substring + s2;
                            final int i4 = MainUtil.parseInt(attr);
                            final int i5 = MainUtil.parseInt(attr2);
                            final MainDownSvc.M3u8Item item = new MainDownSvc.M3u8Item();
                            item.videoUrl = string;
                            item.quality = attr + "x" + attr2;
                            // For example 1280x720 gives 921600.
                            item.resolution = i4 * i5;
                            list.add(item);
                        }
                    }
                    // no sized representations, take the quality from the file names instead
                    if (list.isEmpty()) {
                        for (final Element element5 : select) {
                            if (element5 == null) {
                                continue;
                            }
                            // getElementsByTag searches all descendants, so BaseURL is found at
                            // any depth here.
                            final AbstractCollection<Element> elementsByTag = element5.getElementsByTag("BaseURL");
                            if (elementsByTag == null || elementsByTag.size() == 0) {
                                continue;
                            }
                            for (final Element element6 : elementsByTag) {
                                if (element6 == null) {
                                    continue;
                                }
                                final String html = element6.html();
                                if (TextUtils.isEmpty(html)) {
                                    continue;
                                }
                                // The quality is read between the first underscore and the last
                                // dot, e.g. "DASH_720.mp4" gives j=4, then 5, i3=8 and quality
                                // "720"; a leading underscore (j == 0) or no text between the two
                                // gives no quality.
                                int j = html.indexOf("_");
                                String quality;
                                int i2;
                                if (j > 0) {
                                    final int i3 = html.lastIndexOf(".");
                                    if (i3 > ++j) {
                                        quality = html.substring(j, i3);
                                        i2 = MainUtil.parseQuality(quality);
                                        // A quality that parseQuality rejects is dropped and the
                                        // item gets resolution 0.
                                        if (i2 == -1) {
                                            quality = null;
                                            i2 = 0;
                                        }
                                    }
                                    else {
                                        quality = null;
                                        i2 = 0;
                                    }
                                }
                                else {
                                    quality = null;
                                    i2 = 0;
                                }
                                final MainDownSvc.M3u8Item item3 = new MainDownSvc.M3u8Item();
                                item3.videoUrl = substring + html;
                                item3.quality = quality;
                                item3.resolution = i2;
                                list.add(item3);
                            }
                        }
                    }
                    // Without any video item the audio is not looked at and no items are kept.
                    if (list.isEmpty()) {
                        break Label_parse;
                    }
                    MainUtil.sortList(list, new DownParseList.SortM3u8());
                    final AbstractCollection<Element> select2 = connect2.select("[contentType=audio]");
                    if (select2 != null && select2.size() != 0) {
                        String s3 = null;
                        // The inner break only leaves the BaseURL loop, so each later audio
                        // element still overwrites s3, empty text included.
                        for (final Element element7 : select2) {
                            if (element7 == null) {
                                continue;
                            }
                            final AbstractCollection<Element> elementsByTag2 = element7.getElementsByTag("BaseURL");
                            if (elementsByTag2 == null || elementsByTag2.size() == 0) {
                                continue;
                            }
                            for (final Element element8 : elementsByTag2) {
                                if (element8 == null) {
                                    continue;
                                }
                                s3 = element8.html();
                                if (!TextUtils.isEmpty(s3)) {
                                    break;
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(s3)) {
                            final String string2 = substring + s3;
                            // Every video item gets the same audio URL.
                            for (final MainDownSvc.M3u8Item m3u8Item : list) {
                                if (m3u8Item == null) {
                                    continue;
                                }
                                m3u8Item.audioUrl = string2;
                            }
                        }
                    }
                    // Items are only kept once sorting and audio attachment have finished without
                    // an exception.
                    parsedItems5 = list;
                }
                catch (Exception java5) {
                    java5.printStackTrace();
                }
            }
            // Null here means nothing was found or parsing failed.
            dialog.parsedItems = parsedItems5;
        }
        else if (parseType == 5) {
            final String p2 = MainUtil.formatUrl(dialog.downUrl);
            ArrayList<MainDownSvc.M3u8Item> parsedItems7 = null;
            Label_parse5: {
                if (TextUtils.isEmpty(p2)) {
                    break Label_parse5;
                }
                Element connect3;
                try {
                    // Unlike the branch above, the URL is passed through formatUrl first.
                    connect3 = Jsoup.connect(p2).parser(Parser.xmlParser()).get();
                }
                catch (OutOfMemoryError obj4) {
                    obj4.printStackTrace();
                    connect3 = null;
                }
                catch (Exception java6) {
                    java6.printStackTrace();
                    connect3 = null;
                }
                if (connect3 == null) {
                    break Label_parse5;
                }
                try {
                    // protected streams cannot be downloaded
                    final AbstractCollection<Element> elementsByTag3 = connect3.getElementsByTag("ContentProtection");
                    if (elementsByTag3 != null && elementsByTag3.size() > 0) {
                        break Label_parse5;
                    }
                    final AbstractCollection<Element> select3 = connect3.select("[contentType=video]");
                    if (select3 == null || select3.size() == 0) {
                        break Label_parse5;
                    }
                    final ArrayList<MainDownSvc.M3u8Item> list2 = new ArrayList<MainDownSvc.M3u8Item>();
                    for (final Element element8 : select3) {
                        if (element8 == null) {
                            continue;
                        }
                        final AbstractCollection<Element> children3 = element8.children();
                        if (children3 == null || children3.size() == 0) {
                            continue;
                        }
                        for (final Element element9 : children3) {
                            if (element9 == null) {
                                continue;
                            }
                            final AbstractCollection<Element> children4 = element9.children();
                            if (children4 == null || children4.size() == 0) {
                                continue;
                            }
                            final String attr3 = element9.attr("width");
                            if (TextUtils.isEmpty(attr3)) {
                                continue;
                            }
                            final String attr4 = element9.attr("height");
                            if (TextUtils.isEmpty(attr4)) {
                                continue;
                            }
                            final Iterator<Element> iterator11 = children4.iterator();
                            String init = null;
                            String s4 = null;
                            // Unlike the BaseURL loop of the other branch, this one does not stop
                            // early, so the last child with both attributes wins.
                            while (iterator11.hasNext()) {
                                final Element element10 = iterator11.next();
                                if (element10 == null) {
                                    continue;
                                }
                                final String attr5 = element10.attr("initialization");
                                if (TextUtils.isEmpty(attr5)) {
                                    continue;
                                }
                                final String attr6 = element10.attr("media");
                                if (TextUtils.isEmpty(attr6)) {
                                    continue;
                                }
                                // Template tokens are stripped, e.g. "seg-$Number$.m4s" becomes
                                // "seg-.m4s"; the stored value is this stripped template, not a
                                // resolved segment URL.
                                final String replace = attr6.replace("$Number", "").replace("$", "");
                                if (TextUtils.isEmpty(replace)) {
                                    continue;
                                }
                                s4 = replace;
                                init = attr5;
                            }
                            if (TextUtils.isEmpty(init) || TextUtils.isEmpty(s4)) {
                                continue;
                            }
                            final int i6 = MainUtil.parseInt(attr3);
                            final int i7 = MainUtil.parseInt(attr4);
                            final MainDownSvc.M3u8Item item5 = new MainDownSvc.M3u8Item();
                            item5.videoInit = init;
                            item5.videoUrl = s4;
                            item5.quality = attr3 + "x" + attr4;
                            item5.resolution = i6 * i7;
                            list2.add(item5);
                        }
                    }
                    // Without any video item the audio is not looked at and no items are kept.
                    if (list2.isEmpty()) {
                        break Label_parse5;
                    }
                    MainUtil.sortList(list2, new DownParseList.SortM3u8());
                    final AbstractCollection<Element> select4 = connect3.select("[contentType=audio]");
                    if (select4 != null && select4.size() != 0) {
                        String s5 = null;
                        String s6 = null;
                        for (final Element element11 : select4) {
                            if (element11 == null) {
                                continue;
                            }
                            final AbstractCollection<Element> children5 = element11.children();
                            if (children5 == null || children5.size() == 0) {
                                continue;
                            }
                            for (final Element element12 : children5) {
                                if (element12 == null) {
                                    continue;
                                }
                                final AbstractCollection<Element> children6 = element12.children();
                                if (children6 == null || children6.size() == 0) {
                                    continue;
                                }
                                for (final Element element13 : children6) {
                                    if (element13 == null) {
                                        continue;
                                    }
                                    final String attr7 = element13.attr("initialization");
                                    if (TextUtils.isEmpty(attr7)) {
                                        continue;
                                    }
                                    final String attr8 = element13.attr("media");
                                    if (TextUtils.isEmpty(attr8)) {
                                        continue;
                                    }
                                    final String replace2 = attr8.replace("$Number", "").replace("$", "");
                                    if (TextUtils.isEmpty(replace2)) {
                                        continue;
                                    }
                                    s6 = replace2;
                                    s5 = attr7;
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(s5) && !TextUtils.isEmpty(s6)) {
                            final String replace3 = s6.replace("$Number", "").replace("$", "");
                            if (!TextUtils.isEmpty(replace3)) {
                                // Every video item gets the same audio init and URL.
                                for (final MainDownSvc.M3u8Item m3u8Item2 : list2) {
                                    if (m3u8Item2 == null) {
                                        continue;
                                    }
                                    m3u8Item2.audioInit = s5;
                                    m3u8Item2.audioUrl = replace3;
                                }
                            }
                        }
                    }
                    parsedItems7 = list2;
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    parsedItems7 = null;
                }
            }
            dialog.parsedItems = parsedItems7;
        }
        else if (parseType == 7) {
            dialog.parsedItems = DownParseVimeo.parse(dialog.downUrl, dialog.referer);
        }
        // The list is rebuilt on every run, so earlier entries never carry over.
        dialog.downItems = new ArrayList<MainDownAdapter.DownListItem>();
        final int parseType2 = dialog.parseType;
        // Any other parse type lists the face items instead of parsed items.
        if (parseType2 != 1 && parseType2 != 3 && parseType2 != 5 && parseType2 != 7) {
            final List<WebViewActivity.FaceItem> faceItems = dialog.faceItems;
            if (faceItems != null && !faceItems.isEmpty()) {
                final DialogDownUrl.DownUrlListener downListener = dialog.downListener;
                if (downListener == null) {
                    // Without a listener nothing is posted, so the list view is never filled.
                    return;
                }
                final WebNestView webView = downListener.getWebView();
                List<String> list4;
                List<String> list3;
                boolean b6;
                boolean b7;
                if (webView != null) {
                    list3 = webView.getDownloaded();
                    b7 = list3 != null && !list3.isEmpty();
                    list4 = webView.getDownFail();
                    b6 = list4 != null && !list4.isEmpty();
                }
                else {
                    b7 = false;
                    list4 = null;
                    list3 = null;
                    b6 = false;
                }
                for (int size = dialog.faceItems.size(), i = 0; i < size; ++i) {
                    final WebViewActivity.FaceItem faceItem = dialog.faceItems.get(i);
                    if (faceItem != null) {
                        // The file name built from the page URL and quality is what the web view's
                        // downloaded and failed lists are matched against.
                        final String p3 = dialog.makeFileName(dialog.downUrl, faceItem.quality);
                        // The type is "HDSD" when an HD or SD item has a non-empty URL that does
                        // not start with "http"; everything else is "MP4".
                        final String s7 = ("HD".equals(faceItem.quality) ? !TextUtils.isEmpty(faceItem.url) && !faceItem.url.startsWith("http")
                                : "SD".equals(faceItem.quality) && !TextUtils.isEmpty(faceItem.url) && !faceItem.url.startsWith("http"))
                                ? "HDSD" : "MP4";
                        // The index is the position in faceItems, and null entries are skipped
                        // without closing the gap, so list positions map back to faceItems and not
                        // to downItems.
                        final MainDownAdapter.DownListItem downListItem = new MainDownAdapter.DownListItem(i, faceItem.quality, s7);
                        downListItem.label = faceItem.desc;
                        // The failed list is checked first, so a name in both lists gets state 2.
                        if (b6 && list4.contains(p3)) {
                            downListItem.state = 2;
                        }
                        else if (b7 && list3.contains(p3)) {
                            downListItem.state = 1;
                        }
                        final List<MainDownAdapter.DownListItem> downItems2 = dialog.downItems;
                        if (downItems2 != null) {
                            downItems2.add(downListItem);
                        }
                    }
                }
            }
        }
        else {
            final List<MainDownSvc.M3u8Item> parsedItems8 = dialog.parsedItems;
            if (parsedItems8 != null && !parsedItems8.isEmpty()) {
                final DialogDownUrl.DownUrlListener downListener2 = dialog.downListener;
                if (downListener2 == null) {
                    return;
                }
                final WebNestView webView2 = downListener2.getWebView();
                List<String> list6;
                List<String> list5;
                boolean b9;
                boolean b10;
                if (webView2 != null) {
                    list5 = webView2.getDownloaded();
                    b10 = list5 != null && !list5.isEmpty();
                    list6 = webView2.getDownFail();
                    b9 = list6 != null && !list6.isEmpty();
                }
                else {
                    list5 = null;
                    b9 = false;
                    b10 = false;
                    list6 = null;
                }
                for (int size2 = dialog.parsedItems.size(), j = 0; j < size2; ++j) {
                    final MainDownSvc.M3u8Item m3u8Item3 = dialog.parsedItems.get(j);
                    if (m3u8Item3 != null) {
                        final String p4 = dialog.makeFileName(dialog.downUrl, m3u8Item3.quality);
                        // The index is the position in parsedItems, and null entries are skipped
                        // without closing the gap, so selection and getItemUrl see the parsed list
                        // positions.
                        final MainDownAdapter.DownListItem downListItem2 = new MainDownAdapter.DownListItem(j, m3u8Item3.quality, "MP4");
                        if (b9 && list6.contains(p4)) {
                            downListItem2.state = 2;
                        }
                        else if (b10 && list5.contains(p4)) {
                            downListItem2.state = 1;
                        }
                        final List<MainDownAdapter.DownListItem> downItems3 = dialog.downItems;
                        if (downItems3 != null) {
                            downItems3.add(downListItem2);
                        }
                    }
                }
            }
        }
        // Checked again because the parse above runs on this thread and the cover view can be gone
        // by now.
        final View coverView = dialog.coverView;
        if (coverView == null) {
            return;
        }
        // Views are touched only inside the posted runnable, which runs on the view's UI thread.
        coverView.post(new Runnable() {
            @Override
            public final void run() {
                // A null list view means the dialog's views are gone, so the result is dropped.
                if (dialog.listView == null) {
                    return;
                }
                final List<MainDownAdapter.DownListItem> downItems = dialog.downItems;
                // Two or more items are shown as a list; a single one is handled by the selection
                // below.
                if (downItems != null && downItems.size() >= 2) {
                    dialog.downAdapter = new MainDownAdapter(dialog.downItems, 0, dialog.referer, new MainDownAdapter.MainDownListener() {
                        @Override
                        public final void onItemClick(final int n) {
                            DialogDownUrl.selectItem(dialog, n);
                        }

                        @Override
                        public final void onPlayClick(final int n) {
                            if (dialog.downListener == null) {
                                return;
                            }
                            // Pending values are cleared before the download starts.
                            dialog.pendingUrl = null;
                            dialog.pendingReferer = null;
                            dialog.pendingName = null;
                            final String itemUrl = DialogDownUrl.getItemUrl(dialog, n);
                            final String pageUrl = MainUtil.trimUrl(dialog.pageUrl);
                            dialog.downListener.startDown(itemUrl, pageUrl, dialog.webUrl, false);
                        }

                        @Override
                        public final void onCopyClick(final int n) {
                            final String itemUrl = DialogDownUrl.getItemUrl(dialog, n);
                            dialog.pendingReferer = null;
                            dialog.pendingName = null;
                            MainUtil.copyText(dialog.context, "Copied URL", itemUrl);
                        }
                    });
                    ViewHelper.setLinearLayout(1, dialog.listView);
                    dialog.listView.setAdapter(dialog.downAdapter);
                    dialog.setBotScrollListener(dialog.listView, new MyDialogBottom.BotListListener() {
                        @Override
                        public final void onShowScroll(final boolean b) {
                            final MyRecyclerView listView = dialog.listView;
                            if (listView == null) {
                                return;
                            }
                            if (b) {
                                listView.showScrollBar();
                            }
                            else {
                                listView.hideScrollBar();
                            }
                        }
                    });
                    dialog.setListLoaded(true);
                    return;
                }
                final int parseType = dialog.parseType;
                // Only these types show a message on an empty result; the others reach the
                // selection below even with an empty list.
                if (parseType == 3 || parseType == 5 || parseType == 7) {
                    final List<MainDownAdapter.DownListItem> items = dialog.downItems;
                    if (items == null || items.isEmpty()) {
                        final MyCoverView coverView = dialog.coverView;
                        if (coverView != null) {
                            // 8 is View.GONE and 0 below is View.VISIBLE.
                            coverView.setVisibility(8);
                            dialog.setDownEnabled(false);
                            if (dialog.youtubeDetected) {
                                dialog.guideText.setText(R.string.video_down_guide_4);
                            }
                            else {
                                dialog.guideText.setText(R.string.no_down_video);
                            }
                            dialog.guideText.setVisibility(0);
                            dialog.progressView.setVisibility(8);
                        }
                        return;
                    }
                }
                // a single item is opened directly
                DialogDownUrl.selectItem(dialog, 0);
            }
        });
    }
}
