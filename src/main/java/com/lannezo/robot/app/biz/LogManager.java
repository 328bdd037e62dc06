/*
 * Uploads the app's log files to Qiniu cloud storage, uploads check-result images, and tracks how
 * long each page of a cartoon book is read. checkUpload only starts a run when enough time has
 * passed since the last upload time kept by CoreProvider. A run queues one worker task per log
 * directory; each task deletes non-log files, then walks the remaining log files one at a time,
 * and each upload callback re-enters handlerLogTask to pick the next file. Check images pass a
 * 60-second throttle, a save callback and a Qiniu upload, after which the server is told and the
 * local image is removed. Reading statistics live in readingInfos keyed by book id, and
 * beginCartoonReading must run before pages are collected.
 */
package com.lannezo.robot.app.biz;

import com.lannezo.logging.Logger;
import com.lannezo.robot.app.appbean.system.LogUploadAction;
import com.lannezo.robot.app.log.DownloadLog;
import com.lannezo.robot.app.log.ImLog;
import com.lannezo.robot.app.log.ImageLog;
import com.lannezo.robot.app.log.MediaLog;
import com.lannezo.robot.app.log.NetLog;
import com.lannezo.robot.app.log.SystemLog;
import com.lannezo.robot.app.utils.upload.QiniuUploader;
import com.lannezo.robot.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.phone.business.data.catoonbook.ImageInfo;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.DateUtils;
import com.lannezo.robot.phone.core.utils.FileUtils;
import com.lannezo.robot.phone.core.utils.NetworkMonitor;
import com.lannezo.robot.phone.core.utils.ToastUtils;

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
 * 日志管理类
 */
public class LogManager {
	private static final String TAG = "LogManager";
	/**
	 * Storage root from FileUtils for the app context; each log directory path is this string with
	 * the directory name appended directly.
	 */
	private static final String ROOTFILENAME;
	/**
	 * Minimum gap between upload runs, in hours; 0.5 * HOUR is 1,800,000 ms, so runs are at least
	 * 30 minutes apart.
	 */
	private static final double CHECKTIME = 0.5;
	private static final LogManager instance;
	private static final long HOUR = 60 * 60 * 1000;
	public static final int DELTA = 60000;
	static final int HANDLE_UPLOAD_START = 0;
	static final int HANDLE_UPLOAD_NEXT = 1;

	public static final String TYPE_ON_SERVER="_f.jpg";
	static {
		instance = new LogManager();
		ROOTFILENAME = FileUtils.getDefaultStorageDir(CoreProvider.getInstance().getContext());
	}
	
	public static LogManager getInstance() {
		return instance;
	}

	/**
	 * Both %s slots are filled with CHECKTIME, giving "0.5" in the log line, and the caller
	 * prefixes "Less" or "More".
	 */
	private String logDesc = " than %s hours from the last detection interval...(距离上次检测时间间隔小于%s小时....) last time is ";

	private LogManager() {
		ToastUtils.show("LogManager is init......");
	}

	public void checkUpload() {
		// Example: if the last upload was 20 minutes ago, 1,200,000 ms is not above 1,800,000, so
		// nothing is uploaded and only a debug line is written.
		if ((System.currentTimeMillis() - CoreProvider.getInstance().getLastLogUploadTime()) > (CHECKTIME * HOUR)) {
			uploadLogs();
		} else {
			Logger.debug(TAG,"Less"+ String.format(logDesc,CHECKTIME,CHECKTIME) + CoreProvider.getInstance().getLastLogUploadTime());
		}
	}

	private  void uploadLogs() {
		Logger.debug(TAG, "More" + String.format(logDesc,CHECKTIME,CHECKTIME) + CoreProvider.getInstance().getLastLogUploadTime());

		// The timestamp is set before any upload starts, so a second call within 30 minutes is
		// skipped even while this run is still going; the upload callbacks set it again as each
		// file finishes.
		CoreProvider.getInstance().setLastLogUploadTime(System.currentTimeMillis());

		// One worker task per log directory: the six log classes' TAG names plus "DocHX". Whether
		// they run in parallel depends on CoreProvider's worker.
		CoreProvider.getInstance().runOnWorker(new Runnable() {
			@Override
			public void run() {
				uploadLogToQiniu(DownloadLog.TAG);
			}
		});
		CoreProvider.getInstance().runOnWorker(new Runnable() {
			@Override
			public void run() {
				uploadLogToQiniu(ImLog.TAG);
			}
		});
		CoreProvider.getInstance().runOnWorker(new Runnable() {
			@Override
			public void run() {
				uploadLogToQiniu(ImageLog.TAG);
			}
		});
		CoreProvider.getInstance().runOnWorker(new Runnable() {
			@Override
			public void run() {
				uploadLogToQiniu(MediaLog.TAG);
			}
		});
		CoreProvider.getInstance().runOnWorker(new Runnable() {
			@Override
			public void run() {
				uploadLogToQiniu(NetLog.TAG);
			}
		});
		CoreProvider.getInstance().runOnWorker(new Runnable() {
			@Override
			public void run() {
				uploadLogToQiniu(SystemLog.TAG);
			}
		});
		CoreProvider.getInstance().runOnWorker(new Runnable() {
			@Override
			public void run() {
				uploadLogToQiniu("DocHX");
			}
		});

	}

