/* Stand-in for JPush 3.x (cn.jpush.android.api): no push service is reached and no message ever
 * arrives; setting an alias reports success at once, and there is no registration id. */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
