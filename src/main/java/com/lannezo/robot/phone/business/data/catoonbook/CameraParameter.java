/*
 * Supplies camera and matching parameters, preferring values from a JSON file on external storage
 * over this instance's defaults. The loaded object is kept in the static cfg, which every instance
 * shares, and each getter loads it on first use. If the file is absent or cannot be read, cfg
 * stays null and the getter falls back to its own defaults. The next call then tries the file
 * again.
 */
package com.lannezo.robot.phone.business.data.catoonbook;

import android.text.TextUtils;

import com.lannezo.robot.phone.core.utils.JsonUtils2;

import java.io.File;
import java.io.FileNotFoundException;

public class CameraParameter {
    /**
     * Shared by every instance; once a load succeeds, all getters on any instance read the file
     * values and never reload.
     */
    static CameraParameter cfg ;
    public int   versionCode ;

    /**
     * Defaults for when no file is loaded; of these fields, the getters below read only homomat,
     * expandratio, width and height.
     */
    public int   maxpointnum      = 800;
    public int   maxwidth         = 400;
    public int      maxwidthFM  = 800;
    public int   thresh           = 0;
    public int   useclusternum    = 5;
    public int   dogeocheck       = 1;    // 是否做几何校验
    public int   contentScore     = 18;
    public int   coverScore       = 25;
    public double ratiothresh     = 0.85;      // 最近邻.
    public int   undistortflag    = 1;
    public String  undistortprefix = "";

    public String  homomat        = "1.251545611083481,-2.154201997738442," +
        "1018.303034376061,-1.9924977923742861,0.021943342120664455," +
        "1458.0922173380063,0.003177825640004432,8.272664221431014e-05,1.0" ;
    public String  amat           = "";
    public String  distort        = "";
    public int     width             = 800;
    public int     height            = 600;
    public String  expandratio    = "0,0.05,0,0.3";
    public int   smallwinflag     = 1;
    public int   fixpoint         = 1;
    public int    flipflag         = 0;
    public int    isusefrontcamera = 1;

    /**
     * Returns null when the file does not exist or loadJson reports it missing; the callers also
     * store the result in cfg, so the shared field ends up holding it either way.
     */
    private CameraParameter getCameraParameter(){
        File file = new File("/sdcard/camera_cv.cfg");
        if (file.exists()) {
            try {
                cfg = JsonUtils2.loadJson(file, CameraParameter.class);
                return cfg ;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null ;
    }

    /**
     * A non-empty file value wins, and otherwise the built-in default splits into nine strings;
     * values stay as text, so callers parse them themselves.
     */
    public String[] getHomomat(){
        if(cfg == null){
            cfg = getCameraParameter() ;
        }

        if(cfg != null && !TextUtils.isEmpty(cfg.homomat)){
            return cfg.homomat.split(",");
        }else{
            return homomat.split(",");
        }
    }

    /**
     * With no usable file value, the default yields four strings: "0", "0.05", "0" and "0.3".
     */
    public String[] getExpandratio(){
        if(cfg == null){
            cfg = getCameraParameter() ;
        }
        if(cfg != null && !TextUtils.isEmpty(cfg.expandratio)){
            return cfg.expandratio.split(",");
        }else{
            return expandratio.split(",");
        }
    }


    /**
     * Unlike the string getters, this does no emptiness check: once a file is loaded its width and
     * height are returned as they are, even if zero, and 800 by 600 applies only when no file
     * could be loaded.
     */
    public int[] getSize(){
        if(cfg == null){
            cfg = getCameraParameter() ;
        }
        if(cfg != null){
            return new int[]{cfg.width,cfg.height};
        }else{
            return new int[]{width,height};
        }
    }
}
