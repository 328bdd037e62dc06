/*
 * Serializable profile base whose name, sex and image all start with non-null defaults.
 */
package com.lannezo.robot.app.appbean.info.bean;

import java.io.Serializable;

public class InfoBase implements Serializable {

    public String name = "宝宝";
    public int sex = 0;
    public String image = "";
}