	private void uploadLogToQiniu(String dirName) {
		File dirFile = new File(ROOTFILENAME + dirName);
		// A missing directory ends this category with only a debug line.
		if (!dirFile.exists()) {
			Logger.debug(TAG,ROOTFILENAME+ dirName +"  file not exit ..");
			return;
		}

		File[] logFiles = dirFile.listFiles();
		Set<File> fileSet = new HashSet<>();
		// listFiles returns null for a non-directory or an I/O error, and an empty directory gives
		// nothing to do; both cases skip the work.
		if (logFiles != null && logFiles.length > 0) {
			Set<File> deleteFileSet = new HashSet<>();

			for (File logFile : logFiles) {
				// Only names ending in "log" are queued for upload; everything else, including
				// files renamed earlier with a ".success" suffix, goes to the delete set.
				if (logFile.getName().endsWith("log")) {
					fileSet.add(logFile);
				} else {
					deleteFileSet.add(logFile);
				}
			}

			// Deletion runs first and synchronously, then the upload chain starts with no finished
			// file.
			deleteSucessFile(deleteFileSet,null);

			handlerLogTask(fileSet,null);
		}
	}

	/**
	 * 逐个删除集合中的非日志文件
	 */
	private void deleteSucessFile(Set<File> fileSet,File uploadfile){
		// Recursion through handleDelFile: each call removes and deletes the file passed in, then
		// takes any next element of the set and calls back until the set is empty, so the depth
		// equals the number of files.
		if(uploadfile !=null) {
			fileSet.remove(uploadfile);
			// 删除上传成功的（带.success标记）文件
			Logger.debug(TAG, " upload success file will be delete..." + uploadfile.getName());
			uploadfile.delete();
			Logger.debug(TAG, " upload success file delete...");
		}
		File file = null;
		if(fileSet !=null && !fileSet.isEmpty()) {
			try {
				file = fileSet.iterator().next();
			} catch (Exception e) {
				Logger.error(TAG, e.getMessage());
				e.printStackTrace();
			}

			handleDelFile(fileSet,file);
		}
	}
/**
 * 删除下一个文件
 */
private void handleDelFile(Set<File> fileSet,File uploadfile){
	// A null pick stops the deletion chain.
	if(uploadfile !=null) {
		deleteSucessFile(fileSet, uploadfile);
	}
}

	/**
	 * 逐个处理日志文件
	 */
	private void handlerLogTask(Set<File> fileSet,File uploadfile){
		// Both the entry point of the upload chain and the continuation from each upload callback;
		// uploadfile is the file just handled, or null at the start.
		if(fileSet == null ){
			Logger.error(TAG ,"fileSet is null.....");
			return;
		}

		// The finished file leaves the set whether its upload worked or not, so a failed file is
		// not retried in this run.
		if(uploadfile !=null) {
			fileSet.remove(uploadfile);
			// 删除上传成功的（带.success标记）文件
			Logger.debug(TAG, " upload success file will be delete..." + uploadfile.getName());
			// Only a file whose name contains "success" is deleted here; any other finished file
			// stays on disk.
			if(uploadfile.getName().contains("success")){
				uploadfile.delete();
				Logger.debug(TAG, " upload success file delete...");
			}else{
				Logger.debug(TAG, " upload fail .. file dont delete...");
			}
		}

		// An empty set ends the chain for this directory.
		if(fileSet.isEmpty()){
			Logger.debug(TAG,"log update task is end ....");
			return;
		}

		File file = null;
		try {
			// HashSet order is unspecified, so files are handled in no fixed order.
			file = fileSet.iterator().next();
		}  catch (Exception e) {
			e.printStackTrace();
		}

		handleTaskWithFile(file,fileSet);
	}

