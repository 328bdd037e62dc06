/*
 * Produces the key=value text that lists the detection and classification model files,
 * feature-matching settings and undistortion values, after decrypting the model files into a
 * working folder. The constructor picks correction strings by device model, screen orientation and
 * camera type. getCfgFromFile prefers an online JSON copy only when its versionCode is newer than
 * the app's, writes the chosen camera values into the shared SdkCore settings, then formats the
 * text with toString. toString and print read those settings plus static folder paths in
 * ImageHandle, so the save step must come first. decrypt and again retry extraction a bounded
 * number of times, tracked by count.
 */
package com.lannezo.robot.utils;

import android.content.res.Configuration;
import android.text.TextUtils;

import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.utils.FileUtils;
import com.lannezo.robot.sdk.phone.core.utils.JsonUtils2;
import com.lannezo.robot.sdk.phone.core.utils.MessageUtils;
import com.lannezo.robot.sdk.phone.ui.mainpage.MainPageManager;

import java.io.File;
import java.io.Serializable;

/**
 * The default field values form the local configuration; an instance loaded from the online JSON
 * file supplies the alternative values.
 */
public class Dooba2HandlerCfg implements HandlerCfg, Serializable {

    /**
     * Left at 0 for local instances. An online copy is used only when this value is strictly
     * greater than the installed app's version code, so an equal value falls back to local.
     */
    public int versionCode;
    public int maxpointnum = 800;
    public int maxwidthNR = 800;
    public int maxwidthFM = 800;
    public int thresh = 0;
    public int useclusternum = 5;
    public int dogeocheck = 1;
    public int contentScore = 15;
    public int coverScore = 15;
    public double ratiothresh = 0.85;
    public int undistortflag = 1;
    public String undistortprefix = "";
    /**
     * Read once from settings when the object is built; flipflag and the constructor's string
     * choices all branch on it.
     */
    public int isusefrontcamera = SdkCore.getSettings().getCameraType();//0  1 前置摄像头     方便坐标轴去旋转
    public String homomat;
    public String amat = "";
    public String distort = "";
    public int width = 600;
    public int height = 800;
    public String expandratio;   //l t     r b 负数代表扩展     正数代表裁剪
    public int smallwinflag = 1;
    public int fixpoint = 1;
    /**
     * Initialisers run in declaration order, so isusefrontcamera is already set here: camera type
     * 1 gives 0, and any other value gives -1.
     */
    public int flipflag = isusefrontcamera!=1?-1:0;   //flipflag =  0 镜像 x轴     flipflag = 1 镜像 y轴  flipflag = -1  镜像 x y 轴  缺省值=2 不转置
    public String size = "600,800";

    /**
     * Retry counter for again. Only getCfgFromFile resets it, so calls to toString outside it keep
     * counting from the previous total.
     */
    int count;
    /**
     * Holds the result of the latest decrypt run; toString checks it before building any text.
     */
    boolean isDecrypt;
    public Dooba2HandlerCfg() {
        // Three-way choice: a special model picks by camera type, otherwise portrait picks by
        // camera type, and any other orientation uses one string for both cameras. Orientation is
        // read only once, here, so a later rotation does not change the choice.
        homomat = MainPageManager.getInstance().isSpecialModel()?  (isusefrontcamera==1?"0.8548584884728272,-0.2535049452069018,80.37054562086787,0.00981305915835001,0.7426162751234028,32.76925024192879,-3.6828188819010354e-06,-0.001019440322520147,0.9924768348705388":"0.27497748689060547,-0.24733065639679308,123.20817286026245,-0.008594555084113938,0.23182545790383619,39.69016713218744,-1.892131364595548e-05,-0.0013287963513262458,1.093859259311626"):SdkCore.getSettings().getContext().getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT?  (isusefrontcamera==1?"0.3785063158537049,-0.21609576117866294,99.68082580944686,0.005659638584798569,0.2643227383415455,33.73390792292207,-1.987116710838947e-06,-0.001036779220110995,1.0670629750589424":"0.27497748689060547,-0.24733065639679308,123.20817286026245,-0.008594555084113938,0.23182545790383619,39.69016713218744,-1.892131364595548e-05,-0.0013287963513262458,1.093859259311626")
                :"0.44622858218625977,-0.2720780827821387,115.76400043364184,-0.002931913404943624,0.3347873710083732,80.3200309645176,-7.737065043268728e-06,-0.001122405813052732,1.1886137952240237";

        // Uses the same model, orientation and camera branching as homomat, giving four
        // comma-separated values.
        expandratio = MainPageManager.getInstance().isSpecialModel()?  (isusefrontcamera==1?"-0.05,-0.15,-0.45,-0.1":"-0.1,-0.03,-0.62,-0.58"):SdkCore.getSettings().getContext().getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT?  (isusefrontcamera==1?"0.1,-0.1,-0.45,-0.15":"0.05,-0.05,-0.48,-0.15")
                :"0.05,-0.15,-0.3,-0.2";
    }

