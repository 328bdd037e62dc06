/*
 * Models a category listing: getResult().getCategorys() yields categories, each with an id, name,
 * image path and a list of subjects. Each level holds null unless the reply fills it, so callers
 * check it before walking down.
 */
package com.jaltalor.platform.http.bean.dynamicpage;

import com.jaltalor.platform.http.bean.StatResult;

import java.util.List;

public class ChannelCategoryResponse extends StatResult {
    private ChannelCategoryResult result;

    public ChannelCategoryResult getResult() {
        return result;
    }


    public class ChannelCategoryResult {
        private List<ChannelCategory> categorys;

        public List<ChannelCategory> getCategorys() {
            return categorys;
        }
    }

    public class ChannelCategory {
        private String id ;
        private String name ;
        private String imgPath;
        /**
         * Subjects of this category, each reduced to an id and a name.
         */
        private List<ChannelSubject> apiSubjects;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImgPath() {
            return imgPath;
        }

        public List<ChannelSubject> getApiSubjects() {
            return apiSubjects;
        }
    }

    public class ChannelSubject {
        private String id ;
        private String name ;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

}
