/*
 * Uploads the SDK's log directories and check images to cloud storage, and tracks how long each
 * page of a picture book is read. checkUpload applies a half-hour window, then uploadLogs starts
 * one background job per log directory. Each job deletes non-log files and uploads log files one
 * at a time, with each upload callback moving on to the next file through handlerLogTask. Check
 * images go through uploadCheckFailImage, which allows one upload per DELTA ms using the shared
 * lastUpload field. Reading statistics live in readingInfos, keyed by book name, with curBookName
 * linking beginCartoonReading to collectCartoonReading.
 */
package com.lannezo.robot.sdk.app.biz;

import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.app.appbean.system.LogUploadAction;
import com.lannezo.robot.sdk.app.doclog.DownloadLogger;
import com.lannezo.robot.sdk.app.doclog.IMLogger;
import com.lannezo.robot.sdk.app.doclog.ImageLogger;
import com.lannezo.robot.sdk.app.doclog.MediaLogger;
import com.lannezo.robot.sdk.app.doclog.NetLogger;
import com.lannezo.robot.sdk.app.doclog.SystemLogger;
import com.lannezo.robot.sdk.app.utils.upload.QiniuUploader;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.phone.business.data.catoonbook.ImageInfo;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.utils.DateUtils;
import com.lannezo.robot.sdk.phone.core.utils.MessageUtils;
import com.lannezo.robot.sdk.phone.core.utils.NetworkUtils;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 日志管理类，负责上传日志文件、测评图片以及统计绘本阅读情况
 */
public class LogManager {

	/**
	 * 默认情况下，程序启动的间隔检查时间为0.5小时
	 */
	private static final double CHECKTIME = 0.5;

	private static final String TAG = LogManager.class.getSimpleName();
	
	/**
	 * Eagerly created singleton; the private constructor below only logs.
	 */
	private static final LogManager cm = new LogManager();

