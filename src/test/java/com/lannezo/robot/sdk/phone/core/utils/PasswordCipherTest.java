package com.lannezo.robot.sdk.phone.core.utils;

import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The password cipher on the phone's security providers (Robolectric installs Conscrypt first, as
 * Android has its OpenSSL provider): the same password encrypted twice gives two different texts
 * (StartChainTest's login shows that what it encrypts decrypts back).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PasswordCipherTest {

    @Test
    public void theSamePasswordEncryptedTwiceGivesTwoDifferentTexts() {
        assertNotEquals(PasswordCipher.encrypt("secret1"), PasswordCipher.encrypt("secret1"));
    }
}
