/*
 * Shows the DIY book's pages fragment inside a DIYCartoonActivity started by the StartChainTest
 * app, with an ETCBAction holding a name, tags and the given pages. One test lays out the page
 * list, deletes the second page through its delete button and the confirm dialog, then feeds in a
 * crop result for a new page and checks that the list holds a, c, d. The other taps the cover and
 * plays the camera's part by writing a JPEG to the file named in its output URI. It then runs the
 * cropper activity from the crop intent and hands the cropper's result back. It checks that the
 * cover's crop file is not empty and that the re-cover view shows.
 */
package com.lannezo.bandubao.bookrack.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lannezo.bandubao.R;
import com.lannezo.bandubao.StartChainTest;
import com.lannezo.bandubao.bookrack.ui.activity.DIYCartoonActivity;
import com.lannezo.bandubao.bookrack.ui.activity.DIYCropBitmapActivity;
import com.lannezo.robot.app.appbean.cartoon.ETCBAction;
import com.lannezo.robot.phone.core.task.EngineTestServer;
import com.lannezo.robot.phone.core.utils.IntentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The pages of one's own picture book: the cover is photographed and cropped; a deleted page stays
 * gone when another page is added.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartChainTest.App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the started app's own sandbox, whose URL tables point at its server
public class DIYCartoonImageFragmentTest {

    /**
     * The crop and old image get the same string, and the assertions read it back from cropimage.
     */
    private static ETCBAction.CropImageInfo page(String name) {
        ETCBAction.CropImageInfo info = new ETCBAction.CropImageInfo();
        info.cropimage = name;
        info.oldimage = name;
        return info;
    }

    /** The DIY book's pages screen of a book named 小熊 with these pages, as the book screen shows it. */
    private static DIYCartoonImageFragment show(ETCBAction.CropImageInfo... pages) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DIYCartoonActivity.class);
        IntentUtils.putStringExtra(start, "-1");
        DIYCartoonActivity activity = Robolectric.buildActivity(DIYCartoonActivity.class, start).setup().get();
        ETCBAction action = new ETCBAction();
        action.name = "小熊";
        action.tags = "生活习惯";
        // Arrays.asList is fixed-size; the ArrayList copy can grow and shrink.
        action.images = new ArrayList<>(Arrays.asList(pages));
        DIYCartoonImageFragment fragment = new DIYCartoonImageFragment(action);
        // The looper is idled after showFragment, so the fragment's view and list exist when it
        // returns.
        activity.showFragment(fragment);
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void aDeletedPageStaysGoneWhenAPageIsAdded() throws Exception {
        DIYCartoonImageFragment fragment = show(page("a"), page("b"), page("c"));

        // A RecyclerView has no children until it is measured and laid out, and
        // findViewHolderForAdapterPosition would return null.
        fragment.list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        fragment.list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder second = fragment.list.findViewHolderForAdapterPosition(1);
        second.itemView.findViewById(R.id.delete_image).performClick();
        // Deleting asks first; confirming the dialog removes page b, leaving a and c.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent crop = new Intent();
        crop.putExtra("Extra_Image", page("d"));
        // The position sent is the size plus 2, past the end: after the deletion the size is 2, so
        // 4 is sent, and the assertions require d appended as the third page with b not coming
        // back.
        crop.putExtra("EXTRA_Position", fragment.pageImages.size() + 2);
        // Called directly with request code 50501 instead of going through a started activity.
        fragment.onActivityResult(50501, Activity.RESULT_OK, crop);

        assertEquals(3, fragment.pageImages.size());
        assertEquals("a", fragment.pageImages.get(0).cropimage);
        assertEquals("c", fragment.pageImages.get(1).cropimage);
        assertEquals("d", fragment.pageImages.get(2).cropimage);
    }

    @Test
    public void theCoverIsPhotographedAndCropped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the file provider keeps the roots of the first test that used it in this sandbox (an earlier storage folder)
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The permissions are granted first, so the cover tap starts the camera intent and no
        // permission request comes in between.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DIYCartoonImageFragment fragment = show();
        Activity activity = fragment.getActivity();

        fragment.cover.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No camera runs; the next intent started for a result is read and must be an image
        // capture.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 120, 40));
        // the camera app writes the photo to the file behind the address it was given (at the storage's root)
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), output.getLastPathSegment()))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returns RESULT_OK with no data, as a camera that wrote to EXTRA_OUTPUT does; the
        // fragment must then start the crop activity.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The crop intent is run as a real activity, so its image loading and its confirm button
        // work.
        final DIYCropBitmapActivity cropper = Robolectric.buildActivity(DIYCropBitmapActivity.class, crop.intent).setup().get();
        View root = cropper.getWindow().getDecorView();
        // Measuring, laying out at 720x1280 and firing the pre-draw listeners gives the crop view
        // a size before the image is waited for.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        root.getViewTreeObserver().dispatchOnPreDraw();
        // The image loads asynchronously, so the test polls for the drawable before confirming.
        EngineTestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) cropper.findViewById(R.id.cropImageView)).getDrawable() != null;
            }
        });
        cropper.findViewById(R.id.btn_confirm).performClick();
        // Confirming finishes the cropper; its result code and intent are then delivered to the
        // fragment's activity as the answer to the crop request.
        EngineTestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cropper.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        // The cover entry of cropInfos names the written crop file, which must hold bytes.
        assertTrue(new File(fragment.cropInfos.get("cover").cropimage).length() > 0);
        assertEquals(View.VISIBLE, fragment.reCover.getVisibility());
    }
}
