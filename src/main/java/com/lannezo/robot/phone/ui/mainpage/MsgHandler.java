/*
 * Receives batches of IM messages from IMAgent and routes each message by its type to the robot's
 * subsystems. Depending on the type, it rings and pre-reads audio and text messages, plays
 * upgrade, unbind and mode rings, syncs cartoon and listening-album data, starts stories or
 * reading, and answers status queries with a TAStatusInfo reply. init() must run once to register
 * this handler, plus a group listener and a connection listener, with IMAgent. Server and network
 * failures start a login retry chain of at most five attempts with growing delays.
 * Task.engine().isNoRingTime() suppresses audible prompts and story pushes during the quiet
 * period.
 */
package com.lannezo.robot.phone.ui.mainpage;

import com.lannezo.imlib.IMAgent;
import com.lannezo.imlib.MsgBean;
import com.lannezo.imlib.inf.ConnectionListener;
import com.lannezo.imlib.inf.GroupChangeListener;
import com.lannezo.imlib.inf.ILoginCallback;
import com.lannezo.imlib.inf.MessageSendCallback;
import com.lannezo.imlib.inf.MsgListener;
import com.lannezo.robot.app.appbean.account.PushDemoModelMsg;
import com.lannezo.robot.app.appbean.account.PushLocalStoryMsg;
import com.lannezo.robot.app.appbean.account.PushStoryMsg;
import com.lannezo.robot.app.appbean.msg.GotoStatusMsg;
import com.lannezo.robot.app.appbean.msg.SetReadingModeMsg;
import com.lannezo.robot.app.appbean.state.TAStateInfo;
import com.lannezo.robot.app.biz.AccountManager;
import com.lannezo.robot.app.biz.AlbumMangger;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.biz.ListenManager;
import com.lannezo.robot.app.biz.SystemManager;
import com.lannezo.robot.app.config.MachineType;
import com.lannezo.robot.app.debug.DocDownload;
import com.lannezo.robot.app.debug.DocIM;
import com.lannezo.robot.app.debug.DocSys;
import com.lannezo.robot.app.enums.TaskStatus;
import com.lannezo.robot.phone.business.data.push.RecordMsg;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.BatteryTricks;
import com.lannezo.robot.phone.core.utils.DelayTricks;
import com.lannezo.robot.phone.core.utils.JsonTricks;
import com.lannezo.robot.phone.core.utils.MediaTricks;
import com.lannezo.robot.phone.core.utils.Msg;
import com.lannezo.robot.phone.ui.alarm.BellManager;
import com.lannezo.robot.phone.ui.alarm.Ring;
import com.lannezo.robot.phone.ui.alarm.RingManager;
import com.lannezo.robot.utils.Log;

import java.util.List;

public class MsgHandler implements MsgListener {
    private static final String TAG = MsgHandler.class.getSimpleName();
    /**
     * Created eagerly, so getInstance normally returns this object without creating another one.
     */
    public static MsgHandler inst=new MsgHandler();
    /**
     * Null until regConListener runs; the null check there keeps this listener registered with
     * IMAgent only once per MsgHandler.
     */
    private MyConnectionListener mCtL;
    /**
     * Null until regGroupListener runs; it is guarded the same way as mCtL.
     */
    private MyGroupChangeListener mGpL;
    
    static DelayTricks.DelayRunner runner ;
    
    static int Second=1000;
    private static final String NODISTURBTIME_BEGIN = "21:00:00";
    private static final String NODISTURBTIME_END = "07:00:00";
    
    /**外部入口*/
    public static MsgHandler getInstance(){
        // A new instance is built only if inst has been set to null; otherwise the eager instance
        // is returned.
        if(inst==null)inst=new MsgHandler();
        return inst;
    }
    /**
     * Private, so outside code reaches the handler only through inst or getInstance().
     */
    private MsgHandler(){ }

    /**
     * Registers the connection listener, then the group listener, then this message listener;
     * init() is the only caller shown.
     */
    private void regIMCallback(){
       regConListener();
       regGroupListener();
       regMsgListener();
    }

