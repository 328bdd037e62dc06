/*
 * Static front door of the SDK. init prepares the storage-dependent modules. Most other methods
 * either open an SDK screen through an intent or navigator holder, or build a fresh request object
 * per call and return the XmlyRequest it produces, with results delivered to the callback passed
 * in. The only field written in this class is sdkMode. init needs an Application and returns false
 * without doing anything else when storage is not ready. Overloads that take no token or
 * credentials pass null to the fuller form, and release tears down the local player and the
 * download module.
 */
package com.jaltalor.platform;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Process;

import com.jaltalor.net.http.DeviceInfo;
import com.jaltalor.platform.common.utils.NotProguard;
import com.jaltalor.platform.common.utils.Param;
import com.jaltalor.platform.download.DownloadManager;
import com.jaltalor.platform.dynamicpage.ChannelListPresenter;
import com.jaltalor.platform.runtime.PlatformInitializer;
import com.jaltalor.platform.user.UserCache;
import com.jaltalor.platform.logging.ReceiverRegistrar;
import com.jaltalor.platform.player.audio.helper.PlayerSettings;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.XmlyAlbum;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.XmlyResource;
import com.jaltalor.platform.sdk.XmlyToken;
import com.jaltalor.platform.sdk.activity.ConfirmPayAlbumActivity;
import com.jaltalor.platform.sdk.activity.LoginActivity;
import com.jaltalor.platform.sdk.album.AlbumDetailDispatcher;
import com.jaltalor.platform.sdk.album.AlbumDetailRequest;
import com.jaltalor.platform.sdk.burl.BatchAudioUrlRequest;
import com.jaltalor.platform.sdk.burl.GetBurl;
import com.jaltalor.platform.sdk.category.Category;
import com.jaltalor.platform.sdk.category.CategoryListRequest;
import com.jaltalor.platform.sdk.category.Metadata;
import com.jaltalor.platform.sdk.category.MetadataAlbumRequest;
import com.jaltalor.platform.sdk.category.MetadataListRequest;
import com.jaltalor.platform.sdk.category.XmlyCategory;
import com.jaltalor.platform.sdk.channel.ChannelListRequest;
import com.jaltalor.platform.sdk.channel.ChannelNavigator.ChannelNavigatorHolder;
import com.jaltalor.platform.sdk.channel.IChannel;
import com.jaltalor.platform.sdk.channel.NluEntrance.NluEntranceHolder;
import com.jaltalor.platform.sdk.user.AccessTokenRequest;
import com.jaltalor.platform.sdk.user.BindThirdUser;
import com.jaltalor.platform.sdk.user.BindThirdUserRequest;
import com.jaltalor.platform.sdk.user.BoughtAlbum;
import com.jaltalor.platform.sdk.user.BoughtAlbumRequest;
import com.jaltalor.platform.sdk.user.HasBoughtAlbumRequest;
import com.jaltalor.platform.sdk.user.SubscribeAlbumRequest;
import com.jaltalor.platform.sdk.user.SubscribedAlbum;
import com.jaltalor.platform.sdk.user.SubscribedAlbumRequest;
import com.jaltalor.platform.sdk.user.UnbindThirdUserRequest;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.subscribe.TokenManager;
import com.jaltalor.platform.task.PlayUrlLoader;
import com.jaltalor.platform.ui.activity.MusicPlayerActivity;
import com.jaltalor.platform.ui.skin.SkinManager;
import com.jaltalor.platform.ui.skin.SkinPackage;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.platform.util.PlatformConfig;
import com.jaltalor.platform.util.StoragePaths;
import com.jaltalor.platform.util.ToastUtils;

import java.util.List;

/**
 * SDK核心入口类
 * 
 *
 */
@NotProguard
public final class JaltalorPlatform implements XmlyResource, GetBurl, XmlyCategory, IChannel, BindThirdUser, BoughtAlbum, SubscribedAlbum {

    /**
     * =======================================================================
     * 核心方法
     * =======================================================================
     */

