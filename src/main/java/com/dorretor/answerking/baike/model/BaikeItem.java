/*
 * Holds one baike question with four options, the right letter and the user's chosen letter. Only
 * result and collection can change after the object is created, and isAnswerCorrect compares the
 * two letters.
 */
package com.dorretor.answerking.baike.model;

import java.io.Serializable;

/**
 * 百科题目。Serializable，因为题目列表经 Intent 传给解析页面。
 * answerA..answerD 不带选项字母，rightAnswer 与 result 为 "A".."D"，point 为分类标题。
 */
public class BaikeItem implements Serializable {

    private String uuid;
    private String question;
    private String answerA;
    private String answerB;
    private String answerC;
    private String answerD;
    private String rightAnswer;
    /**
     * 用户选择的答案字母，未作答时为 null
     */
    private String result;
    private String explain;
    private String point;
    /**
     * Whether the question is collected; the setter lets the screen flip it locally.
     */
    private boolean collection;

    /**
     * 用户答案与正确答案相同（忽略大小写）时为 true，未作答时为 false。
     */
    public boolean isAnswerCorrect() {
        // A question with no answer never counts as correct.
        if (result == null) {
            return false;
        }
        // A result of "a" against rightAnswer "A" counts as correct; if rightAnswer is null,
        // equalsIgnoreCase returns false.
        return result.equalsIgnoreCase(rightAnswer);
    }

    public String getUuid() {
        return uuid;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswerA() {
        return answerA;
    }

    public String getAnswerB() {
        return answerB;
    }

    public String getAnswerC() {
        return answerC;
    }

    public String getAnswerD() {
        return answerD;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public String getResult() {
        return result;
    }

    /**
     * Setting null marks the question unanswered again, and isAnswerCorrect then returns false.
     */
    public void setResult(String result) {
        this.result = result;
    }

    public String getExplain() {
        return explain;
    }

    public String getPoint() {
        return point;
    }

    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }
}