    public String getCfgFromFile(boolean isFm, boolean isTest) {
        // Restarts the retry budget for the decrypt calls that toString makes below.
        count = 0;
        // Any earlier file at CFG_PATH is removed before the new text is produced.
        File file = new File(CFG_PATH);
        if (FileUtils.exists(file.getPath())) {
            file.delete();
        }

        Dooba2HandlerCfg onlineCfg = null;
        try{
            File onLineFile = new File(ONLINECFG_PATH);
            if (onLineFile.exists()) {
                // A parse failure throws into the catch below, which falls back to local values.
                onlineCfg = JsonUtils2.loadJson(onLineFile, Dooba2HandlerCfg.class);
            }

            // With no online file, or a load that yielded null, this instance's own defaults are
            // saved and formatted.
            if (onlineCfg == null) {   //本地配置
                saveConfigDate(flipflag,isusefrontcamera,contentScore,coverScore,homomat,expandratio,size);
                Log.d("camera_cv.cfg", "onlineCfg==null " + print(isFm));
                return toString(isFm, isTest);
            } else if (onlineCfg.versionCode > MessageUtils.getVersionCode(SdkCore.getSettings().getContext())) {  //云端配置
                saveConfigDate(onlineCfg.flipflag,onlineCfg.isusefrontcamera,onlineCfg.contentScore,onlineCfg.coverScore,onlineCfg.homomat,onlineCfg.expandratio,onlineCfg.size);
                Log.d("camera_cv.cfg", " onlineCfg.versionCode >Msg.getVersionCode(Task.engine().getContext()) .." + onlineCfg.print(isFm));
                return onlineCfg.toString(isFm, isTest);
            }else{  //本地配置
                saveConfigDate(flipflag,isusefrontcamera,contentScore,coverScore,homomat,expandratio,size);
                Log.d("camera_cv.cfg", "读取程序内部" + print(isFm));
                return toString(isFm, isTest);
            }
        }catch (Exception e){
            // Any exception inside the try lands here, including one from saving or formatting.
            // The toast is shown five times, then local values are saved and formatted.
            for(int i=0;i<5;i++){
                MessageUtils.showToast("/sdcard/camera_cv.cfg ... json is error.....,please check your json is right ...");
            }

            saveConfigDate(flipflag,isusefrontcamera,contentScore,coverScore,homomat,expandratio,size);
            Log.d("camera_cv.cfg", " --- " + print(isFm));
            return toString(isFm, isTest);
        }
    }

