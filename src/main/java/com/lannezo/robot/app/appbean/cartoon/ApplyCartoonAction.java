/*
 * Extends BaseActionData with receiver and address fields plus a list of ApplyCartoon entries,
 * each naming a book, its quantity and an inviteid.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

import java.io.Serializable;
import java.util.List;


public class ApplyCartoonAction extends BaseActionData {
    public String receiver;
    public String mobile;
    public String province;
    public String city;
    public String area;
    public String detail;
    public List<ApplyCartoon> booklist;

    public static class ApplyCartoon implements Serializable {
        public String name;
        public int bookid;
        public int quantity;
        public int inviteid;

        /**
         * Copies each argument into its field; the qunatity argument goes into quantity.
         */
        public ApplyCartoon(String name, int bookid, int qunatity, int inviteid) {
            this.name = name;
            this.bookid = bookid;
            this.quantity = qunatity;
            this.inviteid = inviteid;
        }
    }
}
