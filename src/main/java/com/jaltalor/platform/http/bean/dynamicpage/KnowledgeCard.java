/*
 * Models a knowledge card with a title, an image and its audio entries. Each audio entry has a
 * direct audio URL plus a separate "more" link, given by its type, value, supplier id and origin
 * id.
 */
package com.jaltalor.platform.http.bean.dynamicpage;

import com.jaltalor.platform.i.info.SecretProvider;

import java.util.List;

public class KnowledgeCard {
    private String id;
    private String title;
    private String imgPath;
    private List<KnowledgeCardAudio> apiKnowledgeCardAudios;

    public KnowledgeCard() {
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgPath() {
        return imgPath;
    }

    public List<KnowledgeCardAudio> getApiKnowledgeCardAudios() {
        return apiKnowledgeCardAudios;
    }

    /**
     * getSecret returns linkOriginId, not moreLinkOriginId; moreLinkOriginId is read only through
     * its own getter.
     */
    public class KnowledgeCardAudio implements SecretProvider {
        private String id;
        private String title;
        private String linkAudioUrl;
        /**
         * Kept as a String here, while the jump types of banners, items and cards are ints, so
         * comparing them needs a conversion.
         */
        private String moreLinkType;
        private String moreLinkValue;
        private String moreLinkSupplierId;
        private String moreLinkOriginId;
        private String linkOriginId;


        public KnowledgeCardAudio() {
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getLinkAudioUrl() {
            return linkAudioUrl;
        }

        public String getMoreLinkType() {
            return moreLinkType;
        }

        public String getMoreLinkValue() {
            return moreLinkValue;
        }

        public String getMoreLinkSupplierId() {
            return moreLinkSupplierId;
        }

        public String getMoreLinkOriginId() {
            return moreLinkOriginId;
        }

        @Override
        public String getSecret() {
            return linkOriginId;
        }
    }
}
