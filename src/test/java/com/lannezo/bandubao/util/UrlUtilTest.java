/*
 * Checks UrlUtil.getQueryParam on coupon-style URLs: the first parameter after "?" is found, a
 * later one is found, and a missing name gives "" rather than null. A parameter whose name starts
 * with the one asked for ("type" for "t") is not taken instead.
 */
package com.lannezo.bandubao.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The coupon page hands back a URL whose couponId and couponGroupId redeem the coupon (ClockInActivity). */
public class UrlUtilTest {

    @Test
    public void findsTheFirstQueryParameterToo() {
        String url = "https://shop.example/coupon.html?couponId=17&couponGroupId=4";
        assertEquals("17", UrlUtil.getQueryParam(url, "couponId"));
        assertEquals("4", UrlUtil.getQueryParam(url, "couponGroupId"));
        assertEquals("", UrlUtil.getQueryParam(url, "billId"));
    }

    @Test
    public void aLongerNameBeforeItIsNotTaken() {
        assertEquals("借书", UrlUtil.getQueryParam("https://shop.example/borrow.html?type=2&t=借书", "t"));
    }
}
