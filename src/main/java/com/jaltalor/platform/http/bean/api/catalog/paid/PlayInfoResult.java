/*
 * Unlike most beans here, result is itself a list of play URL pairs, with no json wrapper. The
 * pair fields are public and read directly.
 */
package com.jaltalor.platform.http.bean.api.catalog.paid;

import com.jaltalor.platform.http.bean.StatResult;

import java.util.List;

public class PlayInfoResult extends StatResult {

    private List<PlayUrl> result;

    public List<PlayUrl> getResult() {
        return result;
    }

    public class PlayUrl {
        public String play_url_24_aac;
        public String play_url_64_aac;
    }

}
