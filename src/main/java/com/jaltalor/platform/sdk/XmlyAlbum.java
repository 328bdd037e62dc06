/*
 * A plain serializable bean for album data given to the host, with two nested beans: PayInfo for a
 * paid album and PriceType for one price. Every field keeps its Java default (null, 0 or false)
 * until a setter fills it. @Keep keeps the class and member names intact for the host.
 */
package com.jaltalor.platform.sdk;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * An album as the platform's public API hands it out.
 */
@Keep
public class XmlyAlbum implements Serializable {
    private String albumId;
    private String albumName;
    private String albumImgUrl;
    private int totalTracks;
    private boolean shouldPaid;
    private boolean shouldSubscribe;
    /**
     * albumId and albumCore are set separately, so nothing here keeps the two ids in step.
     */
    private AlbumCore albumCore;
    /**
     * A long, like Playable's play count, while totalTracks is an int.
     */
    private long playCount;
    private String announcerName;
    private String albumIntro;
    /**
     * Stays null until set. Callers that read a price through it need a null check first.
     */
    private PayInfo payInfo;

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumImgUrl() {
        return albumImgUrl;
    }

    public void setAlbumImgUrl(String albumImgUrl) {
        this.albumImgUrl = albumImgUrl;
    }

    public int getTotalTracks() {
        return totalTracks;
    }

    public void setTotalTracks(int totalTracks) {
        this.totalTracks = totalTracks;
    }

    public boolean isShouldPaid() {
        return shouldPaid;
    }

    public void setShouldPaid(boolean shouldPaid) {
        this.shouldPaid = shouldPaid;
    }

    public boolean isShouldSubscribe() {
        return shouldSubscribe;
    }

    public void setShouldSubscribe(boolean shouldSubscribe) {
        this.shouldSubscribe = shouldSubscribe;
    }

    public AlbumCore getAlbumCore() {
        return albumCore;
    }

    public void setAlbumCore(AlbumCore albumCore) {
        this.albumCore = albumCore;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public String getAnnouncerName() {
        return announcerName;
    }

    public void setAnnouncerName(String announcerName) {
        this.announcerName = announcerName;
    }

    public String getAlbumIntro() {
        return albumIntro;
    }

    public void setAlbumIntro(String albumIntro) {
        this.albumIntro = albumIntro;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    /** What a paid album costs. */
    @Keep
    public static class PayInfo implements Serializable {
        /**
         * A nested bean, so the numbers are reached through getPriceType() and then that object's
         * own getters.
         */
        private PriceType priceType;
        private String albumRichIntro;
        /**
         * Held as one String, not as a list. Nothing here parses or checks its format.
         */
        private String freeTrackIds;

        public String getAlbumRichIntro() {
            return albumRichIntro;
        }

        public void setAlbumRichIntro(String albumRichIntro) {
            this.albumRichIntro = albumRichIntro;
        }

        public String getFreeTrackIds() {
            return freeTrackIds;
        }

        public void setFreeTrackIds(String freeTrackIds) {
            this.freeTrackIds = freeTrackIds;
        }

        public PriceType getPriceType() {
            return priceType;
        }

        public void setPriceType(PriceType priceType) {
            this.priceType = priceType;
        }
    }

    /** A price: its type, price, discounted price and unit. */
    @Keep
    public static class PriceType implements Serializable {
        /**
         * Shares its name with the class and with PayInfo's field. On PayInfo, getPriceType()
         * returns this object; here, getPriceType() returns the int code.
         */
        private int priceType;
        /**
         * Price and discounted price are doubles, so amounts carry binary rounding. The unit is
         * kept apart as a string.
         */
        private double price;
        private double discountedPrice;
        private String priceUnit;

        public int getPriceType() {
            return priceType;
        }

        public void setPriceType(int priceType) {
            this.priceType = priceType;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getDiscountedPrice() {
            return discountedPrice;
        }

        public void setDiscountedPrice(double discountedPrice) {
            this.discountedPrice = discountedPrice;
        }

        public String getPriceUnit() {
            return priceUnit;
        }

        public void setPriceUnit(String priceUnit) {
            this.priceUnit = priceUnit;
        }
    }
}