	/**
	 * Chooses the next action for one log file. Empty files are deleted. For a name containing a
	 * digit, the hour the file covers is parsed from it, and only a file whose hour is not the
	 * current one is uploaded. A file for the current hour is passed back as handled without
	 * upload, so the chain moves on.
	 */
	private void handleTaskWithFile(File file,Set<File> fileSet){
		if(file ==null ){
			handlerLogTask(fileSet,null);
		}

		// A zero-byte file is deleted and this method returns here.
		if(file.length() == 0){
			Logger.debug(TAG,"logfile'size is 0B,file will be deteled ....");
			file.delete();
			return;
		}
		String fName = file.getName();

		// Example: for "net17.log" the first digit found is "1"; splitting on dots gives "net17",
		// the digit's index in it is 3, and "17" is handed to DateUtils.parseHourToMillis.
		String regEx ="[0-9]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(fName);

		// 文件名含数字（时间）时才处理
		if (m.find()) {
			String[] name = fName.split("\\.");// 切割下
			boolean isCurHour = false;
			if (name != null && name.length > 0) {
				//年月日时
				String yMDH = name[0];
				int startP = yMDH.indexOf(m.group());
				String substring = yMDH.substring(startP);
				long hourTime = DateUtils.parseHourToMillis(substring);
				Date d = new Date(hourTime);
				//判断遍历日志文件是否当前小时内，如果不是上传
				isCurHour = DateUtils.isSameHour(d);
				Logger.debug(TAG, fName + " is isCurHour ? : " + isCurHour);
				//上传七牛
				if (!isCurHour) {
					uploadFiletoQiniu(file, fileSet);
				} else {
					handlerLogTask(fileSet,file);
				}
			}
		}
	}

	/**
	 * 上传文件到七牛
     */
	private  void uploadFiletoQiniu(final File uploadfile,final Set<File> fileSet){
		// The upload key is the user id, a dash and the file name; user 42 and "net17.log" give
		// "42-net17.log". The file is uploaded under category "log".
		CoreProvider.getUploadManager()
				.newTask()
				.setFilePath(uploadfile.getPath())
				.setUserId(CoreProvider.getInstance().getUserId())
				.setKey(CoreProvider.getInstance().getUserId()+ "-"+uploadfile.getName())
				.useCustomKey()
				.setCategory("log")
				.setListener(new QiniuUploader.UploadListener() {
					@Override
					public void uploadFailed(String errorstr) {
						//记录当前时间
						CoreProvider.getInstance().setLastLogUploadTime(System.currentTimeMillis());
						Logger.debug(TAG,"upload fial ... the reason is : "+errorstr);

						handlerLogTask(fileSet,uploadfile);

					}

					@Override
					public void uploadSuccess(final String fileName,
											  String imageurl, JSONObject res) {
						// 上传成功给文件名添加.success标记
						boolean result = uploadfile.renameTo(new File(uploadfile.getAbsolutePath()+".success"));
						String parent = uploadfile.getParent();
						// Keeps the text after the last slash, which is the name of the log
						// directory the file came from.
						parent = parent.substring(parent.lastIndexOf("/")+1);
						//上传成功服务器记录
						Logger.debug(TAG, "upload sucess key is ：" + fileName + ";  upload parent  :  " + parent+" ;file: "+uploadfile.getName()+" rename success ? "+result);
						// The server record is sent without waiting; its result is only logged and
						// does not affect the chain.
						uploadToServer(fileName,imageurl, new LogUploadAction.UserLog(CoreProvider.getInstance().getUserId() + "", parent,uploadfile.getName()));
						//上传成功记录当前时间
						CoreProvider.getInstance().setLastLogUploadTime(System.currentTimeMillis());
						// Moves on to the next file. The chain advances only from these callbacks,
						// so an upload that never calls back stalls the rest of this directory.
						handlerLogTask(fileSet,uploadfile);
					}
				})
				.start();
	}

	/**
	 * Tells the server about an uploaded log file, passing the current time in milliseconds as a
	 * string; both outcomes are only logged.
	 */
	private void uploadToServer(String fileName,String imageurl, LogUploadAction.Log log) {
		SystemManager.getInstance().uploadServerLog(imageurl,log,"" + System.currentTimeMillis(),
				new CoreProvider.TaskCallbackWithCode() {
					@Override
					public void taskOk(String taskCode, Object data) {
						Logger.debug(TAG, "log update ok...");
					}

					@Override
					public void taskFail(String taskCode, int failcode, Object data) {
						Logger.error(TAG, "log update fail...");
					}
				});

	}

