/*
 * Builds a skin by hand in the app's disk file folder and loads it through SkinLoader with
 * ZipSDCardLoader registered. Through SkinTool it checks that colours and pictures switch to the
 * skin and switch back once the skin folder is deleted. A second test unzips a skin archive whose
 * entries have no folder records.
 */
package com.lannezo.robot.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;

import com.lannezo.res.AppResources;
import com.lannezo.robot.sdk.phone.core.SdkCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import skin.loader.SkinLoader;

/** An unpacked skin replaces the app's colours (colors.json) and pictures (img/<name>.png); without one the app's own are used. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SkinToolTest {

    @Test
    public void anUnpackedSkinReplacesColoursAndPictures() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        SdkCore.getSettings().init(app);
        int color = AppResources.ColorRes.color_read_status_bar;
        int picture = AppResources.DrawableRes.read_card_bg;
        // The loader is registered and run before any skin exists, so both lookups fall back to
        // the app's own resources.
        SkinLoader.getInstance(app).addLoader(new ZipSDCardLoader()).load();
        assertFalse(SkinTool.init().isSkinColor(app, color));
        assertFalse(SkinTool.init().isSkin(app, picture));

        // colors.json is keyed by the colour resource's name, and the picture file takes the
        // drawable's name.
        File skin = new File(FileUtil.getDiskFileDir(app), "theme_abcde_3");
        new File(skin, "img").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(skin, "colors.json"))) {
            out.write("{\"color_read_status_bar\":\"FF0000\"}".getBytes("UTF-8"));
        }
        try (FileOutputStream out = new FileOutputStream(new File(skin, "img/read_card_bg.png"))) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        SkinLoader.getInstance().loadSkin("", 2147483646);

        assertTrue(SkinTool.init().isSkinColor(app, color));
        // The six-digit FF0000 yields Color.RED, which is opaque, so a value given without alpha
        // is read as fully opaque.
        assertEquals(Color.RED, SkinTool.init().getSkinColor(app, color));
        assertTrue(SkinTool.init().isSkin(app, picture));

        FileUtil.deleteSkinFolder(app);
        // Deleting the skin folder brings back the app's own colour.
        assertFalse(SkinTool.init().isSkinColor(app, color));
    }

    /** A skin zip that lists its files without their folders' own entries unpacks all the same. */
    @Test
    public void aSkinZipWithoutFolderEntriesUnpacks() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(FileUtil.getSkinZipPath(app)))) {
            // Only the file entry is written; theme and theme/img have no entries of their own.
            out.putNextEntry(new ZipEntry("theme/img/read_card_bg.png"));
            out.write(1);
        }
        // For the file to appear, UnZipFolder has to create the missing parent folders itself.
        ZipUtils.UnZipFolder(FileUtil.getSkinZipPath(app), FileUtil.getDiskFileDir(app) + File.separator);
        assertTrue(new File(FileUtil.getDiskFileDir(app), "theme/img/read_card_bg.png").exists());
    }
}
