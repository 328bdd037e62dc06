/*
 * Holds a nested Rong object whose string fields the account response classes read and write
 * through partner.rong.
 */
package com.lannezo.robot.phone.business.data.account;

public class Partner {
    public Rong rong;

    public class Rong {
        public String voip_account;
        public String voip_passwd;
        public String app_id;
        public String app_token;
        public String id;
        public String passwd;
    }

}
