/*
 * Holds one child's profile as Gson reads it from JSON and writes it back, with each field bound
 * to the JSON key of the same name through SerializedName. UserCache keeps it in its own file and,
 * in setBabyInfo, rewrites babyImgUrl before saving.
 */
package com.jaltalor.platform.user;

import com.google.gson.annotations.SerializedName;

public class BabyInfo2 {
    /**
     * identityId and ageTag have getters but no setters, so in the code here they change only
     * through Gson deserialization.
     */
    @SerializedName("identityId")
    private String identityId;
    @SerializedName("babyName")
    private String babyName;
    /**
     * All values, including babySex and babyBirth, are kept as strings just as the JSON gives
     * them, with no parsing or validation here.
     */
    @SerializedName("babySex")
    private String babySex;
    @SerializedName("babyBirth")
    private String babyBirth;
    @SerializedName("babyImgUrl")
    private String babyImgUrl;
    @SerializedName("babyParent")
    private String babyParent;
    @SerializedName("babyLocation")
    private String babyLocation;
    @SerializedName("ageTag")
    private String ageTag;

    public String getIdentityId() {
        return this.identityId;
    }

    public void setBabyName(String babyName) {
        this.babyName = babyName;
    }

    public String getBabyName() {
        return this.babyName;
    }

    public void setBabySex(String babySex) {
        this.babySex = babySex;
    }

    public String getBabySex() {
        return this.babySex;
    }

    public void setBabyBirth(String babyBirth) {
        this.babyBirth = babyBirth;
    }

    public String getBabyBirth() {
        return this.babyBirth;
    }

    public void setBabyImgUrl(String babyImgUrl) {
        this.babyImgUrl = babyImgUrl;
    }

    public String getBabyImgUrl() {
        return this.babyImgUrl;
    }

    public void setBabyParent(String babyParent) {
        this.babyParent = babyParent;
    }

    public String getBabyParent() {
        return this.babyParent;
    }

    public void setBabyLocation(String babyLocation) {
        this.babyLocation = babyLocation;
    }

    public String getBabyLocation() {
        return this.babyLocation;
    }

    public String getAgeTag() {
        return this.ageTag;
    }

}
