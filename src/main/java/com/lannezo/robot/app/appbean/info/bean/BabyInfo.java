/*
 * Baby profile that adds birthday, description and grade to the shared name, sex and image.
 */
package com.lannezo.robot.app.appbean.info.bean;

public class BabyInfo extends InfoBase {

    /**
     * Defaults to the construction time in epoch milliseconds, so an unset birthday reads as the
     * moment of creation, not 0.
     */
    public long birthday = System.currentTimeMillis();
    public String desc;
    public String grade;

    @Override
    public String toString() {
        return "name : " + name + "\tsex : " + sex + "\tbirthday : " + birthday + "\tgrade : " + grade + "\timage : " + image;
    }
}
