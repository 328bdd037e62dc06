/*
 * Shows the books of a book set, an author's works, or an activity topic that has an audio clip.
 * onCreate binds the views and builds the adapter, then loadData chooses a request from the id or
 * key in the intent. On success the callback stores the response in the shared result field, calls
 * updateHeader to build a header that matches the source type, and fills the adapter. The activity
 * header plays audio through a shared MediaPlayerManager, and a Timer moves the seek bar once a
 * second unless the user is dragging it. Collecting or uncollecting a set calls loadData again.
 */
package com.lannezo.bandubao.bookrack.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.base.Result;
import com.lannezo.robot.app.appbean.cartoon.BookActivityResult;
import com.lannezo.robot.app.appbean.cartoon.BookSetResust;
import com.lannezo.robot.app.appbean.cartoon.CartoonSetRecommend;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.utils.RecyclerViewWrapper;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.DateUtils;
import com.lannezo.robot.phone.core.utils.IntentUtils;
import com.lannezo.robot.phone.core.utils.MediaPlayerManager;
import com.lannezo.robot.phone.core.utils.ToastUtils;
import com.lannezo.robot.phone.dialog.fragment.DialogManagerProvider;

import java.util.Timer;
import java.util.TimerTask;

public class CartoonSetListActivity extends BaseActivity{
    @Bind(R.id.btn_back_black)
    ImageView backB;
    @Bind(R.id.btn_back_white)
    ImageView backW;

    CartoonSetAdapter adapter;
    @Bind(R.id.rv_base_item_list)
    RecyclerView list;
    @Bind(R.id.title_layout)
    View titleLayout;
    @Bind(R.id.tv_title)
    TextView titleName;

    /**
     * Holds the id from the intent, or -1 when the screen was started with a key. loadData sets it
     * and collectBook reuses it.
     */
    private int itemId;
    /**
     * Running total of the vertical scroll deltas in pixels, counted from the moment the listener
     * was attached.
     */
    private int scrollOffset = 0;
    private int scrollThreshold;

    /**
     * Only the int value travels in the intent. Screens compare IntentUtils.getSourceType against
     * these values and never keep the enum itself.
     */
    public static enum SourceType{
        cartoontype(0),
        activitytype(1),
        authortype(2);
        public int value;
        private SourceType(int value){
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    MediaPlayerManager audioPlayer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_list);
        ButterKnife.bind(this);
        adapter = new CartoonSetAdapter(this,list, new LinearLayoutManager(this));
        audioPlayer = MediaPlayerManager.getInstance(this);
        loadData();
    }

    /**
     * The player is paused only while it is playing. The play icon is reset, so after the user
     * returns the button matches the paused player.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(audioPlayer != null) {
            if(audioPlayer.getStatus() == MediaPlayerManager.PlayStatus.playing) audioPlayer.pause();
        }
        if(playButton != null) playButton.setImageResource(R.drawable.activity_play_icon);
    }


    /**
     * Cancelling the timer stops further seek bar ticks that would otherwise query the destroyed
     * player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        audioPlayer.destroy();
        progressTimer.cancel();
    }

    /**
     * Holds the last successful response. Its real type is BookSetResust or BookActivityResult,
     * depending on which load filled it, and the casts in the header builders, onPlayClicked,
     * collectBook and buyBook depend on that.
     */
    Result result;
    /**
     * Runs only after a successful load, because both header builders cast and read result. Any
     * other source type, or an author result that is not a book set, is treated as an activity header.
     */
    private void updateHeader(){
        View headerView = null;
        if(IntentUtils.getSourceType(this) == SourceType.cartoontype.getValue()){
            titleLayout.setVisibility(View.VISIBLE);
            titleName.setText("宝宝选书");
            backB.setVisibility(View.GONE);
            backW.setVisibility(View.VISIBLE);
            titleName.setTextColor(Color.rgb(255, 255, 255));
            headerView = createBookSetHeader();
        }else if(IntentUtils.getSourceType(this) == SourceType.authortype.getValue() && result instanceof BookSetResust){
            titleLayout.setVisibility(View.VISIBLE);
            titleName.setText("宝宝选书");
            backB.setVisibility(View.GONE);
            backW.setVisibility(View.VISIBLE);
            titleName.setTextColor(Color.rgb(255, 255, 255));
            headerView = createBookSetHeader();
        }else {
            titleName.setText("专题详情");
            titleLayout.setVisibility(View.VISIBLE);
            titleName.setTextColor(Color.rgb(110, 110, 110));
            backB.setVisibility(View.VISIBLE);
            backW.setVisibility(View.VISIBLE);
            // Both back buttons are visible here, but the white one is fully transparent, so only
            // the black one can be seen.
            backW.setAlpha(0f);
            headerView = createActivityHeader();
        }
        // updateHeader runs on every successful load, including the reload after a collect.
        adapter.addHeaderViewOnce(headerView);
        initScrollListener();
    }

