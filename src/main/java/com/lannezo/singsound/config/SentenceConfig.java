/*
 * Builds word-level display beans for two fixed practice sentences and turns a scoring JSON
 * response into a SentenceEntity. parseBeanListBySentences feeds each word array, in order,
 * through parseBeanListByOneSentenceTextArray, which gives every word zeroed scores and flags the
 * sentence-final word that shows a picture. cnResultJson copies the scores under "result" and
 * falls back to zeros and an empty details string when that key is absent.
 */
package com.lannezo.singsound.config;

import com.lannezo.singsound.bean.SentenceDetail;
import com.lannezo.singsound.bean.SentenceEntity;
import com.lannezo.singsound.json.JSONUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class SentenceConfig {
    public static String sentences[] = {
            " I don't play with you, because you are a bad boy(t:0).",
            " Let us play basketball together, are you ok(t:1)?"
    };

    /**
     * Words keep their punctuation, because the picture check below compares whole tokens, so
     * "boy." and "ok?" must stay exactly as written.
     */
    private static String[] SentenceTextArray0 = {"I","don't","play","with","you,","because",
            "you","are","a","bad","boy."};   //句子中每个单词

    private static String[] SentenceTextArray1 = {"Let","us","play","basketball","together,","are",
            "you","ok?"};


    /**
     * The outer list index equals the word-array index, so result 0 is the first sentence and
     * result 1 the second.
     */
    public static ArrayList<ArrayList<SentenceDetail>> parseBeanListBySentences(){
        ArrayList<ArrayList<SentenceDetail>> SentencesArraylist = new ArrayList<ArrayList<SentenceDetail>>();

        ArrayList<String[]> SentenceTextArraylist = new ArrayList<String[]>();
        SentenceTextArraylist.add(0,SentenceTextArray0);
        SentenceTextArraylist.add(1,SentenceTextArray1);

        for(int i = 0; i < SentenceTextArraylist.size(); i++){

            ArrayList<SentenceDetail> SentenceArraylist = parseBeanListByOneSentenceTextArray(SentenceTextArraylist.get(i));
            SentencesArraylist.add(i, SentenceArraylist);
        }

        return SentencesArraylist;
    }

    private static ArrayList<SentenceDetail> parseBeanListByOneSentenceTextArray(String[] SentenceTextArray){

        ArrayList<SentenceDetail> arrayList = new ArrayList<SentenceDetail>();

        for(int j = 0; j < SentenceTextArray.length; j++){

            SentenceDetail bean = new SentenceDetail();
            bean.setCharX(SentenceTextArray[j]);
            bean.setScore(0.0);
            bean.setTextcolor(0);

            bean.setTonescore(0);
            bean.setInitOResult(0);

            //将背景图对应的单词标记出来
            if(SentenceTextArray[j].equals("boy.")){
                // Only the closing token of each sentence is flagged: "boy." gets tone ref 0 and
                // image type 0, and "ok?" gets tone ref 1 and image type 1.
                bean.setToneref(0);
                bean.setShowImage(true);
                bean.setShowImageType(0);
            }else if(SentenceTextArray[j].equals("ok?")){
                bean.setToneref(1);
                bean.setShowImage(true);
                bean.setShowImageType(1);
            }else{
                bean.setToneref(0);
                // Other words leave showImageType unset, so it keeps whatever default
                // SentenceDetail gives it.
                bean.setShowImage(false);
            }
            arrayList.add(j, bean);
        }

        return arrayList;
    }

    public static SentenceEntity cnResultJson(JSONObject json) {
        SentenceEntity bean = new SentenceEntity();
        try {
            double overall = 0.0, integrity = 0.0, accuracy = 0.0, fluency = 0.0, speed = 0.0;
            int pause = 0;
            String details = "";
            if (json.has("result")) {
                JSONObject result = JSONUtils.getJSONObject(json, "result");
                overall = JSONUtils.getDouble(result, "overall");
                integrity = JSONUtils.getDouble(result, "integrity");
                accuracy = JSONUtils.getDouble(result, "accuracy");
                // Fluency is read with getInt and widened into a double.
                fluency = JSONUtils.getInt(result, "fluency");
                details = JSONUtils.getString(result, "details");
            }
            bean.overall = overall;
            bean.integrity = integrity;
            bean.accuracy = accuracy;
            bean.fluency = fluency;
            // Speed and pause are never read from the JSON, so they are always 0 here.
            bean.speed = speed;
            bean.pause = pause;
            bean.details = details;
        } catch (Exception e) {
            // On a failed read the assignments above are skipped, and the bean comes back as
            // constructed.
            e.printStackTrace();
        }
        return bean;
    }

}
