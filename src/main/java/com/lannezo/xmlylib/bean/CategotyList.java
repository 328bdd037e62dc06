/*
 * Wraps a list of CategotyBean; toString delegates to the list, so it needs the list to be set
 * first.
 */
package com.lannezo.xmlylib.bean;

import java.util.List;

public class CategotyList {

    List<CategotyBean> list;

    public List<CategotyBean> getList() {
        return list;
    }

    public void setList(List<CategotyBean> list) {
        this.list = list;
    }


    @Override
    public String toString() {
        return list.toString();
    }
}
