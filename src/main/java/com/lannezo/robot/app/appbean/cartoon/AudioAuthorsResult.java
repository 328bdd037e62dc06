/*
 * Extends Result with a list of serializable Recommend entries. Each entry can be built empty, or
 * copied from a BookDetailResult.Audio or a SearchAudioResult.Audio together with a status
 * supplied by the caller. Both copying constructors also read the user id from
 * CoreProvider.getPreferences().
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;
import com.lannezo.robot.phone.core.CoreProvider;

import java.io.Serializable;
import java.util.List;

public class AudioAuthorsResult extends  Result {


    public List<Recommend> audiolist;
    public static class Recommend  implements  Serializable{
        public String url;
        public int id;
        public int owner;
        public String image;
        public String author;
        public int islike = 0;
        public int status = 0;
        public int authenticate ;
        public long time;
        public int likes;
        public int playtimes;
        /**
         * Copies author, authenticate, image, time, playtimes, likes, url and islike straight
         * across, and stores audioid as id.
         */
        public Recommend(BookDetailResult.Audio audio, int status) {
            this.author = audio.author;
            this.authenticate = audio.authenticate;
            this.image =   audio.image;
            this.time =   audio.time;
            this.playtimes =   audio.playtimes;
            this.likes = audio.likes;
            this.url = audio.url;
            this.id = audio.audioid;
            this.owner = CoreProvider.getPreferences().getUserId().intValue() == audio.audioid ?1:0;
            this.status = status;
            this.islike = audio.islike;
        }

        /**
         * Maps fields that have different names: name becomes author, updatetime becomes time and
         * readtimes becomes playtimes. likes and islike are not set and stay 0.
         */
        public Recommend(SearchAudioResult.Audio audio, int status) {
            this.author = audio.name;
            // authenticate is 0 when type is 1 and 1 for any other type, so type 2 gives 1.
            this.authenticate =audio.type == 1 ? 0 : 1;
            this.image =   audio.image;
            this.time =   audio.updatetime;
            this.playtimes =   audio.readtimes;
            this.url = audio.url;
            this.id = audio.audioid;
            this.owner = CoreProvider.getPreferences().getUserId().intValue() == audio.audioid ?1:0;
            this.status = status;
        }
        public Recommend() {
        }
    }
}
