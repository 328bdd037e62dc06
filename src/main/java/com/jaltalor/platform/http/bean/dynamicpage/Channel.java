/*
 * Carries one channel's display and linking settings, and lets a channel move between Android
 * components as a Parcel or through Java serialization. Getters expose only some fields, yet the
 * Parcel constructor and writeToParcel copy all sixteen. So a channel rebuilt from a parcel keeps
 * its colours, language and navigation style too. The two methods must read and write in the same
 * order and with the same types, since a Parcel stores no field names.
 */
package com.jaltalor.platform.http.bean.dynamicpage;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Channel implements Parcelable, Serializable {
    private String id ;
    private String name; // 频道名称

    private String appId;// 所属的应用id
    private String themeSelectedColor; // 主题选中色
    private String backgroundColor; // 背景色
    private String fontColor; // 标题文字色
    private int isDisplay; // 是否显示
    private String language; // 语言
    private String navigationStyle; // 分类导航样式
    private int informationCardSort; // 是否是资讯类
    private String linkAlbumCategoryId; // 关联的专辑分类Id
    private String linkAlbumCategoryTag;
    private int linkAlbumCategoryCalcDimension;
    private String linkAlbumCategoryTitle; // 关联专辑分类标签
    private int isMain; // 是否是主要图标
    private String showModelList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }


    public int getInformationCardSort() {
        return informationCardSort;
    }

    public String getLinkAlbumCategoryId() {
        return linkAlbumCategoryId;
    }

    public String getLinkAlbumCategoryTag() {
        return linkAlbumCategoryTag;
    }

    public int getLinkAlbumCategoryCalcDimension() {
        return linkAlbumCategoryCalcDimension;
    }

    /**
     * Only the value 1 counts as main; 0, 2 or any other number gives false.
     */
    public boolean isMain() {
        return isMain == 1 ;
    }

    public String getShowModelList() {
        return showModelList;
    }

    public String getLinkAlbumCategoryTitle() {
        return linkAlbumCategoryTitle;
    }

    public Channel() {
    }

    /**
     * Reads twelve strings and four ints in exactly the order writeToParcel wrote them. A new
     * field must go in at the same position in both methods, or every later field is read from the
     * wrong slot.
     */
    protected Channel(Parcel in) {
        id = in.readString();
        name = in.readString();
        appId = in.readString();
        themeSelectedColor = in.readString();
        backgroundColor = in.readString();
        fontColor = in.readString();
        isDisplay = in.readInt();
        language = in.readString();
        navigationStyle = in.readString();
        informationCardSort = in.readInt();
        linkAlbumCategoryId = in.readString();
        linkAlbumCategoryTag = in.readString();
        linkAlbumCategoryCalcDimension = in.readInt();
        linkAlbumCategoryTitle = in.readString();
        isMain = in.readInt();
        showModelList = in.readString();
    }

    /**
     * Lets Android rebuild channels, and arrays of them, from a parcel through the protected
     * constructor.
     */
    public static final Creator<Channel> CREATOR = new Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel in) {
            return new Channel(in);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(appId);
        dest.writeString(themeSelectedColor);
        dest.writeString(backgroundColor);
        dest.writeString(fontColor);
        dest.writeInt(isDisplay);
        dest.writeString(language);
        dest.writeString(navigationStyle);
        dest.writeInt(informationCardSort);
        dest.writeString(linkAlbumCategoryId);
        dest.writeString(linkAlbumCategoryTag);
        dest.writeInt(linkAlbumCategoryCalcDimension);
        dest.writeString(linkAlbumCategoryTitle);
        dest.writeInt(isMain);
        dest.writeString(showModelList);
    }
}
