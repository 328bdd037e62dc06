/*
 * Groups the app's resource ids by kind, as int fields that each copy one id. Code that asks for,
 * say, AppResources.IdRes.finish or AppResources.StringRes.l_p5 gets the id the app build gave
 * that resource. Nothing is computed here; the classes only group names, and every field is static
 * and final. Removing a resource from the app breaks compilation here. Renaming one means updating
 * the field's target, while the field name, which callers use, stays the same.
 */
package com.lannezo.res;

import com.lannezo.bandubao.R;

/**
 * The reading SDK's names for its resources: each points at the app's resource of the same name
 * (StringRes are the spoken tips, short sounds in res/raw).
 */
public final class AppResources {

    /** View ids. */
    public static final class IdRes {
        /**
         * An id is found only in a view tree inflated from a layout that declares it, and
         * findViewById returns null otherwise. Each id here must therefore stay in whichever
         * layout is inflated where it is looked up.
         */
        public static final int allNo = R.id.allNo;
        public static final int back_left = R.id.back_left;
        /**
         * Field names match the resource names exactly, spelling included (fengmian, moudle,
         * dising), so search for them as written.
         */
        public static final int book_fengmian = R.id.book_fengmian;
        public static final int book_swapping = R.id.book_swapping;
        public static final int cardImage = R.id.cardImage;
        public static final int cardImage_bg = R.id.cardImage_bg;
        public static final int card_Back = R.id.card_Back;
        public static final int card_function = R.id.card_function;
        public static final int card_repet = R.id.card_repet;
        public static final int card_video = R.id.card_video;
        public static final int circle = R.id.circle;
        public static final int cl_layout = R.id.cl_layout;
        public static final int discern_loading = R.id.discern_loading;
        public static final int tv_dising = R.id.tv_dising;
        public static final int download_hint_linear = R.id.download_hint_linear;
        public static final int downresourcelayout = R.id.downresourcelayout;
        public static final int eyeshield_moudle = R.id.eyeshield_moudle;
        public static final int finish = R.id.finish;
        public static final int fragment = R.id.fragment;
        public static final int group = R.id.group;
        public static final int imagephoto = R.id.imagephoto;
        public static final int keepout = R.id.keepout;
        /**
         * Each land_ id has a namesake without the prefix (back_left, book_swapping,
         * listen_record, reset_read). The two in a pair are separate ids, so a view found by one
         * is never found by the other.
         */
        public static final int land_back_left = R.id.land_back_left;
        public static final int land_book_swapping = R.id.land_book_swapping;
        public static final int land_listen_record = R.id.land_listen_record;
        public static final int land_reset_read = R.id.land_reset_read;
        public static final int lannezo_surface_view = R.id.lannezo_surface_view;
        public static final int listen_record = R.id.listen_record;
        public static final int load = R.id.load;
        public static final int loadBookNameText = R.id.loadBookNameText;
        public static final int loadText = R.id.loadText;
        public static final int main_camera_fragment = R.id.main_camera_fragment;
        public static final int open_preview_button = R.id.open_preview_button;
        public static final int parent = R.id.parent;
        public static final int progressBar = R.id.progressBar;
        public static final int progress_bg = R.id.progress_bg;
        public static final int readBack = R.id.readBack;
        public static final int read_BottomRelative = R.id.read_BottomRelative;
        public static final int read_RightRelative = R.id.read_RightRelative;
        public static final int read_bookName = R.id.read_bookName;
        public static final int read_cartoonbooklayout = R.id.read_cartoonbooklayout;
        public static final int read_hint_relative = R.id.read_hint_relative;
        public static final int reading = R.id.reading;
        public static final int reset_read = R.id.reset_read;
        public static final int rootParent = R.id.rootParent;
        public static final int selectBookFengmian = R.id.selectBookFengmian;
        public static final int selectBookName = R.id.selectBookName;
        public static final int select_bookname_recyclerView = R.id.select_bookname_recyclerView;
        /**
         * shade and its four side ids are five distinct ids; changing one leaves the others where
         * they are.
         */
        public static final int shade = R.id.shade;
        public static final int shadeBottom = R.id.shadeBottom;
        public static final int shadeLeft = R.id.shadeLeft;
        public static final int shadeRight = R.id.shadeRight;
        public static final int shadeTop = R.id.shadeTop;
        public static final int synchron = R.id.synchron;
        public static final int synchron_finish = R.id.synchron_finish;
        public static final int synchron_per = R.id.synchron_per;
        /**
         * text1, text2 and text3 are the app's own ids, separate from the platform's
         * android.R.id.text1 and text2, which have different values.
         */
        public static final int text1 = R.id.text1;
        public static final int text2 = R.id.text2;
        public static final int text3 = R.id.text3;
        public static final int title = R.id.title;
        public static final int videoView = R.id.videoView;
        public static final int videoViewPar = R.id.videoViewPar;
    }

