/* Stand-in for AndPermission 2.0 (com.yanzhenjie.permission): the members the app calls. Runtime
 * permissions are checked and requested for real through the platform (a headless fragment in the
 * calling activity asks and hears the answer); rationale and setting screens are not included. */
package com.yanzhenjie.permission.runtime;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;

/** A fragment without a view that asks for permissions for its activity and hands on the answer. */
public class PermissionFragment extends Fragment {
    private static final String TAG = "com.yanzhenjie.permission.request";
    private static final int REQUEST_CODE = 0x2a;
    private PermissionRequest request;
    private String[] permissions;

    static void request(Activity activity, String[] permissions, PermissionRequest request) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.request = request;
        fragment.permissions = permissions;
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(fragment, TAG + System.identityHashCode(request)).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (request == null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (requestCode == REQUEST_CODE && request != null) {
            request.report();
        }
    }
}
