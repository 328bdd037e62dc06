/*
 * Serializable holder for one content item's id, type, name, path, picture, link and three integer
 * state fields; all are private and the class declares no accessors.
 */
package com.lannezo.robot.phone.db.model;

import java.io.Serializable;

public class Content implements Serializable {

    /**
     * Fixed at 1L, so copies serialized earlier still match this class while the value stays the
     * same.
     */
    static final long serialVersionUID = 1L;

    private Long id;

    private Long type;

    private String name;

    private String path;

    private String pic;

    private String link;

    private Integer has_type;

    private Integer status;

    private Integer progress;


}
