/*
 * Turns strings into uppercase hex ciphertext and back using AES-GCM. The public key string is
 * hashed into a 128-bit AES key. Each encryption picks a random 12-byte IV and stores it in front
 * of the ciphertext, and decryption reads it back from there. The hex helpers sit between the
 * cipher bytes and the strings that callers hold.
 */
package com.lannezo.robot.sdk.phone.core.utils;

import com.lannezo.robot.utils.Log;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PasswordCipher {
    /**
     * Shared key for encrypt and decrypt, so text encrypted under one value only decrypts under
     * the same value.
     */
    public static String KEY = "YOUR_CIPHER_KEY";

    /**
     * Returns null instead of throwing when any step fails; the error goes to the log.
     */
    public static String encrypt(final String data) {
        String encryptData = null;
        try {
            encryptData = encryptWithKey(KEY,data);
        } catch (Exception e) {
            Log.e("Crypto","encrypt error...");
            e.printStackTrace();
        }
        return encryptData;
    }

    /**
     * Returns null on a wrong key, altered text, bad hex or input that is too short.
     */
    public static String decrypt(final String data) {
        String decryptData = null;
        try {
            decryptData = decryptWithKey(KEY,data);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Crypto","decrypt error...");
        }
        return decryptData;
    }

    public static String encryptWithKey(final String key, final String data) throws InvalidKeyException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] dkey = deriveKey(key.getBytes());
        // Hex doubles the length: a 5-byte string gives 12 IV + 5 + 16 tag = 33 bytes, or 66 hex
        // characters.
        return bytesToHex(aesEncrypt(dkey, data.getBytes()));
    }

    public static String decryptWithKey(final String key, final String data) throws InvalidKeyException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        byte[] dkey = deriveKey(key.getBytes());
        byte[] dba = hexToBytes(data);
        byte[] converted = aesDecrypt(dkey, dba);

        return new String(converted);
    }

    /**
     * Hashing the same key string always gives the same 16 bytes, so separate calls agree on the
     * key.
     */
    private static byte[] deriveKey(final byte[] akey) throws NoSuchAlgorithmException {
        // a digest of the key, not SHA1PRNG seeded with it: Android's SHA1PRNG mixes the seed into
        // fresh randomness, so each call made another key and nothing decrypted
        byte[] raw = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(akey), 16);       // AES: 128 bit
        return raw;
    }

    private static byte[] aesEncrypt(final byte[] bkey, final byte[] cleartext) throws InvalidKeyException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        SecretKeySpec sksSpec = new SecretKeySpec(bkey, "AES");
        // GCM with a fresh random IV, kept before the ciphertext: "AES" alone is ECB, where the
        // same password always gave the same text
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // A 128-bit tag is appended to the output, so tampering or a wrong key is caught on
        // decryption.
        cipher.init(Cipher.ENCRYPT_MODE, sksSpec, new GCMParameterSpec(128, iv));

        byte[] encrypted = cipher.doFinal(cleartext);
        byte[] ivAndEncrypted = Arrays.copyOf(iv, iv.length + encrypted.length);
        System.arraycopy(encrypted, 0, ivAndEncrypted, iv.length, encrypted.length);
        return ivAndEncrypted;
    }

    private static byte[] aesDecrypt(final byte[] bkey, final byte[] encrypted) throws InvalidKeyException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        SecretKeySpec sksSpec = new SecretKeySpec(bkey, "AES");
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The IV is taken from the first 12 bytes, as aesEncrypt wrote them; the input must hold
        // at least 12 IV bytes plus the 16-byte tag.
        cipher.init(Cipher.DECRYPT_MODE, sksSpec, new GCMParameterSpec(128, encrypted, 0, 12));

        // The tag is checked here, and a mismatch throws AEADBadTagException, a subclass of
        // BadPaddingException.
        byte[] decrypted = cipher.doFinal(encrypted, 12, encrypted.length - 12);
        return decrypted;
    }


    public static byte[] hexToBytes(String hex) {
        // Reads two characters per byte, so a trailing odd character is ignored.
        int count = hex.length() / 2;
        byte[] bfrom = new byte[count];
        for (int i = 0; i < count; i++) {
            // A non-hex pair throws NumberFormatException; "FF" parses to 255, which byteValue
            // turns into -1.
            Integer temp = Integer.valueOf(hex.substring(2 * i, 2
                    * i + 2), 16);
            byte bbb = temp.byteValue();
            bfrom[i] = bbb;
        }
        return bfrom;
    }

    /**
     * A null array gives an empty string, not an exception.
     */
    public static String bytesToHex(byte[] from) {
        if (from == null) {
            return "";
        }

        StringBuffer to = new StringBuffer(2 * from.length);
        for (int i = 0; i < from.length; i++) {
            appendHex(to, from[i]);
        }

        return to.toString();
    }

    private static void appendHex(StringBuffer to, byte b) {
        // The shift sign-extends negative bytes and the mask drops those bits. For example, -1 >>
        // 4 is -1, and -1 & 0x0f is 15, which gives 'F'.
        to.append("0123456789ABCDEF".charAt((b >> 4) & 0x0f)).append(
                "0123456789ABCDEF".charAt(b & 0x0f));
    }

}
