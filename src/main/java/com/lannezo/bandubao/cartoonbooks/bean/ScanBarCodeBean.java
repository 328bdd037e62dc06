/*
 * Serializable holder for one scanned code string, set once in the constructor.
 */
package com.lannezo.bandubao.cartoonbooks.bean;

import java.io.Serializable;

public class ScanBarCodeBean implements Serializable {
    String code;

    public ScanBarCodeBean(String code) {
        this.code = code;
    }
}
