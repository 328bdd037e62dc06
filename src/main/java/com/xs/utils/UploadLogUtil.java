/*
 * Uploads the app's crash.txt log from its external files directory in chunks to an HTTP endpoint,
 * and reports the outcome to a BaseSingEngine.UploadLogListener as an integer status plus a
 * message. The public uploadLog first checks the network, the file's presence and size, and the
 * busy flag. It then reads the log 5 MB at a time, zips each chunk into a temporary file,
 * Base64-encodes it and passes it to the private uploadLog, which sends it as a POST. Failed
 * chunks are collected in two parallel lists and retried once. The log is truncated only when the
 * upload counts as complete, and one shared instance carries the busy flag across calls.
 */
package com.xs.utils;

import android.content.Context;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.xs.BaseSingEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UploadLogUtil {

    private static UploadLogUtil instance;

    private final String TAG = "UploadLogUtil";
    /**
     * Status codes passed to the listener; only UPLOAD_SUCCESS carries the task id as its message,
     * and the others carry an English reason.
     */
    private final int UPLOAD_SUCCESS = 0;

    private final int IS_UPLOADING = 1;

    private final int NO_FILE = 2;

    private final int FILE_NO_DATA = 3;

    private final int UPLOAD_FAILED = 4;

    private final int NO_NETWORK = 5;

    /**
     * Set just before the first chunk is read and cleared in the finally block, so a call made
     * while another is running gets IS_UPLOADING.
     */
    private boolean isUploading = false;

    private UploadLogUtil() {
    }

    /**
     * Creates the instance lazily under the class lock, so concurrent first calls share one
     * object.
     */
    public static UploadLogUtil getInstance() {
        synchronized (UploadLogUtil.class) {
            if (instance == null) {
                instance = new UploadLogUtil();
            }
        }
        return instance;
    }

    public void uploadLog(final Context context, String applicationId, String userId, BaseSingEngine.UploadLogListener uploadLogListener) {
        if (!NetWorkUtil.getInstance().isConnected(context)) {
            uploadLogListener.uploadLogCallback(NO_NETWORK,"Please check the network status");
            Log.e(TAG, "no network");
            return;
        }

        final String filePath = context.getExternalFilesDir(null) + "/crash.txt";
        File sourceFile = new File(filePath);
        if (!sourceFile.exists()) {
            uploadLogListener.uploadLogCallback(NO_FILE,"The file is not exists");
            Log.e(TAG, "The file is not exists");
            return;
        }
        if (sourceFile.length() <= 0) {
            uploadLogListener.uploadLogCallback(FILE_NO_DATA,"The file'length is zero");
            Log.e(TAG, "The file'length is zero");
            return;
        }

        // The busy check comes after the file checks, so a missing or empty log is reported even
        // while another upload is running.
        if (isUploading) {
            uploadLogListener.uploadLogCallback(IS_UPLOADING,"The file is being uploaded");
            Log.e(TAG, "The file is being uploaded");
            return;
        }

        List<String> tempFailedUploadLogs = new ArrayList<String>();
        List<Integer> tempFailedUploadSeq = new ArrayList<Integer>();
        int seq = 1;

        // The time in whole seconds, hashed together with applicationId and userId, gives a task
        // id shared by every chunk and retry of this call; the same t also goes into each request
        // URL.
        String t =  String.valueOf(new Date().getTime() / 1000);
        String taskId = md5(t+applicationId+userId);

        FileInputStream inputStream = null;
        String tempZipFilePath = context.getExternalFilesDir(null) + "/SDK_temp_file.zip";
        File zipFile = new File(tempZipFilePath);
        try {
            inputStream = new FileInputStream(sourceFile);
            // Each read returns at most 5 MB, so a 12 MB log whose reads fill the buffer is sent
            // as chunks with seq 1, 2 and 3.
            int bLen = 1024 * 1024 * 5;
            int len = 0;
            byte[] b = new byte[bLen];
            isUploading = true;
            // Each chunk of the log is zipped on its own and uploaded as Base64
            while ((len = inputStream.read(b)) != -1) {
                // Opening without append truncates the temporary zip, so each upload carries only
                // the current chunk, as a single entry named after the log file.
                FileOutputStream fileOutputStream = new FileOutputStream(zipFile, false);
                ZipOutputStream zipOutputStream = new ZipOutputStream(fileOutputStream);
                zipOutputStream.putNextEntry(new ZipEntry(sourceFile.getName()));
                Log.e(TAG, "index: " + seq);
                Log.e(TAG, "compress file start");
                zipOutputStream.write(b, 0, len);
                Log.e(TAG, "compress file end");
                // The zip must be finished and closed before it is read back, so that the encoded
                // bytes form a complete archive.
                zipOutputStream.finish();
                zipOutputStream.close();
                String base64Str = getBase64Str(zipFile);
                uploadLog(base64Str, applicationId, userId, t, seq, taskId, true, tempFailedUploadLogs, tempFailedUploadSeq);
                seq++;
            }

            if (tempFailedUploadLogs.size() != 0 || tempFailedUploadSeq.size() != 0) {

                // The lists are filled in pairs, so differing sizes end the call with
                // UPLOAD_FAILED and no retry.
                if (tempFailedUploadLogs.size() != tempFailedUploadSeq.size()) {
                    uploadLogListener.uploadLogCallback(UPLOAD_FAILED,"Log upload fail");
                } else {

                    // The retries walk a copy because each successful retry removes its entry from
                    // the original lists while the loop is still running.
                    List<String> second_tempFailedUploadLogs = new ArrayList<String>();
                    List<Integer> second_tempFailedUploadSeq = new ArrayList<Integer>();

                    second_tempFailedUploadLogs.addAll(tempFailedUploadLogs);
                    second_tempFailedUploadSeq.addAll(tempFailedUploadSeq);

                    for (int i = 0; i < second_tempFailedUploadLogs.size(); i++) {
                        String item = second_tempFailedUploadLogs.get(i);
                        int second_seq = second_tempFailedUploadSeq.get(i);
                        uploadLog(item, applicationId, userId, t, second_seq, taskId, false, tempFailedUploadLogs, tempFailedUploadSeq);
                    }
                    // Failure is reported only when both lists still hold entries after the
                    // retries; otherwise the log is truncated and the task id is returned.
                    if (tempFailedUploadLogs.size() != 0 && tempFailedUploadSeq.size() != 0) {
                        uploadLogListener.uploadLogCallback(UPLOAD_FAILED,"Log upload fail");
                    } else {
                        clearTxt(sourceFile);
                        uploadLogListener.uploadLogCallback(UPLOAD_SUCCESS,taskId);
                    }
                }
            } else {
                clearTxt(sourceFile);
                uploadLogListener.uploadLogCallback(UPLOAD_SUCCESS, taskId);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the log stream, removes the temporary zip and clears the busy flag after both
            // normal and exceptional exits from the try block.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                zipFile.delete();
                isUploading = false;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts one Base64 string and keeps the failure lists current: isZipFile true marks a first
     * attempt, whose failure appends str and seq, while false marks a retry, whose success removes
     * them and whose failure leaves them in place.
     */
    private void uploadLog(String str, String applicationId, String userId, String t, int seq, String taskId, boolean isZipFile, List<String> failedUploadLogs, List<Integer> failedUploadSeq) {
        HttpURLConnection con = null;
        Log.e(TAG, "upload log start");
        try {

            // seq is concatenated directly, while the other four values fill the format specifiers
            // in order.
            String format = String.format("http://log.sdk.example:8080/bus?eid=49&est=49&applicationId=%1s&uid=%2s&t=%3s&device_type=android&seq=" + seq + "&task_id=%4s", applicationId, userId, t, taskId);
            URL requestUrl = new URL(format);
            con = (HttpURLConnection) requestUrl.openConnection();
            // Connect and read timeouts of 2 and 5 seconds limit how long one chunk can block the
            // calling thread.
            con.setConnectTimeout(2000);
            con.setReadTimeout(5000);
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("ser-Agent", "Fiddler");

            // Replaces the calling thread's StrictMode policy with one that permits everything, so
            // the blocking network write below is not flagged on that thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            PrintWriter outputStreamWriter = new PrintWriter(con.getOutputStream());
            outputStreamWriter.print(str);
            outputStreamWriter.flush();
            outputStreamWriter.close();
            int responseCode = con.getResponseCode();
            // A chunk counts as delivered only on status 200 with the connection's final URL equal
            // to the requested one, so a followed redirect is treated as a failure.
            if (responseCode == 200 && requestUrl.toString().equals(con.getURL().toString())) {//HttpURLConnection.HTTP_OK
                Log.e(TAG, "upload success");
                if (!isZipFile) {
                    failedUploadLogs.remove(str);
                    // Integer.valueOf makes this List.remove(Object), which removes the value seq
                    // rather than the element at index seq.
                    failedUploadSeq.remove(Integer.valueOf(seq));
                }
            } else {
                if (!isZipFile) {
                    Log.e(TAG, "upload retransmission failure");
                } else {
                    Log.e(TAG, "upload failed");
                    failedUploadLogs.add(str);
                    failedUploadSeq.add(seq);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "happen  exception ");
            e.printStackTrace();
            if (!isZipFile) {
                // A failed retry is not recorded again
                Log.e(TAG, "upload retransmission failure by exception");
            } else {
                Log.e(TAG, "upload failed by exception");
                failedUploadLogs.add(str);
                failedUploadSeq.add(seq);
            }
        }
    }


    /*
     * Get the Base64 encoding from the zip file
     */
    private String getBase64Str(File zipFile) {
        Log.e(TAG, "get base64 for zip");
        String result = "";
        try {
            FileInputStream fileInputStream = new FileInputStream(zipFile);
            // The buffer is sized to the whole zip, which holds only one compressed chunk, and is
            // filled by one read call; NO_WRAP keeps line breaks out of the request body, and any
            // exception leaves an empty string to be posted.
            byte[] buffer = new byte[(int) zipFile.length()];
            fileInputStream.read(buffer);
            fileInputStream.close();
            result = Base64.encodeToString(buffer, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the lowercase hex MD5 of the string's default-charset bytes, or an empty string for
     * null or empty input or a missing algorithm.
     */
    private String md5(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        Log.e(TAG, "get task_id's md5");
        String md5Str = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(value.getBytes());
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte such as -1 into 255, giving ff, and a
                // single digit such as a is padded to 0a, so each byte adds exactly two
                // characters.
                String s = Integer.toHexString(b & 0xff);
                if (s.length() == 1) {
                    s = "0" + s;
                }
                md5Str += s;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5Str;
    }

    private void clearTxt(File sourceFile) {
        try {
            if (sourceFile != null && sourceFile.exists()) {
                RandomAccessFile raf = new RandomAccessFile(sourceFile, "rw");
                FileChannel chan = raf.getChannel();
                // Truncating to zero keeps the file in place, so the next call reports
                // FILE_NO_DATA until new log lines are written.
                chan.truncate(0);
            }
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
