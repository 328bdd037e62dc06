/*
 * Recognises book covers and pages in camera frames by matching them against native feature
 * libraries. A 1-based index from the caller maps through the order list set by refreshCtrlInner
 * to an order key in searchMap. The FeaCtrl under that key holds the feature file, the file behind
 * its IndexSearch, and its IndexSearch. Orders below 3 share the static native handle
 * HandleImageObj1, and all other orders share HandleImageObj2. Callers register files with
 * putFeaFiles, set the order list, call loadFea for each index, and then pass frames to
 * handleImage, which extracts, searches and verifies before hanldeResult passes the accepted name,
 * after any PreHandler, to CVStatus.cvResult.
 */
package com.lannezo.robot.phone.ui.capture.handle;

import android.content.Context;
import android.text.TextUtils;

import com.lannezo.robot.sdk.app.biz.LogManager;
import com.lannezo.robot.app.debug.DocImage;
import com.lannezo.robot.app.utils.cartoon.IndexSearch;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.sdk.phone.ui.capture.mode.CameraHelper;
import com.lannezo.robot.phone.ui.mainpage.TaskCenter;
import com.lannezo.robot.sdk.phone.ui.capture.handle.SeriesBookFiller;
import com.lannezo.robot.utils.CryptorFile;
import com.lannezo.robot.utils.ImageHandle;
import com.lannezo.robot.utils.ImageHandleCfg;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

public class BaseCVHandle {
    private static final String TAG = "BaseCVHandle";
    /**
     * Fetched lazily, only on the first failure upload, and then sent with both failure and
     * success uploads; success uploads before any failure pass it as null.
     */
    private String imgLibVersion;

    /**
     * Settings for one order: feaFile is loaded into the native object, searchIndex turns a
     * recognised ID into a book name, useFast false picks the big config, and tag is compared with
     * FMMode names.
     */
    public static class FeaCtrl {
        public IndexSearch searchIndex;
        public String feaFile;
        public String feadFile;
        public boolean useFast;
        public String tag;
    }

    public static class CVStatus {
        /**
         * Keyed by order rather than by the 1-based index callers pass; putFeaFiles writes it and
         * getFea reads it through getOrder.
         */
        public Map<Integer, FeaCtrl> searchMap = new HashMap<Integer, FeaCtrl>();
        /**
         * Position i holds the order for index i+1.
         */
        protected List<Integer> indexList = new ArrayList<Integer>();

        public CVResult cvResult;
        public Context ctx;
    }

    public interface CVResult{
        void handleResult(String book);
    }

    public enum FMMode{
        all,my,last
    }

    private PreHandler preHandler;
    protected CVStatus cvStatus;
    /**
     * Read here only as a prefix in log messages.
     */
    protected int count =0;


    final static boolean isSaveFile = true;


    /**
     * Returns false when no FeaCtrl exists for the index, when the feature count is negative, or
     * when the index fails to init. A group's native object is created only while its handle is
     * not positive, so the first index loaded for a group fixes that group's big or fast config
     * for all later indexes.
     */
    protected boolean loadFea(int i) {
        boolean ok = true;
        if(getFea(i) == null){
            msg("载入特征库失败, index:"+i+";order:"+getOrder(i),"loadFea"+i);
            return false;
        }


        if(getOrder(i) <3){
            if(ImageHandle.HandleImageObj1<=0){
                boolean bIg = getFea(i).useFast ? false : true;
                msg("loadlib1,isBigMode:"+bIg+";order:"+getOrder(i),"loadFea");
                ImageHandle.HandleImageObj1 = ImageHandle.nativeCreateObj(createCfg(bIg),createCfg(bIg), cvStatus.ctx);
            }
        }else{
            if(ImageHandle.HandleImageObj2<=0){
                boolean bIg = getFea(i).useFast ? false : true;
                msg("loadlib2,isBigMode:"+bIg+";order:"+getOrder(i),"loadFea");
                ImageHandle.HandleImageObj2 = ImageHandle.nativeCreateObj(createCfg(bIg),createCfg(bIg), cvStatus.ctx);
            }
        }

        // A positive verify result means the fead file gets decrypted into the shared temp file,
        // and the index is initialised from there. Otherwise it is initialised from the fead file
        // itself, not from whatever an earlier call left in the temp file.
        int b = CryptorFile.nativeVerify(Task.engine().getContext(), getFea(i).feadFile);
        if(b>0){
            CryptorFile.nativeDecrypt(Task.engine().getContext(),getFea(i).feadFile,CryptorFile.getTempFile(Task.engine().getContext()));
        }
        boolean loadIndexOK = getFea(i).searchIndex.init(b>0 ? CryptorFile.getTempFile(Task.engine().getContext()) : getFea(i).feadFile);
        // The isFengmian argument is false only for order 2 and true for every other order,
        // matching the flag that handleImage passes to the native checks.
        long indx = loadFeaLib(getOrder(i)<3? ImageHandle.HandleImageObj1 : ImageHandle.HandleImageObj2, getFea(i).feaFile,(getOrder(i) != 2));
        msg("载入特征库成功, index:"+i+";order:"+getOrder(i)+"特征数"+indx+";索引装载:"+loadIndexOK,"loadFea"+i);
        // A negative count covers every loadFeaLib failure: no native object, a missing file, or
        // an exception during loading.
        if(indx< 0 || !loadIndexOK){
            ok = false;
        }
        return ok;
    }



