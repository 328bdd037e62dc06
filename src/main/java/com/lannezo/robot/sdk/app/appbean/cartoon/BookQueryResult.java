/*
 * Carries the list of books returned by a book query. Each Book has display data, feature strings,
 * a version that starts at 1, and optional school metadata. Book reads its contenttype code
 * through the imported BookDetailResult.Contenttype to tell whether system audio exists, and reads
 * its isrecord flag to tell whether it is a user recording. SchoolBean is a plain getter and
 * setter holder for school classification strings.
 */
package com.lannezo.robot.sdk.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.cartoon.BookDetailResult;
import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

public class BookQueryResult extends Result {

    public List<Book> booklist;

    public static class Book {
        public String url;
        public String image;
        public String briefintro;
        public int id;
        public int isnew;
        public String tags;
        public int audioid;
        public String name;
        public String author;
        public int contenttype; //0:有音频和图片 1：只有图片
        public int isrecord;
        /**
         * Every new Book starts at version 1 unless the field is overwritten.
         */
        public int version = 1;
        public String fea;
        public String feahash;
        public String feadhash;
        public String fead;
        public SchoolBean school;

        public boolean hasSystemAudio() {
            // Only contenttype 0 yields true; 1, or any other value such as 2, yields false.
            return contenttype == BookDetailResult.Contenttype.has_audio_pic.getType();
        }

        /**
         * 是否是用户录音
         */
        public boolean isUserRecord() {
            // Only the exact value 1 counts, so 0, 2 or any other value returns false.
            return isrecord == 1;
        }

        /**
         * Holds six strings with no validation or defaults, so each getter returns null until its
         * setter runs.
         */
        public static class SchoolBean {

            private String xueke;
            private String xueduan;
            private String grade;
            private String semester;
            private String type;
            private String version;

            public String getXueke() {
                return xueke;
            }

            public void setXueke(String xueke) {
                this.xueke = xueke;
            }

            public String getXueduan() {
                return xueduan;
            }

            public void setXueduan(String xueduan) {
                this.xueduan = xueduan;
            }

            public String getGrade() {
                return grade;
            }

            public void setGrade(String grade) {
                this.grade = grade;
            }

            public String getSemester() {
                return semester;
            }

            public void setSemester(String semester) {
                this.semester = semester;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getVersion() {
                return version;
            }

            public void setVersion(String version) {
                this.version = version;
            }
        }
    }

}
