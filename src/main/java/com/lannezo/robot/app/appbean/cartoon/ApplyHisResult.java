/*
 * Extends Result with a list of serializable Cartoons entries, each holding a book id, name and
 * quantity, with no logic.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

public class ApplyHisResult extends  Result {
    public List<Cartoons> booklist;

    public static class Cartoons implements  Serializable {
        public int bookid;
        public String name;
        public int quantity;


    }
}
