/*
 * Decides which network requests a WebView page may load and which page elements to hide, using
 * filter-list rules read from files and the app database. loadFilters reads each enabled list and
 * sends every line to a parser: host-anchored URL rules go into letter buckets, other URL
 * fragments into plain lists, and there are popup domains, per-domain hiding selectors and generic
 * class, id and attribute rules. Each parser fills pending fields, which are then swapped into the
 * live fields at the end of the load. interceptRequest and shouldBlockPopup run a request through
 * host-specific exceptions, then allow rules, then block rules; getHidingSelectors builds cached
 * CSS selector lists per host. Page HTML is queued and scanned one document at a time by DocTask,
 * whose matches are batched into style-injection scripts for the listener. The noRules flag is
 * checked throughout the matchers and makes them return early while rules are absent or being
 * swapped.
 */
package com.mycompany.app.web;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.compress.Compress;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookFilter;
import com.mycompany.app.db.book.DbBookUser;
import com.mycompany.app.main.MainFilterDown;
import com.mycompany.app.main.MainUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class WebClean {

    /**
     * Per-host element-hiding entry. host is a domain from a "domains##selectors" rule, and
     * selectors is a comma-joined CSS list that parseEleRule extends without repeating an entry it
     * already holds. getHidingSelectors reuses the same type to cache a page host's final combined
     * selector string.
     */
    public static class EleItem
    {
        public String host;
        public String selectors;
    }

    /**
     * Class or id rule limited by a domain list. selector is the bare class or id text after "##."
     * or "###". domains holds the hosts, with any "~" dropped, for which matchSelector reports the
     * marker "no_ads" instead of a selector, so elements on those hosts are left alone.
     */
    public static class NorItem
    {
        public ArrayList<String> domains;
        public String selector;
    }

    /**
     * Attribute rule parsed from "tag[attr op value][childAttr op value]". The match modes are 0
     * for presence only, 1 for ^= (prefix), 2 for $= (suffix), 3 for *= (contains) and 4 for plain
     * = (exact), and buildAttrMatch reads the same codes. The child attribute is a second bracket
     * tested on the same element, not on a descendant. domains lists the hosts where evalExpRule
     * skips the rule.
     */
    public static class ExpItem
    {
        public ArrayList<String> domains;
        public String tagName;
        public String attrName;
        public String attrValue;
        public int attrMatchMode;
        public String childAttrName;
        public String childAttrValue;
        public int childAttrMatchMode;
    }

    /**
     * One URL rule. For "||" rules, pattern is the host part, and the rule sits in the bucket
     * given by getDomainIndex(pattern). containsDomain means the host part ended in "*";
     * endsWithDomain means "^" came before the first "/"; with neither, the host must equal
     * pattern. For other rules, pattern is the text before a "^" and may be null. requiredParts
     * are the "*"-separated pieces that must follow in order. includedDomains and excludedDomains
     * come from the domain= option.
     */
    public static class ResItem
    {
        public boolean firstPartyOnly;
        public boolean containsDomain;
        public boolean endsWithDomain;
        public String pattern;
        public String suffixPattern;
        public boolean requiresSeparator;
        public boolean anchorStart;
        public boolean anchorSeparatorEnd;
        public boolean anchorEnd;
        public ArrayList<String> requiredParts;
        public ArrayList<String> includedDomains;
        public ArrayList<String> excludedDomains;
    }

    /**
     * Per-document record of what DocTask found. cssRules holds the distinct selectors added by
     * addDocResult, and seenKeys holds up to six short keys from addDocKey. Once isFull is set,
     * isDocProcessed reports the page as done, so it is not scanned again.
     */
    public static class DocItem
    {
        public String url;
        public ArrayList<String> cssRules;
        public ArrayList<String> seenKeys;
        public boolean isFull;
    }

    /**
     * One page waiting in docQueue; runNextDoc takes these from the front, in insertion order.
     */
    public static class ParseItem {
        public String referrer;
        public String pageUrl;
        public String pageHtml;
    }

    /**
     * Half-open range of character indexes into a page's HTML. findElementPositions stores a tag
     * from the first letter of its name up to its closing > or the next <. buildAttrMatch stores
     * an attribute value between its quotes, excluding both quotes.
     */
    public static class PosItem
    {
        public int start;
        public int end;

        public PosItem(int start, int end)
        {
            this.start = start;
            this.end = end;
        }
    }

    /**
     * Callbacks to the owning UI. onStyleReady hands over a JavaScript snippet that adds a hiding
     * style to the given document. onFilterLoaded fires after loadFilters commits a non-empty rule
     * set. onAdsBlocked is raised from one test-host branch of shouldBlockRequest.
     */
    public interface WebCleanListener {
        void onAdsBlocked();
        void onFilterLoaded();
        void onStyleReady(String docUrl, String script);
    }
    /**
     * Each caller copies this into a local before checking and calling it, so a reset that nulls
     * it between the check and the call does not break the call.
     */
    public WebCleanListener listener;

    /* ---------------------- */
    public static WebClean instance;
    public boolean filtersLoaded;

    /**
     * Generic cosmetic rules, rebuilt on every loadFilters call, including updates. The NorItem
     * lists hold domain-limited "##." and "###" rules, the string lists hold rules without
     * domains, and expRules holds attribute rules. DocTask reads them through the find methods.
     */
    public List<NorItem> classNorRules;
    public List<NorItem> idNorRules;
    public List<String> classSelectors;
    public List<String> idSelectors;
    public List<ExpItem> expRules;

    /**
     * Per-domain hiding rules, bucketed by getDomainIndex of each rule's domain; a bucket holds
     * one EleItem per distinct domain.
     */
    public SparseArray<List<EleItem>> eleRules;
    /**
     * Read by getSelectors only when siteRulesEnabled is set; the first entry whose host is a
     * suffix of the page host supplies the selectors.
     */
    public ArrayList<EleItem> siteEleItems;
    /**
     * Domains taken from "$popup,third-party,domain=" lines. shouldBlockUrl blocks an ad request
     * for a third-party host when one of these and the page's base host are equal or one contains
     * the other.
     */
    public List<String> popupDomains;

    /**
     * Host-anchored block rules, bucketed so a lookup only scans rules whose host label starts
     * with letters giving the same key sum. The key runs from 0 to 52, so unrelated hosts can
     * share a bucket. The popup variants come from rules with the popup option, and shouldBlockUrl
     * checks them for every request, not only popups.
     */
    public SparseArray<List<ResItem>> blockFirstPartyRules;
    public SparseArray<List<ResItem>> blockThirdPartyRules;
    public SparseArray<List<ResItem>> blockFirstPartyPopupRules;
    public SparseArray<List<ResItem>> blockThirdPartyPopupRules;
    /**
     * Block rules that are not host-anchored. matchesResRules scans them one by one, and they are
     * skipped for ad requests.
     */
    public List<ResItem> firstPartyRules;
    public List<ResItem> thirdPartyRules;

    /**
     * Allow ("@@||") counterparts of the block buckets. Any match makes shouldBlockUrl return
     * false before a block rule is looked at.
     */
    public SparseArray<List<ResItem>> allowFirstPartyRules;
    public SparseArray<List<ResItem>> allowThirdPartyRules;
    public SparseArray<List<ResItem>> allowFirstPartyPopupRules;
    public SparseArray<List<ResItem>> allowThirdPartyPopupRules;
    /**
     * Allow rules that are not host-anchored. matchesResRules checks them before any block rule,
     * and only for requests that are not ad requests.
     */
    public List<ResItem> firstPartyDocRules;
    public List<ResItem> thirdPartyDocRules;

    /**
     * docItems keeps at most 20 scanned documents. recentEleItems caches a host's combined
     * selectors, and failedHosts remembers hosts that produced none; loadFilters clears all three
     * so results are recomputed under new rules. domainRulesMap maps a page key to exact URLs to
     * block on that page.
     */
    public ArrayList<DocItem> docItems;
    public ArrayList<EleItem> recentEleItems;
    public HashMap<String, List<String>> domainRulesMap;
    public ArrayList<String> failedHosts;
    /**
     * cosmeticEnabled gates parseAttrRule and document scanning; siteRulesEnabled gates the later
     * host checks in getSelectors.
     */
    public boolean cosmeticEnabled;
    public boolean siteRulesEnabled;
    /**
     * currentDocUrl is set while DocTask scans a document. currentHost and currentBaseHost cache
     * the last page host seen by shouldBlockUrl and its base host.
     */
    public String currentDocUrl;
    public String currentHost;
    public String currentBaseHost;
    /**
     * Memo for isDocProcessed: the URL it was last asked about and whether that document was
     * already complete.
     */
    public String lastUrl;
    public boolean lastDocDone;

    /**
     * Rule sets under construction by the parse methods. loadFilters copies them into the live
     * fields at the end and then nulls them, so lookups keep using the previous set while a load
     * runs.
     */
    public SparseArray<List<EleItem>> pendingEleRules;
    public SparseArray<List<ResItem>> pendingBlockFirstPartyRules;
    public SparseArray<List<ResItem>> pendingBlockThirdPartyRules;
    public SparseArray<List<ResItem>> pendingBlockFirstPartyPopupRules;
    public SparseArray<List<ResItem>> pendingBlockThirdPartyPopupRules;
    public ArrayList<String> pendingPopupDomains;
    public ArrayList<String> pendingClassSelectors;
    public ArrayList<String> pendingIdSelectors;
    public ArrayList<NorItem> pendingClassNorRules;
    public ArrayList<NorItem> pendingIdNorRules;
    public ArrayList<ExpItem> pendingExpRules;
    public ArrayList<ResItem> pendingFirstPartyRules;
    public ArrayList<ResItem> pendingThirdPartyRules;
    public SparseArray<List<ResItem>> pendingAllowFirstPartyRules;
    public SparseArray<List<ResItem>> pendingAllowThirdPartyRules;
    public SparseArray<List<ResItem>> pendingAllowFirstPartyPopupRules;
    public SparseArray<List<ResItem>> pendingAllowThirdPartyPopupRules;
    public ArrayList<ResItem> pendingFirstPartyDocRules;
    public ArrayList<ResItem> pendingThirdPartyDocRules;

    /**
     * loading keeps a second loadFilters call from starting while one runs. noRules is true while
     * no rules exist and during the commit swap, and it makes the matchers return early. hasRules
     * is true when a generic class, id or attribute list is non-empty, and it gates DocTask
     * scanning.
     */
    public boolean loading;
    public boolean noRules;
    public boolean useAltFilterUrl;
    public boolean hasRules;
    /**
     * parsing guards runNextDoc against re-entry. stopped is set by clearDocState(true) during
     * reset, and the scan loop and find methods check it to abort.
     */
    public boolean parsing;
    public boolean stopped;
    /**
     * Guards docQueue; runNextDoc removes the head while holding it.
     */
    public final Object queueLock = new Object();
    public ArrayList<ParseItem> docQueue;
    /**
     * The scan task currently running; null when idle, which lets runNextDoc start the next queued
     * page.
     */
    public DocTask docTask;

    /**
     * Scratch state for the document being scanned, cleared by clearDocState before and after each
     * scan. posItems holds the element ranges, and its becoming null stops the scan.
     * seenClassValues and seenIdValues keep a value from being matched twice. The cached attribute
     * lists memoize lookups for one element, and pendingStyles collects selectors for flushStyles.
     */
    public ArrayList<PosItem> posItems;
    public ArrayList<String> seenClassValues;
    public ArrayList<String> seenIdValues;
    public ArrayList<String> cachedAttrNames;
    public ArrayList<PosItem> cachedAttrPositions;
    public ArrayList<String> pendingStyles;
    /**
     * These describe the element under test; the find methods read them rather than taking them as
     * arguments.
     */
    public String currentTagName;
    public String currentClassValue;
    public String currentIdValue;

    /* ---------------------- */
    public static final String[][] SITE_AD_SELECTORS = {
            {"yahoo.com", "div[class*=\"pencil-ad\"],div[class=\"caas-da\"],div[id*=\"ad_wp\"],div[id*=\"pencilAd\"],li[class*=\"native-ad\"],li[class*=\"stream-ad\"],li[class*=\"stream-sm-ad\"]"},
            {"reddit.com", "a[rel=\"nofollow\"],a[rel=\"noopener\"],a[rel=\"sponsored\"],[class^=\"xPromo\"]"},
            {"pornhub.com", "div[class*=\"adContainer\"],div[class*=\"removeAdLink\"],div[id=adSpot],a[href^=\"https://a.adtng.com/\"]"},
            {"avgle.com", "div[class=video-banner],div[id*=\"ps32-container\"]"},
            {"dailymotion.com", "div[id*=\"google_ads_iframe\"]"},
            {"androidpolice.com", "div[class=homepage-sponsor]"},
            {"y2mate.com", "div[class*=\"ads_\"],div[class*=\"ads-\"],div[id*=\"ads_\"]"},
            {"hitomi.la", "div[class*=\"hitomi-\"],[style*=\"position: fixed\"],[style*=\"width: 300px\"],[class*=\"exo-native-widget\"]"},
            {"lxhentai.com", "img[src*=\"lxhentai.com/banners\"],img[src*=\".gif\"]"},
            {"ovody.com", "a[onclick*=\".\"],div[style*=\"height: 112px\"],div[onclick*=\".\"],img[style*=\"width: 100%\"]"},
            {"lhscan.net", "div[id*=\"glx\"],div[id*=\"bg_\"]"},
            {"pixiv.net", "div[class*=\"ad-container\"],div[class=\"ad-frame\"],div[class=\"ad-topmost-header\"],div[id=\"ad-header\"],div[id=\"ad-footer\"],div[class=\"native-ad\"]"},
            {"simply-hentai.com", "img[src*=\"util.simply-hentai.com/prod/\"]"},
            {"spaces.im", "div[style*=\"max-width: 800px\"],div[style*=\"box-shadow\"]"},
            {"spaces-blogs.com", "div[style*=\"max-width: 800px\"],div[style*=\"box-shadow\"]"},
            {"spac.net", "div[style*=\"max-width: 800px\"],div[style*=\"box-shadow\"]"},
            {"ketqua.net", "div[class*=\"col-sm-10 kqcenter\"],div[class*=\"baloon\"]"},
            {"animecomplet.co", "div[id*=\"ad_\"]"},
            {"blog.naver.com", "div[class=\"_adPost\"],div[class=\"post_adpost\"],div[class=\"section_powerlink\"],div[id=\"ssp-adcontent\"],span[id^=\"adPostInjectArea_\"],td[class=\"adpost_con\"],*[id=\"ssp-adpost\"]"},
            {"naver.com", "div[class=end_ad_bottom],div[class=nmap_wrapper],div[class*=\"ad_area\"],div[class*=\"ad_box\"],div[class*=\"home_ad\"],div[id*=\"ad_wrap\"]"},
            {"detik.com", "div[class*=\"ads-slot\"],div[class*=\"box-ads\"]"},
            {"online.viks.tv", "div[style*=\"display: block; height: 300px; width: 600px\"]"},
            {"prostomob.com", "div[class*=\"td-g-rec-id-content_top\"]"},
            {"shrib.com", "div[id*=\"tabula\"]"},
            {"0629.com.ua", "div[style*=\"height: 110px; display: block; width: 3\"]"},
    };


    /* ---------------------- */
    public static WebClean getInstance() {
        // Double-checked creation of the single shared instance; the class lock is taken only
        // while instance is still null.
        if (instance == null) {
            synchronized (WebClean.class) {
                if (instance == null) {
                    instance = new WebClean();
                }
            }
        }
        return instance;
    }

    /* ---------------------- */
    public static StringBuilder appendSrcSelector(StringBuilder out, String src) {
        if (out == null) {
            out = new StringBuilder();
        } else {
            out.append(",");
        }
        if (src.startsWith("https://")) {
            int pos = src.indexOf("/", 8);
            if (pos > 8 && ++pos < src.length()) {
                src = src.substring(pos);
            }
        } else if (src.startsWith("http://")) {
            int pos = src.indexOf("/", 7);
            if (pos > 7 && ++pos < src.length()) {
                src = src.substring(pos);
            }
        }
        out.append("[src*=\"");
        out.append(src);
        out.append("\"]");
        out.append(",");
        out.append("[srcset*=\"");
        out.append(src);
        out.append("\"]");
        return out;
    }

    /* ---------------------- */
    public static WebResourceResponse interceptRequest(WebResourceRequest request, String referrer, String pageHost, String reqUrl) {
        // Entry point for an intercepted request. It returns null to let the request load, or a
        // replacement response when shouldBlockRequest decides to block.
        boolean blocked = getInstance().shouldBlockRequest(referrer, pageHost, reqUrl);
        if (blocked) {
            // A blocked main-frame navigation gets a small HTML page naming the blocked URL,
            // HTML-encoded so it shows as text. A blocked subresource gets an empty plain-text
            // body.
            if (request != null && request.isForMainFrame()) {
                StringBuilder html = new StringBuilder();
                html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"/>");
                html.append("<meta name='viewport' content='width=device-width,initial-scale=1.0,maximum-scale=5.0,user-scalable=yes'/>");
                html.append("<style>body{padding:0 16px;}p{font-size:18px;line-height:1.6;word-wrap:break-word;}");
                html.append("</style></head><body><h2>Ads Blocked</h2><p>");
                html.append(TextUtils.htmlEncode(reqUrl));
                html.append("</p></body></html>");
                return new WebResourceResponse("text/html", "UTF-8", new ByteArrayInputStream(html.toString().getBytes()));
            }
            return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream("".getBytes()));
        }
        return null;
    }

    /* ---------------------- */
    private boolean shouldBlockRequest(String referrer, String pageHost, String reqUrl) {
        // blocked stays false throughout, so each "return blocked" below lets the request through.
        // That happens either because a precondition fails or because a host exception allows the
        // request before any filter list is consulted.
        boolean blocked = false;
        if (TextUtils.isEmpty(pageHost) || TextUtils.isEmpty(reqUrl)) {
            return blocked;
        }

        // only http(s) urls with a path after the host are checked
        int hostStart;
        if (reqUrl.startsWith("https://")) {
            hostStart = 8;
        } else if (reqUrl.startsWith("http://")) {
            hostStart = 7;
        } else {
            return blocked;
        }
        int urlLen = reqUrl.length();
        if (hostStart >= urlLen) {
            return blocked;
        }
        int slashPos = reqUrl.indexOf("/", hostStart);
        if (slashPos <= hostStart || slashPos >= urlLen - 2) {
            return blocked;
        }

        // jquery builds are never blocked
        if (reqUrl.endsWith(".min.js")) {
            int len = reqUrl.length();
            if (len >= 14) {
                int posFrom = len - 8;
                int pos = reqUrl.lastIndexOf("/", posFrom);
                if (pos > 0 && pos < posFrom) {
                    int posTo = pos + 1;
                    pos = reqUrl.indexOf("jquery", posTo);
                    if (pos >= posTo && pos < posFrom) {
                        return blocked;
                    }
                }
            }
        }

        // Requests whose host cannot be extracted are let through.
        String reqHost = MainUtil.getHost(reqUrl, false);
        if (TextUtils.isEmpty(reqHost)) {
            return blocked;
        }

        /* ---------------------- */
        if (MainUtil.isYoutube(pageHost)) {
            if (reqHost.endsWith("doubleclick.net") || reqHost.endsWith("googlesyndication.com")) {
                return true;
            }
            // pathSlash is the first slash after the scheme. The prefix tests below start just
            // after it, so they only see the first path segment.
            int pos;
            if (reqUrl.startsWith("https://")) pos = 8;
            else if (reqUrl.startsWith("http://")) pos = 7;
            else pos = 0;
            int pathSlash = 0;
            if (pos != 0 && pos < reqUrl.length()) {
                int found = reqUrl.indexOf("/", pos);
                if (found > pos) {
                    pathSlash = found;
                }
            }
            if (pathSlash > 0) {
                int pathPos = pathSlash + 1;
                if (reqUrl.startsWith("pagead", pathPos)
                        || reqUrl.startsWith("api/stats/ads", pathPos)
                        || reqUrl.startsWith("get_midroll_info", pathPos)
                        || reqUrl.endsWith("/ad.js")
                        || reqUrl.contains("/ad_break")
                        || reqUrl.contains("=adunit&")) {
                    return true;
                }
                // A query parameter "&ad_" whose remaining name before "=" is 1 to 10 characters
                // long blocks. For "&ad_type=1", startPos is four past the "&", the "=" is 4
                // characters further, and 4 < 11 blocks.
                int adPos = reqUrl.indexOf("&ad_", pathPos);
                if (adPos != -1) {
                    int startPos = adPos + 4;
                    int eqPos = reqUrl.indexOf("=", startPos);
                    if (eqPos > startPos && eqPos - startPos < 11) {
                        return true;
                    }
                }
            }
            // Exact URLs recorded for the referring page through addDomainRule are blocked as
            // listed.
            List<String> rules = getDomainRules(referrer);
            if (rules != null && !rules.isEmpty()) {
                if (rules.contains(reqUrl)) {
                    return true;
                }
            }
            return blocked;
        }
        /* ---------------------- */
        else {
            // Page-host exceptions and extra blocks, tested by host suffix in order; only the
            // first branch whose host test matches runs. A branch returns false to let a request
            // through before any list is consulted, returns true to block it, or falls through to
            // the generic checks after the chain. Where suffixes overlap, the longer one is tested
            // before the shorter one it ends with.
            if (pageHost.endsWith("twitter.com")) {
                if (reqUrl.startsWith("https://pbs.twimg.com/ad_img/")) {
                    return blocked;
                }
            } else if (pageHost.endsWith("yahoo.com")) {
                if (reqHost.equals("pagead2.googlesyndication.com")) {
                    return blocked;
                }
                if (reqUrl.endsWith(".mp4") && reqHost.endsWith("yimg.com")) {
                    return true;
                }
            } else if (pageHost.endsWith("yandex.com")) {
                if (reqHost.endsWith("an.yandex.ru") || reqHost.endsWith("mc.yandex.ru")
                        || reqUrl.contains("adsdk.js")) {
                    return true;
                }
            } else if (pageHost.endsWith("foxnews.com")) {
                if (reqHost.endsWith("analytics.edgekey.net") || reqHost.endsWith("amazon-adsystem.com")) {
                    return blocked;
                }
            } else if (pageHost.endsWith("tv.naver.com")) {
                if (reqUrl.equals("https://ssl.pstatic.net/adimg3.search/adpost/js/ad.js")) {
                    return blocked;
                }
                // Video requests from these two media hosts are blocked only on this page host;
                // MainUtil.isVideoUrl decides what counts as video.
                if (reqHost.endsWith("smrmembers-smr.smartmediarep.com")
                        || reqHost.endsWith("naver-vod.pstatic.net")) {
                    if (MainUtil.isVideoUrl(reqUrl)) {
                        return true;
                    }
                }
            } else if (pageHost.endsWith("naver.com")) {
                if (reqUrl.equals("https://ssl.pstatic.net/adimg3.search/adpost/js/ad.js")) {
                    return blocked;
                }
                if (reqUrl.contains("gfp.veta.naver.com/adcall")) {
                    return true;
                }
            } else if (pageHost.endsWith("kakao.com") || pageHost.endsWith("daum.net")) {
                // On this host family, matching requests, including anything MainUtil.isVideoUrl
                // accepts, are let through without checking the lists.
                if (reqHost.endsWith("t1.daumcdn.net")
                        || reqUrl.contains("videoads.kakao.com/adserver")
                        || MainUtil.isVideoUrl(reqUrl)) {
                    return blocked;
                }
            } else if (pageHost.endsWith("dailymotion.com")) {
                // A request host containing "=" is let through unchecked on this page host.
                if (reqHost.contains("=")) {
                    return blocked;
                }
            } else if (pageHost.endsWith("avgle.com")) {
                if (reqUrl.contains("antivirus") || reqUrl.contains("notifications")
                        || reqUrl.contains("/pixel/")
                        || (reqUrl.endsWith(".js") && (reqUrl.endsWith("advertisers.js")
                        || reqUrl.endsWith("invoke.js")))) {
                    return true;
                }
            } else if (pageHost.endsWith("inven.co.kr")) {
                if (reqUrl.contains("/adstream_")) {
                    return true;
                }
            } else if (pageHost.endsWith("y2mate.com")) {
                if (reqUrl.contains("common.js")) {
                    return true;
                }
            } else if (pageHost.endsWith("mangareader.net")) {
                if (reqUrl.contains("click")) {
                    return true;
                }
            } else if (pageHost.endsWith("straitstimes.com")) {
                if (reqHost.contains("securepubads.g.doubleclick.net")) {
                    return blocked;
                }
            } else if (pageHost.endsWith("hpjav.tv")) {
                if (reqUrl.contains("cdn.tsyndicate.com/sdk")) {
                    return blocked;
                }
            } else if (pageHost.contains("9anime")) {
                // Pages whose host contains this text block a fixed script name and a fixed set of
                // ad host suffixes. Because suffixes are compared, subdomains of those hosts match
                // too.
                if (reqUrl.endsWith("invoke.js")
                        || reqHost.endsWith("doubleclick.net")
                        || reqHost.endsWith("adsco.re")
                        || reqHost.endsWith("bestaryua.com")
                        || reqHost.endsWith("displaynetworkprofit.com")
                        || reqHost.endsWith("graizoah.com")
                        || reqHost.endsWith("grooksom.com")
                        || reqHost.endsWith("inabsolor.com")
                        || reqHost.endsWith("lolsefti.com")
                        || reqHost.endsWith("offerimage.com")
                        || reqHost.endsWith("ofhappinyer.com")
                        || reqHost.endsWith("premiumvertising.com")
                        || reqHost.endsWith("prownl.com")
                        || reqHost.endsWith("roujaufu.net")
                        || reqHost.endsWith("seeptauw.net")
                        || reqHost.endsWith("webpinp.com")) {
                    return true;
                }
            } else if (pageHost.endsWith("adblock-tester.com")
                    || pageHost.endsWith("checkadblock.ru")) {
                if (reqUrl.contains("ads") || reqUrl.contains("advertis") || reqUrl.contains("sentry")) {
                    return true;
                }
                // On these test pages, a request that passes the substring checks still notifies
                // the listener through onAdsBlocked, and then goes on to the generic checks.
                WebCleanListener listener = this.listener;
                if (listener != null) {
                    listener.onAdsBlocked();
                }
            } else if (pageHost.endsWith("canyoublockit.com")) {
                if (reqHost.endsWith("passiveinitialclass.com")
                        || reqUrl.contains("interstitial-ads") || reqUrl.endsWith("invoke.js")
                        || (reqUrl.endsWith(".mp4") && reqHost.equals("cdn.cloudfrale.com"))) {
                    return true;
                }
            } else if (pageHost.endsWith("shrib.com")) {
                // Every request from this page host is let through before any list is consulted.
                return blocked;
            } else if (MainUtil.isVideoSite(pageHost, false)) {
                // For pages MainUtil.isVideoSite accepts with false, ".webm" files and one ad host
                // suffix are blocked.
                if (reqUrl.endsWith(".webm") || reqHost.endsWith("tsyndicate.com")) {
                    return true;
                }
            } else if (pageHost.contains("filmizlesene")) {
                if (reqHost.endsWith("track.adform.net")) {
                    return true;
                }
            } else if (pageHost.endsWith("noonoo.tv")) {
                // This banner path is let through only when the referrer is the site's root page,
                // with or without a query; other referrers fall through to the lists.
                if (reqUrl.startsWith("https://noonoo-images.studiouniversal.net/banner/")
                        && (referrer.equals("https://noonoo.tv/")
                        || referrer.startsWith("https://noonoo.tv/?"))) {
                    return blocked;
                }
            }

            if (reqUrl.startsWith("vod-naver.pstatic.net/tveta/owfs_rmc/read", 8)) {
                return true;
            }
            // This ad host is let through on pages whose host contains the same name.
            if (reqHost.equals("display.ad.daum.net") && pageHost.contains("daum")) {
                return blocked;
            }
            // URLs containing either marker are let through.
            if (reqUrl.contains("main_mobileweb") || reqUrl.contains("open_popup_mobileweb")) {
                return blocked;
            }
            // Script URLs whose file name, after the last slash, starts with one of three fixed
            // prefixes are blocked, and so is one fixed keyset file. The jquery exemption above
            // has already run.
            if (reqUrl.endsWith(".js")) {
                if (reqUrl.endsWith("//an.yandex.ru/system/context.js") || reqUrl.equals("http://")) {
                    return true;
                }
                int pos = reqUrl.lastIndexOf("/");
                if (pos != -1) {
                    pos++;
                    if (reqUrl.startsWith("amp-ad-", pos)
                            || reqUrl.startsWith("amp-sticky-ad-", pos)
                            || reqUrl.startsWith("amp-auto-ads-", pos)) {
                        return true;
                    }
                }
            } else if (reqUrl.endsWith("amp-ad-verifying-keyset.json")) {
                return true;
            }

            // Exact per-page URLs are checked first, then the filter lists through shouldBlockUrl.
            // isAdRequest is false here, so the non-host rule lists are included.
            List<String> rules = getDomainRules(referrer);
            if (rules != null && !rules.isEmpty()) {
                if (rules.contains(reqUrl)) {
                    return true;
                }
            }
            if (shouldBlockUrl(pageHost, reqHost, reqUrl, false)) {
                return true;
            }
        }
        return blocked;
    }

    /* ---------------------- */
    public final boolean shouldBlockUrl(String baseHost, String reqHost, String reqUrl, boolean isAdRequest) {
        // Decides against the loaded rule lists. The request host selects one bucket, and allow
        // lists are tried before block lists, so any allow match wins. The non-host lists are used
        // only when isAdRequest is false, and popupDomains only when it is true. Any exception is
        // logged and the request is allowed.
        if (noRules) return false;
        if (TextUtils.isEmpty(baseHost) || TextUtils.isEmpty(reqHost) || TextUtils.isEmpty(reqUrl)) {
            return false;
        }
        try {
            int reqHostLen = reqHost.length();
            if (reqHostLen == 0) {
                return false;
            }
            // The bucket key comes from the request host. For "ads.example.com", the label before
            // the last dot pair is "example", so the key is 'e' (4) plus 'x' (23), or 27. A host
            // that yields -1 is never blocked by these lists.
            int ruleIndex = getDomainIndex(reqHost, true);
            if (ruleIndex == -1) {
                return false;
            }

            // The page's base host is recomputed only when the page host changes, so successive
            // requests from one page reuse it.
            if (!MainUtil.isEquals(currentHost, baseHost)) {
                currentHost = baseHost;
                currentBaseHost = MainUtil.getBaseHost(baseHost);
            }
            String currentBaseHost = this.currentBaseHost;
            if (TextUtils.isEmpty(currentBaseHost)) {
                return false;
            }

            String reqBaseHost = MainUtil.getBaseHost(reqHost);
            // A request is first-party when the page host ends with the request host, or else when
            // the page's base host ends with the request's base host, both as given by
            // MainUtil.getBaseHost. Anything else is third-party.
            boolean isThirdParty = !baseHost.endsWith(reqHost);
            if (isThirdParty) {
                isThirdParty = !currentBaseHost.endsWith(reqBaseHost);
            }

            // The first-party buckets hold every rule without the third-party option and are
            // checked for both kinds of request. Third-party buckets are checked only for
            // third-party requests. Rules marked ~third-party are skipped for third-party requests
            // inside the matchers.
            List<ResItem> rules;
            if (isThirdParty && allowThirdPartyRules != null) {
                rules = getRulesAt(allowThirdPartyRules, ruleIndex);
                // noRules is checked again after each lookup, so a reset or rule swap during the
                // call ends the search with an allow.
                if (noRules) return false;
                if (rules != null && matchesRuleList(baseHost, currentBaseHost, reqHost, reqBaseHost, reqUrl, reqHostLen, isThirdParty, rules)) {
                    return false;
                }
            }
            if (allowFirstPartyRules != null) {
                rules = getRulesAt(allowFirstPartyRules, ruleIndex);
                if (noRules) return false;
                if (rules != null && matchesRuleList(baseHost, currentBaseHost, reqHost, reqBaseHost, reqUrl, reqHostLen, isThirdParty, rules)) {
                    return false;
                }
            }
            if (isThirdParty && allowThirdPartyPopupRules != null) {
                rules = getRulesAt(allowThirdPartyPopupRules, ruleIndex);
                if (noRules) return false;
                if (rules != null && matchesRuleList(baseHost, currentBaseHost, reqHost, reqBaseHost, reqUrl, reqHostLen, isThirdParty, rules)) {
                    return false;
                }
            }
            if (allowFirstPartyPopupRules != null) {
                rules = getRulesAt(allowFirstPartyPopupRules, ruleIndex);
                if (noRules) return false;
                if (rules != null && matchesRuleList(baseHost, currentBaseHost, reqHost, reqBaseHost, reqUrl, reqHostLen, isThirdParty, rules)) {
                    return false;
                }
            }

            // Non-host allow rules; ad requests skip them and use only the bucketed lists.
            if (!isAdRequest) {
                if (isThirdParty && thirdPartyDocRules != null) {
                    if (matchesResRules(baseHost, currentBaseHost, reqUrl, isThirdParty, thirdPartyDocRules)) {
                        return false;
                    }
                }
                if (firstPartyDocRules != null) {
                    if (matchesResRules(baseHost, currentBaseHost, reqUrl, isThirdParty, firstPartyDocRules)) {
                        return false;
                    }
                }
            }

            // For an ad request to a third-party host, a popup domain matches when it and the
            // page's base host are equal, or the longer contains the shorter. A base of
            // "example.com" matches the domain "example" by containment. Null and empty entries
            // are skipped.
            if (isAdRequest && isThirdParty && popupDomains != null) {
                boolean isMatched = false;
                int currentBaseLen = currentBaseHost.length();
                if (!popupDomains.isEmpty() && currentBaseLen != 0) {
                    for (String domain : popupDomains) {
                        if (noRules) {
                            break;
                        }
                        if (domain == null) {
                            continue;
                        }
                        int domainLen = domain.length();
                        if (domainLen == 0) {
                            continue;
                        }
                        if (currentBaseLen > domainLen) {
                            if (!currentBaseHost.contains(domain)) {
                                continue;
                            }
                        } else if (currentBaseLen < domainLen) {
                            if (!domain.contains(currentBaseHost)) {
                                continue;
                            }
                        } else if (!currentBaseHost.equals(domain)) {
                            continue;
                        }
                        isMatched = true;
                        break;
                    }
                }
                if (isMatched) {
                    return true;
                }
            }

            // Block lists are checked in the same order as the allow lists: third-party bucket,
            // first-party bucket, then their popup variants.
            if (isThirdParty && blockThirdPartyRules != null) {
                rules = getRulesAt(blockThirdPartyRules, ruleIndex);
                if (noRules) return false;
                if (rules != null && matchesRuleList(baseHost, currentBaseHost, reqHost, reqBaseHost, reqUrl, reqHostLen, isThirdParty, rules)) {
                    return true;
                }
            }
            if (blockFirstPartyRules != null) {
                rules = getRulesAt(blockFirstPartyRules, ruleIndex);
                if (noRules) return false;
                if (rules != null && matchesRuleList(baseHost, currentBaseHost, reqHost, reqBaseHost, reqUrl, reqHostLen, isThirdParty, rules)) {
                    return true;
                }
            }
            if (isThirdParty && blockThirdPartyPopupRules != null) {
                rules = getRulesAt(blockThirdPartyPopupRules, ruleIndex);
                if (noRules) return false;
                if (rules != null && matchesRuleList(baseHost, currentBaseHost, reqHost, reqBaseHost, reqUrl, reqHostLen, isThirdParty, rules)) {
                    return true;
                }
            }
            if (blockFirstPartyPopupRules != null) {
                rules = getRulesAt(blockFirstPartyPopupRules, ruleIndex);
                if (noRules) return false;
                if (rules != null && matchesRuleList(baseHost, currentBaseHost, reqHost, reqBaseHost, reqUrl, reqHostLen, isThirdParty, rules)) {
                    return true;
                }
            }

            // Non-host block rules are checked last, one by one, and only for requests that are
            // not ad requests.
            if (!isAdRequest) {
                if (isThirdParty && thirdPartyRules != null) {
                    if (matchesResRules(baseHost, currentBaseHost, reqUrl, isThirdParty, thirdPartyRules)) {
                        return true;
                    }
                }
                if (firstPartyRules != null) {
                    if (matchesResRules(baseHost, currentBaseHost, reqUrl, isThirdParty, firstPartyRules)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /* ---------------------- */
    public final boolean shouldBlockPopup(String baseHost, String url) {
        // A popup URL is blocked when its host starts with one fixed ad-service prefix. Otherwise
        // it goes to shouldBlockUrl with isAdRequest true, which uses the buckets and popupDomains
        // but not the non-host lists. A URL without an extractable host is allowed.
        String host = MainUtil.getHost(url, true);
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        if (host.startsWith("adservice.google")) {
            return true;
        }
        return shouldBlockUrl(baseHost, host, url, true);
    }

    /* ---------------------- */
    public final boolean matchesResRules(String baseHost, String baseBase, String reqUrl, boolean isThirdParty, List<ResItem> rules) {
        // Matches a URL against non-host rules and returns true on the first rule that matches and
        // whose domain option accepts the page. A page matching any excluded domain of a matching
        // rule ends the whole search with false, not just that rule.
        if (rules == null || rules.isEmpty()) {
            return false;
        }
        for (ResItem rule : rules) {
            if (noRules) {
                return false;
            }
            // Rules marked ~third-party apply only to first-party requests.
            if (rule == null || (rule.firstPartyOnly && isThirdParty)) {
                continue;
            }

            boolean hasPattern = false;
            int patternEnd = 0;
            String pattern = rule.pattern;
            if (!TextUtils.isEmpty(pattern)) {
                patternEnd = reqUrl.indexOf(pattern);
                if (patternEnd == -1) {
                    continue;
                }
                patternEnd += pattern.length();
                if (isHostNameChar(reqUrl, patternEnd)) {
                    continue;
                }
                hasPattern = true;
            }

            // A rule needs a pattern or required parts; a rule with neither is skipped.
            if (rule.requiredParts == null || rule.requiredParts.isEmpty()) {
                if (!hasPattern) {
                    continue;
                }
            } else {
                int brk = -1;
                int start = patternEnd;
                boolean foundAll = false;
                for (String part : rule.requiredParts) {
                    if (noRules) {
                        return false;
                    }
                    if (part == null) {
                        continue;
                    }
                    if (brk == -1) {
                        brk = 1;
                        if (rule.anchorStart) {
                            start = reqUrl.indexOf(part, start);
                            foundAll = start != -1;
                        } else if (rule.requiresSeparator) {
                            foundAll = reqUrl.startsWith(part, ++start);
                        } else {
                            start = reqUrl.indexOf(part, start);
                            foundAll = start != -1;
                        }
                    } else {
                        start = reqUrl.indexOf(part, start);
                        foundAll = start != -1;
                    }
                    if (!foundAll) {
                        break;
                    }
                    start += part.length();
                }
                if (!foundAll) {
                    continue;
                }
                // A trailing "|" requires the last part to end at the URL end; a trailing "^"
                // requires a separator or the URL end right after it.
                if (rule.anchorEnd) {
                    if (start != reqUrl.length()) {
                        continue;
                    }
                } else if (rule.anchorSeparatorEnd) {
                    if (isHostNameChar(reqUrl, start)) {
                        continue;
                    }
                }
            }

            // Exclusions are suffix-compared against both the page host and its base host.
            if (rule.excludedDomains != null) {
                for (String domain : rule.excludedDomains) {
                    if (noRules) {
                        return false;
                    }
                    if (baseHost.endsWith(domain) || baseBase.endsWith(domain)) {
                        return false;
                    }
                }
            }

            // A rule without a domain option matches at once. Otherwise an included domain must be
            // a suffix of the page host or its base host, else the next rule is tried; a rule with
            // only excluded domains therefore has an empty include list.
            if (rule.includedDomains == null) {
                return true;
            }

            for (String domain : rule.includedDomains) {
                if (noRules) {
                    return false;
                }
                if (baseHost.endsWith(domain) || baseBase.endsWith(domain)) {
                    return true;
                }
            }
            continue;
        }
        return false;
    }

    /* ---------------------- */
    public final boolean matchesRuleList(String baseHost, String baseBase, String reqHost, String reqBaseHost, String reqUrl, int reqHostLen, boolean isThirdParty, List<ResItem> rules) {
        // Matches a request against the host-anchored rules of one bucket. Each rule's host part
        // is compared with the request host and its base host by containment, suffix or equality,
        // as its flags say; the required parts are then located in the URL after the host. Returns
        // true on the first full match. An excluded-domain match, or a page whose own host matches
        // a host-only rule, ends the whole search with false.
        if (rules.isEmpty()) {
            return false;
        }
        for (ResItem rule : rules) {
            if (noRules) {
                return false;
            }
            if (rule == null || (rule.firstPartyOnly && isThirdParty)) {
                continue;
            }

            String pattern = rule.pattern;
            if (TextUtils.isEmpty(pattern)) {
                continue;
            }

            if (rule.containsDomain) {
                if (!reqHost.contains(pattern) && !reqBaseHost.contains(pattern)) {
                    continue;
                }
            } else if (rule.endsWithDomain) {
                if (!reqHost.endsWith(pattern) && !reqBaseHost.endsWith(pattern)) {
                    continue;
                }
            } else if (!reqHost.equals(pattern) && !reqBaseHost.equals(pattern)) {
                continue;
            }

            // The suffix must appear in the request host at or after the index equal to the
            // pattern's length.
            String suffixPattern = rule.suffixPattern;
            if (!TextUtils.isEmpty(suffixPattern)) {
                int suffixStart = pattern.length();
                if (suffixStart >= reqHost.length() || reqHost.indexOf(suffixPattern, suffixStart) == -1) {
                    continue;
                }
            }

            // A host-only rule never blocks a first-party request. For a third-party request, the
            // search ends with false when the page host matches the same host pattern, and the
            // same suffix where one is set.
            if (rule.requiredParts == null || rule.requiredParts.isEmpty()) {
                if (!isThirdParty) {
                    continue;
                }
                // a rule for the page's own domain does not block it
                boolean baseMatched;
                if (rule.containsDomain) {
                    baseMatched = baseHost.contains(pattern) || baseBase.contains(pattern);
                } else if (rule.endsWithDomain) {
                    baseMatched = baseHost.endsWith(pattern) || baseBase.endsWith(pattern);
                } else {
                    baseMatched = baseHost.equals(pattern) || baseBase.equals(pattern);
                }
                if (baseMatched) {
                    if (TextUtils.isEmpty(suffixPattern)) {
                        return false;
                    }
                    int suffixStart = pattern.length();
                    if (suffixStart < baseHost.length() && baseHost.indexOf(suffixPattern, suffixStart) != -1) {
                        return false;
                    }
                }
            } else {
                int brk = 0;
                int start = 0;
                boolean foundAll = false;
                if (!rule.containsDomain) {
                    start = 1 + reqHostLen;
                    if (reqUrl.startsWith("https://")) {
                        start += 8;
                    } else if (reqUrl.startsWith("http://")) {
                        start += 7;
                    }
                }
                for (String part : rule.requiredParts) {
                    if (noRules) {
                        return false;
                    }
                    if (part == null) {
                        continue;
                    }
                    if (brk == 0) {
                        brk = 1;
                        if (start == 0 || rule.anchorStart) {
                            start = reqUrl.indexOf(part, start);
                            foundAll = start != -1;
                        } else {
                            foundAll = reqUrl.startsWith(part, start);
                        }
                    } else {
                        start = reqUrl.indexOf(part, start);
                        foundAll = start != -1;
                    }
                    if (!foundAll) {
                        break;
                    }
                    start += part.length();
                }
                if (!foundAll) {
                    continue;
                }
                if (rule.anchorEnd) {
                    if (start != reqUrl.length()) {
                        continue;
                    }
                } else if (rule.anchorSeparatorEnd) {
                    if (isHostNameChar(reqUrl, start)) {
                        continue;
                    }
                }
            }

            if (rule.excludedDomains != null) {
                for (String domain : rule.excludedDomains) {
                    if (noRules) {
                        return false;
                    }
                    if (baseHost.endsWith(domain) || baseBase.endsWith(domain)) {
                        return false;
                    }
                }
            }

            if (rule.includedDomains == null) {
                return true;
            }

            for (String domain : rule.includedDomains) {
                if (noRules) {
                    return false;
                }
                if (baseHost.endsWith(domain) || baseBase.endsWith(domain)) {
                    return true;
                }
            }
        }
        return false;
    }

    /* ---------------------- */
    public final int getDomainIndex(String host, boolean isUrl) {
        if (host == null) {
            return -1;
        }
        int hostLen = host.length();
        if (hostLen == 0) {
            return -1;
        }
        int pos = 0;
        if (isUrl) {
            if (host.startsWith("https://")) pos = 8;
            else if (host.startsWith("http://")) pos = 7;
            else pos = 0;
        }
        if (pos >= hostLen) {
            return -1;
        }
        if (hostLen > pos + 4 && host.startsWith("www.", pos)) {
            pos += 4;
        } else if (hostLen > pos + 2 && host.startsWith("m.", pos)) {
            pos += 2;
        } else if (hostLen > pos + 7 && host.startsWith("mobile.", pos)) {
            pos += 7;
        }
        int secondLast = host.lastIndexOf(".");
        if (secondLast > 0) {
            secondLast = host.lastIndexOf(".", secondLast - 1);
        }
        if (++secondLast > pos) {
            pos = secondLast;
        }
        if (pos >= hostLen) {
            return -1;
        }
        int idx = host.charAt(pos) - 97;
        int idx2 = 0;
        if (++pos < hostLen) {
            idx2 = host.charAt(pos) - 97;
        }
        if (idx < 0 || idx > 25) {
            idx = 26;
        }
        if (idx2 < 0 || idx2 > 25) {
            idx2 = 26;
        }
        return idx + idx2;
    }

    /* ---------------------- */
    public final boolean isHostNameChar(String str, int idx) {
        // Decides what counts as a "^" separator: true only for ASCII letters, digits, "-" and "_"
        // at a valid index. Null strings and out-of-range indexes count as separators, so the URL
        // end satisfies "^".
        if (str == null) {
            return false;
        }
        if (idx < 0 || idx >= str.length()) {
            return false;
        }
        char c = str.charAt(idx);
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z')
                || (c >= 'A' && c <= 'Z') || c == '-' || c == '_';
    }

    /* ---------------------- */
    public final List<ResItem> getRulesAt(SparseArray<List<ResItem>> arr, int idx) {
        // A missing key yields null, which callers treat as an empty bucket; no lookup is made
        // once noRules is set.
        if (noRules) return null;
        try {
            return arr.get(idx);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /* ---------------------- */
    public final void clearParsedRules(boolean keepBackup) {
        // With keepBackup (an update), the pending host, popup and non-host sets are kept. The
        // class, id and attribute lists are always dropped, because every load rebuilds them.
        if (!keepBackup) {
            pendingEleRules = null;
            pendingPopupDomains = null;
            pendingBlockFirstPartyRules = null;
            pendingBlockThirdPartyRules = null;
            pendingBlockFirstPartyPopupRules = null;
            pendingBlockThirdPartyPopupRules = null;
            pendingFirstPartyRules = null;
            pendingThirdPartyRules = null;
            pendingAllowFirstPartyRules = null;
            pendingAllowThirdPartyRules = null;
            pendingAllowFirstPartyPopupRules = null;
            pendingAllowThirdPartyPopupRules = null;
            pendingFirstPartyDocRules = null;
            pendingThirdPartyDocRules = null;
        }
        pendingClassSelectors = null;
        pendingIdSelectors = null;
        pendingClassNorRules = null;
        pendingIdNorRules = null;
        pendingExpRules = null;
    }

    /* ---------------------- */
    public final void reset() {
        // Stops any running scan through clearDocState(true), which sets stopped, and raises
        // noRules before dropping the rule sets, so matchers in progress return early. The
        // listener and the page-host cache are cleared too, so no callbacks fire until a new
        // listener is set.
        clearDocState(true);
        noRules = true;
        // cosmetic
        eleRules = null;
        popupDomains = null;
        // block
        blockFirstPartyRules = null;
        blockThirdPartyRules = null;
        blockFirstPartyPopupRules = null;
        blockThirdPartyPopupRules = null;
        firstPartyRules = null;
        thirdPartyRules = null;
        // allow
        allowFirstPartyRules = null;
        allowThirdPartyRules = null;
        allowFirstPartyPopupRules = null;
        allowThirdPartyPopupRules = null;
        firstPartyDocRules = null;
        thirdPartyDocRules = null;
        // elements
        classSelectors = null;
        idSelectors = null;
        classNorRules = null;
        idNorRules = null;
        expRules = null;
        // clear
        clearParsedRules(false);
        domainRulesMap = null;
        filtersLoaded = false;
        listener = null;
        currentHost = null;
        currentBaseHost = null;
    }

    /**
     * Clears per-document scan state. With isStop true it also sets stopped, which the scan loop
     * and find methods check to abort; with false it clears stopped so the next scan can run.
     */
    public final void clearDocState(boolean isStop) {
        stopped = isStop;
        posItems = null;
        seenClassValues = null;
        seenIdValues = null;
        cachedAttrNames = null;
        cachedAttrPositions = null;
        pendingStyles = null;
        currentDocUrl = null;
        currentTagName = null;
        currentClassValue = null;
        currentIdValue = null;
    }

    /* ---------------------- */
    public final void loadFilters(Context context, boolean isUpdate, boolean isBackup) {
        // Builds a rule set from every enabled filter list and swaps it in. With isUpdate, only
        // generic class, id and attribute rules are parsed, and the host, popup and non-host sets
        // stay as they are. With isBackup, each stored value is a download URL whose file is
        // fetched when missing, and the notification calls are skipped. A call while a load is
        // running returns at once.
        if (loading) return;
        loading = true;
        clearParsedRules(isUpdate);
        if (!isBackup) {
            MainUtil.showFilterNotification(context);
        }

        // enabled filters
        List<String> externalFilters = null;
        List<String> tempFilters = null;
        String[] cols = new String[]{"_path"};
        String[] args = new String[]{"1"};
        Cursor cursor = null;
        // Rows whose _use column equals "1" are the enabled lists. Outside backup mode, each
        // stored value is mapped through MainUtil.getFilterPath to a local file. The user-rule
        // marker is kept as it is, and its rules are later read from the user table.
        try {
            cursor = DbUtil.query(DbBookFilter.getInstance(context).getWritableDatabase(), "DbBookFilter_table",
                    cols, "_use=?", args, null);
            // Empty paths are dropped in both modes; an empty result from MainUtil.getFilterPath
            // drops that list.
            if (cursor != null && cursor.moveToFirst()) {
                int colIdx = cursor.getColumnIndex("_path");
                do {
                    String path = cursor.getString(colIdx);
                    if (isBackup) {
                        if (!TextUtils.isEmpty(path)) {
                            if (tempFilters == null) {
                                tempFilters = new ArrayList<>();
                            }
                            tempFilters.add(path);
                        }
                    } else if ("sb_user_filter_path".equals(path)) {
                        if (externalFilters == null) {
                            externalFilters = new ArrayList<>();
                        }
                        externalFilters.add(path);
                    } else {
                        path = MainUtil.getFilterPath(context, path);
                        if (!TextUtils.isEmpty(path)) {
                            if (externalFilters == null) {
                                externalFilters = new ArrayList<>();
                            }
                            externalFilters.add(path);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cursor is closed after the try block, so it is released even when the query throws.
        if (cursor != null) {
            cursor.close();
        }

        // download missing filter files
        if (tempFilters != null && !tempFilters.isEmpty()) {
            // Backup mode: each URL is downloaded to its local path when the local file is missing
            // or empty. A list whose download fails is left out of this load.
            for (String url : tempFilters) {
                if ("sb_user_filter_path".equals(url)) {
                    if (externalFilters == null) {
                        externalFilters = new ArrayList<>();
                    }
                    externalFilters.add(url);
                    continue;
                }
                String path = MainUtil.getFilterPath(context, url);
                if (downloadFilter(context, url, path)) {
                    if (externalFilters == null) {
                        externalFilters = new ArrayList<>();
                    }
                    externalFilters.add(path);
                }
            }
        }

        // parse filters
        if (externalFilters != null && !externalFilters.isEmpty()) {
            for (String path : externalFilters) {
                // The marker entry reads rules the user typed from the user table instead of from
                // a file. They go through the same dispatch as file lines, except that isAdguard
                // is always false and the fixed skip list is not applied.
                if ("sb_user_filter_path".equals(path)) {
                    String[] userCols = new String[]{"_path"};
                    String[] userArgs = new String[]{"1"};
                    List<String> userRules = null;
                    Cursor userCursor = null;
                    try {
                        userCursor = DbUtil.query(DbBookUser.getInstance(context).getWritableDatabase(), "DbBookUser_table",
                                userCols, "_use=?", userArgs, null);
                        if (userCursor != null && userCursor.moveToFirst()) {
                            int colIdx = userCursor.getColumnIndex("_path");
                            do {
                                String rule = userCursor.getString(colIdx);
                                if (!TextUtils.isEmpty(rule)) {
                                    if (userRules == null) {
                                        userRules = new ArrayList<>();
                                    }
                                    userRules.add(rule);
                                }
                            } while (userCursor.moveToNext());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (userCursor != null) {
                        userCursor.close();
                    }

                    if (userRules != null && !userRules.isEmpty()) {
                        try {
                            for (String rule : userRules) {
                                if (TextUtils.isEmpty(rule)) {
                                    continue;
                                }
                                int ruleLen = rule.length();
                                // Lines shorter than three characters cannot hold a rule.
                                if (ruleLen < 3) {
                                    continue;
                                }
                                char prefix = rule.charAt(0);
                                // unsupported rules
                                if (prefix == '[' || prefix == '!' || prefix == '$' || prefix == '%' || rule.startsWith("#%#")) {
                                    // Of the skipped forms, only third-party popup domain lists
                                    // are used, and only on a full load.
                                    if (!isUpdate && rule.startsWith("$popup,third-party,domain=")) {
                                        parsePopupDomains(rule);
                                    }
                                    continue;
                                }
                                // A "##" pair marks a cosmetic rule. If a domain list not starting
                                // with "~" precedes it, the line becomes a per-domain hiding rule,
                                // parsed only on a full load and refused for :has, :upward or
                                // :contains. An empty or "~" prefix sends the line to
                                // parseAttrRule, refused for combinators and the pseudo-classes
                                // listed. Other "#" lines are dropped.
                                int typeIndex = rule.indexOf("#");
                                if (typeIndex != -1) {
                                    if (typeIndex + 2 < ruleLen && rule.startsWith("#", typeIndex + 1)) {
                                        if (typeIndex != 0 && prefix != '~') {
                                            if (!isUpdate && !rule.contains(":has") && !rule.contains(":upward") && !rule.contains(":contains")) {
                                                parseEleRule(rule, typeIndex, false);
                                            }
                                        } else if (!rule.contains(">") && !rule.contains("+") && !rule.contains(":not") && !rule.contains(":has") && !rule.contains(":upward") && !rule.contains(":contains")) {
                                            parseAttrRule(rule, typeIndex, false);
                                        }
                                    }
                                    continue;
                                }
                                // Network rules are parsed only on a full load, and lines
                                // containing "+" are skipped. An "@@" prefix marks an allow rule
                                // and is cut before dispatch.
                                if (isUpdate || rule.contains("+")) continue;
                                boolean isAllow = rule.startsWith("@@");
                                if (isAllow) {
                                    rule = rule.substring(2);
                                    if (TextUtils.isEmpty(rule)) {
                                        continue;
                                    }
                                    prefix = rule.charAt(0);
                                }
                                // "||" rules go to parseUrlRule and are bucketed by host. Rules
                                // starting with one of the listed punctuation marks, "://",
                                // ":8080/", a digit, or a "/" with no backslash after it go to
                                // parseResRule. Anything else is dropped.
                                if (rule.startsWith("||")) {
                                    parseUrlRule(rule, false, isAllow);
                                    continue;
                                }
                                if (prefix == '&' || prefix == '-' || prefix == '.' || prefix == ';' || prefix == '=' || prefix == '?' || prefix == '_' || rule.startsWith("://") || rule.startsWith(":8080/") || (rule.charAt(0) >= '0' && rule.charAt(0) <= '9')) {
                                    parseResRule(rule, isAllow);
                                } else if (prefix == '/' && rule.indexOf("\\", 1) == -1) {
                                    parseResRule(rule, isAllow);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (!TextUtils.isEmpty(path)) {
                    InputStream fis = null;
                    BufferedReader br = null;
                    try {
                        // The reader and stream are closed after the loop in their own try blocks,
                        // so a read failure still releases the file.
                        fis = new FileInputStream(path);
                        br = new BufferedReader(new InputStreamReader(fis));
                        String currentLine;
                        int lineCount = 0;
                        boolean isAdguard = false;
                        while ((currentLine = br.readLine()) != null) {
                            // The counter reaches 10 on the tenth line, so only the first nine
                            // lines are searched for the fixed marker word, and only in short
                            // lines and header lines. Once isAdguard is set, per-domain rules lose
                            // brace blocks, non-"||" network rules are dropped, and parseUrlRule
                            // checks options strictly.
                            if (lineCount < 10) {
                                lineCount++;
                            }
                            int lineLen = currentLine.length();
                            if (lineLen < 3) {
                                if (lineCount < 10 && !isAdguard) {
                                    isAdguard = currentLine.contains("Adguard");
                                }
                                continue;
                            }
                            char prefix = currentLine.charAt(0);
                            // unsupported rules
                            if (prefix == '[' || prefix == '!' || prefix == '$' || prefix == '%' || currentLine.startsWith("#%#")) {
                                if (lineCount < 10 && !isAdguard) {
                                    isAdguard = currentLine.contains("Adguard");
                                }
                                // Full loads also collect popup domains from these otherwise
                                // skipped header-style lines.
                                if (!isUpdate && currentLine.startsWith("$popup,third-party,domain=")) {
                                    parsePopupDomains(currentLine);
                                }
                                continue;
                            }
                            // skipped rules
                            if (currentLine.startsWith("/jquery.min.js")
                                    || currentLine.equals("||imasdk.googleapis.com^")
                                    || currentLine.contains("youtube.com")
                                    || currentLine.contains("platform.twitter.com")
                                    || currentLine.contains("ssl.pstatic.net/adimg3.search/adpost/js/")) {
                                continue;
                            }
                            int typeIndex = currentLine.indexOf("#");
                            if (typeIndex != -1) {
                                // The same cosmetic dispatch as for user rules, with isAdguard
                                // passed so brace blocks are stripped where needed.
                                if (typeIndex + 2 < lineLen && currentLine.startsWith("#", typeIndex + 1)) {
                                    if (typeIndex != 0 && prefix != '~') {
                                        if (!isUpdate && !currentLine.contains(":has") && !currentLine.contains(":upward") && !currentLine.contains(":contains")) {
                                            parseEleRule(currentLine, typeIndex, isAdguard);
                                        }
                                    } else if (!currentLine.contains(">") && !currentLine.contains("+") && !currentLine.contains(":not") && !currentLine.contains(":has") && !currentLine.contains(":upward") && !currentLine.contains(":contains")) {
                                        parseAttrRule(currentLine, typeIndex, isAdguard);
                                    }
                                }
                                continue;
                            }
                            if (isUpdate || currentLine.contains("+")) continue;
                            // The allow prefix is removed before dispatch, and prefix is refreshed
                            // so the character tests below see the rule body.
                            boolean isAllow = currentLine.startsWith("@@");
                            if (isAllow) {
                                currentLine = currentLine.substring(2);
                                if (TextUtils.isEmpty(currentLine)) {
                                    continue;
                                }
                                prefix = currentLine.charAt(0);
                            }
                            if (currentLine.startsWith("||")) {
                                parseUrlRule(currentLine, isAdguard, isAllow);
                            } else if (isAdguard) {
                                // In lists flagged by isAdguard, network rules other than "||"
                                // rules are dropped.
                                continue;
                            } else if (prefix == '&' || prefix == '-' || prefix == '.' || prefix == ';' || prefix == '=' || prefix == '?' || prefix == '_' || currentLine.startsWith("://") || currentLine.startsWith(":8080/") || (currentLine.charAt(0) >= '0' && currentLine.charAt(0) <= '9')) {
                                parseResRule(currentLine, isAllow);
                            } else if (prefix == '/' && currentLine.indexOf("\\", 1) == -1) {
                                parseResRule(currentLine, isAllow);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (br != null) {
                        try {
                            br.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // noRules is raised before the swap, so matchers that read the live fields during it stop
        // early; it is recomputed below.
        noRules = true;

        // Commit
        if (!isUpdate) {
            // A full load replaces the host, popup and non-host sets with what was parsed,
            // including null where a category had no rules. An update leaves these untouched.
            eleRules = pendingEleRules;
            popupDomains = pendingPopupDomains;
            blockFirstPartyRules = pendingBlockFirstPartyRules;
            blockThirdPartyRules = pendingBlockThirdPartyRules;
            blockFirstPartyPopupRules = pendingBlockFirstPartyPopupRules;
            blockThirdPartyPopupRules = pendingBlockThirdPartyPopupRules;
            firstPartyRules = pendingFirstPartyRules;
            thirdPartyRules = pendingThirdPartyRules;
            allowFirstPartyRules = pendingAllowFirstPartyRules;
            allowThirdPartyRules = pendingAllowThirdPartyRules;
            allowFirstPartyPopupRules = pendingAllowFirstPartyPopupRules;
            allowThirdPartyPopupRules = pendingAllowThirdPartyPopupRules;
            firstPartyDocRules = pendingFirstPartyDocRules;
            thirdPartyDocRules = pendingThirdPartyDocRules;
            // clear pending
            pendingEleRules = null;
            pendingPopupDomains = null;
            pendingBlockFirstPartyRules = null;
            pendingBlockThirdPartyRules = null;
            pendingBlockFirstPartyPopupRules = null;
            pendingBlockThirdPartyPopupRules = null;
            pendingFirstPartyRules = null;
            pendingThirdPartyRules = null;
            pendingAllowFirstPartyRules = null;
            pendingAllowThirdPartyRules = null;
            pendingAllowFirstPartyPopupRules = null;
            pendingAllowThirdPartyPopupRules = null;
            pendingFirstPartyDocRules = null;
            pendingThirdPartyDocRules = null;
        }
        // pending
        classSelectors = pendingClassSelectors;
        idSelectors = pendingIdSelectors;
        classNorRules = pendingClassNorRules;
        idNorRules = pendingIdNorRules;
        expRules = pendingExpRules;
        // clear pending
        pendingClassSelectors = null;
        pendingIdSelectors = null;
        pendingClassNorRules = null;
        pendingIdNorRules = null;
        pendingExpRules = null;

        // The generic class, id and attribute lists above are replaced on every load. noRules
        // clears when at least one category is non-null after the swap. hasRules, which gates page
        // scanning, needs a non-empty generic class, id or attribute list.
        boolean hasContent = !(eleRules == null && popupDomains == null
                && blockFirstPartyRules == null && blockThirdPartyRules == null
                && blockFirstPartyPopupRules == null && blockThirdPartyPopupRules == null
                && firstPartyRules == null && thirdPartyRules == null
                && allowFirstPartyRules == null && allowThirdPartyRules == null
                && allowFirstPartyPopupRules == null && allowThirdPartyPopupRules == null
                && firstPartyDocRules == null && thirdPartyDocRules == null
                && classSelectors == null && idSelectors == null
                && classNorRules == null && idNorRules == null && expRules == null);
        noRules = !hasContent;
        // Caches computed under the old rules are discarded.
        docItems = null;
        recentEleItems = null;
        failedHosts = null;
        boolean hasActive = (classSelectors != null && !classSelectors.isEmpty()) ||
                (idSelectors != null && !idSelectors.isEmpty()) ||
                (classNorRules != null && !classNorRules.isEmpty()) ||
                (idNorRules != null && !idNorRules.isEmpty()) ||
                (expRules != null && !expRules.isEmpty());
        hasRules = hasActive;

        // Outside backup mode, the notification under this fixed id is cancelled.
        if (!isBackup && context != null) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancel(2147483639);
            }
        }

        // loading is cleared before the callback, so a listener may start another load. The
        // listener is told only when the committed set has content.
        loading = false;
        if (hasContent) {
            WebCleanListener listener = this.listener;
            if (listener != null) {
                listener.onFilterLoaded();
            }
        }
    }

    /* ---------------------- */
    public final void parsePopupDomains(String line) {
        // 26 is the length of the "$popup,third-party,domain=" prefix that callers check, so
        // parsing starts at the first domain. Each domain ends at a "|", or at a "," when no "|"
        // follows. For "...domain=a.example|b.example", the pieces are "a.example" and
        // "b.example". Each piece passes through MainUtil.getBaseHost, loses one trailing "*", and
        // is skipped if already present.
        int offset = 26;
        while (line != null) {
            try {
                int sep = line.indexOf("|", offset);
                if (sep == -1) {
                    sep = line.indexOf(",", offset);
                }
                String domain;
                String next;
                if (sep == -1) {
                    domain = line.substring(offset);
                    next = null;
                } else {
                    domain = line.substring(offset, sep);
                    next = line;
                    offset = sep + 1;
                }
                domain = MainUtil.getBaseHost(domain);
                if (!TextUtils.isEmpty(domain)
                        && (!domain.endsWith("*") || !TextUtils.isEmpty(domain = domain.substring(0, domain.length() - 1)))) {
                    if (pendingPopupDomains == null) {
                        pendingPopupDomains = new ArrayList<>();
                        pendingPopupDomains.add(domain);
                    } else if (!pendingPopupDomains.contains(domain)) {
                        pendingPopupDomains.add(domain);
                    }
                }
                line = next;
            } catch (Exception e) {
                // A parse failure ends this line; domains already added stay.
                e.printStackTrace();
                break;
            }
        }
    }

    /* ---------------------- */
    public final void parseEleRule(String line, int typeIndex, boolean isAdguard) {
        // Handles a per-domain rule "domains##selectors"; lines flagged isAdguard lose any brace
        // block first. Each listed domain gets one EleItem in its bucket. A later rule for the
        // same domain appends its selectors with a comma, unless the exact entry is already
        // present.
        if (isAdguard) {
            line = stripBraces(line);
            if (TextUtils.isEmpty(line)) {
                return;
            }
        }
        List<String> domains = parseDomainList(line, typeIndex, false);
        if (domains == null || domains.isEmpty()) {
            return;
        }
        String selectors = line.substring(typeIndex + 2);
        if (TextUtils.isEmpty(selectors)) {
            return;
        }
        for (String domain : domains) {
            if (TextUtils.isEmpty(domain)) {
                continue;
            }
            int ruleIndex = getDomainIndex(domain, false);
            if (ruleIndex == -1) {
                continue;
            }
            List<EleItem> rules = null;
            EleItem targetRule = null;
            // The bucket is looked up only when the sparse array already exists; a new array means
            // a new list.
            if (pendingEleRules == null) {
                pendingEleRules = new SparseArray<>();
            } else {
                try {
                    rules = pendingEleRules.get(ruleIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                    rules = null;
                }
                if (rules != null) {
                    for (EleItem rule : rules) {
                        if (rule == null) continue;
                        if (domain.equals(rule.host)) {
                            targetRule = rule;
                            break;
                        }
                    }
                }
            }
            // Single quotes become double quotes, so the duplicate check below compares text in
            // one quoting style.
            selectors = selectors.replaceAll("'", "\"");
            if (targetRule == null) {
                EleItem newRule = new EleItem();
                newRule.host = domain;
                newRule.selectors = selectors;
                if (rules == null) {
                    rules = new ArrayList<>();
                    rules.add(newRule);
                    pendingEleRules.put(ruleIndex, rules);
                } else {
                    rules.add(newRule);
                }
            } else {
                // The new text counts as present when it occurs at the start or right after a
                // comma and is followed by a comma or the end. With stored "a,b" and new "b",
                // indexOf gives 2, a comma precedes it, and 2 + 1 equals the length 3, so nothing
                // is appended. Only the first occurrence is examined.
                int existIdx = targetRule.selectors.indexOf(selectors);
                if (existIdx == 0) {
                    int len1 = targetRule.selectors.length();
                    int len2 = selectors.length();
                    if (len1 == len2 || (len1 > len2 && targetRule.selectors.startsWith(",", len2))) {
                        continue;
                    }
                } else if (existIdx > 0 && targetRule.selectors.startsWith(",", existIdx - 1)) {
                    int len1 = targetRule.selectors.length();
                    int len2 = existIdx + selectors.length();
                    if (len1 == len2 || (len1 > len2 && targetRule.selectors.startsWith(",", len2))) {
                        continue;
                    }
                }
                StringBuilder newSelectors = new StringBuilder();
                newSelectors.append(targetRule.selectors);
                newSelectors.append(",");
                newSelectors.append(selectors);
                targetRule.selectors = newSelectors.toString();
            }
        }
    }

    /* ---------------------- */
    public final void parseAttrRule(String line, int typeIndex, boolean isAdguard) {
        // Parses a generic class, id or attribute rule, and parses nothing when cosmeticEnabled is
        // off. A "~domain" prefix fills domains with hosts to skip, while an empty prefix leaves
        // domains null, so the rule applies everywhere.
        if (!cosmeticEnabled) {
            return;
        }
        String selector;
        if (isAdguard) {
            selector = stripBraces(line);
            if (TextUtils.isEmpty(selector)) {
                return;
            }
        } else {
            selector = line;
        }

        List<String> domains = null;
        if (typeIndex > 0) {
            domains = parseDomainList(selector, typeIndex, true);
            if (domains == null || domains.isEmpty()) {
                return;
            }
        }

        // Without a "[", "###x" yields id text "x" and "##.x" yields class text "x". With domains,
        // the text goes into a per-domain NorItem; without them, into a deduplicated plain list.
        // Other bracket-free selectors, such as a bare tag, are ignored.
        int start = typeIndex + 2;
        int bracketStart = selector.indexOf("[", start);

        // ##.ad, ##ad
        if (bracketStart == -1) {
            // The "#" test runs first, so a third "#" right after "##" is read as an id rule, not
            // as a class rule.
            if (selector.startsWith("#", start)) {
                String value = selector.substring(start + 1);
                if (domains != null && !domains.isEmpty()) {
                    NorItem newRule = new NorItem();
                    newRule.domains = (ArrayList<String>) domains;
                    newRule.selector = value;
                    if (pendingIdNorRules == null) {
                        pendingIdNorRules = new ArrayList<>();
                    }
                    pendingIdNorRules.add(newRule);
                } else if (pendingIdSelectors == null) {
                    pendingIdSelectors = new ArrayList<>();
                    pendingIdSelectors.add(value);
                } else if (!pendingIdSelectors.contains(value)) {
                    pendingIdSelectors.add(value);
                }
                return;
            }
            if (selector.startsWith(".", start)) {
                String value = selector.substring(start + 1);
                if (domains != null && !domains.isEmpty()) {
                    NorItem newRule = new NorItem();
                    newRule.domains = (ArrayList<String>) domains;
                    newRule.selector = value;
                    if (pendingClassNorRules == null) {
                        pendingClassNorRules = new ArrayList<>();
                    }
                    pendingClassNorRules.add(newRule);
                } else if (pendingClassSelectors == null) {
                    pendingClassSelectors = new ArrayList<>();
                    pendingClassSelectors.add(value);
                } else if (!pendingClassSelectors.contains(value)) {
                    pendingClassSelectors.add(value);
                }
            }
            return;
        }

        // div[class*="ad"][id^="top"]
        int nameStart = bracketStart + 1;
        int bracketEnd = selector.indexOf("]", nameStart);
        if (bracketEnd == -1) {
            return;
        }
        // Only the first bracket is read, plus the next bracket after it when present.
        // "div[class*="ad"]" gives tagName "div", attrName "class", mode 3 and attrValue "ad",
        // with the quotes removed.
        ExpItem newRule = new ExpItem();
        // attribute-name
        int attrEqual = selector.indexOf("=", nameStart);
        // The character before "=" picks the mode: "^" gives 1, "$" gives 2, "*" gives 3, and
        // anything else gives exact match 4. The "=" must lie inside the first bracket and leave a
        // name at least one character long.
        if (attrEqual != -1) {
            int opPos = attrEqual - 1;
            if (opPos > nameStart && attrEqual < bracketEnd) {
                char equalPrev = selector.charAt(opPos);
                if (equalPrev == '^') {
                    newRule.attrName = selector.substring(nameStart, opPos);
                    newRule.attrMatchMode = 1;
                } else if (equalPrev == '$') {
                    newRule.attrName = selector.substring(nameStart, opPos);
                    newRule.attrMatchMode = 2;
                } else if (equalPrev == '*') {
                    newRule.attrName = selector.substring(nameStart, opPos);
                    newRule.attrMatchMode = 3;
                } else {
                    newRule.attrName = selector.substring(nameStart, attrEqual);
                    newRule.attrMatchMode = 4;
                }
            }
        }
        // Without "=", the bracket holds only a name, which may be quoted; mode 0 asks only that
        // the attribute be present.
        if (attrEqual == -1) {
            int attrStart = nameStart;
            if (selector.startsWith("\"", attrStart)) {
                attrStart++;
            }
            int valueEnd = bracketEnd - 1;
            if (!selector.startsWith("\"", valueEnd)) {
                valueEnd = bracketEnd;
            }
            if (attrStart < valueEnd) {
                newRule.attrName = selector.substring(attrStart, valueEnd);
                newRule.attrMatchMode = 0;
            }
        }
        // attribute-value
        else {
            // The value runs from just after "=" to the "]", losing one opening and one closing
            // quote if present.
            int attrStart = attrEqual + 1;
            if (attrStart < bracketEnd) {
                if (selector.startsWith("\"", attrStart)) {
                    attrStart++;
                }
                int valueEnd = bracketEnd - 1;
                if (!selector.startsWith("\"", valueEnd)) {
                    valueEnd = bracketEnd;
                }
                if (attrStart < valueEnd) {
                    newRule.attrValue = selector.substring(attrStart, valueEnd);
                }
            }
        }
        // child-attribute-name
        int childStart = selector.indexOf("[", bracketEnd + 1);
        // A second bracket is parsed the same way into the child fields; it is matched on the same
        // element as the first.
        if (childStart != -1) {
            int childNameStart = childStart + 1;
            int childEnd = selector.indexOf("]", childNameStart);
            if (childEnd != -1) {
                int childEqual = selector.indexOf("=", childNameStart);
                if (childEqual != -1) {
                    int opPos = childEqual - 1;
                    if (opPos > childNameStart && childEqual < childEnd) {
                        char equalPrev = selector.charAt(opPos);
                        if (equalPrev == '^') {
                            newRule.childAttrName = selector.substring(childNameStart, opPos);
                            newRule.childAttrMatchMode = 1;
                        } else if (equalPrev == '$') {
                            newRule.childAttrName = selector.substring(childNameStart, opPos);
                            newRule.childAttrMatchMode = 2;
                        } else if (equalPrev == '*') {
                            newRule.childAttrName = selector.substring(childNameStart, opPos);
                            newRule.childAttrMatchMode = 3;
                        } else {
                            newRule.childAttrName = selector.substring(childNameStart, childEqual);
                            newRule.childAttrMatchMode = 4;
                        }
                    }
                }
                if (childEqual == -1) {
                    int attrStart = childNameStart;
                    if (selector.startsWith("\"", attrStart)) {
                        attrStart++;
                    }
                    int valueEnd = childEnd;
                    if (selector.startsWith("\"", childEnd - 1)) {
                        valueEnd = childEnd - 1;
                    }
                    if (attrStart < valueEnd) {
                        newRule.childAttrName = selector.substring(attrStart, valueEnd);
                        newRule.childAttrMatchMode = 0;
                    }
                }
                // child-attribute-value
                else {
                    int attrStart = childEqual + 1;
                    if (attrStart < childEnd) {
                        if (selector.startsWith("\"", attrStart)) {
                            attrStart++;
                        }
                        int valueEnd = childEnd;
                        if (selector.startsWith("\"", childEnd - 1)) {
                            valueEnd = childEnd - 1;
                        }
                        if (attrStart < valueEnd) {
                            newRule.childAttrValue = selector.substring(attrStart, valueEnd);
                        }
                    }
                }
            }
        }
        // tagName is the text between "##" and the first "["; for "##[id^="x"]" it stays null.
        newRule.domains = (ArrayList<String>) domains;
        if (start < bracketStart) {
            newRule.tagName = selector.substring(start, bracketStart);
        }
        if (pendingExpRules == null) {
            pendingExpRules = new ArrayList<>();
        }
        pendingExpRules.add(newRule);
    }

    /* ---------------------- */
    public final List<String> parseDomainList(String line, int end, boolean stripExclusion) {
        // Splits the text before "##" on commas and passes each trimmed piece through
        // MainUtil.getBaseHost, dropping empty results. With stripExclusion, a leading "~" that
        // survives that step is removed as well, so excluded domains become plain entries, which
        // parseAttrRule treats as hosts to skip.
        String part = line.substring(0, end);
        if (TextUtils.isEmpty(part)) {
            return null;
        }
        List<String> domains = null;
        if (!stripExclusion) {
            String[] split = part.split(",");
            if (split != null) {
                for (String domain : split) {
                    if (domain == null) {
                        continue;
                    }
                    domain = MainUtil.getBaseHost(domain.trim());
                    if (TextUtils.isEmpty(domain)) {
                        continue;
                    }
                    if (domains == null) {
                        domains = new ArrayList<>();
                    }
                    domains.add(domain);
                }
            } else {
                String domain = MainUtil.getBaseHost(part);
                if (TextUtils.isEmpty(domain)) {
                    return null;
                }
                domains = new ArrayList<>();
                domains.add(domain);
            }
            return domains;
        }
        // '~' is dropped from excluded domains
        String[] split = part.split(",");
        if (split != null) {
            for (String domain : split) {
                if (domain == null) {
                    continue;
                }
                domain = MainUtil.getBaseHost(domain.trim());
                if (TextUtils.isEmpty(domain)) {
                    continue;
                }
                if (domain.startsWith("~")) {
                    domain = domain.substring(1);
                    if (TextUtils.isEmpty(domain)) {
                        continue;
                    }
                }
                if (domains == null) {
                    domains = new ArrayList<>();
                }
                domains.add(domain);
            }
        } else {
            String domain = MainUtil.getBaseHost(part);
            if (TextUtils.isEmpty(domain)) {
                return null;
            }
            if (domain.startsWith("~")) {
                domain = domain.substring(1);
                if (TextUtils.isEmpty(domain)) {
                    return null;
                }
            }
            domains = new ArrayList<>();
            domains.add(domain);
        }
        return domains;
    }

    /* ---------------------- */
    public final String stripBraces(String line) {
        // Cuts a trailing brace block. It returns the text before the first "{" when a "}" comes
        // after it, and the line unchanged when there is no "{". It returns null when no "}"
        // follows the "{", which callers treat as an empty rule.
        int start = line.indexOf("{");
        if (start == -1) {
            return line;
        }
        int end = line.lastIndexOf("}");
        if (end <= start) {
            return null;
        }
        return line.substring(0, start);
    }

    /* ---------------------- */
    public final void parseResRule(String line, boolean isAllow) {
        // Parses a rule that is not host-anchored. Options after the last "$" set the third-party
        // flags and the domain list. An option of exactly "script" instead marks a script rule,
        // which is dropped when any part is a name that Compress.isKnownScript recognizes. The
        // pattern is split at the first "^" into a prefix that needs a following separator and a
        // remainder, which is cut at "*" into required parts.
        try {
            boolean firstPartyOnly = false;
            boolean thirdParty = false;
            boolean isScript = false;
            boolean hasDomain = false;
            String domain = null;
            int typeIndex = line.lastIndexOf("$");
            if (typeIndex != -1) {
                String typePart = line.substring(typeIndex + 1);
                if (!TextUtils.isEmpty(typePart)) {
                    if (typePart.equals("script")) {
                        isScript = true;
                    } else {
                        // "~third-party" contains "third-party", so it has to be tested first.
                        if (typePart.contains("~third-party")) {
                            firstPartyOnly = true;
                        } else if (typePart.contains("third-party")) {
                            thirdParty = true;
                        }
                        int domainIndex = typePart.indexOf("domain=");
                        if (domainIndex != -1) {
                            domain = typePart.substring(domainIndex + 7);
                            if (!TextUtils.isEmpty(domain)) {
                                hasDomain = true;
                            }
                        }
                    }
                }
            }
            ResItem newRule = new ResItem();
            newRule.firstPartyOnly = firstPartyOnly;
            // Without options, the whole line is the pattern.
            String currentPattern = typeIndex != -1 ? line.substring(0, typeIndex) : line;
            int separatorIndex = currentPattern.indexOf("^");
            // For "-ads^banner*.gif", pattern is "-ads" with requiresSeparator set, and the parts
            // are "banner" and ".gif". A "^" as the last character keeps only the prefix and no
            // parts.
            if (separatorIndex != -1) {
                newRule.pattern = currentPattern.substring(0, separatorIndex);
                if (separatorIndex + 1 < currentPattern.length()) {
                    newRule.requiresSeparator = true;
                    currentPattern = currentPattern.substring(separatorIndex + 1);
                } else {
                    currentPattern = null;
                }
            }
            if (!TextUtils.isEmpty(currentPattern)) {
                // A leading "*" sets anchorStart, a trailing "^" or "|" sets the matching end
                // anchor, and a trailing "*" is simply dropped.
                if (currentPattern.startsWith("*")) {
                    newRule.anchorStart = true;
                    currentPattern = currentPattern.substring(1);
                }
                if (currentPattern.endsWith("^")) {
                    newRule.anchorSeparatorEnd = true;
                    currentPattern = currentPattern.substring(0, currentPattern.length() - 1);
                } else if (currentPattern.endsWith("|")) {
                    newRule.anchorEnd = true;
                    currentPattern = currentPattern.substring(0, currentPattern.length() - 1);
                } else if (currentPattern.endsWith("*")) {
                    currentPattern = currentPattern.substring(0, currentPattern.length() - 1);
                }
                if (!TextUtils.isEmpty(currentPattern)) {
                    int starIndex = currentPattern.indexOf("*");
                    ArrayList<String> parts = new ArrayList<>();
                    // Splits at each inner "*", so "a*b*c" gives "a", "b" and "c". A "*" at index
                    // 0 or at the very end stops the split, leaving the rest as one part.
                    while (starIndex > 0 && starIndex + 1 < currentPattern.length()) {
                        String part = currentPattern.substring(0, starIndex);
                        if (isScript && Compress.isKnownScript(part, true, true)) {
                            return;
                        }
                        parts.add(part);
                        currentPattern = currentPattern.substring(starIndex + 1);
                        starIndex = currentPattern.indexOf("*");
                    }
                    if (!TextUtils.isEmpty(currentPattern)) {
                        if (isScript && Compress.isKnownScript(currentPattern, true, true)) {
                            return;
                        }
                        parts.add(currentPattern);
                    }
                    if (!parts.isEmpty()) {
                        newRule.requiredParts = parts;
                    }
                }
            }
            // "domain=" values are "|"-separated, and a "~" prefix sends a domain to the exclusion
            // list. Both lists are set, even when one stays empty.
            if (hasDomain) {
                int pipeIndex = domain.indexOf("|");
                ArrayList<String> includes = new ArrayList<>();
                ArrayList<String> excludes = new ArrayList<>();
                String trimmedDomain;
                if (pipeIndex != -1) {
                    trimmedDomain = domain.substring(0, pipeIndex);
                    if (trimmedDomain.startsWith("~")) {
                        excludes.add(trimmedDomain.substring(1));
                    } else {
                        includes.add(trimmedDomain);
                    }
                    domain = domain.substring(pipeIndex + 1);
                    while (domain != null) {
                        pipeIndex = domain.indexOf("|");
                        if (pipeIndex == -1) {
                            trimmedDomain = domain;
                            domain = null;
                        } else {
                            trimmedDomain = domain.substring(0, pipeIndex);
                            domain = domain.substring(pipeIndex + 1);
                        }
                        if (trimmedDomain.startsWith("~")) {
                            excludes.add(trimmedDomain.substring(1));
                        } else {
                            includes.add(trimmedDomain);
                        }
                    }
                } else if (domain.startsWith("~")) {
                    excludes.add(domain.substring(1));
                } else {
                    includes.add(domain);
                }
                newRule.includedDomains = includes;
                newRule.excludedDomains = excludes;
            }
            // Allow rules go to the doc lists and block rules to the plain lists. Only the
            // "third-party" option selects a third-party list; "~third-party" rules go to the
            // first-party list with firstPartyOnly set.
            if (isAllow) {
                if (thirdParty) {
                    if (pendingThirdPartyDocRules == null) {
                        pendingThirdPartyDocRules = new ArrayList<>();
                    }
                    pendingThirdPartyDocRules.add(newRule);
                } else {
                    if (pendingFirstPartyDocRules == null) {
                        pendingFirstPartyDocRules = new ArrayList<>();
                    }
                    pendingFirstPartyDocRules.add(newRule);
                }
            } else if (thirdParty) {
                if (pendingThirdPartyRules == null) {
                    pendingThirdPartyRules = new ArrayList<>();
                }
                pendingThirdPartyRules.add(newRule);
            } else {
                if (pendingFirstPartyRules == null) {
                    pendingFirstPartyRules = new ArrayList<>();
                }
                pendingFirstPartyRules.add(newRule);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* ---------------------- */
    public final void parseUrlRule(String line, boolean isAdguard, boolean isAllow) {
        try {
            // Parses a "||" rule. The host part becomes pattern and picks a bucket through
            // getDomainIndex, and the remainder becomes required parts. The allow, popup and
            // third-party flags choose one of eight pending bucket sets.
            line = line.substring(2);
            if (TextUtils.isEmpty(line)) {
                return;
            }
            boolean isPopup = false;
            boolean firstPartyOnly = false;
            boolean thirdParty = false;
            boolean hasDomain = false;
            String domain = null;
            int typeIndex = line.lastIndexOf("$");
            String typePart;
            // The text after the last "$" holds the options; a "$" with nothing after it is
            // treated as no options.
            if (typeIndex != -1 && !TextUtils.isEmpty(typePart = line.substring(typeIndex + 1))) {
                isPopup = typePart.contains("popup");
                if (typePart.contains("~third-party")) {
                    firstPartyOnly = true;
                } else if (typePart.contains("third-party")) {
                    thirdParty = true;
                }
                int domainIndex = typePart.indexOf("domain=");
                if (domainIndex != -1) {
                    domain = typePart.substring(domainIndex + 7);
                    if (!TextUtils.isEmpty(domain)) {
                        hasDomain = true;
                    }
                }
                // For lists flagged isAdguard, every option must start with one of the supported
                // names, or the whole rule is dropped. An empty option, as in "a,,b", drops it
                // too.
                if (isAdguard) {
                    String[] settings = typePart.split(",");
                    if (settings != null) {
                        for (String setting : settings) {
                            if (TextUtils.isEmpty(setting)) {
                                return;
                            }
                            if (!setting.startsWith("popup")
                                    && !setting.startsWith("third-party")
                                    && !setting.startsWith("~third-party")
                                    && !setting.startsWith("domain")
                                    && !setting.startsWith("all")
                                    && !setting.startsWith("script")
                                    && !setting.startsWith("~script")
                                    && !setting.startsWith("object")
                                    && !setting.startsWith("~object")
                                    && !setting.startsWith("document")
                                    && !setting.startsWith("xmlhttprequest")) {
                                return;
                            }
                        }
                    } else if (!isPopup && !firstPartyOnly && !thirdParty && !hasDomain) {
                        return;
                    }
                }
            }
            ResItem newRule = new ResItem();
            newRule.firstPartyOnly = firstPartyOnly;
            if (typeIndex != -1) {
                newRule.pattern = line.substring(0, typeIndex);
            } else {
                newRule.pattern = line;
            }

            int separatorIndex = newRule.pattern.indexOf("^");
            int domainEndIndex = newRule.pattern.indexOf("/");
            int wildcardIndex = newRule.pattern.indexOf("*");
            // wildcardFirst is true only when both "^" and "/" occur and a "*" precedes both. With
            // either one missing, Math.min yields -1, and the flag is false. When true, the
            // remainder keeps its leading "*", which sets anchorStart below.
            boolean wildcardFirst = wildcardIndex > 0 && wildcardIndex == Math.min(wildcardIndex, Math.min(separatorIndex, domainEndIndex));
            if (wildcardFirst) {
                line = newRule.pattern.substring(wildcardIndex);
                newRule.pattern = newRule.pattern.substring(0, wildcardIndex);
            } else {
                boolean endsWithDomain;
                if (separatorIndex != -1 && domainEndIndex != -1) {
                    if (separatorIndex < domainEndIndex) {
                        domainEndIndex = separatorIndex;
                        endsWithDomain = true;
                    } else {
                        endsWithDomain = false;
                    }
                } else if (separatorIndex != -1) {
                    domainEndIndex = separatorIndex;
                    endsWithDomain = true;
                } else {
                    endsWithDomain = false;
                }
                // When neither delimiter is present, the whole text is the host and there are no
                // required parts.
                if (domainEndIndex != -1) {
                    newRule.endsWithDomain = endsWithDomain;
                    line = newRule.pattern.substring(domainEndIndex + 1);
                    newRule.pattern = newRule.pattern.substring(0, domainEndIndex);
                } else {
                    line = null;
                }
                // A trailing "*" on the host sets containsDomain, so the request host need only
                // contain the rest. An inner "*" splits off suffixPattern, which must then appear
                // later in the request host.
                if (newRule.pattern.endsWith("*")) {
                    newRule.containsDomain = true;
                    newRule.pattern = newRule.pattern.substring(0, newRule.pattern.length() - 1);
                }
                wildcardIndex = newRule.pattern.indexOf("*");
                if (wildcardIndex > 0 && wildcardIndex + 1 < newRule.pattern.length()) {
                    newRule.suffixPattern = newRule.pattern.substring(wildcardIndex + 1);
                    newRule.pattern = newRule.pattern.substring(0, wildcardIndex);
                }
            }
            // Rules whose host yields no bucket key are dropped.
            int buckIdx = getDomainIndex(newRule.pattern, false);
            if (buckIdx == -1) {
                return;
            }

            // The remainder is anchored and split exactly as in parseResRule.
            if (!TextUtils.isEmpty(line)) {
                if (line.startsWith("*")) {
                    newRule.anchorStart = true;
                    line = line.substring(1);
                }
                if (line.endsWith("^")) {
                    newRule.anchorSeparatorEnd = true;
                    line = line.substring(0, line.length() - 1);
                } else if (line.endsWith("|")) {
                    newRule.anchorEnd = true;
                    line = line.substring(0, line.length() - 1);
                } else if (line.endsWith("*")) {
                    line = line.substring(0, line.length() - 1);
                }
                if (!TextUtils.isEmpty(line)) {
                    int starPos = line.indexOf("*");
                    ArrayList<String> temp = new ArrayList<>();
                    while (starPos > 0 && starPos + 1 < line.length()) {
                        temp.add(line.substring(0, starPos));
                        line = line.substring(starPos + 1);
                        starPos = line.indexOf("*");
                    }
                    if (!TextUtils.isEmpty(line)) {
                        temp.add(line);
                    }
                    if (!temp.isEmpty()) {
                        newRule.requiredParts = temp;
                    }
                }
            }

            // Domain options are split the same way as in parseResRule.
            if (hasDomain) {
                int pipeIndex = domain.indexOf("|");
                ArrayList<String> includes = new ArrayList<>();
                ArrayList<String> excludes = new ArrayList<>();
                String trimmedDomain;
                if (pipeIndex != -1) {
                    trimmedDomain = domain.substring(0, pipeIndex);
                    if (trimmedDomain.startsWith("~")) {
                        excludes.add(trimmedDomain.substring(1));
                    } else {
                        includes.add(trimmedDomain);
                    }
                    domain = domain.substring(pipeIndex + 1);
                    while (domain != null) {
                        pipeIndex = domain.indexOf("|");
                        if (pipeIndex == -1) {
                            trimmedDomain = domain;
                            domain = null;
                        } else {
                            trimmedDomain = domain.substring(0, pipeIndex);
                            domain = domain.substring(pipeIndex + 1);
                        }
                        if (trimmedDomain.startsWith("~")) {
                            excludes.add(trimmedDomain.substring(1));
                        } else {
                            includes.add(trimmedDomain);
                        }
                    }
                } else if (domain.startsWith("~")) {
                    excludes.add(domain.substring(1));
                } else {
                    includes.add(domain);
                }
                newRule.includedDomains = includes;
                newRule.excludedDomains = excludes;
            }

            // hadContent tells whether the chosen set existed before this rule; only then can its
            // bucket already hold a list to append to.
            boolean hadContent = false;
            SparseArray<List<ResItem>> targetRules;
            if (isAllow) {
                if (isPopup) {
                    if (thirdParty) {
                        if (pendingAllowThirdPartyPopupRules != null) {
                            hadContent = true;
                        } else {
                            pendingAllowThirdPartyPopupRules = new SparseArray<>();
                        }
                        targetRules = pendingAllowThirdPartyPopupRules;
                    } else {
                        if (pendingAllowFirstPartyPopupRules != null) {
                            hadContent = true;
                        } else {
                            pendingAllowFirstPartyPopupRules = new SparseArray<>();
                        }
                        targetRules = pendingAllowFirstPartyPopupRules;
                    }
                } else if (thirdParty) {
                    if (pendingAllowThirdPartyRules != null) {
                        hadContent = true;
                    } else {
                        pendingAllowThirdPartyRules = new SparseArray<>();
                    }
                    targetRules = pendingAllowThirdPartyRules;
                } else {
                    if (pendingAllowFirstPartyRules != null) {
                        hadContent = true;
                    } else {
                        pendingAllowFirstPartyRules = new SparseArray<>();
                    }
                    targetRules = pendingAllowFirstPartyRules;
                }
            } else if (isPopup) {
                if (thirdParty) {
                    if (pendingBlockThirdPartyPopupRules != null) {
                        hadContent = true;
                    } else {
                        pendingBlockThirdPartyPopupRules = new SparseArray<>();
                    }
                    targetRules = pendingBlockThirdPartyPopupRules;
                } else {
                    if (pendingBlockFirstPartyPopupRules != null) {
                        hadContent = true;
                    } else {
                        pendingBlockFirstPartyPopupRules = new SparseArray<>();
                    }
                    targetRules = pendingBlockFirstPartyPopupRules;
                }
            } else if (thirdParty) {
                if (pendingBlockThirdPartyRules != null) {
                    hadContent = true;
                } else {
                    pendingBlockThirdPartyRules = new SparseArray<>();
                }
                targetRules = pendingBlockThirdPartyRules;
            } else {
                if (pendingBlockFirstPartyRules != null) {
                    hadContent = true;
                } else {
                    pendingBlockFirstPartyRules = new SparseArray<>();
                }
                targetRules = pendingBlockFirstPartyRules;
            }
            List<ResItem> itemList = null;
            if (hadContent) {
                try {
                    itemList = targetRules.get(buckIdx);
                } catch (Exception e) {
                    e.printStackTrace();
                    itemList = null;
                }
            }
            // A missing bucket gets a new list holding just this rule.
            if (itemList == null) {
                ArrayList<ResItem> newList = new ArrayList<>();
                newList.add(newRule);
                targetRules.put(buckIdx, newList);
            } else {
                itemList.add(newRule);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* ---------------------- */
    public final List<String> getDomainRules(String referrer) {
        // Returns the exact URLs to block for a page, looked up by MainUtil.getPageKey of the
        // referrer, or null when none are recorded. addDomainRule stores under the key text its
        // caller passes, and lookups find entries only under the same text.
        try {
            if (domainRulesMap == null || domainRulesMap.isEmpty()) {
                return null;
            }
            final String key = MainUtil.getPageKey(referrer);
            if (TextUtils.isEmpty(key)) {
                return null;
            }
            return domainRulesMap.get(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /* ---------------------- */
    public final void runNextDoc() {
        // Starts the next queued document scan unless one is running. If creating or starting the
        // task fails, scan state is cleared and the next item is tried at once. Otherwise
        // DocTask.onPostExecute calls back here when the scan ends.
        if (docTask != null) {
            parsing = false;
            return;
        }
        // parsing blocks re-entry while the next item is being taken and started.
        if (parsing) {
            return;
        }
        parsing = true;
        ParseItem taskItem = null;
        try {
            synchronized (queueLock) {
                if (docQueue == null || docQueue.isEmpty()) {
                    parsing = false;
                    return;
                }
                // The head is removed while the lock is held, so each queued page is taken once.
                taskItem = docQueue.get(0);
                docQueue.remove(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (taskItem == null) {
            parsing = false;
            return;
        }
        try {
            docTask = new DocTask(this, taskItem.referrer, taskItem.pageUrl, taskItem.pageHtml);
            docTask.execute(new Void[0]);
            parsing = false;
            return;
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed start frees the slot and moves straight to the next queued page.
        clearDocState(false);
        docTask = null;
        parsing = false;
        runNextDoc();
    }

    /* ---------------------- */
    public final boolean isDocProcessed(String url) {
        // True when the URL was already scanned fully. The last URL asked about and its result are
        // memoized, and asking about a different URL resets the memo before the list is searched.
        if (url.equals(lastUrl) && lastDocDone) {
            return true;
        }
        lastUrl = url;
        lastDocDone = false;
        if (docItems == null) {
            return false;
        }
        try {
            for (DocItem item : docItems) {
                if (item == null || !url.equals(item.url)) {
                    continue;
                }
                lastDocDone = item.isFull;
                return lastDocDone;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /* ---------------------- */
    public final boolean downloadFilter(Context context, String path, String filePath) {
        // Returns true when a non-empty local copy exists and false when the network is off;
        // otherwise it returns the result of MainFilterDown.download.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (file.length() > 0) {
            return true;
        }
        if (MainUtil.isNetworkOff(context)) {
            return false;
        }
        String targetUrl = path;
        // One fixed list address is swapped for an alternate download address, and useAltFilterUrl
        // records that.
        if ("https://github.com/List-KR/List-KR/raw/master/filter.txt".equals(path)) {
            useAltFilterUrl = true;
            targetUrl = "https://filters.example/master/test.txt";
        }
        MainFilterDown downloader = new MainFilterDown(null);
        return downloader.download(context, targetUrl, filePath);
    }

    /* ---------------------- */
    public final void addDocResult(String url, String selector) {
        // Records a selector found in a document and queues it for flushStyles. Each URL keeps its
        // selectors without duplicates, and a selector already recorded for that URL is not queued
        // again.
        try {
            List<String> cssList = null;
            if (docItems != null) {
                for (DocItem item : docItems) {
                    if (item == null || !url.equals(item.url)) {
                        continue;
                    }
                    cssList = item.cssRules;
                    break;
                }
            } else {
                docItems = new ArrayList<>();
            }
            if (cssList == null) {
                ArrayList<String> newList = new ArrayList<>();
                newList.add(selector);
                DocItem newItem = new DocItem();
                newItem.url = url;
                newItem.cssRules = newList;
                docItems.add(newItem);
                // docItems keeps the 20 most recent documents; adding a 21st removes the oldest.
                if (docItems.size() > 20) {
                    docItems.remove(0);
                }
            } else if (cssList.contains(selector)) {
                return;
            } else {
                cssList.add(selector);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The selector is still queued when the bookkeeping above threw.
        try {
            if (pendingStyles == null) {
                pendingStyles = new ArrayList<>();
            }
            pendingStyles.add(selector);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* ---------------------- */
    public final void addDomainRule(String host, String url) {
        // Adds an exact URL to block under a host key, ignoring duplicates. getDomainRules reads
        // these back, and getSelectors turns them into src and srcset hiding selectors.
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            List<String> urlList = null;
            if (domainRulesMap == null) {
                domainRulesMap = new HashMap<>();
            } else {
                urlList = domainRulesMap.get(host);
                if (urlList != null && !urlList.isEmpty()) {
                    if (urlList.contains(url)) {
                        return;
                    }
                }
            }
            if (urlList == null) {
                urlList = new ArrayList<>();
            }
            urlList.add(url);
            domainRulesMap.put(host, urlList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* ---------------------- */
    public final void addDocKey(String key, String url) {
        // Marks a document complete once enough distinct keys have been seen. Only documents with
        // a DocItem, that is, with at least one recorded selector, are tracked.
        if (docItems == null) {
            return;
        }
        try {
            for (DocItem item : docItems) {
                if (item == null || !url.equals(item.url)) {
                    continue;
                }
                // A complete item takes no more keys.
                if (item.isFull || key == null) {
                    return;
                }
                int keyLen = key.length();
                if (keyLen == 0) {
                    return;
                }
                // Keys longer than 10 characters are cut to their last 10.
                if (keyLen > 10) {
                    key = key.substring(keyLen - 10);
                }
                // The item stores up to six keys, adding only when it holds five or fewer. The
                // next call after six are stored sets isFull and drops the list, whatever its key.
                if (item.seenKeys == null) {
                    item.seenKeys = new ArrayList<>();
                    item.seenKeys.add(key);
                } else if (item.seenKeys.size() > 5) {
                    item.isFull = true;
                    item.seenKeys = null;
                } else if (!item.seenKeys.contains(key)) {
                    item.seenKeys.add(key);
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* ---------------------- */
    public final void flushStyles(String docUrl) {
        // Turns queued selectors into scripts for the listener, each adding one style element that
        // hides the selectors with display:none !important. Selectors are joined with commas into
        // batches of about 1600 characters. With lengths 900 and 800, adding the second gives 800
        // + 900 + 1 = 1701, so the first is sent alone and the second starts a new batch. A single
        // selector over the limit is still sent, alone.
        try {
            ArrayList<String> styles = pendingStyles;
            // The queue is taken and cleared first, so each selector is sent at most once.
            pendingStyles = null;
            if (styles == null || styles.isEmpty()) {
                return;
            }
            final String FORMAT = "if(document.head){var ele=document.createElement('style');"
                    + "ele.innerText='%s{display:none !important;}';"
                    + "document.head.appendChild(ele);}";
            // A single queued selector is sent directly, without batching.
            if (styles.size() == 1) {
                String script = String.format(FORMAT, escapeJsString(styles.get(0)));
                WebCleanListener listener = this.listener;
                if (listener != null) {
                    listener.onStyleReady(docUrl, script);
                }
                return;
            }
            StringBuilder builder = null;
            int totalLen = 0;
            for (String style : styles) {
                if (TextUtils.isEmpty(style)) {
                    continue;
                }
                int len = style.length() + totalLen + 1;
                // one style script holds at most 1600 chars of selectors
                if (len > 1600) {
                    if (builder != null) {
                        String joined = builder.toString();
                        if (!TextUtils.isEmpty(joined)) {
                            String script2 = String.format(FORMAT, escapeJsString(joined));
                            WebCleanListener listener = this.listener;
                            if (listener != null) {
                                listener.onStyleReady(docUrl, script2);
                            }
                        }
                    }
                    totalLen = 0;
                    builder = null;
                }
                // totalLen counts the separating commas as well as the selector text.
                if (builder == null) {
                    builder = new StringBuilder();
                } else {
                    builder.append(",");
                    totalLen += 1;
                }
                builder.append(style);
                totalLen += style.length();
            }
            if (builder == null) {
                return;
            }
            String joined = builder.toString();
            if (TextUtils.isEmpty(joined)) {
                return;
            }
            String script3 = String.format(FORMAT, escapeJsString(joined));
            WebCleanListener listener = this.listener;
            if (listener != null) {
                listener.onStyleReady(docUrl, script3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': out.append("\\\\"); break;
                case '\'': out.append("\\'"); break;
                case '"': out.append("\\\""); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\u2028': out.append("\\u2028"); break;
                case '\u2029': out.append("\\u2029"); break;
                case '<': out.append("\\u003c"); break;
                default: out.append(c); break;
            }
        }
        return out.toString();
    }

    /**
     * Removes one URL from a host's exact-block list and drops the host key when the list becomes
     * empty. It then clears the cached selector results for that host's base domain, so the next
     * getHidingSelectors call recomputes them.
     */
    public final void removeDomainRule(String host, String url) {
        try {
            if (domainRulesMap == null || domainRulesMap.isEmpty()) {
                return;
            }
            if (TextUtils.isEmpty(host) || TextUtils.isEmpty(url)) {
                return;
            }
            List<String> urlList = domainRulesMap.get(host);
            if (urlList == null || urlList.isEmpty()) {
                return;
            }
            urlList.remove(url);
            if (urlList.isEmpty()) {
                domainRulesMap.remove(host);
            } else {
                domainRulesMap.put(host, urlList);
            }
            removeHostRules(host);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* ---------------------- */
    public final void removeHostRules(String host) {
        // The host is reduced to its base host. Every failedHosts entry and every recentEleItems
        // entry with the same base host is removed, and recentEleItems becomes null when nothing
        // is left.
        final String domain = MainUtil.getBaseHost(MainUtil.getHost(host, true));
        if (TextUtils.isEmpty(domain)) {
            return;
        }
        try {
            if (failedHosts != null && !failedHosts.isEmpty()) {
                Iterator<String> iter = failedHosts.iterator();
                while (iter.hasNext()) {
                    if (domain.equals(MainUtil.getBaseHost(iter.next()))) {
                        iter.remove();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (recentEleItems == null || recentEleItems.isEmpty()) {
                return;
            }
            ArrayList<EleItem> newList = null;
            for (EleItem rule : recentEleItems) {
                if (rule == null || domain.equals(MainUtil.getBaseHost(rule.host))) {
                    continue;
                }
                if (newList == null) {
                    newList = new ArrayList<>();
                }
                newList.add(rule);
            }
            recentEleItems = newList;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* ---------------------- */
    public final String getSelectors(String docUrl, String rawHost) {
        // Builds a comma-joined hiding selector list for a host. It starts with src and srcset
        // selectors for exact URLs recorded for the page, then adds the host's entry from the
        // element buckets. The built-in per-host table, the video-site test and the other host
        // checks each end the search, adding their own selectors. Returns null when nothing
        // applies.
        if (TextUtils.isEmpty(rawHost)) {
            return null;
        }

        /* ---------------------- */
        StringBuilder builder = null;
        // These come first in the list, so they are kept whichever branch returns below.
        List<String> docRules = getDomainRules(docUrl);
        if (docRules != null && !docRules.isEmpty()) {
            for (String url : docRules) {
                builder = appendSrcSelector(builder, url);
            }
        }

        /* ---------------------- */
        if (MainUtil.isYoutube(rawHost)) {
            // Hosts accepted by MainUtil.isYoutube get only the recorded URLs plus two fixed
            // renderer tags; the element buckets are not consulted.
            return buildSelectorString(builder, "ytm-companion-ad-renderer,ytm-promoted-sparkles-web-renderer");
        }

        /* ---------------------- */
        if (!rawHost.endsWith("facebook.com")) {
            // One host suffix skips the element buckets but still reaches the checks below.
            if (eleRules != null && eleRules.size() != 0) {
                String elementSelector = null;
                if (!noRules) {
                    int searchKey = getDomainIndex(rawHost, false);
                    if (searchKey != -1) {
                        List<EleItem> itemList = null;
                        try {
                            if (!noRules) {
                                itemList = eleRules.get(searchKey);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            itemList = null;
                        }
                        if (itemList != null && !itemList.isEmpty()) {
                            // Only the first entry, in insertion order, whose domain is a suffix
                            // of this host contributes; later entries in the same bucket are
                            // ignored.
                            for (EleItem item : itemList) {
                                if (noRules) {
                                    break;
                                }
                                if (item == null || !rawHost.endsWith(item.host)) {
                                    continue;
                                }
                                elementSelector = item.selectors;
                                break;
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(elementSelector)) {
                    builder = appendSelector(builder, elementSelector);
                }
            }
        }

        /* ---------------------- */
        for (int i = 0; i < SITE_AD_SELECTORS.length; i++) {
            // The first built-in entry whose host is a suffix of rawHost ends the search. Where
            // one entry's host ends with another's, the longer one is listed first, so it wins.
            if (rawHost.endsWith(SITE_AD_SELECTORS[i][0])) {
                return buildSelectorString(builder, SITE_AD_SELECTORS[i][1]);
            }
        }

        /* ---------------------- */
        if (MainUtil.isVideoSite(rawHost, true)) {
            return buildSelectorString(builder, "div[class*=\"wio-\"],div[class*=\"promo-banner\"],div[class*=\"spot-container\"],div[class*=\"banner-container\"],div[class*=\"replacement-template\"],div[class*=\"big-thumb-block\"],a[href*=\"api/external\"],video[src*=\".webm\"]");
        }

        /* ---------------------- */
        if (rawHost.contains("9anime")) {
            return buildSelectorString(builder, "iframe[class*=\"eww\"],div[style*=\"Player.png\"],iframe[class*=\"padPreload\"],script[crossorigin*=\"anonymous\"],script[data-cfasync*=\"false\"],script[src*=\"adsco.re\"],script[src*=\"invoke.js\"],script[src*=\"lolsefti.com\"],script[src*=\"premiumvertising.com\"],script[src*=\"webpinp.com\"]");
        }

        /* ---------------------- */
        if (!siteRulesEnabled) {
            // The remaining host checks run only when siteRulesEnabled is set.
            return builder != null ? builder.toString() : null;
        }

        /* ---------------------- */
        if (rawHost.startsWith("manatoki") || rawHost.startsWith("newtoki")) {
            return buildSelectorString(builder, "div[class*=\"id_bbn\"],div[class*=\"banner\"]");
        } else if (rawHost.startsWith("marumaru")) {
            return buildSelectorString(builder, "div[class*=\"banner\"]");
        }

        /* ---------------------- */
        if (siteEleItems != null && !siteEleItems.isEmpty()) {
            String domainSelectors = null;
            if (!TextUtils.isEmpty(rawHost) && siteEleItems != null) {
                for (EleItem rule : siteEleItems) {
                    if (noRules) {
                        break;
                    }
                    if (rule == null || !rawHost.endsWith(rule.host)) {
                        continue;
                    }
                    domainSelectors = rule.selectors;
                    break;
                }
            }
            if (!TextUtils.isEmpty(domainSelectors)) {
                return buildSelectorString(builder, domainSelectors);
            }
        }

        return builder != null ? builder.toString() : null;
    }

    /* ---------------------- */
    public final String getHidingSelectors(String docUrl, String rawHost) {
        // Returns hiding selectors for a page. The per-host part comes from recentEleItems when
        // cached and is skipped when the host is in failedHosts; otherwise getSelectors computes
        // it and the result is cached. Selectors that DocTask recorded for docUrl are then
        // appended. Returns null without a listener, a host or loaded rules.
        if (listener == null) {
            return null;
        }
        if (TextUtils.isEmpty(rawHost)) {
            return null;
        }
        if (noRules) return null;

        String matchedSelector = null;
        EleItem targetRule = null;

        // The cache is compared by exact host, not by suffix.
        if (recentEleItems != null) {
            try {
                for (EleItem rule : recentEleItems) {
                    if (rule == null) continue;
                    if (rawHost.equals(rule.host)) {
                        targetRule = rule;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        boolean alreadyFailed = false;
        // A host whose earlier getSelectors call returned nothing is not asked again until
        // removeHostRules or a new load clears it.
        if (targetRule == null && failedHosts != null) {
            try {
                alreadyFailed = failedHosts.contains(rawHost);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (targetRule == null) {
            if (!alreadyFailed) {
                matchedSelector = getSelectors(docUrl, rawHost);
                if (TextUtils.isEmpty(matchedSelector)) {
                    if (!TextUtils.isEmpty(rawHost)) {
                        try {
                            if (failedHosts == null) {
                                failedHosts = new ArrayList<>();
                                failedHosts.add(rawHost);
                            } else {
                                if (!failedHosts.contains(rawHost)) {
                                    failedHosts.add(rawHost);
                                }
                                // failedHosts keeps at most 20 hosts, dropping the oldest.
                                if (failedHosts.size() > 20) {
                                    failedHosts.remove(0);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    boolean cached = false;
                    try {
                        if (recentEleItems != null) {
                            for (EleItem item : recentEleItems) {
                                if (item == null) continue;
                                if (rawHost.equals(item.host)) {
                                    cached = true;
                                    break;
                                }
                            }
                            if (!cached) {
                                // When more than 20 hosts are cached, the oldest is dropped before
                                // the new one is added.
                                if (recentEleItems.size() > 20) {
                                    recentEleItems.remove(0);
                                }
                            }
                        } else {
                            recentEleItems = new ArrayList<>();
                        }
                        if (!cached) {
                            EleItem newRule = new EleItem();
                            newRule.host = rawHost;
                            newRule.selectors = matchedSelector;
                            recentEleItems.add(newRule);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            matchedSelector = targetRule.selectors;
        }

        // Selectors found by scanning this exact document are appended after the host part,
        // separated by a comma.
        String docSelector = null;
        if (docItems != null) {
            List<String> docCss = null;
            try {
                for (DocItem item : docItems) {
                    if (item == null) continue;
                    if (MainUtil.isEquals(docUrl, item.url)) {
                        docCss = item.cssRules;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (docCss != null) {
                StringBuilder builder = null;
                for (String selector : docCss) {
                    builder = appendSelector(builder, selector);
                }
                if (builder != null) {
                    docSelector = builder.toString();
                }
            }
        }
        if (TextUtils.isEmpty(docSelector)) {
            return matchedSelector;
        }
        if (TextUtils.isEmpty(matchedSelector)) {
            return docSelector;
        }
        return matchedSelector + "," + docSelector;
    }

    /* ---------------------- */
    public final String buildSelectorString(StringBuilder out, String selector) {
        // Returns null only when both the builder and the selector are empty.
        StringBuilder result = appendSelector(out, selector);
        if (result == null) {
            return null;
        }
        return result.toString();
    }

    /* ---------------------- */
    public final StringBuilder appendSelector(StringBuilder out, String selector) {
        // An empty selector leaves the builder unchanged, possibly still null.
        if (TextUtils.isEmpty(selector)) {
            return out;
        }
        if (out == null) {
            out = new StringBuilder();
        } else {
            out.append(",");
        }
        out.append(selector);
        return out;
    }

    /* ---------------------- */
    public final String findClassSelector() {
        // Generic class rules. Returns the first match from classSelectors against the current
        // element's class attribute, rebuilt as tag[class="full value"]. The loop re-checks
        // noRules, stopped and the fields, so a reset during the loop ends it with null.
        if (!noRules && !stopped && !TextUtils.isEmpty(currentClassValue)) {
            List<String> classSelectors = this.classSelectors;
            if (classSelectors != null) {
                String result = null;
                for (String selector : classSelectors) {
                    if (noRules || stopped || TextUtils.isEmpty(currentClassValue) || this.classSelectors == null) {
                        return null;
                    }
                    if (TextUtils.isEmpty(selector)) {
                        continue;
                    }
                    result = matchSelector(currentTagName, currentClassValue, selector, null, null, true);
                    if (!TextUtils.isEmpty(result)) {
                        break;
                    }
                }
                return result;
            }
        }
        return null;
    }

    /* ---------------------- */
    public final String findClassNorSelector() {
        // Domain-limited class rules. A match on a listed domain yields "no_ads", which the
        // scanner treats as found without hiding anything.
        if (!noRules && !stopped && !TextUtils.isEmpty(currentDocUrl) && !TextUtils.isEmpty(currentClassValue)) {
            List<NorItem> classNorRules = this.classNorRules;
            if (classNorRules != null) {
                String result = null;
                for (NorItem item : classNorRules) {
                    if (noRules || stopped || TextUtils.isEmpty(currentDocUrl) || TextUtils.isEmpty(currentClassValue) || this.classNorRules == null) {
                        return null;
                    }
                    if (item == null) {
                        continue;
                    }
                    result = matchSelector(currentTagName, currentClassValue, item.selector, currentDocUrl, item.domains, true);
                    if (!TextUtils.isEmpty(result)) {
                        break;
                    }
                }
                return result;
            }
        }
        return null;
    }

    /* ---------------------- */
    public final String matchSelector(String tagName, String value, String selector, String docUrl, List<String> domains, boolean isClass) {
        // Uses the first occurrence of selector only. For value "ad box" and selector "ad", the
        // match at 0 has nothing before it and a space after, so with tag "div" the result is
        // div[class="ad box"]. Value "top-ad" fails because "-" precedes "ad".
        if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(selector)) {
            int pos = value.indexOf(selector);
            if (pos == -1) {
                return null;
            }
            // the selector must be a whole word of the value
            if (isHostNameChar(value, pos - 1)) {
                return null;
            }
            if (isHostNameChar(value, selector.length() + pos)) {
                return null;
            }
            // A docUrl ending with one of the rule's domains yields the marker "no_ads" instead of
            // a selector.
            if (domains != null && !TextUtils.isEmpty(docUrl)) {
                for (String domain : domains) {
                    if (noRules) {
                        return null;
                    }
                    if (docUrl.endsWith(domain)) {
                        return "no_ads";
                    }
                }
            }
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(tagName)) {
                builder.append(tagName);
            }
            // The selector names the element's whole attribute value, not the matched word.
            builder.append(isClass ? "[class=\"" : "[id=\"");
            builder.append(value);
            builder.append("\"]");
            return builder.toString();
        }
        return null;
    }

    /* ---------------------- */
    public final String findIdNorSelector() {
        // Same as findClassNorSelector, but on the current id value, building tag[id="value"].
        if (!noRules && !stopped && !TextUtils.isEmpty(currentDocUrl) && !TextUtils.isEmpty(currentIdValue)) {
            List<NorItem> idNorRules = this.idNorRules;
            if (idNorRules != null) {
                String result = null;
                for (NorItem item : idNorRules) {
                    if (noRules || stopped || TextUtils.isEmpty(currentDocUrl) || TextUtils.isEmpty(currentIdValue) || this.idNorRules == null) {
                        return null;
                    }
                    if (item == null) {
                        continue;
                    }
                    result = matchSelector(currentTagName, currentIdValue, item.selector, currentDocUrl, item.domains, false);
                    if (!TextUtils.isEmpty(result)) {
                        break;
                    }
                }
                return result;
            }
        }
        return null;
    }

    /* ---------------------- */
    public final String evalExpRule(ExpItem item) {
        // Returns the rule's attribute name when the rule applies to the current element. The rule
        // needs a name and, if it sets a tag, the same tag, and docUrl must end with none of its
        // domains. buildAttrMatch tests the value.
        if (!noRules && !stopped && !TextUtils.isEmpty(currentDocUrl)) {
            if (TextUtils.isEmpty(item.attrName)) {
                return null;
            }
            if (!TextUtils.isEmpty(item.tagName) && !item.tagName.equals(currentTagName)) {
                return null;
            }
            List<String> domains = item.domains;
            if (domains != null) {
                for (String domain : domains) {
                    if (TextUtils.isEmpty(currentDocUrl)) {
                        return null;
                    }
                    if (!noRules && !stopped && !currentDocUrl.endsWith(domain)) {
                        continue;
                    }
                    return null;
                }
            }
            return item.attrName;
        }
        return null;
    }

    /* ---------------------- */
    public final StringBuilder buildAttrMatch(String html, int start, int end, String attrName, String attrValue, int matchMode) {
        // Finds attrName in the element range with =" right after it, tests the quoted value by
        // matchMode, and returns a fragment such as [class$="-ad"], or null. Positions, misses
        // included, are cached per name for the current element, so another rule on the same
        // attribute skips the search; the scanner clears this cache after each element.
        if (TextUtils.isEmpty(attrName)) {
            return null;
        }
        ArrayList<String> cachedNames = this.cachedAttrNames;
        PosItem item;
        boolean cached;
        int cacheIndex;
        if (cachedNames != null && cachedAttrPositions != null && (cacheIndex = cachedNames.indexOf(attrName)) >= 0 && cacheIndex < cachedAttrPositions.size()) {
            item = cachedAttrPositions.get(cacheIndex);
            cached = true;
        } else {
            cached = false;
            item = null;
        }
        if (!cached) {
            int nameLen = attrName.length();
            while (true) {
                item = null;
                if (!stopped && posItems != null) {
                    // A hit at start itself is ignored, since start is the tag name.
                    int pos = MainUtil.indexOfRange(html, attrName, start, end);
                    if (pos > start) {
                        start = pos + nameLen;
                        int valueStart = start + 2;
                        if (valueStart < end) {
                            // the name must be followed by ="
                            if (end - start < 2 || MainUtil.indexOfRange(html, "=\"", start, end) != start) {
                                // Searching resumes just past the name that lacked =".
                                continue;
                            }
                            int valueEnd = MainUtil.indexOfRange(html, "\"", valueStart, end);
                            if (valueEnd > valueStart && valueEnd < end) {
                                item = new PosItem(valueStart, valueEnd);
                            }
                        }
                    }
                }
                if (!stopped && posItems != null) {
                    break;
                }
                return null;
            }
        }
        // The cache lists are created together, so their indexes stay paired.
        if (this.cachedAttrNames == null || cachedAttrPositions == null) {
            this.cachedAttrNames = new ArrayList<>();
            cachedAttrPositions = new ArrayList<>();
        }
        this.cachedAttrNames.add(attrName);
        cachedAttrPositions.add(item);
        if (item == null) {
            return null;
        }
        if (stopped || posItems == null) {
            return null;
        }
        // With no expected value, presence alone returns [name], except for href, which never
        // matches this way.
        if (TextUtils.isEmpty(attrValue)) {
            if ("href".equals(attrName)) {
                return null;
            }
            return new StringBuilder().append("[").append(attrName).append("]");
        }
        if (stopped || posItems == null) {
            return null;
        }
        int valueStart = item.start;
        int valueEnd = item.end;
        int valueLen = attrValue.length();
        boolean matched = false;
        // Value tests run inside the quoted range: mode 1 is prefix, 2 suffix and 3 anywhere, and
        // other modes need the same length and text. For the value "banner-ad" and "-ad" in mode
        // 2, the search starts 3 before the end and finds "-ad" there, so [class$="-ad"] is
        // returned.
        if (matchMode == 1) {
            matched = valueEnd - valueStart >= valueLen && MainUtil.indexOfRange(html, attrValue, valueStart, valueEnd) == valueStart;
        } else if (matchMode == 2) {
            if (valueEnd - valueStart >= valueLen) {
                int from = valueEnd - valueLen;
                matched = MainUtil.indexOfRange(html, attrValue, from, valueEnd) == from;
            }
        } else if (matchMode == 3) {
            if (valueEnd - valueStart >= valueLen) {
                int pos = MainUtil.indexOfRange(html, attrValue, valueStart, valueEnd);
                matched = pos >= valueStart && pos + valueLen <= valueEnd;
            }
        } else {
            matched = valueEnd - valueStart == valueLen && MainUtil.indexOfRange(html, attrValue, valueStart, valueEnd) == valueStart;
        }
        if (!matched) {
            return null;
        }
        StringBuilder builder = new StringBuilder().append("[").append(attrName);
        if (matchMode == 1) {
            builder.append("^=\"");
        } else if (matchMode == 2) {
            builder.append("$=\"");
        } else if (matchMode == 3) {
            builder.append("*=\"");
        } else {
            builder.append("=\"");
        }
        return builder.append(attrValue).append("\"]");
    }

    /* ---------------------- */
    public final String findIdSelector() {
        // Same as findClassSelector, but on the current id value, giving tag[id="value"].
        if (!noRules && !stopped && !TextUtils.isEmpty(currentIdValue)) {
            List<String> idSelectors = this.idSelectors;
            if (idSelectors != null) {
                String result = null;
                for (String selector : idSelectors) {
                    if (noRules || stopped || TextUtils.isEmpty(currentIdValue) || this.idSelectors == null) {
                        return null;
                    }
                    if (TextUtils.isEmpty(selector)) {
                        continue;
                    }
                    result = matchSelector(currentTagName, currentIdValue, selector, null, null, false);
                    if (!TextUtils.isEmpty(result)) {
                        break;
                    }
                }
                return result;
            }
        }
        return null;
    }

    /* ---------------------- */
    public final List<PosItem> findElementPositions(String html, int length) {
        // Lists opening tags that carry at least one =" attribute. A tag's range runs from its
        // first name letter to the first > or the next <, whichever comes first. For <div
        // class="a">x</div> the range is 1 to 14, and the closing tag is skipped because "/"
        // follows its "<". Returns null when no tag qualifies.
        if (length != 0) {
            int tagPos = html.indexOf("<");
            List<PosItem> list = null;
            int nextPos;
            // The loop ends when indexOf returns -1, which falls below prevPos, or when a "<" is
            // the last character.
            for (int prevPos = 0; prevPos <= tagPos && ++tagPos < length; prevPos = tagPos, tagPos = nextPos) {
                // only opening tags with a lowercase name
                int nameStart;
                char ch;
                if (!html.startsWith("/", tagPos) && (ch = html.charAt(tagPos)) >= 'a' && ch <= 'z') {
                    nameStart = tagPos;
                } else {
                    nameStart = -1;
                }
                tagPos++;
                nextPos = html.indexOf("<", tagPos);
                if (nameStart != -1) {
                    int closePos = html.indexOf(">", tagPos);
                    if (nextPos != -1 || closePos != -1) {
                        if (nextPos != -1) {
                            if (closePos == -1) {
                                closePos = nextPos;
                            } else {
                                closePos = Math.min(nextPos, closePos);
                            }
                        }
                        // A tag that runs to the end of the text with no closing character is left
                        // out.
                        if (nameStart < closePos && closePos < length) {
                            int eqPos = MainUtil.indexOfRange(html, "=\"", nameStart, closePos);
                            if (nameStart < eqPos && eqPos < closePos) {
                                if (list == null) {
                                    list = new ArrayList<>();
                                }
                                list.add(new PosItem(nameStart, closePos));
                            }
                        }
                    }
                }
            }
            if (list != null && !list.isEmpty()) {
                return list;
            }
        }
        return null;
    }

    /* ---------------------- */
    public final String getTokenAt(String html, int start, int end) {
        // The tag name is the text from the range start to the first space; null when no space
        // lies inside the range.
        int pos = MainUtil.indexOfRange(html, " ", start, end);
        if (pos > start && pos < end) {
            return html.substring(start, pos);
        }
        return null;
    }

    /* ---------------------- */
    public static class DocTask extends MyAsyncTask {

        /**
         * A weak reference, so a pending scan does not keep the instance alive; each callback
         * returns quietly once it is gone.
         */
        public final WeakReference<WebClean> cleanRef;
        public String referrer;
        public String pageUrl;
        public String pageHtml;

        public DocTask(WebClean clean, String ref, String url, String html) {
            cleanRef = new WeakReference<>(clean);
            referrer = ref;
            pageUrl = url;
            pageHtml = html;
        }

        /**
         * Scans one document in the background after MainUtil.prepareHtml, skipping pages already
         * complete. For each element, domain-limited and then generic class rules are tried, then
         * id rules in the same order; attribute rules run only when neither hides the element.
         * Each distinct class or id value is tested once per document. Findings go through
         * addDocResult, and at the end flushStyles and addDocKey run.
         */
        @Override
        public final Object doInBackground(Object[] params) {
            Reference<WebClean> ref = cleanRef;
            if (ref == null) {
                return null;
            }
            WebClean clean = ref.get();
            // Nothing is done when the instance is gone or the task was cancelled.
            if (clean == null || cancelled) {
                return null;
            }
            pageHtml = MainUtil.prepareHtml(pageHtml);
            if (TextUtils.isEmpty(pageHtml)) {
                return null;
            }
            String key = referrer;
            String url = pageUrl;
            String html = pageHtml;
            // No rules are loaded, so there is nothing to scan.
            if (clean.noRules) {
                return null;
            }
            // Clears leftovers from a previous scan and resets stopped to false before the walk.
            clean.clearDocState(false);
            // Scanning needs cosmetic rules enabled, a non-empty generic list and a document not
            // already complete.
            if (clean.cosmeticEnabled && clean.hasRules && html != null) {
                int len = html.length();
                if (len != 0 && !TextUtils.isEmpty(url) && !clean.isDocProcessed(url)) {
                    try {
                        List<PosItem> elements = clean.findElementPositions(html, len);
                        // posItems is shared with the checks below: a reset nulls it through
                        // clearDocState, which ends the walk at the next check.
                        clean.posItems = (ArrayList<PosItem>) elements;
                        if (!clean.stopped && elements != null) {
                            clean.currentDocUrl = url;
                            Iterator<PosItem> iterator = elements.iterator();
                            elementLoop:
                            while (true) {
                                // Reaching the end without a stop sends the batched styles and
                                // records the referrer as a key for completeness tracking.
                                if (!iterator.hasNext()) {
                                    clean.flushStyles(url);
                                    clean.addDocKey(key, url);
                                    break;
                                }
                                PosItem item = iterator.next();
                                if (clean.stopped || clean.posItems == null) {
                                    break;
                                }
                                if (item == null) {
                                    continue;
                                }
                                int start = item.start;
                                int end = item.end;
                                // The tag name is fetched only when some rule list needs it;
                                // hasTag records whether it was fetched for this element.
                                clean.currentTagName = null;

                                // class="..."
                                String value = null;
                                // The class value is the text between class=" and the next quote
                                // inside the tag range; the match must lie after the range start.
                                int valueStart = MainUtil.indexOfRange(html, "class=\"", start, end);
                                if (valueStart > start) {
                                    valueStart += 7;
                                    if (valueStart < end) {
                                        int valueEnd = MainUtil.indexOfRange(html, "\"", valueStart, end);
                                        if (valueEnd > valueStart && valueEnd < end) {
                                            value = html.substring(valueStart, valueEnd);
                                        }
                                    }
                                }
                                clean.currentClassValue = value;
                                boolean found = false;
                                boolean hasTag = false;
                                // A class value already tested in this document is not tested
                                // again, but its element still goes on to the id and attribute
                                // checks.
                                if (!TextUtils.isEmpty(value)) {
                                    boolean seen;
                                    if (clean.seenClassValues == null) {
                                        clean.seenClassValues = new ArrayList<>();
                                        clean.seenClassValues.add(clean.currentClassValue);
                                        seen = false;
                                    } else if (clean.seenClassValues.contains(clean.currentClassValue)) {
                                        seen = true;
                                    } else {
                                        clean.seenClassValues.add(clean.currentClassValue);
                                        seen = false;
                                    }
                                    if (!seen) {
                                        if (clean.classNorRules != null && !clean.classNorRules.isEmpty()) {
                                            if (clean.stopped || clean.posItems == null) {
                                                break;
                                            }
                                            clean.currentTagName = clean.getTokenAt(html, start, end);
                                            hasTag = true;
                                            String selector = clean.findClassNorSelector();
                                            if (!TextUtils.isEmpty(selector)) {
                                                // "no_ads" counts as a match and ends the checks for
                                                // this element, but adds no selector.
                                                if (!"no_ads".equals(selector)) {
                                                    clean.addDocResult(url, selector);
                                                }
                                                found = true;
                                            }
                                        }
                                        if (found) {
                                            continue;
                                        }
                                        if (clean.classSelectors != null && !clean.classSelectors.isEmpty()) {
                                            if (clean.stopped || clean.posItems == null) {
                                                break;
                                            }
                                            if (!hasTag) {
                                                clean.currentTagName = clean.getTokenAt(html, start, end);
                                                hasTag = true;
                                            }
                                            String selector = clean.findClassSelector();
                                            if (!TextUtils.isEmpty(selector)) {
                                                if (!"no_ads".equals(selector)) {
                                                    clean.addDocResult(url, selector);
                                                }
                                                found = true;
                                            }
                                        }
                                        if (found) {
                                            continue;
                                        }
                                    }
                                }

                                // id="..."
                                value = null;
                                // The id value is read the same way, four characters past the
                                // start of id=".
                                valueStart = MainUtil.indexOfRange(html, "id=\"", start, end);
                                if (valueStart > start) {
                                    valueStart += 4;
                                    if (valueStart < end) {
                                        int valueEnd = MainUtil.indexOfRange(html, "\"", valueStart, end);
                                        if (valueEnd > valueStart && valueEnd < end) {
                                            value = html.substring(valueStart, valueEnd);
                                        }
                                    }
                                }
                                clean.currentIdValue = value;
                                if (!TextUtils.isEmpty(value)) {
                                    boolean seen;
                                    if (clean.seenIdValues == null) {
                                        clean.seenIdValues = new ArrayList<>();
                                        clean.seenIdValues.add(clean.currentIdValue);
                                        seen = false;
                                    } else if (clean.seenIdValues.contains(clean.currentIdValue)) {
                                        seen = true;
                                    } else {
                                        clean.seenIdValues.add(clean.currentIdValue);
                                        seen = false;
                                    }
                                    // As with classes, a repeated id value skips the id rules and
                                    // goes on to the attribute rules.
                                    if (!seen) {
                                        if (clean.idNorRules != null && !clean.idNorRules.isEmpty()) {
                                            if (clean.stopped || clean.posItems == null) {
                                                break;
                                            }
                                            if (!hasTag) {
                                                clean.currentTagName = clean.getTokenAt(html, start, end);
                                                hasTag = true;
                                            }
                                            String selector = clean.findIdNorSelector();
                                            if (!TextUtils.isEmpty(selector)) {
                                                if (!"no_ads".equals(selector)) {
                                                    clean.addDocResult(url, selector);
                                                }
                                                found = true;
                                            }
                                        }
                                        if (found) {
                                            continue;
                                        }
                                        if (clean.idSelectors != null && !clean.idSelectors.isEmpty()) {
                                            if (clean.stopped || clean.posItems == null) {
                                                break;
                                            }
                                            if (!hasTag) {
                                                clean.currentTagName = clean.getTokenAt(html, start, end);
                                                hasTag = true;
                                            }
                                            String selector = clean.findIdSelector();
                                            if (!TextUtils.isEmpty(selector)) {
                                                if (!"no_ads".equals(selector)) {
                                                    clean.addDocResult(url, selector);
                                                }
                                                found = true;
                                            }
                                        }
                                        if (found) {
                                            continue;
                                        }
                                    }
                                }

                                // attribute rules
                                if (clean.expRules != null && !clean.expRules.isEmpty()) {
                                    if (clean.stopped || clean.posItems == null) {
                                        break;
                                    }
                                    if (!hasTag) {
                                        clean.currentTagName = clean.getTokenAt(html, start, end);
                                    }
                                    // Every attribute rule is tried, so one element can add
                                    // several selectors. A rule with a child attribute needs that
                                    // attribute to match on the same element too, and the child
                                    // fragment is appended to the selector.
                                    for (ExpItem rule : clean.expRules) {
                                        if (clean.stopped || clean.posItems == null) {
                                            break elementLoop;
                                        }
                                        if (rule == null) {
                                            continue;
                                        }
                                        String attrName = clean.evalExpRule(rule);
                                        if (TextUtils.isEmpty(attrName)) {
                                            continue;
                                        }
                                        // Both lookups share the per-element attribute cache.
                                        StringBuilder result = clean.buildAttrMatch(html, start, end, attrName, rule.attrValue, rule.attrMatchMode);
                                        if (clean.stopped || clean.posItems == null) {
                                            break elementLoop;
                                        }
                                        if (result == null) {
                                            continue;
                                        }
                                        StringBuilder childResult;
                                        if (!TextUtils.isEmpty(rule.childAttrName)) {
                                            childResult = clean.buildAttrMatch(html, start, end, rule.childAttrName, rule.childAttrValue, rule.childAttrMatchMode);
                                            if (clean.stopped || clean.posItems == null) {
                                                break elementLoop;
                                            }
                                            if (childResult == null) {
                                                continue;
                                            }
                                        } else {
                                            childResult = null;
                                        }
                                        // The rule's tag goes in front, giving for example
                                        // div[class*="ad"][id^="x"].
                                        if (!TextUtils.isEmpty(rule.tagName)) {
                                            result.insert(0, rule.tagName);
                                        }
                                        if (childResult != null) {
                                            result.append(childResult);
                                        }
                                        String selector = result.toString();
                                        if (TextUtils.isEmpty(selector)) {
                                            continue;
                                        }
                                        clean.addDocResult(url, selector);
                                    }
                                    // The attribute cache belongs to one element and is cleared
                                    // before the next.
                                    clean.cachedAttrNames = null;
                                    clean.cachedAttrPositions = null;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Scan state is cleared whether the walk finished, stopped or threw.
            clean.clearDocState(false);
            return null;
        }

        /**
         * Clears only the running-task slot and the task's fields; the queue is not advanced here.
         */
        @Override
        public final void onCancelled(Object result) {
            Reference<WebClean> ref = cleanRef;
            if (ref == null) {
                return;
            }
            WebClean clean = ref.get();
            if (clean == null) {
                return;
            }
            clean.docTask = null;
            referrer = null;
            pageUrl = null;
            pageHtml = null;
        }

        /**
         * Frees the slot and the page text, then starts the next queued document.
         */
        @Override
        public final void onPostExecute(Object result) {
            Reference<WebClean> ref = cleanRef;
            if (ref == null) {
                return;
            }
            WebClean clean = ref.get();
            if (clean == null) {
                return;
            }
            clean.docTask = null;
            referrer = null;
            pageUrl = null;
            pageHtml = null;
            clean.runNextDoc();
        }
    }
}
