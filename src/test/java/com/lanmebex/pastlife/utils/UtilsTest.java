package com.lanmebex.pastlife.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanmebex.pastlife.models.AppInfoData;
import com.lanmebex.pastlife.models.FamousPersonData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void gsonTurnsADataMapIntoJsonAndBackAndReadsAppsFromJson() {
        Map<String, LinkedList<String>> dataMap = new TreeMap<>();
        dataMap.put("en", new LinkedList<>(Arrays.asList("one", "two")));
        dataMap.put("de", new LinkedList<>(Arrays.asList("eins")));
        String json = GsonUtils.getJsonFromDataMap(dataMap);
        assertEquals("{\"de\":[\"eins\"],\"en\":[\"one\",\"two\"]}", json);
        assertEquals(dataMap, GsonUtils.getDataMapFromJson(json));

        List<AppInfoData> apps = GsonUtils.getListAppsDataFromJson("[{\"imageUrl\":\"http://h/i.png\",\"title\":\"T\","
                + "\"description\":\"D\",\"downloadUrl\":\"com.example.t\"}]");
        assertEquals(1, apps.size());
        assertEquals("http://h/i.png", apps.get(0).getImageUrl());
        assertEquals("T", apps.get(0).getTitle());
        assertEquals("D", apps.get(0).getDescription());
        assertEquals("com.example.t", apps.get(0).getDownloadUrl());
        assertNull(GsonUtils.getListAppsDataFromJson(""));
    }

    @Test
    public void dataUtilsHandsOutThe35PersonsKeyedOneTo35AndPicksAmongThem() {
        DataUtils dataUtils = DataUtils.getDataUtils(RuntimeEnvironment.getApplication());
        Map<Integer, FamousPersonData> persons = dataUtils.getFamousPersons();
        assertEquals(35, persons.size());
        for (int id = 1; id <= 35; id++) {
            FamousPersonData person = persons.get(id);
            assertFalse(person.getFullName().isEmpty());
            assertTrue(person.getDescription().startsWith(person.getFullName()));
            assertTrue(person.getImageResourceId() != 0);
        }
        for (int i = 0; i < 1000; i++) {
            FamousPersonData picked = dataUtils.getRandomFamousPersonData();
            assertNotNull(picked);
            assertTrue(persons.containsValue(picked));
        }
    }
}
