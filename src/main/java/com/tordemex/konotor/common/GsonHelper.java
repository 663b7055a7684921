package com.tordemex.konotor.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonHelper {

    private Gson gson;

    public GsonHelper() {
        try {
            // Dates are read and written in this fixed pattern with a literal 'Z' suffix.
            gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
                    .create();
        } catch (Exception e) {
            // On failure gson stays null and every later fromJson or toJson call throws
            // NullPointerException.
            e.printStackTrace();
        }
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
