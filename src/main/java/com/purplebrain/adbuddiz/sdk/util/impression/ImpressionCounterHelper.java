package com.purplebrain.adbuddiz.sdk.util.impression;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.purplebrain.adbuddiz.sdk.model.ad.Ad;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All impression history lives in the "ABZ-impr" preferences file. Per-ad keys are the prefix plus
 * the ad id, holding a JSON array of epoch-millisecond timestamps; "MRAID" and "RI" each hold a
 * single global array.
 */
public final class ImpressionCounterHelper
{
    @SuppressLint("NewApi")
    public static final class CleanParams
    {

        Context context;
        int perAdLimit;
        int perGlobalLimit;

        public CleanParams(Context context1, int i, int j)
        {
            context = context1;
            perAdLimit = i;
            perGlobalLimit = j;
        }
    }


    /**
     * The flag selects between two separate per-ad key spaces, so the same ad id keeps separate
     * counts under "I-" and "A-".
     */
    private static String adPrefix(boolean flag)
    {
        if(flag)
        {
            return "I-";
        } else
        {
            return "A-";
        }
    }

    /**
     * Removes only keys written by this helper. Other entries in the same preferences file are
     * left in place.
     */
    public static void clearImpressions(Context context)
    {
        android.content.SharedPreferences sharedpreferences = context.getSharedPreferences("ABZ-impr", 0);
        android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
        Map map = sharedpreferences.getAll();
        java.util.Map.Entry entry;
        for(Iterator iterator = map.entrySet().iterator(); iterator.hasNext();)
        {
            entry = (java.util.Map.Entry)iterator.next();
            if(!((String)entry.getKey()).startsWith("A-") && !((String)entry.getKey()).startsWith("I-") && !((String)entry.getKey()).equals("MRAID") && !((String)entry.getKey()).equals("RI"))
            {
                continue;
            }
            editor.remove((String)entry.getKey());
        }

        editor.commit();
    }

    public static JSONArray getGlobalImpressions(Context context, boolean flag)
    {
        return readImpressions(context.getSharedPreferences("ABZ-impr", 0), globalKey(flag));
    }

    public static JSONArray getImpressions(Context context, Ad ad, boolean flag)
    {
        return readImpressions(context.getSharedPreferences("ABZ-impr", 0), (new StringBuilder(String.valueOf(adPrefix(flag)))).append(ad.getId()).toString());
    }

    /**
     * Returns one JSON object that maps each ad id to its timestamp array for the chosen prefix.
     * If the ad's network counts on request, a pending impression stamped now is added to the
     * returned copy only; nothing is written back.
     */
    public static JSONObject getCountersJson(Context context, boolean flag, Ad ad)
            throws JSONException
    {
        JSONObject jsonobject = new JSONObject();
        Map map = loadCounters(context.getSharedPreferences("ABZ-impr", 0), adPrefix(flag));
        if(ad != null && ad.getNetwork().countOnRequest)
        {
            String s = latestImpressionKey(map);
            // The pending impression is skipped when this same ad already holds the newest
            // timestamp within the last 10 s, so a quick repeat request is not counted twice.
            if(s == null || !s.equals(ad.getId()))
            {
                JSONArray jsonarray = (JSONArray)map.get(ad.getId());
                if(jsonarray == null)
                {
                    jsonarray = new JSONArray();
                    map.put(ad.getId(), jsonarray);
                }
                jsonarray.put(System.currentTimeMillis());
            }
        }
        java.util.Map.Entry entry;
        // The put runs as the loop's update step, after each entry is fetched.
        for(Iterator iterator = map.entrySet().iterator(); iterator.hasNext(); jsonobject.put((String)entry.getKey(), entry.getValue()))
        {
            entry = (java.util.Map.Entry)iterator.next();
        }

        return jsonobject;
    }

    private static String globalKey(boolean flag)
    {
        if(flag)
        {
            return "RI";
        } else
        {
            return "MRAID";
        }
    }

    /**
     * Returns the key holding the single newest timestamp across all arrays, but only if that
     * timestamp is at most 10 000 ms old; otherwise it returns null. An empty map also gives null,
     * because the newest value stays 0.
     */
    private static String latestImpressionKey(Map map)
            throws JSONException
    {
        String s = null;
        long l = 0L;
        java.util.Map.Entry entry;
        for(Iterator iterator = map.entrySet().iterator(); iterator.hasNext();)
        {
            entry = (java.util.Map.Entry)iterator.next();
            JSONArray jsonarray = (JSONArray)entry.getValue();
            int i = 0;
            while(i < jsonarray.length()) 
            {
                // The comparison is strict, so on equal timestamps the first key seen wins, and
                // the order depends on the HashMap.
                if(jsonarray.getLong(i) > l)
                {
                    s = (String)entry.getKey();
                    l =  jsonarray.getLong(i);
                }
                i++;
            }
        }

        if(System.currentTimeMillis() - l <= 10000L)
        {
            return s;
        } else
        {
            return null;
        }
    }

    /**
     * Strips the prefix from matching keys, so "A-42" becomes "42". Values that are not valid JSON
     * arrays are skipped silently.
     */
    static Map loadCounters(SharedPreferences sharedpreferences, String s)
    {
        HashMap hashMap = new HashMap();
        for(Iterator iterator = sharedpreferences.getAll().entrySet().iterator(); iterator.hasNext();)
        {
            java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
            try
            {
                if(((String)entry.getKey()).startsWith(s))
                {
                    hashMap.put(((String)entry.getKey()).substring(s.length()), new JSONArray(entry.getValue().toString()));
                }
            }
            catch(JSONException jsonexception) { }
        }
        return hashMap;
    }

