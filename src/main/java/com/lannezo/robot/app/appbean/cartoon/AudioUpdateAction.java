/*
 * Extends BaseActionData with a bookid and a list of Audio entries, each made of an id, a url and
 * a status.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

import java.util.ArrayList;
import java.util.List;

public class AudioUpdateAction extends BaseActionData {



    public int bookid;
    public List<Audio> audiolist = new ArrayList<>();
    public  class  Audio{
        public int id;
        public String url;
        public int status;
    }
}
