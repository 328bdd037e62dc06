package com.lannezo.bandubao.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The baby's nickname is limited by width: a Chinese character counts two, a letter or digit one. */
public class TextUtilTest {

    @Test
    public void nicknameWidthCountsChineseTwice() {
        assertEquals(6, TextUtil.getWidth("宝宝a1"));
        assertEquals("宝宝宝宝宝", TextUtil.truncateByWidth("宝宝宝宝宝宝", 10));
        assertEquals("ab宝宝宝宝", TextUtil.truncateByWidth("ab宝宝宝宝宝", 10));
    }
}
