/*
 * Plain holder pairing an expression string with a name and an int res.
 */
package com.lannezo.robot.phone.business.data.grimace;

public class FaceBean {

    public String expression;
    public String name;
    public int res;

}
