/*
 * Builds one ViewPager page per vocabulary practice item, with a picture, an optional speak
 * button, an optional hint and three radio choices. Picking a choice writes select and
 * selectPosition back into the item, locks the other buttons and sets the star or wrong icon on
 * the custom view of the tab held in currentTab. It then moves the pager forward until every item
 * is answered, when tv_right is tagged true and turned black. setCurrentTab must be called before
 * any choice is made. Speech comes from the TTSManager singleton, and its voice bytes go to one
 * OpusPlayer shared by all pages.
 */
package com.lannezo.bandubao.evaluate.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.evaluate.SoundManager;
import com.lannezo.bandubao.evaluate.TTSManager;
import com.lannezo.bandubao.evaluate.bean.BookVocabularyPractice;
import com.qualerix.speech.OpusPlayer;
import com.qualerix.speech.TtsCallback;

import java.util.List;

/**
 * 可视词汇练习
 */
public class BookVocabularyPracticeAdapter extends PagerAdapter {

    private String TAG = BookVocabularyPracticeAdapter.class.getSimpleName();

    /**
     * Items are changed in place by the choice listener, so answers survive when a page is
     * destroyed and rebuilt.
     */
    private List<BookVocabularyPractice> data;
    private Context context;
    /**
     * Written only by isFinish, once every item is answered.
     */
    private TextView tv_right;
    private ViewPager vp_practice;
    /**
     * One player for every page; each onVoice chunk from any speak button is passed to it.
     */
    private OpusPlayer opusPlayer;


    public BookVocabularyPracticeAdapter(Context context, List<BookVocabularyPractice> data,
                                         TextView tv_right, ViewPager vp_practice) {
        this.context = context;
        this.data = data;
        this.tv_right = tv_right;
        this.vp_practice = vp_practice;
        opusPlayer = new OpusPlayer();
    }

