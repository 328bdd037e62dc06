/* Stand-in for the Hyphenate (Easemob) IM SDK: only the members the IM layer (com.lannezo.imlib) calls.
 * No IM server is reached: calls run locally and keep no promise of delivery. */
package com.hyphenate.chat;

public class EMGroupOptions {
    public int maxUsers = 200;
    public EMGroupManager.EMGroupStyle style = EMGroupManager.EMGroupStyle.EMGroupStylePrivateOnlyOwnerInvite;
}
