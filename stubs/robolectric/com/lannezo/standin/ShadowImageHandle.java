/*
 * Stand-in for the native library libImgFun (behind com.lannezo.robot.utils.ImageHandle), which the repo
 * lacks: a Robolectric shadow of the native methods that the app calls. It recognises a picture by likeness
 * with the served OpenCV: a picture's feature is its 16x16 grey thumbnail (area means), and two pictures are
 * alike by the correlation of their thumbnails. A feature file (.fea, as the stand-in server writes it) is the
 * line STANDIN-FEA 16x16, then one line of hex thumbnail per entry; its .fead names the entries. A handle
 * (nativeCreateObj, given both configurations) holds the features that nativeLoadFeatures loaded;
 * nativeCheckImgForFea takes the thumbnails of the straightened camera picture and of its parts a little smaller
 * (where the page may lie in the view), nativeCheckImg answers the entries alike to one of them (id, score 0-100,
 * best first; none below LIKE) and nativeVerifyCheck confirms one of them. The picture is straightened already
 * (nativeWarpImage leaves it). The feature file edits (fix, remove, count, read) work on that form. Fingertips,
 * homography and the other natives are not stood in for: nothing built calls them.
 */
package com.lannezo.standin;

import android.content.Context;
import android.text.TextUtils;

import com.lannezo.robot.utils.ImageHandle;

import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(ImageHandle.class)
public class ShadowImageHandle {
    static final String FEA_HEADER = "STANDIN-FEA 16x16";
    /** The least likeness of a recognised picture. */
    static final double LIKE = 0.8;

    private static final Map<Long, Handle> handles = new ConcurrentHashMap<>();
    private static final AtomicLong lastId = new AtomicLong();

    private static class Handle {
        List<byte[]> features = new ArrayList<>();
        List<double[]> seen;
        int[] found = new int[0];
    }

