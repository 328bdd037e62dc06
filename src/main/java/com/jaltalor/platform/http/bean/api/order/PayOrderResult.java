/*
 * Holds a cashier record nested as result then result. Success is tightened to need the inherited
 * status, a present cashier and a cashier return code of 1.
 */
package com.jaltalor.platform.http.bean.api.order;

import com.jaltalor.platform.http.bean.StatResult;

public class PayOrderResult extends StatResult {
    private CashierWrapper result;

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && getCashier() != null && getCashier().getRetCode() == 1;
    }

    public Cashier getCashier() {
        // Returns null when the wrapper is missing. isSuccess relies on this null check to stop
        // before it reads retCode.
        return result != null ? result.result : null;
    }

    public class CashierWrapper {
        private Cashier result;
    }

    public class Cashier {
        private int retCode;

        public int getRetCode() {
            return retCode;
        }

        private String cashierInfo;

        public String getCashierInfo() {
            return cashierInfo;
        }
    }

}
