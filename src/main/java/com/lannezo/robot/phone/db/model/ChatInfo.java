/*
 * Holds one chat-list row: a user, one friend, the friend's display data, and the last message
 * exchanged with its time. Every field has a plain getter and setter, and the full constructor
 * fills all seven fields at once.
 */
package com.lannezo.robot.phone.db.model;

public class ChatInfo {


    private Long user_id;

    private Long friend_id;

    private String friend_name;

    /**
     * Capitalised field names, unlike the lowercase ones around them; the getters and setters
     * still use lowercase names, so getFriend_head and setFriend_head reach this field.
     */
    private String Friend_head;

    private String Friend_group_id;

    private String friend_last_msg;

    private Long friend_last_time;

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public ChatInfo() {
    }

    /**
     * Arguments follow the field order: user, friend id, name, head, group id, last message, last
     * time.
     */
    public ChatInfo(Long user_id, Long friend_id, String friend_name,
            String Friend_head, String Friend_group_id, String friend_last_msg,
            Long friend_last_time) {
        this.user_id = user_id;
        this.friend_id = friend_id;
        this.friend_name = friend_name;
        this.Friend_head = Friend_head;
        this.Friend_group_id = Friend_group_id;
        this.friend_last_msg = friend_last_msg;
        this.friend_last_time = friend_last_time;
    }

    public Long getUser_id() {
        return user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    public Long getFriend_id() {
        return friend_id;
    }

    public void setFriend_id(Long friend_id) {
        this.friend_id = friend_id;
    }

    public String getFriend_name() {
        return friend_name;
    }

    public void setFriend_name(String friend_name) {
        this.friend_name = friend_name;
    }

    public String getFriend_head() {
        return Friend_head;
    }

    /**
     * The parameter differs from the field only in case, so this unqualified assignment writes the
     * field Friend_head and no this prefix is needed.
     */
    public void setFriend_head(String friend_head) {
        Friend_head = friend_head;
    }

    public String getFriend_group_id() {
        return Friend_group_id;
    }

    /**
     * Same case difference as setFriend_head: friend_group_id is the parameter and Friend_group_id
     * is the field it sets.
     */
    public void setFriend_group_id(String friend_group_id) {
        Friend_group_id = friend_group_id;
    }

    public String getFriend_last_msg() {
        return friend_last_msg;
    }

    public void setFriend_last_msg(String friend_last_msg) {
        this.friend_last_msg = friend_last_msg;
    }

    public Long getFriend_last_time() {
        return friend_last_time;
    }

    public void setFriend_last_time(Long friend_last_time) {
        this.friend_last_time = friend_last_time;
    }
}