    /** Pictures. */
    public static final class DrawableRes {
        /**
         * These are drawable ids, not Drawable objects; a Context's resources turn them into
         * pictures when they are used.
         */
        public static final int close_eyeshield = R.drawable.close_eyeshield;
        public static final int close_preview = R.drawable.close_preview;
        public static final int downloadingbg = R.drawable.downloadingbg;
        public static final int ic_read_cameradiscern = R.drawable.ic_read_cameradiscern;
        public static final int ic_read_discern = R.drawable.ic_read_discern;
        public static final int ic_read_down_ing = R.drawable.ic_read_down_ing;
        public static final int ic_read_ing = R.drawable.ic_read_ing;
        public static final int ic_read_wait = R.drawable.ic_read_wait;
        /**
         * The land_ drawables pair with downloadingbg, read_booking and wait_filp, which lack the
         * prefix, in the same way as the land_ ids.
         */
        public static final int land_downloadingbg = R.drawable.land_downloadingbg;
        public static final int land_read_booking = R.drawable.land_read_booking;
        public static final int land_wait_filp = R.drawable.land_wait_filp;
        public static final int open_preview = R.drawable.open_preview;
        public static final int read_booking = R.drawable.read_booking;
        public static final int read_card_bg = R.drawable.read_card_bg;
        public static final int start_eyeshield = R.drawable.start_eyeshield;
        /**
         * video_icon and video_icon_nourl are two separate resources, and nothing here chooses
         * between them.
         */
        public static final int video_icon = R.drawable.video_icon;
        public static final int video_icon_nourl = R.drawable.video_icon_nourl;
        public static final int wait_filp = R.drawable.wait_filp;
    }

    /** The picture shown while a cover loads or when it fails. */
    public static final class drawable {
        /**
         * This lower-case class sits apart from DrawableRes, so callers write
         * AppResources.drawable.read_book_loaderr.
         */
        public static final int read_book_loaderr = R.drawable.read_book_loaderr;
    }

    /** Layouts. */
    public static final class LayoutRes {
        /**
         * These are layout ids, for setContentView or a LayoutInflater.
         */
        public static final int fragment_camera = R.layout.fragment_camera;
        public static final int fragment_main = R.layout.fragment_main;
        public static final int read_book_select_bookname_dialog_item = R.layout.read_book_select_bookname_dialog_item;
        public static final int readdemo_activity_main = R.layout.readdemo_activity_main;
        public static final int select_bookname_dialog = R.layout.select_bookname_dialog;
    }

    /** Colours. */
    public static final class ColorRes {
        /**
         * These are colour resource ids, not ARGB values. Passed where a colour int is expected,
         * one paints a wrong colour without any error, so resolve it through Resources.getColor
         * first.
         */
        public static final int color_read_status_bar = R.color.color_read_status_bar;
        public static final int read_card_video = R.color.read_card_video;
        /**
         * This is the app's own colour named white, separate from the platform's
         * android.R.color.white.
         */
        public static final int white = R.color.white;
    }

    /** Styles. */
    public static final class StyleRes {
        /**
         * This is a style id, for example the theme argument when a dialog is built.
         */
        public static final int params_dialog = R.style.params_dialog;
    }

