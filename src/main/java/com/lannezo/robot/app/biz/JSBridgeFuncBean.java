/*
 * Pairs a JS bridge function name with the BridgeHandler that serves it.
 */
package com.lannezo.robot.app.biz;

import com.github.lzyzsd.jsbridge.BridgeHandler;

import java.io.Serializable;

public class JSBridgeFuncBean implements Serializable{
    public String FuncName;
    public BridgeHandler handler;

    public JSBridgeFuncBean(String name,BridgeHandler handler){
        this.FuncName = name;
        this.handler = handler;
    }
}
