/*
 * Keeps impression timestamps, as JSON arrays of millisecond longs, in the private preferences
 * file "ABZ-impr". Ads from the two ADBUDDIZ networks get one array per ad id, under an "A-" or
 * "I-" key chosen by the ad's ri flag. Every other ad appends to one shared array, "MRAID" or
 * "RI". The readers parse a key back into a JSONArray, and getCountersJson gathers every per-ad
 * array of one prefix. The trim methods, run by CleanTask through CleanParams, cap these stores,
 * and each write is saved with commit.
 */
package com.purplebrain.adbuddiz.sdk.util.impression;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.purplebrain.adbuddiz.sdk.model.ad.Ad;
import com.purplebrain.adbuddiz.sdk.model.ad.AdNetwork;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ImpressionCounterHelper
{
    /**
     * Carries the context and two caps for the trims: perAdLimit bounds the total number of
     * timestamps across all keys of one per-ad prefix, and perGlobalLimit bounds each shared array
     * on its own.
     */
    @SuppressLint("NewApi")
    public static final class CleanParams
    {

        Context context;
        int perAdLimit;
        int perGlobalLimit;

        public CleanParams(Context context, int perAdLimit, int perGlobalLimit)
        {
            this.context = context;
            this.perAdLimit = perAdLimit;
            this.perGlobalLimit = perGlobalLimit;
        }
    }


    /**
     * The ri flag selects between two separate per-ad key spaces, so the same ad id keeps separate
     * counts under "I-" and "A-".
     */
    private static String adPrefix(boolean ri)
    {
        if(ri)
        {
            return "I-";
        } else
        {
            return "A-";
        }
    }

    /**
     * Removes only the keys this class writes (both per-ad prefixes and both shared keys) and
     * leaves other entries in the file; all removals go through one editor and one commit.
     */
    public static void clearImpressions(Context context)
    {
        SharedPreferences sharedpreferences = context.getSharedPreferences("ABZ-impr", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        for(String key : sharedpreferences.getAll().keySet())
        {
            if(!key.startsWith("A-") && !key.startsWith("I-") && !key.equals("MRAID") && !key.equals("RI"))
            {
                continue;
            }
            editor.remove(key);
        }

        editor.commit();
    }

    public static JSONArray getGlobalImpressions(Context context, boolean ri)
    {
        return readImpressions(context.getSharedPreferences("ABZ-impr", Context.MODE_PRIVATE), globalKey(ri));
    }

    public static JSONArray getImpressions(Context context, Ad ad, boolean ri)
    {
        return readImpressions(context.getSharedPreferences("ABZ-impr", Context.MODE_PRIVATE), adPrefix(ri) + ad.getId());
    }

    /**
     * Maps each ad id, with its prefix stripped, to its timestamps. For a network with
     * countOnRequest set, the current time is appended to that ad's array unless this same ad
     * already holds the newest timestamp under the prefix and that timestamp is at most 10 s old.
     * The added value exists only in the returned object and is never saved.
     */
    public static JSONObject getCountersJson(Context context, boolean ri, Ad ad)
            throws JSONException
    {
        JSONObject jsonobject = new JSONObject();
        Map<String, JSONArray> map = loadCounters(context.getSharedPreferences("ABZ-impr", Context.MODE_PRIVATE), adPrefix(ri));
        // A null ad adds nothing, so the result is just the stored counters.
        if(ad != null && ad.getNetwork().countOnRequest)
        {
            String latestKey = latestImpressionKey(map);
            if(latestKey == null || !latestKey.equals(ad.getId()))
            {
                JSONArray jsonarray = map.get(ad.getId());
                if(jsonarray == null)
                {
                    jsonarray = new JSONArray();
                    map.put(ad.getId(), jsonarray);
                }
                jsonarray.put(System.currentTimeMillis());
            }
        }
        for(Map.Entry<String, JSONArray> entry : map.entrySet())
        {
            jsonobject.put(entry.getKey(), entry.getValue());
        }

        return jsonobject;
    }

    /**
     * Keys for the shared arrays of non-ADBUDDIZ ads; per-ad arrays use adPrefix instead.
     */
    private static String globalKey(boolean ri)
    {
        if(ri)
        {
            return "RI";
        } else
        {
            return "MRAID";
        }
    }

    /**
     * Scans every timestamp in every array for the largest one, and returns its key only if that
     * time is at most 10000 ms before now. For example, a newest value of 1000 with now at 12000
     * is 11000 ms old, so the result is null. An empty map also gives null, and on a tie the first
     * key met wins, since only a strictly larger value replaces it.
     */
    private static String latestImpressionKey(Map<String, JSONArray> map)
            throws JSONException
    {
        String latestKey = null;
        long latest = 0L;
        for(Map.Entry<String, JSONArray> entry : map.entrySet())
        {
            JSONArray jsonarray = entry.getValue();
            int i = 0;
            while(i < jsonarray.length()) 
            {
                if(jsonarray.getLong(i) > latest)
                {
                    latestKey = entry.getKey();
                    latest = jsonarray.getLong(i);
                }
                i++;
            }
        }

        if(System.currentTimeMillis() - latest <= 10000L)
        {
            return latestKey;
        } else
        {
            return null;
        }
    }

    /**
     * Collects every preference whose key starts with prefix, keyed by the rest of the key; for
     * prefix "A-", the key "A-42" becomes "42". A value that does not parse as a JSON array is
     * skipped silently.
     */
    static Map<String, JSONArray> loadCounters(SharedPreferences sharedpreferences, String prefix)
    {
        Map<String, JSONArray> hashMap = new HashMap<String, JSONArray>();
        for(Map.Entry<String, ?> entry : sharedpreferences.getAll().entrySet())
        {
            try
            {
                if(entry.getKey().startsWith(prefix))
                {
                    hashMap.put(entry.getKey().substring(prefix.length()), new JSONArray(entry.getValue().toString()));
                }
            }
            catch(JSONException jsonexception) { }
        }
        return hashMap;
    }

    /**
     * Treats all arrays under one prefix as a single pool capped at limit. Each pass removes the
     * smallest first element among the arrays, which is each array's oldest because
     * recordImpression only appends. For example, [5,9] and [7] with limit 1 give toRemove 2: 5
     * goes first, then 7, which leaves [9].
     */
    static void trimOldestImpressions(Context context, String prefix, int limit)
    {
        SharedPreferences sharedpreferences = context.getSharedPreferences("ABZ-impr", Context.MODE_PRIVATE);
        Map<String, JSONArray> map = loadCounters(sharedpreferences, prefix);
        int total = 0;
        for(JSONArray impressions : map.values())
        {
            total += impressions.length();
        }

        if(total > limit)
        {
            int toRemove = total - limit;
            // Each pass drops exactly one timestamp. A pass that finds nothing, or hits a JSON
            // error, still counts toward toRemove, so the loop always ends.
            while(toRemove > 0) 
            {
                long oldest = Long.MAX_VALUE;
                Map.Entry<String, JSONArray> entry = null;
                try
                {
                    for(Map.Entry<String, JSONArray> candidate : map.entrySet())
                    {
                        if(candidate.getValue().length() > 0 && candidate.getValue().getLong(0) < oldest)
                        {
                            entry = candidate;
                            oldest = candidate.getValue().getLong(0);
                        }
                    }
                    if(entry != null)
                    {
                        String adId = entry.getKey();
                        // An array that this removal would empty is deleted from preferences and
                        // from the map, so later passes and readers never see an empty key.
                        if(entry.getValue().length() == 1)
                        {
                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            editor.remove(prefix + adId);
                            editor.commit();
                            map.remove(adId);
                        } else
                        {
                            // Copies elements 1 onward into a new array, which drops the head,
                            // then saves it and replaces the map entry so the next pass sees the
                            // shorter array.
                            JSONArray jsonarray = new JSONArray();
                            for(int index = 1; index < entry.getValue().length(); index++)
                            {
                                jsonarray.put(entry.getValue().getLong(index));
                            }

                            saveImpressions(sharedpreferences, prefix + adId, jsonarray);
                            map.put(adId, jsonarray);
                        }
                    }
                }
                catch(JSONException jsonexception) { }
                toRemove--;
            }
       }
    }

    /**
     * Keeps only the newest limit entries of one array. For example, 7 entries with limit 5 keeps
     * indexes 2 to 6. Any non-numeric entry causes the whole array to be reset to empty.
     */
    static void trimToLatest(Context context, String key, int limit)
    {
        SharedPreferences sharedpreferences = context.getSharedPreferences("ABZ-impr", Context.MODE_PRIVATE);
        try
        {
            JSONArray jsonarray = readImpressions(sharedpreferences, key);
            // Arrays at or under limit are left as they are and are not rewritten.
            if(jsonarray.length() > limit)
            {
                JSONArray latest = new JSONArray();
                for(int index = jsonarray.length() - limit; index < jsonarray.length(); index++)
                {
                    latest.put(jsonarray.getLong(index));
                }

                saveImpressions(sharedpreferences, key, latest);
            }
        }
        catch(JSONException jsonexception)
        {
            saveImpressions(sharedpreferences, key, new JSONArray());
        }
    }

    /**
     * Appends the current wall-clock time. ADBUDDIZ and ADBUDDIZ_VIDEO ads go to their own per-ad
     * array under the prefix chosen by ad.ri, and any other network goes to the shared array
     * chosen by ad.ri. Nothing here caps growth; the trims run by CleanTask do that.
     */
    public static void recordImpression(Context context, Ad ad)
    {
        if(ad.getNetwork() == AdNetwork.ADBUDDIZ || ad.getNetwork() == AdNetwork.ADBUDDIZ_VIDEO)
        {
            String key = adPrefix(ad.ri) + ad.getId();
            SharedPreferences sharedpreferences = context.getSharedPreferences("ABZ-impr", Context.MODE_PRIVATE);
            JSONArray jsonarray = readImpressions(sharedpreferences, key);
            jsonarray.put(new Date().getTime());
            saveImpressions(sharedpreferences, key, jsonarray);
        } else
        {
            String key = globalKey(ad.ri);
            SharedPreferences sharedpreferences = context.getSharedPreferences("ABZ-impr", Context.MODE_PRIVATE);
            JSONArray jsonarray = readImpressions(sharedpreferences, key);
            jsonarray.put(new Date().getTime());
            saveImpressions(sharedpreferences, key, jsonarray);
        }
    }

    /**
     * A missing key reads as "[]", and an unparsable stored string yields an empty array instead
     * of an error, so the next save replaces it.
     */
    private static JSONArray readImpressions(SharedPreferences sharedpreferences, String key)
    {
        try
        {
            return new JSONArray(sharedpreferences.getString(key, "[]"));
        }
        catch(JSONException jsonexception)
        {
            return new JSONArray();
        }
    }

    /**
     * commit writes synchronously, and its boolean result is ignored.
     */
    private static void saveImpressions(SharedPreferences sharedpreferences, String key, JSONArray jsonarray)
    {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(key, jsonarray.toString());
        editor.commit();
    }
}
