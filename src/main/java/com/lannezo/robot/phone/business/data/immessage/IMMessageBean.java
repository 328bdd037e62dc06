/*
 * Instant-message model with sender, type code, a content string, time, and flags for collected,
 * read and sent. On demand, content is parsed as JSON into an IMRecordBean or a book
 * recommendation and cached in private fields. clone copies every public field but not those
 * caches, so a clone parses again on first access. isSelfMsg compares the sender with the user id
 * from the app preferences.
 */
package com.lannezo.robot.phone.business.data.immessage;

import com.lannezo.robot.app.appbean.cartoon.BookRecommendResult;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.JsonUtils2;

import java.io.Serializable;

public class IMMessageBean implements Serializable {
    public Integer from;
    public int type;
    public String content;
    public long time;
    public boolean hasCollected;//是否收藏或者喜欢
    public boolean hasRead;    //是否已读
    public boolean hasSendOut;//消息是否已发送

    public boolean side;

    public int urgent;//是紧急消息

    public String image;

    /**
     * Sets side to true, while the no-argument constructor leaves it false.
     */
    public IMMessageBean(Integer from, int type, String content, long time, boolean hasSendOut) {
        side = true;
        this.from = from;
        this.type = type;
        this.content = content;
        this.time = time;
        this.hasSendOut = hasSendOut;
    }

    public IMMessageBean() {

    }

    public interface Type {
        /**
         * Codes for the type field, from 0 to 3.
         */
        int RECORD = 0,
                STORY = 1,
                CARTOON = 2,
                ELSE = 3;
    }

    @Override
    public IMMessageBean clone() {
        IMMessageBean temp = new IMMessageBean();
        temp.from = this.from;
        temp.type = this.type;
        temp.content = this.content;
        temp.hasCollected = this.hasCollected;
        temp.hasRead = this.hasRead;
        temp.hasSendOut = this.hasSendOut;
        temp.time = this.time;
        temp.side = this.side;
        temp.urgent = this.urgent;
        temp.image = this.image;
        return temp;
    }

    private IMRecordBean recordBean;

    /**
     * Parses content only while the cache is null. A null result is not cached, so a later call
     * parses again; getCartoonContent works the same way.
     */
    public IMRecordBean getRecordContent() {
        if (recordBean == null) {
            recordBean = JsonUtils2.fromJsonSafely(content, IMRecordBean.class);
        }
        return recordBean;
    }

    private BookRecommendResult.Recommend cartoonBean;

    public BookRecommendResult.Recommend getCartoonContent() {
        if (cartoonBean == null) {
            cartoonBean = JsonUtils2.fromJsonSafely(content, BookRecommendResult.Recommend.class);
        }
        return cartoonBean;
    }

    /**
     * Unboxes from, so a null sender throws NullPointerException.
     */
    public boolean isSelfMsg() {
        return CoreProvider.getPreferences().getUserId().intValue() == from.intValue();
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("IMMessageBean{");
        sb.append("from=").append(from);
        sb.append(", type=").append(type);
        sb.append(", time=").append(time);
        sb.append(", hasCollected=").append(hasCollected);
        sb.append(", hasRead=").append(hasRead);
        sb.append(", hasSendOut=").append(hasSendOut);
        sb.append('}');
        return sb.toString();
    }
}
