/*
 * Keeps the phone app's settings and session in the default SharedPreferences file that AppCore
 * provides: each setter writes one key with apply() and each getter reads it with a default,
 * usually "", -1 or false. A few values (token, access token, role, group id, skin time, device
 * id, bound hardware id, relations) are also cached in fields that fill on first read;
 * clearUserData empties the file and resets most of these. The store also holds the Otto event
 * bus, the SQLite database that CoreProvider.getDaoSession opens, and the login saver that writes
 * a RegResult into these keys. Many later methods are other names for the same keys, so changing a
 * key string changes every name that uses it.
 */
package com.lannezo.robot.phone.core.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.squareup.otto.Bus;
import com.lannezo.logging.Logger;
import com.lannezo.robot.app.RegCallback;
import com.lannezo.robot.sdk.app.appbean.account.RegResult;
import com.lannezo.robot.app.appbean.account.RelationBean;
import com.lannezo.robot.app.appbean.base.Result;
import com.lannezo.robot.app.appbean.cartoon.BabyPlanResult;
import com.lannezo.robot.app.log.NetLog;
import com.lannezo.robot.phone.business.config.DaoUpgrades;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.CoreInitializer;
import com.lannezo.robot.phone.core.utils.JsonUtils2;
import com.lannezo.robot.phone.core.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class PreferenceStore extends AppCore {
    private static long lastLaunchTime;
    private static boolean initialized;
    /**
     * A plain Otto Bus enforces the main thread, which is why postEvent hands each post to
     * runOnUiThread.
     */
    private Bus eventBus = new Bus();
    private String accessToken;
    private String token;
    public long lastTime = -1L;
    private String noRingTimeKey = "sp_key_no_ring_time";
    /**
     * Negative means not yet read from preferences.
     */
    private int role = -1;

    private SQLiteDatabase database;
    private DaoUpgrades.UpgradeOpenHelper dbHelper;
    /**
     * Kept in memory only, so it starts as false in each process.
     */
    private boolean hostError=false;

    public boolean isDooba2Model() {
        return getMachineModel() == MachineModel.dooba2;
    }

    public boolean isDooba1Model() {
        return getMachineModel() == PreferenceStore.MachineModel.dooba1;
    }

    public void setMobile(String mobile) {
        // An empty number is ignored and the stored one kept.
        if (TextUtils.isEmpty(mobile)) return;
        CoreProvider.getPreferences().getDefaultPrefs().edit().putString("sp_mobile", mobile).apply();
    }
    public void setOrgInfo(String orgInfo){
        // The key ends with the user id: user 42 writes "sp_org_info42", and with no user
        // "sp_org_info-1".
        CoreProvider.getPreferences().getDefaultPrefs().edit().putString("sp_org_info" + getUserId(), orgInfo).apply();
    }
    public void setServerParams(String params){
        CoreProvider.getPreferences().getDefaultPrefs().edit().putString("sp_server_params", params).apply();
    }
    public void setTeacherInfo(Result result){
        CoreProvider.getPreferences().getDefaultPrefs().edit().putString("sp_teacher_info", JsonUtils2.toJson(result)).apply();
    }
    public void setBabyPlans(int flag,List<BabyPlanResult.Recommend> recommends){
        // One key per flag, for example flag 2 writes "sp_baby_plans2".
        CoreProvider.getPreferences().getDefaultPrefs().edit().putString("sp_baby_plans" + flag, JsonUtils2.toJson(recommends)).apply();
    }
    public long getBabyPlansTime(){
        return CoreProvider.getPreferences().getDefaultPrefs().getLong("sp_baby_plans_time", -1);
    }
    public void setBabyPlansTime(long time){
        CoreProvider.getPreferences().getDefaultPrefs().edit().putLong("sp_baby_plans_time", time).apply();
    }
    public void setBabyPlansImage(String url){
        CoreProvider.getPreferences().getDefaultPrefs().edit().putString("sp_baby_plans_image", url).apply();
    }
    public void setYzTradePaid(String yzTradeId) {
        // One slot per user holds the last trade as id plus status: trade "55" paid is stored as
        // "55_1010", failed as "55_0000", and a later trade overwrites it.
        CoreProvider.getPreferences().getDefaultPrefs().edit().putString("sp_my_yz_trade_" + getUserId(), yzTradeId + "_1010").apply();
    }

    public void setYzTradeFailed(String yzTradeId) {
        CoreProvider.getPreferences().getDefaultPrefs().edit().putString("sp_my_yz_trade_" + getUserId(), yzTradeId + "_0000").apply();
    }
    public boolean isYzTradePaid(){
        String yzTrade = CoreProvider.getPreferences().getDefaultPrefs().getString("sp_my_yz_trade_" + getUserId(),"");
        // True only when the stored value ends with "_1010"; no value or a failed trade gives
        // false.
        return !(TextUtils.isEmpty(yzTrade) || yzTrade == null) && yzTrade.endsWith("_1010");
    }
    public String getYzTradeId(){
        String str = "";
        // An id that itself holds an underscore splits into more than two parts, so "a_b_1010"
        // gives "".
        String yzTrade = CoreProvider.getPreferences().getDefaultPrefs().getString("sp_my_yz_trade_" + getUserId(),"");
        // Returns the id before the status: "55_1010" gives "55".
        return yzTrade == null ? "" : yzTrade.split("_").length == 2 ? yzTrade.split("_")[0] : str;
    }
    /**
     * 机器人模式
     */
    public enum MachineModel {
        unkown, dooba1, doraemon1, dooba2
    }

    public MachineModel getMachineModel() {
        // Two equal literals are compared, so this is always true: getMachineModel always returns
        // dooba2, isDooba2Model is always true and isDooba1Model always false.
        if ("HUIDU_BABY_AND".equals("HUIDU_BABY_AND")) {
            return MachineModel.dooba2;
        }
        return MachineModel.unkown;
    }

    @Override
    public void init(Context context) {
        // The parent's init runs first so later calls have a context; a ToastUtils failure is
        // printed and init still completes.
        super.init(context);
        lastLaunchTime = System.currentTimeMillis();

        try {
            ToastUtils.init(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSubBookTags(int pageId, String xmlyTag) {
        if(TextUtils.isEmpty(xmlyTag)) return;
        // One key per page id; empty tags are ignored.
        CoreProvider.getPreferences().getDefaultPrefs().edit().putString("sp_sub_book_tags_xmly_" + pageId, xmlyTag).apply();
    }

    public boolean isShowCustomer(){
        // Defaults to true, so the customer entry shows until set to false.
        return CoreProvider.getPreferences().getDefaultPrefs().getBoolean("sp_show_customer", true);
    }
    public void setShowCustomer(boolean showCustomer){
        CoreProvider.getPreferences().getDefaultPrefs().edit().putBoolean("sp_show_customer", showCustomer).apply();
    }
    public Integer getUserId() {
        // -1 when no user is stored.
        return CoreProvider.getPreferences().getDefaultPrefs().getInt("sp_user_id", -1);
    }

    public void setUserId(Integer userId) {
        if (userId != null)
            CoreProvider.getPreferences().getDefaultPrefs().edit().putInt("sp_user_id", userId).apply();
    }

    public String getToken() {
        // The field is refilled from preferences only while it is empty, so after setToken the
        // cached value is returned without reading the file.
        if (TextUtils.isEmpty(token))
            token = CoreProvider.getPreferences().getDefaultPrefs().getString("sp_token", "");
        return token;
    }

    public void setToken(String token) {
        CoreProvider.getPreferences().getDefaultPrefs().edit().putString("sp_token", token).apply();
        this.token = token;
    }

    public void setAccessToken(String accessToken) {
        CoreProvider.getPreferences().getDefaultPrefs().edit().putString("sp_access_token", accessToken).apply();
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        if (TextUtils.isEmpty(accessToken))
            accessToken = CoreProvider.getPreferences().getDefaultPrefs().getString("sp_access_token", "");
        return accessToken;
    }

    public void setTrainUpdateTime(String version) {
        CoreProvider.getPreferences().getDefaultPrefs().edit().putString("sp_train_update_time", version).apply();
    }

    public String getTrainUpdateTime() {
        return CoreProvider.getPreferences().getDefaultPrefs().getString("sp_train_update_time", "");
    }

    /**
     * 设置商店更新时间
     */
    public void setShop1UpdateTime(String time) {
        // The same key is read and written by getDiscoveryTabKey0 and setDiscoveryTabKey0.
        CoreProvider.getPreferences().getDefaultPrefs().edit().putString("sp_shop1_update_time", time).apply();
    }

    /**
     * 获取商店更新时间
     */
    public String getShop1UpdateTime() {
        return CoreProvider.getPreferences().getDefaultPrefs().getString("sp_shop1_update_time", "");
    }
    /**
     * 设置商店更新时间
     */
    public void setShop2UpdateTime(String time) {
        // Also used under getDiscoveryTabKey1 and setDiscoveryTabKey1.
        CoreProvider.getPreferences().getDefaultPrefs().edit().putString("sp_shop2_update_time", time).apply();
    }

    /**
     * 获取商店更新时间
     */
    public String getShop2UpdateTime() {
        return CoreProvider.getPreferences().getDefaultPrefs().getString("sp_shop2_update_time", "");
    }
    /**
     * 设置商店更新时间
     */
    public void setShop3UpdateTime(String time) {
        // Also used under getDiscoveryTabKey2 and setDiscoveryTabKey2.
        CoreProvider.getPreferences().getDefaultPrefs().edit().putString("sp_shop3_update_time", time).apply();
    }

    /**
     * 获取商店更新时间
     */
    public String getShop3UpdateTime() {
        return CoreProvider.getPreferences().getDefaultPrefs().getString("sp_shop3_update_time", "");
    }

    /**
     * 设置书客户1更新时间
     */
    public void setBook1UpdateTime(String time) {
        // The same key backs getBorrowTitle and setBorrowTitle.
        CoreProvider.getPreferences().getDefaultPrefs().edit().putString("sp_book1_update_time", time).apply();
    }

    /**
     * 获取书客户1更新时间
     */
    public String getBook1UpdateTime() {
        return CoreProvider.getPreferences().getDefaultPrefs().getString("sp_book1_update_time", "");
    }

    /**
     * 设置书客户2更新时间
     */
    public void setBook2UpdateTime(String time) {
        // Also backs getBuyTitle and setBuyTitle.
        CoreProvider.getPreferences().getDefaultPrefs().edit().putString("sp_book2_update_time", time).apply();
    }

    /**
     * 获取书客户2更新时间
     */
    public String getBook2UpdateTime() {
        return CoreProvider.getPreferences().getDefaultPrefs().getString("sp_book2_update_time", "");
    }
    /**
     * 设置书客户3更新时间
     */
    public void setBook3UpdateTime(String time) {
        // Also backs getSearchTitle and setSearchTitle.
        CoreProvider.getPreferences().getDefaultPrefs().edit().putString("sp_book3_update_time", time).apply();
    }

    /**
     * 获取书客户3更新时间
     */
    public String getBook3UpdateTime() {
        return CoreProvider.getPreferences().getDefaultPrefs().getString("sp_book3_update_time", "");
    }

    public void setSchoolvipTime(String time){
        CoreProvider.getPreferences().getDefaultPrefs().edit().putString("sp_schoolvip_time", time).apply();
    }
    public String getSchoolvipTime(){
        return CoreProvider.getPreferences().getDefaultPrefs().getString("sp_schoolvip_time", "");
    }

    private String skinTime;

    public void setSkinTime(String skinTime) {
        // setTime and setChannelTime write through here, and getSkinVersion reads through
        // getSkinTime.
        CoreProvider.getPreferences().getDefaultPrefs().edit().putString("sp_skin_time", skinTime).apply();
        this.skinTime = skinTime;
    }

    public String getSkinTime() {
        if (TextUtils.isEmpty(skinTime))
            skinTime = CoreProvider.getPreferences().getDefaultPrefs().getString("sp_skin_time", "");
        return skinTime;
    }

    public void setBooksortFirst(boolean first) {
        // The "first" flags here are read and written under the visited and guide-shown names
        // further down.
        CoreProvider.getPreferences().getDefaultPrefs().edit().putBoolean("sp_booksort_first", first).apply();
    }

    public boolean isBooksortFirst() {
        return CoreProvider.getPreferences().getDefaultPrefs().getBoolean("sp_booksort_first", false);
    }

    public void setFmxoFirst(boolean first) {
        CoreProvider.getPreferences().getDefaultPrefs().edit().putBoolean("sp_fmxo_first", first).apply();
    }

    public boolean isFmxoFirst() {
        return CoreProvider.getPreferences().getDefaultPrefs().getBoolean("sp_fmxo_first", false);
    }

    public void setCampFirst(boolean first) {
        CoreProvider.getPreferences().getDefaultPrefs().edit().putBoolean("sp_camp_first", first).apply();
    }

    public boolean isCampFirst() {
        return CoreProvider.getPreferences().getDefaultPrefs().getBoolean("sp_camp_first", false);
    }
    public void setReadcardFirst(boolean first) {
        CoreProvider.getPreferences().getDefaultPrefs().edit().putBoolean("sp_readcard_first", first).apply();
    }

    public boolean isReadcardFirst() {
        return CoreProvider.getPreferences().getDefaultPrefs().getBoolean("sp_readcard_first", false);
    }
    public void setTuiguangId(int id){
        CoreProvider.getPreferences().getDefaultPrefs().edit().putInt("sp_tuiguang_id", id).apply();
    }
    public int getTuiguangId(){
        return CoreProvider.getPreferences().getDefaultPrefs().getInt("sp_tuiguang_id", -1);
    }

    private String bandubaoDeviceId;

    public void setBandubaoDeviceId(String deviceId) {
        CoreProvider.getPreferences().getDefaultPrefs().edit().putString("sp_bandubao_device_id", deviceId).apply();
        this.bandubaoDeviceId = deviceId;
    }

    public String getBandubaoDeviceId() {
        if (TextUtils.isEmpty(bandubaoDeviceId))
            bandubaoDeviceId = CoreProvider.getPreferences().getDefaultPrefs().getString("sp_bandubao_device_id", "");
        return bandubaoDeviceId;
    }

    /**
     * Opened once per store and kept open; the lock stops two threads from each building a helper,
     * and getWritableDatabase creates or upgrades the schema on first open, so it needs init to
     * have set the context.
     */
    public synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            dbHelper = new DaoUpgrades.UpgradeOpenHelper(getContext(), null);
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    public Integer getRobotId() {
        return CoreProvider.getPreferences().getDefaultPrefs().getInt("sp_robot_id", -1);
    }

    public void setRobotId(Integer robotId) {
        // A null id is stored as -1, the same value an unset key reads as.
        CoreProvider.getPreferences().getDefaultPrefs().edit().putInt("sp_robot_id", robotId == null ? -1 : robotId).apply();
    }

    public int getRole() {
        // Cached once a non-negative role is read; setRole ignores negative values, so only
        // clearUserData sets the cache back to -1.
        if (role < 0)
            role = CoreProvider.getPreferences().getDefaultPrefs().getInt("sp_role", -1);
        return role;
    }

    public void setRole(int role) {
        if (role >= 0) {
            this.role = role;
            CoreProvider.getPreferences().getDefaultPrefs().edit().putInt("sp_role", role).apply();
        }
    }

    public String getSearchHistory(String type) {
        // The type is appended to the key, so each search type keeps its own history string.
        return CoreProvider.getPreferences().getDefaultPrefs().getString("SearchHistoryManager_search_cartoon_history" + type, "");
    }

    public void setSearchHistory(String type, String history) {
        CoreProvider.getPreferences().getDefaultPrefs().edit().putString("SearchHistoryManager_search_cartoon_history" + type, history).apply();
    }

    public int getExpiresTime() {
        // Unsuffixed key; the per-type upload expiry further down appends the type to the same
        // name.
        return CoreProvider.getPreferences().getDefaultPrefs().getInt("set_expires_time", -1);
    }

    public void setExpiresTime(int expiresTime) {
        CoreProvider.getPreferences().getDefaultPrefs().edit().putInt("set_expires_time", expiresTime).apply();
    }

    public long getLastTokenTime() {
        // The same key getTokenTime("") reads, though that method divides by 1000.
        return CoreProvider.getPreferences().getDefaultPrefs().getLong("set_last_tokentime", -1);
    }

    public void setLastTokenTime(long lastToken) {
        CoreProvider.getPreferences().getDefaultPrefs().edit().putLong("set_last_tokentime", lastToken).apply();
    }

    public String getLastToken(String last) {
        return CoreProvider.getPreferences().getDefaultPrefs().getString("set_last_token" + last, "");
    }

    public void setLastToken(String last, String lastToken) {
        CoreProvider.getPreferences().getDefaultPrefs().edit().putString("set_last_token" + last, lastToken).apply();
    }

    private String groupId;

    public String getGroupId() {
        if (TextUtils.isEmpty(groupId))
            groupId = CoreProvider.getPreferences().getDefaultPrefs().getString("sp_group_id", "");
        return groupId;
    }

    public void setGroupId(String groupId) {
        CoreProvider.getPreferences().getDefaultPrefs().edit().putString("sp_group_id", groupId).apply();
        this.groupId = groupId;
    }

    public Bus getEventBus() {
        // The field is set at construction, so this only rebuilds the bus if it was somehow null.
        if (eventBus == null) {
            eventBus = new Bus();
        }

        return eventBus;
    }

    public void postEvent(final Object event) {
        // Logs first, then the post runs on the UI thread, so subscribers are called there and not
        // on the caller's thread.
        Logger.debug("bus", "post ..." + event);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getEventBus().post(event);
            }
        });
    }

    public void clear() {
        // Removes every key in the file, including the install id and per-user flags, but leaves
        // the cached fields as they are; clearUserData also resets those.
        CoreProvider.getPreferences().getDefaultPrefs().edit().clear().apply();
    }

    public Integer getBoundHardwareId() {
        // Cached only when positive; an unset key gives -1, so each call reads preferences again
        // until a positive id is stored.
        if(boundHardwareId==null||boundHardwareId.intValue()<=0)
            boundHardwareId = CoreProvider.getPreferences().getDefaultPrefs().getInt("sp_bound_hardware_id", -1);
        return boundHardwareId;
    }

    private Integer boundHardwareId;

    public void setMachineType(String machineType){
        CoreProvider.getPreferences().getDefaultPrefs().edit().putString("sp_machine_type",machineType).apply();
    }

    public String getMachineType(){
        return CoreProvider.getPreferences().getDefaultPrefs().getString("sp_machine_type","");
    }

    public boolean isHuiduBaby(){
        // Reads sp_machine_type, not the sp_hardware_type key that login writes.
        return "HUIDU_BABY_AND".equals(CoreProvider.getPreferences().getMachineType());
    }

    public String getBoundHardwareType() {
        // Unlike most string getters here, this one returns null when unset.
        return CoreProvider.getPreferences().getDefaultPrefs().getString("sp_bound_hardware_type",null);
    }

    public void setRelation(String relation){
        CoreProvider.getPreferences().getDefaultPrefs().edit().putString("sp_relation",relation).apply();
    }
    /** Keeps the relations of the account's group, as a login answers them; getRelations reads them anew. */
    public void setRelationGroup(List<RelationBean> group) {
        getDefaultPrefs().edit().putString("sp_relation_group", JsonUtils2.toJson(group)).apply();
        relations = null;
    }

    public List<RelationBean> getRelationGroup() {
        String group = CoreProvider.getPreferences().getDefaultPrefs().getString("sp_relation_group","");
        // No stored group gives null; getRelations turns that into an empty list.
        if(TextUtils.isEmpty(group)) return null;
        // The TypeToken carries the element type that a plain List class would lose, so Gson
        // builds RelationBean objects.
        List<RelationBean> relations = (List<RelationBean>) JsonUtils2.fromJsonType(group, new TypeToken<List<RelationBean>>() {
        }.getType());
        return relations;
    }

    public int getTaVersionCode() {
        return CoreProvider.getPreferences().getDefaultPrefs().getInt("sp_ta_versioncode", 0);
    }

    public boolean getMianzeFlag(boolean defaultValue) {
        // The flag is per user: user 42 reads "42SP_MIANZE", and with no user "-1SP_MIANZE".
        return CoreProvider.getPreferences().getDefaultPrefs().getBoolean(CoreProvider.getPreferences().getUserId()+"SP_MIANZE", defaultValue);
    }
    public void setMianzeFlag(boolean flag){
        CoreProvider.getPreferences().getDefaultPrefs().edit().putBoolean(CoreProvider.getPreferences().getUserId()+"SP_MIANZE", flag).apply();
    }
    public long getUploadLogTime(){
        return CoreProvider.getPreferences().getDefaultPrefs().getLong("sp_uploadlogtime", -1l);
    }
    public void setUploadLogTime(long time){
        CoreProvider.getPreferences().getDefaultPrefs().edit().putLong("sp_uploadlogtime", time).apply();
    }
    public void setUploadBaseUrl(String baseUrl,String service){
        // The key is "sp_uploadbaseurl" plus the first argument and the value is the second;
        // saveBaseUrl passes the type first, so type "file" lands under "sp_uploadbaseurlfile".
        CoreProvider.getPreferences().getDefaultPrefs().edit().putString("sp_uploadbaseurl"+baseUrl, service).apply();
    }
    public String getUploadBaseUrl(String baseUrlKey){
        return CoreProvider.getPreferences().getDefaultPrefs().getString("sp_uploadbaseurl"+baseUrlKey,"");
    }

    public boolean isHostError() {
        return hostError;
    }

    public void setHostError(boolean hostError) {
        this.hostError = hostError;
        NetLog.logHttp("host error....set hostError is..."+hostError);
    }

    public String getMainBookTags(){
        return CoreProvider.getPreferences().getDefaultPrefs().getString("sp_main_book_tags","");
    }

    public void setMainBookTags(String tags){
        CoreProvider.getPreferences().getDefaultPrefs().edit().putString("sp_main_book_tags",tags).apply();
    }

    // ---- Members that the managers and screens call on the engine (CoreProvider.getPreferences(),
    // getInstance(), getNetManager()). Values live in the default preferences file like the rest.

    /** The receiver of a successful login: it keeps the session and tells the registered RegCallback. */
    public interface LoginSaver {
        void saveLoginResult(RegResult result, String mobile, String password);
    }

    /**
     * Writes the login fields in order: ids, role, token, group and relations, then phone and
     * password into both this store and the Task engine, and only then tells the listener, so it
     * sees the saved state. A null result does nothing; null ids, type, group or relations keep
     * their stored values; a negative role is ignored by setRole; a null token removes sp_token,
     * as SharedPreferences treats a null string as remove.
     */
    private final LoginSaver loginSaver = new LoginSaver() {
        @Override
        public void saveLoginResult(RegResult result, String mobile, String password) {
            if (result == null) return;
            setUserId(result.userid);
            if (result.babyid != null) setBabyId(result.babyid);
            if (result.hardwareid != null) setHardwareId(result.hardwareid);
            if (result.hardwaretype != null) setHardwareType(result.hardwaretype);
            setRole(result.role);
            setToken(result.token);
            if (result.groupid != null) setGroupId(result.groupid);
            if (result.relations != null) setRelationGroup(result.relations);
            setPhone(mobile);
            setMobile(mobile);
            setPassword(password);
            com.lannezo.robot.phone.core.Task.engine().setUserPhone(mobile);
            com.lannezo.robot.phone.core.Task.engine().setPassWord(password);
            if (getListener() != null) getListener().onResult(result, mobile, password);
        }
    };

    public LoginSaver getLoginSaver() {
        return loginSaver;
    }

    public void setRegCallback(RegCallback callback) {
        setListener(callback);
    }

    public boolean isLoggedIn() {
        // Needs both a positive user id and a non-empty token.
        return getUserId() > 0 && !TextUtils.isEmpty(getToken());
    }

    public void post(Runnable runnable) {
        runOnUiThread(runnable);
    }

    /**
     * execute, runInBackground and runOnWorker are the same call to runAsync under three names.
     */
    public void execute(Runnable runnable) {
        runAsync(runnable);
    }

    public void runInBackground(Runnable runnable) {
        runAsync(runnable);
    }

    public void runOnWorker(Runnable runnable) {
        runAsync(runnable);
    }

    /** Runs the engine's start (CoreInitializer) if the app has not yet done so. */
    public void ensureInit() {
        // Does nothing when this store already has a context or when ToastUtils has none to start
        // it with.
        if (getContext() == null && ToastUtils.getContext() != null) {
            CoreInitializer.getInstance().init(ToastUtils.getContext());
        }
    }

    public Context getAppContext() {
        return getContext();
    }

    public SharedPreferences getSharedPreferences() {
        return getDefaultPrefs();
    }

    public SharedPreferences getAppPreferences() {
        return getDefaultPrefs();
    }

    public com.lannezo.robot.phone.core.task.Task newTask() {
        return CoreProvider.createTask();
    }

    public String getUserKey() {
        // Gives "-1" when no user is stored.
        return String.valueOf(getUserId());
    }

    public Integer getBabyId() {
        return getDefaultPrefs().getInt("sp_baby_id", -1);
    }

    public void setBabyId(Integer babyId) {
        if (babyId != null) getDefaultPrefs().edit().putInt("sp_baby_id", babyId).apply();
    }

    public Integer getHardwareId() {
        return getDefaultPrefs().getInt("sp_hardware_id", -1);
    }

    public void setHardwareId(Integer hardwareId) {
        if (hardwareId != null) getDefaultPrefs().edit().putInt("sp_hardware_id", hardwareId).apply();
    }

    public String getHardwareType() {
        // Defaults to "HUIDU_BABY_AND" when login gave no type.
        return getDefaultPrefs().getString("sp_hardware_type", "HUIDU_BABY_AND");
    }

    public void setHardwareType(String hardwareType) {
        getDefaultPrefs().edit().putString("sp_hardware_type", hardwareType).apply();
    }

    public String getHardwareName() {
        return getDefaultPrefs().getString("sp_hardware_name", "");
    }

    public int getUserRole() {
        return getRole();
    }

    /** The id of the robot this account is bound to; "" when none. */
    public String getBindId() {
        // getSn, getSerialNumber and getUuid all return this same value.
        return getDefaultPrefs().getString("sp_device_id", "");
    }

    public void setDeviceId(String deviceId) {
        getDefaultPrefs().edit().putString("sp_device_id", deviceId).apply();
    }

    public String getUserName() {
        // With no stored name it falls back to the phone number, read at each call.
        return getDefaultPrefs().getString("sp_user_name", getPhone());
    }

    public void setUsername(String name) {
        getDefaultPrefs().edit().putString("sp_user_name", name).apply();
    }

    public String getUserNickname() {
        return getDefaultPrefs().getString("sp_user_nickname", "");
    }

    public String getPhoneNumber() {
        return getPhone();
    }

    public void savePhone(String phone) {
        setPhone(phone);
    }

    public void savePassword(String password) {
        setPassword(password);
    }

    public void saveToken(String token) {
        setToken(token);
    }

    public void saveOrgInfo(String orgInfo) {
        setOrgInfo(orgInfo);
    }

    public void saveTeacherInfo(Result result) {
        setTeacherInfo(result);
    }

    public void saveConfigParams(String params) {
        setServerParams(params);
    }

    public void setBabyPlanTime(long time) {
        setBabyPlansTime(time);
    }

    public long getBabyPlanTime() {
        return getBabyPlansTime();
    }

    public void setBabyPlanImages(String images) {
        setBabyPlansImage(images);
    }

    /** Upload tokens and their base URLs, per upload type. */
    public String getToken(String type) {
        return getDefaultPrefs().getString("sp_upload_token" + type, "");
    }

    public void saveToken(String type, String token) {
        getDefaultPrefs().edit().putString("sp_upload_token" + type, token).apply();
    }

    public String getBaseUrl(String type) {
        return getUploadBaseUrl(type);
    }

    public void saveBaseUrl(String type, String baseUrl) {
        setUploadBaseUrl(type, baseUrl);
    }

    /** When the upload token of a type was fetched, in seconds (it is stored in milliseconds); -1 when never. */
    public long getTokenTime(String type) {
        // Example: 5000 stored gives 5, while -1 stays -1; setTokenTime writes its argument
        // unchanged, so callers pass milliseconds.
        long time = getDefaultPrefs().getLong("set_last_tokentime" + type, -1);
        return time == -1 ? -1 : time / 1000;
    }

    public void setTokenTime(String type, long time) {
        getDefaultPrefs().edit().putLong("set_last_tokentime" + type, time).apply();
    }

    public void setTokenExpires(String type, Integer expires) {
        // A null expiry leaves the stored one as is.
        if (expires != null) getDefaultPrefs().edit().putInt("set_expires_time" + type, expires).apply();
    }

    /** How long the upload token of a type stays valid, in milliseconds. */
    public long getTokenValidity(String type) {
        // Example: 3600 stored gives 3600000; an unset key gives -1000, not -1.
        return getDefaultPrefs().getInt("set_expires_time" + type, -1) * 1000L;
    }

    public long getLastLogUploadTime() {
        return getUploadLogTime();
    }

    public void setLastLogUploadTime(long time) {
        setUploadLogTime(time);
    }

    public String getDeviceInfo() {
        // For example brand, model and release joined as "brand|model|release".
        return Build.BRAND + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE;
    }

    public String getStoragePath() {
        File dir = getContext().getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is not available, so the app's
        // internal files dir is used then.
        return (dir != null ? dir : getContext().getFilesDir()).getAbsolutePath();
    }

    public String getImei() {
        return getUniqueId();
    }

    /** An id of this installation, made once and kept. */
    public String getUniqueId() {
        // Made once and stored; clear() removes it too, so the next call makes a new id.
        String id = getDefaultPrefs().getString("sp_unique_id", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            getDefaultPrefs().edit().putString("sp_unique_id", id).apply();
        }
        return id;
    }

    public Integer getClientVersion() {
        // Both version getters ask ToastUtils at each call, unlike CoreProvider.getVersionCode,
        // which caches.
        return ToastUtils.getVersionCode(getContext());
    }

    public int getVersionCode() {
        return ToastUtils.getVersionCode(getContext());
    }

    public String getCurrentTitle() {
        return getDefaultPrefs().getString("sp_current_title", "");
    }

    public void saveCategoryClassId(int type, String classId) {
        getDefaultPrefs().edit().putString("sp_category_class_id" + type, classId).apply();
    }

    /** Requests go through the server to the robot only when this phone is the robot itself. */
    public boolean isRobotMode() {
        // Always false on this side.
        return false;
    }

    public boolean isIpHostEnabled() {
        return getDefaultPrefs().getBoolean("sp_ip_host", false);
    }

    public boolean isHttpLogEnabled() {
        // Defaults to true, so HTTP logging is on until turned off.
        return getDefaultPrefs().getBoolean("sp_http_log", true);
    }

    /** Whether a schema 7 database gets the MSG columns of schema 8 added on upgrade: always. */
    public boolean getConfigManager() {
        return true;
    }

    // ---- Members that the app's screens call on CoreProvider.getPreferences()/getInstance(), under
    // their own names, kept in the same default preferences.

    /** The activities that register themselves while they are open. */
    public static class ActivityStack {
        /**
         * Holds the activities until they remove themselves; duplicates are kept, and remove takes
         * out the first match.
         */
        private final List<android.app.Activity> activities = new java.util.ArrayList<>();

        public synchronized void addActivity(android.app.Activity activity) {
            activities.add(activity);
        }

        public synchronized void removeActivity(android.app.Activity activity) {
            activities.remove(activity);
        }
    }

    private final ActivityStack activityStack = new ActivityStack();
    /**
     * Filled on demand from sp_relation_group; setRelationGroup and clearUserData set it back to
     * null so the next read reloads it.
     */
    private List<RelationBean> relations;

    public ActivityStack getActivityStack() {
        return activityStack;
    }

    public com.bumptech.glide.RequestManager getGlideRequestManager(Context context) {
        return CoreProvider.getGlideRequestManager(context);
    }

    /** Runs once the engine has started (CoreInitializer); at once when it has started already. */
    public void setInitCallback(Runnable callback) {
        setCallback(callback);
        // When the engine has already started, the callback runs at once on the calling thread.
        if (callback != null && CoreInitializer.getInstance().isStarted()) callback.run();
    }

    /** Fetches the server's configuration parameters (kept by saveConfigParams). */
    public void loadConfig() {
        com.lannezo.robot.app.biz.AccountManager.getInstance().getServerParams();
    }

    public void setBabyAndKey(String key) {
        getDefaultPrefs().edit().putString("sp_baby_and_key", key).apply();
    }

    public void clearSession() {
        // Stores empty tokens but keeps every other setting and the user id.
        setToken("");
        setAccessToken("");
    }

    public void clearUserData() {
        // After the file is emptied, the cached token, access token, role, group, skin time,
        // device id and relations are reset so their getters read the emptied file again.
        clear();
        token = null;
        accessToken = null;
        role = -1;
        groupId = null;
        skinTime = null;
        bandubaoDeviceId = null;
        relations = null;
    }

    public Integer getAccountId() {
        return getUserId();
    }

    public Integer getUid() {
        return getUserId();
    }

    public String getUserIdString() {
        // "42" for user 42, "" when no user is stored.
        return getUserId() > 0 ? String.valueOf(getUserId()) : "";
    }

    public void setUserIdString(String userId) {
        // Only digits are accepted, so "-1" or "abc" is ignored; a digit string too long for an
        // int makes Integer.valueOf throw.
        if (!TextUtils.isEmpty(userId) && TextUtils.isDigitsOnly(userId)) setUserId(Integer.valueOf(userId));
    }

    /** The baby profile's id; -1 while the account has none. */
    public Integer getProfileId() {
        return getBabyId();
    }

    public String getSessionToken() {
        return getToken();
    }

    /** The app logs in by phone number: its user name is the phone, which getPhone and getUserPhone read. */
    public void setUserName(String name) {
        // Writes the name key and the phone together, so both getters return the same value
        // afterwards.
        setUsername(name);
        setPhone(name);
    }

    public String getUserPhone() {
        return getPhone();
    }

    /** The bound reading robot's serial number (the device id of the skin info). */
    public String getSn() {
        return getBindId();
    }

    public String getSerialNumber() {
        return getBindId();
    }

    public String getUuid() {
        return getBindId();
    }

    /** The baby's birthday as yyyy-MM-dd, "" while no baby profile is known. */
    public String getBirthday() {
        com.lannezo.robot.app.appbean.info.bean.BabyInfo info = com.lannezo.robot.app.biz.AccountManager.getInstance().getBabyInfo();
        // birthday is taken as epoch milliseconds and formatted in the device time zone; Locale.US
        // keeps the digits ASCII.
        return info == null ? "" : new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date(info.birthday));
    }

    public String getRootPath() {
        return getStoragePath();
    }

    public String getUploadToken() {
        // The upload token saved for type "file".
        return getToken("file");
    }

    public String getString(String key) {
        return getDefaultPrefs().getString(key, "");
    }

    public void putString(String key, String value) {
        getDefaultPrefs().edit().putString(key, value).apply();
    }

    public void removeCallback(Runnable runnable) {
        removeCallbacks(runnable);
    }

    public void runOnMain(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public void runOnMainThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    /** A push message made on this phone goes to the event bus like a received one. */
    public void handlePushMsg(Object pushMsg) {
        // Goes through postEvent, so subscribers get it on the UI thread.
        postEvent(pushMsg);
    }

    /** Reads the relations of the account's group that the login kept. */
    public void loadRelations() {
        relations = getRelationGroup();
    }

    public List<RelationBean> getRelations() {
        if (relations == null) loadRelations();
        // Never returns null: with no stored group the caller gets a new empty list.
        return relations == null ? new java.util.ArrayList<RelationBean>() : relations;
    }

    public boolean isTrainCampVisited() {
        return isCampFirst();
    }

    public boolean isAiCardVisited() {
        return isReadcardFirst();
    }

    public void setAiCardVisited(boolean visited) {
        setReadcardFirst(visited);
    }

    public boolean isFmxoVisited() {
        return isFmxoFirst();
    }

    public void setFmxoVisited(boolean visited) {
        setFmxoFirst(visited);
    }

    public boolean isBookSortGuideShown() {
        return isBooksortFirst();
    }

    public void setBookSortGuideShown(boolean shown) {
        setBooksortFirst(shown);
    }

    public int getLastPromotionId() {
        return getTuiguangId();
    }

    public void setLastPromotionId(int id) {
        setTuiguangId(id);
    }

    public boolean getCopyrightAgreed(boolean defaultValue) {
        return getMianzeFlag(defaultValue);
    }

    public void setCopyrightAgreed(boolean agreed) {
        setMianzeFlag(agreed);
    }

    public String getBookTagsJson() {
        return getMainBookTags();
    }

    public void setBookTags(String tags) {
        setMainBookTags(tags);
    }

    public boolean isContactServiceEnabled() {
        return isShowCustomer();
    }

    public void setCustomer(boolean customer) {
        setShowCustomer(customer);
    }

    /** The "t" values of the book tabs' pages that the user has seen. */
    public String getBorrowTitle() {
        return getBook1UpdateTime();
    }

    public void setBorrowTitle(String title) {
        setBook1UpdateTime(title);
    }

    public String getBuyTitle() {
        return getBook2UpdateTime();
    }

    public void setBuyTitle(String title) {
        setBook2UpdateTime(title);
    }

    public String getSearchTitle() {
        return getBook3UpdateTime();
    }

    public void setSearchTitle(String title) {
        setBook3UpdateTime(title);
    }

    /** The "t" values of the discovery tabs' pages that the user has seen. */
    public String getDiscoveryTabKey0() {
        return getShop1UpdateTime();
    }

    public void setDiscoveryTabKey0(String key) {
        setShop1UpdateTime(key);
    }

    public String getDiscoveryTabKey1() {
        return getShop2UpdateTime();
    }

    public void setDiscoveryTabKey1(String key) {
        setShop2UpdateTime(key);
    }

    public String getDiscoveryTabKey2() {
        return getShop3UpdateTime();
    }

    public void setDiscoveryTabKey2(String key) {
        setShop3UpdateTime(key);
    }

    public String getTrainTipTime() {
        return getTrainUpdateTime();
    }

    public void setTrainTipTime(String time) {
        setTrainUpdateTime(time);
    }

    public String getFirstSubpageTipTime() {
        return getDefaultPrefs().getString("sp_subpage_tip_time1", "");
    }

    public String getSecondSubpageTipTime() {
        return getDefaultPrefs().getString("sp_subpage_tip_time2", "");
    }

    public String getThirdSubpageTipTime() {
        return getDefaultPrefs().getString("sp_subpage_tip_time3", "");
    }

    /** The channel's resource time (skin info and login); getSkinVersion reads it back. */
    public void setTime(String time) {
        setSkinTime(time);
    }

    public void setChannelTime(String time) {
        setSkinTime(time);
    }

    public String getSkinVersion() {
        return getSkinTime();
    }

    public String getSkinId() {
        return getDefaultPrefs().getString("sp_skin_id", "");
    }

    /** The member's expiry time in milliseconds, as the skin info gives it. */
    public void setExpireTime(Object expireTime) {
        // Null is stored as "", anything else as its String.valueOf text.
        getDefaultPrefs().edit().putString("sp_vip_expire_time", expireTime == null ? "" : String.valueOf(expireTime)).apply();
    }

    public String getVipExpireTime() {
        return getDefaultPrefs().getString("sp_vip_expire_time", "");
    }

    public void setPaySuccess(String payResult) {
        getDefaultPrefs().edit().putString("sp_pay_success", payResult).apply();
    }
}
