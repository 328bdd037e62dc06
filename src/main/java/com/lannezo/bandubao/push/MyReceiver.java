/*
 * Handles JPush broadcasts by action. Registration and connection changes are only logged, and
 * custom messages are forwarded to MainActivity as a local broadcast. Arriving notifications of
 * certain system statuses are appended to a JSON message file, and opened notifications route the
 * user to a page chosen by the extra's status code. The saving and routing paths parse the same
 * EXTRA JSON and act only when its type is "system" and a status field exists. Routing reuses the
 * top activity in place when it is already the target; otherwise it starts MainActivity first if
 * the app is not running.
 */
package com.lannezo.bandubao.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.lannezo.bandubao.AppContext;
import com.lannezo.bandubao.MainActivity;
import com.lannezo.bandubao.traincamp.TrainCampJSManager;
import com.lannezo.bandubao.ui.DiscoveryActivity;
import com.lannezo.bandubao.ui.HomeBookActivity;
import com.lannezo.bandubao.ui.JSBridgeViewActivity;
import com.lannezo.bandubao.user.bean.MessagePush;
import com.lannezo.bandubao.user.ui.WebViewActivity;
import com.lannezo.logging.Logger;
import com.lannezo.robot.phone.core.utils.IntentUtils;
import com.lannezo.robot.phone.core.utils.JsonUtils2;
import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.app.biz.SystemManager;
import com.lannezo.robot.sdk.phone.core.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

	/**
	 * Every branch logs first. A missing extras bundle, or any other exception thrown during
	 * dispatch, is caught below and discarded, so a bad broadcast has no visible effect.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Bundle bundle = intent.getExtras();
			Logger.debug("JIGUANG", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

			if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
				String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
				Logger.debug("JIGUANG", "[MyReceiver] 接收Registration Id : " + regId);
			} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
				Logger.debug("JIGUANG", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
				// The message is forwarded only while MainActivity reports itself in the
				// foreground; otherwise it is just logged.
				sendMessageBroadcast(context,bundle);
			} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
				int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
				Logger.debug("JIGUANG", "[MyReceiver] 接收到推送下来的通知");
				Logger.debug("JIGUANG", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
				// Only arriving notifications are persisted; the opened branch calls only the
				// routing method.
				saveSystemMessage(bundle,context);
			} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
				Logger.debug("JIGUANG", "[MyReceiver] 用户点击打开了通知");
				openPageFromExtra(bundle,context);
			} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
				Logger.debug("JIGUANG", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

			} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
				boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
				Logger.warn("JIGUANG", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
			} else {
				Logger.debug("JIGUANG", "[MyReceiver] Unhandled intent - " + intent.getAction());
			}
		} catch (Exception e){
			
		}

	}

	/**
	 * 根据通知的extra数据打开对应页面
	 * @param bundle
	 * @param context
	 */
	private void openPageFromExtra(Bundle bundle, Context context) {
		// The loop visits keys only to find the EXTRA entry, so the body runs at most once, and a
		// bundle without EXTRA does nothing.
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.EXTRA")) {
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					Logger.info("JIGUANG", "This message has no Extra data");
				} else {
					try {
						JSONObject extraJson1 = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
						Logger.info("JIGUANG", "jpush json=" + extraJson1.toString());
						// Payloads whose type is not "system" (case ignored), or that lack a
						// status, are ignored. A status that is not numeric throws and is caught
						// below.
						if(extraJson1.has("type") && extraJson1.has("status") && extraJson1.getString("type").equalsIgnoreCase("system")){
							int pushType = extraJson1.getInt("status");
							Intent intent = null;
							// Statuses 6 and 7 need a url. Without one the intent stays null, and
							// the only possible effect is starting MainActivity below.
							if(pushType == 6 ||pushType == 7){//绘本上线 6  热门活动 7
								if(extraJson1.has("url")){
									String title = "绘本上线";
									if(pushType == 7){
										title = "热门活动";
									}
									// If the web view is already on top, it is reused by swapping
									// its url and title instead of launching another. The cast
									// assumes AppContext's currentActivity is that same top
									// activity.
									if(TextUtils.equals(IntentUtils.getTopActivityName(context), WebViewActivity.class.getName())){
										((WebViewActivity)AppContext.getInstance().currentActivity).updateTitleAndUrl(extraJson1.getString("url"),title);
										return;
									}
									intent = new Intent(context, WebViewActivity.class);
									intent.putExtra("url", extraJson1.getString("url"));
									intent.putExtra("title", title);
								}
							}else if(pushType == 81||pushType == 82||pushType == 85){// 发现页对应标签
								// Status maps to a tab index: 81 gives 0, 85 gives 1, 82 gives 2.
								int index = 0;
								if(pushType == 82){
									index = 2;
								}else if(pushType == 85){
									index = 1;
								}
								if(TextUtils.equals(IntentUtils.getTopActivityName(context), DiscoveryActivity.class.getName())){
									((DiscoveryActivity)AppContext.getInstance().currentActivity).selectTab(index);
									return;
								}
								intent = new Intent(context, DiscoveryActivity.class);
								intent.putExtra("index",index);
							}else if( pushType == 83){//绘本审核通过
								// A book page already on top switches to tab 2 in place, while a
								// fresh launch passes the string "bookshelf" as its index extra.
								if(TextUtils.equals(IntentUtils.getTopActivityName(context), HomeBookActivity.class.getName())){
									((HomeBookActivity)AppContext.getInstance().currentActivity).selectTab(2);
									return;
								}
								intent = new Intent(context, HomeBookActivity.class);
								intent.putExtra("index","bookshelf");
							}else if(pushType == 84){//训练营
								// Status 84 returns early and never reaches the shared launch code
								// below. It therefore starts MainActivity itself when the app is
								// not running, and skips the launch only when JSBridgeViewActivity
								// is already on top.
								if(!IntentUtils.isAppRunning(context)){
									Intent main = new Intent(context,MainActivity.class);
									main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(main);
								}else{
									if(TextUtils.equals(IntentUtils.getTopActivityName(context), JSBridgeViewActivity.class.getName())){
										return;
									}
								}
								JSBridgeViewActivity.launch(context,new TrainCampJSManager(), true);
								return;
							}

							// On a cold start MainActivity is launched ahead of the target. For
							// status 6 or 7 without a url, and for unlisted statuses, this is the
							// only action taken.
							if(!IntentUtils.isAppRunning(context)){
								Intent main = new Intent(context,MainActivity.class);
								main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(main);
							}
							if(intent!=null){
								// NEW_TASK is required because the receiver's context is not an
								// Activity.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Appends a system notification to systemMsg.txt under the app's saveFile path, newest first.
	 * Only statuses 81, 82, 83, 84 and 89 are stored; other statuses and non-system types are
	 * skipped.
	 */
	private static void saveSystemMessage(Bundle bundle, Context context) {
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.EXTRA")) {
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					Logger.info("JIGUANG", "This message has no Extra data");
				} else {
					try {
						JSONObject extraJson1 = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
						Logger.info("JIGUANG", "jpush json=" + extraJson1.toString());

						if(extraJson1.has("type") && extraJson1.has("status") && extraJson1.getString("type").equalsIgnoreCase("system")){
							int pushType = extraJson1.getInt("status");
							if(pushType == 81||pushType == 82||pushType == 83||pushType == 84||pushType == 89) {
								if(pushType == 83){
									Logger.error("JIGUANG", "绘本审核通过消息");
									// Status 83, marked as book approval, also calls
									// SystemManager's getAllDIYMyBookToSP before the message is
									// recorded.
									SystemManager.getInstance().getAllDIYMyBookToSP(true,0,1000);
								}
								String logPath = ReadBookOption.getAppFilePath(context, "saveFile") + "msgFile";
								FileUtils.createDirectory(logPath);
								String logFile = logPath + "/systemMsg.txt";
								File macfile = new File(logFile);
								MessagePush messagePush = null;
								List<MessagePush.MsglistBean> msglist = null;
								// A missing or zero-length file starts a new empty list, while an
								// existing file is loaded whole. If loading returns null, or the
								// loaded object has no list, msglist stays null and nothing is
								// written.
								if(!macfile.exists() || macfile.length() == 0){
									messagePush = new MessagePush();
									msglist = new ArrayList<>();
								}else{
									messagePush = JsonUtils2.loadJson(new File(logFile), MessagePush.class);
									if(messagePush != null){
										msglist = messagePush.getMsglist();
									}
								}
								if(msglist!=null) {
									MessagePush.MsglistBean messageBean = new MessagePush.MsglistBean();
									if(extraJson1.has("message")){
										messageBean.setMessage(extraJson1.getString("message"));
									}
									if(extraJson1.has("name")){
										messageBean.setName(extraJson1.getString("name"));
									}
									if(extraJson1.has("url")){
										messageBean.setUrl(extraJson1.getString("url"));
									}
									messageBean.setStatus(""+pushType);
									// Inserting at index 0 keeps the newest message first, and the
									// whole object is rewritten on every save. The status is
									// stored as text, so 83 becomes "83".
									msglist.add(0,messageBean);
									messagePush.setMsglist(msglist);
									JsonUtils2.saveJson(messagePush, new File(logFile));

								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}


	// 打印所有的 intent extra 数据
	private static String bundleToString(Bundle bundle) {
		// Builds a log-only dump. The notification id and the connection flag are read with their
		// typed getters, and other keys with the generic get. The EXTRA value is not appended; it
		// is parsed and logged on its own, or reported as missing or malformed.
		StringBuilder sb = new StringBuilder();
	    for (String key : bundle.keySet()) {
	    	if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}else if (key.equals("cn.jpush.android.EXTRA")) {
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					Logger.info("JIGUANG", "This message has no Extra data");
					continue;
				}
				
				try {
					JSONObject json  = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
	                Logger.debug("JIGUANG", "Extra data==" + json.toString());
	            } catch (JSONException e) {
	                Logger.error("JIGUANG", "Get message extra JSON error!");
	            }

			} else {
	            sb.append("\nkey:" + key + ", value:" + bundle.get(key));
	        }
	    }
	    return sb.toString();
	}

	//send msg to MainActivity
	/**
	 * 将获取到的信息往MainActivity发送广播
	 * @param bundle
	 */
	private void sendMessageBroadcast(Context context, Bundle bundle) {

		// While MainActivity is not in the foreground the message is dropped, so messages arriving
		// then never reach it.
		if (!MainActivity.isForeground) {
			return;
		}
		String message = bundle.getString("cn.jpush.android.MESSAGE");
		String extras = bundle.getString("cn.jpush.android.EXTRA");

		Intent msgIntent = new Intent(MainActivity.MESSAGE_RECEIVED_ACTION);
		msgIntent.putExtra("message", message);
		// Extras are attached only if they parse to a JSON object with at least one field. "{}" or
		// malformed text is left off, but the message itself is still sent.
		if (!TextUtils.isEmpty(extras)) {
			try {
				JSONObject extraJson = new JSONObject(extras);
				if (null != extraJson && extraJson.length() > 0) {
					msgIntent.putExtra("extras", extras);
				}
			} catch (JSONException e) {

			}
		}
		// A local broadcast is delivered only within this app's process.
		LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
	}

}
