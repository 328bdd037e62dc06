/*
 * Lists every server action the app calls, each pairing an action name with one of the base
 * endpoints from UrlConstants. The constructor builds the full URL once as base plus ?action=name,
 * so Verify becomes accountUrl + "?action=sendverifycode". Callers use getUrl for the address to
 * request; it swaps in a replacement host whenever the stored preference enables that. getPath
 * returns the bare action name. The same action name can recur under different endpoints.
 */
package com.lannezo.robot.app.api;

import static com.lannezo.robot.app.api.UrlConstants.*;

import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.ChannelUtils;

/**
 * 服务器端的所有访问，所用path的整合
 */
public enum ApiPath {
    Verify("sendverifycode", accountUrl),
    /**
     * The name login also appears under teacherUrl and huibenhouseUrl, so these three constants
     * differ only in their URLs.
     */
    Login_Reg("login", accountUrl),
    //bind 绑定检查
    BindTA("bind", accountUrl),
    //hardlogin 登录校验
    LoginTA("hardlogin", accountUrl),

    //宝宝信息维护
    RegBabyInfo("savebabyinfo", accountUrl),

    //更新家长信息
    UpdateMineInfo("updateuserinfo", accountUrl),

    //更新宝宝信息
    UpdateBabyInfo("updatebabyinfo", accountUrl),


    //get invitecode 获取邀请码
    GetInviteCode("getinvitecode", accountUrl),

    //验证邀请码
    VerifyInviteCode("verifyinvitecode", accountUrl),

    //pullgroup 获取家庭信息
    GetFamilyInfo("pullgroup", accountUrl),

    //del FamilyMember 删除家庭成员
    DelFamilyMember("kick", accountUrl),

    //be FamilyMember 成为家庭成员
    BeMemberOfFamily("bemember", accountUrl),

    //transferowner 管理员转让
    TransferOwner("transferowner", accountUrl),

    //unbind 解除绑定
    ReleaseTA("unbind", accountUrl),

    //quitgroup 退群
    QuitGroup("quitgroup", accountUrl),

    //dismissgroup 解散家族
    DismissGroup("dismissgroup", accountUrl),

    //地址上传
    UPLOADLOCATION("uploadlocation", accountUrl),

    // 个人信息获取
    GetMineInfo("myinfo", myUrl),

    // 个人交易历史
    MYYZTRADE("myyztrade", myUrl),


    //行为获取
    GetBabyHabitInfo("getclock", myUrl),

    //TA状态和属性 获取
    GetTAState("myhardware", myUrl),

    //各种奖章获取
    MY_MEDAL("mymedal", myUrl),

    //收藏信息获取
    GetMsgCollect("getcollection", myUrl),

    //获取课程
    GetCourse("mycourse", myUrl),

    //获取课程详情
    GetCourseContent("coursecontent", myUrl),


    //行为设置
    RegBabyHabitInfo("setclock", systemUrl),

    //行为删除
    DelBabyHabitInfo("deleteclock", systemUrl),

    //行为更新
    UpdateBabyHabitInfo("updateclock", systemUrl),

    //添加到收藏信息
    RegMsgCollect("collect", systemUrl),
    //更新收藏信息
    UpdateMsgCollect("updatecollection", systemUrl),

    //TA状态和属性 更新
    UpdateTAState("updatehardwareinfo", systemUrl),

    //收藏信息删除
    DelMsgCollect("deletecollect", systemUrl),

    UPLOAD_READ_DATA("uploadreaddata", systemUrl),

    UPLOAD_TING_DATA("uploadtingdata", systemUrl),

    BOOK_RECOMMEND("recommend", systemUrl),

    /**
     * UPDATE_ADDRESS, ADD_ADDRESS and DEL_ADDRESS write through systemUrl, while GET_ADDRESS reads
     * through queryUrl, so one feature spans two endpoints.
     */
    UPDATE_ADDRESS("updateaddress", systemUrl),

