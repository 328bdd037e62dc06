/*
 * Implements the skin library's loader hook. load() empties the three shared static caches and
 * refills the colour map from the current skin folder, while pictures and GIFs enter the caches
 * only through add and addGifs. Drawables are keyed by resource id and colours by name, and both
 * live for the whole process until the next load().
 */
package com.lannezo.robot.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lannezo.robot.sdk.phone.core.utils.IoUtils;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import skin.loader.SkinLoader;

/**
 * The skin unpacked on the phone's storage (FileUtil.getSkinFolder): pictures in img/ named as the
 * app's drawables, read by SkinTool on demand and cached here by resource id, and colours in
 * colors.json as {"colour name": "RRGGBB"}, read when the skin is loaded.
 */
public class ZipSDCardLoader implements SkinLoader.Loader {
    public static final Map<Integer, Drawable> imgs = new HashMap<>();
    public static final Map<Integer, GifDrawable> gifs = new HashMap<>();
    public static final Map<String, String> colors = new HashMap<>();

    @Override
    public void load(Context context) {
        // Clearing first drops the pictures cached from the previous skin, so they are read again
        // from the new folder.
        imgs.clear();
        gifs.clear();
        colors.clear();
        File file = new File(FileUtil.getSkinFolder(context), "colors.json");
        // With no colors.json the colour map stays empty.
        if (!file.exists()) {
            return;
        }
        try {
            JSONObject json = new JSONObject(IoUtils.readFileToString(file));
            Iterator<String> names = json.keys();
            while (names.hasNext()) {
                String name = names.next();
                // getString stores every value as text. A parse failure is logged, and the map
                // keeps whatever was filled so far.
                colors.put(name, json.getString(name));
            }
        } catch (Exception e) {
            Log.e("ZipSDCardLoader", "colors.json unreadable: " + e);
        }
    }

    public static Drawable get(int id) {
        return imgs.get(id);
    }

    public static void add(int id, Drawable drawable) {
        // Null is never stored here, so a null from get means the picture is not cached yet.
        if (drawable != null) {
            imgs.put(id, drawable);
        }
    }

    public static GifDrawable getGifs(int id) {
        return gifs.get(id);
    }

    public static void addGifs(int id, GifDrawable gif) {
        gifs.put(id, gif);
    }

    /** The picture at path, or null when it cannot be decoded. */
    public static Drawable readFileImage(Context context, String path) {
        // decodeFile gives null for a missing or undecodable file. The picture is decoded at full
        // size.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }
}
