/*
 * Serializable chat log: a list of typed text entries plus begin and end timestamps. addChat
 * appends entries; clear empties the list and sets beginTime to -1.
 */
package com.lannezo.robot.app.appbean.state;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AIChatInfo implements Serializable {

    /**
     * 开始时间, 调用goto Sleep
     */
    public long beginTime;
    /**
     * 结束时间，
     * 调用 goto sleep 返回一个clear并且  这个时候回合 beginTime
     */
    public long timestamp;


    public List<AIChatSingleInfo> info;


    /**
     * Creates the list on first use; each call appends a new entry, so adding the same text twice
     * stores it twice.
     */
    public void addChat(String type,String text){

        if(info == null)
            info = new ArrayList<AIChatSingleInfo>();

        AIChatSingleInfo singleInfo = new AIChatSingleInfo();

        singleInfo.type = type;
        singleInfo.text = text;
        info.add(singleInfo);

    }


    /**
     * Keeps the same list instance and leaves timestamp unchanged; only the entries and beginTime
     * are reset.
     */
    public void clear(){
        if(info != null)
            info.clear();
        beginTime = -1;
    }


    @Override
    public String toString() {
        return "AIChatInfo{" +
                "beginTime=" + beginTime +
                ", timestamp=" + timestamp +
                ", info=" + info +
                '}';
    }

    /**
     * Two string constants, baby and numen, that can serve as values for an entry's type.
     */
    public interface AIChatType{


        String BabyType = "baby";

        String NumanType = "numen";






    }


    /**
     * Static nested and Serializable, so the entries serialize along with the enclosing
     * AIChatInfo.
     */
    public static class AIChatSingleInfo implements  Serializable{

        public String type;

        public String text;


        @Override
        public String toString() {
            return "AIChatSingleInfo{" +
                    "type='" + type + '\'' +
                    ", text='" + text + '\'' +
                    '}';
        }
    }
}
