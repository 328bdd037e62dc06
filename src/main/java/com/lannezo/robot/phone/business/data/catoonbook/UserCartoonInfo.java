/*
 * Holds one picture-book entry for a user: name, picture, link, a reference id, the user id and a
 * read flag. Gson can include fields marked @Expose when it excludes fields by that annotation.
 * toString delegates to JsonUtils2.toJson.
 */
package com.lannezo.robot.phone.business.data.catoonbook;

import com.lannezo.robot.phone.core.utils.JsonUtils2;
import com.google.gson.annotations.Expose;

public class UserCartoonInfo {
    /**
     * 0：从未点读；1：点读过；
     */
    public static final int HASTYPE_READ_REF = 1;

    @Expose
    private String cartoonName;     //绘本名字
    @Expose
    private String pic;
    /**
     * Compared with HASTYPE_READ_REF to tell whether the book has been read. As an Integer it may
     * be null, and unboxing a null throws NullPointerException.
     */
    @Expose
    private Integer hasType;
    @Expose
    private String link;


    @Expose
    private String refId;
    @Expose
    private Long user_id;

    @Override
    public String toString() {
        return JsonUtils2.toJson(this);
    }

    public String getCartoonName() {
        return cartoonName;
    }

    public void setCartoonName(String cartoonName) {
        this.cartoonName = cartoonName;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public Integer getHasType() {
        return hasType;
    }

    public void setHasType(Integer hasType) {
        this.hasType = hasType;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public Long getUser_id() {
        return user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }
}
