/*
 * Text chat message that carries the inherited text, the sender's own name, head and ID, and then
 * either one friend's name, head, ID and group IDs or one class's name, head and ID.
 */
package com.lannezo.robot.phone.business.data.push;

public class ChatInfoMsg extends RecordMsg.RecordTextMsg {

    public String head;
    public String name;
    public String mineID;
    public String friendName;
    public String friendhead;
    public String friednID;
    public String ClassName;
    public String Classhead;
    public String ClassID;
    public String mineGroupID;
    public String friendGroupID;


    /**
     * One-to-one form: fills the friend fields and both group IDs and leaves the three Class
     * fields null.
     */
    public ChatInfoMsg(String text, String friendName, String friendhead, String friednID
            , String friendGroupID, String mineName, String head,String mineID,String mineGroupID) {
        super(text);
        this.friendName = friendName;
        this.friendhead = friendhead;
        this.head = head;
        this.name = mineName;
        this.mineID = mineID;
        this.friednID=friednID;
        this.mineGroupID=mineGroupID;
        this.friendGroupID=friendGroupID;
        this.head=head;
    }

    /**
     * Class form: fills the Class fields and leaves the friend fields and both group IDs null.
     */
    public ChatInfoMsg(String text, String head, String mineName, String mineID
            , String ClassName,String Classhead,String ClassID) {
        super(text);
        this.head = head;
        this.name = mineName;
        this.mineID = mineID;
        this.ClassName=ClassName;
        this.Classhead=Classhead;
        this.ClassID=ClassID;
    }

}