    public static final String NEED_PERMISSION[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * 初始化(必须执行此操作)
     *
     * @param application application全局对象
     */
    public static boolean init(@Param("application") Application application) {
        // Passes null for both appKey and sn, so the three-argument form skips setCredentials
        // entirely.
        return init(application, null, null);
    }

    /**
     * 初始化
     *
     * @param application application全局对象
     * @param sn          设备的sn号
     */
    public static boolean init(@Param("application") Application application,
                               @Param("appKey") String appKey, @Param("sn") String sn) {
        // The storage check comes first: when it fails, none of the modules below are initialised
        // and the caller gets false.
        if (!StoragePaths.isReady(application)) {
            return false;
        }
        LogUtil2.debug("JaltalorPlatform","init() application =", application, "   pid =", Process.myPid(), false);
        // Credentials are stored only when both are non-null; for example, init(app, "key", null)
        // stores nothing, rather than storing the key alone.
        if (appKey != null && sn != null) {
            PlatformConfig.getInstance(application).setCredentials(appKey, sn);
        }
        // These two always run once storage is ready, whatever the density check below decides.
        PlatformInitializer.initialize(application);// 运行时初始化
        DownloadManager.init(application);// 下载模块初始化

        // Statistics and receiver registration depend on the density check; when it fails, they
        // are skipped but init still returns true.
        if (DensityUtils.isDensityValid(application)) {
            ChannelListPresenter.callStatistics(application);// 统计
            ReceiverRegistrar.register();
        }
        // Runs on every successful init, independent of the density check above.
        PlayUrlLoader.initInterceptor();
        return true;
    }

    /**
     * Counterpart to init for the player singleton and the download module that init sets up; the
     * runtime initialised by PlatformInitializer is not touched here.
     */
    public static void release() {
        LocalAudioPlayer.releaseInstance();
        DownloadManager.release();
    }

    /**
     * 设置Debug模式。
     *
     * @param isDebug true开启调试，false结束调试
     */
    public static void setModeDebug(@Param("isDebug") boolean isDebug) {
        LogUtil2.setEnabled(isDebug);
    }

    /**
     * 设置皮肤包。
     *
     * @param skinPackage 皮肤包
     */
    public static void setSkinPackage(@Param("skinPackage") SkinPackage skinPackage) {
        SkinManager.setPackage(skinPackage);
    }

    /**
     * 判断当前设备是否加载过设备SDK登录。
     *
     * @param successRunnable 设备SDK已登录回调。
     * @param errorRunnable   设备SDK未登录回调。
     */
    public static void queryLoginState(@Param("successRunnable") final Runnable successRunnable, @Param("errorRunnable") final Runnable errorRunnable) {
        // The result comes back through the TokenManager callback rather than as a return value.
        // Either Runnable may be null, and that outcome is then simply dropped; the string given
        // to onLoginSuccess is not passed on.
        TokenManager.checkLogin(new TokenManager.LoginCallback() {
            @Override
            public void onLoginSuccess(String s) {
                if (successRunnable != null) successRunnable.run();
            }

            @Override
            public void onLoginFailure() {
                if (errorRunnable != null) errorRunnable.run();
            }
        });
    }

    /**
     * 检查SDK登录情况，未登录时打开登录页面。
     *
     * @param activity        Activity上下文，用于打开{@link LoginActivity}。
     * @param successRunnable 设备SDK已登录回调。
     */
    public static void checkLogin(@Param("activity") final Activity activity, @Param("successRunnable") final Runnable successRunnable) {
        // Reuses queryLoginState with a failure branch that starts LoginActivity from the given
        // activity. The anonymous Runnable holds the activity until the login check reports back,
        // and activity must be non-null for that branch.
        queryLoginState(successRunnable, new Runnable() {
            @Override
            public void run() {
                activity.startActivity(new Intent(activity, LoginActivity.class));
            }
        });
    }

    /**
     * 启动播放器
     *
     * @param activity Activity上下文，用于启动{@link MusicPlayerActivity}。
     */
    public static boolean startMusicPlayerActivity(@Param("activity") Activity activity) {
        // When nothing is loaded, the player first tries to restore its saved play cache; only a
        // failed restore stops the screen from opening and returns false. When a playable is
        // already current, the cache is not consulted.
        if (LocalAudioPlayer.getInstance(activity).getCurrentPlayable() == null) {
            if (!LocalAudioPlayer.getInstance(activity).loadPlayCache()) {
                LogUtil2.debug("NavigationHelper", "startMusicPlayerActivity() loadPlayCache failure...");
                return false;
            }
        }
        activity.startActivity(new Intent(activity, MusicPlayerActivity.class));
        return true;
    }

    /**
     * 获得SDK当前的模式
     */
    public static SDKMode getSdkMode() {
        // Returns the value last given to setSDKMode, or Normal if it was never called.
        return sdkMode;
    }

    /**
     * 设置SDK模式。
     *
     * @param mode sdkMode 模式
     */
    public static void setSDKMode(@Param("mode") SDKMode mode) {
        JaltalorPlatform.sdkMode = mode;
    }

    /**
     * Starts as Normal; setSDKMode is the only writer in this class.
     */
    private static SDKMode sdkMode = SDKMode.Normal;

    /**
     * SDK模式
     */
    public static enum SDKMode {
        /**
         * This class only stores the chosen mode and never branches on it.
         */
        Normal, Data, Push
    }

    /**
     * 设置消息栏显示与隐藏。
     *
     * @param show 是否显示消息栏
     */
    public static void showNotification(boolean show) {
        // The flag is handed to PlayerSettings; this class keeps no copy of it.
        PlayerSettings.setEnabled(show);
    }

    /**
     * =======================================================================
     * 专辑
     * =======================================================================
     */

    /**
     * 查询专辑详情。
     *
     * @param albumCore 专辑id。
     * @param xmlyToken 用户身份。
     * @param callback  回调。
     */
    public static XmlyRequest queryAlbumDetail(@Param("albumCore") AlbumCore albumCore, @Param("xmlyToken") XmlyToken xmlyToken, @Param("callback") AlbumDetailPage callback) {
        // A new AlbumDetailRequest is bound to the callback for each call. The value returned by
        // requestAlbum is passed back so the caller can keep hold of the request.
        return new AlbumDetailRequest(callback).requestAlbum(albumCore, xmlyToken);
    }

    /**
     * 查询专辑详情。
     * <p>
     * 如果不需要指定xmlyToken，则使用此方法。
     *
     * @param albumCore 专辑id。
     * @param callback  回调。
     */
    public static XmlyRequest queryAlbumDetail(@Param("albumCore") AlbumCore albumCore, @Param("callback") AlbumDetailPage callback) {
        // Same as the three-argument form with a null token.
        return new AlbumDetailRequest(callback).requestAlbum(albumCore, null);
    }

    /**
     * 打开专辑页面。
     */
    public static void startAlbumActivity(Activity context, AlbumCore albumCore) {
        // The holder's static instance is dereferenced without a null check, unlike the Nlu holder
        // in startNlu, so a navigator must be in place before this is called.
        ChannelNavigatorHolder.instance.openAlbum(context, albumCore);
    }

    /**
     * 专辑列表播放设置监听器。
     *
     * @param albumDetailCallback 回调。
     */
    public static void setAlbumDetailCallback(@Param("callback") AlbumDetailCallback albumDetailCallback) {
        // Stored through AlbumDetailDispatcher rather than in this class.
        AlbumDetailDispatcher.setAlbumDetailCallback(albumDetailCallback);
    }

    public static void setOnPlayEntranceClick(@Param("callback") OnPlayEntranceClick onPlayEntranceClick) {
        // Goes to the same dispatcher as the album detail callback, through its own setter.
        AlbumDetailDispatcher.setPlayEntranceClick(onPlayEntranceClick);
    }

    /**
     * =======================================================================
     * 分类
     * =======================================================================
     */

    /**
     * 分类列表
     *
     * @param callback 监听
     */
    public static XmlyRequest queryCategoriesList(@Param("callback") CategoryListCallback callback) {
        // A fresh CategoryListRequest is created for each call, and the callback receives the
        // outcome.
        return new CategoryListRequest().requestCategories(callback);
    }

    /**
     * 分类标签
     *
     * @param category 分类
     * @param callback 监听
     */
    public static XmlyRequest queryMetadata(@Param("category") Category category, @Param("callback") MetadataListCallback callback) {
        // The category selects whose tag list is fetched; the result is delivered to callback.
        return new MetadataListRequest().requestMetadata(category, callback);
    }

    /**
     * 分类排行,专辑列表
     *
     * @param category      分类
     * @param attributes    分类标签
     * @param sortDimension 排序方式
     * @param callback      监听
     */
    public static XmlyRequest queryMetadataAlbums(@Param("category") Category category, @Param("attributes") List<Metadata.Attributes> attributes
            , @Param("sortDimension") SortDimension sortDimension, @Param("callback") MetadataAlbumCallback callback) {
        // attributes narrows the albums within category and sortDimension picks the ordering. All
        // four arguments reach MetadataAlbumRequest unchanged.
        return new MetadataAlbumRequest().requestAlbums(category, attributes, sortDimension, callback);
    }

    /**
     * =======================================================================
     * 批量取burl
     * =======================================================================
     */

    /**
     * 获取批量音频的burl。
     *
     * @param trackIds   批量codeId。
     * @param isVip      是否为vip。
     * @param deviceType 播放设备类型。
     * @param deviceId   设备id。
     * @param sn         sn号
     * @param token      平台用户token
     * @param callback   回调。
     */
    public static XmlyRequest getBatchAudioUrl(@Param("ids") String[] trackIds,
                                               @Param("isPaid") boolean isVip,
                                               @Param("deviceType") PlayDeviceType deviceType,
                                               @Param("deviceId") String deviceId,
                                               @Param("sn") String sn,
                                               @Param("accessToken") XmlyToken token,
                                               @Param("callback") BatchAudioUrlCallback callback) {
        // Device details are recorded globally through DeviceInfo.set before the request is built,
        // and the same values are also passed to the request. A later call here, or to
        // setConnectedDeviceInfo, overwrites them. deviceType must be non-null because getValue is
        // called on it.
        DeviceInfo.set(deviceType.getValue(), deviceId, sn);
        return new BatchAudioUrlRequest().fetchBatchAudioUrls(trackIds, isVip, deviceType, deviceId, sn, token, callback);
    }

    public static XmlyRequest getBatchAudioUrl(@Param("ids") String[] trackIds,
                                               @Param("isPaid") boolean isVip,
                                               @Param("deviceType") PlayDeviceType deviceType,
                                               @Param("deviceId") String deviceId,
                                               @Param("sn") String sn,
                                               @Param("callback") BatchAudioUrlCallback callback) {
        // Token-less overload: forwards null as the token, so DeviceInfo is still updated through
        // the full form.
        return getBatchAudioUrl(trackIds, isVip, deviceType, deviceId, sn, null, callback);
    }


    /**
     * 设置设备信息。
     *
     * @param deviceType 播放设备类型。
     * @param deviceId   设备id。
     * @param sn         sn号
     */
    public static void setConnectedDeviceInfo(@Param("deviceType") PlayDeviceType deviceType,
                                              @Param("deviceId") String deviceId,
                                              @Param("sn") String sn) {
        // Records the same device triple that getBatchAudioUrl records, without issuing any
        // request.
        DeviceInfo.set(deviceType.getValue(), deviceId, sn);
    }

    /**
     * =======================================================================
     * 订阅专辑
     * =======================================================================
     */

    /**
     * 查询已订阅专辑列表。
     *
     * @param callback 回调
     */
    public static XmlyRequest querySubscribedAlbumList(@Param("callback") SubscribedAlbumCallback callback) {
        // A new SubscribedAlbumRequest per call; the list arrives through callback.
        return new SubscribedAlbumRequest().getSubscribedAlbums(callback);
    }

    /**
     * 查询是否已经订阅专辑。
     *
     * @param callback 回调
     */
    public static XmlyRequest hasSubscribeAlbum(@Param("albumCore") AlbumCore albumCore, @Param("callback") SubscribeCallback callback) {
        // Routes through SubscribeAlbumRequest.subscribe, while subscribeAlbum below calls
        // subscribeWithId on the same class.
        return new SubscribeAlbumRequest().subscribe(albumCore, callback);
    }

    /**
     * 订阅专辑。
     *
     * @param albumCore 专辑id。
     * @param callback  回调。
     */
    public static XmlyRequest subscribeAlbum(@Param("albumCore") AlbumCore albumCore, @Param("callback") SubscribeCallback callback) {
        // Uses subscribeWithId; unsubscribeAlbum uses unsubscribe on a separate
        // SubscribeAlbumRequest instance.
        return new SubscribeAlbumRequest().subscribeWithId(albumCore, callback);
    }

    /**
     * 取消订阅专辑。
     *
     * @param albumCore 专辑id。
     * @param callback  回调。
     */
    public static XmlyRequest unsubscribeAlbum(@Param("albumCore") AlbumCore albumCore, @Param("callback") SubscribeCallback callback) {
        // Like the other subscription methods, it creates its own request object and reports
        // through a SubscribeCallback.
        return new SubscribeAlbumRequest().unsubscribe(albumCore, callback);
    }

    /**=======================================================================*
     *                                                                      *
     *                  购买相关：
     *                  queryBoughtAlbumList               已购买的专辑列表
     *                 hasBoughtAlbum                      是否购买了这个专辑
     *                 startPayAlbumActivityForResult      打开支付界面
     *
     *
     ** =======================================================================*/
    /**
     *  已购专辑列表
     *
     * @param accessToken   用户身份
     * @param callback      监听
     */
    public static XmlyRequest queryBoughtAlbumList(@Param("accessToken") XmlyToken accessToken, @Param("callback") BoughtAlbumCallback callback) {
        // The explicit token is passed straight to getBoughtAlbums.
        return new BoughtAlbumRequest().getBoughtAlbums(accessToken, callback);
    }

    /**
     *  已购专辑列表
     *
     * @param callback      监听
     */
    public static XmlyRequest queryBoughtAlbumList(@Param("callback") BoughtAlbumCallback callback) {
        // Passes a null token and leaves the choice of identity to BoughtAlbumRequest.
        return new BoughtAlbumRequest().getBoughtAlbums(null, callback);
    }

    /**
     * 判断是否购买了专辑
     *
     * @param accessToken   用户身份
     * @param albumCore     专辑id
     * @param callback      监听
     */
    public static XmlyRequest hasBoughtAlbum(@Param("accessToken") XmlyToken accessToken, @Param("albumCore") AlbumCore albumCore, @Param("callback") HasBoughtAlbumCallback callback) {
        // The token, album and callback are passed to checkHasBoughtAlbum in that order.
        return new HasBoughtAlbumRequest().checkHasBoughtAlbum(accessToken, albumCore, callback);
    }

    /**
     * 判断是否购买了专辑
     *
     * @param albumCore     专辑id
     * @param callback      监听
     */
    public static XmlyRequest hasBoughtAlbum(@Param("albumCore") AlbumCore albumCore, @Param("callback") HasBoughtAlbumCallback callback) {
        // Same check with a null token.
        return new HasBoughtAlbumRequest().checkHasBoughtAlbum(null, albumCore, callback);
    }

    /**
     * 购买专辑，打开付费页面。未登录时提示并返回false。
     *
     * @param activity    上下文
     * @param album       专辑
     * @param requestCode 请求码，用于区分回调
     */
    public static boolean startPayAlbumActivityForResult(@Param("activity") Activity activity
            , @Param("album") XmlyAlbum album
            , @Param("requestCode") int requestCode) {
        // Login is judged only by whether the cached access token is non-null. Without one, a
        // toast is shown, no activity starts, and false is returned, so the caller gets no
        // activity result for requestCode.
        if (UserCache.getInstance().getAccessToken() == null) {
            ToastUtils.showToast("请先登录！");
            return false;
        }
        // Reached only with a cached token; the pay page is started for a result under the
        // caller's requestCode.
        ConfirmPayAlbumActivity.startActivityForResult(activity, album, requestCode);
        return true;
    }

    /**
     * 登录授权，打开登录页面。
     *
     * @param activity    上下文
     * @param requestCode 请求码，用于区分回调
     */
    public static boolean startLoginActivityForResult(@Param("activity") Activity activity
            , @Param("requestCode") int requestCode) {
        // Unlike the pay page, there is no token check here, and true is returned whenever this
        // line completes.
        LoginActivity.startActivityForResult(activity, requestCode);
        return true;
    }

    /**=======================================================================*
     *                                                                      *
     *                  第三方用户绑定
     *
     *
     * * =======================================================================
     */

    /**
     * 绑定第三方用户。
     */
    public static XmlyRequest bindThirdUid(@Param("thirdUid") String thirdUid, @Param("callback") BindThirdUserCallback callback) {
        // Each call creates a new BindThirdUserRequest; unbindThirdUid uses a separate request
        // class with the same callback type.
        return new BindThirdUserRequest().bindThirdUser(thirdUid, callback);
    }

    /**
     * 判断第三方用户是否已绑定。
     *
     * 说明：查询无错误时，回调true表示换取的token有效（已绑定），false表示未绑定。
     */
    public static XmlyRequest existBindThirdUid(@Param("thirdUid") final String thirdUid, @Param("callback") final ExistThirdUserCallback callback) {
        // Whether a user is bound is worked out by exchanging the third-party id for a token. A
        // successful exchange reports the token's validity, so an exchange that returns an invalid
        // token reports false rather than an error. callback is dereferenced in both branches, so
        // it must not be null.
        return new AccessTokenRequest().exchangeAccessToken(thirdUid, new TokenThirdUserCallback() {
            @Override
            public void onSuccess(XmlyToken xmlyToken) {
                // xmlyToken is used directly, so a successful exchange is expected to deliver a
                // non-null token.
                callback.onSuccess(xmlyToken.isValid());
            }

            @Override
            public void onFailure(Exception e) {
                // Failures pass through unchanged, so onFailure means the check itself could not
                // be completed, not that the user is unbound.
                callback.onFailure(e);
            }
        });
    }

    /**
     * 获取用户绑定后的access_token。
     *
     * 说明：根据第三方用户id换取access_token。
     */
    public static XmlyRequest queryTokenByThirdUid(@Param("thirdUid") String thirdUid, @Param("callback") TokenThirdUserCallback callback) {
        // Same exchange as existBindThirdUid, but the caller receives the token itself instead of
        // a true or false answer.
        return new AccessTokenRequest().exchangeAccessToken(thirdUid, callback);
    }

    /**
     * 解绑第三方用户。
     */
    public static XmlyRequest unbindThirdUid(@Param("thirdUid") String thirdUid, @Param("callback") BindThirdUserCallback callback) {
        // Each call creates a new UnbindThirdUserRequest and reports back through the callback.
        return new UnbindThirdUserRequest().unbindThirdUser(thirdUid, callback);
    }

    /**=======================================================================*
     *                                                                      *
     *                  查询频道列表
     ** =======================================================================
     */

    /**
     * 查询频道列表。
     *
     * @param callback 回调
     */
    public static XmlyRequest queryChannelList(@Param("callback") ChannelListCallback callback) {
        // Channel data comes back through callback; the returned XmlyRequest is the one built by
        // fetchChannels.
        return new ChannelListRequest().fetchChannels(callback);
    }

    /**=======================================================================*
     *                                                                      *
     *                  打开查询界面，带查询词和没有查询词的查询。
     * =======================================================================*/

    /**
     * 打开查询界面，直接调起。
     *
     * @param activity Activity上下文
     */
    public static void startSearchActivity(Activity activity) {
        // The null is typed as String to match openPage's query parameter, and stands for opening
        // the page with no query term.
        ChannelNavigatorHolder.instance.openPage(activity, (String) null);
    }

    /**
     * 打开查询界面，带查询词查询，直接调起。
     *
     * @param activity Activity上下文
     * @param query    查询词
     */
    public static void startSearchActivity(Activity activity, String query) {
        // Same navigator call with the caller's query term.
        ChannelNavigatorHolder.instance.openPage(activity, query);
    }

    /**=======================================================================*
     *                                                                      *
     *                  Nlu
     * =======================================================================*/

    // NLU功能

    /**
     * 开启智能语音识别。未注册Nlu入口时不做任何处理。
     *
     * @param context     Activity上下文。
     * @param callback    Nlu请求回调。用于进行回调返回的结果。
     */
    public static void startNlu(Activity context, String albumResult, NluCallback callback) {
        // The Nlu entrance is optional: with no registered instance, nothing happens and callback
        // is never invoked.
        if (NluEntranceHolder.instance != null) {
            NluEntranceHolder.instance.startNlu(context, albumResult, callback);
        }
    }

    /**
     * 获取编译时间。
     */
    public static String getBuildTime() {
        // A fixed string compiled into the class, not read from build metadata at run time.
        return "2019-08-09 18:07:02";
    }

    /**
     * 获取代码版本号。
     */
    public static int getVersionCode() {
        // A hard-coded constant, kept next to getVersionName.
        return 36;
    }

    /**
     * 获取SDK版本名。
     */
    public static String getVersionName() {
        // Returned as a literal; nothing else in this class reads it.
        return "1.4.15";
    }

}
