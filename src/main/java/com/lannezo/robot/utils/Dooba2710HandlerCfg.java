/*
 * Holds tuning values for a camera vision routine and renders them as text with one key=value pair
 * per line. getCfgFromFile works against /sdcard/camera_cv.cfg. If the file is absent, it stamps
 * the running app's version code into this object and passes both to JsonTricks.loadJsonObj. It
 * then parses the file into a fresh instance, whose values are used only when its versionCode
 * matches the app's. On a mismatch, a null parse or an exception inside the try, the text is built
 * by this object's own toString instead.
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

public class Dooba2710HandlerCfg implements Serializable , HandlerCfg {

	public int maxpointnum = 600;
	/**
	 * Emitted as 800 instead whenever toString is called with isFM true.
	 */
	public int maxwidth = 400; //2710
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
	public String amat = "428.373458053,0.0,370.08750665,0.0,573.788283486,345.451868403,0.0,0.0,1.0";
    /**
     * Fourteen comma-separated numbers, copied into the output text verbatim.
     */
    public String distort = "-4.02652552756,3.77889783737,0.00108184077097,0.000617176970316,0.747572012928,-3.59197215214,1.9576538862,2.69165693725,0.0,0.0,0.0,0.0,0.0,0.0";

	// full case
	public int width = 800; //2710
    public int height = 970; //2710

    /**
     * Four comma-separated numbers; toString swaps in 1,0.1,1,1 when isDooba2710 is true.
     */
    public String expandratio = "0.6,0.1,0.5,0.2";

    public int smallwinflag = 1;
    public int fixpoint = 1;

	/**
	 * Compared with the app's version code; a parsed copy whose value differs is not used for the
	 * output.
	 */
	public int versionCode;
	
	/**
	 * Last text built by getCfgFromFile, which is also its return value.
	 */
	private String cfgStr;
	
	
	public String getCfgFromFile(boolean isFM){
		File cfgF = new File("/sdcard/camera_cv.cfg");
		if(!FileUtils.fileExists(cfgF.getPath())){
			// Stamped before loadJsonObj so the versionCode carried with this object is the
			// running app's.
			versionCode = Msg.getVersionCode(Task.engine().getContext());
			JsonTricks.loadJsonObj(this, cfgF);
		}
		
		try{
			Dooba2710HandlerCfg right = JsonUtils2.loadJson(cfgF, Dooba2710HandlerCfg.class);
			// A null parse falls back to this object's text, stores it in cfgStr and returns at
			// once.
			if(right == null) { Log.d("camera_cv.cfg", toString(isFM)); cfgStr = toString(isFM); return cfgStr; }
			Log.d("camera_cv.cfg", "cfg.versionCode is " + right.versionCode + " this.versioncode " + Msg.getVersionCode(Task.engine().getContext()));
			// A version mismatch drops the parsed values: the current code is stamped into this
			// object and loadJsonObj runs again, as for a missing file.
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
			// Repeats the Msg.t call five times with the error text; the text then comes from this
			// object, so a failure inside the try still returns a result instead of propagating.
			for(int i = 0; i < 5 ; i++){
				Msg.t("/sdcard/camera_cv.cfg ... json is error.....,please check your json is right ...");
			}
			Log.d("camera_cv.cfg", " --- " + toString(isFM));
			cfgStr = toString(isFM);
		}
		
		return cfgStr;
	}

	/**
	 * Takes the expandratio choice from Task.engine().isNewCameraDooba().
	 */
	public String toString(boolean isFM) {
		return toString(isFM, Task.engine().isNewCameraDooba());
	}

	@Override
	public String toString(boolean isFM, boolean isDooba2710) {
        // Every line ends with a newline. For example, isFM true and isDooba2710 false give
        // maxwidth=800 and expandratio=0.6,0.1,0.5,0.2, while isFM false gives maxwidth=400.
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
