/*
 * Gathers the constants for talking to the Ximalaya open API: endpoint URLs built by appending
 * path segments to a few base addresses, request parameter names used as keys in argument maps,
 * OAuth field names, and an enum mapping content categories to numeric type codes. No behavior
 * lives here; the values are public static so any caller can build request URLs and query maps
 * from them. Most URLs are compile-time concatenations of BASE_URL or BASE_COLLECTOR_URL, so
 * changing a base changes every endpoint derived from it, while addresses spelled out in full do
 * not follow.
 */
package com.lannezo.xmlylib;

public class XMLYComonBean {

    /**
     * Root of the gateway endpoints. Most *_URL constants below are this value plus a path, so
     * editing it moves them all together; the cold-boot addresses, which spell the host out in
     * full, stay unchanged.
     */
    public static final String BASE_URL = "http://api.ximalaya.com/openapi-gateway-app";
    /**
     * A separate HTTPS root that, within this class, only GENERATE_OTP_URL builds on; the token
     * URLs further down are written out in full instead.
     */
    public static final String OTP_URL = "https://api.ximalaya.com/openapi-platformcoorp-authenticate-app";

    public static final String GENERATE_OTP_URL = OTP_URL + "/platformcoorp/generate_otp"; //获取通用OTP码

    /**
     * Being a static final boolean, its value is inlined into reading classes at compile time, so
     * changing it takes effect only after those classes are recompiled too.
     */
    public static final boolean IS_ONLINE_EVN=true;//线上环境？
    public static final int NO_AUTHORIZED_CODE = 726; // 没有授权

    /**
     * Both separators are multi-character markers for joining several entries into one string.
     * Since underscores, # and & are not regex metacharacters, String.split matches them
     * literally.
     */
    public final static String IP_HOST_SEPARATOR="__#__";//服务器的增、减IP的分隔符
    public  final static String URL_SEPARATOR="__&__";//地址字符串分割
    public final static String URL = "URL";
    /**
     * 默认的每页获取个数
     */
    public final static int DEFAULT_PAGE_SIZE = 20;

    /**
     * Root for the collector endpoints: the four live and track record constants below append
     * their paths to it, while the XDCS addresses sit on a different host and are written in full.
     */
    public static final String BASE_COLLECTOR_URL = "http://api.ximalaya.com/openapi-collector-app";
    /**
     * Realtime and near-realtime reporting use two different paths on the same collector host.
     * XDCS_OFFLINE_TEST is the offline path on a test host, and nothing in this class picks
     * between it and XDCS_OFFLINE.
     */
    public static final String XDCS_ONLINE = "http://xdcs-collector.ximalaya.com/api/v1/realtime";	//上报数据实时接口
    public static final String XDCS_OFFLINE = "http://xdcs-collector.ximalaya.com/api/v1/offline";	//上报数据准实时
    /**
     * A plain name string, not an address, even though it sits among the collector URLs.
     */
    public static final String XDCS_EVENT_RECORD = "xdcs_event_record";
    /**
     * Batch and single variants exist for both live and track records, and each pair differs only
     * in the last segment appended to BASE_COLLECTOR_URL.
     */
    public static final String LIVE_BATCH_RECORDS = BASE_COLLECTOR_URL
            + "/live_batch_records";
    public static final String TRACK_BATCH_RECORDS = BASE_COLLECTOR_URL
            + "/track_batch_records";
    public static final String LIVE_SINGLE_RECORD = BASE_COLLECTOR_URL
            + "/live_single_record";
    public static final String TRACK_SINGLE_RECORD = BASE_COLLECTOR_URL
            + "/track_single_record";
    public static final String XDCS_STATISTICS = "http://xdcs-collector.ximalaya.com/api/v1/statistics";			//上报统计数据
    public static final String XDCS_OFFLINE_TEST = "http://xdcs-collector.test.ximalaya.com/api/v1/offline";	//测试环境 上报数据准实时
    /**
     * Both of these end in a slash, so a suffix concatenated to either needs no leading slash of
     * its own.
     */
    public static final String PLAY_RECORD = "http://play.ximalaya.com/";//sdk内部上传播放记录地址
    public static final String GET_ADVERT = "http://adse.ximalaya.com/soundPatch/";//获取广告信息地址


