/*
 * Pages through reading-comprehension questions in a ViewPager, one inflated page per question.
 * Each page shows the question in English or Chinese and three answer choices split from a
 * "|"-separated string. Picking an answer records it on the question object, locks the other
 * choices, marks the tab set through setCurrentTab with a star or a wrong icon by comparing with
 * the letter A, B or C, and moves the pager to the next page. Once every question is answered,
 * tv_right is tagged true and recolored instead. Speaker icons speak the question or a choice
 * through the shared TTS engine and play the voice bytes on this adapter's own OpusPlayer.
 */
package com.lannezo.bandubao.evaluate.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lannezo.bandubao.R;
import com.lannezo.bandubao.evaluate.TTSManager;
import com.lannezo.bandubao.evaluate.bean.BookReadComprehension;
import com.qualerix.speech.OpusPlayer;
import com.qualerix.speech.TtsCallback;

import java.util.List;

public class BookReadComprehensionAdapter extends PagerAdapter {

    private List<BookReadComprehension> data;
    private TextView tv_right;
    private ViewPager vp_read_comprehension;
    private Context context;
    private OpusPlayer opusPlayer;

    /**
     * Set from outside and read by the answer listener for its custom view, so it must be set
     * before any answer is picked.
     */
    private TabLayout.Tab currentTab;
    /**
     * The page the pager last made primary.
     */
    private View currentView;
    private boolean isEnglish=false;
    /**
     * Number of getItemPosition calls, left after the last notifyDataSetChanged, that will still
     * force a page to be rebuilt.
     */
    private int mChildCount = 0;

    public BookReadComprehensionAdapter(Context context, List<BookReadComprehension> data, TextView tv_right, ViewPager vp_read_comprehension){
        this.context=context;
        this.data=data;
        this.tv_right=tv_right;
        this.vp_read_comprehension=vp_read_comprehension;
        opusPlayer=new OpusPlayer();
    }

    public View getTabView(int position) {
        // Tab labels are 1-based: position 0 shows "1".
        View view = LayoutInflater.from(context).inflate(R.layout.item_tab_practice, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_txt);
        tv.setText(String.valueOf(position+1));
        return view;
    }

    public TabLayout.Tab getCurrentTab(){
        return currentTab;
    }

    public void setCurrentTab(TabLayout.Tab tab){
        currentTab=tab;
    }

    /**
     * Calling notifyDataSetChanged here, together with the counter in getItemPosition, makes the
     * pager rebuild its pages, so titles and speech use the new language.
     */
    public void setLanguage(boolean language){//true 英文 false 中文
        isEnglish=language;
        notifyDataSetChanged();
    }

    public boolean getLanguage(){
        return isEnglish;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Page titles are 0-based, unlike the tab labels from getTabView.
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
    public void notifyDataSetChanged() {
        // The counter is reset to the page count before the pager queries getItemPosition for its
        // attached pages.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Answers POSITION_NONE for up to mChildCount calls, which makes ViewPager destroy and
        // re-create those pages, then falls back to the default. With 5 questions, the next 5
        // calls after a notify answer NONE.
        if ( mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Each page's key object is the inflated view itself, as returned by instantiateItem.
        return view==o;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        currentView=(View) object;
    }

    public View getCurrentView(){
        return currentView;
    }

    /**
     * Counts the questions already answered, that is, those with select set.
     */
    public int getSelectCount(){
        int temp=0;
        for(int i=0;i<data.size();i++){
            if(data.get(i).select){
                temp++;
            }
        }
        return temp;
    }

    /**
     * Returns true and enables tv_right only once every question is answered; otherwise changes
     * nothing.
     */
    private boolean isFinish(Context context){
        if(getSelectCount()==data.size()){
            tv_right.setTag(true);
            tv_right.setTextColor(ContextCompat.getColor(context,R.color.color_text_black));
            return true;
        }
        return false;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final BookReadComprehension bean=data.get(position);
        final View view= LayoutInflater.from(container.getContext()).inflate(R.layout.item_book_read_comprehension,container,false);
        TextView tv_title=(TextView)view.findViewById(R.id.tv_title);

        if(getLanguage()){
             tv_title.setText(bean.english);
        }else{
            tv_title.setText(bean.chinese);
        }


        view.findViewById(R.id.iv_start_pause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getLanguage()){
                    ttsText(bean.english);
                }else{
                    ttsText(bean.chinese);
                }
            }
        });

