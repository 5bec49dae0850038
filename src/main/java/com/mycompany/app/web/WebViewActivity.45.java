package com.mycompany.app.web;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.viewpager.widget.PagerAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetCookie;
import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.GlideApp;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MySnackbar;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;

public class WebViewActivity extends MainActivity
{
    public static final int BASE_VALUE = MainApp.BASE_VALUE;
    public DialogEditText editTextDialog;
    public boolean backPlayEnabled;
    public boolean isMenuOpen;
    public MyDialogBottom bottomDialog4;
    public MyDialogBottom bottomDialog5;
    public WebNestFrame nestFrame;
    public WebNestView nestView;
    public String inputUrl;
    public boolean barHideState;
    public WebHmgDialog hmgDialog;
    public DialogVideoList videoListDialog;
    public boolean isEditing;
    public int floatAlpha2;
    public DialogSeekWebText seekTextDialog;
    public WebNestFrame nestFrame2;
    public int tabMode;
    public PictureInPictureParams.Builder pipBuilder;
    public boolean isWebVideo;
    public DialogSetCookie cookieDialog;
    public boolean isNoReload;
    public boolean isBlankPage;
    public ItemTouchHelper itemTouchHelper;
    public String lastTitle2;
    public boolean isPlaying;
    public TextToSpeech tts;
    public boolean isSpeaking;
    public boolean isReading;
    public AppBarLayout appBar;
    public boolean isLoadingUrl;
    public String dataUrl;
    public String currentUrl3;
    public String lastPageUrl;
    public String pageHost;
    public int webTheme;
    public MyBehaviorTop behaviorTop;
    public MySnackbar snackbar;
    public boolean isShareUrl;
    public WebVideoFrame videoFrame;
    public int themeColor;
    public boolean activeFlag;
    public Handler handler2;
    public int barHeight2;
    public String lastShareUrl;
    public Context appContext;
    public MyIconView iconView;
    public boolean isMenuCatch;
    public int barMode;
    public PopupMenu optionMenu;
    public int viewMode;
    public boolean isMultiTab;
    public String currentBase;
    public String lastTitle;
    public String lastUrl2;
    public MyIconView closeIcon;

    /**
     * Orders null items last, then non-manifest items before manifest ones, then ascending height.
     * For example, (manifest 720), (page 480) and (manifest 360) sort to page 480, manifest 360,
     * manifest 720.
     */
    public static class SortFace implements Comparator<FaceItem>
    {
        @Override
        public int compare(FaceItem o1, FaceItem o2)
        {
            if (o1 == null && o2 == null)
                return 0;
            if (o1 == null)
                return 1;
            if (o2 == null)
                return -1;
            if (!o1.fromManifest && o2.fromManifest)
                return -1;
            if (o1.fromManifest && !o2.fromManifest)
                return 1;
            if (o1.height < o2.height)
                return -1;
            if (o1.height > o2.height)
                return 1;
            return 0;
        }
    }

    public static class FaceItem
    {
        public String src;
        public String label;
        public int height;
        public boolean fromManifest;

        public FaceItem(String source, String labelName, int value, boolean isManifest)
        {
            src = source;
            label = labelName;
            height = value;
            fromManifest = isManifest;
        }
    }

