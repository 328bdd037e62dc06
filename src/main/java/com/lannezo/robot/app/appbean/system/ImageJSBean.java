/*
 * Holds one image as a data URI, built from base64 text by prefixing a JPEG data-URI header.
 */
package com.lannezo.robot.app.appbean.system;

public class ImageJSBean {
    public String image;

    public ImageJSBean() {
    }

    public ImageJSBean(String base64Image) {
        this.image = "data:image/jpg;base64," + base64Image;
    }
}