    /**
     * Both handles are reset to 0 so the next loadFea recreates them; searchMap and its FeaCtrl
     * entries are left in place.
     */
    protected void unLoad(){
        if(ImageHandle.HandleImageObj1 > 0){
            ImageHandle.nativeDestroyObj(ImageHandle.HandleImageObj1);
            ImageHandle.HandleImageObj1 =  0;
            msg("HandleImageObj1 unLoad","unLoad");
        }
        if(ImageHandle.HandleImageObj2 > 0){
            ImageHandle.nativeDestroyObj(ImageHandle.HandleImageObj2);
            ImageHandle.HandleImageObj2 =  0;
            msg("HandleImageObj2 unLoad","unLoad");
        }

    }


    /**
     * Runs native feature extraction on the frame, then hands search and verification to
     * handlePostGetFea. Its curms start time is passed along so the logged total and extraction
     * times begin here. Returns false without extracting when the group's native object is not
     * created.
     */
    protected boolean handleImage(int index, Mat mGray, Mat mRgb,  long imageTime, boolean uploadFailImg) {
        long curms = System.currentTimeMillis();
        //检测图片看是否是封面

        long objID = getOrder(index)< 3 ? ImageHandle.HandleImageObj1:ImageHandle.HandleImageObj2;
        if(objID <=0){
            msg("error objId index :"+index,"handleImage");
            return false;
        }

        /**
         *  以下开始对对结果进行处理
         */
        msg("checkForFea ,obgId："+(getOrder(index)<3)+";fengmian:"+(getOrder(index)!=2)+";order:"+getOrder(index),"handleImage");
        ImageHandle.nativeCheckImgForFea(objID,mGray.getNativeObjAddr(),mRgb.getNativeObjAddr(),false,getOrder(index)!=2);
        return handlePostGetFea(mRgb,index, imageTime, curms, uploadFailImg);
    }

    private long imgarea = -1;
    public long getImgArea(){
        return imgarea;
    }

