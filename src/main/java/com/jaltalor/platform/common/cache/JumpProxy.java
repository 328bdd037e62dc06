/*
 * A Serializable description of a jump. Only the constructor sets type; id, title, extra and
 * categoryId are public and can change later.
 */
package com.jaltalor.platform.common.cache;

import java.io.Serializable;

/**
 * Which page JumpProxyActivity opens (type 1..21, as ChannelFragment2.JumpProxyActions numbers
 * them) and with what id, title, extra and category.
 */
public class JumpProxy implements Serializable {
    public final int type;
    public String id;
    public String title;
    public String extra;
    public int categoryId;

    public JumpProxy(int type) {
        this.type = type;
    }
}
