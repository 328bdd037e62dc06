/*
 * Wraps a status result whose nested result holds one BabyInfo2 entity; nothing here sets the
 * fields, so each stays null unless filled from outside.
 */
package com.jaltalor.platform.http.bean.response;

import com.jaltalor.platform.user.BabyInfo2;
import com.jaltalor.platform.http.bean.StatResult;

/**
 * The response of entity request.
 */

public class EntityResponse extends StatResult {
    private EntityResult result;

    public EntityResult getResult() {
        return result;
    }

    public class EntityResult {
        private BabyInfo2 entity;

        public BabyInfo2 getEntity() {
            return entity;
        }
    }
}