	/**
	 * 检测结果图片上传
	 * @param imageLocalpath 本地图片路径
	 * @param ctiornum 类型
	 * @param bookname 书名
	 * @param recoimagepath 后台识别地址
     */
	public void uploadCheckFailImage(final String imageLocalpath,
									 final String ctiornum, final String bookname,
									 final String recoimagepath, final CheckMode imgciton,
									 final String answer,final String bookType,final String score,SaveImageListener listener,final boolean isUploadQiniu){

		// The log record is built before the network check, so a disconnected call returns having
		// done nothing else.
		final LogUploadAction.ImageCheckLog imageCheckLog = new LogUploadAction.ImageCheckLog(recoimagepath, bookname, ctiornum,imgciton.name(),answer,bookType,score);
		imageCheckLog.localFile = imageLocalpath;
		imageCheckLog.scnatype = imgciton.name();

		if(!NetworkMonitor.getInstance().isConnected(CoreProvider.getInstance().getContext())){
			Logger.error(TAG,"uploadCheckFailImage : check network fail ....");
			return;
		}

		long curTime = System.currentTimeMillis();
		/**
		 * 60秒以内只允许存一张图片，防止不断上传占流量
		 */
		if((curTime - lastUpload) <60 * 1000){
			Logger.error(TAG,"uploadCheckFailImage : check task delay time:"+(curTime - lastUpload));
			return;
		}
		// The window is claimed before the image is saved, so a call whose save fails still blocks
		// further calls for 60 s.
		lastUpload = curTime;
		boolean saveSuccess = false;
		if(listener !=null) {
			saveSuccess = listener.saveImage(imageLocalpath);
		}else{
			Logger.error(TAG,"save image listener is null....");
		}
		File file = new File(imageLocalpath);
		// Goes on if either the listener reports a successful save or a file already exists at the
		// path.
		if (!file.exists()&& !saveSuccess) {
			Logger.error(TAG,"uploadCheckFailImage : save img fail ...."+imageLocalpath);
			return;
		}
		Logger.debug(TAG,"save image suc.....path:"+imageLocalpath);

			// true sends the image under a timestamped key in category "trainfm"; false sends it
			// under a score-and-page key in category "log".
			if(isUploadQiniu){
				willUpdateSuccCheckImage(imageCheckLog);
			}else{
				willUpdateFailCheckImage(imageCheckLog);
			}
	}

	/**
	 * 上传失败结果到七牛
     */
	private void willUpdateFailCheckImage( LogUploadAction.ImageCheckLog imageCheckLog) {
		final LogUploadAction.ImageCheckLog log =imageCheckLog;

		// Runs on a worker. On upload failure only a log line is written and the local image is
		// kept; on success the server is told, and upldateLogToServer then deletes the image.
		CoreProvider.getInstance().runOnWorker(new Runnable() {

			@Override
			public void run() {
				Logger.debug(TAG, "start upload：" + log.localFile + "；type:" + log.scnatype);

				CoreProvider.getUploadManager().newTask().setFilePath(log.localFile).setUserId(CoreProvider.getInstance().getUserId())

						.setKey("score_" + log.score + "_" + log.pageName + "_vcode_" + CoreProvider.getVersionCode() + "_fmdb_"+CartoonManager.getInstance().getFengmianDBVersion()+"_" + log.scnatype + "_f.jpg").setCategory("log").setListener(new QiniuUploader.UploadListener() {
					@Override
					public void uploadFailed(String errorstr) {
						Logger.debug(TAG, "uploadFailed：" + errorstr + ";file:" + log.localFile);
						File file = new File(log.localFile);
					}

					@Override
					public void uploadSuccess(String fileName,
											  String imageurl, JSONObject res) {
						Logger.debug(TAG, "uploadSuccess：" + fileName + ";res:" + res);
						ImageLog.logImage("type:" + log.scnatype + ";url:" + imageurl);
						upldateLogToServer(fileName, imageurl, log);
					}
				}).start();
			}
		});
	}

