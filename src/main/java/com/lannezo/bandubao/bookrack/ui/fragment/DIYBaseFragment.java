/*
 * Fragment base that requires subclasses to handle activity results passed in through
 * dispathEvent.
 */
package com.lannezo.bandubao.bookrack.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;

public abstract class DIYBaseFragment extends Fragment {

    public abstract void dispathEvent(int requestCode, int resultCode, Intent data);
}
