/*
 * Status codes for a book's download lifecycle: not downloaded, downloaded, downloading, stopped,
 * then unzipping and unzip failure. They are plain ints, so a stored status is read by comparing
 * it against these values.
 */
package com.lannezo.robot.phone.business.data.content;

public class DownloadContent {
		/**该绘本未下载*/
		public static final int STATUS_UNDOWNLOAD = 0;
		/**该绘本已下载*/
		public static final int STATUS_DOWNLOADED = 1;
		/**该绘本正在下载*/
		public static final int STATUS_DOWNLOADING = 2;
		/**该绘本停止下载*/
		public static final int STATUS_DOWNLOAD_STOP = 3;

		/**解压中*/
		public static final int STATUS_DOWNLOADED_ZIPING = 5;
		/**解压出错*/
		public static final int STATUS_DOWNLOADED_ZIP_ERROR = 6;
 }
