package com.lannezo.robot.app.appbean.base;

import java.io.Serializable;

public class ChannelData implements Serializable {

	/**
	 * 渠道操作的系统: ios, android
	 */
	public String os;

	/**
	 * 渠道操作的系统的版本号 如: 4.3, 8.0
	 */
	public String osversion;

	/**
	 * 渠道操作手机的品牌
	 */
	public String brand;

	/**
	 * 渠道操作手机的型号
	 */
	public String model;


	/**
	 * 渠道操作的用户的sim卡的imsi
	 */
	public String imsi;

	public String sdktype;

	/**
	 * 渠道操作的系统的imei
	 */
	public String imei;

	/**
	 * 渠道操作手机的sn
	 */
	public String sn;

	/**
	 * 渠道操作手机的名字
	 */
	public String name;
}