        // The bar is escaped because split takes a regular expression. "cat|dog|bird" gives three
        // choices; "cat|dog" skips all choice setup, leaving the radio group unbound.
        String[] choices=bean.choice.split("\\|");
        if(choices.length>=3){

            RadioGroup radioGroup=(RadioGroup)view.findViewById(R.id.rg_group);
            ((RadioButton) view.findViewById(R.id.rb_1)).setText(choices[0]);
            ((RadioButton) view.findViewById(R.id.rb_2)).setText(choices[1]);
            ((RadioButton) view.findViewById(R.id.rb_3)).setText(choices[2]);
            // The question goes on the group so the listener reads it back from the group.
            radioGroup.setTag(bean);

            // A saved answer is re-checked before any listener is attached, so re-creating the
            // page does not run the answer logic again.
            if(bean.selectPosition!=-1){
                if(bean.selectPosition==0){
                    radioGroup.check(R.id.rb_1);
                }else if(bean.selectPosition==1){
                    radioGroup.check(R.id.rb_2);
                }else if(bean.selectPosition==2){
                    radioGroup.check(R.id.rb_3);
                }
            }

            // Only unanswered questions get a listener; answered ones have all three buttons
            // locked in the else branch.
            if(!bean.select){
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // The result icon goes on the tab held in currentTab, not one looked up by
                        // this page's position.
                        View view=getCurrentTab().getCustomView();
                        BookReadComprehension bean=(BookReadComprehension)group.getTag();
                        if(checkedId==R.id.rb_1){
                            bean.select=true;
                            bean.selectPosition=0;
                            // The other two buttons stop being clickable, so the first answer
                            // cannot be changed.
                            group.getChildAt(1).setClickable(false);
                            group.getChildAt(2).setClickable(false);

                            // The letter is compared ignoring case, so an answer of "a" also
                            // matches the first choice.
                            if(bean.answer.equalsIgnoreCase("A")){
                                ((ImageView)view.findViewById(R.id.iv_tab_star)).setImageResource(R.drawable.ic_tab_star);
                            }else{
                                ((ImageView)view.findViewById(R.id.iv_tab_star)).setImageResource(R.drawable.ic_tab_wrong);
                            }
                        }else if(checkedId==R.id.rb_2){
                            bean.selectPosition=1;
                            bean.select=true;
                            group.getChildAt(0).setClickable(false);
                            group.getChildAt(2).setClickable(false);

                            if(bean.answer.equalsIgnoreCase("B")){
                                ((ImageView)view.findViewById(R.id.iv_tab_star)).setImageResource(R.drawable.ic_tab_star);
                            }else{
                                ((ImageView)view.findViewById(R.id.iv_tab_star)).setImageResource(R.drawable.ic_tab_wrong);
                            }
                        }else if(checkedId==R.id.rb_3){
                            bean.selectPosition=2;
                            bean.select=true;
                            group.getChildAt(0).setClickable(false);
                            group.getChildAt(1).setClickable(false);

                            if(bean.answer.equalsIgnoreCase("C")){
                                ((ImageView)view.findViewById(R.id.iv_tab_star)).setImageResource(R.drawable.ic_tab_star);
                            }else{
                                ((ImageView)view.findViewById(R.id.iv_tab_star)).setImageResource(R.drawable.ic_tab_wrong);
                            }
                        }

                        // The edited custom view is set back on the tab.
                        getCurrentTab().setCustomView(view);

                        // Moves to the next page only while questions remain unanswered.
                        if(!isFinish(group.getContext())){
                            vp_read_comprehension.setCurrentItem((vp_read_comprehension.getCurrentItem()+1));
                        }

                    }
                });
            }else{
                // Locks every choice of an already answered question.
                radioGroup.getChildAt(0).setClickable(false);
                radioGroup.getChildAt(1).setClickable(false);
                radioGroup.getChildAt(2).setClickable(false);
            }

            ImageView iv_play_rb1=(ImageView) view.findViewById(R.id.iv_play_rb1);
            // The choice text is kept as the icon's tag and trimmed before speaking, so spaces
            // around each "|" are not spoken.
            iv_play_rb1.setTag(choices[0]);
            iv_play_rb1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text=v.getTag().toString().trim();
                    ttsText(text);
                }
            });
            ImageView iv_play_rb2=(ImageView) view.findViewById(R.id.iv_play_rb2);
            iv_play_rb2.setTag(choices[1]);
            iv_play_rb2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text=v.getTag().toString().trim();
                    ttsText(text);
                }
            });
            ImageView iv_play_rb3=(ImageView) view.findViewById(R.id.iv_play_rb3);
            iv_play_rb3.setTag(choices[2]);
            iv_play_rb3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text=v.getTag().toString().trim();
                    ttsText(text);
                }
            });
        }
        // The page is added to the container and returned as its own key object, matching
        // isViewFromObject.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }

    /**
     * Speaks through the singleton TTS engine. Each voice chunk is handed to opusPlayer as it
     * arrives, and the other callbacks do nothing.
     */
    private void ttsText(String text){
        TTSManager.getInstance().getTts().speak(text, new TtsCallback() {
            @Override
            public void onStart(int id) {
            }

            @Override
            public void onText(int id, String data) {
            }

            @Override
            public void onVoice(int id, byte[] data) {
                opusPlayer.play(data);
            }

            @Override
            public void onCancel(int id) {

            }

            @Override
            public void onComplete(int id) {
            }

            @Override
            public void onError(int id, int error) {
            }
        });
    }

}