    /**
     * The parameters shadow the fields of the same names, so the caller decides whether local or
     * online values are written. toString reads homomat and the expand ratio back from settings,
     * and print also reads the camera type, flip flag and both scores.
     */
    private void saveConfigDate(int flipflag,int isusefrontcamera,int contentScore,int coverScore,String homomat, String expandratio, String size){
        SdkCore.getSettings().setCameraType(isusefrontcamera);
        SdkCore.getSettings().setFlipFlag(flipflag);
        SdkCore.getSettings().setContentScore(contentScore);
        SdkCore.getSettings().setCoverScore(coverScore);
        SdkCore.getSettings().setHomoMat(homomat);
        SdkCore.getSettings().setSize(size);    //输出鱼眼图大小  长,宽
        SdkCore.getSettings().setExpandRatio(expandratio);
    }

    @Override
    public String toString(boolean isFm, boolean isTest) {

        // Outside test mode no text is produced and nothing is decrypted.
        if (!isTest) {
            return "";
        }
        decrypt();
        // The text is also empty when decryption failed or when either ImageHandle folder path is
        // empty.
        if(!isDecrypt||TextUtils.isEmpty(ImageHandle.ariModleParam)||TextUtils.isEmpty(ImageHandle.lannezo_temp)){
            return "";
        }
        // Folder paths come from ImageHandle, maxwidth from the FM or normal field, and homomat
        // and the expand ratio from settings. The amat, distort and expandratio lines are left out
        // when empty but still leave their newline, so a blank line appears. The remaining values
        // are fixed text, so changing fields such as maxpointnum does not alter them.
        return "workfolder="+ImageHandle.ariModleParam+"\noutputfolder="+ImageHandle.ariModleParam+"\n" +
                "detect.paramfile="+ImageHandle.lannezo_temp+"detection.param\n" +
                "detect.modelfile=detection.bin\n" +
                "detect.inputname=data\n" +
                "detect.outputname=pred\n" +
                "detect.mean=103.94, 116.78, 123.68\n" +
                "detect.scale=0.017 ,0.017 ,0.017\n" +
                "detect.inputw=160\n" +
                "detect.inputh=160\n" +
                "detect.convert2rgb=0\n" +
                "\n" +
                "cnnglobal.paramfile="+ImageHandle.lannezo_temp+"classification.param\n" +
                "cnnglobal.modelfile=classification.bin\n" +
                "cnnglobal.inputname=data\n" +
                "cnnglobal.outputname=fc_1\n" +
                "cnnglobal.mean=103.94, 116.78, 123.68\n" +
                "cnnglobal.scale=0.017,0.017,0.017\n" +
                "cnnglobal.inputw=160\n" +
                "cnnglobal.inputh=160\n" +
                "cnnglobal.convert2rgb=0\n" +
                "cnnglobal_scale=10.0\n" +
                "\n" +
                "#global feature match\n" +
                "globalfeadim=0\n" +
                "usebrightnessregulation=0\n" +
                "cutimagefilename=cutdrawlarge.jpg\n" +
                "#alg    \n" +
                "smallwinflag=1\n" +
                "fixpoint=1\n" +
                "detectormethod=0\n" +
                "maxpointnum=800\n" +
                "maxwidth="+(isFm?maxwidthFM:maxwidthNR)+"\n" +
                "thresh=0\n" +
                "useclusternum=5\n" +
                "dogeocheck=1\n" +
                "ratiothresh=0.85\n" +
                "\n" +
                "#undistort\n" +
                "undistortflag=1\n" +
                "undistortfolder=.\n" +
                "undistortprefix=xu1.\n" +
                "\n" +
                "\txu1.homomat="+SdkCore.getSettings().getHomoMat()+"\n" +
                (TextUtils.isEmpty(amat)?"":"\txu1.amat="+amat)+"\n" +
                (TextUtils.isEmpty(distort)?"":"\txu1.distort="+distort)+"\n" +
                "\txu1.width=800\n" +
                "\txu1.height=600\n" +
                (TextUtils.isEmpty(SdkCore.getSettings().getExpandRatio())?"":"\txu1.expandratio="+SdkCore.getSettings().getExpandRatio())+"\n" +
                "\n" +
                "compressmodel.dnnmodel.modelfile=dnn\n" +
                "compressmodel.dnnmodel.dnndim=64\n" +
                "\n" +
                "compressmodel.knnmodel.modelfile=knn.model\n" +
                "compressmodel.knnmodel.feadim=128\n" +
                "compressmodel.knnmodel.total=256\n" +
                "compressmodel.compressscale=1.0\n" +
                "compressmodel.compressedsize=8\n" +
                "compressmodel.saveclusteridnum=4\n" +
                "key="+SdkCore.getSettings().getKey() + "\n";
    }