    private void regMsgListener() {

        // Unlike the other two registrations this one has no null guard, so each init() call hands
        // this object to regMsgListener again.
        IMAgent.getAgent().regMsgListener(this);
    }

    private void regGroupListener() {
        if(mGpL==null){
            mGpL = new MyGroupChangeListener();
            IMAgent.getAgent().regGroupChangeListener(mGpL);
        }
    }

    private void regConListener() {
        if(mCtL==null){
            mCtL = new MyConnectionListener();
            IMAgent.getAgent().regConnectionListener(mCtL);
        }
    }

    /**
     * Walks the batch in order, and each non-null bean is handled by the first matching branch of
     * the if/else chain. isRing is local to one call, so newMsgRing runs at most once per batch.
     * For example, three audio messages outside quiet time give one newMsgRing call and three
     * setCurPreReadMsg calls, in batch order. A bean whose handling throws ends the loop, and the
     * rest of the batch is not handled.
     */
    @Override
    public void onMessageReceived(List<MsgBean> transform) {
        // A null batch is only logged as an error through lme.
        if(transform!=null){
            boolean isRing=false;
            for (MsgBean bean : transform) {
                // Null entries are logged and skipped, so one bad entry does not stop the rest of
                // the batch.
                if(bean==null){
                    lme("onMessageReceived ... bean is null...");
                    continue;
                }
                lm("onMessageReceived: "+bean);
                // Audio and class-audio beans are checked first, so they never reach the type
                // checks in the else branch.
                if(bean.isAudioType()||bean.isClassAudioType()){
                    //有声消息
                    //免打拢时段
                    if (Task.engine().isNoRingTime()) {
                        Log.d(TAG, "免打扰时段，不提示新消息");
                        // This is a continue, so only this message is skipped and the rest of the
                        // batch is still handled.
                        continue;
                    }
                    if(!isRing){
                        newMsgRing();
                        isRing = true;
                    }
                    // During quiet time the continue above skips this step, so a muted message is
                    // neither rung nor pre-read.
                    TaskCenter.use().setCurPreReadMsg(bean);
                }else {
                    // Text messages follow the same quiet-time, ring-once and pre-read steps as
                    // audio messages.
                    if(bean.getType()== MsgBean.Type.TextInfoMsg){
                        //text 消息只预读
                        RecordMsg.RecordTextMsg simpleObject = JsonTricks.getSimpleObject(bean.getContent(), RecordMsg.RecordTextMsg.class);
                        //免打拢时段
                        if (Task.engine().isNoRingTime()) {
                            Log.d(TAG, "免打扰时段，不提示新消息");
                            continue;
                        }
                        if(!isRing){
                            newMsgRing();
                            isRing = true;
                        }
                        lm("TextInfoMsg will pre read msg : " +bean.getContent() );
                        TaskCenter.use().setCurPreReadMsg(bean);

                    }else
                    if(bean.isCartoonType()){
                        // A cartoon message only plays the idle ring here.
                        RingManager.getInstance().playRing(Ring.R_IDLE);
                    }else if(bean.isUpgradeType()){
                        //收到升级消息，记录之,播放升级铃声
                        if(bean.getContent().equals("start_upgrade")){
                            DocSys.logUpdate("<==========begin msg update......will reboot..."+bean);
                            RingManager.getInstance().playRing(Ring.L_UPDATE_USER, new MediaTricks.OnEnd() {
                                @Override
                                public void onEnd() {
                                    // The upgrade status is saved only after the update ring has
                                    // finished playing, together with the version that
                                    // SystemManager reports.
                                    SystemManager.getInstance().saveUpgradeStatus(2, SystemManager.getInstance().getUpgradeVersion());
                                }
                            });
                        }else if(bean.getContent().equals("start_check")){
                            DocSys.logUpdate("==========>begin msg check......will checkNewVersion...");
                            SystemManager.getInstance().checkNewVersion();
                        }else {
                            DocSys.logUpdate("<==========begin msg other update......will do nothing..."+bean);
                        }
                    }else if(bean.isAlarmType()){
                        lm("==========>begin alarm msg......will isAlarmType...");
                        // Only the arrival of an alarm message matters here; handleAlarmMsg
                        // reloads the whole list from the server.
                        handleAlarmMsg(bean);
                    }else if(bean.isReleaseTAType()){
                        //收到解绑的消息，播放解绑铃声
                        lm("==========>begin release msg......will gotoRebind...");
                        // The rebind step is chained to the ring's end callback, so it starts only
                        // after the unbind prompt has played.
                        RingManager.getInstance().playRing(Ring.L_UNBONDED_USER, new MediaTricks.OnEnd() {
                            @Override
                            public void onEnd() {
                                gotoRebind();
                            }
                        });
                    }else if(bean.isRecordCartoonType()){
                        //收到最新上课的绘本的消息
                        lm("onMessageReceived: RecordCartoon...");
                        // The raw JSON content is passed through unparsed; the download sync
                        // decides what to fetch from it.
                        CartoonManager.getTAInstance(Task.engine().getContext()).syncCartoonDownloadByMsg(bean.getContent());
                    }else if(bean.isDIYCartoon()){
                        //收到AI绘本更新消息
                        lm("onMessageReceived: DIYCartoon...");
                        DocDownload.logDIY("onMessageReceived: DIYCartoon...");
                        // Updates and deletions of DIY books both trigger the same full reload
                        // into shared preferences.
                        SystemManager.getInstance().getAllDIYMyBookToSP(true);
                    }else if(bean.isDIYCartoonDel()){
                        //收到AI绘本删除消息
                        lm("onMessageReceived: DIYCartoonDel...");
                        DocDownload.logDIY("onMessageReceived: DIYCartoonDel...");
                        SystemManager.getInstance().getAllDIYMyBookToSP(true);
                    }else if(bean.isPushStoryMsg()||bean.isClassPushStoryMsg()){
                        //收到推送消息,根据当前状态，进行处理
                        lm("onMessageReceived: PushStoryMsg...");
                        // Declared final because the UI-thread Runnable below captures it; the
                        // category id serves as the story mode key.
                        final PushStoryMsg pushStoryMsg = JsonTricks.getSimpleObject(bean.getContent(), PushStoryMsg.class);
                        final String storyMode = pushStoryMsg.getCategoryid();
                        lm("onMessageReceived: PushStoryMsg..."+storyMode+"");
                        //免打拢时段
                        if (Task.engine().isNoRingTime()) {
                            Log.d(TAG, "免打扰时段，不推送故事");
                            continue;
                        }
                        
                        // Both branches store the push and call gotoStory only when the player is
                        // not already loading. Setting the loading flag right after gotoStory
                        // means a second push that arrives before loading ends only replaces the
                        // stored push and does not restart the story.
                        Task.engine().runUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // In play-all mode the album id is also recorded for the content
                                // type mapped from storyMode before the story starts.
                                if(pushStoryMsg.playall){
                                    TaskCenter.use().setPlayPushMsgs(pushStoryMsg);
                                    Task.engine().setLocalAlbumIdByType(AlbumMangger.getInstance().getContentTypeByKey(storyMode), pushStoryMsg.ablumid);
                                    if(!TaskCenter.use().isPlayingLoading()){
                                        TaskCenter.use().gotoStory(storyMode);
                                        TaskCenter.use().setPlayerLoading(true);
                                    }else {
                                        lm("story playing is loading ... not restart ... ... ");
                                    }
                                }else {
                                    TaskCenter.use().setPlayPushMsgs(pushStoryMsg);
                                    if(!TaskCenter.use().isPlayingLoading()){
                                        TaskCenter.use().gotoStory(storyMode);
                                        TaskCenter.use().setPlayerLoading(true);
                                    }else {
                                        lm("story playing is loading ... not restart ... ... ");
                                    }
                                }
                            }
                        });
                    }else if(bean.isListionStoryMsg()){
                        //这里进行收听故事的推送问题
                        lm("onMessageReceived: PushListionStoryMsg...");
                        final PushStoryMsg pushStoryMsg = JsonTricks.getSimpleObject(bean.getContent(), PushStoryMsg.class);
                        final String storyMode = pushStoryMsg.getCategoryid();
                        lm("onMessageReceived: PushListionStoryMsg..."+storyMode+"");
                        // cid is the server content type for the category, and it selects which
                        // ListenStatus is read and saved.
                        int cid = AlbumMangger.getInstance().getContentTypeByKey(storyMode);
                        lm("onMessageReceived: PushListionStoryMsg..."+"cid:"+cid);
                        // This path assumes getListenStatus returns a non-null status for cid,
                        // because its fields are written directly.
                        ListenManager.ListenStatus listenStatus = ListenManager.getInstance().getListenStatus(cid);
                        //处理指定的状态
                        //根据type进行处理
                        if(pushStoryMsg.refreshType==0){
                            //重置状态并播放
                            //保存状态
                            listenStatus.curAlbumType=pushStoryMsg.albumType;
                            // Absolute positions are split into a page and an offset. For example,
                            // albumPosition 23 with albumSize 10 gives page 2 and position 3, and
                            // position 7 with trackSize 20 gives page 0 and position 7. albumSize
                            // and trackSize must be non-zero, or this throws an
                            // ArithmeticException.
                            listenStatus.curAlbumPage=pushStoryMsg.albumPosition/listenStatus.albumSize;
                            listenStatus.curAlbumPos=pushStoryMsg.albumPosition%listenStatus.albumSize;
                            listenStatus.curAlbumId=pushStoryMsg.ablumid;
                            listenStatus.curTrackPage=pushStoryMsg.position/listenStatus.trackSize;
                            listenStatus.curTrackPos=pushStoryMsg.position%listenStatus.trackSize;
                            listenStatus.curTrackId=pushStoryMsg.trackId;
                            listenStatus.curTrackName=pushStoryMsg.trackName;
                            listenStatus.curAlbumName=pushStoryMsg.albumName;
                            lm("onMessageReceived: PushListionStoryMsg..."+"new status:"+listenStatus);
                            // The new position is saved before deciding whether to play, so it is
                            // kept even when playback is muted or deferred.
                            ListenManager.getInstance().saveListenStatus(listenStatus,cid);
                            
                            TaskStatus storyStatus = TaskCenter.use().getStoryStatusByServerContentId(cid);
                            // Playback is forced on only when the robot is already in the story
                            // state that belongs to this content type.
                            if(TaskCenter.use().getTaskStatus()==storyStatus){
                                //播放专辑的故事,立即播放
                                pushStoryMsg.isPlayNow=true;
                            }
                            // This check runs after the state check, so quiet time wins and clears
                            // isPlayNow even when the line above set it.
                            if(Task.engine().isNoRingTime()){
                                Log.d(TAG, "免打扰时段，不推送故事");
                                pushStoryMsg.isPlayNow=false;
                            }
                            // The album list is synced on every type-0 push, whether or not the
                            // story plays now.
                            ListenManager.SyncFavTask.createTask(cid).syncAblumList();
                            lm("onMessageReceived: PushListionStoryMsg..."+"play now:"+pushStoryMsg.isPlayNow()+"；refreshType ： "+pushStoryMsg.refreshType);
                            if(pushStoryMsg.isPlayNow()){
                                Task.engine().runUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The push is marked as a listen message before being
                                        // stored. Unlike the PushStoryMsg path, there is no
                                        // loading-flag check, so gotoStory always runs here.
                                        pushStoryMsg.isListenMsg=true;
                                        TaskCenter.use().setPlayPushMsgs(pushStoryMsg);
                                        TaskCenter.use().gotoStory(storyMode);
                                    }
                                });
                            }
                        }else {
                            //刷新专辑列表
                            if(pushStoryMsg.refreshType==1){
                                // Every non-zero refreshType, whether 1, 2 or any other value,
                                // ends in the same album-list sync; only type 1 is logged.
                                lm("onMessageReceived: refreshType... "+pushStoryMsg.refreshType);
                                ListenManager.SyncFavTask.createTask(cid).syncAblumList();
                            }else if(pushStoryMsg.refreshType==2){
                                ListenManager.SyncFavTask.createTask(cid).syncAblumList();
                            }else {
                                ListenManager.SyncFavTask.createTask(cid).syncAblumList();
                            }
                        }
                    }else if(bean.isDemoModelMsg()){
                        //收到要进入展示模式的推送消息
                        lm("onMessageReceived: DemoModelMsg... : "+bean.toString());
                        PushDemoModelMsg pushDemoModeMsg = JsonTricks.getSimpleObject(bean.getContent(), PushDemoModelMsg.class);
                        lm("onMessageReceived: DemoModelMsg... : isOpenDemoModel ? : "+pushDemoModeMsg.isOpenDemoModel);
                        // The demo-mode flag is applied first, then the ring that matches the new
                        // state is played.
                        Task.engine().setDemoMode(pushDemoModeMsg.isOpenDemoModel);
                        RingManager.getInstance().playRing(pushDemoModeMsg.isOpenDemoModel?Ring.L_DEMONSTRATION_OPEN:Ring.L_DEMONSTRATION_CLOSE);
                    }else if(bean.isLocaStoryMsg()){
                        //收到是否打开本地故事模式的推送消息
                        lm("onMessageReceived: LocaStoryMsg... : "+bean.toString());
                        PushLocalStoryMsg pushLocaStoryMsg = JsonTricks.getSimpleObject(bean.getContent(), PushLocalStoryMsg.class);
                        lm("onMessageReceived: LocaStoryMsg... : OpenLocalStory ? : "+pushLocaStoryMsg.isOpenLocalStory);
                        // The local-story flag is set from the push, then the open or close ring
                        // that matches it is played.
                        Task.engine().setOpenLocalStory(pushLocaStoryMsg.isOpenLocalStory);
                        RingManager.getInstance().playRing(pushLocaStoryMsg.isOpenLocalStory?Ring.L_TINGTING_OPEN:Ring.L_TINGTING_CLOSE);
                    }else if(bean.isGotoStatusMsgType()){
                        //状态切换
                        lm("onMessageReceived: GotoStatusMsg... : "+bean.toString());
                        GotoStatusMsg readingModeMsg = JsonTricks.getSimpleObject(bean.getContent(), GotoStatusMsg.class);
                        lm("onMessageReceived: LocaStoryMsg... : OpenLocalStory ? : "+readingModeMsg.isReading());
                        // Only a reading request acts, starting reading with the book info it
                        // carries; any other target state is ignored here.
                        if(readingModeMsg.isReading()){
                            TaskCenter.use().gotoReadingByBook(readingModeMsg.getInfo());
                        }
                    }else if(bean.isSetReadingModeMsgType()){
                        //预览模式切换
                        lm("onMessageReceived: SetReadingModeMsg... : "+bean.toString());
                        SetReadingModeMsg modeMsg = JsonTricks.getSimpleObject(bean.getContent(), SetReadingModeMsg.class);
                        lm("onMessageReceived: SetReadingModeMsg... : isTypeDownload ? : "+modeMsg.isTypeDownload());
                        Ring ring;
                        if(modeMsg.isTypeDownload()){
                            // The flags have opposite senses: fast download mode stores
                            // useAllDownloadCartoonMode as false, while the cover mode stores
                            // isFast directly. The status reply below maps both back to the same
                            // names.
                            Task.engine().setUseAllDownloadCartoonMode(!modeMsg.isFastMode());
                            ring=modeMsg.isFastMode() ? Ring.L_SET_READING_DOWNLOAD_FAST : Ring.L_SET_READING_DOWNLOAD_CLASSIC;
                        }else{
                            //快速预览模式切换
                            Task.engine().setCVFMModeIsFast(modeMsg.isFastMode());
                            ring=modeMsg.isFastMode() ? Ring.L_SET_READING_FENGMIAN_FAST : Ring.L_SET_READING_FENGMIAN_CLASSIC;
                        }
                        RingManager.getInstance().playRing(ring);
                    }else if(bean.isTransferOwnerType()){
                        String msg = bean.getContent();
                        lm("onMessageReceived: isTransferOwnerType ... :"+msg);
                        // An ownership transfer re-runs the robot login with a null callback, so
                        // its result is not reported here.
                        AccountManager.getInstance().ta_Login(null);
                    }else if(bean.getType()== MsgBean.Type.ReqTAStatus){
                        //查询状态，进行应答
                        TAStateInfo info=new TAStateInfo();
                        info.battery= BatteryTricks.use().getBatteryValue();
                        info.status= TaskCenter.use().getTaskStatus().name();
                        info.info= TaskCenter.use().getTaskInfo();
                        info.timestamp=System.currentTimeMillis();
                        
                        SetReadingModeMsg.ReadingMode readingMode=new SetReadingModeMsg.ReadingMode();
                        // This inverts the mapping used when the mode is set: all-download true is
                        // reported as classic, and false as fast.
                        readingMode.download= Task.engine().isUseAllDownloadCartoonMode()?  SetReadingModeMsg.ModeDef.classic.name():  SetReadingModeMsg.ModeDef.fast.name();
                        readingMode.fengmian= Task.engine().getCVFMModeIsFast()?  SetReadingModeMsg.ModeDef.fast.name():  SetReadingModeMsg.ModeDef.classic.name();
                        info.readingMode= readingMode ;
                        // The reply is sent once; both success and failure are only logged, and
                        // there is no retry.
                        SystemManager.getInstance().sendMsgToApp(JsonTricks.getSimpleString(info), MsgBean.Type.TAStatusInfo, new MessageSendCallback() {
                            @Override
                            public void success() {
                                lm("查询状态：发送成功");
                            }

                            @Override
                            public void fail(int code) {
                                lm("查询状态：发送失败");
                            }

                            @Override
                            public void onProgress(int progress, String status) {

                            }
                        });
                    }
                }
            }
        }else{
            lme("onMessageReceived ... transform is null...");
        }
    }

    private void newMsgRing(){
    }

    private static void gotoRebind(){
        Task.engine().runUIThread(new Runnable() {
            @Override
            public void run() {
               
            }
        });
    }
    /**处理闹钟消息*/
    private void handleAlarmMsg(MsgBean bean) {
        // The bean content is only logged, and the alarm list is rebuilt from the server with
        // argument 0.
        Log.e("IM_FUNC" , "rec:"+bean);
        //获取下闹钟列表，动态设定
        BellManager.getInstance().refreshFromServer(0);
    }

    /**
     * Must be called before messages can be handled, since it registers this object and both
     * listeners with IMAgent.
     */
    public void init(){
        regIMCallback();
    }


    /**
     * 远程登录后，抢登，重试机制
     */
    public static void tryMultipleLogin() {
        // Each call starts a new chain at attempt 1, separate from any chain already running.
        tryMultipleLoginInner(1);
    }

    /**抢登重试次数*/
    private final static int MAX_BU_FEN_CI_SHU=5;

    /**
     * Each attempt logs in with the hardware type joined to the bound hardware id, and a password
     * generated from the same two values. Success ends the chain. On failure the next attempt is
     * scheduled on the UI thread after index*3000 ms, so the gaps are 3, 6, 9 and 12 seconds. When
     * attempt 5 fails, call 6 runs after 15 s and only logs, so there are five login attempts at
     * most.
     */
    private static void tryMultipleLoginInner(final int index){
        if (index > MAX_BU_FEN_CI_SHU){
            //重试次数用完
            Log.d("IM_FUNC", "--------->> last...error ");
        }else {
            Log.d("IM_FUNC", "--------->> "+index+" Time");
            IMAgent.getAgent().tryMultipleLogin(MachineType.HardWareType+Task.engine().getBoundHardWareId()  , IMAgent.getAgent().generatePW(MachineType.HardWareType,Task.engine().getBoundHardWareId()+""),new ILoginCallback() {
                @Override
                public void onSuccess() {   //登录成功
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, String message) {
                    //重试
                    Task.engine().runUIThreadDelay(new Runnable() {
                        @Override
                        public void run() {
                            tryMultipleLoginInner(index+1);
                        }
                    },index*3000);
                }
            });
        }
    }


    /**
     * Logs to both the log and the IM document; the empty-string prefix turns a null msg into the
     * text "null" instead of throwing.
     */
    private static void lm(String msg){
        Log.d("IM_FUNC", ""+msg);
        DocIM.logM(""+msg);
    }
    /**
     * Works the same as lm but logs at error level and tags the document entry as a receive error.
     */
    private void lme(String msg){
        Log.e(TAG,  ""+msg);
        DocIM.logM("msg receive error:"+msg);
    }

    /**本页面对于分组修改的监听*/
    private static class MyGroupChangeListener implements GroupChangeListener {
        /**
         * Removal from any group other than the robot's bound group, including a null group id, is
         * only logged. For the bound group it wakes the screen, plays the unbind ring, and only
         * then calls gotoRebind.
         */
        @Override
        public void onUserRemoved(String groupId, String groupName) {
            //1.解绑
            //2.分组移除自己
            if(groupId==null||!groupId.equals(Task.engine().getGroupId())){
                //不是自己小孩分组
                lm("===》 onUserRemoved ...from class..."+"groupId:"+groupId+";groupName:"+groupName);
                return;
            }
            Msg.walkUpScreen(Task.engine().getContext());
            //执行正常的移除流程
            lm("===》 onUserRemoved ...will ring and gotoRebind..."+"groupName:"+groupName);
            RingManager.getInstance().playRing(Ring.L_UNBONDED_USER, new MediaTricks.OnEnd() {
                @Override
                public void onEnd() {
                    gotoRebind();
                }
            });
        }
        @Override public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {}
        @Override public void onInvitationDeclined(String groupId, String invitee, String reason) {}
        @Override public void onInvitationAccpted(String groupId, String inviter, String reason) {}
        @Override public void onGroupDestroy(String groupId, String groupName) {}
        @Override public void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage) {}
        @Override public void onApplicationReceived(String groupId, String groupName, String applyer, String reason) {}
        @Override public void onApplicationAccept(String groupId, String groupName, String accepter) {}
        @Override public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {}
    }

    /**本页面对于连接修改的监听*/
    private static class MyConnectionListener implements ConnectionListener{
        @Override public void onConnected() { }

        /**
         * The current ring and the player are stopped first, so the unbind prompt does not overlap
         * with playback.
         */
        @Override
        public void beanRemoved() {
            //被移除了，播放解绑铃声
            lm("===》 beanRemoved ...will ring and gotoRebind...");
            RingManager.getInstance().stop();
            TaskCenter.use().stopPlayer();
            RingManager.getInstance().playRing(Ring.L_UNBONDED_USER, new MediaTricks.OnEnd() {
                @Override
                public void onEnd() {
                }
            });
        }

        @Override
        public void remoteLogin() {
            //被抢登了
            //先不处理
        }
        @Override
        public void serverError(int error) {
            // A server error starts a new login retry chain through tryMultipleLogin.
            lm("serverError"+error);
            tryMultipleLogin();
        }
        @Override
        public void netFail(int error) {
            // A network failure starts a login retry chain in the same way as a server error.
            lm("netFail"+error);
            tryMultipleLogin();
        }
        @Override
        public void passwordChange(int error){
        }
    }

}
