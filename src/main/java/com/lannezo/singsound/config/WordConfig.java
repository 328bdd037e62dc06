/*
 * Turns a speech-scoring JSON response into display data: an HTML string with each character
 * colored by its phone score, lists of phone and stress codes framed by "/ " and " /" markers, and
 * per-word sentence codes. The word methods read only the first entry of result.details, while the
 * sentence methods walk every entry. getMapJSONObject supplies the table from phone codes to
 * phonetic symbols that the phone and stress lists use to relabel codes. getWordsPhoneList calls
 * getWordsStressList on the same JSON and splices stress marks and separators into the phone list
 * by position, so the two builders must emit entries in matching order.
 */
package com.lannezo.singsound.config;

import android.util.Log;

import com.lannezo.singsound.bean.SentenceCode;
import com.lannezo.singsound.bean.SentenceRealTimeEntity;
import com.lannezo.singsound.bean.StressCode;
import com.lannezo.singsound.bean.WordCode;
import com.lannezo.singsound.json.JSONUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordConfig {

    /**
     * Walks the first detail's char string one character at a time and, for each, looks for the
     * phone whose phid equals the 1-based position; the character is wrapped by that phone's
     * score, and characters with no phone are wrapped in gray. Example: char "cat" with a phone
     * {phid:2, score:50} gives "c" gray, "a" red, "t" gray. Returns an empty string when result or
     * phone is missing.
     */
    public static String getTitleText(JSONObject json){

        StringBuilder builder = new StringBuilder();

        if (json.has("result")) {
            JSONObject base = JSONUtils.getJSONObject(json, "result");
            JSONArray details = JSONUtils.getJSONArray(base, "details");
            JSONObject detailsobject = JSONUtils.getJSONObjectAt(details,0);

            if(detailsobject != null && detailsobject.has("phone")){
                JSONArray waves = JSONUtils.getJSONArray(detailsobject, "phone");
                String pText = JSONUtils.getString(detailsobject,"char");
                int length = waves.length();

                for (int k = 0; k < pText.length(); k++){
                    String textStr = String.valueOf(pText.charAt(k));
                    boolean isMatch = false;


                    for(int i = 0;i < length; ++i){
                        JSONObject object = JSONUtils.getJSONObjectAt(waves,i);
                        int phid = JSONUtils.getInt(object,"phid");
                        int score = JSONUtils.getInt(object,"score");

                        if(k != phid - 1){
                            continue;
                        }

                        // Score -1 and scores 60 through 85 both render gray, below 60 red, above
                        // 85 green: 85 stays gray and 86 turns green.
                        if(score == -1){
                            textStr = String.format(ColorConfig.mGrayFormat, textStr);
                        } else if (score<60) {
                            textStr = String.format(ColorConfig.mRedFormat, textStr);
                        }else if (score<=85) {
                            textStr = String.format(ColorConfig.mGrayFormat, textStr);
                        }else {
                            textStr = String.format(ColorConfig.mGreenFormat, textStr);
                        }

                        builder.append(textStr);
                        isMatch = true;
                        // The first phone with a matching phid wins; later phones with the same
                        // phid are ignored.
                        break;
                    }

                    if(isMatch) continue;

                    builder.append(String.format(ColorConfig.mGrayFormat, textStr));
                }
            }
        }

        return builder.toString();
    }

    /**
     * Builds "/ ", one entry per phone with its symbol and score, then " /"; then walks the stress
     * list from getWordsStressList index by index and, wherever the texts differ, inserts the
     * stress entry at that index. The insert shifts later phones right, so the following indexes
     * line up again. Example: phones "/ ", k, æ, t, " /" against stress "/ ", "'", k, æ, t, " /":
     * at index 1 "k" differs from "'", so "'" is inserted there, scored 90 if its raw score is 1,
     * and the rest match.
     */
    public static List<WordCode> getWordsPhoneList(JSONObject json){

        List<WordCode> waveList = new ArrayList<WordCode>();
        JSONObject object = WordConfig.getMapJSONObject();
        // Without the symbol table nothing is built and an empty list is returned.
        if(object == null)
            return waveList;

        if (json.has("result")) {
            JSONObject base = JSONUtils.getJSONObject(json, "result");
            JSONArray details = JSONUtils.getJSONArray(base, "details");
            JSONObject detailsobject = JSONUtils.getJSONObjectAt(details,0);

            if(detailsobject != null && detailsobject.has("phone")){

                JSONArray waves = JSONUtils.getJSONArray(detailsobject, "phone");

                WordCode titleCode = new WordCode();
                titleCode.setCharText("/ ");
                titleCode.setScore(-1);
                waveList.add(titleCode);

                for(int i = 0; i < waves.length(); i++){

                    JSONObject itemobject = JSONUtils.getJSONObjectAt(waves,i);
                    WordCode phoneBean = new WordCode();
                    String k = JSONUtils.getString(itemobject,"char");
                    // A mapped symbol replaces the raw code so the texts can match the symbols
                    // used by the stress list; when the table gives no value the raw code stays.
                    String v = JSONUtils.getString(object,k);
                    if (v != null){
                        k = v;
                    }
                    phoneBean.setCharText(k);
                    phoneBean.setScore(JSONUtils.getDouble(itemobject,"score"));
                    waveList.add(phoneBean);

                }

                WordCode titleCode2 = new WordCode();
                titleCode2.setCharText(" /");
                titleCode2.setScore(-1);
                waveList.add(titleCode2);

                List<StressCode> stressCodeList = getWordsStressList(json);
                for (int k = 0; k < stressCodeList.size(); k++){

                    StressCode stressCode = stressCodeList.get(k);
                    WordCode wordCode = waveList.get(k);
                    if (!wordCode.getCharText().equals(stressCode.getCharText())){

                        WordCode code = new WordCode();
                        code.setCharText(stressCode.getCharText());
                        // A stress mark's raw score of 1 becomes 90 and anything else 10, while
                        // the " · " separator gets 70.
                        code.setScore(stressCode.getScore() == 1 ? 90 : 10);
                        if (" · ".equals(stressCode.getCharText())){
                            code.setScore(70);
                        }
                        waveList.add(k, code);
                    }

                    // The stress mark before a matched "g" is forced to 70.
                    if ("g".equals(stressCode.getCharText()) && "g".equals(wordCode.getCharText())){
                        // Index k-1 holds the "'" that getWordsStressList places right before
                        // every "g", and it exists because "/ " precedes it; if that mark was
                        // inserted above it scored 10, since its raw 70 is not 1, so it is reset
                        // to 70.
                        WordCode code = waveList.get(k - 1);
                        code.setScore(70);
                    }
                }
            }
        }

        return waveList;
    }

    /**
     * Builds "/ ", then for each stress item an optional "'" carrying the item's raw score when
     * ref is 1, the item's "_"-separated codes turned into symbols with score -1, and " · "
     * between items, then " /". Example: items {char:"k_ae", ref:1, score:1} and {char:"t", ref:0}
     * give "/ ", "'", k, æ, " · ", t, " /". Returns an empty list when the JSON has no result,
     * details or stress.
     */
    public static List<StressCode> getWordsStressList(JSONObject json){

        List<StressCode> list = new ArrayList<StressCode>();
        JSONObject object = WordConfig.getMapJSONObject();

        try {
            if(json != null && json.has("result")){

                JSONObject scoreObject = json.getJSONObject("result");
                if(scoreObject.has("details")){

                    JSONArray detailsarray = scoreObject.getJSONArray("details");
                    // Only the first details entry is read.
                    JSONObject detailsobject = (JSONObject) detailsarray.get(0);
                    if(detailsobject != null && detailsobject.has("stress")){

                        JSONArray array = detailsobject.getJSONArray("stress");

                        if(array != null){

                            StressCode titlePhoneBean = new StressCode();
                            titlePhoneBean.setCharText("/ ");
                            titlePhoneBean.setScore(-1);
                            list.add(titlePhoneBean);

                            for (int i = 0; i < array.length(); i++) {

                                JSONObject itemobject = (JSONObject) array.get(i);

                                int ref = itemobject.getInt("ref");

                                if(ref == 1){
                                    StressCode titlePhoneBean7 = new StressCode();
                                    titlePhoneBean7.setCharText("'");
                                    titlePhoneBean7.setScore(itemobject.getInt("score"));
                                    list.add(titlePhoneBean7);
                                }

                                String[] str = itemobject.getString("char").split("_");

                                for (int j = 0; j < str.length; j++) {
                                    StressCode phoneBeans = new StressCode();
                                    phoneBeans.setScore(-1);
                                    phoneBeans.setRef(ref);
                                    // JSONObject.get throws JSONException for a code missing from
                                    // the table; the catch below then returns the entries built so
                                    // far, without the closing " /".
                                    phoneBeans.setCharText((String) object.get(str[j]));

                                    // Every code that maps to "g" gets its own "'" with score 70
                                    // just before it.
                                    if ("g".equals(object.get(str[j]))){
                                        StressCode phoneBeans1 = new StressCode();
                                        phoneBeans1.setCharText("'");
                                        phoneBeans1.setScore(70);
                                        list.add(phoneBeans1);
                                    }

                                    list.add(phoneBeans);
                                }

                                // The separator goes only between items, never after the last one.
                                if(i+1 != array.length()){
                                    StressCode titlePhoneBean2 = new StressCode();
                                    titlePhoneBean2.setCharText(" · ");
                                    titlePhoneBean2.setScore(-1);
                                    list.add(titlePhoneBean2);
                                }
                            }

                            StressCode titlePhoneBean8 = new StressCode();
                            titlePhoneBean8.setCharText(" /");
                            titlePhoneBean8.setScore(-1);
                            list.add(titlePhoneBean8);

                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * One entity per realtime_details entry, holding the char text plus a trailing space and its
     * dp_type; the list is empty when result or realtime_details is missing.
     */
    public static List<SentenceRealTimeEntity> getSentenceRealTimeList(JSONObject json){

        List<SentenceRealTimeEntity> beanList = new ArrayList<SentenceRealTimeEntity>();

        if( json!=null && json.has("result") ) {

            JSONObject objectRes = JSONUtils.getJSONObject(json, "result");
            if( objectRes.has("realtime_details") ){

                JSONArray array = JSONUtils.getJSONArray(objectRes, "realtime_details");
                int length = array.length();

                for(int i = 0; i < length; ++i){

                    JSONObject object = JSONUtils.getJSONObjectAt(array,i);
                    SentenceRealTimeEntity bean = new SentenceRealTimeEntity();
                    String charStr = JSONUtils.getString(object, "char");
                    charStr+=" ";
                    bean.charStr = charStr;
                    int dpType = JSONUtils.getInt(object,"dp_type");
                    bean.dp_type = dpType;
                    beanList.add(bean);
                }
            }
        }
        return beanList;
    }

    /**
     * Chinese text comes from each entry's "chn_char" key and English from "char"; both share
     * getSentenceList.
     */
    public static List<SentenceCode> getCnSentenceList(JSONObject json){
        return getSentenceList(json, "chn_char");
    }
    public static List<SentenceCode> getEnSentenceList(JSONObject json){
        return getSentenceList(json, "char");
    }

    // 获取句子
    private static List<SentenceCode> getSentenceList(JSONObject json, String name){

        // One SentenceCode per details entry, its text taken from the key given by name plus a
        // trailing space.
        List<SentenceCode> list = new ArrayList<>();

        if(json != null && json.has("result")){

            JSONObject scoreObject = JSONUtils.getJSONObject(json, "result");
            if(scoreObject.has("details")){
                JSONArray array = JSONUtils.getJSONArray(scoreObject, "details");

                for (int i = 0; i < array.length(); i++) {

                    JSONObject obj = JSONUtils.getJSONObjectAt(array,i);
                    SentenceCode bean = new SentenceCode();
                    String charStr = JSONUtils.getString(obj, name);
                    charStr+=" ";
                    bean.charStr = charStr;
                    bean.score = JSONUtils.getInt(obj,"score");
                    int dpType = JSONUtils.getInt(obj,"dp_type");
                    list.add(bean);
                    // Set after add, yet still seen in the list because the list holds the same
                    // bean; an entry with dp_type 2 gets score 120 in place of its own, so 75
                    // becomes 120, while other entries keep theirs.
                    bean.score = dpType == 2 ? 120 : bean.score;
                }
            }
        }

        return list;
    }


    /**
     * Flattens the snt_details arrays of every details entry into one list of per-word codes, each
     * with a trailing space on its text and its own score; dp_type is not read here.
     */
    public static List<SentenceCode> getSentenceBaseList(JSONObject json){

        List<SentenceCode> list = new ArrayList<>();
        if(json != null && json.has("result")){

            JSONObject scoreObject = JSONUtils.getJSONObject(json, "result");
            if(scoreObject.has("details")){
                JSONArray array = JSONUtils.getJSONArray(scoreObject, "details");
                for (int i = 0; i < array.length(); i++) {

                    JSONObject tempObject = JSONUtils.getJSONObjectAt(array,i);
                    JSONArray itemA = JSONUtils.getJSONArray(tempObject, "snt_details");

                    for (int j = 0; j < itemA.length(); j++) {

                        JSONObject obj = JSONUtils.getJSONObjectAt(itemA,j);
                        SentenceCode bean = new SentenceCode();
                        String charStr = JSONUtils.getString(obj, "char");
                        charStr+=" ";
                        bean.charStr = charStr;
                        bean.score = JSONUtils.getInt(obj,"score");
                        list.add(bean);
                    }
                }
            }
        }

        // Logs the whole list at warning level on every call.
        Log.w("ffffff", "itemA: " + list);

        return list;
    }


    /**
     * Builds the raw-code stress list and the phone list, then gives each stress entry the score
     * of the first phone at or after the previous match whose code is equal, and only then swaps
     * codes for symbols, so matching uses raw codes. Example: codes k, ae against phones k(80),
     * ae(60) give k 80 and ae 60. Entries with no match keep their built score: 0 for codes, 90 or
     * 10 for marks, -1 for markers.
     */
    private static List<WordCode> getStressWordCodeList(JSONArray array1, JSONArray phoneJSONArray1) throws JSONException {

        List<WordCode> stressList = WordConfig.getStressList(array1);
        List<WordCode> phoneList = WordConfig.getPhoneList(phoneJSONArray1);

        int temp = 0;

        for (int j = 0; j < stressList.size(); j++) {

            for (int p = temp; p < phoneList.size(); p++) {

                WordCode bean = stressList.get(j);
                if (bean.getCharText().equals(phoneList.get(p).getCharText())) {
                    bean.setScore(phoneList.get(p).getScore());
                    // The scan resumes at the matched phone itself, not after it, so two equal
                    // codes in a row both take the first phone's score: t, t against t(50), t(90)
                    // give 50 and 50.
                    temp = p;
                    break;
                }
            }
        }

        // Both lists are logged entry by entry with index, text and score.
        for (int i = 0; i < stressList.size(); i++) {
            Log.e("-----stressList-----", i + "-------" + stressList.get(i).getCharText() + "-------"
                    + stressList.get(i).getScore());
        }

        for (int i = 0; i < phoneList.size(); i++) {
            Log.d("-----phoneList-----", i + "-------" + phoneList.get(i).getCharText() + "-------"
                    + phoneList.get(i).getScore());
        }

        //音标转换
        JSONObject object = WordConfig.getMapJSONObject();

        for (int m = 0; m < stressList.size(); m++) {

            String str = stressList.get(m).getCharText();
            // Codes missing from the table are left as they are.
            if (object.has(str)) {
                String k1 = object.getString(str);
                if(k1!=null){
                    stressList.get(m).setCharText(k1);
                }
            }
        }

        return stressList;
    }

    /**
     * Same framing as getWordsStressList, but it keeps raw codes with score 0, turns a ref-1
     * stress mark's score of 1 into 90 and anything else into 10, and adds no " · " separators.
     */
    private static List<WordCode> getStressList(JSONArray array1) throws JSONException {
        List<WordCode> list = new ArrayList<WordCode>();

        WordCode titlePhoneBean = new WordCode();
        titlePhoneBean.setCharText("/ ");
        titlePhoneBean.setScore(-1);
        list.add(titlePhoneBean);

        for (int i = 0; i < array1.length(); i++) {
            JSONObject jsonObject = array1.getJSONObject(i);

            // Items without ref get no stress mark.
            if (jsonObject.has("ref")) {
                if (jsonObject.getInt("ref") == 1) {
                    WordCode titlePhoneBean7 = new WordCode();
                    titlePhoneBean7.setCharText("'");
                    if (jsonObject.getInt("score") == 1) {
                        titlePhoneBean7.setScore(90);
                    } else {
                        titlePhoneBean7.setScore(10);
                    }
                    list.add(titlePhoneBean7);
                }
            }

            String[] str = jsonObject.getString("char").split("_");
            for (int j = 0; j < str.length; j++) {
                WordCode phoneBean6 = new WordCode();
                phoneBean6.setCharText(str[j]);
                phoneBean6.setScore(0);
                list.add(phoneBean6);
            }
        }

        WordCode titlePhoneBean8 = new WordCode();
        titlePhoneBean8.setCharText(" /");
        titlePhoneBean8.setScore(-1);
        list.add(titlePhoneBean8);

        return list;
    }

    /**
     * One entry per phone with its raw char and score; a null array gives an empty list, and a
     * missing char or score throws JSONException to the caller.
     */
    private static List<WordCode> getPhoneList(JSONArray array1) throws JSONException {
        List<WordCode> list = new ArrayList<WordCode>();
        if (array1 != null) {
            for (int i = 0; i < array1.length(); i++) {
                JSONObject jsonObject = (JSONObject) array1.get(i);
                WordCode phoneBean = new WordCode();
                phoneBean.setCharText(jsonObject.getString("char"));
                phoneBean.setScore(jsonObject.getDouble("score"));
                list.add(phoneBean);
            }
        }
        return list;
    }

    /**
     * Rebuilds the phone-code-to-symbol table on each call, then serializes the LinkedHashMap with
     * Gson and parses the text into a JSONObject so callers can use has, get and getString.
     * Returns null only if that parse throws.
     */
    public static JSONObject getMapJSONObject(){
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        JSONObject object = null;
        try {
            map.put("ih",	"ɪ");
            map.put("ax",	"\u04d9");
            map.put("oo",	"ɒ");
            map.put("aa",	"ɒ");
            map.put("uh",	"ʊ");
            map.put("ah",	"ʌ");
            map.put("eh",	"e");
            map.put("ae",	"æ");
            map.put("iy","i:");
            map.put("er","ɜ:");
            map.put("axr","ɝ:");
            map.put("ao","ɔ:");
            // Keys containing a space, such as "ao r", match only an input code with that exact
            // space.
            map.put("ao r","ɔr");
            map.put("uw","u:");
            map.put("y uw","ju:");
            map.put("aa r","ɑr");

            map.put("ey","eɪ");
            map.put("ay","aɪ");
            map.put("oy","ɔɪ");
            map.put("aw","aʊ");
            map.put("ow","\u04d9\u028a");
            // Several codes share one symbol, such as "ir" and "ih r" here or "oo" and "aa" above,
            // so the table cannot be inverted.
            map.put("ir","ɪə");
            map.put("ih r","ɪə");
            map.put("ar","eə");
            map.put("eh r","eə");
            map.put("ur","ʊə");
            map.put("uh r","ʊə");
            map.put("p","p");
            map.put("k","k");
            map.put("m","m");
            map.put("s","s");
            map.put("f","f");
            map.put("sh","ʃ");
            map.put("ts","ts");
            map.put("b","b");
            map.put("g","g");
            map.put("n","n");
            map.put("z","z");
            map.put("v","v");
            map.put("zh","ʒ");
            map.put("dz","dz");
            map.put("t","t");
            map.put("l","l");
            map.put("ng","ŋ");
            map.put("th","θ");
            map.put("w","w");
            map.put("ch","tʃ");
            map.put("tr","tr");
            map.put("d","d");
            map.put("r","r");
            map.put("hh","h");
            map.put("dh","ð");
            map.put("y","j");
            map.put("jh","dʒ");
            map.put("dr","dr");

            Gson gson = new Gson();
            String jsonStr = gson.toJson(map);
            object = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  object;
    }
}