    /**
     * rs[0] is the recognised ID and rs[1] is the score. A frame is accepted only when the verify
     * result is positive and the score exceeds the engine's content score. For example, score 40
     * against a content score of 30 with verify 1200 stores 1200 in imgarea and returns
     * hanldeResult's value. With verify -1, the same frame goes to the failure path instead.
     */
    protected boolean handlePostGetFea(Mat mRgb,int index,  long imageTime, long curms, boolean uploadFailImg) {
        long endms = System.currentTimeMillis();


        long objID = getOrder(index)< 3 ? ImageHandle.HandleImageObj1:ImageHandle.HandleImageObj2;
        if(objID <=0){
            msg("error objId index :"+index,"handlePostGetFea");
            return false;
        }

        msg("checkSearch ,obgId："+(getOrder(index)<3)+";fengmian:"+(getOrder(index)!=2)+";order:"+getOrder(index),"handlePostGetFea");
        int[] rs = ImageHandle.nativeCheckImg(objID, false,(getOrder(index)!=2),"fengmain.png");

        long endms2 = System.currentTimeMillis();
        if (rs != null && rs.length >= 2) {
            int score = rs[1];
            int recognizedID = rs[0];
            String pageName = "notFindBook";

            // A zero or negative score skips the name lookup, so the name stays notFindBook.
            if(score>0){
                pageName =  getFea(index).searchIndex.getBookNameByIndex(recognizedID);
            }


            long endms3 = System.currentTimeMillis();

            // No native verification runs when no name was found; the -1 then ensures such a frame
            // can never be accepted.
            long verify = "notFindBook".equals(pageName) ? -1 : ImageHandle.nativeVerifyCheck(objID, 0);
            // rs is read as ID/score pairs, so half its length is logged as the match count.
            String msg = "count:"+count + "order:"+getOrder(index)+";检测到匹配" + rs.length / 2 + "图片，是" + pageName + "，匹配分数为:" + score + "分,是否可信:" + verify + ";"
                    + "总耗时：" + (System.currentTimeMillis() - curms)
                    + " ms；提取耗时：" + (endms - curms) + "ms;搜索耗时："+(endms2 - endms)+"ms;验证耗时:"+(endms3-endms2)+"ms;显示耗时:"+(System.currentTimeMillis()-endms3)+"ms"+";pre:"+(endms - imageTime)+"ms";
            msg(msg, "handleImage");
            DocImage.la(msg);
            TaskCenter.use().setCheckResult(msg);
            TaskCenter.use().getCameraFragment().tt_checkAndSaveImg(score,pageName,null,verify>0,true,objID);

            if (verify > 0 && score > Task.engine().getContentScore() ) {
                // Holds the last accepted verify value for getImgArea; rejected frames leave it
                // unchanged.
                imgarea = verify;
                return  hanldeResult(mRgb,pageName, imageTime, index, score);
            }else{
                //失败
                if (uploadFailImg) {
                    // The same value goes in as both pageName and bookName.
                    hanldeResultForFail(objID,score,pageName,pageName);
                } else {
                    Log.d(TAG, "uploadFailImg is :" + uploadFailImg);
                }
            }

        }else{
            String msg = "count:"+count + "order:"+getOrder(index)+";未检测到图片，耗时："+(System.currentTimeMillis() - curms)+" ms";
            msg(msg, "handleImage");
            TaskCenter.use().setCheckResult(msg);
            DocImage.la(msg);
        }
        return false;
    }

    private void hanldeResultForFail(long objId,int score, String pageName,String bookName) {
        if(TextUtils.isEmpty(imgLibVersion)){
            imgLibVersion = ImageHandle.nativeGetVersion();
        }
        Log.d(TAG,"will update fail img to server ..." + pageName);
        // The name is built from the current milliseconds, so each failure upload gets a new path.
        String fileName = "/sdcard/failFmImg/" + System.currentTimeMillis() + ".png";
        CameraHelper.uploadCheckFailImage(fileName,score,bookName,pageName,1, LogManager.CheckMode.local_check_fengmian,imgLibVersion,objId);
    }


    /**
     * Shared by all instances. Both start and log reset it, so each log entry shows the time since
     * the previous entry rather than since start.
     */
    protected static long startTime = 0;
    public static void start(){
        startTime = System.currentTimeMillis();
        DocImage.lfm("---------------->>>startCameraCheck");
    }
    public static void log(String msg){
        long ms = System.currentTimeMillis() - startTime;
        DocImage.lfm("post:"+ms+"ms...||"+msg);
        startTime = System.currentTimeMillis();
    }



    public interface PreHandler{
        public String preHandleResult(String book,long imageTime,int order);
    }
    public void regPreHandler(PreHandler preHandler){
        this.preHandler = preHandler;
    }

    protected long lastTime = 0;
    /**
     * Returns false only when the name is empty after the pre-handler or is a filler book under
     * the my tag. Otherwise it returns true, even when the 2-second check drops the frame as a
     * repeat.
     */
    protected boolean hanldeResult(Mat mRgb, String book, long imageTime, int index, int score) {

        if(preHandler != null){
            book = preHandler.preHandleResult(book, imageTime, getOrder(index));
        }

        if(TextUtils.isEmpty(book)){
            Log.d(TAG,"last book 's name is null... maybe book is in filler ...");
            return false;
        }else if(SeriesBookFiller.getFiller().isFiller(book) && getTag(index).equals(FMMode.my.name())){
            Log.d(TAG,"book is in filler ... wait for mode all ..." );
            return false;
        }

        Log.d(TAG,"bookName:"+book+";lastTime:"+lastTime+";index:"+index+ " get tag "+getTag(index));
        long ms = System.currentTimeMillis() - startTime;
        log("post time for result ..."+ms+"ms..."+"handleTime:"+(System.currentTimeMillis() - imageTime)+"ms;order:"+getOrder(index)+";book:"+book);


        DocImage.limg("type:checkFengmianLog;book:"+book+";pageName:"+book+";score:"+score+" get tag "+getTag(index));

        // Measured on frame capture time, not on wall-clock time. With lastTime 10000, frames at
        // 11500 or 12000 are ignored, while a frame at 12001 is handled and becomes the new
        // lastTime.
        if(imageTime - lastTime <=2000){ //如果小于2秒，认为是同一个页面，无需处理
            Log.d(TAG,"this result is old ..."+book);
        }else{
            // lastTime is updated even when no cvResult is set, so later frames are still measured
            // from this one.
            lastTime = imageTime;
            if(cvStatus != null && cvStatus.cvResult != null){
                log(" photo and upload this img .. this book is "+book);
                cvStatus.cvResult.handleResult(book);

                // Every success writes to the same path, overwriting the previous frame before
                // upload.
                String tempPic  ="/sdcard/temp.png";
                Imgcodecs.imwrite(tempPic,mRgb);
                CameraHelper.uploadCheckSuccImage(tempPic,score,book,0, LogManager.CheckMode.local_check_page,imgLibVersion,ImageHandle.HandleImageObj);

            }
        }
        return true;
    }


