/*
 * Result subclass that adds a map of string parameters; its toString prints only that map, not any
 * inherited fields.
 */
package com.lannezo.robot.app.appbean.account;

import com.lannezo.robot.app.appbean.base.Result;

import java.util.Map;

public class ConfigResult extends Result {
    public Map<String,String> params;

    @Override
    public String toString() {
        return "ConfigResult{" +
                "params=" + params +
                '}';
    }
}
