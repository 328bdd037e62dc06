/*
 * Models a single album entity reply and the item types nested in it. The status result holds an
 * AlbumEntityResult, which wraps one AlbumEntity carrying lists of audios, related album
 * summaries, pay albums and tags. AlbumEntity, AlbumSummary and PayAlbum implement KeyProvider by
 * returning an image URL or path, while AudioSummary and AlbumTag only implement Serializable.
 * AlbumSubscribeResponse reuses AlbumEntity as its list element type. Each nested type is a
 * non-static inner class, so every instance holds a reference to its enclosing response, and Java
 * serialization of one also reaches that enclosing object.
 */
package com.jaltalor.platform.http.bean.response.media;

import com.jaltalor.platform.http.bean.StatResult;
import com.jaltalor.platform.i.info.KeyProvider;

import java.io.Serializable;
import java.util.List;

/**
 * The response of requesting an album entity.
 */

public class AlbumEntityResponse extends StatResult {

    private AlbumEntityResult result;

    public AlbumEntityResult getResult() {
        return result;
    }

    public class AlbumEntityResult {
        private AlbumEntity entity;

        public AlbumEntity getEntity() {
            return entity;
        }
    }

    /**
     * Full album record; playCount is held as a String, unlike the int play counts on the summary
     * types, so numeric use needs parsing.
     */
    public class AlbumEntity implements KeyProvider, Serializable {
        private String id;
        private String name;
        private String subheading;
        private String imgUrl;
        private String description;
        private int type;
        private int styleId;
        private String playCount;
        private String authorName;
        private List<AudioSummary> audios;
        private List<AlbumSummary> albums;
        private List<PayAlbum> payAlbums;
        private List<AlbumTag> tags;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSubheading() {
            return subheading;
        }

        /**
         * The key is the image URL, so two entities that share an image URL give the same key, and
         * a null imgUrl gives a null key.
         */
        @Override
        public String getKey() {
            return imgUrl;
        }

        public String getDescription() {
            return description;
        }

        public int getType() {
            return type;
        }

        public int getStyleId() {
            return styleId;
        }

        public String getPlayCount() {
            return playCount;
        }

        public String getAuthorName() {
            return authorName;
        }

        public List<AudioSummary> getAudios() {
            return audios;
        }

        public List<AlbumSummary> getAlbums() {
            return albums;
        }

        public List<PayAlbum> getPayAlbums() {
            return payAlbums;
        }

        public List<AlbumTag> getTags() {
            return tags;
        }
    }


    /**
     * A track inside an album entity; it provides no key, its identifiers are strings, and
     * duration and playsCount are ints.
     */
    public class AudioSummary implements Serializable {
        private String originId;
        private String name;
        private String imgUrl;
        private String audioUrl;
        private String artist;
        private int duration;
        private int playsCount;
        private String originCategoryId;
        private String description;
        private String originAlbumOriginId;

        public int getPlaysCount() {
            return playsCount;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public String getArtist() {
            return artist;
        }

        public int getDuration() {
            return duration;
        }

        public String getOriginCategoryId() {
            return originCategoryId;
        }

        public String getDescription() {
            return description;
        }

        public String getOriginId() {
            return originId;
        }

        public String getName() {
            return name;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getOriginAlbumOriginId() {
            return originAlbumOriginId;
        }
    }

    /**
     * A related album that carries both an id and an originId, along with originSupplierId and
     * payType as strings.
     */
    public class AlbumSummary implements KeyProvider, Serializable {
        private String originId;
        private String name;
        private String imgUrl;
        private String description;
        private int audioCount;
        private int playsCount;
        private String id;
        private String originSupplierId;
        private String payType;

        public String getPayType() {
            return payType;
        }

        public String getId() {
            return id;
        }

        public String getOriginId() {
            return originId;
        }

        public String getName() {
            return name;
        }

        /**
         * The key is the image URL, as on AlbumEntity, so keys from the two types can be compared
         * directly.
         */
        @Override
        public String getKey() {
            return imgUrl;
        }

        public String getOriginSupplierId() {
            return originSupplierId;
        }

        public String getDescription() {
            return description;
        }

        public int getAudioCount() {
            return audioCount;
        }

        public int getPlaysCount() {
            return playsCount;
        }
    }

    /**
     * A paid album entry made of a title, an image path, a target url, a description and an album
     * id.
     */
    public class PayAlbum implements KeyProvider, Serializable {
        private String title;
        private String imgPath;
        private String url;
        private String description;
        private String albumId;

        public String getTitle() {
            return title;
        }

        public String getImgPath() {
            return imgPath;
        }

        public String getUrl() {
            return url;
        }

        public String getDescription() {
            return description;
        }

        public String getAlbumId() {
            return albumId;
        }

        /**
         * Unlike the other key providers, the key here is imgPath, because this type has no imgUrl
         * field.
         */
        @Override
        public String getKey() {
            return imgPath;
        }
    }

    public class AlbumTag implements Serializable {
        private String name;

        public String getName() {
            return name;
        }
    }
}
