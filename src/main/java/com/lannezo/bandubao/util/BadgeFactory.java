/*
 * Builds a red count badge attached to an anchor view, but only when the given user id differs
 * from the robot user id. Both factory methods follow the same steps and differ only in the right
 * padding.
 */
package com.lannezo.bandubao.util;

import android.text.TextUtils;
import android.view.View;

import com.lannezo.bandubao.R;
import com.lannezo.robot.phone.core.CoreProvider;
import com.dalvirio.view.BadgeView;

/**
 * 创建Badge
 */
public class BadgeFactory {

	/**
	 * Returns null when userId equals robotUserId, and two nulls count as equal, so callers must
	 * null-check the result; otherwise the right padding is fixed at 20.
	 */
	public static BadgeView createBadge(View anchorView, String userId, String robotUserId, int badgeCount) {
		BadgeView bv = null;
		if (!TextUtils.equals(userId, robotUserId)) {
			// The badge is built from the CoreProvider preferences' context, not from the anchor
			// view's context.
			bv = new BadgeView(CoreProvider.getPreferences().getContext());
			bv.setTargetView(anchorView);
			bv.setBadgeCount(badgeCount)
					.setBadgeBackgroundColor(ResourceUtil.getColor(R.color.color_red_dot))
					.setPaddingRight(20)
					.setPaddingTop(0);
			bv.setVisibility(View.VISIBLE);
		}

		return bv;
	}

	public static BadgeView createBadgeWithMargin(View anchorView, String userId, String robotUserId, int badgeCount, int margin) {
		BadgeView bv = null;
		if (!TextUtils.equals(userId, robotUserId)) {
			bv = new BadgeView(CoreProvider.getPreferences().getContext());
			bv.setTargetView(anchorView);
			bv.setBadgeCount(badgeCount)
					.setBadgeBackgroundColor(ResourceUtil.getColor(R.color.color_red_dot))
					.setPaddingRight(margin)
					.setPaddingTop(0);
			bv.setVisibility(View.VISIBLE);
		}

		return bv;
	}

}
