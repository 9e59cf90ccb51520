/*
 * Converts between JSON text and app data types with Gson, using TypeToken so generic element
 * types are kept.
 */
package com.lanmebex.pastlife.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanmebex.pastlife.models.AppInfoData;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GsonUtils {

    private static final Gson GSON = new GsonBuilder().create();

    public static List<AppInfoData> getListAppsDataFromJson(String json) {
        // The anonymous TypeToken subclass captures List<AppInfoData>, so elements become
        // AppInfoData objects rather than maps; null or empty input gives null.
        Type listAppInfoData = new TypeToken<List<AppInfoData>>(){}.getType();
        return new Gson().fromJson(json, listAppInfoData);
    }

    public static String getJsonFromDataMap(Map<String, LinkedList<String>> dataMap) {
        // Serializes with the shared GSON instance, while both parsers create a new Gson on every
        // call.
        return GSON.toJson(dataMap);
    }

    /** Parses a JSON server response into a data map. */
    public static Map<String, LinkedList<String>> getDataMapFromJson(String response) {
        Type dataMapType = new TypeToken<Map<String, LinkedList<String>>>(){}.getType();
        return new Gson().fromJson(response, dataMapType);
    }

}
