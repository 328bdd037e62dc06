package com.lannezo.imlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** A custom IM message carries its kind as the MsgType ordinal; the receiver reads the same kind back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MsgBeanTest {

    @Test
    public void everyTypeSentAsCustomMessageIsReadBackAsTheSameType() {
        for (MsgBean.Type type : MsgBean.Type.values()) {
            String group = "group-" + type;
            IMAgent.getAgent().createCustomMsg(true, type, "{\"n\":1}", group, null);
            List<EMMessage> sent = EMClient.getInstance().chatManager().getConversation(group).getAllMessages();
            EMMessage wire = sent.get(sent.size() - 1);
            assertEquals(type.ordinal(), wire.getIntAttribute("MsgType", -1));
            MsgBean bean = new MsgBean(wire);
            assertEquals(type, bean.getType());
            assertEquals("{\"n\":1}", bean.getContent());
        }
        assertTrue(new MsgBean(wireOf(MsgBean.Type.RecordCartoon)).isRecordCartoonType());
        assertTrue(new MsgBean(wireOf(MsgBean.Type.PushAllAblum)).isPushStoryMsg());
        assertTrue(new MsgBean(wireOf(MsgBean.Type.ClassStory)).isClassPushStoryMsg());
    }

    @Test
    public void voiceAndUnknownMessagesHaveNoType() {
        EMMessage voice = EMMessage.createVoiceSendMessage("/sdcard/a.amr", 3, "g");
        MsgBean audio = new MsgBean(voice);
        assertTrue(audio.isAudioType());
        assertNull(audio.getType());
        assertEquals("/sdcard/a.amr", audio.getContent());

        EMMessage future = EMMessage.createTxtSendMessage("x", "g");
        future.setAttribute("MsgType", 26);
        MsgBean unknown = new MsgBean(future);
        assertNull(unknown.getType());
        assertFalse(unknown.isAudioType());
        assertFalse(unknown.isCartoonType());
    }

    private static EMMessage wireOf(MsgBean.Type type) {
        EMMessage message = EMMessage.createTxtSendMessage("", "g");
        message.setAttribute("MsgType", type.ordinal());
        return message;
    }
}
