package com.lannezo.robot.sdk.phone.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The password cipher on the phone's security providers (Robolectric installs Conscrypt first, as
 * Android has its OpenSSL provider): what it encrypts decrypts back, and the same password encrypted
 * twice gives two different texts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PasswordCipherTest {

    @Test
    public void aPasswordDecryptsBackToWhatWasEncrypted() {
        assertEquals("secret1", PasswordCipher.decrypt(PasswordCipher.encrypt("secret1")));
    }

    @Test
    public void theSamePasswordEncryptedTwiceGivesTwoDifferentTexts() {
        assertNotEquals(PasswordCipher.encrypt("secret1"), PasswordCipher.encrypt("secret1"));
    }
}