	/**
	 * Evaluated at class load, so SdkCore settings must already hold a context the first time
	 * LogManager is touched; log directories are formed by plain concatenation with this path.
	 */
	private static final String ROOTFILENAME = ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext());

	private static final long HOUR = 60 * 60 * 1000;

	/**
	 * Both %s slots receive CHECKTIME; callers prefix "Less" or "More" depending on which branch
	 * logged it.
	 */
	private String logDesc = " than %s hours from the last detection interval...(距离上次检测时间间隔小于%s小时....) last time is ";

	public static final String TYPE_ON_SERVER = "_f.jpg";

	/** 上次上传时间 */
	private long lastUpload;

	public static LogManager getInstance() {
		return cm;
	}

	private LogManager() {
		MessageUtils.logMessage("LogManager is init......");
	}

	/**
	 * 距离上次上传超过 {@link #CHECKTIME} 小时时，调用 {@link #uploadLogs()} 上传日志
	 */
	public void checkUpload() {
		long currentTime = System.currentTimeMillis();
		long lastUpdateTime = SdkCore.getSettings().getLastLogUploadTime();
		// 0.5 * 3,600,000 gives a window of 1,800,000 ms: with the last upload stamped at T, a
		// check at T+20 min only logs and a check at T+31 min uploads.
		long timeWindow = (long) (CHECKTIME * HOUR);
		if (currentTime - lastUpdateTime > timeWindow) {
			uploadLogs();
		} else {
			Log.d(TAG, "Less" + String.format(logDesc, CHECKTIME, CHECKTIME) + SdkCore.getSettings().getLastLogUploadTime());
		}
	}

	/**
	 * 在后台分别上传各个日志目录中的日志文件到七牛
	 */
	private void uploadLogs() {
		Log.d(TAG, "More" + String.format(logDesc, CHECKTIME, CHECKTIME) + SdkCore.getSettings().getLastLogUploadTime());
		// The time is stamped before the jobs are scheduled, so another checkUpload within the
		// window schedules nothing, even while these uploads are still running.
		SdkCore.getSettings().setLastLogUploadTime(System.currentTimeMillis());

		// Each directory gets its own background task and its own file sets, so the seven
		// directories are processed independently.
		SdkCore.getSettings().runInBackground(new Runnable() {
			@Override
			public void run() {
				uploadLogToQiniu(DownloadLogger.TAG);
			}
		});
		SdkCore.getSettings().runInBackground(new Runnable() {
			@Override
			public void run() {
				uploadLogToQiniu(IMLogger.TAG);
			}
		});
		SdkCore.getSettings().runInBackground(new Runnable() {
			@Override
			public void run() {
				uploadLogToQiniu(ImageLogger.TAG);
			}
		});
		SdkCore.getSettings().runInBackground(new Runnable() {
			@Override
			public void run() {
				uploadLogToQiniu(MediaLogger.TAG);
			}
		});
		SdkCore.getSettings().runInBackground(new Runnable() {
			@Override
			public void run() {
				uploadLogToQiniu(NetLogger.TAG);
			}
		});
		SdkCore.getSettings().runInBackground(new Runnable() {
			@Override
			public void run() {
				uploadLogToQiniu(SystemLogger.TAG);
			}
		});
		SdkCore.getSettings().runInBackground(new Runnable() {
			@Override
			public void run() {
				// This directory is named by a literal rather than by a logger TAG constant.
				uploadLogToQiniu("DocHX");
			}
		});
	}

	/**
	 * 上传指定日志目录中以 log 结尾的文件，其余文件删除
	 * 
	 * @param fileName
	 *            日志目录名
	 */
	private void uploadLogToQiniu(String fileName) {
		File logDir = new File(ROOTFILENAME + fileName);
		if (!logDir.exists()) {
			Log.d(TAG, ROOTFILENAME + fileName + "  file not exit ..");
			return;
		}
		File[] fileList = logDir.listFiles();
		Set<File> fileSet = new HashSet<File>();
		// listFiles returns null when the path is not a readable directory; in that case nothing
		// is deleted or uploaded.
		if (fileList != null && fileList.length > 0) {
			Set<File> delSet = new HashSet<File>();
			for (File file : fileList) {
				// Files renamed with ".success" after a successful upload no longer end in "log",
				// so the next pass sorts them into delSet and deletes them here.
				if (file.getName().endsWith("log")) {
					fileSet.add(file);
				} else {
					delSet.add(file);
				}
			}
			// Deletion finishes synchronously before the first upload starts.
			deleteSucessFile(delSet, null);
			handlerLogTask(fileSet, null);
		}
	}

	/**
	 * 递归删除集合中的文件
	 * 
	 * @param fileSet
	 *            需要删除的文件Set
	 */
	private void deleteSucessFile(Set<File> fileSet, File deleteFile) {
		// Each call removes the given file from the set and deletes it, then takes any next
		// element and recurses through handleDelFile, so recursion depth equals the set size.
		// Removal comes first, so the set shrinks even if delete fails.
		if (deleteFile != null) {
			fileSet.remove(deleteFile);
			Log.d(TAG, " upload success file will be delete..." + deleteFile.getName());
			deleteFile.delete();
			Log.d(TAG, " upload success file delete...");
		}

		File file = null;
		if (fileSet == null || fileSet.isEmpty()) {
			return;
		}
		try {
			file = fileSet.iterator().next();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}
		handleDelFile(fileSet, file);
	}

	/**
	 * 删除文件任务，文件不为空时继续删除
	 * 
	 * @param fileSet
	 * @param file
	 */
	private void handleDelFile(Set<File> fileSet, File file) {
		// Recursion continues only while a file was obtained from the set; a null file ends the
		// deletion loop.
		if (file != null) {
			deleteSucessFile(fileSet, file);
			return;
		}
	}

	/**
	 * 一个文件处理结束后，递归调用，确保文件在后台上传结束后再上传下一个文件
	 * 
	 * @param fileSet
	 *            需要更新的文件Set
	 */
	private void handlerLogTask(Set<File> fileSet, File oldFile) {
		// A null oldFile starts the chain. A non-null one is the file just finished, passed in by
		// an upload callback or by the current-hour branch.
		if (fileSet == null) {
			Log.e(TAG, "fileSet is null.....");
			return;
		}

		if (oldFile != null) {
			fileSet.remove(oldFile);
			Log.d(TAG, " upload success file will be delete..." + oldFile.getName());

			// oldFile still holds the path from before renameTo, so this tests the original name.
			// Renamed files are removed on a later uploadLogToQiniu pass.
			if (oldFile.getName().contains("success")) {
				oldFile.delete();
				Log.d(TAG, " upload success file delete...");
			} else {
				Log.d(TAG, " upload fail .. file dont delete...");
			}
		}
		if (fileSet.isEmpty()) {
			Log.d(TAG, "log update task is end ....");
			return;
		}
		File file = null;
		try {
			// HashSet iteration order is unspecified, so files are not uploaded in date order.
			file = fileSet.iterator().next();
		} catch (Exception e) {
			e.printStackTrace();
		}
		handleTaskWithFile(file, fileSet);
		return;
	}

	/**
	 * 日志任务处理
	 * 
	 * @param file
	 *            需要更新的文件
	 * @param fileSet
	 *            文件Set
	 */
	private void handleTaskWithFile(File file, Set<File> fileSet) {
		if (file == null) {
			handlerLogTask(fileSet, null);
		}
		// Zero-length log files are deleted and not uploaded.
		long size = file.length();
		if (size == 0) {
			Log.d(TAG, "logfile'size is 0B,file will be deteled ....");
			file.delete();
			return;
		}
		String fileName = file.getName();
		// The date text starts at the first digit in the name before the first dot. For
		// "net_17091510.log", m.group() is "1", names[0] is "net_17091510", and dateStr becomes
		// "17091510".
		Pattern integer = Pattern.compile("[0-9]");
		Matcher m = integer.matcher(fileName);
		if (m.find()) {
			String[] names = fileName.split("\\.");
			if (names != null && names.length > 0) {
				String dateStr = names[0].substring(names[0].indexOf(m.group()));
				Date date = new Date(DateUtils.parseHourToMillis(dateStr));
				// A file whose hour equals the current hour is not uploaded; handlerLogTask drops
				// it from the set without deleting it, and it is considered again on a later pass.
				boolean isCurHour = DateUtils.isSameHour(date);

				Log.d(TAG, fileName + " is isCurHour ? : " + isCurHour);
				if (!isCurHour) {
					uploadFiletoQiniu(file, fileSet);
				} else {
					handlerLogTask(fileSet, file);
				}
			}
		}
	}

	/**
	 * 真正执行上传日志文件的方法
	 */
	private void uploadFiletoQiniu(final File uploadfile, final Set<File> fileSet) {
		// The key is the hardware id, a dash, and the file name. setKeepName and type "log" are
		// passed straight to the uploader.
		SdkCore.getAppUtils().createUploader()
				.setFilePath(uploadfile.getPath())
				.setHardwareId(SdkCore.getSettings().getHardwareId())
				.setKey(SdkCore.getSettings().getHardwareId() + "-" + uploadfile.getName())
				.setKeepName().setType("log")
				.setCallback(new QiniuUploader.UploadCallback() {
					@Override
					public void uploadSuccess(String url, String key, JSONObject value) {
						// The appended ".success" suffix is what lets uploadLogToQiniu delete the
						// file on its next pass.
						boolean isSuccess = uploadfile.renameTo(new File(uploadfile.getAbsolutePath() + ".success"));

						// The text after the last "/" of the parent path is the log directory
						// name, sent to the server as the log category.
						String parentName = uploadfile.getParent()
								.substring(uploadfile.getParent().lastIndexOf("/") + 1);

						Log.d(TAG, "upload sucess key is ：" + url + ";  upload parent  :  " + parentName + " ;file: "
								+ uploadfile.getName() + " rename success ? " + isSuccess);

						uploadToServer(url, key, new LogUploadAction.UserLog(SdkCore.getSettings().getHardwareId() + "", parentName,
								uploadfile.getName()));

						// 设置上次上传的时间
						SdkCore.getSettings().setLastLogUploadTime(System.currentTimeMillis());

						// Continues the one-at-a-time chain with the next file in the same set.
						handlerLogTask(fileSet, uploadfile);
					}

					@Override
					public void uploadFailed(String error) {
						// A failure also restamps the upload time, so the half-hour window
						// restarts either way; the file stays on disk for a later pass.
						SdkCore.getSettings().setLastLogUploadTime(System.currentTimeMillis());

						Log.d(TAG, "upload fial ... the reason is : " + error);
						handlerLogTask(fileSet, uploadfile);
					}
				}).upload();
	}

	/**
	 * Reports an uploaded log to the server through SystemManager, with the current millis as a
	 * string; both callbacks only log.
	 */
	private void uploadToServer(final String url, String key, final LogUploadAction.Log log) {
		SystemManager.getInstance().uploadServerLog(key, log, System.currentTimeMillis() + "",
				new SdkCore.TaskCallback() {

					@Override
					public void taskFail(String key, int errorCode, Object data) {
						Log.e(TAG, "log update fail...");

					}

					@Override
					public void taskOk(String key, Object response) {
						Log.d(TAG, "log update ok...");
					}
				});
	}

	/**
	 * 保存并上传测评图片，两次上传至少间隔 {@link #DELTA} 毫秒
	 *
	 * @param localPage
	 *            保存到本地的图片路径
	 * @param pageName
	 *            当前页码
	 * @param bookName
	 *            施测的绘本
	 * @param score
	 *            当前打分
	 * @param checkMode
	 *            检测方式
	 * @param saveListener
	 *            保存图片的回调监听器
	 * @param isSuccess
	 *            检测是否成功
	 */
	public void uploadCheckFailImage(String localPage, String pageName, String bookName, String score,
									 CheckMode checkMode, String gtin, String device, String cmdid, SaveImageListener saveListener,
									 boolean isSuccess) {
		// The log record is built before the network and throttle checks so it can be passed to
		// either upload path.
		final LogUploadAction.ImageCheckLog log = new LogUploadAction.ImageCheckLog(score, bookName, pageName,
				checkMode.name(), gtin, device, cmdid);
		log.localFile = localPage;
		log.scnatype = checkMode.name();

		// Without a network the method returns before lastUpload is stamped, so it does not use up
		// the throttle window.
		if (!NetworkUtils.getInstance().isNetworkAvailable(SdkCore.getSettings().getContext())) {
			Log.e(TAG, "uploadCheckFailImage : check network fail ....");
			return;
		}

		long curCheckTime = System.currentTimeMillis();
		// lastUpload starts at 0, so the first call passes. After a call at 100,000 ms, a call at
		// 130,000 is rejected (diff 30,000 < 60,000) and a call at 160,001 passes. The stamp is
		// set before saving, so a failed save still uses up the window.
		if (curCheckTime - lastUpload < DELTA) {
			Log.e(TAG, "uploadCheckFailImage : check task delay time:" + (curCheckTime - lastUpload));
			return;
		}
		lastUpload = curCheckTime;

		boolean isSDSuccess = false;
		if (saveListener != null) {
			isSDSuccess = saveListener.saveImage(localPage);
		} else {
			Log.e(TAG, "save image listener is null....");
		}

		File checkImg = new File(localPage);
		// The upload proceeds if either the file exists or the listener reported success; it stops
		// only when both fail.
		if (!checkImg.exists() && !isSDSuccess) {
			Log.e(TAG, "uploadCheckFailImage : save img fail ...." + localPage);
			return;
		}

		Log.d(TAG, "save image suc.....path:" + localPage);

		// isSuccess only chooses the storage key format and upload type; both branches report to
		// the server the same way.
		if (isSuccess) {
			willUpdateSuccCheckImage(log);
		} else {
			willUpdateFailCheckImage(log);
		}
	}

	/**
	 * Uploads the image in the background under a key built from score, page name, cached minutes,
	 * cover database version and scan type, ending with TYPE_ON_SERVER.
	 */
	private void willUpdateFailCheckImage(final LogUploadAction.ImageCheckLog log) {
		SdkCore.getSettings().runInBackground(new Runnable() {

			@Override
			public void run() {
				Log.d(TAG, "start upload：" +
								log.localFile + "；" +
								"type:" + log.scnatype
				);

				SdkCore.getAppUtils().createUploader()
						.setFilePath(log.localFile).setHardwareId(SdkCore.getSettings().getHardwareId())
						.setKey("score_" + log.score + "_" + log.pageName + "_vcode_"
								+ SdkCore.getCachedHouseMinutes() + "_fmdb_"
								+ CartoonManager.getInstance().getFengmianDBVersion() + "_" + log.scnatype + TYPE_ON_SERVER)
						.setType("log")
						.setCallback(new QiniuUploader.UploadCallback() {

							@Override
							public void uploadSuccess(String key, String url, JSONObject value) {
								Log.d(TAG, "uploadSuccess：" + key + ";res:" + value);
								ImageLogger.logImageFile("type:" + log.scnatype + ";url:" + url);

								upldateLogToServer(key, url, log);
							}

							@Override
							public void uploadFailed(String error) {
								Log.d(TAG, "uploadFailed：" + error + ";file:" + log.localFile);
								new File(log.localFile);
							}
						}).upload();
			}
		});
	}

	/**
	 * Uses a key prefixed with a yyyyMMddHHmmss timestamp and type "trainfm". Underscores in the
	 * book name become "|" so they are not confused with the "_" field separators, and "|" in the
	 * device info becomes "-".
	 */
	private void willUpdateSuccCheckImage(final LogUploadAction.ImageCheckLog log) {
		SdkCore.getSettings().runInBackground(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "start upload：" + log.localFile + "；" + "type:" + log.scnatype);

				SdkCore.getAppUtils().createUploader().setFilePath(log.localFile).setHardwareId(SdkCore.getSettings().getHardwareId())
						.setKey("t" + DateUtils.formatMillis(System.currentTimeMillis(), "yyyyMMddHHmmss") + "_score_"
								+ log.score + "_" + log.bookname.replace("_", "|") + "_vcode_"
								+ SdkCore.getCachedHouseMinutes() + "_" + SdkCore.getSettings().getDeviceInfo().replace("|", "-")
								+ "_fmdb_" + CartoonManager.getInstance().getFengmianDBVersion() + "_Ori"
								+ TYPE_ON_SERVER)
						.setKeepName().setType("trainfm").setCallback(new QiniuUploader.UploadCallback() {

					@Override
					public void uploadSuccess(String key, String url, JSONObject value) {
						Log.d(TAG, "uploadSuccess：" + key + ";res:" + value);
						ImageLogger.logImageFile("type:" + log.scnatype + ";url:" + url);

						upldateLogToServer(key, url, log);
					}

					@Override
					public void uploadFailed(String error) {
						Log.d(TAG, "uploadFailed：" + error + ";file:" + log.localFile);
						new File(log.localFile);
					}
				}).upload();
			}
		});
	}

	/**
	 * The local image is deleted after the server report, whether it succeeds or fails.
	 */
	private void upldateLogToServer(String key, String url, final LogUploadAction.ImageCheckLog log) {
		SystemManager.getInstance().uploadCheckImageLog(url, log, System.currentTimeMillis() + "",
				new SdkCore.TaskCallback() {

					@Override
					public void taskFail(String key, int errorCode, Object data) {
						new File(log.localFile).delete();
						Log.d(TAG, "log update fail...");
					}

					@Override
					public void taskOk(String key, Object response) {
						new File(log.localFile).delete();
						Log.d(TAG, "log update ok...");
					}
				});
	}

	/**
	 * readedPages maps Integer page numbers to Long seconds. lastPage -1 means no page is open,
	 * either before the first page or after the back cover.
	 */
	private class ReadingInfo {
		public String name;
		public long beginTime;
		public long endTime;
		public long lastPageBeginTime;
		public int lastPage;
		public int pageCount;
		public Map readedPages;
	}

	private HashMap<String, ReadingInfo> readingInfos;

	private String curBookName;

	public void beginCartoonReading(String bookname, CartoonBookEntity cartoonBook) {
		if (readingInfos == null) {
			readingInfos = new HashMap<String, ReadingInfo>();
		}
		int totalPageCount = 0;
		// pageCount stays 0 when the book has no page info.
		if (cartoonBook.getPageInfo() != null) {
			totalPageCount = cartoonBook.getPageInfo().size();
		}

		curBookName = bookname;
		// Restarting a book discards its previous statistics and makes it the current book.
		readingInfos.remove(bookname);
		ReadingInfo info = new ReadingInfo();
		info.name = bookname;
		info.beginTime = System.currentTimeMillis();
		info.pageCount = totalPageCount;
		info.readedPages = new HashMap();
		readingInfos.put(bookname, info);
		info.lastPageBeginTime = System.currentTimeMillis();
		info.lastPage = -1;
	}

	public String getReadDetail(String bookname) {
		if (readingInfos == null) {
			return null;
		}
		final ReadingInfo info = readingInfos.get(bookname);
		if (info == null) {
			return null;
		}
		Map pageTimes = info.readedPages;
		if (pageTimes == null) {
			return null;
		}
		// Adds the open page's elapsed seconds to the map before serializing, so the output
		// includes time up to this call.
		endCartoonReading(pageTimes, info.lastPage, info.lastPageBeginTime);

		// The output is "page:seconds" pairs joined by commas, such as "2:42,3:15", in HashMap key
		// order.
		StringBuilder readTime = new StringBuilder();
		for (Object pageKeyObj : pageTimes.keySet()) {
			int pageKey = (Integer) pageKeyObj;
			if (readTime.length() > 0) {
				readTime.append(",");
			}
			readTime.append(pageKey + ":" + pageTimes.get(pageKey));
		}
		return readTime.toString();
	}

	private void endCartoonReading(Map pageTimes, int lastPage, long lastPageBeginTime) {
		long currentTime = System.currentTimeMillis();
		// Only positive page numbers are credited. For example, a lastPageBeginTime of 10,000 and
		// a current time of 25,500 add 15 seconds, since integer division drops the remainder.
		if (lastPage > 0) {

			long readetime = (currentTime - lastPageBeginTime) / 1000;
			readetime = (Long) pageTimes.get(lastPage) + readetime;
			pageTimes.put(lastPage, readetime);
		}
	}

	public int getTotalPageCount(String bookname) {
		if (readingInfos == null) {
			return -1;
		}
		final ReadingInfo info = readingInfos.get(bookname);
		if (info == null) {
			return -1;
		}
		return info.pageCount;
	}

	public void collectCartoonReading(ImageInfo imgInfo) {
		// With curBookName null the check is skipped, but readingInfos.get(null) then finds
		// nothing and the method returns.
		if (this.curBookName != null && !curBookName.equals(imgInfo.getCartoonName())) {
			Log.e(TAG, "bookName is not right ... imageInfo:" + imgInfo);
			return;
		}
		if (readingInfos == null) {
			return;
		}
		final ReadingInfo info = readingInfos.get(curBookName);
		if (info == null) {
			return;
		}
		Map pageTimes = info.readedPages;
		if (pageTimes == null) {
			return;
		}
		final long currentTime = System.currentTimeMillis();
		// A no-content page only resets the start time, so time spent on it is not credited to the
		// previous page.
		if (!(imgInfo.getPageInfo().isNoContentPage())) {
			int pageNum = imgInfo.getPageInfo().getPageNum();
			if (imgInfo.getPageInfo().isBackCoverPage()) {
				pageNum = -1;
			}
			// Already-recorded pages are ignored entirely: going from page 4 back to page 3 leaves
			// lastPage at 4, and time keeps accruing to page 4.
			if (pageNum < 0 || pageTimes.containsKey(pageNum)) {
				if (pageNum == -1) {
					// The back cover closes the open page and sets lastPage to -1, so later
					// flushes add nothing.
					endCartoonReading(pageTimes, info.lastPage, info.lastPageBeginTime);
					info.lastPage = pageNum;
				}
				Log.d(TAG, "this page has logged ...page:" + pageNum);
				return;
			}
			pageTimes.put(pageNum, 0L);
			// The previous page is credited with the elapsed time: page 2 opened at 0 ms and page
			// 3 seen at 42,300 ms gives page 2 42 seconds.
			if (info.lastPage > 0) {
				long readetime = (currentTime - info.lastPageBeginTime) / 1000;
				readetime += (Long) pageTimes.get(info.lastPage);
				pageTimes.put(info.lastPage, readetime);
			}
			info.lastPage = pageNum;
			info.lastPageBeginTime = currentTime;
		} else {
			info.lastPageBeginTime = currentTime;
		}
	}

	/**
	 * The constant's name is stored as the scan type and becomes the last field of the failure
	 * image key.
	 */
	public enum CheckMode {
		local_check_page, local_check_fengmian, network_check_page
	}

	/**
	 * 保存测评图片的回调
	 */
	public interface SaveImageListener {
		/**
		 * Receives the full local file path passed as localPage and returns whether the image was
		 * saved.
		 */
		public boolean saveImage(String saveDir);
	}

	/**
	 * Minimum gap in ms between check image uploads, compared against lastUpload.
	 */
	public static final int DELTA = 60 * 1000 ; // 两次上传间隔 60 seconds

}
