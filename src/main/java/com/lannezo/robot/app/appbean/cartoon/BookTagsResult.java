/*
 * Extends Result with three lists: Tags pairing a maintag with its subtag strings, Activitys
 * holding an image and an id, and QuestionsBean pairing a question with one subtag string.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;


public class BookTagsResult extends Result {


    public List<Tags> tags;
    public List<Activitys> activity;
    public List<QuestionsBean> questions;

    public static class Tags implements Serializable {
        public String maintag;

        public List<String> subtag;

        /**
         * Prints the main tag, then the subtag list, for example: maintag  animals  [cats, dogs]
         */
        @Override
        public String toString() {
            return "maintag  "+maintag+   "  "+subtag;
        }

    }

    public static class Activitys {
        public String image;
        public int id;


    }


    public static class QuestionsBean {

        public String question;
        public String subtag;

    }
}