	/**
	 * 上传成功结果到七牛
	 */
	private void willUpdateSuccCheckImage( LogUploadAction.ImageCheckLog imageCheckLog) {
		final LogUploadAction.ImageCheckLog log = imageCheckLog;

		CoreProvider.getInstance().runOnWorker(new Runnable() {

			@Override
			public void run() {
				Logger.debug(TAG, "start upload：" + log.localFile + "；type:" + log.scnatype);

				// Key shape: "t", the time as yyyyMMddHHmmss, "_score_", the score, "_", the book
				// name with underscores turned into "|", the version code, the device info with
				// "|" turned into "-", and the cover DB version, ending in "_Ori_f.jpg".
				CoreProvider.getUploadManager().newTask().setFilePath(log.localFile).setUserId(CoreProvider.getInstance().getUserId()).setKey("t" + DateUtils.formatMillis(System.currentTimeMillis(), "yyyyMMddHHmmss") + "_score_"
						+ log.score + "_" + log.bookname.replace("_", "|")
						+ "_vcode_" +CoreProvider.getVersionCode()+ "_"
						+ CoreProvider.getInstance().getDeviceInfo().replace("|","-")
						+ "_fmdb_" + CartoonManager.getInstance().getFengmianDBVersion() + "_Ori_f.jpg")
						.useCustomKey().setCategory("trainfm").setListener(new QiniuUploader.UploadListener() {
					@Override
					public void uploadFailed(String errorstr) {
						Logger.debug(TAG, "uploadFailed：" + errorstr + ";file:" + log.localFile);
						File file = new File(log.localFile);
					}

					@Override
					public void uploadSuccess(String fileName,String imageurl, JSONObject res) {
						Logger.debug(TAG, "uploadSuccess：" + fileName + ";res:" + res);
						ImageLog.logImage("type:" + log.scnatype + ";url:" + imageurl);
						upldateLogToServer(fileName, imageurl, log);
					}
				}).start();
			}
		});
	}
	/**
	 * Time in ms of the last check image accepted by uploadCheckFailImage's throttle; 0 until the
	 * first call.
	 */
	private long lastUpload;
	/**
	 * The local image is deleted whether or not the server accepts the record.
	 */
	private void upldateLogToServer(String fileName, String imageurl, LogUploadAction.ImageCheckLog log) {
		final LogUploadAction.ImageCheckLog log2 = log;
		SystemManager.getInstance().uploadCheckImageLog(imageurl,log,""+ System.currentTimeMillis(), new CoreProvider.TaskCallbackWithCode() {

			@Override
			public void taskOk(String taskCode, Object data) {
				File file = new File(log2.localFile);
				file.delete();
				Logger.debug(TAG, "log update ok...");
			}

			@Override
			public void taskFail(String taskCode, int failcode, Object data) {
				File file = new File(log2.localFile);
				file.delete();
				Logger.debug(TAG, "log update fail...");

			}
		});
	}

	/**
	 * The constant's name() is passed to the ImageCheckLog constructor and also stored in
	 * scnatype.
	 */
	public enum CheckMode {
		local_check_page,local_check_fengmian,network_check_page
	}
	
	/**
	 * Called by uploadCheckFailImage to write the image to fullPath; returning true lets the
	 * upload go on even if no file is found at the path.
	 */
	public interface SaveImageListener{
		public boolean saveImage(String fullPath);
	}
	
	/**************************** book log *****************************************/
	
