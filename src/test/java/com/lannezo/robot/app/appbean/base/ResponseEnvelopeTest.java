package com.lannezo.robot.app.appbean.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The robot backend's reply envelope: only the string code "0000" is a success; 1401 asks for a new login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResponseEnvelopeTest {

    @Test
    public void onlyCode0000IsSuccessAnd1401IsABrokenToken() {
        Gson gson = new Gson();
        ResponseList ok = gson.fromJson("{\"code\":\"0000\",\"desc\":\"ok\",\"result\":[1]}", ResponseList.class);
        ResponseList expired = gson.fromJson("{\"code\":\"1401\",\"desc\":\"token\"}", ResponseList.class);
        ResponseList numeric = gson.fromJson("{\"code\":0,\"desc\":\"\"}", ResponseList.class);
        assertTrue(ok.isSuccess());
        assertFalse(ok.isTokenBroken());
        assertFalse(expired.isSuccess());
        assertTrue(expired.isTokenBroken());
        assertFalse(numeric.isSuccess());
        assertFalse(new ResponseList().isSuccess());
    }
}