    /**
     * Inflated with no parent, and the label is one-based, so position 0 shows "1".
     */
    public View getTabView(int postion) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tab_practice, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_txt);
        tv.setText(String.valueOf(postion + 1));
        return view;
    }

    /**
     * Read by the choice listener without a null check, so it must be set and kept in step with
     * the shown page before a choice is made.
     */
    private TabLayout.Tab currentTab;

    public TabLayout.Tab getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(TabLayout.Tab currentTab) {
        this.currentTab = currentTab;
    }

    //viewpager title
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Gives the zero-based position as text, so the first page is "0"; tab labels come from
        // getTabView instead.
        return String.valueOf(position);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public float getPageWidth(int position) {
        return super.getPageWidth(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        String tag = (String) view.getTag();
        // instantiateItem returns the page view itself as its key, so an identity check is enough.
        return view == o;
    }

    //return select count
    public int getSelectCount() {
        // Counts items whose select flag is set, so 3 answered out of 5 returns 3, and an empty
        // list returns 0.
        int i_count = 0;
        for (int j = 0; j < data.size(); j++) {
            if (data.get(j).select) {
                i_count++;
            }
        }
        return i_count;
    }

    //when every item is answered, mark tv_right as finished and return true
    private boolean isFinish(Context context) {
        // Within this adapter select is only ever set to true, so the count only grows and a
        // finished state stays finished.
        if (getSelectCount() == data.size()) {
            tv_right.setTag(true);
            tv_right.setTextColor(ContextCompat.getColor(context, R.color.color_text_black));
            return true;
        } else {
            return false;
        }
    }



    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final BookVocabularyPractice vocabularyPractice = data.get(position);
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_book_vocabulary_practice, container, false);
        // handler rg_group
        RadioGroup rg_group = (RadioGroup) view.findViewById(R.id.rg_group);
        // Options are split on a literal pipe, so "cat|dog|pig" gives three labels and any extra
        // parts are ignored. With fewer than three parts the page keeps its inflated defaults and
        // gets no listener, image or hint.
        String[] choice = vocabularyPractice.choice.split("\\|");
        if (choice.length >= 3) {
            ((RadioButton) view.findViewById(R.id.rb_1)).setText(choice[0]);
            ((RadioButton) view.findViewById(R.id.rb_2)).setText(choice[1]);
            ((RadioButton) view.findViewById(R.id.rb_3)).setText(choice[2]);
            // The listener reads the item back from this tag to find the item for the group that
            // changed.
            rg_group.setTag(vocabularyPractice);
            //if already answered, restore the checked choice
            if (vocabularyPractice.selectPosition!=-1){
                    if (vocabularyPractice.selectPosition==0){
                        rg_group.check(R.id.rb_1);
                    }else if (vocabularyPractice.selectPosition==1){
                        rg_group.check(R.id.rb_2);
                    }else if (vocabularyPractice.selectPosition==2){
                        rg_group.check(R.id.rb_3);
                    }
                    // Only the chosen button stays clickable, so a rebuilt page cannot be answered
                    // again. This takes the first three children of the group to be the radio
                    // buttons.
                    for (int i = 0; i < 3; i++) {
                        rg_group.getChildAt(i).setClickable(i == vocabularyPractice.selectPosition);
                    }
            }
            // The listener is attached after the restoring check() calls, so rebuilding a page
            // does not score it again or move the pager.
            rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    View view = getCurrentTab().getCustomView();
                    BookVocabularyPractice currentPractice = (BookVocabularyPractice) group.getTag();
                    if (checkedId == R.id.rb_1) {
                        currentPractice.select = true;
                        currentPractice.selectPosition = 0;
                        group.getChildAt(1).setClickable(false);
                        group.getChildAt(2).setClickable(false);
                        // Each button is matched to a letter by position (rb_1 to A, rb_2 to B,
                        // rb_3 to C), ignoring case, so the answer "b" with rb_2 shows the star.
                        if (currentPractice.answer.equalsIgnoreCase("A")) {
                            ((ImageView) view.findViewById(R.id.iv_tab_star)).setImageResource(R.drawable.ic_tab_star);
                        } else {
                            ((ImageView) view.findViewById(R.id.iv_tab_star)).setImageResource(R.drawable.ic_tab_wrong);
                        }
                    } else if (checkedId == R.id.rb_2) {
                        currentPractice.select = true;
                        currentPractice.selectPosition = 1;
                        group.getChildAt(0).setClickable(false);
                        group.getChildAt(2).setClickable(false);
                        if (currentPractice.answer.equalsIgnoreCase("B")) {
                            ((ImageView) view.findViewById(R.id.iv_tab_star)).setImageResource(R.drawable.ic_tab_star);
                        } else {
                            ((ImageView) view.findViewById(R.id.iv_tab_star)).setImageResource(R.drawable.ic_tab_wrong);
                        }
                    } else if (checkedId == R.id.rb_3) {
                        currentPractice.select = true;
                        currentPractice.selectPosition = 2;
                        group.getChildAt(0).setClickable(false);
                        group.getChildAt(1).setClickable(false);
                        if (currentPractice.answer.equalsIgnoreCase("C")) {
                            ((ImageView) view.findViewById(R.id.iv_tab_star)).setImageResource(R.drawable.ic_tab_star);
                        } else {
                            ((ImageView) view.findViewById(R.id.iv_tab_star)).setImageResource(R.drawable.ic_tab_wrong);
                        }
                    }

                    // Sets the changed view back on the tab after its icon has been updated.
                    getCurrentTab().setCustomView(view);
                    // Moves to the next page unless all items are answered. With 5 items,
                    // answering page 4 while page 2 is still open moves to page 5.
                    if (!isFinish(group.getContext())) {
                        vp_practice.setCurrentItem(vp_practice.getCurrentItem() + 1);
                    }
                }
            });

            //pic
            ImageView iv_practice = (ImageView) view.findViewById(R.id.iv_practice);
            final ImageView iv_start_pause = (ImageView) view.findViewById(R.id.iv_start_pause);
            // If pageImg fails to load, the empty-practice picture is shown instead.
            Glide.with(context).load(vocabularyPractice.pageImg).error(R.drawable.ic_empty_practice)
                    .skipMemoryCache(false).into(iv_practice);
            // The speak button only appears when there is English text to speak.
            if (!TextUtils.isEmpty(vocabularyPractice.english)) {
                iv_start_pause.setVisibility(View.VISIBLE);
            } else {
                iv_start_pause.setVisibility(View.GONE);
            }
            // The click handler reads the item from this tag to get the text to speak.
            iv_start_pause.setTag(vocabularyPractice);
            iv_start_pause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    BookVocabularyPractice bvp = (BookVocabularyPractice) v.getTag();
                    TTSManager.getInstance().getTts().speak(bvp.english, new TtsCallback() {
                        @Override
                        public void onStart(int i) {
                            // Turns off the button while speech runs, so repeated taps do not
                            // start overlapping requests.
                            v.setClickable(false);
                        }

                        @Override
                        public void onText(int i, String s) {

                        }

                        @Override
                        public void onVoice(int i, byte[] bytes) {
                            // Each voice chunk is played as it arrives, and the button is turned
                            // back on at the first chunk.
                            opusPlayer.play(bytes);
                            v.setClickable(true);
                        }

                        // Cancel, complete and error also turn the button back on, so it is not
                        // left disabled when no voice arrives.
                        @Override
                        public void onCancel(int i) {
                            v.setClickable(true);
                        }

                        @Override
                        public void onComplete(int i) {
                            v.setClickable(true);
                        }

                        @Override
                        public void onError(int i, int i1) {
                            v.setClickable(true);
                        }
                    });
                }
            });

            //tv
            TextView tv_practice_title = (TextView) view.findViewById(R.id.tv_practice_title);
            // A null or empty hint hides the title, so the page shows no blank line.
            if (TextUtils.isEmpty(vocabularyPractice.hint)) {
                tv_practice_title.setText("");
                tv_practice_title.setVisibility(View.GONE);
            } else {
                tv_practice_title.setText(vocabularyPractice.hint);
                tv_practice_title.setVisibility(View.VISIBLE);
            }
        }
        // The view is both the page added to the container and the key that isViewFromObject
        // compares.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Releases SoundManager sound each time any page is destroyed, not only the last one.
        container.removeView((View) object);
        SoundManager.getInstance().soundRelease();
    }
}
