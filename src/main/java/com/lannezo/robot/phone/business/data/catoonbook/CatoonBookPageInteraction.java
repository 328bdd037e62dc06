/*
 * Holds one page's interaction script: a page index and a list of interaction entries. Each entry
 * has ask and question times, an answer type, and a speech or gesture answer block. The right,
 * wrong and second-wrong times in those blocks are stored as strings and turned into ints by
 * DateUtils.parseDurationMillis on every read. Fields marked @Expose are the ones Gson reads and
 * writes when it is built with excludeFieldsWithoutExposeAnnotation. The entry's time getters pick
 * the speech or gesture block by answer type, so callers read one set of times without checking
 * which block was filled.
 */
package com.lannezo.robot.phone.business.data.catoonbook;

import com.lannezo.robot.phone.core.utils.DateUtils;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class CatoonBookPageInteraction implements Serializable {

    /**
     * Values for an entry's answerType. The entry's time getters compare only against
     * ANSWER_TYPE_SPEECH, so ANSWER_TYPE_GESTURE and any other value, including 0 when the key is
     * absent, route to the gesture block.
     */
    public static final int ANSWER_TYPE_SPEECH = 1;
    public static final int ANSWER_TYPE_GESTURE = 2;
    /**
     * Stays null if it is never set or is absent from the parsed data.
     */
    @Expose
    private List<CatoonBookInteractionEntity> pageInteraction;
    /**
     * Page number these interactions belong to; 0 when unset.
     */
    @Expose
    private int pageIndex;

    public CatoonBookPageInteraction() {
    }

    public List<CatoonBookInteractionEntity> getPageInteraction() {
        return pageInteraction;
    }

    public void setPageInteraction(List<CatoonBookInteractionEntity> pageInteraction) {
        this.pageInteraction = pageInteraction;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Times and expected answer for a spoken reply. It is an inner, non-static class, so each
     * instance keeps a reference to an enclosing CatoonBookPageInteraction, and code outside must
     * create it as outer.new AnswerSpeech().
     */
    public class AnswerSpeech implements Serializable {
        @Expose
        private String rightStart;
        @Expose
        private String rightEnd;
        @Expose
        private String wrongStart;
        @Expose
        private String wrongEnd;
        @Expose
        private String answer;
        @Expose
        private String secondWrongStart;
        @Expose
        private String secondWrongEnd;

        /**
         * Each time getter parses its raw string on every call instead of caching it, so the
         * setter takes the text form while the getter returns an int. What a null or malformed
         * string yields is decided by DateUtils.parseDurationMillis.
         */
        public int getRightStart() {
            return DateUtils.parseDurationMillis(rightStart);
        }

        public void setRightStart(String rightStart) {
            this.rightStart = rightStart;
        }

        public int getRightEnd() {
            return DateUtils.parseDurationMillis(rightEnd);
        }

        public void setRightEnd(String rightEnd) {
            this.rightEnd = rightEnd;
        }

        public int getWrongStart() {
            return DateUtils.parseDurationMillis(wrongStart);
        }

        public void setWrongStart(String wrongStart) {
            this.wrongStart = wrongStart;
        }

        public int getWrongEnd() {
            return DateUtils.parseDurationMillis(wrongEnd);
        }

        public void setWrongEnd(String wrongEnd) {
            this.wrongEnd = wrongEnd;
        }

        public int getSecondWrongStart() {
            return DateUtils.parseDurationMillis(secondWrongStart);
        }

        public void setSecondWrongStart(String secondWrongStart) {
            this.secondWrongStart = secondWrongStart;
        }

        public int getSecondWrongEnd() {
            return DateUtils.parseDurationMillis(secondWrongEnd);
        }

        public void setSecondWrongEnd(String secondWrongEnd) {
            this.secondWrongEnd = secondWrongEnd;
        }

        /**
         * The expected answer is returned as stored, with no parsing.
         */
        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }
    }

    /**
     * Times and answer location for a gesture reply, laid out like AnswerSpeech but with answerLoc
     * and answerLoc2P in place of the spoken answer. It is also an inner class and needs an
     * enclosing instance.
     */
    public class AnswerGesture implements Serializable {
        @Expose
        private String rightStart;
        @Expose
        private String rightEnd;
        @Expose
        private String wrongStart;
        @Expose
        private String wrongEnd;
        @Expose
        private String answerLoc;
        @Expose
        private String secondWrongStart;
        @Expose
        private String secondWrongEnd;
        /**
         * Raw string, returned unchanged by its getter; unlike the times, it is not parsed here.
         */
        @Expose
        private String answerLoc2P;

        public String getAnswerLoc2P() {
            return answerLoc2P;
        }

        public void setAnswerLoc2P(String answerLoc2P) {
            this.answerLoc2P = answerLoc2P;
        }

        public int getRightStart() {
            return DateUtils.parseDurationMillis(rightStart);
        }

        public void setRightStart(String rightStart) {
            this.rightStart = rightStart;
        }

        public int getRightEnd() {
            return DateUtils.parseDurationMillis(rightEnd);
        }

        public void setRightEnd(String rightEnd) {
            this.rightEnd = rightEnd;
        }

        public int getWrongStart() {
            return DateUtils.parseDurationMillis(wrongStart);
        }

        public void setWrongStart(String wrongStart) {
            this.wrongStart = wrongStart;
        }

        public int getWrongEnd() {
            return DateUtils.parseDurationMillis(wrongEnd);
        }

        public void setWrongEnd(String wrongEnd) {
            this.wrongEnd = wrongEnd;
        }

        public int getSecondWrongStart() {
            return DateUtils.parseDurationMillis(secondWrongStart);
        }

        public void setSecondWrongStart(String secondWrongStart) {
            this.secondWrongStart = secondWrongStart;
        }

        public int getSecondWrongEnd() {
            return DateUtils.parseDurationMillis(secondWrongEnd);
        }

        public void setSecondWrongEnd(String secondWrongEnd) {
            this.secondWrongEnd = secondWrongEnd;
        }

        public String getAnswerLoc() {
            return answerLoc;
        }

        public void setAnswerLoc(String answerLoc) {
            this.answerLoc = answerLoc;
        }
    }

    /**
     * One question within a page: its ask span and question span as time strings, the answer type,
     * and both answer blocks, only one of which the time getters below consult.
     */
    public class CatoonBookInteractionEntity implements Serializable {
        @Expose
        private String askStart;
        @Expose
        private String askEnd;
        @Expose
        private String questionPoint;
        @Expose
        private String questionEndPoint;
        /**
         * Compared with ANSWER_TYPE_SPEECH in every right/wrong time getter; a missing key leaves
         * it 0, which selects the gesture block.
         */
        @Expose
        private int answerType;
        @Expose
        private int interactionIndex;
        @Expose
        private AnswerSpeech answerSpeech;
        @Expose
        private AnswerGesture answerGesture;
        private int wrongStart;
        private int wrongEnd;
        private int rightStart;
        private int rightEnd;
        private int secondWrongStart;
        private int secondWrongEnd;

        public CatoonBookInteractionEntity() {
        }

        public int getInteractionIndex() {
            return interactionIndex;
        }

        public void setInteractionIndex(int interactionIndex) {
            this.interactionIndex = interactionIndex;
        }

        /**
         * Question and ask points are parsed from their strings on each call, the same way as the
         * answer times.
         */
        public int getQuestionPoint() {
            return DateUtils.parseDurationMillis(questionPoint);
        }

        public void setQuestionPoint(String questionPoint) {
            this.questionPoint = questionPoint;
        }

        public int getQuestionEndPoint() {
            return DateUtils.parseDurationMillis(questionEndPoint);
        }

        public void setQuestionEndPoint(String questionEndPoint) {
            this.questionEndPoint = questionEndPoint;
        }

        public int getAskStart() {
            return DateUtils.parseDurationMillis(askStart);
        }

        public void setAskStart(String askStart) {
            this.askStart = askStart;
        }

        public int getAskEnd() {
            return DateUtils.parseDurationMillis(askEnd);
        }

        public void setAskEnd(String askEnd) {
            this.askEnd = askEnd;
        }

        public int getAnswerType() {
            return answerType;
        }

        public void setAnswerType(int answerType) {
            this.answerType = answerType;
        }

        public AnswerSpeech getAnswerSpeech() {
            return answerSpeech;
        }

        public void setAnswerSpeech(AnswerSpeech answerSpeech) {
            this.answerSpeech = answerSpeech;
        }

        public AnswerGesture getAnswerGesture() {
            return answerGesture;
        }

        public void setAnswerGesture(AnswerGesture answerGesture) {
            this.answerGesture = answerGesture;
        }

        /**
         * The block chosen by answerType must be non-null, since it is dereferenced directly. For
         * example, answerType 1 reads answerSpeech.getRightStart() and answerType 2 reads
         * answerGesture.getRightStart().
         */
        public int getRightStart() {
            return getAnswerType() == ANSWER_TYPE_SPEECH ? getAnswerSpeech().getRightStart() : getAnswerGesture().getRightStart();
        }

        /**
         * The wrong, second-wrong, wrong-end, second-wrong-end and right-end getters follow the
         * same rule: type 1 reads the speech block, and anything else reads the gesture block.
         */
        public int getWrongStart() {
            return getAnswerType() == ANSWER_TYPE_SPEECH ? getAnswerSpeech().getWrongStart() : getAnswerGesture().getWrongStart();
        }

        public int getSecondWrongStart() {
            return getAnswerType() == ANSWER_TYPE_SPEECH ? getAnswerSpeech().getSecondWrongStart() : getAnswerGesture().getSecondWrongStart();
        }

        public int getWrongEnd() {
            return getAnswerType() == ANSWER_TYPE_SPEECH ? getAnswerSpeech().getWrongEnd() : getAnswerGesture().getWrongEnd();
        }

        public int getSecondWrongEnd() {
            return getAnswerType() == ANSWER_TYPE_SPEECH ? getAnswerSpeech().getSecondWrongEnd() : getAnswerGesture().getSecondWrongEnd();
        }

        public int getRightEnd() {
            return getAnswerType() == ANSWER_TYPE_SPEECH ? getAnswerSpeech().getRightEnd() : getAnswerGesture().getRightEnd();
        }
    }
}