    /**
     * Enforces a total cap across all ads under one prefix by dropping the oldest first
     * timestamps. For example, with counts 3 and 4 and a cap of 5, two removals happen. Each array
     * is assumed to be in ascending order, which holds for arrays built by recordImpression.
     */
    static void trimOldestImpressions(Context context, String s, int i)
    {
        SharedPreferences sharedpreferences = context.getSharedPreferences("ABZ-impr", 0);
        Map map = loadCounters(sharedpreferences, s);
        int j = 0;
        for(Iterator iterator1 = map.entrySet().iterator(); iterator1.hasNext();)
        {
            java.util.Map.Entry entry2 = (java.util.Map.Entry)iterator1.next();
            j += ((JSONArray)entry2.getValue()).length();
        }

        if(j > i)
        {
            int k = j - i;
            // Each pass drops exactly one timestamp. A pass that finds nothing, or hits a JSON
            // error, still counts toward k, so the loop always ends.
            while(k > 0) 
            {
                long l = 0x7fffffffffffffffL;
                java.util.Map.Entry entry = null;
                try
                {
                    for(Iterator iterator = map.entrySet().iterator(); iterator.hasNext();)
                    {
                        java.util.Map.Entry entry1;
                        entry1 = (java.util.Map.Entry)iterator.next();
                        if(((JSONArray)entry1.getValue()).length() > 0 && ((JSONArray)entry1.getValue()).getLong(0) < l)
                        {
                            entry = entry1;
                            l = ((JSONArray)entry1.getValue()).getLong(0);
                        }
                    }
                    if(entry != null)
                    {
                        String s1 = (String)entry.getKey();
                        int i1 = ((JSONArray)entry.getValue()).length();
                        // When the last remaining entry goes, the key is deleted rather than
                        // stored as an empty array, so no empty keys are left behind.
                        if(i1 == 1)
                        {
                            android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
                            editor.remove((new StringBuilder(String.valueOf(s))).append(s1).toString());
                            editor.commit();
                            map.remove(s1);
                        } else
                        {
                            JSONArray jsonarray = new JSONArray();
                            for(int j1 = 1; j1 < ((JSONArray)entry.getValue()).length(); j1++)
                            {
                                jsonarray.put(((JSONArray)entry.getValue()).getLong(j1));
                            }

                            saveImpressions(sharedpreferences, (new StringBuilder(String.valueOf(s))).append(s1).toString(), jsonarray);
                            map.put(s1, jsonarray);
                        }
                    }
                }
                catch(JSONException jsonexception) { }
                k--;
            }
       }
    }

    /**
     * Keeps only the newest i entries of one array. For example, 7 entries with i=5 keeps indexes
     * 2 to 6. Any non-numeric entry causes the whole array to be reset to empty.
     */
    static void trimToLatest(Context context, String s, int i)
    {
        SharedPreferences sharedpreferences = context.getSharedPreferences("ABZ-impr", 0);
        try
        {
            JSONArray jsonarray = readImpressions(sharedpreferences, s);
            if(jsonarray.length() > i)
            {
                JSONArray jsonarray1 = new JSONArray();
                for(int j = jsonarray.length() - i; j < jsonarray.length(); j++)
                {
                    jsonarray1.put(jsonarray.getLong(j));
                }

                saveImpressions(sharedpreferences, s, jsonarray1);
            }
        }
        catch(JSONException jsonexception)
        {
            saveImpressions(sharedpreferences, s, new JSONArray());
        }
    }

    public static void recordImpression(Context context, Ad ad)
    {
        // Only this SDK's own networks are counted per ad; every other network goes to the single
        // global key.
        if(ad.getNetwork() == com.purplebrain.adbuddiz.sdk.model.ad.AdNetwork.ADBUDDIZ || ad.getNetwork() == com.purplebrain.adbuddiz.sdk.model.ad.AdNetwork.ADBUDDIZ_VIDEO)
        {
            String s = adPrefix(ad.ri);
            Date date1 = new Date();
            SharedPreferences sharedpreferences = context.getSharedPreferences("ABZ-impr", 0);
            String s2 = (new StringBuilder(String.valueOf(adPrefix(ad.ri)))).append(ad.getId()).toString();
            JSONArray jsonarray1 = readImpressions(sharedpreferences, s2);
            jsonarray1.put(date1.getTime());
            saveImpressions(sharedpreferences, (new StringBuilder(String.valueOf(s))).append(ad.getId()).toString(), jsonarray1);
        } else
        {
            String s1 = globalKey(ad.ri);
            Date date = new Date();
            SharedPreferences sharedpreferences1 = context.getSharedPreferences("ABZ-impr", 0);
            JSONArray jsonarray = readImpressions(sharedpreferences1, s1);
            jsonarray.put(date.getTime());
            saveImpressions(sharedpreferences1, s1, jsonarray);
        }
    }

    /**
     * A missing key or corrupt JSON both come back as an empty array, so callers never see null.
     */
    private static JSONArray readImpressions(SharedPreferences sharedpreferences, String s)
    {
        String s1 = sharedpreferences.getString(s, "[]");
        JSONArray jsonarray;
        try
        {
            jsonarray = new JSONArray(s1);
            return jsonarray;
        }
        catch(JSONException jsonexception)
        {
            jsonarray = new JSONArray();
        }
        return jsonarray;
    }

    /**
     * commit() writes synchronously, so this blocks the calling thread until the write is done.
     */
    private static void saveImpressions(SharedPreferences sharedpreferences, String s, JSONArray jsonarray)
    {
        android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(s, jsonarray.toString());
        editor.commit();
    }
}