	private class ReadingInfo{
		public String name;
		public long beginTime;
		public long endTime;
		public int pageCount;
		/**
		 * Maps page number to accumulated reading seconds; a page appears with 0 when it is first
		 * seen.
		 */
		public Map<Integer, Long> readedPages;
		public long  lastPageBeginTime;
		public int lastPage;
	}
	/**
	 * Created lazily by beginCartoonReading; while it is null, every reading method returns its
	 * empty result.
	 */
	private HashMap<String, ReadingInfo> readingInfos;
	private String curBookName;
	/**
	 * Starts fresh statistics for bookId and makes it the current book. Any earlier entry for the
	 * same id is replaced, and the page count is 0 when the entity has no page info.
	 */
	public void beginCartoonReading(String bookId,CartoonBookEntity infoBook){
		if(readingInfos==null){
			readingInfos =  new HashMap<String, LogManager.ReadingInfo>();
		}
		int pageCount=0;
		if(infoBook.getPageInfo()!=null){
			pageCount = infoBook.getPageInfo().size();
		}
		curBookName = bookId;
		readingInfos.remove(bookId);
		ReadingInfo info = new ReadingInfo();
		info.name = bookId;
		info.beginTime = System.currentTimeMillis();
		info.pageCount =pageCount;
		info.readedPages = new HashMap<Integer, Long>();
		readingInfos.put(bookId, info);
		info.lastPageBeginTime = System.currentTimeMillis();
		// -1 means no page is being timed yet, so the first collected page credits nothing.
		info.lastPage =-1;
		
	}
	
	
	/**
	 * Returns "page:seconds" pairs joined by commas, such as "3:15,4:0", in HashMap key order, or
	 * null when bookId has no statistics.
	 */
	public String getReadDetail(String bookId){
		if(readingInfos==null){
			return  null;
		}
		ReadingInfo info = readingInfos.get(bookId);
		if(info ==null){
			return  null;
		}
		Map<Integer, Long> readedPages = info.readedPages;
		if(readedPages ==null){
			return  null;
		}
		
		//最后一页也要判断
		endCartoonReading(readedPages, info.lastPage, info.lastPageBeginTime);
		
		// The page still open has already been credited with the time since it began, so the
		// result includes it.
		StringBuilder sb= new StringBuilder();
		for (int page:readedPages.keySet()) {
			if(sb.length()>0){
				sb.append(",");
				
			}
			sb.append(page+":"+readedPages.get(page));
		}
		return sb.toString();
	}
	/**
	 * Adds whole seconds since lastPageBeginTime to lastPage; integer division drops the rest, so
	 * 2,999 ms counts as 2 s.
	 */
	private void endCartoonReading(Map<Integer, Long> readedPages,int lastPage,long lastPageBeginTime){
		
		long pageEndTime = System.currentTimeMillis();
		// Only page numbers above 0 are credited, which also covers the -1 no-page state.
		if(lastPage>0){
			long readTime = (pageEndTime - lastPageBeginTime)/1000;
			readTime = readedPages.get(lastPage) +readTime;
			readedPages.put(lastPage, readTime);
		}
	}
	
	/**
	 * -1 when the book was never started; otherwise the count taken from its page info at start.
	 */
	public int getTotalPageCount(String bookId){
		if(readingInfos==null){
			return  -1;
		}
		ReadingInfo info = readingInfos.get(bookId);
		if(info ==null){
			return  -1;
		}
		return info.pageCount;
	}
	
	/**
	 * Records one page view for the current book; a view whose cartoon name differs from the
	 * current book is logged and ignored.
	 */
	public void collectCartoonReading(ImageInfo imageInfo){
		if(curBookName!=null){
			if(!curBookName.equals(imageInfo.getCartoonName())){
				Logger.error(TAG, "bookName is not right ... imageInfo:"+imageInfo);
				return;
			}
		}
		
		if(readingInfos==null){
			return  ;
		}
		ReadingInfo info = readingInfos.get(curBookName);
		if(info ==null){
			return  ;
		}
		Map<Integer, Long> readedPages = info.readedPages;
		if(readedPages ==null){
			return  ;
		}
		long pageEndTime = System.currentTimeMillis();
		
		//只统计有内容的页
		if(!imageInfo.getPageInfo().isNoContentPage()){
			//当前页码
			int page = imageInfo.getPageInfo().getPageNum();
			//封底记为-1
			if(imageInfo.getPageInfo().isBackCoverPage()){
				page =-1;
			}
			// A first visit to a page starts timing it. Example: page 3 entered at 10 s and page 4
			// at 25 s give page 3 fifteen more seconds and page 4 an entry of 0.
			if(page>=0 && !readedPages.containsKey(page)){
				readedPages.put(page, 0l);
				//计算上一页的阅读时间
				if(info.lastPage>0){
					long readTime = (pageEndTime - info.lastPageBeginTime)/1000;
					readTime = readedPages.get(info.lastPage) +readTime;
					readedPages.put(info.lastPage, readTime);
				}
				
				info.lastPage = page;
				info.lastPageBeginTime = pageEndTime; 
			}else{
				// A back cover (-1) closes the open page's time and sets the cursor to -1, so
				// later pages credit nothing to it; a revisited page leaves the previous page's
				// timing running.
				if(page ==-1){
					//看完了
					endCartoonReading(readedPages, info.lastPage, info.lastPageBeginTime);
					info.lastPage = page;
				
				}
				Logger.debug(TAG, "this page has logged ...page:"+page);
			}
			
		}else{
			//无内容页重新计时
			info.lastPageBeginTime = pageEndTime;
		}
		

		
	}
	
	

}