    ADD_ADDRESS("addaddress", systemUrl),
    DEL_ADDRESS("deladdress", systemUrl),

    //删除我的书籍
    DEL_MYBOOK("delmybook", bookshelfUrl),

    //增加书籍到我的书架
    ADD_MYBOOK("addmybook", bookshelfUrl),

    //增加阅读记录
    ADD_RECORDBOOK("addrecordbook", bookshelfUrl),

    //更新阅读记录
    UPDATE_RECORDBOOK("updaterecordbook", bookshelfUrl),
    //删除阅读记录
    DEL_RECORDBOOK("deleterecordtbook", bookshelfUrl),
    //书籍详情
    BOOK_DETAIL("bookdetail", bookshelfUrl),
    //我的书架
    MY_BOOK("mybook", bookshelfUrl),
    //书架推荐
    MY_BOOK_FROM_TAG("mybookfromtag", bookshelfUrl),

    //获取系列书籍
    SERIAL_BOOKS("serialbooks", bookshelfUrl),

    //获取活动内容
    GET_ACTIVITY("getactivity", bookshelfUrl),
    //我的收藏书籍
    MYCOLLBOOKS("mycollbooks", bookshelfUrl),
    /**
     * Its action add2mybook differs from ADD_MYBOOK's addmybook; both go to bookshelfUrl as
     * separate server actions.
     */
    BATCH_ADD_BOOK("add2mybook", bookshelfUrl),

    //获取书籍列表
    BOOK_LIST("mybooklist", bookshelfUrl),
    //支持的书籍列表
    SUPPORT_BOOKLIST("supportbooklist", bookshelfUrl),
    //添加不支持的书籍
    ADDUNSUPPORTBOOK("addunsupportbook", bookshelfUrl),
    //获取标签
    SUPPORT_GETTAGS("gettags", bookshelfUrl),
    //添加收藏书籍
    ADD_COLLBOOK("addcollbook", bookshelfUrl),
    //删除收藏书籍
    DEl_COLLBOOK("delcollbook", bookshelfUrl),
    //阅读计划
    BABY_PLAN("babyplan",bookshelfUrl),






    //查询书籍
    QUERY_BOOK("querybook", queryUrl),
    //根据书名批量查询书籍
    QUERY_BOOKSBYNAMES("querybooksbynames",queryUrl),
    //推送消息的api
    PUSH("push", pushUrl),
    //获取分享列表
    SHARE_LIST("sharelist", shareUrl),
    //分享自己的书架
    SHARE_BOOK_SHELF("sharebookshelf", shareUrl),
    //添加关注
    FOLLOW("follow", shareUrl),
    //取消关注
    UN_FOLLOW("unfollow", shareUrl),
    //点赞
    LIKE_SHARE("likebookshelf", shareUrl),
    //个人主页
    PERSONAL_PAGE("userpage", shareUrl),
    //机构主页
    ORG_PAGE("orgpage", shareUrl),
    BOOK_SHARE_LIST("booksharelist",shareUrl),
    //获取书架评论
    BOOKSHELF_COMMENTS("bookshelfcomments",shareUrl),
    //分享区评论
    COMMENT_BOOKSHELF("commentbookshelf",shareUrl),
    //删除分享
    DEL_SHARE("delshare",shareUrl),
    FOLLOWER_LIST("followerlist",shareUrl),
    FOLLOWEE_LIST("followeelist",shareUrl),
    //亲子电台==============================================================
    //搜索音频
    AUDIO_SEARCH("search", audioUrl),
    //添加音频
    AUDIO_ADD("add", audioUrl),
    AUDIO_DELETE("delete",audioUrl),
    //获取音频作者
    AUDIO_AUDIOAUTHORS("audioauthors",audioUrl),
    //获取某个音频的详情
    AUDIO_AUDIODETAIL("audiodetail",audioUrl),
    //音频评论
    AUDIO_COMMENTADUIO("commentaudio",audioUrl),
    //记录听书情况
    AUDIO_COUNTAUDIO("countaudio",audioUrl),
    AUDIO_SETCURRENTAUDIO("setcurrentaudio",audioUrl),
    AUDIO_LIKEAUDIO("likeaudio",audioUrl),
    AUDIO_UPDATE("update",audioUrl),
    AUDIO_REPEAL("repeal",audioUrl),
    /**
     * VERSION_UPDATE sits among the audio constants but posts to systemUrl; the base argument, not
     * the position in the list, decides the endpoint.
     */
    VERSION_UPDATE("updateversion",systemUrl),
    //反馈
    PRODUCT_FEEDBACK("feedback",systemUrl),
    //上传日志
    LOG_UPLOAD("log", logUrl),

