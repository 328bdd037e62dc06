/*
 * Default navigator that builds ChannelFragment2 pages and opens pages and albums. openPage, and
 * openAlbum outside data mode, put a JumpProxy into an Intent under the "jumpProxy" key and start
 * JumpProxyActivity. In data mode, openAlbum calls FragmentFactory with the album id instead. In
 * both modes, the album's type code selects the target: a FragmentFactory method or a JumpProxy
 * type.
 */
package com.jaltalor.platform.sdk.channel;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.jaltalor.platform.common.cache.JumpProxy;
import com.jaltalor.platform.http.bean.dynamicpage.Channel;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.album.AlbumDetailDispatcher;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.ui.channel.ChannelFragment2;
import com.jaltalor.platform.util.TemporaryProperty;
import com.jaltalor.platform.i.fragment.FragmentFactory;

/**
 * 频道栏目Fragment创建者实现类
 * PackageName: com.jaltalor.platform.sdk.channel
 */
public class DefaultChannelNavigator implements ChannelNavigator {
    @Override
    public void openPage(Activity activity, String name) {
        // The category id comes from TemporaryProperty, not from the name argument; name is used
        // only as the title.
        int channelId = TemporaryProperty.getInstance(activity).getHotWordCategoryId();
        JumpProxy jumpProxy = new JumpProxy(13);
        jumpProxy.categoryId = channelId;
        jumpProxy.title = name;
        Intent intent = new Intent(activity, JumpProxyActivity.class);
        intent.putExtra("jumpProxy", jumpProxy);
        activity.startActivity(intent);
    }

    @Override
    public void openAlbum(Activity activity, AlbumCore albumCore) {
        // AlbumDetailDispatcher.isDataMode picks the branch: true goes through FragmentFactory,
        // false goes through JumpProxyActivity.
        if (AlbumDetailDispatcher.isDataMode()) {
            // Each of the four listed type codes maps to its own FragmentFactory method, and any
            // other code falls to createFragment. The switch below uses the same codes, so a new
            // type needs a case in both switches to behave the same in both modes.
            switch (albumCore.getType()) {
                case 16385:
                    FragmentFactory.getInstance().createFragmentForId(activity, albumCore.getAlbumId(), null);
                    break;
                case 8193:
                    FragmentFactory.getInstance().createFragmentForFlag(activity, albumCore.getAlbumId(), null, false);
                    break;
                case 12289:
                    // The album id is passed twice here, as the second and fourth arguments,
                    // alongside the fixed string "100009".
                    FragmentFactory.getInstance().createFragmentForPayment(activity, albumCore.getAlbumId(), "100009", albumCore.getAlbumId(), null);
                    break;
                case 4098:
                    FragmentFactory.getInstance().createFragmentByCategory(activity, albumCore.getAlbumId(), null, null);
                    break;
                default:
                    FragmentFactory.getInstance().createFragment(activity, albumCore.getAlbumId(), null);
                    break;
            }
        } else {
            JumpProxy jumpProxy;
            // The same type codes map to JumpProxy types 21, 7, 22 and 18, with 1 as the default.
            // For example, type 8193 becomes JumpProxy(7) carrying the album id.
            switch (albumCore.getType()) {
                case 16385:
                    jumpProxy = new JumpProxy(21);
                    break;
                case 8193:
                    jumpProxy = new JumpProxy(7);
                    break;
                case 12289:
                    jumpProxy = new JumpProxy(22);
                    break;
                case 4098:
                    jumpProxy = new JumpProxy(18);
                    break;
                default:
                    jumpProxy = new JumpProxy(1);
                    break;
            }
            // id is set after the switch, so every branch, including the default, carries the
            // album id.
            jumpProxy.id = albumCore.getAlbumId();
            startJumpProxy(activity, jumpProxy);
        }
    }

    @Override
    public Fragment createFragment(Channel data, boolean isMainPage, int position) {
        // isMainPage and position are passed through unchanged; the second and fourth arguments
        // are fixed at null and true.
        return ChannelFragment2.newInstance(data, null, isMainPage, true, position);
    }

    /**
     * Used by openAlbum; openPage builds the same kind of Intent inline.
     */
    private void startJumpProxy(Activity activity, JumpProxy proxy) {
        Intent intent = new Intent(activity, JumpProxyActivity.class);
        intent.putExtra("jumpProxy", proxy);
        activity.startActivity(intent);
    }
}