    /**
     * The two token endpoints differ only in path, and neither derives from BASE_URL or OTP_URL,
     * so a host change has to be made in each of them by hand.
     */
    public static final String SECURE_ACCESS_TOKEN_URL = "https://api.ximalaya.com/oauth2/secure_access_token";//获取Token
    public static final String ACCESS_TOKEN_URL = "https://api.ximalaya.com/oauth2/access_token";

    /**
     * Short type tags rather than URLs: two album variants (batch and search) and three track
     * variants (hot, batch and search), each with its own value.
     */
    public static final String BATCHALBUM = "batchalbum";// 专辑
    public static final String SEARCHALBUM = "searchalbum";// 专辑
    public static final String TRACKHOT = "trackhot";// 声音 热门
    public static final String BATCHTRACK = "batchtrack";// 声音

    public static final String SEARCHTRACK = "searchtrack";// 声音

    public static final String COLUMAN_DETAIL_URL = BASE_URL+"/column/detail";//GET 栏目详情
    public static final String COLUMANLIST_URL = BASE_URL+"/column/quality_list";//	GET 栏目列表

    public static final String ALBUM_GUESS_LIKE = BASE_URL + "/albums/guess_like";//相似推荐
    /**
     * A query parameter name, not an endpoint, even though it sits next to the recommendation URL.
     */
    public static final String SORT = "sort";//排序方式

    /**
     * These four announcer endpoints share one announcers prefix under BASE_URL. The batch lookup
     * below uses the same prefix, while announcer search lives under the search path.
     */
    public static final String GET_TRACKS_BY_ANNOUNCER = BASE_URL + "/announcers/tracks";//获取主播下声音列表
    public static final String ANNOUNCER_LIST = BASE_URL + "/announcers/list";//主播列表
    public static final String ANNOUNCER_CATEGORY = BASE_URL + "/announcers/categories";//主播分类
    public static final String ALBUM_BY_ANNOUNCER = BASE_URL + "/announcers/albums";//主播下的专辑列表

    /**
     * 批量获取主播信息
     */
    public static final String BATCH_ANNOUNCERS_URL = BASE_URL + "/announcers/get_batch";

    /**
     * 主播信息搜索
     */
    public static final String SEARCH_ANNOUNCERS_URL = BASE_URL + "/search/announcers";
    /**
     * 专辑信息搜索
     */
    public static final String SEARCH_ALBUMLIST_URL = BASE_URL
            + "/search/albums";

    /**
     * 声音信息搜索
     */
    public static final String SEARCH_TRACKLIST_URL = BASE_URL
            + "/search/tracks";

    /**
     * 热词信息搜索
     */
    public static final String SEARCH_HOT_WORDS_URL = BASE_URL
            + "/search/hot_words";
    /**
     * 搜索联想词信息搜索
     */
    public static final String SEARCH_SUGGEST_WORDS_URL = BASE_URL
            + "/search/suggest_words";
    /**
     * 电台信息搜索
     */
    public static final String SEARCH_RADIOLIST_URL = BASE_URL
            + "/search/radios";

    /**
     * 获取所有专辑
     */
    public static final String ALL_ALBUMLIST_URL = BASE_URL
            + "/albums/get_all";

    /**
     * 获取专辑列表
     */
    public static final String ALBUMS_LIST = BASE_URL
            + "/albums/list";
    /**
     * The versioned album list shares BASE_URL with ALBUMS_LIST but puts a version segment before
     * the path, so both versions can be addressed side by side.
     */
    public static final String ALBUMS_LIST_V2 = BASE_URL
            + "/v2/albums/list";

    /**
     * 获取热门专辑列表
     */
    public static final String HOTALBUMSLIST_URL = BASE_URL
            + "/albums/hot";

