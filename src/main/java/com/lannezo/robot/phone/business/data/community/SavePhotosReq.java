/*
 * Save request that gathers ImageInfos into a list created empty in the constructor, so add works
 * at once.
 */
package com.lannezo.robot.phone.business.data.community;

import java.util.ArrayList;
import java.util.List;

public class SavePhotosReq extends BasePhotosReq {

    public List<ImageInfos> files;

    public SavePhotosReq(String userid) {
        super(userid);
        files = new ArrayList<ImageInfos>();
    }

    /**
     * Returns ArrayList.add's result, which is true for the list built here.
     */
    public boolean add(ImageInfos info) {
        return files.add(info);
    }

    /**
     * Prints only the number of files, such as files=3, not their contents.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SavePhotosReq{");
        sb.append(super.toString());
        sb.append("files=").append(files.size());
        sb.append('}');
        return sb.toString();
    }
}
