/*
 * Wraps a single Gson instance set up in the constructor with a Date adapter that writes and reads
 * dates as UTC text in a fixed second-precision pattern, and exposes fromJson and toJson that
 * delegate to it.
 */
package com.tordemex.konotor.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GsonHelper {

    /**
     * Left null if building fails, in which case fromJson and toJson throw NullPointerException.
     */
    private Gson gson;

    public GsonHelper() {
        try {
            // Dates are read and written in UTC, in this fixed pattern with a literal 'Z' suffix.
            gson = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new TypeAdapter<Date>() {
                        @Override
                        public void write(JsonWriter out, Date date) throws IOException {
                            // A new format is made for each call because SimpleDateFormat holds
                            // mutable state and is not thread-safe.
                            out.value(utcFormat().format(date));
                        }

                        @Override
                        public Date read(JsonReader in) throws IOException {
                            try {
                                // Fractional seconds or a numeric offset in place of the literal Z
                                // do not match the pattern and fail to parse.
                                return utcFormat().parse(in.nextString());
                            } catch (ParseException e) {
                                // A parse failure is rethrown as Gson's syntax error so callers
                                // see one exception type for bad JSON.
                                throw new JsonSyntaxException(e);
                            }
                        }
                    }.nullSafe())
                    .create();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Locale.US keeps digits and separators fixed whatever the device locale is.
     */
    private static DateFormat utcFormat() {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
