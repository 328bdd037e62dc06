/*
 * Builds and runs one task through chained setters. The constructor stamps default headers, and
 * execute/dispatch route by the inherited type code to an OkHttp request, a download through the
 * shared DownloadManager, a pause/resume or cancel of a download, or a parser run on a
 * LocalAsyncTask. HTTP and download outcomes are handed back by posting TaskOkRunnable or
 * TaskFailRunnable through CoreProvider.getPreferences().post, and those call okListener and
 * detailListener. Error bodies are parsed for a server code, and 1401 starts a login with stored
 * credentials. After a successful login the same task is re-executed with the new token.
 */
package com.lannezo.bandubao.services;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.lannezo.bandubao.AppContext;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.config.AppConfig;
import com.lannezo.bandubao.user.UserApi;
import com.lannezo.bandubao.user.ui.UserLoginActivity;
import com.lannezo.bandubao.util.PrefsUtil;
import com.lannezo.logging.Logger;
import com.lannezo.robot.app.appbean.base.BaseResponse;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.log.DownloadLog;
import com.lannezo.robot.app.log.NetLog;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.network.OkHttpHelper;
import com.lannezo.robot.phone.core.task.BaseTask;
import com.lannezo.robot.phone.core.utils.JsonUtils2;
import com.lannezo.robot.phone.core.utils.LocalAsyncTask;
import com.lannezo.robot.phone.core.utils.NetworkMonitor;
import com.lannezo.robot.phone.core.utils.ToastUtils;
import com.lannezo.robot.sdk.phone.core.utils.PasswordCipher;

import git.dzc.downloadmanagerlib.download.DownloadManager;
import git.dzc.downloadmanagerlib.download.DownloadTask;
import git.dzc.downloadmanagerlib.download.DownloadTaskListener;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Fields such as url, type, body, claz, type2, parser and the listeners come from BaseTask; the
 * setters return this so calls chain, and execute should come last because runByMode and
 * sendRequest read those fields when they run.
 */
public class NetTask extends BaseTask{

	/**
	 * jsonType is used for a POST body only when setJsonBody was called; otherwise textType is
	 * used.
	 */
	private static final MediaType jsonType =MediaType.parse("application/json; charset=utf-8");
	private static final MediaType textType =MediaType.parse("text/plain; charset=utf-8");

	/**
	 * Shared by every task and created lazily by the first constructor; each new task takes the
	 * next value as taskIndex, so the third task built logs its lines with the prefix "task3:".
	 */
	private static AtomicInteger requestCounter;
	/**
	 * For type 3, the value "downLoadSkin" sends the task to downloadSkin; any other value, null
	 * included, goes to downloadFile.
	 */
	String taskAction;
	private int taskIndex;

	/**
	 * Counts dispatch calls on this task; it is reset to 0 only when the network is down or the
	 * limit is hit, so calls one to three run and the fourth fails with code -2.
	 */
	private int fireCount=0;
	/**
	 * One manager for all tasks, fetched lazily by whichever download method runs first.
	 */
	private static DownloadManager downloadManager;

	/**
	 * Reset to 0 after a successful relogin and compared with 3 in startHttp.
	 */
	private int tokenFailCount=0;

	/**
	 * Set to this by refreshLogin so the login callback can refresh this task's Authorization
	 * header and run it again.
	 */
	private NetTask lastTask;
	/**
	 * All header values are fixed here, so a re-executed task resends the same timestamp and
	 * requestid. The token is also read once, which is why a relogin must overwrite Authorization
	 * with addHeader before executing again.
	 */
	public NetTask() {
		if(requestCounter==null){
			requestCounter=new AtomicInteger(0);
		}
		taskIndex=requestCounter.incrementAndGet();
		addHeader("channel",AppConfig.babyAndKey);
		addHeader("timestamp",String.valueOf(System.currentTimeMillis()));
		addHeader("reqverison", AppContext.getInstance().getPackageInfo().versionName);
		addHeader("requestid",UUID.randomUUID().toString()+System.currentTimeMillis());
		addHeader("Authorization","Bearer "+ CoreProvider.getPreferences().getToken());
		addHeader("channeldata_brand", Build.BRAND);
		addHeader("channeldata_os", Build.VERSION.RELEASE);
		addHeader("channeldata_model", Build.MODEL);
		addHeader("channeldata_name", Build.USER);
		addHeader("channeldata_osversion", Build.VERSION.SDK);
		addHeader("channeldata_imsi", "");
		addHeader("channeldata_imei", CoreProvider.getPreferences().getImei());
	}

