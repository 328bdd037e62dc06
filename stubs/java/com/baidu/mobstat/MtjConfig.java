/* Stand-in for Baidu mobile statistics (com.baidu.mobstat): analytics are not sent anywhere; the
 * calls are accepted and dropped. */
package com.baidu.mobstat;

public class MtjConfig {
    public enum PushPlatform { JIGUANG }
}
