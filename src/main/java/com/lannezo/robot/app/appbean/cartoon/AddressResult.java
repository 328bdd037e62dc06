/*
 * Extends Result with a list of Addresss entries, each a serializable address whose equality
 * depends only on its text fields.
 */
package com.lannezo.robot.app.appbean.cartoon;

import android.text.TextUtils;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

public class AddressResult extends Result{
    public List<Addresss> addresss;

    public static class Addresss implements Serializable {
        public int id;
        public String receiver;
        public String mobile;
        public String province;
        public String city;
        public String area;
        public String detail;
        /**
         * Defaults to false, and equals ignores this flag.
         */
        public boolean  AddAddress = false;

        /**
         * Equal only to another Addresss whose receiver, mobile, province, city, area and detail
         * all match through TextUtils.equals, which treats two nulls as equal; id is ignored, so
         * two entries with ids 3 and 7 but the same text compare equal.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Addresss) {
                Addresss addresss = (Addresss) obj;
                if (TextUtils.equals(receiver, addresss.receiver) &&
                        TextUtils.equals(mobile, addresss.mobile) &&
                        TextUtils.equals(province, addresss.province) &&
                        TextUtils.equals(city, addresss.city) &&
                        TextUtils.equals(area, addresss.area) &&
                        TextUtils.equals(detail, addresss.detail)) {
                    return  true;
                }else{
                    return  false;
                }
            }else{
                return false;
            }
        }
    }
}
