/*
 * Pairs a grade string with a selected flag: a mutable bean with a no-arg constructor, getters and
 * setters and no other logic.
 */
package com.lannezo.bandubao.user.bean;

public class GradeSelect {

    private String grade;
    private boolean select;

    public GradeSelect() {
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

}
