/*
 * Resolves Android resource ids to skin overrides held on the SD card, falling back to the
 * packaged resource. Drawable lookups first check ZipSDCardLoader's id-keyed caches, then look for
 * a file named after the resource entry with a .png, .jpg or .gif extension in the skin folder's
 * img directory, and cache what they load. Colour lookups read hex codes from
 * ZipSDCardLoader.colors, keyed by entry name. The colour methods clear that map whenever the skin
 * folder is missing, so a removed skin stops overriding colours on the next call.
 */
package com.lannezo.robot.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;

public class SkinTool {

    private SkinTool(){}

    private static SkinTool skinTool;

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static SkinTool init(){
        if(skinTool != null)
            return skinTool;
        else{
            skinTool = new SkinTool();
            return skinTool;
        }
    }

    /**
     * Only drawable and mipmap ids get a skin lookup; other types, such as color, return the
     * packaged drawable. That drawable is loaded up front even when an override is returned.
     */
    public Drawable getDrawable(Context context, int id) {
        Drawable drawable = context.getResources().getDrawable(id);
        String name = context.getResources().getResourceEntryName(id);
        String typeName = context.getResources().getResourceTypeName(id);
        if ("drawable".equalsIgnoreCase(typeName) || "mipmap".equalsIgnoreCase(typeName)) {
            String path = FileUtil.getSkinFolder(context) +  File.separator + "img";
            // A cached override wins before any file is checked, so a file changed on disk is not
            // reread for an id that is already cached.
            Drawable skinDrawable = ZipSDCardLoader.get(id);
            if (skinDrawable != null) {
                return skinDrawable;
            }
            File file = new File(path, name + ".png");
            if (file.exists()) {
                skinDrawable = ZipSDCardLoader.readFileImage(context, file.getAbsolutePath());
                ZipSDCardLoader.add(id, skinDrawable);
            }
            // When both .png and .jpg exist, both are read; the .jpg is read last, so it is the
            // one cached and returned.
            file = new File(path, name + ".jpg");
            if (file.exists()) {
                skinDrawable = ZipSDCardLoader.readFileImage(context, file.getAbsolutePath());
                ZipSDCardLoader.add(id, skinDrawable);
            }
            // A .gif only goes into the gif cache that getGifDrawable reads, and a decode failure
            // is ignored; skinDrawable is not set from it, so with only a .gif present this method
            // returns the packaged drawable.
            file = new File(path, name + ".gif");
            if (file.exists()) {
                try {
                    ZipSDCardLoader.addGifs(id, new GifDrawable(file.getAbsolutePath()));
                } catch (Exception e) {

                }
            }
            if (skinDrawable != null) {
                return skinDrawable;
            }
        }
        return drawable;
    }

    /**
     * Follows the same steps as getDrawable but looks only for .gif files, and uses the gif cache
     * that getDrawable also fills.
     */
    public GifDrawable getGifDrawable(Context context, int id) {
        GifDrawable drawable = GifDrawable.createFromResource(context.getResources(), id);
        String name = context.getResources().getResourceEntryName(id);
        String typeName = context.getResources().getResourceTypeName(id);
        if ("drawable".equalsIgnoreCase(typeName) || "mipmap".equalsIgnoreCase(typeName)) {
            String path = FileUtil.getSkinFolder(context) +  File.separator + "img";
            GifDrawable gif = ZipSDCardLoader.getGifs(id);
            if (gif != null) {
                return gif;
            }
            File file = new File(path, name + ".gif");
            if (file.exists()) {
                try {
                    gif = new GifDrawable(file.getAbsolutePath());
                    ZipSDCardLoader.addGifs(id, gif);
                } catch (Exception e) {

                }
            }
            if (gif != null) {
                return gif;
            }
        }
        return drawable;
    }

    /**
     * Checks only whether an override file exists, without using the caches or decoding anything;
     * any exception, such as an unknown id, yields false.
     */
    public boolean isSkin(Context context, int id) {
        try {
            String name = context.getResources().getResourceEntryName(id);
            String typeName = context.getResources().getResourceTypeName(id);
            if ("drawable".equalsIgnoreCase(typeName) || "mipmap".equalsIgnoreCase(typeName)) {
                String path = FileUtil.getSkinFolder(context) +  File.separator + "img";
                if (new File(path, name + ".png").exists()) {
                    return true;
                }
                if (new File(path, name + ".jpg").exists()) {
                    return true;
                }
                if (new File(path, name + ".gif").exists()) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns a single-colour ColorStateList built from the skin's hex code for this colour entry,
     * or the packaged list when no code is stored.
     */
    public ColorStateList getColor(Context context, int id) {
        ColorStateList color = context.getResources().getColorStateList(id);
        String name = context.getResources().getResourceEntryName(id);
        String typeName = context.getResources().getResourceTypeName(id);

        // The folder check runs before the type check, so even a non-colour id clears the colour
        // map when the skin folder is gone.
        File file = new File(FileUtil.getSkinFolder(context));
        if (!file.exists()) {
            ZipSDCardLoader.colors.clear();
        }
        if ("color".equalsIgnoreCase(typeName)) {
            String color1 = ZipSDCardLoader.colors.get(name);
            if (!TextUtils.isEmpty(color1)){
                // Codes are stored without '#'; for example "FF0000" becomes "#FF0000", which is
                // opaque red. Color.parseColor throws IllegalArgumentException on a code it cannot
                // read.
                int  ints = Color.parseColor("#"+color1);;

                StateListDrawable background = new StateListDrawable();
                background.addState(new int[]{-android.R.attr.state_pressed},new ColorDrawable( ints));
                //然后创建一个ColorStateList对象
                ColorStateList cl = new ColorStateList(new int[][]{new int[]{}},
                        new int[]{ints});
                // The empty state set in cl matches every state, so the colour applies whether the
                // view is pressed or not.
                color = cl;
            }
        }
        return color;
    }
    /**
     * True only when the colour map holds a non-empty code for this colour entry; like getColor,
     * it clears the map first if the skin folder is missing.
     */
    public boolean isSkinColor(Context context, int id){
        String name = context.getResources().getResourceEntryName(id);
        String typeName = context.getResources().getResourceTypeName(id);

        File file = new File(FileUtil.getSkinFolder(context));
        if (!file.exists()) {
            ZipSDCardLoader.colors.clear();
        }
        if ("color".equalsIgnoreCase(typeName)) {
            String color1 = ZipSDCardLoader.colors.get(name);
            if (!TextUtils.isEmpty(color1)){
                return true;
            }
        }
        return false;
    }
    /**
     * Returns the parsed override colour, or -1 (0xFFFFFFFF as an int) when the skin folder is
     * missing, the id is not a colour, or no code is stored.
     */
    public int getSkinColor(Context context, int id){
        String name = context.getResources().getResourceEntryName(id);
        String typeName = context.getResources().getResourceTypeName(id);

        File file = new File(FileUtil.getSkinFolder(context));
        if (!file.exists()) {
            ZipSDCardLoader.colors.clear();
            return -1;
        }
        if ("color".equalsIgnoreCase(typeName)) {
            String color1 = ZipSDCardLoader.colors.get(name);
            if (!TextUtils.isEmpty(color1)){
                return Color.parseColor("#"+color1);
            }
        }
        return -1;
    }
}
