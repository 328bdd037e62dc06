package com.lannezo.bandubao.util;

import android.text.TextUtils;
import android.view.View;

import com.lannezo.bandubao.R;
import com.lannezo.robot.phone.core.CoreProvider;
import com.dalvirio.view.a_2;

/**
 * 创建Badge
 */
public class BadgeFactory {

	/**
	 * Returns null when userId equals robotUserId (TextUtils.equals treats two nulls as equal), so
	 * callers must null-check the result.
	 */
	public static a_2 createBadge(View anchorView, String userId, String robotUserId, int badgeCount) {
		a_2 bv = null;
		if (!TextUtils.equals(userId, robotUserId)) {
			bv = new a_2(CoreProvider.getPreferences().getContext());
			bv.setTargetView(anchorView);
			bv.a(badgeCount)
					.b(ResourceUtil.getColor2(R.color.color_red_dot))
					.d(20)
					.c(0);
			bv.setVisibility(View.VISIBLE);
		}

		return bv;
	}

	/**
	 * Same as createBadge, except the caller passes the value that createBadge fixes at 20.
	 */
	public static a_2 createBadgeWithMargin(View anchorView, String userId, String robotUserId, int badgeCount, int margin) {
		a_2 bv = null;
		if (!TextUtils.equals(userId, robotUserId)) {
			bv = new a_2(CoreProvider.getPreferences().getContext());
			bv.setTargetView(anchorView);
			bv.a(badgeCount)
					.b(ResourceUtil.getColor2(R.color.color_red_dot))
					.d(margin)
					.c(0);
			bv.setVisibility(View.VISIBLE);
		}

		return bv;
	}

}
