/*
 * Response to a story query: an update timestamp plus a list of story entries, each with a name,
 * URL and version. Both levels override toString so the fields can be printed in logs.
 */
package com.lannezo.robot.app.appbean.story;

import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

public class QueryStoryResult extends Result {
    public Long updatetime;

    @Override
    public String toString() {
        return "QueryStoryResult{" +
                "updatetime=" + updatetime +
                ", storys=" + storys +
                '}';
    }

    public List<QueryContentInfo> storys;

    /**
     * This is a non-static inner class, so each instance needs an enclosing QueryStoryResult to be
     * created.
     */
    public class QueryContentInfo {
        public String name;
        public String url;
        public Integer version;

        @Override
        public String toString() {
            return "QueryContentInfo{" +
                    "name='" + name + '\'' +
                    ", url='" + url + '\'' +
                    ", version=" + version +
                    '}';
        }
    }
}