	/**
	 * Switches the POST content type from text/plain to application/json; it has no effect on GET
	 * requests.
	 */
	public NetTask setJsonBody(){
		jsonBody=true;
		return this;
	}

	/**
	 * taskId identifies the task to every listener and also serves as the URL when url is empty.
	 */
	public  NetTask setTaskId(String taskId){
		this.taskId=taskId;
		return this;
	}

	/**
	 * Type 1 and type 2 both reach startHttp, but only type 2 attaches a body.
	 */
	public NetTask asGet(){
		type=1;
		return this;
	}

	public NetTask asPost(){
		type=2;
		return this;
	}

	/**
	 * claz is cleared because onSuccessResponse tries claz before type2; without this, a class set
	 * earlier would win over this type.
	 */
	public NetTask setResultType(Type type){
		type2=type;
		claz=null;
		return this;
	}

	/**
	 * Passes -1 as the timeout and leaves its handling to OkHttpHelper.enqueueWithTimeout.
	 */
	public  void  execute(){
		dispatch(-1);
	}

	/**
	 * fireCount rises before either check, and a relogin re-execute also comes through here, so
	 * login retries count toward the same limit of three.
	 */
	public  void dispatch(int timeOut){

		fireCount++;
		// With no connection, the task fails at once with code -1 and the localized network error
		// text, and the counter starts over.
		if(!NetworkMonitor.getInstance().isConnected(CoreProvider.getPreferences().getContext())){
			fireCount=0;
			Logger.error("task","task:"+this+"...net work is error ..stop talk......"+url+"   "+taskId);
			CoreProvider.getPreferences().post(new TaskFailRunnable(taskId,-1, AppContext.getInstance().getApplicationContext().getString(R.string.error_net)));
			return;
		}
		if(fireCount>3){
			fireCount=0;
			CoreProvider.getPreferences().post(new TaskFailRunnable(taskId,-2,"服务器请求失败"));
			Logger.error("task","task:"+this+"...fireCount is more than 3,so stop task......"+url+"   "+taskId);
			return;
		}
		runByMode(timeOut);
	}

	/**
	 * Bundle.putString replaces an existing key, so calling this again with "Authorization" swaps
	 * the token instead of adding a second header.
	 */
	public NetTask addHeader(String key, String value) {
		if (headers == null) {
			headers = new Bundle();
		}
		headers.putString(key,value);
		return this;
	}

	/**
	 * Params are not sent as a body; appendParams adds them to the URL as a query string on the
	 * next send.
	 */
	public NetTask addParam(String key, String value) {
		if (params == null) {
			params = new Bundle();
		}
		params.putString(key,value);
		return this;
	}

	/**
	 * A non-empty raw body string takes precedence over serializing the data object for POST.
	 */
	public NetTask setBody(String body){
		bodyString=body;
		return this;
	}

	public NetTask setTaskListener(CoreProvider.TaskCallbackWithCode okListener){
		this.okListener=okListener;
		return this;
	}

	/**
	 * The data object has several roles: it is serialized as the POST body, passed through the
	 * parser, handed to detailListener as extra, and cast to Request when needToken is set.
	 */
	public NetTask setData(Object data){
		body=data;
		return this;
	}

	/**
	 * A type code other than 1, 2, 3, 5, 7 or 8 falls through the switch, and no callback is
	 * posted.
	 */
	private void runByMode(int timeOut){
		switch (type){
			case 1://GET
			case 2:startHttp(timeOut);
				//POST
				break;
			// Type 5 runs the parser locally, type 7 pauses or resumes a running download, type 8
			// cancels it, and type 3 starts one.
			case 5:
                postLocalTask();
                break;
			case 7:
				manageDownload(false);
				break;
			case 8:
				manageDownload(true);
				break;
			case 3: if("downLoadSkin".equals(taskAction)){
					downloadSkin();
				}else {
					downloadFile();
				}
				break;
	}
	}

