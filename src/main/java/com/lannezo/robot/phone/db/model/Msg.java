/*
 * Plain holder of one message row, with two constructors and a getter and setter per field. It has
 * no logic or checks, so any field may hold any value, including null.
 */
package com.lannezo.robot.phone.db.model;

/**
 * A chat or push message kept in the local database (table MSG), per user and group.
 */
public class Msg {
    /**
     * Every field is a boxed type or a String, so an unset value reads back as null rather than
     * zero.
     */
    private Long id;
    private Long user_id;
    private String group_id;
    private String content;
    private Integer type;
    private Long time;
    private String class_info;
    private String user_info;

    /**
     * Leaves every field null, for the setters to fill one by one.
     */
    public Msg() {
    }

    /**
     * Stores each argument exactly as given, in field order, with no checking or copying.
     */
    public Msg(Long id, Long user_id, String group_id, String content, Integer type, Long time,
               String class_info, String user_info) {
        this.id = id;
        this.user_id = user_id;
        this.group_id = group_id;
        this.content = content;
        this.type = type;
        this.time = time;
        this.class_info = class_info;
        this.user_info = user_info;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public Long getUser_id() { return user_id; }
    public void setUser_id(Long user_id) { this.user_id = user_id; }
    public String getGroup_id() { return group_id; }
    public void setGroup_id(String group_id) { this.group_id = group_id; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public Integer getType() { return type; }
    public void setType(Integer type) { this.type = type; }
    public Long getTime() { return time; }
    public void setTime(Long time) { this.time = time; }
    public String getClass_info() { return class_info; }
    public void setClass_info(String class_info) { this.class_info = class_info; }
    public String getUser_info() { return user_info; }
    public void setUser_info(String user_info) { this.user_info = user_info; }
}
