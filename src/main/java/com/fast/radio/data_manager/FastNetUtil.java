/*
 * Reads channel lists as JSON, either from the radio API over HTTP or from a bundled asset, and
 * parses them with Gson. Every failure, from opening the stream to parsing, comes back as null.
 */
package com.fast.radio.data_manager;

import android.content.Context;

import com.fast.radio.data_models.ChannelModel;
import com.fast.radio.ylibs.model.ResultModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.*;
import java.lang.reflect.Type;
import java.net.*;
import java.util.concurrent.Callable;

public class FastNetUtil {
    public static ResultModel<ChannelModel> getListRadios(Context context, String urlHost, String apiKey, int offset, int count) {
        // Builds host/radios?api_key=…&offset=…&count=…, URL-encoding only the key; for example,
        // offset 20 with count 20 asks for items 20 to 39.
        return readJson(() -> new URL(urlHost + "/radios?api_key=" + URLEncoder.encode(apiKey, "UTF-8")
                + "&offset=" + offset + "&count=" + count).openStream(), new TypeToken<ResultModel<ChannelModel>>() {
        }.getType());
    }

    public static <T> T getListDataFromAssets(Context context, String file, Type type) {
        return readJson(() -> context.getAssets().open(file), type);
    }

    private static <T> T readJson(Callable<InputStream> source, Type type) {
        // The stream is opened inside the try, so open errors also give null, and
        // try-with-resources closes it after parsing.
        try (Reader reader = new InputStreamReader(source.call(), "UTF-8")) {
            return new Gson().fromJson(reader, type);
        } catch (Exception error) {
            return null;
        }
    }
}
