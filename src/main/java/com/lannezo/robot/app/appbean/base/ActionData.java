/*
 * Abstract Serializable base that gives every action payload a token field.
 */
package com.lannezo.robot.app.appbean.base;

import java.io.Serializable;

public abstract class ActionData implements Serializable{
    public String token;

}
