/*
 * Container for push notification payloads. It holds a list of PushMsgExtra entries and a Type
 * interface that names the string codes an entry's type field may hold. Each entry carries
 * content, ids, an image URL, an author, a notification id, a time and a read flag, plus several
 * public text fields.
 */
package com.lannezo.robot.phone.business.data.push;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PushMsgExtras implements Serializable {
	/**
	 * Starts as an empty list, so getMsgs is non-null unless setMsgs is given null. setMsgs stores
	 * the caller's list itself, not a copy.
	 */
	private List<PushMsgExtra> msgs = new ArrayList<>();

	public List<PushMsgExtra> getMsgs() {
		return msgs;
	}

	public void setMsgs(List<PushMsgExtra> msgs) {
		this.msgs = msgs;
	}

	//notifications(type)：
	// system：系统消息
	// comment ：新的评论回复
	// like: 收到赞
	// 1,2,3,4: 1 每日读书 2提醒读书 3 diy结果 4 结束机器人下载（有DOOBA就播放）
	public interface Type{
		public static final String COMMENT = "comment";
		public static final String LIKEAUDIO = "like";
		public static final String LOGOUT = "logout";
		public static final String SYSTEM = "system";
		/**
		 * Codes 1 to 4 are strings, so compare them to getType() with equals, not as numbers.
		 */
		public static final String READBOOK = "1";
		public static final String REMINDREADBOOK = "2";// 提醒读书
		public static final String DIYRESULT = "3";
		public static final String DOOBADOWNLOAD = "4";// 结束机器人下载（有DOOBA就播放）

	}

	public static class PushMsgExtra implements Serializable {
		public boolean result;
		private String content;
		private String audioid;
		private String image;//如果是图文消息，则有url；
		private String bookid;
		private String type;//含义如上
		private String commentid;
		private String author;
		private int notifactionId;
		private long time;
		/**
		 * Defaults to false, and the one-argument constructor sets it directly.
		 */
		private boolean isRead = false;
		public String status;
		public String day;
		public String name;
		public String backgroud;
		public String message;

		public PushMsgExtra(boolean isRead) {
			this.isRead = isRead;
		}
		public PushMsgExtra(){}
		/**
		 * getUrl and setUrl read and write the image field.
		 */
		public String getUrl() {
			return image;
		}
		public void setUrl(String image) {
			this.image = image;
		}
		public String getAuthor() {
			return author;
		}
		public void setAuthor(String author) {
			this.author = author;
		}
		public long getTime() {
			return time;
		}
		public void setTime(long time) {
			this.time = time;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getBookid() {
			return bookid;
		}
		public void setBookid(String bookid) {
			this.bookid = bookid;
		}
		/**
		 * getAuthorid and setAuthorid read and write the audioid field, not author.
		 */
		public String getAuthorid() {
			return audioid;
		}
		public void setAuthorid(String audioid) {
			this.audioid= audioid;
		}
		public String getCommentid() {
			return commentid;
		}
		public void setCommentid(String commentid) {
			this.commentid = commentid;
		}
		public boolean isRead() {
			return isRead;
		}
		public void setRead(boolean read) {
			isRead = read;
		}
		public void setNotifactionId(int notifactionId) {
			this.notifactionId = notifactionId;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}

		public int getNotifactionId() {
			return notifactionId;
		}
		@Override
		public String toString() {
			// Shows only type, content and the raw time value. All other fields are left out.
			return "   type "+getType()+"   content"+getContent()+"  time "+time;
		}


	}

}