    /**
     * 获取批量专辑信息
     */
    public static final String BATCH_ALBUMLIST_URL = BASE_URL
            + "/albums/get_batch";

    /**
     * The batch update lookup and the recommendation endpoints that follow all sit under the
     * albums path of BASE_URL.
     */
    public static final String UPDATE_BATCH_URL = BASE_URL + "/albums/get_update_batch";
    /** 推荐 */
    public static final String RECOMMEND_DOWNLOAD_URL = BASE_URL + "/albums/recommend_download";
    public static final String RECOMMEND_COLLECT = BASE_URL + "/albums/recommend_collect";
    public static final String HOT_AGGREGATION_URL = BASE_URL + "/albums/hot_aggregation";
    /**
     * Category and discovery recommendations are separate endpoints that differ only in the last
     * path segment.
     */
    public static final String ALBUM_CATEGORY_RECOMMEND = BASE_URL
            + "/albums/category_recommend_albums";
    public static final String ALBUM_DISCOVERY_RECOMMEND = BASE_URL
            + "/albums/discovery_recommend_albums";


    /**
     * 获取专辑下面的声音列表
     */
    public static final String TRACKLIST_URL = BASE_URL
            + "/albums/browse";

    /**
     * 获取热门声音列表
     */
    public static final String TRACKHOTLIST_URL = BASE_URL
            + "/tracks/hot";

    /**
     * 获取批量声音信息
     */
    public static final String BATCH_TRACKLIST_URL = BASE_URL
            + "/tracks/get_batch";

    /**
     * 获取最近播放的声音列表
     */
    public static final String LAST_PLAY_TRACKLIST_URL = BASE_URL
            + "/tracks/get_last_play_tracks";


    /**
     * 获取直播节目时间表数据
     */
    public static final String LIVE_SCHEDULELIST_URL = BASE_URL
            + "/live/schedules";

    //直播
    /**
     * 获取批量直播信息
     */
    public static final String LIVE_GET_RADIOS_BY_IDS = BASE_URL
            + "/live/get_radios_by_ids";

    /**
     * 获取正在直播的节目
     */
    public static final String LIVE_PROGRAMLIST_URL = BASE_URL
            + "/live/get_playing_program";


    /**
     * 直播获取直播电台列表
     */
    public static final String LIVE_RADIOLIST_URL = BASE_URL
            + "/live/radios";

    /**
     * 直播获取直播分类列表
     */
    public static final String RADIO_CATEGORE = BASE_URL
            + "/live/radio_categories";

    /**
     * 根据分类获取电台
     */
    public static final String GET_RADIOS_BY_CATEGORE = BASE_URL
            + "/live/get_radios_by_category";

    /**
     * 根据城市获取电台
     */
    public static final String GET_RADIOS_BY_CITY = BASE_URL
            + "/live/get_radios_by_city";

    /**
     * 直播获取直播省列表
     */
    public static final String LIVE_PROVINCELIST_URL = BASE_URL
            + "/live/provinces";
    //直播 End

    /**
     * 获取分类列表
     */
    public static final String CATEGORYLIST_URL = BASE_URL
            + "/categories/list";

    /**
     * 获取标签列表
     */
    public static final String TAGLIST_URL = BASE_URL
            + "/tags/list";
    /**
     * The versioned twin of TAGLIST_URL, built the same way as ALBUMS_LIST_V2 by adding a version
     * segment ahead of the tags path.
     */
    public static final String TAGLIST_URL_V2 = BASE_URL
            + "/v2/tags/list";
    /**
     * 获取排行列表索引
     */
    public static final String RANKLIST_URL = BASE_URL
            + "/ranks/index_list";

    /**
     * 获取专辑排行列表
     */
    public static final String RANK_ALBUMLIST_URL = BASE_URL
            + "/ranks/albums";

    /**
     * 获取电台排排行列表
     */
    public static final String RANKS_RADIOLIST_URL = BASE_URL
            + "/ranks/radios";

