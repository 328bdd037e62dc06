/*
 * Pairs a content type number with its name, link and picture; all four fields are private with no
 * accessors declared.
 */
package com.lannezo.robot.phone.db.model;

public class ContentType {

    private Long type;
    private String name;
    private String link;
    private String pic;


}