    private void initScrollListener(){
        // The threshold is 279 dp converted to pixels. For example, if dpToPx gives 837, the ratio
        // computed below runs from 0 to 1 over the first 837 px of scrolling.
        scrollThreshold = IntentUtils.dpToPx(this, 279f);
        list.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is negative when scrolling up, so the total falls back toward 0 when the user
                // returns to the top.
                scrollOffset = scrollOffset + dy;
                if(scrollOffset <= 0){
                    if(IntentUtils.getSourceType(CartoonSetListActivity.this) == SourceType.activitytype.getValue()){
                    }
                }else if(scrollOffset > 0 && scrollOffset <= scrollThreshold){
                    // For example, an offset of 400 with a threshold of 800 gives an alpha of 0.5.
                    float alpha = (float)scrollOffset/scrollThreshold;
                    if(IntentUtils.getSourceType(CartoonSetListActivity.this) == SourceType.activitytype.getValue()){
                    }
                }else{
                    if(IntentUtils.getSourceType(CartoonSetListActivity.this) == SourceType.activitytype.getValue()){
                    }
                }
            }
        });
    }

    /**
     * Stays null until an activity header is built, which is why onPause checks it first.
     */
    ImageView playButton;
    private View createActivityHeader(){
        View headerView = LayoutInflater.from(this).inflate(
                R.layout.item_activity_head,null);

        BookActivityResult bookActivityResult = (BookActivityResult)result;

        TextView totalTimeTV = (TextView)headerView.findViewById(R.id.tv_total_time);
        // The duration is cut to an int before formatting, so any fractional part is dropped.
        totalTimeTV.setText(DateUtils.formatDuration((int)bookActivityResult.duration));

        // With no audio URL the player is left alone. The seek bar and play button are still
        // shown, but pressing play does nothing while the status is neither playing nor pausing.
        if(!TextUtils.isEmpty(bookActivityResult.audio)){
            audioPlayer.setDataSource(bookActivityResult.audio);
            audioPlayer.play(bookActivityResult.audio);
            // play begins loading the clip and this listener pauses it once it is prepared, so the
            // header opens paused rather than playing on its own.
            audioPlayer.setPrepareListener(new MediaPlayerManager.PrepareListener(){
                @Override
                public void onPrepared() {
                    audioPlayer.pause();
                }
            });
        }

        SeekBar seekBar = (SeekBar)headerView.findViewById(R.id.seek_bar);
        initSeekBar(seekBar);
        ImageView coverView = (ImageView)headerView.findViewById(R.id.iv_activity_covor);
        playButton = (ImageView)headerView.findViewById(R.id.img_btn_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayClicked(v);
            }
        });
        TextView nameView = (TextView)headerView.findViewById(R.id.tv_activity_name);
        TextView descView = (TextView)headerView.findViewById(R.id.tv_activity_desc);
        TextView subNameView= (TextView)headerView.findViewById(R.id.sub_name);

        // Expects a name of the form "main|sub". If the name has no '|', the array has one element
        // and the sub name is left empty.
        String[] splitStr = bookActivityResult.name.split("\\|");
        nameView.setText(splitStr[0]);
        String subName = splitStr.length > 1 ? splitStr[1] : "";
        subNameView.setText(subName);
        titleName.setText(subName);
        descView.setText(bookActivityResult.briefintro);
        // The same size suffix is added to the image URL here and in the row binder.
        CoreProvider.getGlideRequestManager(this).load(bookActivityResult.image+"?imageView2/0/w/800")
                .placeholder(R.drawable.ablum_normal)
                .into(coverView);
        return headerView;
    }

    /**
     * The timer is created with the activity, so onDestroy can cancel it even when no activity
     * header ever scheduled a task.
     */
    Timer progressTimer = new Timer();
    private void initSeekBar(final SeekBar seekBar){
        seekBar.setOnSeekBarChangeListener(new SeekBarListener());

        // The timer task is scheduled here and updates the seek bar once per second.
        {
            TimerTask task = new TimerTask() {
                public void run() {
                    // While the user drags the thumb, ticks are skipped so the timer does not snap
                    // it back.
                    if(tracking) return;
                    float current = audioPlayer.getPosition();
                    float duration = audioPlayer.getDuration();
                    // SeekBar's default maximum is 100, so the ratio becomes a percentage. For
                    // example, position 30000 with duration 120000 gives 0.25, which is progress
                    // 25.
                    float precent = current/duration;
                    // Both values at -1 means the player has nothing to report, so the bar keeps
                    // its current progress.
                    if(current == -1 && duration == -1){

                    }else{
                        int progress = (int)(precent*100);
                        seekBar.setProgress(progress);
                    }
                }
            };
            progressTimer.schedule(task, 0, 1000);
        }
    }

    boolean tracking = false;
    /**
     * Converts the user's drag into a seek and blocks the timer's updates for the length of the
     * drag.
     */
    class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            tracking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // This reverses the timer's mapping. For example, progress 25 with duration 120000
            // gives 25/100 × 120000 = 30000, the position passed to seekTo.
            float precent = seekBar.getProgress();
            int position = (int)(precent/100*audioPlayer.getDuration());
            audioPlayer.seekTo(position);
            tracking = false;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {

        }
    }


    /**
     * Toggles between playing and paused. Any other status leaves both the icon and the player
     * unchanged. Resuming calls play again with the same audio URL.
     */
    private void onPlayClicked(View view){
        ImageView playView = (ImageView)view;
        MediaPlayerManager.PlayStatus status = audioPlayer.getStatus();
        if(status == MediaPlayerManager.PlayStatus.playing){
            playView.setImageResource(R.drawable.activity_play_icon);
            audioPlayer.pause();
        }else if(status == MediaPlayerManager.PlayStatus.pauseing){
            playView.setImageResource(R.drawable.activity_pause_icon);
            BookActivityResult bookActivityResult = (BookActivityResult)result;
            audioPlayer.play(bookActivityResult.audio);
        }
    }
    /**
     * Places the list below the title bar, whereas activity headers leave the list in its original
     * position, then builds a two-line header for the set's name and intro.
     */
    private View createBookSetHeader(){
        ((RelativeLayout.LayoutParams)list.getLayoutParams()).addRule(RelativeLayout.BELOW,R.id.title_layout);

        View headerView = LayoutInflater.from(this).inflate(
                R.layout.item_two_text,null);
        BookSetResust bookSetResult = (BookSetResust)result;
        TextView nameTV = (TextView)headerView.findViewById(R.id.tv_name);
        TextView descTV = (TextView)headerView.findViewById(R.id.tv_desc);

        // A book set shows its own name in the title, while an author listing shows fixed text.
        // Any other type keeps the title that updateHeader set.
        if(IntentUtils.getSourceType(this) == SourceType.cartoontype.getValue()){
            titleName.setText(bookSetResult.name);
        }else if(IntentUtils.getSourceType(this) == SourceType.authortype.getValue()){
            titleName.setText("作者相关作品推荐");
        }

        nameTV.setText(bookSetResult.name);
        // briefintro is rendered as HTML markup. When it is empty the view is hidden instead of
        // showing a blank line.
        descTV.setText(Html.fromHtml(bookSetResult.briefintro));
        if(TextUtils.isEmpty(bookSetResult.briefintro)) descTV.setVisibility(View.GONE);

        return headerView;
    }

    /**
     * Chooses the request from the intent. An id other than -1 with the cartoon type loads a book
     * set by id, and an id with any other type loads an activity. With no id, a non-empty key
     * loads a book set by key. With neither, the screen shows an error toast and closes.
     */
    private void loadData(){
        itemId = IntentUtils.getBookId(this);
        if(itemId != -1){
            DialogManagerProvider.getDialogManager().showLoadingDialog(this);
            if(IntentUtils.getSourceType(this) == SourceType.cartoontype.getValue()){
                loadBookSet(itemId, null);
            }else{
                loadActivityDetail();
            }
        }else if(!TextUtils.isEmpty(IntentUtils.getKey(this))){
            loadBookSet(null, IntentUtils.getKey(this));
        }else{
            ToastUtils.showToast(this, "数据异常");
            finish();
        }
    }

    /**
     * Callers pass exactly one of the two: an id with a null key, or a null id with a key.
     */
    private void loadBookSet(Integer bookid, String key){
        CartoonManager.getInstance().getBookSet(
                bookid, key, new CoreProvider.TaskCallbackWithCode() {

                    @Override
                    public void taskOk(String key, Object data) {
                        onBookSetLoaded(key, (Response) data);
                    }

                    public void onBookSetLoaded(String key, Response<BookSetResust> response) {
                        if (response.isSuccess()) {
                            result = response.result;
                            updateHeader();
                            adapter.appendItemsAndRefresh(response.result.booklist, true); // a reload after collecting replaces the list
                            adapter.suppressNoMoreToast();
                        } else {
                            ToastUtils.showToast(response.desc);
                        }
                        // Runs after both the success and the error branch, so the loading dialog
                        // always closes once a response arrives.
                        DialogManagerProvider.getDialogManager().dismissLoadingDialog();
                    }

                    @Override
                    public void taskFail(String key, int code, Object msg) {
                        // A network failure closes the screen, because there is nothing to show
                        // without the first load.
                        DialogManagerProvider.getDialogManager().dismissLoadingDialog();
                        finish();
                        ToastUtils.showToast("网络连接异常, 请检查网络");
                    }
                });
    }

    private void loadActivityDetail(){
        CartoonManager.getInstance().getActivityDetail(itemId, new CoreProvider.TaskCallbackWithCode(){
            @Override
            public void taskOk(String key, Object data) {
                onActivityLoaded(key,(Response)data);
            }

            public void onActivityLoaded(String key, Response<BookActivityResult> response) {
                if (response.isSuccess()) {
                    result = response.result;
                    updateHeader();
                    // Unlike the book-set path, items are appended without the replace flag.
                    adapter.appendItems(response.result.booklist);
                    adapter.suppressNoMoreToast();
                } else {
                    ToastUtils.showToast(response.desc);
                }
                DialogManagerProvider.getDialogManager().dismissLoadingDialog();
            }

            @Override
            public void taskFail(String key, int code, Object msg) {
                DialogManagerProvider.getDialogManager().dismissLoadingDialog();
                finish();
                ToastUtils.showToast("网络连接异常, 请检查网络");
            }
        });
    }

    @OnClick({R.id.btn_back_black, R.id.btn_back_white})
    public void back(){
        finish();
    }


    /**
     * Uses iscollected from the current book set to choose between removing and adding the
     * collection. It sends the id when one is known and null otherwise, together with the key from
     * the intent. On success loadData fetches the set again, so iscollected and the header reflect
     * the new state before the next toggle.
     */
    public void collectBook(View view){
        BookSetResust bookSetResult = (BookSetResust)result;
        if(bookSetResult.iscollected){
            CartoonManager.getInstance().delCollectBook(itemId != -1 ? itemId : null, IntentUtils.getKey(this), new CoreProvider.TaskCallbackWithCode(){
                @Override
                public void taskOk(String key, Object data) {
                    onCancelCollectSuccess(key,(Response)data);
                }

                public void onCancelCollectSuccess(String key, Response response) {
                    if(response.isSuccess()){
                        ToastUtils.showToast("成功取消收藏");
                        loadData();
                    }
                }

                @Override
                public void taskFail(String key, int code, Object msg) {
                    ToastUtils.showToast("取消收藏失败");
                }
            });
        }else{
            // The same id-or-null choice as above applies here. For a screen started by key,
            // itemId is -1, so null is sent with the key.
            CartoonManager.getInstance().collectBook(itemId != -1 ? itemId : null, IntentUtils.getKey(this), new CoreProvider.TaskCallbackWithCode(){
                @Override
                public void taskOk(String key, Object data) {
                    onCollectSuccess(key,(Response)data);
                }

                public void onCollectSuccess(String key, Response response) {
                    if(response.isSuccess()){
                        ToastUtils.showToast("收藏成功");
                        loadData();
                    }
                }

                @Override
                public void taskFail(String key, int code, Object msg) {
                    ToastUtils.showToast("收藏失败");
                }
            });
        }
    }

    @OnClick(R.id.buy_book)
    public void buyBook(){
        BookSetResust bookSetResust = (BookSetResust)result;
    }

    /**
     * itemId will not be -1, so loadData takes the id path. With a non-cartoon type, that path
     * loads activity detail.
     */
    public static void startWithId(Context context, SourceType sourceType, int id){
        Intent intent = new Intent(context, CartoonSetListActivity.class);
        IntentUtils.putSourceType(intent, sourceType.getValue());
        IntentUtils.putBookId(intent, id);
        context.startActivity(intent);
    }

    /**
     * loadData takes the key path, which always loads a book set. Here the source type only
     * changes the header, for example the author title.
     */
    public static void startWithKey(Context context, SourceType sourceType, String key){
        Intent intent = new Intent(context, CartoonSetListActivity.class);
        IntentUtils.putSourceType(intent, sourceType.getValue());
        IntentUtils.putKey(intent, key);
        context.startActivity(intent);
    }

    /**
     * Adapts book recommendations into rows of the list that was passed in, through the
     * RecyclerViewWrapper base. The activity adds the header and the items after each load.
     */
    class CartoonSetAdapter extends RecyclerViewWrapper<CartoonSetRecommend>{
        public CartoonSetAdapter(Context context, RecyclerView attachToRecyclerView, RecyclerView.LayoutManager layoutManager) {
            super(context, attachToRecyclerView, layoutManager);
        }

        @Override
        protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            View  itemView = LayoutInflater.from(context).inflate(
                    R.layout.item_cartoon_set_list,parent,false);
            return new ViewHolder(itemView);
        }

        @Override
        protected void bindViewHolder(RecyclerView.ViewHolder holder, final CartoonSetRecommend item) {
            ViewHolder viewHolder = (ViewHolder)holder;
            viewHolder.name.setText(item.name);
            // The visibility is set on every bind, so a recycled row does not keep the badge from
            // its previous book.
            viewHolder.recommend.setVisibility((item.isrecommend?View.VISIBLE:View.GONE));
            // A readtimes value of -1 hides the line; a recycled holder shows it again for the next book.
            if(item.readtimes != -1){
                viewHolder.readTimes.setVisibility(View.VISIBLE);
                // %s formats the read count as it is; -1 is excluded by the check above.
                viewHolder.readTimes.setText(String.format("这本书已被小朋友阅读%s次", item.readtimes));
            }else{
                viewHolder.readTimes.setVisibility(View.GONE);
            }
            viewHolder.desc.setText(item.briefintro);

            CoreProvider.getGlideRequestManager(context).load(item.image+"?imageView2/0/w/800")
                    .placeholder(R.drawable.bg_cartoon_real_demo)
                    .error(R.drawable.bg_cartoon_real_demo)
                    .into(viewHolder.image);

            // The listener is replaced on every bind, so a recycled row opens the book it
            // currently shows. The key is sent empty, so the detail screen gets the book by id
            // along with its image URL.
            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NewCartoonDetailActivity.class);
                    IntentUtils.putBookId(intent, item.bookid);
                    IntentUtils.putKey(intent, "");
                    IntentUtils.putImageUrl(intent, item.image);
                    context.startActivity(intent);
                }
            });
        }

        class ViewHolder extends RecyclerView.ViewHolder{
            @Bind(R.id.tv_book_name)
            TextView name;
            @Bind(R.id.iv_book_image)
            ImageView image;
            @Bind(R.id.iv_book_recommend)
            ImageView recommend;
            @Bind(R.id.kid_read_times)
            TextView readTimes;
            @Bind(R.id.tv_book_desc)
            TextView desc;

            /**
             * Binding in the constructor means the five fields are ready before bindViewHolder
             * first reads them.
             */
            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

        }
    }
}
