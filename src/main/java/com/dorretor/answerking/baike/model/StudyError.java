/*
 * Write-only feedback body: three setters fill the fields and nothing here reads them, so whatever
 * serializes or sends the object reads them.
 */
package com.dorretor.answerking.baike.model;

/**
 * 题目错误反馈：反馈内容、题目 uuid 及题目类型
 */
public class StudyError {

    private String comment;
    private String studyId;
    private int studyType;

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public void setStudyType(int studyType) {
        this.studyType = studyType;
    }
}
