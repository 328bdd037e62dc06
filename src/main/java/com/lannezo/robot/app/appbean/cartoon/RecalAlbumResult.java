/*
 * Result whose albums list holds Albums entries; Albums is a non-static inner class, and its
 * categoryid is a string while albumid is an int.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

//合辑列表
public class RecalAlbumResult extends Result {

    public List<Albums> albums;

    public class Albums {
        public String name;
        public int albumid;
        public String image;
        public String desc;
        public String categoryid;

    }

}
