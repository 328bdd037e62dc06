/*
 * Wraps one SingEngine speech-scoring engine in a lazily built, process-wide singleton. Building
 * the singleton runs initEngine, and getEngine reruns it whenever the engine is still null. A
 * start method builds a scoring request for a reference text, replaces the WAV file named after
 * that text under the external storage root, and starts the engine recording into it. stopEngine
 * or cancel then ends the session, and getFilePath later finds the same recording from the same
 * text.
 */
package com.lannezo.bandubao.evaluate;

import android.os.Environment;
import android.util.Log;

import com.constraint.AudioTypeEnum;
import com.constraint.CoreProvideTypeEnum;
import com.lannezo.bandubao.AppContext;
import com.lannezo.bandubao.common.Constants;
import com.xs.SingEngine;

import java.io.File;

import org.json.JSONObject;

public class EvaluateManager {
    /**
     * volatile so a thread passing the unlocked null check in getInstance sees a fully built
     * instance.
     */
    private static volatile EvaluateManager instance;
    private SingEngine mEngine;
    /**
     * External storage root plus a separator; joined with content and type it forms the recording
     * path, e.g. content "apple" gives the root followed by "/apple.wav".
     */
    private final String path = Environment.getExternalStorageDirectory().getPath() + File.separator;
    private final String type =".wav";

    private EvaluateManager() {
        if (mEngine == null) {
            initEngine();
        }
    }

    public static EvaluateManager getInstance() {
        if (null == instance) {
            synchronized (EvaluateManager.class) {
                if (null == instance) {
                    instance = new EvaluateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Retries initEngine first if an earlier attempt left the engine null; the result can still be
     * null if that retry also fails.
     */
    public SingEngine getEngine() {
        if (mEngine == null) {
            Log.e("getEngine", "mEngine==null");
            initEngine();
        }
        return mEngine;
    }

    /**
     * Returns the WAV path being recorded, or an empty string on any failure. It reads mEngine
     * directly, so if initialization failed, the null engine throws inside the try and the caller
     * just gets an empty string.
     */
    public String startEngineWord(String content) {
        String file_record_path = "";
        try {
            JSONObject request = new JSONObject();
            request.put("coreType", "en.word.score");
            request.put("refText", content);
            request.put("rank", 100);
            request.put("attachAudioUrl", 1);
            request.put("precision", 0.5);
            // The request is wrapped with the fixed user id "guest" before the engine receives it.
            JSONObject mCfg = mEngine.buildStartJson("guest", request);
            file_record_path = path+content+type;
            File file = new File(file_record_path);
            // Deleting and then recreating leaves an empty file, so a new session for the same
            // text replaces the earlier recording.
            if (file.exists()){
                file.delete();
            }
            file.createNewFile();

            // Path and config are both set before start, which begins the session with them.
            mEngine.setWavPath(file_record_path);
            mEngine.setStartCfg(mCfg);
            mEngine.start();
        } catch (Exception e) {
            file_record_path = "";
        }
        return file_record_path;
    }

    /**
     * Same flow as startEngineWord with a different coreType, so both methods write to the same
     * file for equal text.
     */
    public String startEngineSent(String content) {
        String file_record_path = "";
        try {
            JSONObject request = new JSONObject();
            request.put("coreType", "en.word.sent");
            request.put("refText", content);
            request.put("rank", 100);
            request.put("attachAudioUrl", 1);
            request.put("precision", 0.5);
            JSONObject mCfg = mEngine.buildStartJson("guest", request);
            file_record_path = path+content+type;

            File file = new File(file_record_path);
            if (file.exists()){
                file.delete();
            }
            file.createNewFile();

            mEngine.setWavPath(file_record_path);
            mEngine.setStartCfg(mCfg);
            mEngine.start();
        } catch (Exception e) {
            file_record_path = "";
        }
        return file_record_path;
    }

    /**
     * Finds the recording a start method made for the same content; returns its absolute path, or
     * an empty string when no such file exists.
     */
    public String getFilePath(String content){
        File file = new File(path+content+type);
        if (file.exists()){
            return file.getAbsolutePath();
        }else {
            return "";
        }
    }

    /**
     * 停止录音
     */
    public void stopEngine() {
        // The tip sound plays before the engine stops, and only when an engine exists.
        if (mEngine != null){
            SoundManager.getInstance().playTipSound();
            mEngine.stop();
        }

    }

    /**
     * Ends the session without the tip sound that stopEngine plays.
     */
    public void cancel() {
        if (mEngine != null){
            mEngine.cancel();
        }

    }

    /**
     * Every setter runs before createEngine, so the engine is created with cloud scoring, voice
     * activity detection and WAV output already set.
     */
    public void initEngine() {
        try {
            mEngine = SingEngine.newInstance(AppContext.getApplication());

            mEngine.setServerType(CoreProvideTypeEnum.CLOUD);
            mEngine.setOpenVad(true, "vad.0.1.bin");
            mEngine.setFrontVadTime(3000);
            mEngine.setBackVadTime(3000);

            // The init config carries the app and secret keys from Constants.
            JSONObject cfg = mEngine.buildInitJson(Constants.XIAN_SHENG_APP_KEY, Constants.XIAN_SHENG_SECRET_KEY);

            mEngine.setNewCfg(cfg);
            mEngine.setAudioType(AudioTypeEnum.WAV);
            mEngine.createEngine();
        } catch (Exception e) {
            // On failure mEngine is reset to null so getEngine tries again.
            mEngine = null;
            e.printStackTrace();
        }
    }

}
