/*
 * Six score types, English and Chinese at three levels each, mapped to dotted key strings. Java
 * allows the field to be declared after its accessors. The constructor stores the key through the
 * public setter, so calling setScoreKey later changes it for every holder of that constant.
 */
package com.lansalix;

public enum ScoreType {
    /**
     * 英文词打分key
     */
    EN_WORD_SCORE("en.word.score"),
    /**
     * 英文句打分key
     */
    EN_SENT_SCORE("en.sent.score"),
    /**
     * 英文段落打分key
     */
    EN_PRED_SCORE("en.pred.score"),
    /**
     * 中文词打分key
     */
    CN_WORD_SCORE("cn.word.score"),
    /**
     * 中文句打分key
     */
    CN_SENT_SCORE("cn.sent.score"),
    /**
     * 中文段落打分key
     */
    CN_PRED_SCORE("cn.pred.score");

    /**
     * 获取type key
     */
    public String getScoreKey() {
        return scoreKey;
    }

    /**
     * 设置type key
     */
    public void setScoreKey(String scoreKey) {
        this.scoreKey = scoreKey;
    }

    /**
     * 类型key
     */
    private String scoreKey;

    ScoreType(String scoreKey) {
        setScoreKey(scoreKey);
    }
}
