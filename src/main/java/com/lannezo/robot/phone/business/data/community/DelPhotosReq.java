/*
 * Delete request that collects file names into one comma-separated string.
 */
package com.lannezo.robot.phone.business.data.community;

public class DelPhotosReq extends BasePhotosReq {
    /**
     * Not printed by the inherited toString, which shows only the base fields.
     */
    private String filenames;

    public DelPhotosReq(String userid) {
        super(userid);
    }

    /**
     * The first call stores the name alone and later calls append, so adding "a" then "b" yields
     * "a,b".
     */
    public void addFile(String file) {
        filenames = filenames == null ? file : filenames + "," + file;
    }

}
