/*
 * Common action payload that fills its identity fields from the preferences held by CoreProvider,
 * while subclasses add fields for their own requests. initUserAndGroup sets only the user and
 * group ids, and initAllId sets all five.
 */
package com.lannezo.robot.app.appbean.base;

import com.lannezo.robot.phone.core.CoreProvider;

import java.io.Serializable;

public class BaseActionData extends ActionData implements Serializable {

	/**
	 * 硬件的种类
	 */
	public String hardwaretype;

	public Integer userid;
	/**
	 * 硬件的id
	 */
	public Integer hardwareid;

	/**
	 * 硬件所属的babyid
	 */
	public Integer babyid;
	public String groupid;

	static String SEED = "YOUR_SEED_HERE";
	static String SEP = "-";
	static String WORD = "YOUR_WORD_HERE";

	/**
	 * Reads the preferences at call time and overwrites userid and groupid. hardwareid,
	 * hardwaretype and babyid keep their previous values.
	 */
	public void initUserAndGroup() {
		userid = CoreProvider.getPreferences().getUserId();
		groupid = CoreProvider.getPreferences().getGroupId();
	}

	/**
	 * groupid is taken from getGroupId, as in initUserAndGroup.
	 */
	public void initAllId() {
		hardwareid = CoreProvider.getPreferences().getHardwareId();
		hardwaretype = CoreProvider.getPreferences().getHardwareType();
		userid = CoreProvider.getPreferences().getUserId();
		babyid = CoreProvider.getPreferences().getBabyId();
		groupid = CoreProvider.getPreferences().getGroupId();
	}

	/**
	 * Omits groupid and the inherited token.
	 */
	@Override
	public String toString() {
		return "BaseActionData{" +
				"hardwaretype='" + hardwaretype + '\'' +
				", userid=" + userid +
				", hardwareid=" + hardwareid +
				", babyid=" + babyid +
				'}';
	}
}
