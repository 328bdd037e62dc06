/*
 * Item in a content list, passed between Android components as a Parcelable and also Serializable.
 * Only name, id, type, link and pic go into a Parcel. path, has_type, status and progress come
 * back null from a Parcel, and unReadNum comes back as -1. Java serialization covers every field,
 * since none is transient. The Info-prefixed accessors read and write name, pic and link.
 */
package com.lannezo.robot.phone.business.data.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class InfoAppEntity implements Parcelable,Serializable {

    private static final long serialVersionUID = 6854001792649318684L;
    @Expose
    private String name;
    @Expose
    private long id;
    @Expose
    private int type;
    @Expose
    private String path;

    @Expose
    private String link;
    @Expose
    private String pic;


    @Expose
    private Integer has_type;
    private int unReadNum = -1;


    @Expose
    private Integer status;


    @Expose
    private Integer progress;


    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "InfoAppEntity [name=" + name + ", id=" + id + ", type=" + type + ", link=" + link + ", pic=" + pic + ", unReadNum="
                + unReadNum + "]";
    }

    public Integer getHas_type() {
        return has_type;
    }

    public void setHas_type(Integer has_type) {
        this.has_type = has_type;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }




    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public InfoAppEntity() {

    }

    /**
     * Must read in the order writeToParcel writes: string, long, int, string, string. A mismatch
     * shifts every later value. Field initializers still run here, so unReadNum is -1.
     */
    private InfoAppEntity(Parcel in) {
        name = in.readString();
        id = in.readLong();
        type = in.readInt();
        link = in.readString();
        pic = in.readString();
    }

    public String getInfoName() {
        return name;
    }

    public void setInfoName(String name) {
        this.name = name;
    }

    public String getInfoPic() {
        return pic;
    }

    public void setInfoPic(String pic) {
        this.pic = pic;
    }

    /**
     * Returns link; there is no separate url field.
     */
    public String getInfoUrl() {
        return link;
    }

    public void setInfoUrl(String link) {
        this.link = link;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keep this order in step with the private Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeLong(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.link);
        dest.writeString(this.pic);
    }

    /**
     * Required by Parcelable; Android uses it to rebuild single entities and arrays of them from a
     * Parcel.
     */
    public static final Creator<InfoAppEntity> CREATOR = new Creator<InfoAppEntity>() {

        public InfoAppEntity[] newArray(int size) {
            return new InfoAppEntity[size];
        }

        public InfoAppEntity createFromParcel(Parcel source) {
            return new InfoAppEntity(source);
        }
    };


}
