/*
 * Fetch request that adds a time value to the base photo fields.
 */
package com.lannezo.robot.phone.business.data.community;

public class GetPhotosReq extends BasePhotosReq {

    public long time;

    public GetPhotosReq(String userid) {
        super(userid);
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Embeds the base string with no separator, giving for example
     * GetPhotosReq{BasePhotosReq{...}time=0}.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GetPhotosReq{");
        sb.append(super.toString());
        sb.append("time=").append(time);
        sb.append('}');
        return sb.toString();
    }
}
