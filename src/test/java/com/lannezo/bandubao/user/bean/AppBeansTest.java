package com.lannezo.bandubao.user.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

/** The app's own server replies as the skin and message jobs read them. */
public class AppBeansTest {

    @Test
    public void skinReplyGivesTokenDeviceAndTheHomePageEntriesByName() {
        SkinInfo skin = new Gson().fromJson("{\"access_token\":\"t1\",\"deviceId\":\"D1\",\"time\":\"3\",\"expiretime\":1893456000000,"
                + "\"subject\":\"http://s/files/skin/theme.zip\",\"system\":{\"customer\":true},"
                + "\"homepage\":[{\"order\":5,\"name\":\"图书\",\"url\":\"u5\",\"subpage\":[{\"name\":\"借书\",\"url\":\"b?t=1\"}]}],"
                + "\"promotion\":{\"id\":7,\"image\":\"i\",\"url\":\"p\"},\"expert\":null}", SkinInfo.class);
        assertEquals("t1", skin.access_token);
        assertEquals("D1", skin.deviceId);
        assertEquals(1893456000000L, skin.expiretime);
        assertTrue(skin.getSystem().isCustomer());
        SkinInfo.HomepageBean books = skin.getHomepage().get(0);
        assertEquals(5, books.getOrder());
        assertEquals("图书", books.getNameX());
        assertEquals("借书", books.getSubpage().get(0).getNameX());
        assertEquals(7, skin.getPromotion().getId());
    }

    @Test
    public void messageStatusAndTimeComeAsTheServerSendsThem() {
        MessagePush push = new Gson().fromJson("{\"msglist\":[{\"message\":\"m\",\"name\":\"n\",\"url\":\"u\",\"status\":84,"
                + "\"timestamp\":1700000000000}]}", MessagePush.class);
        MessagePush.MsglistBean message = push.getMsglist().get(0);
        assertEquals("84", message.getStatus());
        assertEquals(1700000000000L, message.getTimestamp());
    }
}
