/*
 * Carries an album's price as parsed by Gson: a price type code, the original and discounted
 * amounts and a unit string. Setters allow building or changing a price, and Serializable lets the
 * whole object be serialized.
 */
package com.jaltalor.platform.http.bean.xmlyres.album;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AlbumPrice implements Serializable {

    @SerializedName("price_type")
    private int priceType;
    /**
     * The amounts are doubles, so decimal prices may not compare or add up exactly.
     */
    @SerializedName("price")
    private double price;//原价
    @SerializedName("discounted_price")
    private double discountedPrice;//折扣价
    /**
     * The unit is kept as the server's raw string and is not checked.
     */
    @SerializedName("price_unit")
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