    //根据书名搜索书籍
    QUERY("querybookbyname", queryUrl),

    //首页
    HOME_PAGE("homepage", queryUrl),

    //阅读报告
    READ_REPORT("readreport", queryUrl),

    //获取月阅读历史记录的api
    MONTH_READ_RECORD("monthreadrecord", queryUrl),

    //习惯报告
    HABIT_REPORT("habitreport", queryUrl),

    //日阅读历史记录的api
    DAY_READ_RECORD("readrecord", queryUrl),

    //获取上传信息
    GET_UPLOAD_INFO("getuploadinfo", fileUrl),
    //获取资源
    GET_SOURSE("getsrc", fileUrl),

    //获取配置参数
    QUERY_CONFIG("getparams" , queryUrl),

    //获取阅读计划目标
    GET_READ_TARGET("getreadtarget",queryUrl),

    //上传系统问题报告
    QUERY_REPORT("report", systemUrl),

    //获取推荐书籍
    REC_BOOKS("recbook", queryUrl),
    QUERY_STORY("querystory",queryUrl),
    QUERY_BOOKBY_ISBN("querybookbyisbn",queryUrl),

    APPEND_BOOK_REPORT("appendbookreport",queryUrl),
    GET_ADDRESS("getaddress",queryUrl),

    READRECORD2("readrecord2",queryUrl),

    SCRATCH_LIST("scratchlist",scratchUrl),
    //上传听书数据
    UPLOAD_LISTEN_DATA("uploadlistendata",scratchUrl),

    //商城相关
    PROMOCODE("promocode",ecUrl),
    APPLYBOOKS("applybooks",ecUrl),
    APPLYHIS("applyhis",ecUrl),
    /**
     * Sends getinvitecode to ecUrl, the same action name as GetInviteCode on accountUrl; the two
     * produce different URLs.
     */
    INVITECODE("getinvitecode",ecUrl),
    INVITEINFO("inviteinfo",ecUrl),

    //=================亲子电台=======================
    SYSTEM_SETALBUM("setstorycategory",systemUrl),
    SET_READ_TARGET("setreadtarget",systemUrl),
    /**
     * Writes of this setting go through SYSTEM_SETALBUM on systemUrl and reads come through
     * queryUrl, the same split as SET_READ_TARGET and GET_READ_TARGET.
     */
    QUERY_SETALBUM("storycategory",queryUrl),
    BOOK_ANALYSE("bookanalyse", queryUrl),

    //听听
    LISTALBUM("listalbum",tingtingUrl),
    LISTSTORY("liststory",tingtingUrl),
    MYCOLLECTSTORY("mycollectstory",tingtingUrl),
    SEARCHSTORY("searchstory",tingtingUrl),
    MYCOLLECTION("mycollection",tingtingUrl),
    DELCOLLECTION("delcollection",tingtingUrl),
    REC_ALBUM("recalbum",tingtingUrl),
    /**
     * collect is also RegMsgCollect's action under systemUrl; this one goes to tingtingUrl.
     */
    COLLECT("collect",tingtingUrl),