	/**
	 * Registers a DownloadTask whose id is the URL and whose file name is a fresh UUID, so each
	 * call saves to a new file under downloadDir. It then asks the manager to resume that id and
	 * reports completion directly when the manager says the file is already done.
	 */
	private void downloadFile() {

		// An empty url falls back to taskId, so a task can carry its URL in either field.
		if (TextUtils.isEmpty(url)) {
			url = taskId;
		}
		if (downloadManager == null) {
			downloadManager = DownloadManager.getInstance(CoreProvider.getPreferences().getContext());
		}
		final DownloadTask downloadTask = new DownloadTask();
		downloadTask.setId(url);
		try {
			downloadTask.setSaveDirPath( downloadDir +"/");
			downloadTask.setUrl(url);
			downloadTask.setFileName(UUID.randomUUID().toString());
			downloadManager.addDownloadTask(downloadTask, new DownloadTaskListener() {
				@Override
				public void onPrepare(DownloadTask task) {
					logTask("download onPrepare: "+downloadDir+" "+downloadTask.getFileName());
				}

				@Override
				public void onStart(DownloadTask task) {
					logTask("download onStart: " +downloadTask.getFileName() );
				}

				@Override
				public void onDownloading(DownloadTask task) {
					// Progress is reported as an int out of 100, so a percent of 42.7 reaches the
					// listener as 42.
					logTask("run: "+task.getPercent());
					if(progressListener!=null){
						CoreProvider.getPreferences().post(new Runnable() {
							@Override
							public void run() {
								progressListener.progress(taskId, (int) task.getPercent(),100);
							}
						});
					}
				}

				@Override
				public void onPause(DownloadTask task) {
					logTask("download onPause: " );
				}

				@Override
				public void onCancel(DownloadTask task) {
					logTask("download cancel..." );
				}

				@Override
				public void onCompleted(DownloadTask task) {
					// The path is built as saveDirPath plus fileName, which works because
					// saveDirPath was given a trailing slash when the task was set up.
					final File file = new File(task.getSaveDirPath() + task.getFileName());
					// A completion with no file on disk is turned into a failure with code -1,
					// with the expected File as result and the data object as extra.
					if(!file.exists()){
						downloadManager.cancel(task);
						CoreProvider.getPreferences().post(new TaskFailRunnable(taskId,-1,file,body));
						return;
					}
					// The pre-ok hook is posted before the success runnables, and it receives the
					// downloaded File.
					if(preOkListener!=null){
						try {
							CoreProvider.getPreferences().post(new Runnable() {
								@Override
								public void run() {
									preOkListener.taskPreOk(taskId, file);
								}
							});
						}catch (Exception e){
							Logger.error("task","preOkTask run error...:taskId:"+taskId+";error:"+e);
							e.printStackTrace();
						}
					}
					if(okListener!=null){
						CoreProvider.getPreferences().post(new TaskOkRunnable(taskId,file));
					}
					if(detailListener!=null){
						CoreProvider.getPreferences().post(new TaskOkRunnable(taskId,file,body));
					}
					logTask("download onCompleted: " + file.getAbsolutePath());
				}

				@Override
				public void onError(DownloadTask task,int errorCode) {
					logTask("onError: " + task.getErrMsg()+";file:"+task.getFileName()+";dir:"+task.getSaveDirPath());
					// A failed download removes its partial file before cancelling with the error
					// message; the library's errorCode then goes to the listeners.
					File file=new File(task.getSaveDirPath() + task.getFileName());
					if(file!=null&&file.exists()){
						file.delete();
					}
					downloadManager.cancel(downloadTask,task.getErrMsg());
					if(okListener!=null){
						CoreProvider.getPreferences().post(new TaskFailRunnable(taskId,errorCode, task.getErrMsg()));
					}
					if(detailListener!=null){
						CoreProvider.getPreferences().post(new TaskFailRunnable(taskId,errorCode, task.getErrMsg(),body));
					}
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// The returned task is used for its status; when that status is 5, or url is empty, the
		// first registered listener's onCompleted runs on the calling thread instead of waiting
		// for the manager.
		DownloadTask downloadTask1 = downloadManager.resume(url);
		Logger.debug("task", "asyncDownloadTask: "+downloadTask1.getDownloadStatus());
		// status 5: the file is already there, report completion right away
		if (downloadTask1.getDownloadStatus() == 5||TextUtils.isEmpty(url)) {
			final List<DownloadTaskListener> list = downloadTask1.getDownloadListener();
			if (list != null && list.size() > 0) {
				list.get(0).onCompleted(downloadTask1);
			}
		}
	}

	/**
	 * 皮肤资源特殊
	 */
	private void downloadSkin() {

		// Same flow as downloadFile except for two things: registration goes through
		// addDownloadSkinTask, and onError keeps the partial file, posts the failures first and
		// only then cancels without a message.
		if (TextUtils.isEmpty(url)) {
			url = taskId;
		}
		if (downloadManager == null) {
			downloadManager = DownloadManager.getInstance(CoreProvider.getPreferences().getContext());
		}
		final DownloadTask downloadTask = new DownloadTask();
		downloadTask.setId(url);
		try {
			downloadTask.setSaveDirPath( downloadDir +"/");
			downloadTask.setUrl(url);
			downloadTask.setFileName(UUID.randomUUID().toString());
			// Skin downloads use a separate registration call on the manager, but the listener
			// handles completion and failure the same way as ordinary downloads.
			downloadManager.addDownloadSkinTask(downloadTask, new DownloadTaskListener() {
				@Override
				public void onPrepare(DownloadTask task) {
					logTask("download onPrepare: "+downloadDir+" "+downloadTask.getFileName());
				}

				@Override
				public void onStart(DownloadTask task) {
					logTask("download onStart: " +downloadTask.getFileName() );
				}

				@Override
				public void onDownloading(DownloadTask task) {
					logTask("run: "+task.getPercent());
					if(progressListener!=null){
						CoreProvider.getPreferences().post(new Runnable() {
							@Override
							public void run() {
								progressListener.progress(taskId, (int) task.getPercent(),100);
							}
						});
					}
				}

				@Override
				public void onPause(DownloadTask task) {
					logTask("download onPause: " );
				}

				@Override
				public void onCancel(DownloadTask task) {
					logTask("download cancel..." );
				}

				@Override
				public void onCompleted(DownloadTask task) {
					final File file = new File(task.getSaveDirPath() + task.getFileName());
					if(!file.exists()){
						downloadManager.cancel(task);
						CoreProvider.getPreferences().post(new TaskFailRunnable(taskId,-1,file,body));
						return;
					}
					if(preOkListener!=null){
						try {
							CoreProvider.getPreferences().post(new Runnable() {
								@Override
								public void run() {
									preOkListener.taskPreOk(taskId, file);
								}
							});
						}catch (Exception e){
							Logger.error("task","preOkTask run error...:taskId:"+taskId+";error:"+e);
							e.printStackTrace();
						}
					}
					if(okListener!=null){
						CoreProvider.getPreferences().post(new TaskOkRunnable(taskId,file));
					}
					if(detailListener!=null){
						CoreProvider.getPreferences().post(new TaskOkRunnable(taskId,file,body));
					}
					logTask("download onCompleted: " + file.getAbsolutePath());
				}

				@Override
				public void onError(DownloadTask task,int errorCode) {
					logTask("onError: " + task.getErrMsg()+";file:"+task.getFileName()+";dir:"+task.getSaveDirPath());

					// Unlike downloadFile, no file is deleted here, and cancel runs after the
					// failure runnables are posted.
					if(okListener!=null){
						CoreProvider.getPreferences().post(new TaskFailRunnable(taskId,errorCode, task.getErrMsg()));
					}
					if(detailListener!=null){
						CoreProvider.getPreferences().post(new TaskFailRunnable(taskId,errorCode, task.getErrMsg(),body));
					}
					downloadManager.cancel(downloadTask);
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		DownloadTask downloadTask1 = downloadManager.resume(url);
		Logger.debug("task", "asyncDownloadTask: "+downloadTask1.getDownloadStatus());
		// status 5: the file is already there, report completion right away
		if (downloadTask1.getDownloadStatus() == 5||TextUtils.isEmpty(url)) {
			final List<DownloadTaskListener> list = downloadTask1.getDownloadListener();
			if (list != null && list.size() > 0) {
				list.get(0).onCompleted(downloadTask1);
			}
		}
	}


	/**
	 * Works only on a task the manager already knows by URL (or by taskId when url is empty). With
	 * cancel set it cancels; otherwise it resumes when the status is 6 and pauses on any other
	 * status. When no current task is found it returns without any callback.
	 */
	private void manageDownload(boolean cancel) {

		if (TextUtils.isEmpty(url)) {
			url = taskId;
		}
		if (downloadManager == null) {
			downloadManager = DownloadManager.getInstance(CoreProvider.getPreferences().getContext());
		}
		if(cancel){
			downloadManager.cancel(url);
		}else {
			DownloadTask downloadTask = downloadManager.getCurrentTaskById(url);
			if(downloadTask==null)return;
			if (downloadTask.getDownloadStatus() == 6) {
				downloadManager.resume(url);
			} else {
				downloadManager.pause(url);
			}
		}
	}

	/**
	 * When a parser is set, its result replaces body, so later steps (POST serialization, the
	 * detail extra) see the parsed value. If the parser throws, the error is logged and body stays
	 * as it was.
	 */
	private Object runLocalTask() {
		if(parser!=null) {
			try {
				body=parser.parse(taskId,body);
			}catch (Exception e){
				Logger.error("task","task:"+taskId+",taskdo error:"+e);
				e.printStackTrace();
			}
		}
		return body;
	}

	/**
	 * The LocalAsyncTask is started from a runnable posted on the preferences post target rather
	 * than on the calling thread. Local results go only to progressHolder.loadData, never to
	 * okListener or detailListener.
	 */
	private void postLocalTask() {
		CoreProvider.getPreferences().post(new Runnable() {
			@Override
			public void run() {
                executeLocalTask();
			}
		});
	}

	private void executeLocalTask() {

		// runInBackground ignores its data argument and reads the body field through runLocalTask.
		new LocalAsyncTask(){
			@Override
			protected Object runInBackground(Object[] data) {
				return runLocalTask();
			}

			@Override
			protected void onResult(Object result) {
				super.onResult(result);
				if(progressHolder !=null){
					try {
						progressHolder.loadData(taskId,result);
					}catch (Exception e){
						e.printStackTrace();
						Logger.error("task","taskid:"+ taskId +";uiListener 's loadData has error:"+e);
					}
				}else{
					Logger.error("task","asyncLocalTask 's uiListener is null..... ");
				}
			}
		}.start(body);
	}

	/**
	 * When needToken is set, body must be a Request or null, since it is cast before the current
	 * token is copied into actiondata.token; any other type makes the cast throw on the caller's
	 * thread.
	 */
	private void startHttp(final int timeout) {

		if ((TextUtils.isEmpty(CoreProvider.getPreferences().getToken())&&tokenFailCount<=3)||tokenFailCount<=3){
			if(needToken){
				Request request= (Request) body;
				if(request!=null&&request.actiondata!=null){
					request.actiondata.token= CoreProvider.getPreferences().getToken();
				}
			}
			// The parser and the request building run on the backup runner's thread. An exception
			// thrown there is only logged, and no fail runnable is posted for it.
			CoreProvider.getBackupRunnerCenter().execute(new Runnable() {
				@Override
				public void run() {
					runLocalTask();
					try {
						sendRequest(timeout);
					} catch (Exception e) {
						logError("http task :"+taskId+",has error:"+e);
						e.printStackTrace();
					}
				}
			});
		}else{
			ToastUtils.show("token 失效了。。。。");
			Logger.error("http","token is broken along , more then 3 times....");
		}
	}

	/**
	 * Accepts a JSON object or a JSON array, and for an array reads only its first object. Code
	 * 1401 starts a relogin and posts no failure. A body with code and message fails with the
	 * server's code and with extra when it is non-empty, otherwise with message. For example,
	 * {"code":1002,"message":"m","extra":""} fails as 1002 with "m". Anything else, unparseable
	 * text included, fails with the HTTP code and the raw string.
	 */
	private void handleHttpError(int code, String string) {
		Logger.error("handlerHttpError", "task"+taskIndex+":" + code+"+===+"+string);
		try {
			Object json = new JSONTokener(string).nextValue();
			if (json instanceof JSONObject) {
				JSONObject jsonObject= (JSONObject) json;
				if (jsonObject.has("code") && jsonObject.getInt("code") == 1401) {
					relogin();
				} else if (jsonObject.has("code") && jsonObject.has("message")) {
					if(jsonObject.has("extra")&&!TextUtils.isEmpty(jsonObject.getString("extra"))){
						CoreProvider.getPreferences().post(new TaskFailRunnable(taskId, jsonObject.getInt("code"), jsonObject.getString("extra")));
					}else{
						CoreProvider.getPreferences().post(new TaskFailRunnable(taskId, jsonObject.getInt("code"), jsonObject.getString("message")));
					}
				}else{
					CoreProvider.getPreferences().post(new TaskFailRunnable(taskId, code, string));
				}
			}else if(json instanceof JSONArray){
				JSONArray jsonArray= (JSONArray) json;
				if(jsonArray.length()>=1){
					JSONObject jsonObject= jsonArray.getJSONObject(0);
					if (jsonObject.has("code") && jsonObject.getInt("code") == 1401) {
						relogin();
					} else if (jsonObject.has("code") && jsonObject.has("message")) {
						if(jsonObject.has("extra")&&!TextUtils.isEmpty(jsonObject.getString("extra"))){
							CoreProvider.getPreferences().post(new TaskFailRunnable(taskId, jsonObject.getInt("code"), jsonObject.getString("extra")));
						}else{
							CoreProvider.getPreferences().post(new TaskFailRunnable(taskId, jsonObject.getInt("code"), jsonObject.getString("message")));
						}
					}else{
						CoreProvider.getPreferences().post(new TaskFailRunnable(taskId, code,string));
					}
				}else{
					CoreProvider.getPreferences().post(new TaskFailRunnable(taskId, code,string));
				}
			}else{
				CoreProvider.getPreferences().post(new TaskFailRunnable(taskId, code, string));
			}

		}catch (Exception e){
			CoreProvider.getPreferences().post(new TaskFailRunnable(taskId, code, string));
			Logger.error("handlerHttpError", "Exception===+"+e.toString());
		}

	}


	/**
	 * This runs on a background thread. The URL falls back to taskId, query params are appended,
	 * and the POST body is either the raw string or the data object serialized to JSON.
	 */
	private void sendRequest(int timeOut) {

		if(TextUtils.isEmpty(url)){
			url=taskId;
		}
		if(params!=null){
			appendParams();
		}
		RequestBody body = null;
		okhttp3.Request.Builder builder=null;
        String bodyStr="nobody";
		// A builder with no method set defaults to GET in OkHttp, which is how type 1 becomes a
		// GET.
		if(type==2) {
			if (TextUtils.isEmpty(bodyString)){
                try {
                    bodyStr=JsonUtils2.toJson(this.body);
                }catch (Exception e){
                    logError("the post body is not a json ! obj:"+this.body+"---taskid:"+ this.taskId);
                    e.printStackTrace();
                }
                body= RequestBody.create(jsonBody?jsonType:textType,bodyStr);
                builder=new okhttp3.Request.Builder().url(url).post(body);

            } else{
                body= RequestBody.create(jsonBody?jsonType:textType,bodyString);
                builder=new okhttp3.Request.Builder().url(url).post(body);
            }
		}else{
			builder=new okhttp3.Request.Builder().url(url);
		}
		// Every header is copied onto the request, but the token is masked in the per-header log
		// line and removed from the logged header set.
		if(headers!=null){
			for(String key:headers.keySet()){
				String header=headers.getString(key);
				builder.addHeader(key,header);
				logDebug("addheader:"+key+":"+("Authorization".equals(key)?"***":header));
			}
		}

		okhttp3.Request request = builder.build();
		logDebug("url:"+url);
        logDebug("request header:"+request.headers().newBuilder().removeAll("Authorization").build());
        logDebug("request body:"+bodyStr);
		// The OkHttp callbacks run on its own threads, and each outcome is posted through the
		// preferences. Failures map a socket timeout to -2 and any other SocketException to -3;
		// every other IOException gives -1 with the exception as result.
		OkHttpHelper.enqueueWithTimeout(request, timeOut, new Callback() {
			@Override
			public void onFailure(Call call, IOException throwable) {
				if(throwable instanceof SocketTimeoutException) {
					CoreProvider.getPreferences().post(new TaskFailRunnable(taskId, -2, "网络连接超时"));
				}else if(throwable instanceof SocketException) {
					CoreProvider.getPreferences().post(new TaskFailRunnable(taskId, -3, "网络连接异常"));
				}else{
					CoreProvider.getPreferences().post(new TaskFailRunnable(taskId, -1, throwable));
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// A non-2xx body is read as a string and given to handleHttpError, which decides
				// between relogin and a failure.
				if(response.isSuccessful()){
					onSuccessResponse(response);
				}else{
					onHttpError(response.code(),response.body().string());
				}
			}

			public void onHttpError(int code,String responeString){
				handleHttpError(code,responeString);
			}

			// The body is read only once, because an OkHttp response body can be consumed just a
			// single time. Parsing tries claz first, then type2, and falls back to the raw string.
			public void onSuccessResponse(Response response){
				logDebug("onResponse code:" + response.code());
				logDebug("onResponse header:" + response.headers());
				String responeBodyString=null;
				try {
					responeBodyString=response.body().string();
					logDebug("onResponse body:" + responeBodyString);
				}catch (IOException e){
					logError("body is null..."+e);
					e.printStackTrace();
				}
				// Starts as true, each parse branch clears it, and a parse exception sets it back
				// to true.
				boolean responeError=true;
				if(response.isSuccessful()){
					Object back = null;
					try {
						if(claz!=null){
							Logger.debug("task","parse json as claz:"+taskId);
							back = JsonUtils2.fromJsonSafely(responeBodyString,claz);
							responeError=false;
						}else if(type2!=null){
							Logger.debug("task","parse json as type:"+taskId);
							back = JsonUtils2.fromJsonType(responeBodyString,type2);
							responeError=false;
						}else{
							Logger.error("task","back obj is null...:taskId:"+taskId);
							// no result class or type: the raw body is passed on
							back = responeBodyString;
							responeError=false;
						}

					}catch (Exception e){
						Logger.error("task","back obj is not right type json obj...:taskId:"+taskId+" : type"+type2+";error:"+e);
						e.printStackTrace();
						responeError=true;
					}
					// Unlike in the download path, the pre-ok hook runs right here on the network
					// thread instead of being posted.
					if(preOkListener!=null&&back!=null){
						try {
							Logger.error("task","t:"+back);
							preOkListener.taskPreOk(taskId, back);
						}catch (Exception e){
							Logger.error("task","preOkTask run error...:taskId:"+taskId+";error:"+e);
							e.printStackTrace();
						}
					}
					// okListener gets success only when parsing returned non-null without
					// throwing. Otherwise it fails with code 0 and the raw Response as result, so
					// a parser that returns null counts as a failure.
					if(okListener!=null&& back!=null&&!responeError){
						CoreProvider.getPreferences().post(new TaskOkRunnable(taskId,back));
					}else if(okListener!=null){
						CoreProvider.getPreferences().post(new TaskFailRunnable(taskId, 0, response));
					}
					// With needToken set, the result is cast to BaseResponse. A broken token
					// starts a relogin and returns before detailListener is told anything. A
					// failed cast is only logged, and the success is still posted.
					if (detailListener != null&&back!=null) {
						if(needToken){
							try {
                                BaseResponse response2 = (BaseResponse) back;
                                if(response2.isTokenBroken()==true){
                                    Logger.error("task","response code is 1401,now will get token....");
                                    relogin();
                                    return;

                                }
                            }catch (Exception ex){
                                ex.printStackTrace();
                                Logger.error("task","处理类型转换错误");
                            }
						}
						CoreProvider.getPreferences().post(new TaskOkRunnable(taskId,back,NetTask.this.body));
					}else if(detailListener!=null){
						CoreProvider.getPreferences().post(new TaskFailRunnable(taskId, 0, response,NetTask.this.body));
					}
				}else{
					CoreProvider.getPreferences().post(new TaskFailRunnable(taskId, response.code(),response));
				}

			}
		});
	}

	/**
	 * Adds "?" before the first param and "&" before the rest, so "/list" with a=1 and b=2 becomes
	 * "/list?a=1&b=2" in keySet order. Clearing params afterwards stops a re-executed task from
	 * appending them a second time.
	 */
	private void appendParams() {
		if(params==null||params.size()<=0){
			return;
		}
		for(String key:params.keySet()){
			if(url.contains("?")){
				url+="&";
			}else{
				url+="?";
			}
			url+=key+"="+params.getString(key);
		}
		params=null;
	}

	/**
	 * Reads the saved username and the encrypted password and decrypts the password. With both
	 * present, it logs in through UserApi; with either one empty, it opens the login screen
	 * instead, and the task is not retried.
	 */
	private void refreshLogin() {
		lastTask=this;
		CoreProvider.TaskCallbackWithCode callbackWithCode=new CoreProvider.TaskCallbackWithCode() {

			@Override
			public void taskOk(String taskId,Object t) {

				// The login callback assumes the result is a Response; any other type throws
				// ClassCastException here.
				com.lannezo.robot.app.appbean.base.Response<?> response = (com.lannezo.robot.app.appbean.base.Response<?>) t;

				handleResult(taskId, response);

			}

			// On success, the token counter resets and the saved task gets the fresh token before
			// running again through execute. Any other outcome is reported through
			// handleHttpError, but only when a code is present, and that code must be numeric for
			// parseInt.
			public void handleResult(String taskId, com.lannezo.robot.app.appbean.base.Response<?> response){
				if(response.isSuccess()){
					tokenFailCount=0;
					if(lastTask!=null){
						lastTask.addHeader("Authorization","Bearer "+ CoreProvider.getPreferences().getToken());
						lastTask.execute();
					}else{
						Logger.error("task","lastTask is null....");
					}
				}else if(response.isAuthorizedFail()){
					if(!TextUtils.isEmpty(response.code)){
						handleHttpError(Integer.parseInt(response.code),response.desc);
					}
					Logger.error("http","get token return token broken !!!!!!!!!!!!!!!!!!");
				}else{
					if(!TextUtils.isEmpty(response.code)){
						handleHttpError(Integer.parseInt(response.code),response.desc);
					}
				}
			}

			@Override
			public void taskFail(String taskId,int code, Object t) {

				// t must be non-null because toString is called on it, and the text is then parsed
				// as a server error body.
				handleHttpError(code, t.toString());
			}
		};
		String username =  PrefsUtil.getString("username");
		String password = PasswordCipher.decrypt(PrefsUtil.getString("password"));

		if(!TextUtils.isEmpty(username)&&!TextUtils.isEmpty(password)){
			UserApi.getInstance().login(username, null, password, callbackWithCode);
		}else{
			CoreProvider.getPreferences().getContext().startActivity(new Intent(CoreProvider.getPreferences().getContext(), UserLoginActivity.class));
		}

	}

	private void relogin() {
		refreshLogin();
	}

	/**
	 * Captures the task id, the result and an optional extra, then delivers success to whichever
	 * listeners are set when it runs. The detail listener gets extra before result. A listener
	 * exception is caught so it does not reach the posting thread.
	 */
	private class TaskOkRunnable implements Runnable {

		private String taskId;
		private Object result;
		private Object extra;

		public TaskOkRunnable(String taskId,Object result){
			this.taskId=taskId;
			this.result=result;
		}

		public TaskOkRunnable(String taskId,Object object,Object extra){
			this.taskId=taskId;
			this.result=object;
			this.extra=extra;
		}

		@Override
		public void run() {
			try {
				if (okListener != null) {
					okListener.taskOk(taskId,result);
				}
				if (detailListener != null) {
					detailListener.taskOk(taskId, extra,result);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same delivery as TaskOkRunnable for failures; the three-argument constructor leaves extra
	 * null, and detailListener receives the arguments in the order id, extra, code, result.
	 */
	private class TaskFailRunnable implements Runnable {

		private String taskId;
		private int code;
		private Object result;
		private Object extra;

		public TaskFailRunnable(String taskId, int code, Object result) {
			this.taskId = taskId;
			this.result = result;
			this.code = code;
		}

		public TaskFailRunnable(String taskId, int code, Object result, Object t) {
			this.taskId = taskId;
			this.result = result;
			this.code = code;
			this.extra=t;
		}

		@Override
		public void run() {
			try {
				if (okListener != null) {
					okListener.taskFail(taskId, code, result);
				}
				if (detailListener != null) {
					detailListener.taskFail(taskId, extra,code, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends each line both to the console logger under "http" and to NetLog, prefixed with this
	 * task's index so parallel requests can be told apart.
	 */
	private void logDebug(String msg){
		Logger.debug("http","task"+taskIndex+":"+msg);
		NetLog.logHttp("task"+taskIndex+":"+msg);
	}

	/**
	 * Same prefix as logDebug, logged at error level.
	 */
	private void logError(String msg){
		Logger.error("http","task"+taskIndex+":"+msg);
		NetLog.logHttp("task"+taskIndex+":"+msg);
	}

	/**
	 * Download events go to DownloadLog rather than NetLog, with the same task-index prefix.
	 */
	private void logTask(String msg) {
		Logger.debug("task","task"+taskIndex+":"+msg);
		DownloadLog.logDetail("task"+taskIndex+":"+msg);
	}
}
