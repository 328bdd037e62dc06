/*
 * Bridges Java to the native ImgFun library and keeps the files it needs on disk. loadLib must
 * succeed before any native method is called, and setEncryptFile restores the model files in the
 * param folder from the app's assets. The feature-file helpers check that their input exists, call
 * the matching native routine and report failure as negative numbers: -10 for a missing input and
 * -1 when an exception is thrown. The static paths are built when the class loads, so the SDK
 * settings and their context must be ready by then.
 */
package com.lannezo.robot.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.app.biz.CartoonManager;
import com.lannezo.robot.sdk.app.biz.DIYFmDbManager;
import com.lannezo.robot.sdk.app.utils.cartoon.PageIndexManager;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.utils.ChannelUtils;
import com.lannezo.robot.sdk.phone.core.utils.FileUtils;
import com.lannezo.robot.sdk.phone.core.utils.Md5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.opencv.core.Mat;

public class ImageHandle {

    private static final String TAG = ImageHandle.class.getSimpleName();
    /**
     * Set only after System.loadLibrary returns, so a failed load leaves it false.
     */
    static boolean isLoadLib;
    public static long HandleImageObj = 0;
    /** The native objects of the robot's two cover matchers (robot.phone.ui.capture.handle). */
    public static long HandleImageObj1 = 0;
    public static long HandleImageObj2 = 0;
    /**
     * Cached by isNeedCheckAndSave from the marker files below; isNeedOri is only refreshed while
     * checking is on.
     */
    private boolean isNeedCheckAndSave = false;
    private boolean isNeedOri = false;

