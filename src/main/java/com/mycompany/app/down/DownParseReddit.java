/*
 * Parses a stored record into disposition and query parameters, and wraps a single URL as a
 * one-element download list; no probing or playlist parsing happens here.
 */
package com.mycompany.app.down;

import android.text.TextUtils;

import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainUtil;

import java.util.ArrayList;
import java.util.List;

public class DownParseReddit
{
    /**
     * Expects exactly two <,>-separated fields, dispositionParam then queryParam, where the
     * literal "isNull" means no query; fullUrl is left unset on the returned item. String.split
     * drops a trailing empty second field, so such a record returns null.
     */
    public static MainDownSvc.M3u8Item getM3u8Item(String item)
    {
        item = MainUtil.decodeText(item);
        if (TextUtils.isEmpty(item))
        {
            return null;
        }
        String[] itemArr = item.split("<,>");
        if (itemArr == null || itemArr.length != 2)
        {
            return null;
        }
        if (itemArr[0] == null)
        {
            return null;
        }
        if ("isNull".equals(itemArr[1]))
        {
            itemArr[1] = null;
        }
        MainDownSvc.M3u8Item downItem = new MainDownSvc.M3u8Item();
        downItem.dispositionParam = itemArr[0];
        downItem.queryParam = itemArr[1];
        return downItem;
    }

    /**
     * The URL itself is the only entry; empty input gives null rather than an empty list.
     */
    public static List<String> getList(String fullUrl)
    {
        if (TextUtils.isEmpty(fullUrl))
        {
            return null;
        }
        List<String> retList = new ArrayList<>();
        retList.add(fullUrl);
        return retList;
    }
}