    public class WebAppInterface
    {
        /**
         * <PropertyMap>
         * <PropertyElement PropertyID="videoID" PropertyType="String"/>
         * <PropertyElement PropertyID="src" PropertyType="String"/>
         * <PropertyElement PropertyID="width" PropertyType="int"/>
         * <PropertyElement PropertyID="dashManifest" PropertyType="String"/>
         * </PropertyMap>
         * */
        @JavascriptInterface
        public void onSnsDet(final String pageJson, int type)
        {
            if (type == 2)
            {
                // the page html: look for a stream url in its <source> tags, hls first, then dash
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        String videoUrl = null;
                        // Breaking out of this labelled block also skips the whole-page fallback
                        // below, so a typed source match always wins over the first "http" found
                        // anywhere in the page.
                        search:
                        if (!TextUtils.isEmpty(pageJson))
                        {
                            // Turns encoded attribute quotes into real quotes so the closing quote
                            // of a URL can be found with indexOf.
                            String html = pageJson.replace("&quot;", "\"");
                            if (TextUtils.isEmpty(html))
                                html = pageJson;
                            String[] sources = html.split("<source");
                            if (sources != null && sources.length != 0)
                            {
                                // The HLS type is tried against every source before the DASH type,
                                // so an HLS stream is preferred even when a DASH source comes
                                // earlier.
                                for (String mimeType : new String[]{"application/vnd.apple.mpegURL", "application/dash+xml"})
                                {
                                    for (String source : sources)
                                    {
                                        if (TextUtils.isEmpty(source) || !source.contains(mimeType))
                                            continue;
                                        int start = source.indexOf("http");
                                        if (start == -1)
                                            continue;
                                        // The search starts after the four characters of "http"
                                        // and stops at the closing quote of the attribute.
                                        int end = source.indexOf("\"", start + 4);
                                        if (end == -1)
                                            continue;
                                        String url = source.substring(start, end);
                                        if (!TextUtils.isEmpty(url))
                                        {
                                            // Removing "amp;" turns encoded "&amp;" separators
                                            // back into plain "&".
                                            videoUrl = url.replace("amp;", "");
                                            break search;
                                        }
                                    }
                                }
                            }
                            int start = html.indexOf("http");
                            if (start != -1)
                            {
                                int end = html.indexOf("\"", start + 4);
                                if (end != -1)
                                {
                                    String url = html.substring(start, end);
                                    if (!TextUtils.isEmpty(url))
                                        videoUrl = url.replace("amp;", "");
                                }
                            }
                        }
                        String gifUrl = null;
                        if (!TextUtils.isEmpty(videoUrl))
                        {
                            // A URL on the thumbs host is cut from its last "http" through ".gif"
                            // and URL-decoded. If decoding throws, the undecoded URL is kept.
                            int hostIndex = videoUrl.lastIndexOf("thumbs.gfycat.com");
                            if (hostIndex != -1)
                            {
                                int httpIndex = videoUrl.lastIndexOf("http", hostIndex);
                                if (httpIndex != -1)
                                {
                                    int gifEnd = videoUrl.lastIndexOf(".gif");
                                    if (gifEnd > httpIndex)
                                    {
                                        // Adds the length of ".gif" so the extension stays in the
                                        // cut URL.
                                        gifEnd += 4;
                                        if (gifEnd < videoUrl.length())
                                            gifUrl = videoUrl.substring(httpIndex, gifEnd);
                                        else
                                            gifUrl = videoUrl.substring(httpIndex);
                                        try
                                        {
                                            gifUrl = URLDecoder.decode(gifUrl, "UTF-8");
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                        if (handler2 == null)
                            return;
                        final String finalVideoUrl = videoUrl;
                        final String finalGifUrl = gifUrl;
                        handler2.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Checks run in a fixed order: no URL shows a toast, a GIF is
                                // downloaded as an image, a URL on the listed video host only
                                // shows a guide, and anything else is downloaded as video.
                                if (TextUtils.isEmpty(finalVideoUrl))
                                {
                                    MainUtil.showToast(appContext, R.string.no_down_video);
                                    return;
                                }
                                if (!TextUtils.isEmpty(finalGifUrl))
                                {
                                    startDownload(finalGifUrl, null, "image/*", 0L, 4, null, true);
                                    return;
                                }
                                if (finalVideoUrl.contains("youtube.com"))
                                {
                                    MainUtil.showToast(appContext, R.string.video_down_guide_4);
                                    return;
                                }
                                startDownload(finalVideoUrl, null, "video/*", 0L, 5, null, true);
                            }
                        });
                    }
                }.start();
                return;
            }
            if (type == 3)
            {
                if (!URLUtil.isNetworkUrl(pageJson))
                    return;
                // A repeat report of the same URL is ignored, so one page does not start several
                // checks.
                if (pageJson.equals(lastUrl2))
                    return;
                lastUrl2 = pageJson;
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        checkVideoUrl(pageJson, null, null);
                    }
                }.start();
                return;
            }
            if (type == 1)
            {
                if (handler2 == null)
                    return;
                handler2.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (!TextUtils.isEmpty(pageJson))
                        {
                            // For example, "a/b/clip.mp4" downloads the base video URL followed by
                            // "clip.mp4". A path with no slash only shows the toast.
                            int findStart = pageJson.lastIndexOf("/");
                            if (findStart != -1)
                            {
                                String path = MainUtil.getBaseVideoUrl();
                                String fileName = pageJson.substring(findStart + 1);
                                isEditing = true;
                                startDownload(path + fileName, null, "video/*", 0L, 5, null, true);
                                return;
                            }
                        }
                        MainUtil.showToast(appContext, R.string.no_down_video);
                    }
                });
                return;
            }
            if (TextUtils.isEmpty(pageJson))
            {
                if (handler2 == null)
                    return;
                handler2.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        MainUtil.showToast(appContext, R.string.no_down_video);
                    }
                });
                return;
            }
            new Thread()
            {
                @Override
                public void run()
                {
                    if (nestView == null || TextUtils.isEmpty(pageJson))
                        return;
                    String contentId = null;
                    String videoSrc = null;
                    int videoWidth = 0;
                    String dashManifest = null;
                    try
                    {
                        JsonObject jsonObject = JsonParser.parseString(pageJson).getAsJsonObject();
                        JsonElement t1 = jsonObject.get("videoID");
                        if (t1 != null)
                            contentId = t1.getAsString();
                        JsonElement t2 = jsonObject.get("src");
                        if (t2 != null)
                            videoSrc = t2.getAsString();
                        JsonElement t3 = jsonObject.get("width");
                        if (t3 != null)
                            videoWidth = t3.getAsInt();
                        JsonElement t4 = jsonObject.get("dashManifest");
                        if (t4 != null)
                            dashManifest = t4.getAsString();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    ArrayList<FaceItem> faceList = null;
                    // Each pass pairs the first quality label with the first BaseURL left in the
                    // manifest, then cuts the manifest at that BaseURL's closing tag, so entries
                    // are read in document order. Any malformed entry ends the scan but keeps the
                    // items already collected.
                    while (!TextUtils.isEmpty(dashManifest))
                    {
                        int labelStart = dashManifest.indexOf("FBQualityLabel=\"");
                        if (labelStart == -1)
                            break;
                        // Skips the 16 characters of FBQualityLabel=" so labelStart points at the
                        // label text itself.
                        labelStart += 16;
                        int labelEnd = dashManifest.indexOf("\"", labelStart);
                        if (labelEnd == -1 || labelEnd <= labelStart)
                            break;
                        int start = dashManifest.indexOf("<BaseURL>");
                        if (start == -1)
                            break;
                        // Skips the 9 characters of "<BaseURL>".
                        start += 9;
                        int end = dashManifest.indexOf("</BaseURL>", start);
                        if (end == -1 || end <= start)
                            break;
                        String label = dashManifest.substring(labelStart, labelEnd);
                        if (label == null || label.length() < 2)
                            break;
                        // the label ends with "p", as in "720p"
                        int value = MainUtil.parseInt(label.substring(0, label.length() - 1));
                        String source = dashManifest.substring(start, end);
                        if (TextUtils.isEmpty(source))
                            break;
                        source = source.replaceAll("amp;", "");
                        if (TextUtils.isEmpty(source))
                            break;
                        // The page's own src goes in first, labelled by width, and only when a
                        // width was reported. A manifest entry whose height equals that width is
                        // not added again, so no quality shows twice.
                        if (faceList == null)
                        {
                            faceList = new ArrayList<>();
                            if (videoWidth != 0)
                                faceList.add(new FaceItem(videoSrc, videoWidth + "p", videoWidth, false));
                        }
                        if (value != videoWidth)
                            faceList.add(new FaceItem(source, label, value, true));
                        dashManifest = dashManifest.substring(end);
                    }
                    if (faceList != null)
                        MainUtil.sortList(faceList, new SortFace());
                    // When a content id exists but no manifest entry was parsed, one fallback
                    // entry is built: src labelled by width, src labelled SRC when no width came,
                    // or the content id itself labelled SD.
                    if (!TextUtils.isEmpty(contentId))
                    {
                        if (faceList == null)
                        {
                            faceList = new ArrayList<>();
                            if (!TextUtils.isEmpty(videoSrc))
                            {
                                if (videoWidth != 0)
                                    faceList.add(new FaceItem(videoSrc, videoWidth + "p", videoWidth, false));
                                else
                                    faceList.add(new FaceItem(videoSrc, "SRC", 0, false));
                            }
                            else
                                faceList.add(new FaceItem(contentId, "SD", 0, false));
                        }
                        // The HD entry is inserted at index 0 after sorting, so it always heads
                        // the menu whatever its height.
                        faceList.add(0, new FaceItem(contentId, "HD", 0, false));
                    }
                    if (handler2 == null)
                        return;
                    ArrayList<FaceItem> finalFaceList = faceList;
                    final String finalVideoSrc = videoSrc;
                    handler2.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // With no quality list, the raw src is downloaded directly, and a
                            // toast is shown only when there is no src either.
                            if (finalFaceList == null || finalFaceList.isEmpty())
                            {
                                if (TextUtils.isEmpty(finalVideoSrc))
                                {
                                    MainUtil.showToast(appContext, R.string.no_down_video);
                                    return;
                                }
                                isEditing = true;
                                startDownload(finalVideoSrc, null, "video/*", 0L, 5, null, true);
                                return;
                            }
                            if (nestView == null)
                                return;
                            if (optionMenu != null)
                                optionMenu.dismiss();
                            optionMenu = new PopupMenu(appContext, nestView);
                            for (int i = 0; i < finalFaceList.size(); i++)
                            {
                                // Menu item ids are list indices, so the click handler below can
                                // map an item straight back to its FaceItem.
                                optionMenu.getMenu().add(0, i, 0, finalFaceList.get(i).label);
                            }
                            optionMenu.setOnMenuItemClickListener(item ->
                            {
                                FaceItem faceItem = finalFaceList.get(item.getItemId());
                                isEditing = true;
                                startDownload(faceItem.src, null, "video/*", 0L, 5, null, true);
                                return true;
                            });
                            optionMenu.setOnDismissListener(menu -> optionMenu = null);
                            optionMenu.show();
                        }
                    });
                }
            }.start();
        }

        @JavascriptInterface
        public void onTextDet(final String pageText)
        {
            if (!PrefTts.autoRead)
                return;
            // These conditions are checked again inside the thread because the state can change
            // before it runs. Reading never starts while speaking, background play, a video frame
            // or picture-in-picture is active.
            if (isSpeaking || backPlayEnabled || videoFrame != null || pipBuilder != null)
                return;
            if (TextUtils.isEmpty(pageText))
                return;
            lastPageUrl = pageText;
            new Thread()
            {
                @Override
                public void run()
                {
                    // 텍스트 읽기
                    String text = lastPageUrl;
                    lastPageUrl = null;
                    if (!PrefTts.autoRead || isSpeaking || backPlayEnabled || videoFrame != null || pipBuilder != null
                            || TextUtils.isEmpty(text))
                        return;
                    // isSpeaking is set before the engine is prepared so a second call that
                    // arrives meanwhile returns early. Every failure path clears it again.
                    isSpeaking = true;
                    initTts();
                    if (tts == null)
                    {
                        isSpeaking = false;
                        return;
                    }
                    isReading = true;
                    try
                    {
                        // Text longer than the engine's input limit is cut to that limit, because
                        // speak rejects longer input.
                        int maxLength = TextToSpeech.getMaxSpeechInputLength();
                        if (text.length() > maxLength)
                            text = text.substring(0, maxLength);
                        if (tts.isSpeaking())
                            tts.stop();
                        prepareSpeak();
                        if (tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "0") == TextToSpeech.SUCCESS)
                        {
                            showTtsView(true, true);
                        }
                        else
                        {
                            isSpeaking = false;
                            isReading = false;
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        isSpeaking = false;
                        isReading = false;
                    }
                }
            }.start();
        }

        @JavascriptInterface
        public void onThemeDet(String tabKey, String color)
        {
            // -1 means the tab key could not be parsed.
            int tabIndex = MainUtil.parseIndex(tabKey);
            if (tabIndex == -1)
                return;
            if (nestFrame == null || nestView == null)
                return;
            boolean isCurrent = false;
            WebTabAdapter.WebTabItem tabItem = getTabItem2(tabIndex);
            if (tabItem != null && tabItem.webFrame != null && tabItem.webFrame.equals(nestFrame))
                isCurrent = true;
            // A report from a background tab only recolours that tab's own view and leaves the
            // shared bar alone.
            if (!isCurrent)
            {
                if (tabItem != null && tabItem.webFrame != null)
                {
                    WebNestView nestView = tabItem.webFrame.getWebView();
                    if (nestView != null)
                    {
                        int undoColor = MainUtil.parseColor(color);
                        nestView.setThemeColor(undoColor, MainUtil.getSubColor(undoColor));
                    }
                }
                return;
            }
            int newColor = MainUtil.parseColor(color);
            if (newColor == barHeight2)
                return;
            webTheme = newColor;
            themeColor = MainUtil.getSubColor(newColor);
            nestView.setThemeColor(webTheme, themeColor);
            if (handler2 == null)
                return;
            // The app bar is a view, so its colour is set on the UI thread.
            handler2.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (nestView == null)
                        return;
                    if (appBar != null)
                        appBar.setBackgroundColor(webTheme);
                }
            });
        }

        @JavascriptInterface
        public void onVideoAddListener(final String videoApiJson, final boolean isPaused, final boolean noVideoReload)
        {
            if (handler2 == null)
                return;
            handler2.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // When a video frame is open it handles the event alone, and none of the state
                    // below changes.
                    if (videoFrame != null)
                    {
                        videoFrame.onVideoAdded(videoApiJson, isPaused);
                        return;
                    }
                    // JavaScript sends the string "undefined" when there is no title, and that is
                    // stored as null.
                    if ("undefined".equals(videoApiJson))
                        lastTitle2 = null;
                    else
                        lastTitle2 = videoApiJson;
                    isPlaying = isPaused;
                    if (pipBuilder != null)
                    {
                        updatePipActions(false);
                    }
                    else if (isWebVideo)
                    {
                        isNoReload = noVideoReload;
                        // Background play is kept when the page asks for no reload, or when the
                        // host ends with one of the listed domains. Otherwise the web-video state
                        // is reset and background playback is paused.
                        if (isNoReload)
                        {
                            MainUtil.updateBgPlay(appContext, nestView, isPaused, isNoReload);
                            return;
                        }
                        else if (!TextUtils.isEmpty(pageHost) && (pageHost.endsWith("soundcloud.com")
                                || pageHost.endsWith("promodj.com") || pageHost.endsWith("radiorecord.ru")))
                        {
                            MainUtil.updateBgPlay(appContext, nestView, isPlaying, noVideoReload);
                            return;
                        }
                        isWebVideo = false;
                        isNoReload = false;
                        lastTitle2 = null;
                        if (backPlayEnabled && nestView != null)
                        {
                            nestView.setBackPlay(false);
                            nestView.onPause();
                            nestView.pauseTimers();
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void onVideoLoaded(final String videoListJson)
        {
            // Video lists reported while currentBase differs from currentUrl3 are ignored.
            if (!MainUtil.isEquals(currentBase, currentUrl3))
                return;
            // JavaScript sends the string "null" for an empty list.
            if (TextUtils.isEmpty(videoListJson) || videoListJson.equals("null"))
                return;
            new Thread()
            {
                @Override
                public void run()
                {
                    WebViewActivity.loadVideoList(WebViewActivity.this, videoListJson, false);
                }
            }.start();
        }

        @JavascriptInterface
        public void onVideoPaused(final String videoTitle, final boolean isPaused)
        {
            if (handler2 == null)
                return;
            handler2.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (videoFrame != null)
                    {
                        videoFrame.onVideoPaused(isPaused);
                        return;
                    }
                    if ("undefined".equals(videoTitle))
                        lastTitle2 = null;
                    else
                        lastTitle2 = videoTitle;
                    isPlaying = isPaused;
                    if (pipBuilder != null)
                    {
                        updatePipActions(false);
                    }
                    else if (isWebVideo)
                    {
                        MainUtil.updateBgPlay(appContext, nestView, isPaused, true);
                    }
                }
            });
        }
    }

    public class ViewPagerAdapter extends PagerAdapter
    {
        public int height;

        public ViewPagerAdapter(int height)
        {
            this.height = height;
        }

        @Override
        public final void a(Object object) {}

        @Override
        public final int getCount()
        {
            // Positions 3 and above all use the fourth image.
            return 4;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
            int imageId = position == 0 ? R.drawable.splash_intro_1
                    : position == 1 ? R.drawable.splash_intro_2
                    : position == 2 ? R.drawable.splash_intro_3
                    : R.drawable.splash_intro_4;
            // Each image gets the fixed height passed to the constructor, with side margins, and
            // is centred vertically.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            params.rightMargin = params.leftMargin = MainApp.MARGIN_SIZE;
            params.gravity = Gravity.CENTER_VERTICAL;
            ImageView view = new ImageView(appContext);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ViewGroup frame = new FrameLayout(appContext);
            frame.addView(view, params);
            container.addView(frame, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            GlideApp.with(WebViewActivity.this).load(imageId).into(view);
            // The frame itself is the page key, which is why isViewFromObject compares it directly
            // with the view.
            return frame;
        }

        @Override
        public final boolean isViewFromObject(View view, Object object)
        {
            return view.equals(object);
        }
    }
}
