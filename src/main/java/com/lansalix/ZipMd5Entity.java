/*
 * Holds resource state: a language choice, a parsed resource JSON, a save flag, and md5-prefixed
 * strings, all but the JSON passable through an Android Parcel. The string constructor reads only
 * the isSaveSuccess flag. saveValue stores a JSON object under the "ssound_sdk" preference key,
 * while countEntries and getJsonValue parse JSON text passed in. listResourceFiles walks an eval
 * folder two levels deep and picks paths by EvalSource.
 */
package com.lansalix;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZipMd5Entity implements Parcelable {
    /**
     * 评测类型 shareType
     */
    public EvalSource shareType;
    /**
     * Not written to a Parcel, so it is null on an instance rebuilt through CREATOR.
     */
    public JSONObject resourceJson;
    /**
     * Stays false unless parseSaveFlag reads a true isSaveSuccess or a Parcel carried true.
     */
    public boolean saveSuccess = false;
    public String md5CombDb;
    public String md5CommonBin;
    public String md5SimpleDictTxt;
    public String md5ShnCharUtf8Db;
    public String md5ChnPchaPydnnBin;
    public String md5ChnPchaPydnnCfg;
    public String md5ChnSntPydnnBin;
    public String md5ChnSntPydnnCfg;
    public String md5ChnWrdPydnnBin;
    public String md5ChnWrdPydnnCfg;
    public String md5EngPchaPydnnBin;
    public String md5EngPchaPydnnCfg;
    public String md5EngPredPydnnBin;
    public String md5EngPredPydnnCfg;
    public String md5EngSntPydnnBin;
    public String md5EngSntPydnnCfg;
    public String md5EngWrdPydnnBin;
    public String md5EngWrdPydnnCfg;

    /**
     * Leaves saveSuccess unchanged for null or empty text and for invalid JSON, where the
     * exception is only printed. A missing key reads as false through optBoolean.
     */
    private void parseSaveFlag(String resourceJson) {
        if (!TextUtils.isEmpty(resourceJson)) {
            try {
                this.saveSuccess = new JSONObject(resourceJson).optBoolean("isSaveSuccess");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public ZipMd5Entity() {
    }

    public ZipMd5Entity(String resourceJson) {
        parseSaveFlag(resourceJson);
    }

    /**
     * Mutates the caller's object. It adds key with resourceText, marks isSaveSuccess true, then
     * stores the whole object as text under "ssound_sdk". apply() commits in memory at once and
     * writes to disk in the background, so no disk result is reported here.
     */
    public void saveValue(JSONObject object, SharedPreferences resouceShare, String key, String resourceText) {
        try {
            object.put(key, resourceText);
            object.put("isSaveSuccess", true);
            resouceShare.edit().putString("ssound_sdk", object.toString()).apply();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Counts entries other than isSaveSuccess by splitting the serialized object at commas, so
     * {"a":"x","b":"y","isSaveSuccess":true} gives 2. Text that fails to parse gives 0.
     */
    public int countEntries(String zipJsonValue) {
        int count = 0;
        try {
            JSONObject json = new JSONObject(zipJsonValue);
            if (json.has("isSaveSuccess")) {
                json.remove("isSaveSuccess");
            }
            count = json.toString().split(",").length;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Returns "" both when the key is absent, through optString's fallback, and when the text is
     * not valid JSON. Number and boolean values come back as their text form.
     */
    public String getJsonValue(String zipJsonValue, String key) {
        String jsonValue = "";
        try {
            jsonValue = new JSONObject(zipJsonValue).optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonValue;
    }

    /**
     * Paths come in listFiles order, which is not sorted. An empty list means the eval folder is
     * missing or holds nothing that matches.
     */
    public static List<String> listResourceFiles(File directory, EvalSource shareValue) {
        List<String> paths = new ArrayList<>();
        collectResourceFiles(directory, paths, shareValue);
        return paths;
    }

    private static void collectResourceFiles(File file, List<String> list, EvalSource shareValue) {
        // Only the "eval" folder under the given directory is scanned. Only its subfolders are
        // opened, so plain files directly inside eval are ignored.
        File files = new File(file.getAbsoluteFile() + "/eval/");
        File[] unzipersFiles = files.listFiles();
        // listFiles returns null when the path is not a readable directory, which ends the scan
        // with an empty result.
        if (null == unzipersFiles) {
            return;
        }
        for (int i = 0; i < unzipersFiles.length; i++) {
            File f = unzipersFiles[i];
            if (f.isDirectory()) {
                File[] foldFiles = f.listFiles();
                for (int j = 0; j < foldFiles.length; j++) {
                    File foldFile = foldFiles[j];
                    String fileName = foldFile.getName();
                    // Names beginning with "chn.char_utf8" or "version" are dropped for every
                    // language. Once a name passes this test, a null shareValue throws
                    // NullPointerException, because switching on a null enum does.
                    if (!fileName.startsWith("chn.char_utf8") && !fileName.startsWith("version")) {
                        switch (shareValue) {
                            case SOURCE_EN:
                                // English keeps only subfolders whose names do not start with
                                // "chn" and adds their files. Plain files at this level are not
                                // added.
                                if (!fileName.startsWith("chn") && foldFile.isDirectory()) {
                                    File[] foldFile3 = foldFile.listFiles();
                                    for (int m = 0; m < foldFile3.length; m++) {
                                        list.add(foldFile3[m].getPath());
                                    }
                                }
                                break;
                            case SOURCE_CH:
                                // Chinese skips "eng" entries, subfolders included, and adds the
                                // contents of every other subfolder.
                                if (fileName.startsWith("eng")) break;
                                if (foldFile.isDirectory()) {
                                    File[] foldFile3 = foldFile.listFiles();
                                    for (int m = 0; m < foldFile3.length; m++) {
                                        list.add(foldFile3[m].getPath());
                                    }
                                }
                                break;
                            case SOURCE_BOTN:
                                // Both-languages adds subfolder contents and is the only choice
                                // that also adds plain files at this level by their own path.
                                if (foldFile.isDirectory()) {
                                    File[] foldFile3 = foldFile.listFiles();
                                    for (int m = 0; m < foldFile3.length; m++) {
                                        list.add(foldFile3[m].getPath());
                                    }
                                } else {
                                    list.add(foldFile.getPath());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // -1 marks a null shareType. Any other value is an ordinal that the Parcel constructor
        // maps back through EvalSource.values(), so both sides need the same constant order.
        dest.writeInt(this.shareType == null ? -1 : this.shareType.ordinal());
        dest.writeByte(this.saveSuccess ? (byte) 1 : (byte) 0);
        dest.writeString(this.md5CombDb);
        dest.writeString(this.md5CommonBin);
        dest.writeString(this.md5SimpleDictTxt);
        dest.writeString(this.md5ShnCharUtf8Db);
        dest.writeString(this.md5ChnPchaPydnnBin);
        dest.writeString(this.md5ChnPchaPydnnCfg);
        dest.writeString(this.md5ChnSntPydnnBin);
        dest.writeString(this.md5ChnSntPydnnCfg);
        dest.writeString(this.md5ChnWrdPydnnBin);
        dest.writeString(this.md5ChnWrdPydnnCfg);
        dest.writeString(this.md5EngPchaPydnnBin);
        dest.writeString(this.md5EngPchaPydnnCfg);
        dest.writeString(this.md5EngPredPydnnBin);
        dest.writeString(this.md5EngPredPydnnCfg);
        dest.writeString(this.md5EngSntPydnnBin);
        dest.writeString(this.md5EngSntPydnnCfg);
        dest.writeString(this.md5EngWrdPydnnBin);
        dest.writeString(this.md5EngWrdPydnnCfg);
    }

    /**
     * Reads in exactly writeToParcel's order. A new field must go at the same place in both
     * methods.
     */
    protected ZipMd5Entity(Parcel in) {
        int tmpShareType = in.readInt();
        this.shareType = tmpShareType == -1 ? null : EvalSource.values()[tmpShareType];
        this.saveSuccess = in.readByte() != 0;
        this.md5CombDb = in.readString();
        this.md5CommonBin = in.readString();
        this.md5SimpleDictTxt = in.readString();
        this.md5ShnCharUtf8Db = in.readString();
        this.md5ChnPchaPydnnBin = in.readString();
        this.md5ChnPchaPydnnCfg = in.readString();
        this.md5ChnSntPydnnBin = in.readString();
        this.md5ChnSntPydnnCfg = in.readString();
        this.md5ChnWrdPydnnBin = in.readString();
        this.md5ChnWrdPydnnCfg = in.readString();
        this.md5EngPchaPydnnBin = in.readString();
        this.md5EngPchaPydnnCfg = in.readString();
        this.md5EngPredPydnnBin = in.readString();
        this.md5EngPredPydnnCfg = in.readString();
        this.md5EngSntPydnnBin = in.readString();
        this.md5EngSntPydnnCfg = in.readString();
        this.md5EngWrdPydnnBin = in.readString();
        this.md5EngWrdPydnnCfg = in.readString();
    }

    public static final Parcelable.Creator<ZipMd5Entity> CREATOR = new Parcelable.Creator<ZipMd5Entity>() {
        @Override
        public ZipMd5Entity createFromParcel(Parcel source) {
            return new ZipMd5Entity(source);
        }

        @Override
        public ZipMd5Entity[] newArray(int size) {
            return new ZipMd5Entity[size];
        }
    };

    @Override
    public String toString() {
        // The labels differ from the field names, for example isSaveSuccess for saveSuccess, and
        // resourceJson is printed even though it is not parcelled.
        return "ZipMD5Entity{" +
                "shareType=" + shareType +
                ", resourceJson=" + resourceJson +
                ", isSaveSuccess=" + saveSuccess +
                ", MD5_CombDB='" + md5CombDb + '\'' +
                ", MD5_CommonBin='" + md5CommonBin + '\'' +
                ", MD5_SimpleDictTxt='" + md5SimpleDictTxt + '\'' +
                ", MD5_ShnCharUtf8Db='" + md5ShnCharUtf8Db + '\'' +
                ", MD5_ChnPchaPydnnBin='" + md5ChnPchaPydnnBin + '\'' +
                ", MD5_ChnPchaPydnnCfg='" + md5ChnPchaPydnnCfg + '\'' +
                ", MD5_ChnSntPydnnBin='" + md5ChnSntPydnnBin + '\'' +
                ", MD5_ChnSntPydnnCfg='" + md5ChnSntPydnnCfg + '\'' +
                ", MD5_ChnWrdPydnnBin='" + md5ChnWrdPydnnBin + '\'' +
                ", MD5_ChnWrdPydnnCfg='" + md5ChnWrdPydnnCfg + '\'' +
                ", MD5_EngPchaPydnnBin='" + md5EngPchaPydnnBin + '\'' +
                ", MD5_EngPchaPydnnCfg='" + md5EngPchaPydnnCfg + '\'' +
                ", MD5_EngPredPydnnBin='" + md5EngPredPydnnBin + '\'' +
                ", MD5_EngPredPydnnCfg='" + md5EngPredPydnnCfg + '\'' +
                ", MD5_EngSntPydnnBin='" + md5EngSntPydnnBin + '\'' +
                ", MD5_EngSntPydnnCfg='" + md5EngSntPydnnCfg + '\'' +
                ", MD5_EngWrdPydnnBin='" + md5EngWrdPydnnBin + '\'' +
                ", MD5_EngWrdPydnnCfg='" + md5EngWrdPydnnCfg + '\'' +
                '}';
    }
}
