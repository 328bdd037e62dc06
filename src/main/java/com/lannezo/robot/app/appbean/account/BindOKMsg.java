/*
 * Serializable message carrying a hardware id and a hardware type string, with a toString that
 * prints both fields.
 */
package com.lannezo.robot.app.appbean.account;

import java.io.Serializable;

public class BindOKMsg implements Serializable {

    public int hardwareid;
    public String hardwaretype;

    @Override
    public String toString() {
        return "BindOKMsg{" +
                "hardwareid=" + hardwareid +
                ", hardwaretype='" + hardwaretype + '\'' +
                '}';
    }
}