    /**
     * Checks the encrypted model folder, verifies each entry with the SDK key and decrypts every
     * entry that passes into the lannezo_temp folder. It succeeds only if both .param files are
     * present afterwards. Each failure path calls again, which may re-enter this method.
     */
    private void decrypt() {
        isDecrypt = false;
        try {
            File modleEncryptrFile = new File(ImageHandle.ariModleParam);
            // The folder must exist, be a directory and hold exactly seven entries; anything else
            // counts as a failure.
            if (!modleEncryptrFile.exists() || !modleEncryptrFile.isDirectory() || modleEncryptrFile.list().length != 7) {
                isDecrypt = false;
                again();
                return;
            }
            String key = SdkCore.getSettings().getKey();
            for (String modleEncryptrfileName : modleEncryptrFile.list()) {
                // Entry names are appended straight to the folder string, so that string must end
                // with a separator for the paths to land inside it. Only a positive verify result
                // leads to decryption; other entries are passed over.
                if (CryptorFile.verify(SdkCore.getSettings().getContext(), ImageHandle.ariModleParam + modleEncryptrfileName, key) > 0) {
                    FileUtils.createDirectory(ImageHandle.lannezo_temp);
                    CryptorFile.decrypt(SdkCore.getSettings().getContext(), ImageHandle.ariModleParam + modleEncryptrfileName,
                            ImageHandle.lannezo_temp + modleEncryptrfileName, key);
                }
            }
            File modleUnEncryptrFile = new File(ImageHandle.lannezo_temp + "detection.param");
            File modleUnEncryptrFile2 = new File(ImageHandle.lannezo_temp + "classification.param");
            // Success hinges on these two files, which the generated text names as its paramfile
            // entries.
            if (!modleUnEncryptrFile.exists() || !modleUnEncryptrFile2.exists()) {
                isDecrypt = false;
                again();
            } else {
                isDecrypt = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isDecrypt = false;
            again();
        }
    }

    /**
     * Bounded retry: each call raises count, refreshes ImageHandle's encrypted-file setup with the
     * SDK context and runs decrypt again. Once count is reset to 0, failures push it to 1, 2 and 3
     * with a retry each time, and at 4 it stops, so decrypt runs at most four times.
     */
    private void again() {
        count++;
        if (count > 3) {
            return;
        }
        ImageHandle.setEncryptFile(SdkCore.getSettings().getContext());
        decrypt();
    }

    /**
     * Same text as toString with the current field values appended, for logging. It neither
     * decrypts nor checks isTest; isFm chooses maxwidth.
     */
    public String print(boolean isFm) {

        // The first block matches toString. The trailing block mixes this object's fields with the
        // camera type, flip flag and both scores read from settings, which match the instance's
        // fields only after saveConfigDate has stored them.
        return "workfolder="+ImageHandle.ariModleParam+"\noutputfolder="+ImageHandle.ariModleParam+"\n" +
                "detect.paramfile="+ImageHandle.lannezo_temp+"detection.param\n" +
                "detect.modelfile=detection.bin\n" +
                "detect.inputname=data\n" +
                "detect.outputname=pred\n" +
                "detect.mean=103.94, 116.78, 123.68\n" +
                "detect.scale=0.017 ,0.017 ,0.017\n" +
                "detect.inputw=160\n" +
                "detect.inputh=160\n" +
                "detect.convert2rgb=0\n" +
                "\n" +
                "cnnglobal.paramfile="+ImageHandle.lannezo_temp+"classification.param\n" +
                "cnnglobal.modelfile=classification.bin\n" +
                "cnnglobal.inputname=data\n" +
                "cnnglobal.outputname=fc_1\n" +
                "cnnglobal.mean=103.94, 116.78, 123.68\n" +
                "cnnglobal.scale=0.017,0.017,0.017\n" +
                "cnnglobal.inputw=160\n" +
                "cnnglobal.inputh=160\n" +
                "cnnglobal.convert2rgb=0\n" +
                "cnnglobal_scale=10.0\n" +
                "\n" +
                "#global feature match\n" +
                "globalfeadim=0\n" +
                "usebrightnessregulation=0\n" +
                "cutimagefilename=cutdrawlarge.jpg\n" +
                "#alg    \n" +
                "smallwinflag=1\n" +
                "fixpoint=1\n" +
                "detectormethod=0\n" +
                "maxpointnum=800\n" +
                "maxwidth="+(isFm?maxwidthFM:maxwidthNR)+"\n" +
                "thresh=0\n" +
                "useclusternum=5\n" +
                "dogeocheck=1\n" +
                "ratiothresh=0.85\n" +
                "\n" +
                "#undistort\n" +
                "undistortflag=1\n" +
                "undistortfolder=.\n" +
                "undistortprefix=xu1.\n" +
                "\n" +
                "\txu1.homomat="+SdkCore.getSettings().getHomoMat()+"\n" +
                (TextUtils.isEmpty(amat)?"":"\txu1.amat="+amat)+"\n" +
                (TextUtils.isEmpty(distort)?"":"\txu1.distort="+distort)+"\n" +
                "\txu1.width=800\n" +
                "\txu1.height=600\n" +
                (TextUtils.isEmpty(SdkCore.getSettings().getExpandRatio())?"":"\txu1.expandratio="+SdkCore.getSettings().getExpandRatio())+"\n" +
                "\n" +
                "compressmodel.dnnmodel.modelfile=dnn\n" +
                "compressmodel.dnnmodel.dnndim=64\n" +
                "\n" +
                "compressmodel.knnmodel.modelfile=knn.model\n" +
                "compressmodel.knnmodel.feadim=128\n" +
                "compressmodel.knnmodel.total=256\n" +
                "compressmodel.compressscale=1.0\n" +
                "compressmodel.compressedsize=8\n" +
                "compressmodel.saveclusteridnum=4\n" +
                "key="+SdkCore.getSettings().getKey()+"\n"+
                "\n" +
                "\n" +
                "maxpointnum="+maxpointnum+"\n" +
                "thresh="+thresh+"\n" +
                "versionCode="+versionCode+"\n" +
                "useclusternum="+useclusternum+"\n" +
                "dogeocheck="+dogeocheck+"\n" +
                "ratiothresh="+ratiothresh+"\n" +
                "undistortflag="+undistortflag+"\n" +
                "undistortprefix="+undistortprefix +
                (TextUtils.isEmpty(amat)?"":"\namat="+amat) +
                (TextUtils.isEmpty(distort)?"":"\ndistort="+distort)+"\n" +
                "width="+width+"\n" +
                "height="+height+"\n" +
                "smallwinflag="+smallwinflag+"\n" +
                "fixpoint="+fixpoint+"\n" +
                "cameraType="+SdkCore.getSettings().getCameraType()+"\n" +
                "flipflag="+SdkCore.getSettings().getFlipFlag()+"\n" +
                "contentScore="+SdkCore.getSettings().getContentScore()+"\n" +
                "coverScore="+SdkCore.getSettings().getCoverScore()+"\n" +
                "size="+size+"\n";
    }


}
