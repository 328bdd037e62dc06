/*
 * Adds a list of UserCartoonInfo entries to SimpleResponse, and toString renders the object
 * through JsonUtils2.toJson.
 */
package com.lannezo.robot.phone.business.data.catoonbook;

import com.lannezo.robot.phone.business.data.base.SimpleResponse;
import com.lannezo.robot.phone.core.utils.JsonUtils2;

import java.util.List;

public class UserCatoonListResponse extends SimpleResponse {

    private List<UserCartoonInfo> cartoonList;

    /**
     * Returns the list as stored, so callers must handle null when no list was set.
     */
    public List<UserCartoonInfo> getCartoonList() {
        return cartoonList;
    }

    public void setCartoonList(List<UserCartoonInfo> cartoonList) {
        this.cartoonList = cartoonList;
    }

    @Override
    public String toString() {
        return JsonUtils2.toJson(this);
    }
}
