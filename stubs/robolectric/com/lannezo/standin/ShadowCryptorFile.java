/*
 * Stand-in for the native library libCryptorFile (behind com.lannezo.robot.utils.CryptorFile), which the
 * repo lacks: a Robolectric shadow of the native methods that the app calls. Its encrypted form is its own,
 * with no cipher and no use of the key: the line STANDIN-ENCRYPTED, then the content. nativeVerify answers 1
 * for a file in that form (the app's model placeholders in assets/), 0 for any other file (the stand-in
 * server's books, features and sounds are plain), -1 where there is none; nativeDecrypt writes the content.
 * nativeEncrypt encrypts nothing (-1, no file), so its callers keep the plain file. nativeVerifyFeaFile
 * accepts a feature file in the form that ShadowImageHandle reads.
 */
package com.lannezo.standin;

import android.content.Context;

import com.lannezo.robot.utils.CryptorFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@Implements(CryptorFile.class)
public class ShadowCryptorFile {
    static final byte[] HEADER = "STANDIN-ENCRYPTED\n".getBytes(StandardCharsets.UTF_8);

    @Implementation
    protected static int nativeVerify(Context context, String path, String key) {
        byte[] data = read(path);
        return data == null ? -1 : isEncrypted(data) ? 1 : 0;
    }

    @Implementation
    protected static int nativeDecrypt(Context context, String path, String toPath, String key) {
        byte[] data = read(path);
        if (data == null || !isEncrypted(data)) {
            return -1;
        }
        try {
            Files.write(new File(toPath).toPath(), Arrays.copyOfRange(data, HEADER.length, data.length));
            return 1;
        } catch (IOException e) {
            return -1;
        }
    }

    @Implementation
    protected static int nativeEncrypt(Context context, String path, String toPath, String key) {
        return -1;
    }

    @Implementation
    protected static boolean nativeVerifyFeaFile(String feaPath) {
        return ShadowImageHandle.readFea(feaPath) != null;
    }

    private static boolean isEncrypted(byte[] data) {
        return data.length >= HEADER.length && Arrays.equals(Arrays.copyOf(data, HEADER.length), HEADER);
    }

    private static byte[] read(String path) {
        try {
            return path == null || !new File(path).isFile() ? null : Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return null;
        }
    }
}
