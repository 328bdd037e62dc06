/*
 * String keys for custom statistics events, grouped by screen or action. Only the string values
 * matter downstream, not the constant names. Every value shown is distinct. As interface fields
 * they are compile-time constants, so editing a value changes the id that callers report.
 */
package com.lannezo.robot.utils.statistics;

/**
 * 自定义消息 客户端
 * 
 * 必须存在全局变量表，否则无法分辩重复量
 * 
 */
public interface CustomStatisticsKey {
	
	
	/*------------首页-------------*/
	String HOME_SHORT_READ = "HomeShortRead";//点击任意文本阅读
	String HOME_SHORT_PAUSE = "HomeShortPause";//点击暂停阅读
	String HOME_LONG = "HomeLong";//长按任意文本阅读

	
	
	/*-----------对讲------------*/
	String TIMEOUT_FROM_CHAT = "TimeoutFromChat";
	
	
	
	/*-----------阅读-------------*/
	String READBOOK_FROM_BOOKSHELF  = "ReadBookFromBookshelf"; //书架点击
	/**
	 * Reading entry points from the book list and from a report record, alongside the bookshelf
	 * key above.
	 */
	String READBOOK_FROM_BOOKLIST  = "ReadBookFromBooklist";
	String READBOOK_FROM_REPORTRECORD = "ReadBookFromReportRecord";
	
	/**
	 * Counterparts of the ReadBook keys for opening the detail page instead of reading directly.
	 */
	String DETAILS_FROM_BOOKSHELF = "DetailsFromBookshelf"; //书架点击进入二级页面
	String DETAILS_FROM_BOOKLIST_  = "DetailsFromBooklist";
	String DETAILS_FROM_REPORTRECORD_ = "DetailsFromReportRecord"; //阅读记录点击进入
	
	
	
	/*---------录音页面，invoke--------*/
	
	String RECORDING_FROM_BOOKLIST  = "RecordingFromBookList";
	/**
	 * Names the page that opened the recording screen, one key per source.
	 */
	String RECORDING_FROM_DRAFTS   = "RecordingFromDrafts";
	String RECORDING_FROM_REPORT   = "RecordingFromReport";
	String RECORDING_FROM_BOOKSHELF   = "RecordingFromBookShelf";
	String RECORDING_FROM_BOOKSHELFPPLUS = "RecordingFromBookShelflus";
	
	
	
	
	/*---------event，invoke录音动作--------*/
	String RECORDING_START  = "RecordingStart";
	/**
	 * Actions taken inside the recording screen; submit success and failure are separate keys.
	 */
	String RECORDING_STOP      = "RecordingStop";
	String RECORDING_AUDITION   = "RecordingAudition"; //试听
	String RECORDING_SUBMIT_SUCCESS = "RecordingSubmitSuccess";
	String RECORDING_SUBMIT_FAILURE = "RecordingSubmitFailure";
	String RECORDING_SAVETODRAFT   = "RecordingSaveToDraft";
	
	String RECORDING_PREV   = "RecordingPrev";
	String RECORDING_NEXT   = "RecordingNext";
	
	/**
	 * The two ways of leaving a continued recording: the back key or publishing.
	 */
	String RECORDING_CONTINUE_BACKKEY = "RecordingContinueBackKey";
	String RECORDING_CONTINUE_PUBLISH = "RecordingContinuePublish";
	
	
	
	/*---------设置页面，围观和设置--------*/
	
	String MSG_SHORT = "MsgShort";
	String MSG_LONG  = "MsgLong";
	
	String CHANGE_SHORT = "ChangeShort";
	
	/**
	 * Sleep triggered from the home key versus the power key.
	 */
	String SLEEP_HOME   = "SleepHome";
	String SLEEP_POWER  = "SleepPower";
	
	
	
	
	/*-----ListenPush事件----*/
	String MY_LISTEN_PUSH = "MyListenPush";
	/**
	 * Follow-up keys for the listen-push prompt, confirm or cancel.
	 */
	String MY_LISTEN_PUSH_SURE   = "MyListenPushSure";
	String MY_LISTEN_PUSH_CANCEL = "MyListenPushCancel";

	
	
	/*----DIY绘本------------*/
	String DIYCARTOON_OPEN_GUIDE  = "diyReadmePage";
	/**
	 * Values here use a lowercase diy prefix, unlike the capitalised values elsewhere, and are
	 * reported exactly as written.
	 */
	String DIYCARTOON_RECORD_SOUND = "diyRecordEdit";
	String DIYCARTOON_PHOTO_IMAGE  = "diyPhotoEdit";
	String DIYCARTOON_EDIT_INFO    = "diyInfoEdit";
	String DIYCARTOON_MAKE_OK      = "diyMakeOK";
	String DIYCARTOON_MAKE_FAIL    = "diyMakeFail";
	
 
	
	/*--------bssearch-----------*/
	String BSSEARCH = "bssearch";
	
	
	/*--------搜索---------*/
	String SEARCH = "search";
	
}
