/*
 * Result carrying the hardware id, baby and group ids, serial, token, mobile, role and relation
 * list.
 */
package com.lannezo.robot.app.appbean.bind;

import com.lannezo.robot.app.appbean.account.RelationBean;
import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

public class BindResult extends Result {

	/**
	 * 硬件的id
	 */
	public int hardwareid;

	/**
	 * 硬件所属的babyid
	 */
	public Integer babyid;
	public String groupid;

	public String sn;

	public String token;

	public String mobile;

	/**
	 * An Integer, so it stays null when absent, whereas hardwareid is an int that defaults to 0.
	 */
	public Integer role;

	public List<RelationBean> relations;

	/**
	 * Prints only the relation count, which is 0 when relations is null.
	 */
	@Override
	public String toString() {
		return "BindResult{" +
				"hardwareid=" + hardwareid +
				"babyid=" + babyid +
				"groupid=" + groupid +
				"mobile=" + mobile +
				"role=" + role +
				", relations=" + (relations != null ? relations.size() : 0) +
				'}';
	}
}
