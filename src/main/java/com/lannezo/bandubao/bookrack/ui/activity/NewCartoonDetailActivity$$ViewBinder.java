/*
 * Wires a NewCartoonDetailActivity to its layout. bind looks up each required view by resource id
 * through the ButterKnife Finder, casts it to the field's type and stores it on the target. It
 * also attaches debounced click listeners that forward to the activity's handler methods. unbind
 * later clears the same view fields. bind has to run after the activity's content view is set,
 * because every lookup is required and the Finder throws when a view is absent.
 */
package com.lannezo.bandubao.bookrack.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.widget.TagsContainerLayout;
import com.ms.square.android.expandabletextview.ExpandableTextView;

/**
 * Generic over T so the binder also serves subclasses of the activity; fields and handlers are
 * assigned and called directly, so they must not be private in the activity.
 */
public class NewCartoonDetailActivity$$ViewBinder<T extends NewCartoonDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup: each pair of statements first finds a view by id,
        // then casts it for the field.
        View view;
        view = finder.findRequiredView(source, R.id.iv_bg, "field 'convenientBanner'");
        target.convenientBanner = (ConvenientBanner) finder.castView(view, R.id.iv_bg, "field 'convenientBanner'");
        view = finder.findRequiredView(source, R.id.rl_tags, "field 'rlTags'");
        target.rlTags = (TagsContainerLayout) finder.castView(view, R.id.rl_tags, "field 'rlTags'");
        view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'title'");
        target.title = (TextView) finder.castView(view, R.id.tv_titlebar_title, "field 'title'");
        view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
        target.scrollView = (ScrollView) finder.castView(view, R.id.scroll_view, "field 'scrollView'");
        view = finder.findRequiredView(source, R.id.kid_read_times, "field 'readTimes'");
        target.readTimes = (TextView) finder.castView(view, R.id.kid_read_times, "field 'readTimes'");
        view = finder.findRequiredView(source, R.id.tv_book_name, "field 'bookName'");
        target.bookName = (TextView) finder.castView(view, R.id.tv_book_name, "field 'bookName'");
        view = finder.findRequiredView(source, R.id.expand_text_view, "field 'bookDesc'");
        target.bookDesc = (ExpandableTextView) finder.castView(view, R.id.expand_text_view, "field 'bookDesc'");
        view = finder.findRequiredView(source, R.id.rl_audio_anchor, "field 'rlAnchor'");
        target.rlAnchor = (RelativeLayout) finder.castView(view, R.id.rl_audio_anchor, "field 'rlAnchor'");
        view = finder.findRequiredView(source, R.id.iv_book_image, "field 'bookCover'");
        target.bookCover = (ImageView) finder.castView(view, R.id.iv_book_image, "field 'bookCover'");
        // author_recommond, related_recommond, unadd_bottom and added_bootom are declared as plain
        // View in the activity, so they are stored without the cast step.
        view = finder.findRequiredView(source, R.id.author_recommond, "field 'authorLayout'");
        target.authorLayout = view;
        view = finder.findRequiredView(source, R.id.related_recommond, "field 'relatedLayout'");
        target.relatedLayout = view;
        view = finder.findRequiredView(source, R.id.ll_other_anchor, "field 'otherAudio'");
        target.otherAudio = (LinearLayout) finder.castView(view, R.id.ll_other_anchor, "field 'otherAudio'");
        view = finder.findRequiredView(source, R.id.more_detail, "field 'moreDetail'");
        target.moreDetail = (LinearLayout) finder.castView(view, R.id.more_detail, "field 'moreDetail'");
        // btn_show_all is both stored in a field and given a click handler, so its description
        // names both the field and showAllAudio.
        view = finder.findRequiredView(source, R.id.btn_show_all, "field 'btnShowAll' and method 'showAllAudio'");
        target.btnShowAll = (ImageView) finder.castView(view, R.id.btn_show_all, "field 'btnShowAll'");
        // DebouncingOnClickListener drops a second click that arrives before the previous one has
        // been handled, so a double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showAllAudio(v);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_anchor_name, "field 'anchorname'");
        target.anchorname = (TextView) finder.castView(view, R.id.tv_anchor_name, "field 'anchorname'");
        view = finder.findRequiredView(source, R.id.tv_audio_time, "field 'audiotime'");
        target.audiotime = (TextView) finder.castView(view, R.id.tv_audio_time, "field 'audiotime'");
        view = finder.findRequiredView(source, R.id.iv_anchor_head, "field 'anchorHead'");
        target.anchorHead = (ImageView) finder.castView(view, R.id.iv_anchor_head, "field 'anchorHead'");
        view = finder.findRequiredView(source, R.id.iv_anchor_head_v, "field 'headV'");
        target.headV = (ImageView) finder.castView(view, R.id.iv_anchor_head_v, "field 'headV'");
        view = finder.findRequiredView(source, R.id.btn_share_audio, "field 'iv_audio_share'");
        target.iv_audio_share = (ImageView) finder.castView(view, R.id.btn_share_audio, "field 'iv_audio_share'");
        view = finder.findRequiredView(source, R.id.btn_play_audio, "field 'btnPlay'");
        target.btnPlay = (ImageView) finder.castView(view, R.id.btn_play_audio, "field 'btnPlay'");
        view = finder.findRequiredView(source, R.id.iv_book_recommend, "field 'isRecommend'");
        target.isRecommend = (ImageView) finder.castView(view, R.id.iv_book_recommend, "field 'isRecommend'");
        view = finder.findRequiredView(source, R.id.unadd_bottom, "field 'unAddBottom'");
        target.unAddBottom = view;
        view = finder.findRequiredView(source, R.id.added_bootom, "field 'addedBottom'");
        target.addedBottom = view;
        view = finder.findRequiredView(source, R.id.tv_press, "field 'press'");
        target.press = (TextView) finder.castView(view, R.id.tv_press, "field 'press'");
        view = finder.findRequiredView(source, R.id.tv_book_set_name, "field 'bookSetName'");
        target.bookSetName = (TextView) finder.castView(view, R.id.tv_book_set_name, "field 'bookSetName'");
        // The ids from here on only get click handlers and are not stored. goBack, collectBook,
        // collectBook1 and goRecord receive the clicked view; gotoStatusMsg takes no argument.
        view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'goBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goBack(v);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_shibie_book, "method 'gotoStatusMsg'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoStatusMsg();
            }
        });
        // collect_book and tv_collect_book lead to two handlers that both end in toggleCollect in
        // the activity.
        view = finder.findRequiredView(source, R.id.collect_book, "method 'collectBook'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.collectBook(v);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_collect_book, "method 'collectBook1'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.collectBook1(v);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_record, "method 'goRecord'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goRecord(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.convenientBanner = null;
        target.rlTags = null;
        target.title = null;
        target.scrollView = null;
        target.readTimes = null;
        target.bookName = null;
        target.bookDesc = null;
        target.rlAnchor = null;
        target.bookCover = null;
        target.authorLayout = null;
        target.relatedLayout = null;
        target.otherAudio = null;
        target.moreDetail = null;
        target.btnShowAll = null;
        target.anchorname = null;
        target.audiotime = null;
        target.anchorHead = null;
        target.headV = null;
        target.iv_audio_share = null;
        target.btnPlay = null;
        target.isRecommend = null;
        target.unAddBottom = null;
        target.addedBottom = null;
        target.press = null;
        target.bookSetName = null;
    }
}
