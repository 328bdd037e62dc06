/*
 * Sends the app's user-related requests to the backend and hands each parsed reply to a
 * caller-supplied callback. This covers addresses, medals, reading goals, habit reports, book
 * sharing, follows, comments, class joining and baby plans. Every request method follows the same
 * path: take a Request from getRequest, fill an action object, call initAllId on it, attach it
 * under an ApiPath's path, choose the Gson Type used to parse the reply, then build and start a
 * POST task through CoreProvider. The class keeps no per-call state. Only getBabyPlans does more,
 * with a pre-callback that writes the received plans into CoreProvider preferences.
 */
package com.lannezo.robot.app.biz;

import com.lannezo.robot.app.api.ApiPath;
import com.lannezo.robot.app.appbean.TrainCamp.TrainCampAction;
import com.lannezo.robot.app.appbean.base.BaseActionData;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.base.ResponseList;
import com.lannezo.robot.app.appbean.cartoon.AddressAction;
import com.lannezo.robot.app.appbean.cartoon.AddressResult;
import com.lannezo.robot.app.appbean.cartoon.BabyPlanAction;
import com.lannezo.robot.app.appbean.cartoon.BabyPlanResult;
import com.lannezo.robot.app.appbean.cartoon.BatchAddBookAction;
import com.lannezo.robot.app.appbean.cartoon.BookSetResust;
import com.lannezo.robot.app.appbean.cartoon.CommentAction;
import com.lannezo.robot.app.appbean.cartoon.CommentsAction;
import com.lannezo.robot.app.appbean.cartoon.CommentsResult;
import com.lannezo.robot.app.appbean.cartoon.FollowAction;
import com.lannezo.robot.app.appbean.cartoon.HabitAnasResult;
import com.lannezo.robot.app.appbean.cartoon.IsbnBookResult;
import com.lannezo.robot.app.appbean.cartoon.JoinClassAction;
import com.lannezo.robot.app.appbean.cartoon.LikeShareAction;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.app.appbean.cartoon.OrgAction;
import com.lannezo.robot.app.appbean.cartoon.OrgHomePageResult;
import com.lannezo.robot.app.appbean.cartoon.PersonalHomePageResult;
import com.lannezo.robot.app.appbean.cartoon.RecalAlbumResult;
import com.lannezo.robot.app.appbean.cartoon.ShareBookAction;
import com.lannezo.robot.app.appbean.cartoon.ShareListAction;
import com.lannezo.robot.app.appbean.cartoon.UserGoalAction;
import com.lannezo.robot.app.appbean.cartoon.UserReadGoalResult;
import com.lannezo.robot.app.appbean.teacher.MyClassResult;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.JsonUtils2;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UserManager extends BaseManager {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and all callers reach
     * the same object.
     */
    private static final UserManager instance = new UserManager();

    public static UserManager getInstance() {
        return instance;
    }

    /**
     * Copies every address field, including id, into a fresh AddressAction so the server can tell
     * which stored address to change. A null adr fails with a NullPointerException on the first
     * field read, before any request is built.
     */
    public void updateUserAdress(AddressResult.Addresss adr,
                                 CoreProvider.TaskCallbackWithCode cb) {
        Request request = getRequest();
        AddressAction action = new AddressAction();
        action.id = adr.id;
        action.receiver = adr.receiver;
        action.mobile = adr.mobile;
        action.province = adr.province;
        action.city = adr.city;
        action.area = adr.area;
        action.detail = adr.detail;
        action.initAllId();
        // The action path and the task URL both come from the same ApiPath constant, so the
        // request body and the endpoint it is posted to stay matched.
        request.setAction(ApiPath.UPDATE_ADDRESS.getPath(), action);
        // The anonymous TypeToken subclass keeps the generic argument at runtime; the reply is
        // parsed as Response<BookSetResust> and handed to cb in that form.
        Type resType = new TypeToken<Response<BookSetResust>>() {
        }.getType();
        CoreProvider.getInstance().newTask().url(ApiPath.UPDATE_ADDRESS.getUrl()).request(request).type(resType)
                .post().callback(cb).start();
    }

    /**
     * Same field copy as updateUserAdress except that adr.id is not copied, so the action's id is
     * left at its default value.
     */
    public void addUserAdress(AddressResult.Addresss adr,
                              CoreProvider.TaskCallbackWithCode cb) {
        Request request = getRequest();
        AddressAction action = new AddressAction();
        action.receiver = adr.receiver;
        action.mobile = adr.mobile;
        action.province = adr.province;
        action.city = adr.city;
        action.area = adr.area;
        action.detail = adr.detail;
        action.initAllId();
        request.setAction(ApiPath.ADD_ADDRESS.getPath(), action);
        Type resType = new TypeToken<Response<BookSetResust>>() {
        }.getType();
        CoreProvider.getInstance().newTask().url(ApiPath.ADD_ADDRESS.getUrl()).request(request).type(resType)
                .post().callback(cb).start();
    }

    /**
     * Only the id is set on the action; the other address fields are left unset.
     */
    public void delUserAdress(int id, CoreProvider.TaskCallbackWithCode cb) {
        Request request = getRequest();
        AddressAction action = new AddressAction();
        action.id = id;
        action.initAllId();
        request.setAction(ApiPath.DEL_ADDRESS.getPath(), action);
        Type resType = new TypeToken<Response<BookSetResust>>() {
        }.getType();
        CoreProvider.getInstance().newTask().url(ApiPath.DEL_ADDRESS.getUrl()).request(request).type(resType)
                .post().callback(cb).start();
    }

    /**
     * Sends just the ids filled in by initAllId. The reply type is the raw ResponseList with no
     * element type, so list items are parsed without a declared element class.
     */
    public void getMyMedal(CoreProvider.TaskCallbackWithCode cb) {
        Request request = getRequest();
        BaseActionData action = new BaseActionData();
        action.initAllId();
        request.setAction(ApiPath.MY_MEDAL.getPath(), action);
        Type resType = new TypeToken<ResponseList>() {
        }.getType();
        CoreProvider.getInstance().newTask().url(ApiPath.MY_MEDAL.getUrl()).request(request).type(resType)
                .post().callback(cb).start();

    }

    /**
     * Sends the given tid inside a TrainCampAction to the MYYZTRADE endpoint. Unlike most methods
     * here, the builder sets the callback before post, and the reply is parsed as
     * Response<UserReadGoalResult>.
     */
    public void myYzTrade(String tid, CoreProvider.TaskCallbackWithCode<Response> cb) {
        Request request = getRequest();
        TrainCampAction action = new TrainCampAction();
        action.tid = tid;
        action.initAllId();
        request.setAction(ApiPath.MYYZTRADE.getPath(), action);
        Type resType = new TypeToken<Response<UserReadGoalResult>>() {
        }.getType();
        CoreProvider.getInstance().newTask().url(ApiPath.MYYZTRADE.getUrl()).request(request).type(resType)
                .callback(cb).post().start();

    }


    /**
     * Reads the current reading target; initAllId supplies the only data the action carries.
     */
    public void getReadGoal(CoreProvider.TaskCallbackWithCode cb) {
        Request request = getRequest();
        BaseActionData action = new BaseActionData();
        action.initAllId();
        request.setAction(ApiPath.GET_READ_TARGET.getPath(), action);
        Type resType = new TypeToken<Response<UserReadGoalResult>>() {
        }.getType();
        CoreProvider.getInstance().newTask().url(ApiPath.GET_READ_TARGET.getUrl()).request(request).type(resType)
                .post().callback(cb).start();
    }

    /**
     * All three counts arrive as strings and are parsed with Integer.valueOf. A null or
     * non-numeric value throws NumberFormatException here, so no request is sent.
     */
    public void submitGoalChange(String type, String bookCnt, String readDurationM, String readDays, CoreProvider.TaskCallbackWithCode<Response> cb) {
        Request request = getRequest();
        UserGoalAction action = new UserGoalAction();
        action.type = type;
        action.appendbooks = Integer.valueOf(bookCnt);
        // minutes to seconds
        action.readduration = Integer.valueOf(readDurationM) * 60;
        // Example: bookCnt "5", readDurationM "30", readDays "7" give appendbooks 5, readduration
        // 1800 and readdays 7. The multiplication by 60 is plain int arithmetic, so minute values
        // above 35791394 wrap around silently.
        action.readdays = Integer.valueOf(readDays);
        action.initAllId();
        request.setAction(ApiPath.SET_READ_TARGET.getPath(), action);
        Type resType = new TypeToken<Response<UserReadGoalResult>>() {
        }.getType();
        CoreProvider.getInstance().newTask().url(ApiPath.SET_READ_TARGET.getUrl()).request(request).type(resType)
                .post().callback(cb).start();
    }

    /**
     * Requests the reading-habit analysis; the callback's generic type matches the
     * Response<HabitAnasResult> type used for parsing.
     */
    public void getHabitReport(CoreProvider.TaskCallbackWithCode<Response<HabitAnasResult>> cb) {
        Request request = getRequest();
        BaseActionData action = new BaseActionData();
        action.initAllId();
        request.setAction(ApiPath.BOOK_ANALYSE.getPath(), action);
        Type resType = new TypeToken<Response<HabitAnasResult>>() {
        }.getType();
        CoreProvider.getInstance().newTask().url(ApiPath.BOOK_ANALYSE.getUrl()).request(request).type(resType)
                .post().callback(cb).start();
    }

    /**
     * Fetches recommended albums with an action holding only the ids from initAllId.
     */
    public void getReAalbum(CoreProvider.TaskCallbackWithCode<Response<RecalAlbumResult>> cb) {
        Request request = getRequest();
        BaseActionData action = new BaseActionData();
        action.initAllId();
        request.setAction(ApiPath.REC_ALBUM.getPath(), action);
        Type resType = new TypeToken<Response<RecalAlbumResult>>() {
        }.getType();
        CoreProvider.getInstance().newTask().url(ApiPath.REC_ALBUM.getUrl()).request(request).type(resType)
                .post().callback(cb).start();
    }

    /**
     * Sends the given bookid together with the list of books as given. The reply is parsed with
     * BaseManager's getSimpleType, as are the other calls here that need no result body.
     */
    public void batchAddBook(String bookid, List<IsbnBookResult.Book> booklist, CoreProvider.TaskCallbackWithCode<Response> cb) {
        Request request = getRequest();
        BatchAddBookAction action = new BatchAddBookAction();
        action.bookid = bookid;
        action.booklist = booklist;
        action.initAllId();
        request.setAction(ApiPath.BATCH_ADD_BOOK.getPath(), action);
        Type resType = getSimpleType();
        CoreProvider.getInstance().newTask().url(ApiPath.BATCH_ADD_BOOK.getUrl()).request(request).type(resType)
                .post().callback(cb).start();
    }

    /**
     * Paging values are boxed Integers and are assigned to the action as they come, including
     * null.
     */
    public void getShareExchangList(Integer type, Integer pageindex, Integer pagesize, CoreProvider.TaskCallbackWithCode cb) {
        Request request = getRequest();
        ShareListAction action = new ShareListAction();
        action.type = type;
        action.pageindex = pageindex;
        action.pagesize = pagesize;
        action.initAllId();
        request.setAction(ApiPath.SHARE_LIST.getPath(), action);
        Type resType = new TypeToken<ResponseList>() {
        }.getType();
        CoreProvider.getInstance().newTask().url(ApiPath.SHARE_LIST.getUrl()).request(request).type(resType)
                .post().callback(cb).start();
    }

    /**
     * isorg, desc and the chosen books go into one ShareBookAction for the SHARE_BOOK_SHELF
     * endpoint.
     */
    public void shareBook(boolean isorg, String desc, List<MyBookResult.Book> booklist, CoreProvider.TaskCallbackWithCode cb) {
        Request request = getRequest();
        ShareBookAction action = new ShareBookAction();
        action.isorg = isorg;
        action.desc = desc;
        action.booklist = booklist;
        action.initAllId();
        request.setAction(ApiPath.SHARE_BOOK_SHELF.getPath(), action);
        Type resType = getSimpleType();
        CoreProvider.getInstance().newTask().url(ApiPath.SHARE_BOOK_SHELF.getUrl()).request(request).type(resType)
                .post().callback(cb).start();
    }

    /**
     * cancel chooses UN_FOLLOW or FOLLOW. The same choice is written out separately for the action
     * path and for the URL, so any change to the selection must be made in both places.
     */
    public void addFollow(boolean cancel, boolean isorg, int targetid, String targetgroupid, CoreProvider.TaskCallbackWithCode<Response> cb) {
        Request request = getRequest();
        FollowAction action = new FollowAction();
        action.isorg = isorg;
        action.targetgroupid = targetgroupid;
        action.targetid = targetid;
        action.initAllId();
        request.setAction((cancel ? ApiPath.UN_FOLLOW : ApiPath.FOLLOW).getPath(), action);
        Type resType = getSimpleType();
        CoreProvider.getInstance().newTask().url((cancel ? ApiPath.UN_FOLLOW : ApiPath.FOLLOW).getUrl()).request(request)
                .type(resType).post().callback(cb).start();
    }

    /**
     * Sends only shareid to the LIKE_SHARE endpoint; the action and the endpoint are the same
     * whatever cancel holds.
     */
    public void shareLike(boolean cancel, String shareid, CoreProvider.TaskCallbackWithCode<Response> cb) {
        Request request = getRequest();
        LikeShareAction action = new LikeShareAction();
        action.shareid = shareid;
        action.initAllId();
        request.setAction(ApiPath.LIKE_SHARE.getPath(), action);
        Type resType = getSimpleType();
        CoreProvider.getInstance().newTask().url(ApiPath.LIKE_SHARE.getUrl()).request(request).type(resType)
                .post().callback(cb).start();
    }

    /**
     * Reuses FollowAction with only targetgroupid set; targetid stays at its default. Here the
     * reply type is built before the action is attached, which does not change the request.
     */
    public void getPersonalHomePage(String targetgroupid, CoreProvider.TaskCallbackWithCode<Response<PersonalHomePageResult>> cb) {
        Request request = getRequest();
        FollowAction action = new FollowAction();
        action.targetgroupid = targetgroupid;
        action.initAllId();
        Type resType = new TypeToken<Response<PersonalHomePageResult>>() {
        }.getType();
        request.setAction(ApiPath.PERSONAL_PAGE.getPath(), action);
        CoreProvider.getInstance().newTask().url(ApiPath.PERSONAL_PAGE.getUrl()).request(request).type(resType)
                .post().callback(cb).start();
    }

    /**
     * Looks up an organisation page by orgid, with the reply parsed as
     * Response<OrgHomePageResult>.
     */
    public void getOrgHomePage(String orgid, CoreProvider.TaskCallbackWithCode<Response<OrgHomePageResult>> cb) {
        Request request = getRequest();
        OrgAction action = new OrgAction();
        action.orgid = orgid;
        action.initAllId();
        Type resType = new TypeToken<Response<OrgHomePageResult>>() {
        }.getType();
        request.setAction(ApiPath.ORG_PAGE.getPath(), action);
        CoreProvider.getInstance().newTask().url(ApiPath.ORG_PAGE.getUrl()).request(request).type(resType)
                .post().callback(cb).start();
    }




    /**
     * Pages through the comments of one shared shelf. pageindex and pagesize are passed straight
     * into the action.
     */
    public void bookShelfComments(String shareid, int pageindex, int pagesize, CoreProvider.TaskCallbackWithCode<ResponseList> cb) {
        Request request = getRequest();
        CommentsAction action = new CommentsAction();
        action.shareid = shareid;
        action.pageindex = pageindex;
        action.pagesize = pagesize;
        action.initAllId();
        request.setAction(ApiPath.BOOKSHELF_COMMENTS.getPath(), action);
        Type resType = new TypeToken<ResponseList>() {
        }.getType();
        CoreProvider.getInstance().newTask().url(ApiPath.BOOKSHELF_COMMENTS.getUrl()).request(request).type(resType)
                .post().callback(cb).start();
    }

    /**
     * commentid is a boxed Integer and is copied as given, so callers may pass null; content and
     * isorg go into the same CommentAction.
     */
    public void commentBookShelf(boolean isorg, String shareid,Integer commentid, String content, CoreProvider.TaskCallbackWithCode<Response<CommentsResult>> cb) {
        Request request = getRequest();
        CommentAction action = new CommentAction();
        action.shareid = shareid;
        action.isorg = isorg;
        action.commentid =commentid;
        action.content = content;
        action.initAllId();
        Type resType = new TypeToken<Response<CommentsResult>>() {
        }.getType();
        request.setAction(ApiPath.COMMENT_BOOKSHELF.getPath(), action);
        CoreProvider.getInstance().newTask().url(ApiPath.COMMENT_BOOKSHELF.getUrl()).request(request).type(resType)
                .post().callback(cb).start();
    }

    /**
     * Unlike most methods, this one reports through resultCallback with a TaskResultCallback
     * rather than callback, and parses the reply as a raw ResponseList.
     */
    public void BookShareList(Integer targetid,String targetgroupid,CoreProvider.TaskResultCallback cb) {
        Request request = getRequest();
        FollowAction action = new FollowAction();
        action.targetgroupid = targetgroupid;
        action.targetid = targetid;
        action.initAllId();
        request.setAction(ApiPath.BOOK_SHARE_LIST.getPath(), action);
        CoreProvider.getInstance().newTask().url(ApiPath.BOOK_SHARE_LIST.getUrl()).request(request)
                .type(new TypeToken<ResponseList>() {
                }.getType()).post().resultCallback(cb).start();
    }

    /**
     * Deletes a share by id, reusing CommentAction with only shareid filled in.
     */
    public void delShare(String shareid,CoreProvider.TaskCallbackWithCode<Response> cb) {
        Request request = getRequest();
        CommentAction action = new CommentAction();
        action.shareid = shareid;
        action.initAllId();
        request.setAction(ApiPath.DEL_SHARE.getPath(), action);
        CoreProvider.getInstance().newTask().url(ApiPath.DEL_SHARE.getUrl()).request(request).type(getSimpleType())
                .post().callback(cb).start();
    }

    /**
     * Reuses CommentsAction only for its paging fields; shareid is left unset. pageCount is sent
     * as the page size.
     */
    public void getReadReport2(int pageIndex,int pageCount,CoreProvider.TaskCallbackWithCode<ResponseList> cb) {
        Request request = getRequest();
        CommentsAction action = new CommentsAction();
        action.pageindex = pageIndex;
        action.pagesize = pageCount;
        action.initAllId();
        request.setAction(ApiPath.READRECORD2.getPath(), action);
        CoreProvider.getInstance().newTask().url(ApiPath.READRECORD2.getUrl()).request(request)
                .type(new TypeToken<ResponseList>() {
                }.getType()).post().callback(cb).start();
    }

    /**
     * isfOllower picks FOLLOWER_LIST or FOLLOWEE_LIST for both the path and the URL. Page size is
     * fixed at 20, and only pageindex comes from the caller.
     */
    public void followList(boolean isfOllower, int pageindex, CoreProvider.TaskResultCallback<Request,ResponseList>cb) {
        Request request = getRequest();
        ShareListAction action = new ShareListAction();
        action.pageindex = pageindex;
        action.pagesize = 20;
        action.initAllId();
        request.setAction((isfOllower ? ApiPath.FOLLOWER_LIST : ApiPath.FOLLOWEE_LIST).getPath(), action);
        Type resType = new TypeToken<ResponseList>() {
        }.getType();
        CoreProvider.getInstance().newTask().url((isfOllower ? ApiPath.FOLLOWER_LIST : ApiPath.FOLLOWEE_LIST).getUrl())
                .request(request).type(resType).post().resultCallback(cb).start();
    }

    /**
     * Sends the class id and delivers the parsed Response<MyClassResult.Recommond> through
     * resultCallback.
     */
    public void joinClass(String classid, CoreProvider.TaskResultCallback<Request, Response<MyClassResult.Recommond>> taskResultCallback) {
        Request request = getRequest();
        JoinClassAction params = new JoinClassAction();
        params.classid = classid;
        params.initAllId();
        request.setAction(ApiPath.TEACHER_JOIN_CLASS.getPath(), params);
        Type type = new TypeToken<Response<MyClassResult.Recommond>>() {
        }.getType();
        CoreProvider.getInstance().newTask().url(ApiPath.TEACHER_JOIN_CLASS.getUrl()).request(request).type(type)
                .post().resultCallback(taskResultCallback).start();
    }

    /**
     * The request always asks with age 2 and month 2, whatever the caller needs. The reply still
     * carries plans for several ages, which the pre-callback sorts and stores.
     */
    public void getBabyPlans(CoreProvider.TaskCallbackWithCode<Response<BabyPlanResult>> callback) {
        Request request = getRequest();
        BabyPlanAction params = new BabyPlanAction();
        params.age = 2;
        params.month = 2;
        params.initAllId();
        request.setAction(ApiPath.BABY_PLAN.getPath(), params);
        Type type = new TypeToken<Response<BabyPlanResult>>() {
        }.getType();
        CoreProvider.getInstance().newTask().url(ApiPath.BABY_PLAN.getUrl()).request(request).type(type)
                .preCallback(new CoreProvider.PreTaskCallback<Response<BabyPlanResult>>() {
                    @Override
                    public Object taskPreOk(String tag, Response<BabyPlanResult> data) {
                        // Only a successful reply with a non-null result and months list is
                        // cached. Any other reply passes through untouched.
                        if (data.isSuccess() && data.result != null && data.result.months != null) {
                            // nothing to store when the cached plans have the same time
                            if (CoreProvider.getPreferences().getBabyPlanTime() == data.result.time) {
                                return data;
                            }
                            // Raw list that collects every entry's image, including entries whose
                            // age falls outside 2 to 6; it is stored as JSON through JsonUtils2.
                            List imgs = new ArrayList<>();
                            //分开存
                            List<BabyPlanResult.Recommend> ages2 = new ArrayList<>();
                            // One bucket per supported age, so each age's plans can be stored
                            // separately in preferences.
                            List<BabyPlanResult.Recommend> ages3 = new ArrayList<>();
                            List<BabyPlanResult.Recommend> ages4 = new ArrayList<>();
                            List<BabyPlanResult.Recommend> ages5 = new ArrayList<>();
                            List<BabyPlanResult.Recommend> ages6 = new ArrayList<>();

                            // Each entry lands in at most one bucket. Example: ages 2, 2, 5 and 7
                            // give two entries in ages2 and one in ages5. The age-7 entry adds
                            // only its image and joins no bucket.
                            for (BabyPlanResult.Recommend month : data.result.months) {
                                imgs.add(month.image);
                                if (month.age == 2) {
                                    ages2.add(month);
                                } else if (month.age == 3) {
                                    ages3.add(month);
                                } else if (month.age == 4) {
                                    ages4.add(month);
                                } else if (month.age == 5) {
                                    ages5.add(month);
                                } else if (month.age == 6) {
                                    ages6.add(month);
                                }
                            }
                            // Storing the reply's time lets the next reply with the same time
                            // return early without rewriting the cache.
                            CoreProvider.getPreferences().setBabyPlanTime(data.result.time);
                            CoreProvider.getPreferences().setBabyPlanImages(JsonUtils2.toJson(imgs));
                            // setBabyPlans is called for all five ages, also when a bucket is
                            // empty.
                            CoreProvider.getPreferences().setBabyPlans(2, ages2);
                            CoreProvider.getPreferences().setBabyPlans(3, ages3);
                            CoreProvider.getPreferences().setBabyPlans(4, ages4);
                            CoreProvider.getPreferences().setBabyPlans(5, ages5);
                            CoreProvider.getPreferences().setBabyPlans(6, ages6);
                        }
                        // Every branch returns the same response object it received.
                        return data;
                    }
                }).post().callback(callback).start();
    }
}
