/*
 * Serializable Result holding an orderlist of Cartoons entries, each with a quantity, a long time
 * value and a name; it has no logic.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;


public class ApplyHistoryResult extends Result implements Serializable {
    public List<Cartoons> orderlist;

    public static class Cartoons implements Serializable{
        public int quantity;
        public long time;
        public String name;
    }

}
