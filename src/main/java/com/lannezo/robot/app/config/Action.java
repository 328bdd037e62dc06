/*
 * Maps every server request to its full URL. Each constant pairs an action name with one section
 * base from URLCollections. The constructor joins them into a fixed base?action=name string when
 * the enum loads. Callers go through getUrl, which checks Task.engine().isHostError() on every
 * call; when that returns true, handleHostErrorUrl rewrites the secure host to its plain-HTTP
 * counterpart. Action names repeat across sections, so the URL identifies an endpoint and
 * getAction does not.
 */
package com.lannezo.robot.app.config;

import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.ChannelUtil;

/**
 * description : 所有请求接口
 */
public enum Action {

    /**
     * 账户信息
     */
    Verify("sendverifycode", URLCollections.ACCOUNT),// 获取验证码
    Login_Reg("login", URLCollections.ACCOUNT),// 登录注册
    BindTA("bind", URLCollections.ACCOUNT),// 绑定TA
    LoginTA("hardlogin", URLCollections.ACCOUNT),// TA登录
    RegBabyInfo("savebabyinfo", URLCollections.ACCOUNT),// 录入宝宝
    UpdateMineInfo("updateuserinfo", URLCollections.ACCOUNT),// 更新我的信息
    UpdateBabyInfo("updatebabyinfo", URLCollections.ACCOUNT),// 更新宝宝信息
    GetInviteCode("getinvitecode", URLCollections.ACCOUNT),// 获取邀请码
    VerifyInviteCode("verifyinvitecode", URLCollections.ACCOUNT),// 校验邀请码
    GetFamilyInfo("pullgroup", URLCollections.ACCOUNT),// 拉取家庭成员
    DelFamilyMember("kick", URLCollections.ACCOUNT),// 踢人or自动退出
    BeMemberOfFamily("bemember", URLCollections.ACCOUNT),// 加入家庭
    TransferOwner("transferowner", URLCollections.ACCOUNT),// 转让owner
    ReleaseTA("unbind", URLCollections.ACCOUNT),// 解除绑定
    QuitGroup("quitgroup", URLCollections.ACCOUNT),//退出组织
    DismissGroup("dismissgroup", URLCollections.ACCOUNT),//解散组织（限owner操作）
    UPLOADLOCATION("uploadlocation", URLCollections.ACCOUNT),//上传GPS信息
    /**
     * 个人中心
     */
    GetMineInfo("myinfo", URLCollections.MINE),// 获取身份信息
    GetBabyHabitInfo("getclock", URLCollections.MINE),// 获取宝宝习惯
    GetTAState("myhardware", URLCollections.MINE),// 获取TA信息
    MY_MEDAL("mymedal", URLCollections.MINE),// 我的勋章
    GetMsgCollect("getcollection", URLCollections.MINE),// 消息收藏
    GetCourse("mycourse", URLCollections.MINE),//我的课程表
    GetCourseContent("coursecontent",URLCollections.MINE),//课程表课程内容查询

    /**
     * 系统
     */
    RegBabyHabitInfo("setclock", URLCollections.SYSTEM),// 录入宝宝习惯
    DelBabyHabitInfo("deleteclock", URLCollections.SYSTEM),// 删除宝宝习惯
    UpdateBabyHabitInfo("updateclock", URLCollections.SYSTEM),// 更新宝宝习惯
    RegMsgCollect("collect", URLCollections.SYSTEM),// 消息收藏
    UpdateMsgCollect("updatecollection", URLCollections.SYSTEM),// 更新消息收藏
    UpdateTAState("updatehardwareinfo", URLCollections.SYSTEM),// 更新TA信息
    DelMsgCollect("deletecollect", URLCollections.SYSTEM),// 删除消息收藏
    UPLOAD_READ_DATA("uploadreaddata", URLCollections.SYSTEM),// 上传阅读数据
    UPLOAD_TING_DATA("uploadtingdata", URLCollections.SYSTEM),// 上传听书数据
    BOOK_RECOMMEND("recommend", URLCollections.SYSTEM),// 绘本推荐
    UPDATE_ADDRESS("updateaddress", URLCollections.SYSTEM),
    ADD_ADDRESS("addaddress", URLCollections.SYSTEM),
    DEL_ADDRESS("deladdress", URLCollections.SYSTEM),