    //绘本小屋教师管理===========================================
    ORG_TEACHER_LIST("teacherlist",huibenhouseUrl),
    ORG_TEACHER_DEL("deleteteacher",huibenhouseUrl),
    ORG_TEACHER_MODIFY("modifyteacher",huibenhouseUrl),
    ORG_TEACHER_ADD("addteacher",huibenhouseUrl),

    //翻译==========================================
    TRANSLATE("translate",bdUrl),

    //教师端==========================================
    TEACHER_LOGIN("login",teacherUrl),
    TEACHER_UPDATEINFO("updateinfo",teacherUrl),
    /**
     * myinfo recurs under myUrl, teacherUrl and huibenhouseUrl, and updateinfo under teacherUrl
     * and huibenhouseUrl.
     */
    TEACHER_MYINFO("myinfo",teacherUrl),
    TEACHER_MYCLASS("myclasslist",teacherUrl),
    TEACHER_UPDATE_CLASSINFO("updateclassinfo",teacherUrl),
    TEACHER_CREATE_CLASS("createclass",teacherUrl),
    TEACHER_CLASSMEMBER("classmember",teacherUrl),
    TEACHER_DEL_MEMBER("deletemember",teacherUrl),
    TEACHER_QUIT_CLASS("quitclass",teacherUrl),
    TEACHER_JOIN_CLASS("joinclass",teacherUrl),
    TEACHER_DEL_CLASS("deleteclass",teacherUrl),


    //绘本小屋接口
    ORG_REGISTER("register",huibenhouseUrl),
    ORG_RESET_PASSWD("resetpasswd",huibenhouseUrl),
    ORG_UPDATE_INFO("updateinfo",huibenhouseUrl),
    ORG_COLLSENDLIST("collsendlist",huibenhouseUrl),
    ORG_BATCH_COLLECTBOOK("batchcollectbook",huibenhouseUrl),
    ORG_BATCH_SENDBOOK("batchsendbook",huibenhouseUrl),
    ORG_ADD_RULES("addrules",huibenhouseUrl),
    ORG_UPDATE_RULE("updaterule",huibenhouseUrl),
    ORG_DELETE_RULE("deleterule",huibenhouseUrl),
    ORG_COLLSEND_DETAIL("collsenddetail",huibenhouseUrl),
    ORG_MYINFO("myinfo",huibenhouseUrl),
    ORG_LOGIN("login",huibenhouseUrl);

    /**
     * Bare action name as given to the constructor, returned by getPath.
     */
    private final String path;
    /**
     * Complete request URL with the query already attached, computed once per constant when the
     * enum initializes.
     */
    private final String url;

    ApiPath(String path, String url) {
        this.path = path;
        // The name is appended without encoding. Every action name here consists of lowercase
        // letters and digits only.
        this.url = url + "?action=" + path;
    }

    public String getUrl() {
        // The preference is read on every call, so toggling it affects the next request without
        // rebuilding any constant.
        if (CoreProvider.getPreferences().isIpHostEnabled()) {
            return switchHost(url);
        } else {
            return url;
        }
    }

    // replaces the domain with the direct IP address
    public static String switchHost(String url) {
        // Release builds and other builds each have their own pair of domain to match and
        // replacement host.
        String online = ChannelUtils.isRelease() ? "https://prod.service.example": "https://server.service.example";
        String offline = ChannelUtils.isRelease() ? "https://203.0.113.10" : "https://203.0.113.20";
        // String.replace swaps every occurrence and returns the string unchanged when the domain
        // is absent, for example when ChannelUtils supplies a different server URL. The path and
        // the ?action= query are kept.
        return url.replace(online,offline);
    }

    /**
     * Only the action name. Names repeat across endpoints (login, myinfo, collect), so it does not
     * identify a constant on its own.
     */
    public String getPath() {
        return path;
    }
}