    /**
     * Folder for the model files; encryptFile appends file names to it directly, with no separator
     * added here.
     */
    public static String ariModleParam = ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext(), "param");

    public static String lannezo_temp = ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext(), "lannezo_temp");

    /**
     * Marker files whose existence alone is read by isNeedCheckAndSave; their content is never
     * read here.
     */
    public static final String checkPath = ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext()) + "save_img.tt";
    public static final String checkOriPath = ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext()) + "save_ori_img.tt";

    /**
     * Restores each of the seven model files whose local copy is missing, empty or fails its MD5
     * check. The folder is created first so the copies have somewhere to go.
     */
    public static void setEncryptFile(Context context) {
        FileUtils.createDir(ariModleParam);
        encryptFile(context,"knn.model", "81CC735EE429CC1F848A6FC6504C6D5C");
        encryptFile(context,"dnn.b", "EE2074C01504457D7F6A95AD5DE1385A");
        encryptFile(context,"dnn.w", "D66974A71C647E55C2117A0D63B8BC10");
        encryptFile(context,"detection.bin", "5D0E8DF55C1C7FFFD6BC1733E6472364");
        encryptFile(context,"detection.param", "30AC848D7C3EF55205CB7DA4B61C1515");
        encryptFile(context,"classification.bin", "01B45C53146A0FA69299DFCEFF911AD4");
        encryptFile(context,"classification.param", "3B694CDEFA8FF18A02E66F72C109EBB8");
    }

    private static void encryptFile(Context context,String fileName, String md5) {
        File ariKnnModle = new File(ariModleParam +fileName);
        // The checks short-circuit, so the MD5 is only computed for a file that exists and has
        // bytes. The bad copy is deleted before the asset copy writes a new one.
        if (!ariKnnModle.exists() || ariKnnModle.length() <= 0 || !Md5Utils.verifyMd5(ariKnnModle, md5)) {
            ariKnnModle.delete();
            copyFilesFassets(context,fileName, ariModleParam +fileName,null);
        }
    }

    public static void saveImage(Mat src, String saveName) {
        if(!TextUtils.equals(ChannelUtils.resolveChannel(SdkCore.getSettings().getContext()),"aliyunTest2")){
            new File(ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext())+"savemat").exists();
        }
    }

    /**
     * Copies an asset or a whole asset folder, recursing into its entries; AssetManager.list gives
     * an empty array for a plain file, which is how the two cases are told apart. runnable runs
     * once per call, nested calls included, so a folder with two files runs it three times. Any
     * exception is printed and swallowed, and runnable then does not run for that call.
     */
    public static void copyFilesFassets(Context context, final String oldPath, final String newPath, final Runnable runnable) {
        try {
            String fileNames[] = context.getAssets().list(oldPath);//获取assets目录下的所有文件及目录名
            if (fileNames.length > 0) {//如果是目录
                File file = new File(newPath);
                file.mkdirs();//如果文件夹不存在，则递归
                for (String fileName : fileNames) {
                    copyFilesFassets(context, oldPath + "/" + fileName, newPath + "/" + fileName, runnable);
                }
            } else {//如果是文件
                InputStream is = context.getAssets().open(oldPath);
                FileOutputStream fos = new FileOutputStream(new File(newPath));
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                // read returns -1 at end of stream, and only the bytes actually read are written,
                // so a last, shorter chunk is copied correctly.
                while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                    fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                }
                fos.flush();//刷新缓冲区
                is.close();
                fos.close();

            }
            if(runnable != null){
                runnable.run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isLoadLib() {
        return isLoadLib;
    }

    /**
     * The robot's chip is authorised. Only the robot's own image library can tell, and it is not part of this
     * app (here the library is a stand-in, whose loading proves nothing), so no chip counts as authorised.
     */
    public static boolean isVerify() {
        return false;
    }

    /** The book read last, "" before any. */
    public static String getLastBook() {
        // A null book name becomes "", so callers only need an empty check.
        String book = PageIndexManager.getInstance().getBookName();
        return book == null ? "" : book;
    }

    /** The feature file and its index file of the book read last; null when it has none. */
    public static String[] getLastFeaAndFead() {
        String book = getLastBook();
        if (TextUtils.isEmpty(book)) return null;
        // Both paths must be non-empty; if either is empty, no pair is returned.
        String fea = CartoonManager.getFeatureFilePath(book), fead = CartoonManager.getFeatureMappingFilePath(book);
        return TextUtils.isEmpty(fea) || TextUtils.isEmpty(fead) ? null : new String[]{fea, fead};
    }

    /** Frees the room that the pictures kept for checking the recognition take (the tt folder). */
    public static void delMoreFreeDir() {
        FileUtils.deletePath(ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext()) + "tt");
    }

    /**
     * Call before any native method; if loadLibrary throws an UnsatisfiedLinkError, isLoadLib
     * stays false.
     */
    public static void loadLib() {
        System.loadLibrary("ImgFun");
        isLoadLib = true;
    }

    public static boolean saveImg(String path, boolean isOri, long mat) {
        return false;
    }

    /**
     * Creates the file and its parent folders when missing, then lets native code write the Mat at
     * the given address; isOri picks the original-image writer. A native result of 0 or more
     * counts as success, and any exception gives false.
     */
    public static boolean saveCameraCollectionImg(String path, boolean isOri, long mat) {
        try {
            File file=new File(path);
            if(!FileUtils.isFileExist(path)) {
                Log.e(TAG, "saveImg : file is not Exist..." + path);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                boolean isOk = file.createNewFile();
                Log.d(TAG, "saveImg : file creacte ok?..." + isOk);
            }
            return (isOri ? ImageHandle.nativeSaveOriImg(mat,path) : ImageHandle.nativeSaveImg(mat,path)) >= 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Re-reads the marker file only when isFirst is true; otherwise it returns the cached answer.
     * isNeedOri is set only while checking is on, so turning checking off leaves its last value.
     */
    private boolean isNeedCheckAndSave(boolean isFirst) {

        if (isFirst) {
            isNeedCheckAndSave = new File(checkPath).exists();
            if (isNeedCheckAndSave) {
                isNeedOri = new File(checkOriPath).exists();
            }
        }

        return isNeedCheckAndSave;

    }

    /**
     * Returns -10 when feaFeadFile is missing and the native status otherwise. If the native call
     * throws, it returns -1 and first removes the checked file when that file is the DIY cover
     * database.
     */
    public static long fixFeaFile(String feaFeadFile, String needCheckFeaFileFullPath, String localFeaFile, int nums) {
        long status = -1;
        try {
            if (!FileUtils.isFileExist(feaFeadFile)) {
                status = -10;
                return status;
            }

            Log.e(TAG,"   feaFile=="+feaFeadFile+"   本地my_fm.fead是否存在"+FileUtils.isFileExist(needCheckFeaFileFullPath)+"    dbFile=="+needCheckFeaFileFullPath+"    outFile=="+localFeaFile+"    index=="+nums);
            status = nativeFixFeaturesDB(feaFeadFile, needCheckFeaFileFullPath, localFeaFile, nums);
        } catch (Exception e) {
            e.printStackTrace();
            rmDIYFengmian(needCheckFeaFileFullPath);
        }

        return status;
    }

    private static void rmDIYFengmian(String needCheckFeaFileFullPath){
        // Only the DIY cover feature file and its index are ever deleted; any other path is just
        // logged.
        if(DIYFmDbManager.FENGMIAN_FEA.equals(needCheckFeaFileFullPath)){
            boolean rmResult = FileUtils.deleteFile(DIYFmDbManager.FENGMIAN_FEA);
            boolean rmFead = FileUtils.deleteFile(DIYFmDbManager.FENGMIAN_FEAD);
            Log.d(TAG,"rmDIYFengmian ... result:"+rmResult+",fead:"+rmFead);
        }else{
            Log.d(TAG,"dbFile:"+needCheckFeaFileFullPath+"... not del ...");
        }
    }

    /**
     * Uses the same status scheme as fixFeaFile (-10 for a missing input, -1 on exception) but
     * does no cleanup on failure.
     */
    public static long delFeaFile(String feaFeadFile, String localFeaFile, int nums) {
        long status = -1;
        try {
            if (!FileUtils.isFileExist(feaFeadFile)) {
                status = -10;
                return status;
            }
            status = nativeRmFeaturesDB(feaFeadFile, localFeaFile, nums);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return status;
    }

    /**
     * Returns -1 when the file is missing, when a native call throws, or when it fails
     * CryptorFile's check, in which case the file is also deleted. Otherwise it returns the native
     * count.
     */
    public static int getFeaSize(String localFeaFile) {
        int size = -1;

        if(!FileUtils.isFileExist(localFeaFile)){
            Log.e(TAG, "getFeaSize ... file is not exist ... " + localFeaFile);
            return size;
        }
        try {
            if (!CryptorFile.nativeVerifyFeaFile(localFeaFile)) {
                FileUtils.deleteFile(localFeaFile);
                return size;
            }
            size = nativeGetFeatureSize(localFeaFile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    public static String getFea(String feaFile, int index, int nums) {
        // Base64.DEFAULT wraps lines every 76 characters and ends with a newline, so the text
        // returned spans lines.
        return Base64.encodeToString(nativeGetFeatureFromDB(feaFile, index, nums), Base64.DEFAULT);
    }

    public static native int nativeGetHomo(long addrmat1,long addrmat2,boolean isSaveImg,float imgx,float imgy);

    public static native int nativeUseHomo(long handle);

    public static native float[] nativePointMapping(long addrmat1,long addrmat2,float imgx, float imgy,long reverseHomography,String modelPath,String param);

    public static native byte[] nativeGetFeatureFromDB(String feaFile, int index, int nums);

    public static native long nativeFixFeaturesDB(String feaFeadFile, String needCheckFeaFileFullPath, String localFeaFile, int index);

    public static native long nativeRmFeaturesDB(String feaFeadFile, String localFeaFile, int index);

    public static native String nativeTestDemo(String str);

    public static native long nativeLoadFeatures( long handle,String str, boolean isVerify);

    public static native long nativeVerifyCheck( long handle,long handle2);

    public static native long nativeCreateObj(String path,String param, Context context);

    public static native void nativeDestroyObj(long base);

    public static native int[] nativeCheckImg(long handle, boolean isFirstFrame, boolean background, String appFilePath, boolean isCheckQrCode);

    /**
     * Same check with isCheckQrCode false.
     */
    public static int[] nativeCheckImg(long handle, boolean isFirstFrame, boolean background, String appFilePath) {
        return nativeCheckImg(handle, isFirstFrame, background, appFilePath, false);
    }

    public static native long nativeCheckImgForFea(long ptr, long preshotmat, long carmat, boolean needlfu,boolean needslfu,boolean needsave,boolean isRightHand);

    /**
     * Same call with needsave and isRightHand both false.
     */
    public static long nativeCheckImgForFea(long ptr, long preshotmat, long carmat, boolean needlfu, boolean needslfu) {
        return nativeCheckImgForFea(ptr, preshotmat, carmat, needlfu, needslfu, false, false);
    }

    /**
     * 保存图
     */
    public static native long nativeSaveImg(long mat,String path);

    /**
     * 保存拍摄原图
     */
    public static native long nativeSaveOriImg(long matlong,String path);


    public static native float[] nativeDetectFingertip(long fingertipobj,long mat,float threshold);

    public static native void nativeWarpImage(long obj,long preshotmat,boolean needcrop);

    public static native String nativeGetLog(long obj);

    public static native int nativeGetFeatureSize(String localFeaFile);

    public static native String nativeGetVersion();

}
