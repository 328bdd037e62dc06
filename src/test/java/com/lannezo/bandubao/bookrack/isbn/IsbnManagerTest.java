/*
 * Feeds IsbnManager a parsed ISBN lookup reply and checks which screen it starts. The reply is
 * built by Gson from JSON into the same Response type the network layer hands back, so
 * handleIsbnResult sees a real Response object. The started screen is read back from Robolectric's
 * record of the activity's startActivity calls.
 */
package com.lannezo.bandubao.bookrack.isbn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.IsbnBookResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An ISBN that names several editions opens the list to choose from (one book opens its detail
 * page: DIYCartoonActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IsbnManagerTest {

    /**
     * Wraps the given comma-separated book objects in a success reply with code "0000". An empty
     * string gives an empty booklist.
     */
    private static Response<IsbnBookResult> reply(String books) {
        return new Gson().fromJson("{\"code\":\"0000\",\"result\":{\"booklist\":[" + books + "]}}",
                new TypeToken<Response<IsbnBookResult>>() {
                }.getType());
    }

    @Test
    public void severalEditionsOpenTheChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IsbnManager.getInstance().handleIsbnResult(activity,
                reply("{\"bookid\":12,\"name\":\"A\",\"isadd\":true},{\"bookid\":13,\"name\":\"B\",\"isadd\":true}"));
        Intent choice = shadowOf(activity).getNextStartedActivity();
        assertEquals(IsbnSleeveBooksActivity.class.getName(), choice.getComponent().getClassName());
    }
}