    /**
     * 书架
     */
    DEL_MYBOOK("delmybook", URLCollections.BOOK_SHELF),
    ADD_MYBOOK("addmybook", URLCollections.BOOK_SHELF),
    ADD_RECORDBOOK("addrecordbook", URLCollections.BOOK_SHELF),
    UPDATE_RECORDBOOK("updaterecordbook", URLCollections.BOOK_SHELF),
    DEL_RECORDBOOK("deleterecordtbook", URLCollections.BOOK_SHELF),
    BOOK_DETAIL("bookdetail", URLCollections.BOOK_SHELF),//图书详情---
    MY_BOOK("mybook", URLCollections.BOOK_SHELF),
    MY_BOOK_FROM_TAG("mybookfromtag", URLCollections.BOOK_SHELF),
    SERIAL_BOOKS("serialbooks", URLCollections.BOOK_SHELF), //绘本串
    GET_ACTIVITY("getactivity", URLCollections.BOOK_SHELF), //借阅PK
    MYCOLLBOOKS("mycollbooks", URLCollections.BOOK_SHELF),
    BATCH_ADD_BOOK("add2mybook", URLCollections.BOOK_SHELF), //批量添加到我的绘本
    BOOK_LIST("mybooklist", URLCollections.BOOK_SHELF), //我的绘本列表
    SUPPORT_BOOKLIST("supportbooklist", URLCollections.BOOK_SHELF), //机器支持绘本列表
    ADDUNSUPPORTBOOK("addunsupportbook", URLCollections.BOOK_SHELF), //添加不支持的绘本
    SUPPORT_GETTAGS("gettags", URLCollections.BOOK_SHELF), //获取绘本标签
    ADD_COLLBOOK("addcollbook", URLCollections.BOOK_SHELF), //添加收藏
    DEl_COLLBOOK("delcollbook", URLCollections.BOOK_SHELF), //取消收藏
    BABY_PLAN("babyplan", URLCollections.BOOK_SHELF), //计划模式绘本查询


    /**
     * 查询
     */
    QUERY_BOOK("querybook", URLCollections.QUERY),//绘本高级查询---
    /**
     * PUSH alone uses the PUSH section base, so its URL is BASE_URL + "push?action=push", even
     * though it sits among QUERY entries.
     */
    PUSH("push", URLCollections.PUSH),//机器推送查询绘本-


    /**
     * 绘本分享
     */
    SHARE_LIST("sharelist", URLCollections.SHARE),
    SHARE_BOOK_SHELF("sharebookshelf", URLCollections.SHARE),
    FOLLOW("follow", URLCollections.SHARE),
    UN_FOLLOW("unfollow", URLCollections.SHARE),
    LIKE_SHARE("likebookshelf", URLCollections.SHARE),
    PERSONAL_PAGE("userpage", URLCollections.SHARE),
    ORG_PAGE("orgpage", URLCollections.SHARE),
    BOOK_SHARE_LIST("booksharelist", URLCollections.SHARE),
    BOOKSHELF_COMMENTS("bookshelfcomments", URLCollections.SHARE),
    COMMENT_BOOKSHELF("commentbookshelf", URLCollections.SHARE),
    DEL_SHARE("delshare", URLCollections.SHARE),
    FOLLOWER_LIST("followerlist", URLCollections.SHARE),
    FOLLOWEE_LIST("followeelist", URLCollections.SHARE),

    /**
     * 音频
     */
    AUDIO_SEARCH("search", URLCollections.AUDIO),
    AUDIO_ADD("add", URLCollections.AUDIO),
    AUDIO_DELETE("delete", URLCollections.AUDIO),
    AUDIO_AUDIOAUTHORS("audioauthors", URLCollections.AUDIO),
    AUDIO_AUDIODETAIL("audiodetail", URLCollections.AUDIO),
    AUDIO_COMMENTADUIO("commentaudio", URLCollections.AUDIO),
    AUDIO_COUNTAUDIO("countaudio", URLCollections.AUDIO),
    AUDIO_SETCURRENTAUDIO("setcurrentaudio", URLCollections.AUDIO),
    AUDIO_LIKEAUDIO("likeaudio", URLCollections.AUDIO),
    AUDIO_UPDATE("update", URLCollections.AUDIO),
    AUDIO_REPEAL("repeal", URLCollections.AUDIO),

    //设置
    VERSION_UPDATE("updateversion", URLCollections.SYSTEM),
    /**
     * VERSION_UPDATE and PRODUCT_FEEDBACK are settings actions routed through the SYSTEM section.
     */
    PRODUCT_FEEDBACK("feedback", URLCollections.SYSTEM),

    /**
     * 日志
     */
    LOG_UPLOAD("log", URLCollections.LOG),