    private String createCfg(boolean big) {

        return ImageHandleCfg.print(big);
    }

    /**
     * Returns the native feature count, or -1 when objID is 0, the file does not exist, or loading
     * throws. A file whose loading throws is deleted.
     */
    protected long loadFeaLib(long objID,String feaLib,boolean isFengmian){
        File feaLibFile = new File(feaLib);
        long indx = -1;
        if(objID == 0){
            msg("对象未创建。。。"+objID+";path:"+feaLib,"loadFeaLib");
        }else if(!feaLibFile.exists()){
            msg("文件不存在："+feaLib,"loadFeaLib");
        }else{
            try{
                indx =  ImageHandle.nativeLoadFeatures(objID, feaLib,isFengmian);
            }catch (Exception e){
                e.printStackTrace();
                msg("load fealib :"+feaLib+" fail ... will del file ...","loadFeaLib");
                feaLibFile.delete();
            }
        }

        return indx;
    }


    protected void msg(String msg,String tag){
        DocImage.lfm(tag+":"+msg);
    }


    /**
     * Returns null when the index maps to an order with no entry, including -1 for an unmapped
     * index. Any exception, such as one from a null cvStatus, is caught and also gives null.
     */
    protected FeaCtrl getFea(int index){
        FeaCtrl fea = null;
        try{
            fea = cvStatus.searchMap.get(getOrder(index));
        }catch (Exception e){
            e.printStackTrace();
        }
        return fea;
    }

    /**
     * Falls back to unKown when no FeaCtrl is found, which never equals the my mode name.
     */
    public String getTag(int index){
        FeaCtrl fea = getFea(index);
        String tag = "unKown";
        if(fea != null){
            tag = fea.tag;
        }
        return tag;
    }
    /**
     * Converts a 1-based index to its order. With indexList [0, 3, 2], index 2 gives 3, while
     * index 0 or index 4 gives -1.
     */
    private int getOrder(int index){
        index = index -1;
        if(index <cvStatus.indexList.size() && index >= 0){
            return cvStatus.indexList.get(index);


        }
        return -1;
    }


    /**
     * The index argument is used directly as the searchMap key, which getFea treats as an order.
     * An existing entry under that key is replaced, and its IndexSearch is dropped.
     */
    protected void putFeaFiles(String fea, String fead,int index, boolean useFast,String tag) {
        FeaCtrl feaCtrl = new FeaCtrl();
        feaCtrl.searchIndex = new IndexSearch();
        feaCtrl.feaFile = fea;
        feaCtrl.feadFile = fead;
        feaCtrl.useFast = useFast;
        feaCtrl.tag = tag;
        cvStatus.searchMap.put(index,feaCtrl);
    }

    /**
     * Null or empty input, a null cvStatus or a null indexList leaves the previous list unchanged.
     * Otherwise the list is replaced in array order, with duplicates kept.
     */
    protected void refreshCtrlInner(int[] order) {
        if(order == null || order.length <=0){
            Log.e(TAG,"refreshCtrlInner ... indexs is error ... "+order);
            return;
        }
        if(cvStatus == null){
            Log.e(TAG,"cvStatus is null ...");
            return;
        }
        if(cvStatus.indexList == null){
            Log.e(TAG,"indexList is null ...");
            return;
        }

        cvStatus.indexList.clear();
        for(int i:order){
            cvStatus.indexList.add(i);
        }

    }
}
