/*
 * Serializable reply with a code, its url, a name and reading figures; readrank is a double,
 * readbooks an int.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;

public class InvitecodeResult extends Result implements Serializable {
    public String url;
    public String code;
    public String name;
    public int readbooks;
    public double readrank;
}
