package com.lannezo.bandubao.bookrack.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lannezo.bandubao.R;
import com.lannezo.bandubao.StartChainTest;
import com.lannezo.bandubao.bookrack.ui.activity.DIYCartoonActivity;
import com.lannezo.robot.app.appbean.cartoon.ETCBAction;
import com.lannezo.robot.phone.core.utils.IntentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The pages of one's own picture book: a deleted page stays gone when another page is added. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartChainTest.App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the started app's own sandbox, whose URL tables point at its server
public class DIYCartoonImageFragmentTest {

    private static ETCBAction.CropImageInfo page(String name) {
        ETCBAction.CropImageInfo info = new ETCBAction.CropImageInfo();
        info.cropimage = name;
        info.oldimage = name;
        return info;
    }

    @Test
    public void aDeletedPageStaysGoneWhenAPageIsAdded() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DIYCartoonActivity.class);
        IntentUtils.putStringExtra(start, "-1");
        DIYCartoonActivity activity = Robolectric.buildActivity(DIYCartoonActivity.class, start).setup().get();
        ETCBAction action = new ETCBAction();
        action.name = "小熊";
        action.tags = "生活习惯";
        action.images = new ArrayList<>();
        action.images.add(page("a"));
        action.images.add(page("b"));
        action.images.add(page("c"));
        DIYCartoonImageFragment fragment = new DIYCartoonImageFragment(action);
        activity.showFragment(fragment);
        shadowOf(Looper.getMainLooper()).idle();

        fragment.list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        fragment.list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder second = fragment.list.findViewHolderForAdapterPosition(1);
        second.itemView.findViewById(R.id.delete_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent crop = new Intent();
        crop.putExtra("Extra_Image", page("d"));
        crop.putExtra("EXTRA_Position", fragment.pageImages.size() + 2);
        fragment.onActivityResult(50501, Activity.RESULT_OK, crop);

        assertEquals(3, fragment.pageImages.size());
        assertEquals("a", fragment.pageImages.get(0).cropimage);
        assertEquals("c", fragment.pageImages.get(1).cropimage);
        assertEquals("d", fragment.pageImages.get(2).cropimage);
    }
}
