/*
 * In-memory cache of video and event lists per date, held in two hash maps for the life of the
 * instance. Keys are a prefix plus Date.toString() of the Calendar's time, so a lookup matches
 * only the same instant to the second. Lists are stored as passed, without copying.
 */
package com.welsalio.nubicam.utils;

import com.welsalio.domain.model.Event;
import com.welsalio.domain.model.Video;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LocalStorage {
    private static final String VIDEOS_PREFIX_KEY = "VIDEOS - ";
    private static final String EVENTS_PREFIX_KEY = "EVENTS - ";
    private static final int AMOUNT_MINUTES = 60 * 6;
    private Map<String, List<Video>> videosMap;
    private Map<String, List<Event>> eventsMap;

    public LocalStorage() {
        this.videosMap = new HashMap();
        this.eventsMap = new HashMap();
    }

    /**
     * A date on today's day of year is stored only if it lies in the past and
     * Utils.getDiffInMinutes reports at least 360 minutes. Any other day is stored directly. Only
     * DAY_OF_YEAR is compared, so the same day in another year also takes the first branch.
     */
    public void saveVideosForDate(Calendar date, List<Video> videos) {
        Calendar today = Calendar.getInstance();
        long diffInMinutes = Utils.getDiffInMinutes(date);
        if (date.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            if (today.getTime().after(date.getTime()) && diffInMinutes >= AMOUNT_MINUTES) {
                saveVideosData(date, videos);
            }
        } else {
            saveVideosData(date, videos);
        }
    }

    private void saveVideosData(Calendar date, List<Video> videos) {
        String key = date.getTime().toString();
        videosMap.put(VIDEOS_PREFIX_KEY + key, videos);
    }

    private void saveEventsData(Calendar date, List<Event> events) {
        String key = date.getTime().toString();
        eventsMap.put(EVENTS_PREFIX_KEY + key, events);
    }

    /**
     * Same storage rule as saveVideosForDate, applied to events.
     */
    public void saveEventsForDate(Calendar date, List<Event> events) {
        Calendar today = Calendar.getInstance();
        long diffInMinutes = Utils.getDiffInMinutes(date);
        if (date.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            if (today.getTime().after(date.getTime()) && diffInMinutes >= AMOUNT_MINUTES) {
                saveEventsData(date, events);
            }
        } else {
            saveEventsData(date, events);
        }
    }

    public List<Video> getVideosForDate(Calendar date) {
        String key = date.getTime().toString();
        // Returns null when nothing was stored under that exact key.
        return videosMap.get(VIDEOS_PREFIX_KEY + key);
    }

    public List<Event> getEventsForDate(Calendar date) {
        String key = date.getTime().toString();
        return eventsMap.get(EVENTS_PREFIX_KEY + key);
    }

    public void clearAllDataForDate(Calendar date) {
        // Replaces both maps with new empty ones, so the entries of every date are gone
        // afterwards.
        videosMap = new HashMap();
        eventsMap = new HashMap();
    }

    public List<Video> getAllVideos() {
        List<Video> response = new ArrayList<>();
        // Concatenates every stored list in HashMap iteration order, which does not follow the
        // dates.
        for (Map.Entry<String, List<Video>> entry : videosMap.entrySet()) {
            response.addAll(entry.getValue());
        }
        return response;
    }

    public List<Event> getAllEvents() {
        List<Event> response = new ArrayList<>();
        for (Map.Entry<String, List<Event>> entry : eventsMap.entrySet()) {
            response.addAll(entry.getValue());
        }
        return response;
    }
}