    /**
     * 获取声音排行列表
     */
    public static final String RANK_TRACKLIST_URL = BASE_URL
            + "/ranks/tracks";

    /**
     * 获取元数据标签的属性列表
     */
    public static final String METADATA_LIST_URL = BASE_URL
            + "/metadata/list";

    /**
     * 根据元数据属性获取专辑
     */
    public static final String METADATA_ALBUMS_URL = BASE_URL
            + "/metadata/albums";

    /**
     * 获取Rank模块（各频道）下的banner列表
     */
    public static final String RANK_BANNERLIST_URL = BASE_URL
            + "/banners/rank_banners";

    /**
     * 获取分类下的banner列表
     */
    public static final String CATEGORY_BANNERLIST_URL = BASE_URL
            + "/banners/category_banners";

    /**
     * 获取发现页的banner列表
     */
    public static final String DISCOVERY_BANNERLIST_URL = BASE_URL
            + "/banners/discovery_banners";

    /**
     * Banner content list, under the same banners path as the rank, category and discovery banner
     * lists above it.
     */
    public static final String BANNERS_GET_CONTENT_LIST = BASE_URL
            + "/banners/get_content_list";

    /**
     * Relative albums can be fetched under the albums path here or under the tracks path in the
     * next constant; the latter's name marks it as the lookup by track id.
     */
    public static final String RELATIVE_ALBUMLIST_URL = BASE_URL
            + "/albums/relative_album";

    public static final String RELATIVE_ALBUMLIST_USE_TRACKID_URL = BASE_URL + "/tracks/relative_album";

    //自定制声音列表
    public static final String CUSTOMIZED_CATEGORYLIST_URL = BASE_URL + "/customized/categories";
    /**
     * Endpoint for customized track lists; CUSTOMIZED_TRACKLIST_ID on the next line is a parameter
     * name, not a URL.
     */
    public static final String CUSTOMIZED_TRACKLIST_URL = BASE_URL + "/customized/tracks";
    public static final String CUSTOMIZED_TRACKLIST_ID = "customized_tracklist_id";
    /**
     * Written out in full instead of being built from BASE_URL, although it repeats that prefix,
     * so an edit to BASE_URL does not reach it; the same holds for the cold-boot URLs near the end
     * of the class.
     */
    public static final String COLD_BOOT_DETAIL="http://api.ximalaya.com/openapi-gateway-app/coldboot/detail";//冷启动推荐返回内容

    /**
     * Unlike the constants around it, this is static but not final, so any code can reassign it at
     * run time and every later reader sees the new value. It holds a string, whereas the
     * ServerCATEGOGRY codes are ints.
     */
    public static String MY_APP_CATEGOGRY = "6";

    /**
     * Maps each content category to a Chinese display label in key and a numeric code in type. The
     * twelve regular entries run from 1001 to 1012 in declaration order, and globalsearch takes
     * 1099. For example, children_story has ordinal 2 but type 1003, so code that needs the
     * numeric code must read type, not ordinal().
     */
    public enum ServerCATEGOGRY{
        chinese("国学经典", 1001),
        cartoon_speak("绘本讲读", 1002),
        children_story("儿童故事", 1003),
        children_song("儿童歌谣", 1004),
        english_englightenment("英语启蒙", 1005),
        advanced_english("英语进阶", 1006),
        teaching_materials("教材配套", 1007),
        serical("长篇连载", 1008),
        historical_humanism("历史人文", 1009),
        instrumental_initiation("乐器启蒙", 1010),
        character_cultivation("性格培养", 1011),
        household_encyclopedia("生活百科", 1012),
        globalsearch("全局搜索", 1099) ;

        /**
         * Both fields are public and not final, so an assignment anywhere changes that enum
         * constant for the whole process.
         */
        public String key;
        public int type;

        /**
         * Enum constructors are implicitly private; each constant above passes its label first and
         * its code second.
         */
        ServerCATEGOGRY(String key, int type) {
            this.key = key;
            this.type = type;
        }
    }

    //请求服务器参数

    /**
     * 排行分类参数
     */
    public static final String RANK_TYPE = "rank_type";