    QUERY("querybookbyname", URLCollections.QUERY),
    HOME_PAGE("homepage", URLCollections.QUERY),
    READ_REPORT("readreport", URLCollections.QUERY),
    MONTH_READ_RECORD("monthreadrecord", URLCollections.QUERY),
    HABIT_REPORT("habitreport", URLCollections.QUERY),
    DAY_READ_RECORD("readrecord", URLCollections.QUERY),

    /**
     * Both file actions go to the FILE section, not to QUERY like their neighbours.
     */
    GET_UPLOAD_INFO("getuploadinfo", URLCollections.FILE),
    GET_SOURSE("getsrc", URLCollections.FILE),

    QUERY_CONFIG("getparams", URLCollections.QUERY),
    GET_READ_TARGET("getreadtarget", URLCollections.QUERY), //获取计划模式每日指标内容

    /**
     * Despite its name, QUERY_REPORT is sent under the SYSTEM section, so its URL ends in
     * system?action=report.
     */
    QUERY_REPORT("report", URLCollections.SYSTEM),

    REC_BOOKS("recbook", URLCollections.QUERY), //推荐绘本
    QUERY_STORY("querystory", URLCollections.QUERY),
    QUERY_BOOKBY_ISBN("querybookbyisbn", URLCollections.QUERY), //通过isbn获取绘本信息
    APPEND_BOOK_REPORT("appendbookreport", URLCollections.QUERY), //补充调查问卷
    GET_ADDRESS("getaddress", URLCollections.QUERY), // 查询地址
    /**
     * READRECORD2 and DAY_READ_RECORD are distinct endpoints, readrecord2 and readrecord, both
     * under QUERY.
     */
    READRECORD2("readrecord2", URLCollections.QUERY), // 日阅读报告


    SCRATCH_LIST("scratchlist", URLCollections.SCRATCH),
    UPLOAD_LISTEN_DATA("uploadlistendata", URLCollections.SCRATCH),

    /**
     * 商城
     */
    PROMOCODE("promocode", URLCollections.EC),
    APPLYBOOKS("applybooks", URLCollections.EC),
    APPLYHIS("applyhis", URLCollections.EC),
    /**
     * INVITECODE reuses the action name getinvitecode from GetInviteCode but sits under the EC
     * section, so the two URLs differ only in the section path.
     */
    INVITECODE("getinvitecode", URLCollections.EC),
    INVITEINFO("inviteinfo", URLCollections.EC),

    /**
     * 听你所听
     */
    SYSTEM_SETALBUM("setstorycategory", URLCollections.SYSTEM),
    /**
     * Setting the daily target goes to the SYSTEM section while GET_READ_TARGET reads it from
     * QUERY, so the pair does not share a base.
     */
    SET_READ_TARGET("setreadtarget", URLCollections.SYSTEM), //设置计划模式每日指标
    QUERY_SETALBUM("storycategory", URLCollections.QUERY),
    BOOK_ANALYSE("bookanalyse", URLCollections.QUERY),

    /**
     * 听故事模块
     */
    LISTALBUM("listalbum", URLCollections.TINGTING),//专辑列表
    LISTSTORY("liststory", URLCollections.TINGTING),//故事列表
    MYCOLLECTSTORY("mycollectstory", URLCollections.TINGTING),//我的收藏  1：故事，2：专辑
    SEARCHSTORY("searchstory", URLCollections.TINGTING),//搜素专辑故事
    MYCOLLECTION("mycollection", URLCollections.TINGTING),//我的收藏  1：故事，2：专辑
    DELCOLLECTION("delcollection", URLCollections.TINGTING),//删除收藏 1：故事，2：专辑
    REC_ALBUM("recalbum", URLCollections.TINGTING),//推荐专辑
    /**
     * COLLECT and RegMsgCollect both send action=collect and differ only by TINGTING versus SYSTEM
     * in the path.
     */
    COLLECT("collect", URLCollections.TINGTING),//添加收藏 1：故事，2：专辑

    /*
    * 组织
    * */
    ORG_TEACHER_LIST("teacherlist", URLCollections.HUIBENHOUSE), //老师列表
    ORG_TEACHER_DEL("deleteteacher", URLCollections.HUIBENHOUSE), //删除老师
    ORG_TEACHER_MODIFY("modifyteacher", URLCollections.HUIBENHOUSE), //编辑老师
    ORG_TEACHER_ADD("addteacher", URLCollections.HUIBENHOUSE),//添加老师

    /**
     * The section path for TRANSLATE is "bd", taken from URLCollections.TRANSLATE.
     */
    TRANSLATE("translate", URLCollections.TRANSLATE), //翻译

