/*
 * Guesses the full list of numbered segment URLs from one .ts URL by probing the server. getTsList
 * picks a run of digits in the file name and passes it to getNumberedList. getNumberedList finds
 * the lowest existing number in 0 to 9, then narrows down the highest one with findBound at
 * shrinking steps. checkSegmentExists makes one isUrlAvailable request per probe. isCancelled is
 * consulted throughout; it reads downItem when present and otherwise callback, so at least one of
 * them must be non-null.
 */
package com.mycompany.app.down;

import android.text.TextUtils;

import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DownParseTsfile
{
    public static List<String> getTsList(String item, String dispositionParam,
                                         MainDownSvc.DownItem downItem, MainUtil.LoopCancelListener callback)
    {
        List<String> retList = null;
        if (downItem == null && callback == null)
        {
            return null;
        }
        item = MainUtil.decodeText(item);
        if (TextUtils.isEmpty(item))
        {
            return null;
        }
        // lastIndexOf finds the last ".ts", so any text after it, such as a query, ends up in
        // postUrl.
        int lastPos = item.lastIndexOf(".ts");
        if (lastPos <= 0 || lastPos >= item.length())
        {
            return null;
        }
        int pos = lastPos - 1;
        // startPos marks where the file name begins, so digits in directory names are never used.
        int startPos = item.lastIndexOf("/", pos);
        if (startPos <= 0)
        {
            return null;
        }
        boolean isCode;
        int codePos = item.lastIndexOf("-v1-a1", lastPos - 1);
        if (codePos > startPos && codePos < lastPos)
        {
            isCode = true;
        }
        else
        {
            isCode = false;
            String itemHost = MainUtil.getUrlHost(item, false);
            if (!TextUtils.isEmpty(itemHost))
            {
                isCode = itemHost.endsWith("cdn.qooqlevideo.com");
            }
        }
        int nonStartPos = -1;
        int nonLastPos = -1;
        if (!isCode)
        {
            // Last run of digits before ".ts"
            for (; pos != startPos; pos--)
            {
                char ch = item.charAt(pos);
                if (ch >= '0' && ch <= '9')
                {
                    if (nonLastPos == -1)
                    {
                        nonLastPos = pos + 1;
                    }
                    nonStartPos = pos;
                }
                else if (nonLastPos != -1)
                {
                    break;
                }
            }
            if (nonStartPos == -1 || nonLastPos == -1)
            {
                return null;
            }
            // A result of one entry, or null, falls through to the first-run attempt.
            retList = getNumberedList(item, dispositionParam, nonStartPos, nonLastPos, downItem, callback);
            if (retList != null && retList.size() > 1)
            {
                return retList;
            }
        }
        // First run of digits after the last "/"
        int firstStartPos = -1;
        int firstLastPos = -1;
        for (int i = startPos + 1; i != lastPos; i++)
        {
            char ch = item.charAt(i);
            if (ch >= '0' && ch <= '9')
            {
                if (firstStartPos == -1)
                {
                    firstStartPos = i;
                }
                firstLastPos = i + 1;
            }
            else if (firstStartPos != -1)
            {
                break;
            }
        }
        // The first run is tried only when it differs from the last run at both ends; with a
        // single digit run the two coincide and nothing more is probed. When the last run was
        // skipped, both of its positions are -1, so any first run qualifies.
        if (firstStartPos != -1 && firstLastPos != -1 && nonStartPos != firstStartPos && nonLastPos != firstLastPos)
        {
            retList = getNumberedList(item, dispositionParam, firstStartPos, firstLastPos, downItem, callback);
        }
        return retList;
    }

    /**
     * Starting from a number assumed to exist, steps up by startInterval while the next number
     * exists and returns the last confirmed number. For example, start 800 with step 100 and 1300
     * missing returns 1200. It stops before reaching 100000, returning the last step below it, and
     * returns -1 when cancelled.
     */
    public static int findBound(int startNumber, int startInterval, String preUrl,
                                String format, String postUrl, String dispositionParam,
                                MainDownSvc.DownItem downItem, MainUtil.LoopCancelListener callback)
    {
        int loopNumber = 0;
        int maxLimit = 100000;
        for (; ; )
        {
            loopNumber = startNumber;
            startNumber += startInterval;
            if (startNumber >= maxLimit)
            {
                break;
            }
            if (isCancelled(downItem, callback))
            {
                // After a cancel, each later findBound call also returns -1 because it checks
                // isCancelled before probing. getNumberedList's final loop then runs zero times.
                loopNumber = -1;
                break;
            }
            if (!checkSegmentExists(startNumber, preUrl, format, postUrl, dispositionParam))
            {
                break;
            }
        }
        startNumber = loopNumber;
        return startNumber;
    }

    /**
     * Splits item around the digit run into preUrl, number and postUrl, and rebuilds candidates
     * with the same zero padding: "007" gives "%03d", while "7" and "0" give "%d". It returns the
     * URLs from the first number found through the highest number found, inclusive.
     */
    public static List<String> getNumberedList(String item, String dispositionParam, int nonStartPos,
                                               int nonLastPos, MainDownSvc.DownItem downItem, MainUtil.LoopCancelListener callback)
    {
        if (downItem == null && callback == null)
        {
            return null;
        }
        if (TextUtils.isEmpty(item))
        {
            return null;
        }
        String preUrl = item.substring(0, nonStartPos);
        if (TextUtils.isEmpty(preUrl))
        {
            return null;
        }
        String postUrl = item.substring(nonLastPos);
        if (TextUtils.isEmpty(postUrl))
        {
            return null;
        }
        String number = item.substring(nonStartPos, nonLastPos);
        int lastPosNumber = MainUtil.parseInt(number);
        // Not a number
        if (lastPosNumber == -1)
        {
            return null;
        }
        int numberLen = number.length();
        // Keep zero padding
        String format = "%d";
        if (numberLen > 1 && number.charAt(0) == '0')
        {
            format = "%0" + numberLen + "d";
        }
        int pos = -1;
        final int phase1MaxLimit = 10;
        // First, Retrieve ts numbers 0 to 9.
        if (!isCancelled(downItem, callback))
        {
            for (int i = 0; i < phase1MaxLimit; ++i)
            {
                if (checkSegmentExists(i, preUrl, format, postUrl, dispositionParam))
                {
                    pos = i;
                    break;
                }
            }
        }
        // There are no tses with numbers 0 to 9
        if (pos == -1)
        {
            return null;
        }
        int phase2Last = -1;
        // Phase 2: probe 800, then lower hundreds, to find a starting point.
        if (!isCancelled(downItem, callback))
        {
            // Probing 800 first lets long sequences climb in 100-steps. If 800 is missing, 700
            // down to 0 are tried, and the highest hundred that exists is kept.
            int phase2MaxLimit = 800;
            if (checkSegmentExists(phase2MaxLimit, preUrl, format, postUrl, dispositionParam))
            {
                phase2Last = findBound(phase2MaxLimit, 100, preUrl,
                        format, postUrl, dispositionParam, downItem, callback);
            }
            else
            {
                for (; ; )
                {
                    phase2MaxLimit -= 100;
                    if (phase2MaxLimit <= -1)
                    {
                        break;
                    }
                    if (isCancelled(downItem, callback))
                    {
                        break;
                    }
                    if (checkSegmentExists(phase2MaxLimit, preUrl, format, postUrl, dispositionParam))
                    {
                        phase2Last = phase2MaxLimit;
                        break;
                    }
                }
            }
        }
        // findBound returns 99900 when the 100-step climb hits its 100000 cap, so a sequence that
        // long is rejected.
        if (phase2Last >= 99900)
        {
            return null;
        }
        // Start from the hundred found in phase 2, else from the first number found.
        int startNumber = (phase2Last == -1) ? pos : phase2Last;
        int startInterval = 50;
        // Third phase: Searching with 50 number intervals.
        startNumber = findBound(startNumber, startInterval, preUrl, format,
                postUrl, dispositionParam, downItem, callback);
        startInterval = 20;
        startNumber = findBound(startNumber, startInterval, preUrl, format,
                postUrl, dispositionParam, downItem, callback);
        startInterval = 10;
        startNumber = findBound(startNumber, startInterval, preUrl, format,
                postUrl, dispositionParam, downItem, callback);
        startInterval = 5;
        startNumber = findBound(startNumber, startInterval, preUrl, format,
                postUrl, dispositionParam, downItem, callback);
        startInterval = 2;
        startNumber = findBound(startNumber, startInterval, preUrl, format,
                postUrl, dispositionParam, downItem, callback);
        // Last phase: find last interval loop.
        startInterval = 1;
        startNumber = findBound(startNumber, startInterval, preUrl, format,
                postUrl, dispositionParam, downItem, callback);
        List<String> retList = new ArrayList<>();
        // Adds one URL per number from pos to startNumber; a cancel during this loop discards the
        // whole list.
        for (int i = pos; i <= startNumber; ++i)
        {
            if (isCancelled(downItem, callback))
            {
                return null;
            }
            retList.add(formatSegmentUrl(i, preUrl, format, postUrl));
        }
        return retList;
    }

    public static String formatSegmentUrl(int number, String preUrl, String format, String postUrl)
    {
        // Locale.US keeps the digits ASCII whatever the device locale is.
        return preUrl + String.format(Locale.US, format, number) + postUrl;
    }

    public static boolean isCancelled(MainDownSvc.DownItem downItem, MainUtil.LoopCancelListener callback)
    {
        // When downItem is given, its state alone decides (state 6 counts as cancelled) and
        // callback is ignored.
        if (downItem != null)
        {
            if (downItem.state == 6)
            {
                return true;
            }
        }
        else if (callback != null && callback.isCancelled())
        {
            return true;
        }
        return false;
    }

    public static boolean checkSegmentExists(int number, String preUrl, String format, String postUrl, String dispositionParam)
    {
        // Each call makes one network availability request for a URL built with the shared format.
        String tsFullUrl = formatSegmentUrl(number, preUrl, format, postUrl);
        return MainUtil.isUrlAvailable(tsFullUrl, dispositionParam);
    }
}