    /**
     * 排行榜的ID
     */
    public static final String RANK_KEY = "rank_key";

    /**
     * 专辑
     */
    public static final String ALBUM = "album";
    /**
     * 专辑ID
     */
    public static final String ALBUM_ID = "album_id";
    /**
     * 专辑IDS
     */
    public static final String ALBUM_IDS = "ids";

    /**
     * 专辑名称
     */
    public static final String ALBUM_TITLE = "album_title";

    /**
     * 声音
     */
    public static final String TRACK = "track";
    /**
     * 声音ID
     */
    public static final String TRACK_ID = "track_id";
    /**
     * 声音IDS
     */
    public static final String TRACK_IDS = "ids";

    /**
     * 分类
     */
    public static final String CATEGORY = "category";
    /**
     * 分类ID
     */
    public static final String CATEGORY_ID = "category_id";
    /**
     * VCATEGORY_ID is a different key from CATEGORY_ID, so the two cannot stand in for each other
     * in a request map.
     */
    public static final String VCATEGORY_ID="vcategory_id";
    /**
     * 分类名称
     */
    public static final String CATEGORY_NAME = "category_name";
    public static final String TAG_NAME = "tag_name";
    public static final String METADATA_ATTRIBUTES = "metadata_attributes";
    /**
     * 播放声音的时长
     */
    public static final String PLAYED_SECS = "played_secs";

    /**
     * Parameter names that match the cold-boot genre, sub-genre and tag endpoints declared near
     * the end of the class.
     */
    public static final String DISPLAY_COUNT = "display_count";
    public static final String COLDBOOT_GENRE = "coldboot_genre";
    public static final String COLDBOOT_SUB_GENRE = "coldboot_sub_genre";
    public static final String COLDBOOT_TAGS = "coldboot_tags";

    //========================OAuth 对接===========================
    public static final String EXPIRES_IN = "expires_in";
    /**
     * Together with EXPIRES_IN above, these name OAuth 2.0 token fields (access_token,
     * refresh_token, token_type, expires_in), plus the open_id and uid values of the service.
     */
    public static final String OPEN_ID = "open_id";
    public static final String REFRESH_TOKEN = "refresh_token";
    public static final String UID = "uid";
    public static final String TOKEN_TYPE = "token_type";
    public static final String ACCESS_TOKEN = "access_token";
    /**
     * These sit under the OAuth heading but are ordinary request keys: app version, region codes,
     * OS type, channel pack id and the track URL base.
     */
    public static final String APP_VERSION = "app_version";// 访问时标记应用版本号
    public static final String CITY_CODE = "city_code";// 城市的Code
    public static final String PROVINCECODE = "province_code";//省的code
    public static final String CLIENT_OS_TYPE = "client_os_type";// 设置OS类型
    /**
     * The value that goes with the CLIENT_OS_TYPE key. As an int, it has to be turned into a
     * string before it fits a Map<String, String> of arguments, like those XMLYAgent accepts.
     */
    public static final int CLIENT_OS_TYPE_VALUE = 2;
    public static final String PACKID = "pack_id";// 接入方渠道号,用于标记接入应用类型
    public static final String TRACK_BASE_URL = "track_base_url";// 接入方请求的声音URL跳转链接

    /**
     * app_key
     */
    public static final String APPKEY = "app_key";
    /**
     * 每页个数
     */
    public static final String PAGE_SIZE = "count";
    /**
     * page
     */
    public static final String PAGE = "page";

