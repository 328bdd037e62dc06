/*
 * Plain result holder: an audio URL, an integer score, sentence details and a list of per-word
 * scores.
 */
package com.lannezo.singsound.bean;

import java.util.List;

public class ResultBean {
    public String audioUrl;
    public int score;
    public SentenceEntity sentenceEntitie;
    public List<SentenceCode> wordCodeResultList;
}
