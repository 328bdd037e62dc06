/*
 * A shared manager for children's audio content, reached through getInstance. Server calls build a
 * request with getRequest and fill an action object, then attach it under an ApiPath path. They
 * post it as JSON through a CoreProvider task, with a Gson TypeToken naming the Response shape.
 * Collection queries and the category query add a preCallback that stores the parsed result
 * locally (ListenManager or preferences) and returns the response. Track pages and searches go to
 * the audio-content agent, whose listener is set just before each query. Local playback uses the
 * single MediaTricks player, which init creates and stop releases. Pushes to the robot are
 * serialized to JSON and handed to SystemManager.
 */
package com.lannezo.robot.app.biz;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.easylog.android.core.AppLog;
import com.lannezo.logging.Logger;
import com.lannezo.robot.app.api.ApiPath;
import com.lannezo.robot.app.appbean.account.BasePushStoryMsg;
import com.lannezo.robot.app.appbean.account.PushStoryMsg;
import com.lannezo.robot.app.appbean.album.CollectionAction;
import com.lannezo.robot.app.appbean.album.DeleCollectionAction;
import com.lannezo.robot.app.appbean.album.FavAlbumList;
import com.lannezo.robot.app.appbean.album.FavTrackList;
import com.lannezo.robot.app.appbean.album.GetAlbumAction;
import com.lannezo.robot.app.appbean.album.GetAlbumFromServerAction;
import com.lannezo.robot.app.appbean.album.GetAlbumResponse;
import com.lannezo.robot.app.appbean.album.GetTrackFromServerAction;
import com.lannezo.robot.app.appbean.album.SearchAlbumFromServerAction;
import com.lannezo.robot.app.appbean.album.SearchStoryReault;
import com.lannezo.robot.app.appbean.album.SetAlbumAction;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.log.DownloadLog;
import com.lannezo.robot.app.log.MediaLog;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.FileUtils;
import com.lannezo.robot.phone.core.utils.MediaPlayerManager;
import com.lannezo.robot.phone.core.utils.MediaTricks;
import com.lannezo.robot.phone.core.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.lannezo.imlib.MsgBean;
import com.lannezo.imlib.inf.MessageSendCallback;
import com.lannezo.robot.phone.core.utils.JsonTricks;
import com.lannezo.xmlylib.XMLYAgent;
import com.lannezo.xmlylib.XMLYComonBean;
import com.lannezo.xmlylib.bean.TrackBean;
import com.lannezo.xmlylib.inf.XmlyOnget;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumMangger extends BaseManager {
	private static final String TAG = AlbumMangger.class.getSimpleName();

	/**
	 * Created eagerly, and the constructor is private, so the player, URL, counters and end
	 * runnable below are shared by every caller of getInstance.
	 */
	private static final AlbumMangger instance = new AlbumMangger();

	/**
	 * Index of the track being played; dubaGetAndPlay sets it from startId and playCurrentList
	 * compares it with endId.
	 */
	private int curCount = 0;
	/**
	 * Exclusive end index for playCurrentList: once curCount is at or past it, the list counts as
	 * finished.
	 */
	private int endId;
	public static final String NORMAL_CATEGRY = "6";
	/**
	 * Default tracks per page, used by the paging overloads and by dubaGetAndPlay to turn a start
	 * index into a page number.
	 */
	public static final int PAGECOUNT = 20;
	/**
	 * The one player: null until init runs and null again after stop, so playback code checks it
	 * before use.
	 */
	MediaTricks mediaTricks;

	public static AlbumMangger getInstance() {
		return instance;
	}

	private AlbumMangger() {
		DownloadLog.logBook("AIChatManager is init......");
	}

	/**
	 * Synchronized so two concurrent callers cannot each take a player; the name
	 * argument is not used.
	 */
	public synchronized void init(Context context, String name) {
		// Creates the player only on the first call; a later init keeps the existing one, so call
		// stop first to get a fresh player.
		if (mediaTricks == null) {
			mediaTricks = MediaTricks.init(context);
		}
	}


	/**
	 * Numeric category codes sent to the server; each matches the label of the same name in
	 * KeyType.
	 */
	public interface ServerKeyType {
		int Story = 0;
		int Chinese = 1;
		int Songs = 2;
		int English = 3;
		int Morning=4;
		int Night=5;
	}

	/**
	 * Labels for the same categories; getContentTypeByKey matches on these exact strings.
	 */
	public interface KeyType {
		String Story = "故事";
		String Chinese = "国学";
		String Songs = "儿歌";
		String English = "英文";
		String Morning ="清晨时光";
		String Night="睡前时刻";
	}


	/**
	 * Binds each server code to its label; getKeyByID maps a code to a label and
	 * getContentTypeByKey maps a label back.
	 */
	public enum AlbumType implements Serializable {
		Story(ServerKeyType.Story, KeyType.Story),
		Chinese(ServerKeyType.Chinese, KeyType.Chinese),
		Songs(ServerKeyType.Songs, KeyType.Songs),
		English(ServerKeyType.English, KeyType.English),
		earlymorning(ServerKeyType.Morning, KeyType.Morning),
		bedtime(ServerKeyType.Night, KeyType.Night),
		;

		public final int type;
		public final String key;

		AlbumType(int type, String key) {
			this.type = type;
			this.key = key;
		}
	}

	/**
	 * Label for a server code; any code outside 0 to 5 falls back to the bedtime label, so 9 gives
	 * the same key as 5.
	 */
	public static String getKeyByID(int id) {
		switch (id) {
			case ServerKeyType.Story:
				return AlbumType.Story.key;
			case ServerKeyType.Chinese:
				return AlbumType.Chinese.key;
			case ServerKeyType.Songs:
				return AlbumType.Songs.key;
			case ServerKeyType.English:
				return AlbumType.English.key;
			case ServerKeyType.Morning:
				return AlbumType.earlymorning.key;
			case ServerKeyType.Night:
				return AlbumType.bedtime.key;
		}
		return AlbumType.bedtime.key;
	}




	/**
	 * 故事列表
	 *
	 * @param contentType
	 * @param albumId
	 * @param endId
	 */
	public void getAlbum(String contentType, String albumId, int endId) {
		HashMap<String, String> map = new HashMap<>();

	}

	public void getAlbum(String contentType, String albumId) {
		getAlbum(contentType, albumId, 1);
	}

	/**
	 * Goes through the two-argument overload to the three-argument one, with 1 as the second
	 * argument and PAGECOUNT as the third.
	 */
	public void getTracks(String albumId) {
		getTracks(albumId, 1);
	}

	public void getTracks(String albumId, int type) {
		getTracks(albumId, type, PAGECOUNT);
	}

	public void getTracks(String contentType, int page, int PAGECOUNT) {
		HashMap<String, String> map = new HashMap<>();

	}

	/** A page (PAGECOUNT tracks) of the album from the audio-content service, handed to onget. */
	public void getTracks(String albumId, int page, XmlyOnget onget) {
		getTracks(albumId, page, PAGECOUNT, onget);
	}

	/** A page (page counts from 1) of pageSize tracks of the album from the audio-content service. */
	public void getTracks(String albumId, int page, int pageSize, XmlyOnget onget) {
		HashMap<String, String> map = new HashMap<>();
		map.put(XMLYComonBean.ALBUM_ID, albumId);
		map.put(XMLYComonBean.PAGE, String.valueOf(page));
		map.put(XMLYComonBean.PAGE_SIZE, String.valueOf(pageSize));
		// The listener is set on the shared agent, not passed with the query, so it has to be set
		// before getTracks runs.
		XMLYAgent.getAgent().setAdlumOnget(onget);
		XMLYAgent.getAgent().getTracks(map);
	}

	/**
	 * Releases the player and nulls it, so playSound does nothing until init runs again; the
	 * end-of-list runnable is dropped only if a track was still playing.
	 */
	public void stop() {
		if (mediaTricks != null) {
			if (mediaTricks.isPlaying()) {
				mediaTricks.stop();
				playEndListenre = null;
			}
			mediaTricks.releaseToNull();
			mediaTricks = null;
		}
	}

		/**
		 * 设置当前使用的分类album
		 *
		 * @param provider
		 * @param category
		 * @param categoryID
		 *            分类ID
		 * @param albumId
		 *            专辑ID
		 * @param albumName
		 *            专辑名字
		 * @param call
		 */
		public void setStoryCategory(String provider, int category, String categoryID,
				String albumId, String albumName, CoreProvider.TaskCallbackWithCode call) {

			// getRequest adds user data when logged in; the action carries the chosen provider,
			// category and album, and initAllId is called before it is attached.
			Request request = getRequest();
			SetAlbumAction action = new SetAlbumAction();
			action.provider = provider;
			action.category = category;
			action.categoryid = categoryID;
			action.curclassid = albumId;
			action.curclassname = albumName;
			action.initAllId();
			// The reply is parsed as a bare Response with no typed result.
			Type type = new TypeToken<Response>() {
			}.getType();
			// The action goes under SYSTEM_SETALBUM's path, and the post goes to the same entry's
			// URL.
			request.setAction(ApiPath.SYSTEM_SETALBUM.getPath(), action);

			CoreProvider.createTask().post()
					.url(ApiPath.SYSTEM_SETALBUM.getUrl())
					.request(request)
					.type(type)
					.asJson()
					.callback(call)
					.execute();
		}


	/**
	 * Last URL given to playSound or setUrl; null until one of them runs.
	 */
	public String getCurUrl() {
		return url;
	}

	public void setCurrentTrack(int getOption, int id, boolean startFrom1) {
	}


	public MediaTricks getMediaTricks() {
		return mediaTricks;
	}

	/**
	 * Needs init first; with no player it only logs. An empty or null url shows a toast instead of
	 * playing. The url is stored before playback so getCurUrl reports it.
	 */
	public void playSound(String url) {
		if (null == mediaTricks) {
			AppLog.logger.d(TAG, "mediaTricks  is  null ...cant play..");
			return;
		}


		if (TextUtils.isEmpty(url)) {
			ToastUtils.show("资源损坏无法播放..");
			return;
		}

		setUrl(url);
		mediaTricks.start(url);
		mediaTricks.play(url);


	}

	String url;

	public void setUrl(String url) {
		this.url = url;
	}

	public void clearTrack() {
		setCurrentTrack(0, 0, false);
	}

	/**
	 * Stores the end runnable and the start index, then works out the 1-based page that holds
	 * startId for the log line.
	 */
	public void dubaGetAndPlay(final String albumId, final int startId,
			int endId, Runnable endcall) {
		this.playEndListenre = endcall;
		logMessage("dubaGetAndPlaySingleSong..." + albumId);
		curCount = startId;
		int tag = 1;
		// With PAGECOUNT 20, startId 45 gives page 1 + 45 / 20 = 3, which holds indices 40 to 59;
		// any startId below 20 stays on page 1.
		if (startId >= PAGECOUNT) {
			tag += (startId / PAGECOUNT);
		}
		AppLog.logger.log("XmlyOnget", "ablumid:" + albumId + ";page:" + tag);

	}

	/**
	 * 单首歌参数
	 *
	 * @param id
	 */
	public void dubaGetAndPlaySingleSong(String id, int end, Runnable finrun) {
		logMessage("dubaGetAndPlaySingleSong..." + id + ";" + end + ";"
				+ (end + 1) + ";" + finrun);
		// The window is one entry wide: end 7 gives start 7 and end 8.
		dubaGetAndPlay(id, end, end + 1, finrun);
	}

	/**
	 * 播放整个列表
	 *
	 * @param category
	 * @param album_id
	 * @param album_name
	 * @param getAndPlayOption
	 * @param runnable
	 */
	public void dubaGetAndPlayListSong(String category, String album_id,
			String album_name, int getAndPlayOption, Runnable runnable) {
		// Starts from index 0 with end index -1.
		dubaGetAndPlay(category, 0, -1, runnable);
	}

	/**
	 * Run once playCurrentList finds curCount at or past endId; dubaGetAndPlay sets it and stop
	 * clears it.
	 */
	private Runnable playEndListenre;

	/**
	 * When curCount has reached endId it runs the end runnable if one is set; otherwise it needs
	 * the player and only logs the URL with the index.
	 */
	private void playCurrentList() {
		if (curCount >= endId) {
			logMessage("playCurrentList:: list is end......");
			if (playEndListenre != null)
				playEndListenre.run();
		} else {
			if (null == mediaTricks) {
				AppLog.logger.d(TAG, "mediaTricks  is  null ...cant play..");
				return;
			}
			Logger.error(TAG, url + curCount);
		}

	}

	/**
	 * Each message goes both to the debug log and to the media story log.
	 */
	private void logMessage(String msg) {
		Logger.debug(TAG, "" + msg);
		MediaLog.logStory(msg);
	}



	/**
	 * 获取专辑列表
	 *
	 * @param categoryId
	 * @param pageno
	 *            第几页
	 * @param pagelimit
	 *            每页个数
	 * @param call
	 */
	public void getAlbumFromServer(String categoryId, int pageno, int pagelimit,
			CoreProvider.TaskCallbackWithCode call) {
		// One page of albums for a category; the type tells the task to parse the reply as
		// Response<FavAlbumList>.
		Request request = getRequest();
		GetAlbumFromServerAction action = new GetAlbumFromServerAction();
		action.categoryid = categoryId;
		action.pageindex = pageno;
		action.pagesize = pagelimit;
		action.initAllId();
		Type type = new TypeToken<Response<FavAlbumList>>() {
		}.getType();
		request.setAction(ApiPath.LISTALBUM.getPath(), action);
		CoreProvider.createTask().post()
				.url(ApiPath.LISTALBUM.getUrl()).request(request).type(type).asJson()
				.callback(call).execute();

	}

	/**
	 * 获取故事列表
	 *
	 * @param categoryId
	 * @param albumid
	 *            专辑id
	 * @param pageno
	 *            第几页
	 * @param pagelimit
	 *            每页个数
	 * @param call
	 */
	public void getTrackFromServer(String categoryId, String albumid,
			int pageno, int pagelimit, CoreProvider.TaskCallbackWithCode call) {
		// Same action as getTrackByCollectedFromServer, but posted to LISTSTORY and with nothing
		// saved locally.
		Request request = getRequest();
		GetTrackFromServerAction action = new GetTrackFromServerAction();
		action.categoryid = categoryId;
		action.albumid = albumid;
		action.pageindex = pageno;
		action.pagesize = pagelimit;
		action.initAllId();
		Type type = new TypeToken<Response<FavTrackList>>() {
		}.getType();
		request.setAction(ApiPath.LISTSTORY.getPath(), action);
		CoreProvider.createTask().post()
				.url(ApiPath.LISTSTORY.getUrl()).request(request).type(type).asJson()
				.callback(call).execute();

	}

	/**
	 * 获取收藏的故事列表，并保存到本地
	 */
	public void getTrackByCollectedFromServer(String categoryId, final String albumid,
			final int pageno, final int pagelimit, CoreProvider.TaskCallbackWithCode call) {
		// Fetches the user's collected tracks for an album. Its preCallback stores the page
		// through ListenManager and then returns the response.
		Request request = getRequest();
		GetTrackFromServerAction action = new GetTrackFromServerAction();
		action.categoryid = categoryId;
		action.albumid = albumid;
		action.pageindex = pageno;
		action.pagesize = pagelimit;
		action.initAllId();
		Type type = new TypeToken<Response<FavTrackList>>() {
		}.getType();
		request.setAction(ApiPath.MYCOLLECTSTORY.getPath(), action);
		CoreProvider.createTask().post()
				.url(ApiPath.MYCOLLECTSTORY.getUrl()).request(request)
				.type(type).asJson()
				.callback(call)
				.preCallback(new CoreProvider.PreTaskCallback<Response<FavTrackList>>() {
					@Override
					public Object taskPreOk(String url, Response<FavTrackList> result) {
						try {
							// A missing result becomes an empty FavTrackList, so a page with no
							// result still goes to the local save.
							if (result.result == null) {
								result.result = new FavTrackList();
							}
							// Integer.parseInt throws on a null or non-numeric categoryId. The
							// catch below then skips the save but still returns the response.
							ListenManager
									.getInstance()
									.saveListenFavSongListByAlbumId(
											result.result, albumid, Integer.parseInt(categoryId),
											pageno, pagelimit);
						} catch (Exception e) {
							e.printStackTrace();
							return result;
						}
						return result;
					}
				}).execute();

	}

	/**
	 * 获取收藏的专辑列表，并保存到本地
	 *
	 * @param categoryId
	 * @param pageno
	 *            第几页
	 * @param pagelimit
	 *            每页个数
	 * @param call
	 */
	public void getCollectionFromServer(String categoryId, int pageno,
			int pagelimit, CoreProvider.TaskCallbackWithCode call) {
		// Collected albums for one category page. The preCallback saves them through ListenManager
		// by type id before returning the response.
		Request request = getRequest();
		GetAlbumFromServerAction action = new GetAlbumFromServerAction();
		action.categoryid = categoryId;
		action.pageindex = pageno;
		action.pagesize = pagelimit;
		action.initAllId();
		Type type = new TypeToken<Response<FavAlbumList>>() {
		}.getType();
		request.setAction(ApiPath.MYCOLLECTION.getPath(), action);
		CoreProvider.createTask().post()
				.url(ApiPath.MYCOLLECTION.getUrl()).request(request).type(type)
				.asJson().callback(call)
				.preCallback(new CoreProvider.PreTaskCallback<Response<FavAlbumList>>() {
					@Override
					public Object taskPreOk(String url, Response<FavAlbumList> result) {
						try {
							if (result.result == null) {
								// A missing result becomes an empty FavAlbumList with an empty
								// albums list, so the save receives a list rather than null.
								result.result = new FavAlbumList();
								result.result.albums=new ArrayList<>();
							}
							// As above, a categoryId that does not parse as an int skips the save,
							// and the response is still returned.
							ListenManager.getInstance()
									.saveListenFavListByTypeId(result.result,
											Integer.parseInt(categoryId), pageno, pagelimit);
						} catch (Exception e) {
							e.printStackTrace();
							return result;
						}
						return result;
					}
				}).execute();

	}

	/**
	 * 搜索故事
	 *
	 * @param categoryId
	 * @param type       搜索类型，SearchTab的名字，track为搜索声音，其余为搜索专辑
	 * @param name
	 * @param pageno
	 * @param pagelimit
	 * @param call
	 */
	public void SearchAlbumFromServer(String categoryId, String type,
			String name, int pageno, int pagelimit, CoreProvider.TaskCallbackWithCode call) {
		Request request = getRequest();
		SearchAlbumFromServerAction action = new SearchAlbumFromServerAction();
		action.categoryid = categoryId;
		action.name = name;
		// Only the exact name of SearchTab.track selects track search (1); any other value,
		// including null, searches albums (0).
		action.type = TextUtils.equals(type, SearchTab.track.name()) ? 1 : 0;
		action.pageindex = pageno;
		action.pagesize = pagelimit;
		action.initAllId();

		Type t = new TypeToken<Response<SearchStoryReault>>() {
		}.getType();
		request.setAction(ApiPath.SEARCHSTORY.getPath(), action);

		CoreProvider.createTask().post()
				.url(ApiPath.SEARCHSTORY.getUrl()).request(request).type(t).asJson()
				.callback(call).execute();

	}

	/**
	 * 搜索故事时候类型
	 */
	public enum SearchTab {
		album, track
	}

	/**
	 * 收藏接口
	 *
	 * @param categoryid
	 *            后台分类id
	 * @param category
	 *            后台分类名
	 * @param id
	 *            所收藏的id
	 * @param name
	 *            所收藏的名称
	 * @param type
	 * @param imgurl
	 *            所收藏的图片url
	 * @param sum
	 * @param track
	 *            收藏的单曲，null 为整个专辑
	 * @param call
	 */
	public void collectData(String categoryid, String category, String id,
			String name, int type, String imgurl, int sum, TrackBean track,
			CoreProvider.TaskCallbackWithCode call) {
		Request request = getRequest();
		CollectionAction action = new CollectionAction();
		action.categoryid = categoryid;
		action.category = category;
		action.id = id;
		action.image = imgurl;
		action.sum = sum;
		action.name = name;
		action.type = type;
		// A given track goes out as a one-entry storys list with its id and name; with null,
		// storys is left unset.
		if (track != null) {
			action.storys = new ArrayList<>();
			action.storys.add(new CollectionAction.Recommend(track.getId(), track.getName()));
		}
		action.initAllId();
		request.setAction(ApiPath.COLLECT.getPath(), action);
		CoreProvider.createTask().post()
				.url(ApiPath.COLLECT.getUrl()).request(request)
				.type(getSimpleType()).asJson().callback(call).execute();

	}

	/**
	 * 删除收藏
	 *
	 * @param alum_col_id
	 * @param track_col_id
	 * @param category
	 * @param call
	 */
	public void delCollection(String alum_col_id, String track_col_id,
			String category, CoreProvider.TaskCallbackWithCode call) {
		Request request = getRequest();
		DeleCollectionAction action = new DeleCollectionAction();
		// Both ids are sent as given, and the category argument fills categoryid.
		action.albums = alum_col_id;
		action.storys = track_col_id;
		action.categoryid = category;
		action.initAllId();
		request.setAction(ApiPath.DELCOLLECTION.getPath(), action);
		CoreProvider.createTask().post()
				.url(ApiPath.DELCOLLECTION.getUrl()).request(request).type(getSimpleType())
				.asJson().callback(call).execute();
	}

	/**
	 * Reverses getKeyByID by exact label match. An unknown or null key gives Story (0), unlike
	 * getKeyByID, whose fallback is the bedtime label.
	 */
	public int getContentTypeByKey(String key) {
		if (KeyType.Story.equals(key))
			return ServerKeyType.Story;
		if (KeyType.Chinese.equals(key))
			return ServerKeyType.Chinese;
		if (KeyType.Songs.equals(key))
			return ServerKeyType.Songs;
		if (KeyType.English.equals(key))
			return ServerKeyType.English;
		if (KeyType.Morning.equals(key))
			return ServerKeyType.Morning;
		if (KeyType.Night.equals(key))
			return ServerKeyType.Night;
		return ServerKeyType.Story;
	}

	/**
	 * 获取当前使用的分类album
	 * @param type
	 * @param listener
	 */
	public void getStoryCategory(int type, final CoreProvider.TaskCallbackWithCode listener){
		// Asks which album is set for a category. On success the preCallback stores the first
		// category's curclassid in preferences under this type.
		Logger.debug("http", "getStoryCategory ..."+type);
		Request request = getRequest();
		GetAlbumAction action = new GetAlbumAction();
		action.category = type;
		action.initAllId();
		Type t = new TypeToken<Response<GetAlbumResponse>>() {
		}.getType();
		request.setAction(ApiPath.QUERY_SETALBUM.getPath(), action);
		Logger.debug("http", "request ..." + request);
		CoreProvider.createTask().post()
				.url(ApiPath.QUERY_SETALBUM.getUrl())
				.request(request)
				.type(t)
				.asJson().preCallback(new CoreProvider.PreTaskCallback<Response<GetAlbumResponse>>() {
			@Override
			public Object taskPreOk(String s, Response<GetAlbumResponse> response) {
				// Nothing is saved when the call failed or when the result or its category list is
				// null or empty; the response is returned in every case.
				if (response.isSuccess() && response.result != null) {
					List<GetAlbumResponse.Category> categoryList = response.result.categorys;
					if (null != response.result.categorys && !response.result.categorys.isEmpty()) {
						// Only index 0 is read, so any further categories in the list are ignored.
						CoreProvider
								.getPreferences().saveCategoryClassId(type, categoryList.get(0).curclassid);

					}

				}
				return response;
			}
		}).callback(listener).execute();
	}





	

	public void getSearchAlbums(String category, int pageIndex,
			int pagesize) {
		getSearchAlbums(category, SearchTab.album.name(), pageIndex, pagesize);
	}

	public void getSearchAlbums(String contentType, String songName,
			int PAGECOUNT, int albumId) {

	}

	/**
	 * A page (from 1) of the audio-content service's search: albums, or for SearchTab.track each
	 * found track in an album of its own; handed to onget as a MyAlbumList.
	 */
	public void getSearchAlbums(String query, String searchTab, int page, int pageSize, XmlyOnget onget) {
		XMLYAgent.getAgent().setAdlumOnget(onget);
		// Only SearchTab.track's exact name picks track search; any other tab, including null,
		// searches albums. The listener is set first, as in getTracks.
		if (TextUtils.equals(searchTab, SearchTab.track.name())) {
			XMLYAgent.getAgent().getSearchTracks(query, "0", page, pageSize);
		} else {
			XMLYAgent.getAgent().getSearchAlbums(query, "0", page, pageSize);
		}
	}

	public void getSearchTrack(String filter) {
		getSearchAlbums(filter, SearchTab.track.name(), 1, 10);
	}


	/**
	 * Downloads downurl to filepath through a CoreProvider download task. A null URL only logs and
	 * returns, and call is never invoked.
	 */
	public void downXMLYSource(String filepath, final String downurl,
			CoreProvider.TaskCallbackWithCode call) {
		if (downurl == null) {
			Logger.debug(TAG, "downurl is null ... ");
			return;
		}
		Logger.debug(TAG, "downloadXMlYSource: url " + downurl + " filePath "
				+ filepath);
		// createDir runs on filepath before the task starts.
		FileUtils.createDir(filepath);
		CoreProvider.createTask().url(downurl).savePath(filepath).asDownload()
				.callback(call).execute();

	}

	/**
	 * 通过TelephonyManager来监听来电状态，来电响铃时暂停播放
	 *
	 * @param context
	 * @param mediaTricks2
	 */
	public void regCallStopPlay(Context context,
			final MediaTricks mediaTricks2) {
		// Only ringing pauses mediaTricks2; idle and other states leave playback unchanged. The
		// context must supply the telephony service.
		final TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		telManager.listen(new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				super.onCallStateChanged(state, incomingNumber);
				switch (state) {
				case TelephonyManager.CALL_STATE_RINGING:
					mediaTricks2.pause();
					break;
				case TelephonyManager.CALL_STATE_IDLE: // 电话挂断
					break;
				default:
					break;
				}
			}
		}, PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * Pushes an album-level message in the Story category with only name and cover, and no send
	 * callback. The title read from preferences is not used by the overload it calls.
	 */
	public void pushTrackinner(String albumName, String albumCover) {
		PushStoryMsg msg = new PushStoryMsg();
		msg.setCategoryid(AlbumType.Story.key);
		msg.albumCover = albumCover;
		msg.albumName = albumName;
		pushTrackinner(msg,
				CoreProvider.
						getPreferences()
						.getCurrentTitle());
	}

	/** Hears that a track's push reached the robot's group. */
	public interface onPushOkListener {
		void pushOk(TrackBean sound);
	}

	/**
	 * Pushes one track to the robot (a PushAllAblum message with its address to the family's
	 * group): the robot plays it at once as a one-track list. listener hears a sent push.
	 */
	public void pushTrackinner(final TrackBean sound, String albumName, String albumCover, final onPushOkListener listener) {
		// The message takes the track's album id, id, name and play URL, plus the given album name
		// and cover.
		PushStoryMsg msg = new PushStoryMsg();
		msg.setCategoryid(AlbumType.Story.key);
		msg.ablumid = sound.getAlbumID();
		msg.trackId = sound.getId();
		msg.trackName = sound.getName();
		msg.url = sound.getPlayUrl();
		msg.albumName = albumName;
		msg.albumCover = albumCover;
		pushStoryInner(msg, new MessageSendCallback() {
			@Override
			public void success() {
				// listener must not be null: it is called when the send succeeds, through the
				// preferences' post.
				CoreProvider.getPreferences().post(new Runnable() {
					@Override
					public void run() {
						listener.pushOk(sound);
					}
				});
			}

			@Override
			public void onProgress(int i, String s) {
			}

			@Override
			public void fail(int code) {
				// On failure the error code is shown in a toast, and the listener is not called.
				ToastUtils.show("推送失败(" + code + ")");
			}
		});
	}

	/**
	 * title is not used; the message goes out with no send callback.
	 */
	public void pushTrackinner(BasePushStoryMsg msg, String title) {
		pushStoryInner(msg, null);
	}

	/** Sends the story to the robot: a PushAllAblum message to the family's group. */
	private void pushStoryInner(BasePushStoryMsg msg, MessageSendCallback callback) {
		SystemManager.getInstance().sendMsgToApp(JsonTricks.getSimpleString(msg), MsgBean.Type.PushAllAblum, callback);
	}

}
