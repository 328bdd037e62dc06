/* Stand-in for AndPermission 2.0 (com.yanzhenjie.permission): the members the app calls. Runtime
 * permissions are checked and requested for real through the platform (a headless fragment in the
 * calling activity asks and hears the answer); rationale and setting screens are not included. */
package com.yanzhenjie.permission.option;

import android.content.Context;

import com.yanzhenjie.permission.runtime.option.RuntimeOption;

public class Option {
    private final Context context;

    public Option(Context context) {
        this.context = context;
    }

    public RuntimeOption runtime() {
        return new RuntimeOption(context);
    }
}