    /**
     * PAGE_SIZE above sends its value under the key count, so a request using DEFAULT_PAGE_SIZE
     * carries count mapped to the string 20. PRE_PAGE is a separate key.
     */
    public static final String PRE_PAGE = "pre_page";
    /**
     * app_secret
     */
    public static final String APPSECRET = "app_secret";
    /**
     * 签名
     */
    public static final String SIGNATURE = "sig";
    /**
     * 搜索关键词
     */
    public static final String SEARCH_KEY = "q";
    /**
     * 标签名称
     */
    public static final String TAG = "tag";
    /**
     * ID
     */
    public static final String ID = "id";
    /**
     * ALBUM_IDS, TRACK_IDS and RADIO_IDS all share the single value ids, so one argument map can
     * hold only one such id list at a time.
     */
    public static final String AID = "aid";
    public static final String PID = "pid";
    public static final String LIKE_COUNT = "like_count";
    public static final String IMAGE_SCALE = "image_scale";//图片尺寸
    public static final String CALC_DIMENSION = "calc_dimension";
    public static final String CONTENT_TYPE = "content_type";//内容类型
    public static final String BANNER_CONTENT_TYPE = "banner_content_type";
    /**
     * Identification keys: channel, SDK version, API version and device id each travel as separate
     * parameters.
     */
    public static final String CHANNEL = "channel";//渠道名，用于标记接入应用分发渠道
    public static final String SDK_VERSION = "sdk_version";//SDK版本号
    public static final String API_VERSION = "api_version";//API版本号
    public static final String DEVICE_ID = "device_id";//用于标示接入设备ID
    //期刊节目
    public static final String SCHEDULE = "schedule";//期刊节目
    public static final String PROGRAM = "program";
    public static final String PROGRAM_ID = "program_id";
    public static final String STARTED_AT = "started_at";
    public static final String RADIO_COUNT = "radio_count";
    public static final String WEEKDAY = "weekday";
    //直播list
    public static final String RADIO = "radio";
    public static final String PROVINCE = "province";
    public static final String RADIO_CATEGORY_ID = "radio_category_id";
    public static final String RADIOTYPE = "radio_type";
    public static final String RADIOID = "radio_id";
    public static final String RADIO_IDS = "ids";//电台编号列表
    ///live_record
    public static final String LIVE_RECORDS = "live_records";
    /**
     * These record keys share their names with the live and track record endpoints built on
     * BASE_COLLECTOR_URL.
     */
    public static final String TRACK_RECORDS = "track_records";
    public static final String PROGRAM_SCHEDULE_ID = "program_schedule_id";
    public static final String PLAY_TYPE = "play_type";
    //////// 获取通用OTP码 Start//////////////
    public static final String OTP = "otp";
    /**
     * A full version-check address that depends on none of the base constants in this class.
     */
    public static final String VERSION_REGULAR_REL = "http://api.ximalaya.com/version/get_latest_version";//版本升级地址

    //冷启动
    public static final String COLD_BOOT_GENRE = "http://api.ximalaya.com/openapi-gateway-app/coldboot/genres";
    /**
     * Cold-boot endpoints written out in full. Like COLD_BOOT_DETAIL, they repeat the gateway
     * prefix of BASE_URL literally instead of concatenating it.
     */
    public static final String COLD_BOOT_SUBGENRE = "http://api.ximalaya.com/openapi-gateway-app/coldboot/sub_genres";
    public static final String COLD_BOOT_TAG = "http://api.ximalaya.com/openapi-gateway-app/coldboot/tags";
    public static final String COLD_BOOT_SUBMIT_TAG = "http://api.ximalaya.com/openapi-gateway-app/coldboot/submit_tags";

    public static final String FILE_ID = "file_id";
    public static final String IMEI_ID = "imei_id";
    public static final String ICON_SET_ID ="icon_set_id";
    public static final String TYPE = "type";
    public static final String EP = "ep";
    public static final String SAMPLE_LENGTH = "sample_length";

    public static final String DEVICE_TYPE = "device_type";
    /**
     * TRACKID and ALBUMID are camel case while TRACK_ID and ALBUM_ID are snake case, so the two
     * pairs are distinct keys and cannot stand in for each other.
     */
    public static final String TRACKID = "trackId";
    public static final String ALBUMID = "albumId";
    public static final String DURATION = "duration";
    public static final String TOP = "top";
    /**
     * A paging field name that sits alongside PAGE and PAGE_SIZE.
     */
    public static final String TOTAL_PAGE = "total_page";
}