    @Implementation
    protected static long nativeCreateObj(String path, String param, Context context) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(param)) {
            return 0;
        }
        long id = lastId.incrementAndGet();
        handles.put(id, new Handle());
        return id;
    }

    @Implementation
    protected static void nativeDestroyObj(long base) {
        handles.remove(base);
    }

    @Implementation
    protected static String nativeGetLog(long obj) {
        return "";
    }

    @Implementation
    protected static String nativeGetVersion() {
        return "standin-1";
    }

    @Implementation
    protected static long nativeLoadFeatures(long handle, String str, boolean isVerify) {
        Handle h = handles.get(handle);
        List<byte[]> features = readFea(str);
        if (h == null || features == null) {
            return -1;
        }
        h.features = features;
        return features.size();
    }

    @Implementation
    protected static long nativeCheckImgForFea(long ptr, long preshotmat, long carmat, boolean needlfu, boolean needslfu,
                                               boolean needsave, boolean isRightHand) {
        Handle h = handles.get(ptr);
        if (h == null || carmat == 0) {
            return 0;
        }
        h.seen = views(new Borrowed(carmat));
        return 1;
    }

    @Implementation
    protected static int[] nativeCheckImg(long handle, boolean isFirstFrame, boolean background, String appFilePath,
                                          boolean isCheckQrCode) {
        Handle h = handles.get(handle);
        if (h == null || h.seen == null) {
            return new int[0];
        }
        List<int[]> alike = new ArrayList<>();
        for (int i = 0; i < h.features.size(); i++) {
            double like = 0;
            for (double[] seen : h.seen) {
                like = Math.max(like, likeness(seen, h.features.get(i)));
            }
            if (like >= LIKE) {
                alike.add(new int[]{i, (int) Math.round(100 * like)});
            }
        }
        alike.sort((a, b) -> b[1] - a[1]);
        h.found = new int[alike.size() * 2];
        for (int i = 0; i < alike.size(); i++) {
            h.found[2 * i] = alike.get(i)[0];
            h.found[2 * i + 1] = alike.get(i)[1];
        }
        return h.found.clone();
    }

    /** 1 when the last search found the entry mark (0: its best one), else 0. */
    @Implementation
    protected static long nativeVerifyCheck(long handle, long handle2) {
        Handle h = handles.get(handle);
        if (h == null || h.found.length == 0) {
            return 0;
        }
        for (int i = 0; i < h.found.length; i += 2) {
            if (handle2 == 0 || h.found[i] == handle2) {
                return 1;
            }
        }
        return 0;
    }

    @Implementation
    protected static void nativeWarpImage(long obj, long preshotmat, boolean needcrop) {
    }

    @Implementation
    protected static int nativeGetFeatureSize(String str) {
        List<byte[]> features = readFea(str);
        return features == null ? -1 : features.size();
    }

    /** Writes to localFeaFile the entries of needCheckFeaFileFullPath (none when it is missing) and entry index of feaFeadFile. */
    @Implementation
    protected static long nativeFixFeaturesDB(String feaFeadFile, String needCheckFeaFileFullPath, String localFeaFile, int index) {
        List<byte[]> source = readFea(feaFeadFile);
        List<byte[]> db = new File(needCheckFeaFileFullPath).exists() ? readFea(needCheckFeaFileFullPath) : new ArrayList<>();
        if (source == null || db == null || index < 0 || index >= source.size()) {
            return -1;
        }
        db.add(source.get(index));
        return writeFea(localFeaFile, db) ? db.size() : -1;
    }

    /** Writes to str2 the entries of str1 but entry index. */
    @Implementation
    protected static long nativeRmFeaturesDB(String str1, String str2, int index) {
        List<byte[]> features = readFea(str1);
        if (features == null || index < 0 || index >= features.size()) {
            return -1;
        }
        features.remove(index);
        return writeFea(str2, features) ? features.size() : -1;
    }

    @Implementation
    protected static byte[] nativeGetFeatureFromDB(String str1, int index, int nums) {
        List<byte[]> features = readFea(str1);
        byte[] out = new byte[0];
        for (int i = Math.max(index, 0); features != null && i < Math.min(index + nums, features.size()); i++) {
            byte[] joined = new byte[out.length + features.get(i).length];
            System.arraycopy(out, 0, joined, 0, out.length);
            System.arraycopy(features.get(i), 0, joined, out.length, features.get(i).length);
            out = joined;
        }
        return out;
    }

    /** The entries of a feature file in this stand-in's form, or null when it is not one. */
    static List<byte[]> readFea(String path) {
        try {
            List<String> lines = Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8);
            if (lines.isEmpty() || !FEA_HEADER.equals(lines.get(0))) {
                return null;
            }
            List<byte[]> features = new ArrayList<>();
            for (String line : lines.subList(1, lines.size())) {
                if (line.length() != 512) {
                    return null;
                }
                byte[] feature = new byte[256];
                for (int i = 0; i < 256; i++) {
                    feature[i] = (byte) Integer.parseInt(line.substring(2 * i, 2 * i + 2), 16);
                }
                features.add(feature);
            }
            return features;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static boolean writeFea(String path, List<byte[]> features) {
        StringBuilder out = new StringBuilder(FEA_HEADER).append('\n');
        for (byte[] feature : features) {
            for (byte b : feature) {
                out.append(String.format("%02x", b & 0xff));
            }
            out.append('\n');
        }
        try {
            Files.write(new File(path).toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The 16x16 grey thumbnail (area means) of a picture (BGR, RGBA or grey). */
    static double[] thumbnail(Mat picture) {
        Mat grey = new Mat();
        Mat small = new Mat();
        if (picture.channels() == 3) {
            Imgproc.cvtColor(picture, grey, Imgproc.COLOR_BGR2GRAY);
        } else if (picture.channels() == 4) {
            Imgproc.cvtColor(picture, grey, Imgproc.COLOR_RGBA2GRAY);
        } else {
            picture.copyTo(grey);
        }
        Imgproc.resize(grey, small, new Size(16, 16), 0, 0, Imgproc.INTER_AREA);
        double[] out = new double[256];
        for (int i = 0; i < 256; i++) {
            out[i] = small.get(i / 16, i % 16)[0];
        }
        grey.release();
        small.release();
        return out;
    }

    /**
     * The thumbnails of the picture and of its parts a little smaller (97% and 94% of it, at its middle, sides
     * and corners): a page held up lies a little inside the camera's view, not always in its middle.
     */
    static List<double[]> views(Mat picture) {
        List<double[]> views = new ArrayList<>();
        views.add(thumbnail(picture));
        for (double part : new double[]{0.97, 0.94}) {
            int w = (int) Math.round(picture.cols() * part), h = (int) Math.round(picture.rows() * part);
            for (int i = 0; i < 9; i++) {
                Mat inside = picture.submat(new Rect((picture.cols() - w) * (i % 3) / 2, (picture.rows() - h) * (i / 3) / 2, w, h));
                views.add(thumbnail(inside));
                inside.release();
            }
        }
        return views;
    }

    /** Correlation of a thumbnail with a stored one, from -1 to 1 (0 where either has no contrast). */
    static double likeness(double[] a, byte[] b) {
        double ma = 0, mb = 0;
        for (int i = 0; i < 256; i++) {
            ma += a[i] / 256;
            mb += (b[i] & 0xff) / 256.0;
        }
        double ab = 0, aa = 0, bb = 0;
        for (int i = 0; i < 256; i++) {
            double da = a[i] - ma, db = (b[i] & 0xff) - mb;
            ab += da * db;
            aa += da * da;
            bb += db * db;
        }
        return aa == 0 || bb == 0 ? 0 : ab / Math.sqrt(aa * bb);
    }

    /** A view of a Mat that its caller owns: it frees nothing when collected. */
    private static final class Borrowed extends Mat {
        Borrowed(long addr) {
            super(addr);
        }

        @Override
        protected void finalize() {
        }
    }
}
