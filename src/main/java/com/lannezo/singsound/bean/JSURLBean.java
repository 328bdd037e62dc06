/*
 * Serializable holder for a list of URL strings, which stays null until assigned.
 */
package com.lannezo.singsound.bean;

import java.io.Serializable;
import java.util.List;

public class JSURLBean implements Serializable {
    public List<String> youzanUrl;
}
