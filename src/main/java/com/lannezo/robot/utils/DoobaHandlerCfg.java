/*
 * Holds tuning values for a camera vision routine and renders them as key=value lines, with its
 * own amat, distort and height defaults. getCfgFromFile follows the same flow as
 * Dooba2710HandlerCfg against the same /sdcard/camera_cv.cfg path. A missing file is stamped with
 * the app's version code via JsonTricks.loadJsonObj. A parsed copy is used only when its
 * versionCode matches. Otherwise this object's values are used. Because both classes share the
 * path and field names, a file left by either one passes through the same versionCode check here.
 */
package com.lannezo.robot.utils;

import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.FileUtils;
import com.lannezo.robot.phone.core.utils.JsonTricks;
import com.lannezo.robot.phone.core.utils.JsonUtils2;
import com.lannezo.robot.phone.core.utils.Msg;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.io.Serializable;

public class DoobaHandlerCfg implements Serializable, HandlerCfg{

	public int maxpointnum = 600;
	public int maxwidth = 400;
	public int thresh = 0;
	public int useclusternum= 5;
	public int dogeocheck = 1;
	public double ratiothresh = 0.85;
	public int undistortflag = 1;
	public String undistortprefix = "";

	// full case
	public String homomat =
			"-5.33550512436,2.35411206249,2456.94252585,0.163468345725,-4.14971070732,2310.37395989,-0.000136658047003,0.00575801356933,1.0";
	// cut big , resize small
	public String amat = "576.168483166,0.0,397.959810541,0.0,820.950820812,178.794482144,0.0,0.0,1.0";
    /**
     * Fourteen comma-separated numbers, copied into the output verbatim.
     */
    public String distort = "1.04835647408,1.42355631208,0.0309402850419,0.00675342396762,-0.918585456916,1.26791552255,2.66277363206,-1.30526762237,0.0,0.0,0.0,0.0,0.0,0.0";

	// full case
	public int width = 800;
    /**
     * Emitted unchanged; only maxwidth and expandratio have overrides in toString.
     */
    public int height = 858;

    /**
     * Replaced by 1,0.1,1,1 in the output when isDooba2710 is true.
     */
    public String expandratio = "0.6,0.1,0.5,0.2";

    public int smallwinflag = 1;
    public int fixpoint = 1;

	/**
	 * Matched against the app's version code to decide whether the parsed file is used.
	 */
	public int versionCode;
	
	private String cfgStr;
	
	
	public String getCfgFromFile(boolean isFM){
		File cfgF = new File("/sdcard/camera_cv.cfg");
		// A missing file is created from this object's state, carrying the current version code.
		if(!FileUtils.fileExists(cfgF.getPath())){
			versionCode = Msg.getVersionCode(Task.engine().getContext());
			JsonTricks.loadJsonObj(this, cfgF);
		}
		
		try{
			DoobaHandlerCfg right = JsonUtils2.loadJson(cfgF, DoobaHandlerCfg.class);
			// A null parse falls back to the defaults held by this object.
			if(right == null) { Log.d("camera_cv.cfg", toString(isFM)); cfgStr = toString(isFM); return cfgStr; }
			Log.d("camera_cv.cfg", "cfg.versionCode is " + right.versionCode + " this.versioncode " + Msg.getVersionCode(Task.engine().getContext()));
			// On a version mismatch, the current code is stamped in and loadJsonObj runs again
			// before the text is built from this object.
			if(right.versionCode != Msg.getVersionCode(Task.engine().getContext())){
				versionCode = Msg.getVersionCode(Task.engine().getContext());
				JsonTricks.loadJsonObj(this, cfgF);
				Log.d("camera_cv.cfg", " version code not equals .." + toString(isFM));
				cfgStr = toString(isFM);
			}else{
				Log.d("camera_cv.cfg", right.toString(isFM));
				cfgStr =  right.toString(isFM);
			}
		}catch(Exception e){
			// A parse failure calls Msg.t five times with the error text, then still returns this
			// object's text.
			for(int i = 0; i < 5 ; i++){
				Msg.t("/sdcard/camera_cv.cfg ... json is error.....,please check your json is right ...");
			}
			Log.d("camera_cv.cfg", " --- " + toString(isFM));
			cfgStr = toString(isFM);
		}
		
		return cfgStr;
	}

	public String toString(boolean isFM) {
		// Takes isDooba2710 from Task.engine().isNewCameraDooba().
		return toString(isFM, Task.engine().isNewCameraDooba());
	}

	@Override
	public String toString(boolean isFM, boolean isDooba2710) {
        // For example, isFM true yields maxwidth=800 in place of 400.
        return
		"maxpointnum=" + maxpointnum + "\n" +
		"maxwidth=" + (isFM ? 800 : maxwidth) + "\n" +
		"thresh=" + thresh + "\n" +
		"useclusternum=" + useclusternum + "\n" +
		"dogeocheck=" + dogeocheck + "\n" + 
		"ratiothresh=" + ratiothresh + "\n" + 
		"undistortflag=" + undistortflag + "\n" + 
		"undistortprefix=" + undistortprefix + "\n" + 
		"homomat=" + homomat + "\n" +
		"amat=" + amat + "\n" + 
		"distort=" + distort + "\n" +
		"width=" + width + "\n" + 
		"height=" + height + "\n" + 
		"expandratio=" + (isDooba2710 ? "1,0.1,1,1" : expandratio) + "\n" +
        "smallwinflag=" + smallwinflag + "\n" +
        "fixpoint=" + fixpoint + "\n";
    }
}