    /**
     * 老师端
     */
    TEACHER_LOGIN("login", URLCollections.TEACHER),
    TEACHER_UPDATEINFO("updateinfo", URLCollections.TEACHER),
    TEACHER_MYINFO("myinfo", URLCollections.TEACHER),
    TEACHER_MYCLASS("myclasslist", URLCollections.TEACHER),
    TEACHER_UPDATE_CLASSINFO("updateclassinfo", URLCollections.TEACHER),
    TEACHER_CREATE_CLASS("createclass", URLCollections.TEACHER),
    TEACHER_CLASSMEMBER("classmember", URLCollections.TEACHER),
    TEACHER_DEL_MEMBER("deletemember", URLCollections.TEACHER),
    TEACHER_QUIT_CLASS("quitclass", URLCollections.TEACHER),
    TEACHER_JOIN_CLASS("joinclass", URLCollections.TEACHER),
    TEACHER_DEL_CLASS("deleteclass", URLCollections.TEACHER),

    /**
     * Registration, rules and book transfers here share the HUIBENHOUSE section with the
     * teacher-management actions listed earlier.
     */
    ORG_REGISTER("register", URLCollections.HUIBENHOUSE), //机构注册
    ORG_RESET_PASSWD("resetpasswd", URLCollections.HUIBENHOUSE), //重置密码
    ORG_UPDATE_INFO("updateinfo", URLCollections.HUIBENHOUSE), //更新组织信息
    ORG_COLLSENDLIST("collsendlist", URLCollections.HUIBENHOUSE), //领用记录列表
    ORG_BATCH_COLLECTBOOK("batchcollectbook", URLCollections.HUIBENHOUSE), //批量调拨绘本
    ORG_BATCH_SENDBOOK("batchsendbook", URLCollections.HUIBENHOUSE), //批量赠送绘本
    ORG_ADD_RULES("addrules", URLCollections.HUIBENHOUSE), //添加借阅规则
    ORG_UPDATE_RULE("updaterule", URLCollections.HUIBENHOUSE), //修改借阅规则
    ORG_DELETE_RULE("deleterule", URLCollections.HUIBENHOUSE), //删除借阅规则
    ORG_COLLSEND_DETAIL("collsenddetail", URLCollections.HUIBENHOUSE),
    ORG_MYINFO("myinfo", URLCollections.HUIBENHOUSE),
    /**
     * This is the third "login" action, after Login_Reg (ACCOUNT) and TEACHER_LOGIN (TEACHER); the
     * semicolon ends the constant list, so new constants must go before it.
     */
    ORG_LOGIN("login", URLCollections.HUIBENHOUSE); //机构登录


    /**
     * Holds the bare action name as passed in, which is not unique: login, myinfo, updateinfo,
     * collect and getinvitecode each appear under more than one section.
     */
    private final String action;
    /**
     * The complete request URL, built once in the constructor. It embeds whatever host
     * URLCollections.BASE_HOST held when that interface initialised, so later host changes reach
     * requests only through the rewrite in getUrl.
     */
    private final String url;

    Action(String action, String baseUrl) {
        this.action = action;
        // The name is joined without encoding, which works because every name here is plain
        // lowercase letters and digits; for example Verify yields ACCOUNT +
        // "?action=sendverifycode", that is BASE_URL + "account?action=sendverifycode".
        this.url = baseUrl + "?action=" + action;
    }

    public String getUrl() {
        // The flag is read on each call, so flipping isHostError switches every later request
        // between the stored URL and the HTTP fallback without rebuilding any constant; the url
        // field itself is never modified.
        return Task.engine().isHostError() ? handleHostErrorUrl(url) : url;
    }

    /**
     * Public and static, so any URL string, not only one built by an Action, can be mapped to the
     * fallback host.
     */
    public static String handleHostErrorUrl(String url) {
        // The channel picks the pair: release maps RELEASE_HOST to RELEASE_HOST_HTTP, and every
        // other channel maps ALIYUN_HOST_TEST to ALIYUN_TEST_HOST_HTTP.
        String oldHost = ChannelUtil.isRelease() ? URLCollections.RELEASE_HOST :
                URLCollections.ALIYUN_HOST_TEST;
        String newHost = ChannelUtil.isRelease() ? URLCollections.RELEASE_HOST_HTTP :
                URLCollections.ALIYUN_TEST_HOST_HTTP;

        // String.replace swaps every literal occurrence, not only the prefix. A URL that does not
        // contain oldHost, such as one built on a local or other channel host, comes back
        // unchanged.
        return url.replace(oldHost, newHost);
    }

    /**
     * Returns only the action name; use getUrl when the section matters.
     */
    public String getAction() {
        return action;
    }

}
