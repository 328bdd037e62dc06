/*
 * Serializable message pairing an int id with an expression string.
 */
package com.lannezo.robot.phone.business.data.grimace;

import java.io.Serializable;

public class FaceMsg implements Serializable {

    public int id;
    public String expression;

}