    /** The spoken tips (ReadTip), played from res/raw. */
    public static final class StringRes {
        /**
         * The class is named StringRes but holds raw ids, so its values must be opened as raw
         * streams (openRawResource or a media player); getString on them finds no string.
         */
        public static final int l_camera_failed = R.raw.l_camera_failed;
        public static final int l_card_timeout_tip1 = R.raw.l_card_timeout_tip1;
        public static final int l_card_timeout_tip2 = R.raw.l_card_timeout_tip2;
        public static final int l_card_timeout_tip3 = R.raw.l_card_timeout_tip3;
        public static final int l_init_wifi_login_failed = R.raw.l_init_wifi_login_failed;
        public static final int l_memory_full = R.raw.l_memory_full;
        /**
         * l_p0 to l_p100 run in text order, not numeric order: l_p1 is followed by l_p10 and
         * l_p100, then l_p11. There are 101 of them, one for each number from 0 to 100 with none
         * missing.
         */
        public static final int l_p0 = R.raw.l_p0;
        public static final int l_p1 = R.raw.l_p1;
        public static final int l_p10 = R.raw.l_p10;
        /**
         * l_p100 sits here only because of text order; numerically it is the last of the set.
         */
        public static final int l_p100 = R.raw.l_p100;
        public static final int l_p11 = R.raw.l_p11;
        public static final int l_p12 = R.raw.l_p12;
        public static final int l_p13 = R.raw.l_p13;
        public static final int l_p14 = R.raw.l_p14;
        public static final int l_p15 = R.raw.l_p15;
        public static final int l_p16 = R.raw.l_p16;
        public static final int l_p17 = R.raw.l_p17;
        public static final int l_p18 = R.raw.l_p18;
        public static final int l_p19 = R.raw.l_p19;
        public static final int l_p2 = R.raw.l_p2;
        public static final int l_p20 = R.raw.l_p20;
        public static final int l_p21 = R.raw.l_p21;
        public static final int l_p22 = R.raw.l_p22;
        public static final int l_p23 = R.raw.l_p23;
        public static final int l_p24 = R.raw.l_p24;
        public static final int l_p25 = R.raw.l_p25;
        public static final int l_p26 = R.raw.l_p26;
        public static final int l_p27 = R.raw.l_p27;
        public static final int l_p28 = R.raw.l_p28;
        public static final int l_p29 = R.raw.l_p29;
        public static final int l_p3 = R.raw.l_p3;
        public static final int l_p30 = R.raw.l_p30;
        public static final int l_p31 = R.raw.l_p31;
        public static final int l_p32 = R.raw.l_p32;
        public static final int l_p33 = R.raw.l_p33;
        public static final int l_p34 = R.raw.l_p34;
        public static final int l_p35 = R.raw.l_p35;
        public static final int l_p36 = R.raw.l_p36;
        public static final int l_p37 = R.raw.l_p37;
        public static final int l_p38 = R.raw.l_p38;
        public static final int l_p39 = R.raw.l_p39;
        public static final int l_p4 = R.raw.l_p4;
        public static final int l_p40 = R.raw.l_p40;
        public static final int l_p41 = R.raw.l_p41;
        public static final int l_p42 = R.raw.l_p42;
        public static final int l_p43 = R.raw.l_p43;
        public static final int l_p44 = R.raw.l_p44;
        public static final int l_p45 = R.raw.l_p45;
        public static final int l_p46 = R.raw.l_p46;
        public static final int l_p47 = R.raw.l_p47;
        public static final int l_p48 = R.raw.l_p48;
        public static final int l_p49 = R.raw.l_p49;
        public static final int l_p5 = R.raw.l_p5;
        public static final int l_p50 = R.raw.l_p50;
        public static final int l_p51 = R.raw.l_p51;
        public static final int l_p52 = R.raw.l_p52;
        public static final int l_p53 = R.raw.l_p53;
        public static final int l_p54 = R.raw.l_p54;
        public static final int l_p55 = R.raw.l_p55;
        public static final int l_p56 = R.raw.l_p56;
        public static final int l_p57 = R.raw.l_p57;
        public static final int l_p58 = R.raw.l_p58;
        public static final int l_p59 = R.raw.l_p59;
        public static final int l_p6 = R.raw.l_p6;
        public static final int l_p60 = R.raw.l_p60;
        public static final int l_p61 = R.raw.l_p61;
        public static final int l_p62 = R.raw.l_p62;
        public static final int l_p63 = R.raw.l_p63;
        public static final int l_p64 = R.raw.l_p64;
        public static final int l_p65 = R.raw.l_p65;
        public static final int l_p66 = R.raw.l_p66;
        public static final int l_p67 = R.raw.l_p67;
        public static final int l_p68 = R.raw.l_p68;
        public static final int l_p69 = R.raw.l_p69;
        public static final int l_p7 = R.raw.l_p7;
        public static final int l_p70 = R.raw.l_p70;
        public static final int l_p71 = R.raw.l_p71;
        public static final int l_p72 = R.raw.l_p72;
        public static final int l_p73 = R.raw.l_p73;
        public static final int l_p74 = R.raw.l_p74;
        public static final int l_p75 = R.raw.l_p75;
        public static final int l_p76 = R.raw.l_p76;
        public static final int l_p77 = R.raw.l_p77;
        public static final int l_p78 = R.raw.l_p78;
        public static final int l_p79 = R.raw.l_p79;
        public static final int l_p8 = R.raw.l_p8;
        public static final int l_p80 = R.raw.l_p80;
        public static final int l_p81 = R.raw.l_p81;
        public static final int l_p82 = R.raw.l_p82;
        public static final int l_p83 = R.raw.l_p83;
        public static final int l_p84 = R.raw.l_p84;
        public static final int l_p85 = R.raw.l_p85;
        public static final int l_p86 = R.raw.l_p86;
        public static final int l_p87 = R.raw.l_p87;
        public static final int l_p88 = R.raw.l_p88;
        public static final int l_p89 = R.raw.l_p89;
        public static final int l_p9 = R.raw.l_p9;
        public static final int l_p90 = R.raw.l_p90;
        public static final int l_p91 = R.raw.l_p91;
        public static final int l_p92 = R.raw.l_p92;
        public static final int l_p93 = R.raw.l_p93;
        public static final int l_p94 = R.raw.l_p94;
        public static final int l_p95 = R.raw.l_p95;
        public static final int l_p96 = R.raw.l_p96;
        public static final int l_p97 = R.raw.l_p97;
        public static final int l_p98 = R.raw.l_p98;
        public static final int l_p99 = R.raw.l_p99;
        /**
         * The named tips come after the numbered ones, also in text order.
         */
        public static final int l_read_buhuidu_g1 = R.raw.l_read_buhuidu_g1;
        public static final int l_read_closebook = R.raw.l_read_closebook;
        public static final int l_read_content_lastpage = R.raw.l_read_content_lastpage;
        public static final int l_read_content_none = R.raw.l_read_content_none;
        public static final int l_read_download_ok = R.raw.l_read_download_ok;
        public static final int l_read_loading = R.raw.l_read_loading;
        public static final int l_read_nointnet = R.raw.l_read_nointnet;
        public static final int l_read_resource_error = R.raw.l_read_resource_error;
        public static final int l_read_select_similars = R.raw.l_read_select_similars;
        public static final int l_read_start_g1 = R.raw.l_read_start_g1;
        public static final int l_reading_fail_exit = R.raw.l_reading_fail_exit;
        public static final int l_reading_fail_tip1 = R.raw.l_reading_fail_tip1;
        public static final int l_reading_fail_tip2 = R.raw.l_reading_fail_tip2;
        public static final int l_reading_fail_tip3 = R.raw.l_reading_fail_tip3;
        public static final int l_reading_fail_tip4 = R.raw.l_reading_fail_tip4;
        public static final int l_reading_success_local = R.raw.l_reading_success_local;
        public static final int l_reading_success_online = R.raw.l_reading_success_online;
        /**
         * Timeout and failure tips come in numbered sets (tip1 to tip3, and tip1 to tip4); nothing
         * here picks among them.
         */
        public static final int l_reading_timeout_tip1 = R.raw.l_reading_timeout_tip1;
        public static final int l_reading_timeout_tip2 = R.raw.l_reading_timeout_tip2;
        public static final int l_reading_timeout_tip3 = R.raw.l_reading_timeout_tip3;
        public static final int l_unauthorized_chip = R.raw.l_unauthorized_chip;
        /**
         * The r_ entries are the second prefix in this class and are also raw ids named after
         * their files.
         */
        public static final int r_cardchanged = R.raw.r_cardchanged;
        public static final int r_idle = R.raw.r_idle;
        public static final int r_pagechanged = R.raw.r_pagechanged;
        public static final int r_read_ok = R.raw.r_read_ok;
        public static final int r_read_ok_online = R.raw.r_read_ok_online;
        public static final int r_read_page_end = R.raw.r_read_page_end;
    }

    /** The attributes of the download ring (PercentageRing). */
    public static final class styleable {
        /**
         * This is the attribute array to pass to obtainStyledAttributes. The three index fields
         * below are positions in this same array and mean nothing with any other array.
         */
        public static final int[] PercentageRing = R.styleable.PercentageRing;
        /**
         * Pass the index to a TypedArray getter after obtainStyledAttributes with PercentageRing;
         * an attribute left out of the XML returns the getter's fallback value.
         */
        public static final int PercentageRing_circleBackground = R.styleable.PercentageRing_circleBackground;
        public static final int PercentageRing_radius = R.styleable.PercentageRing_radius;
        public static final int PercentageRing_ringColor = R.styleable.PercentageRing_ringColor;
    }
}
