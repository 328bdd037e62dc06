/*
 * Plays the page-by-page narration of a picture book, or a single remote audio track, with a
 * play/pause button, page buttons and a seek bar. The launching intent supplies the book name,
 * start page, cover and an isXMLY flag. Local books are looked up through CartoonBookManager, and
 * each page's audio is decrypted to a temp file by CryptorFile when it verifies. When a track
 * completes, the page index advances and the next page starts, while a background runnable polls
 * the player to move the seek bar during playback.
 */
package com.lannezo.robot.sdk.phone.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lannezo.resources.R;
import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.utils.CryptorFile;
import com.lannezo.robot.utils.GlideUtils;
import com.lannezo.robot.utils.Log;

import java.io.IOException;

public class BookAudioActivity extends AppCompatActivity implements View.OnClickListener{

    ImageView backButton;

    String TAG = BookAudioActivity.class.getSimpleName();
    TextView titleView;
    ImageView lastPageButton;
    ImageView coverView;
    ImageView playButton;
    ImageView nextPageButton;
    TextView bookNameView;

    TextView bookSwappingView;
    TextView listenRecordView;

    /**
     * Zero-based index into the book's page list; playAudio resets it to 0 whenever a page has no
     * path.
     */
    int pageIndex;
    String bookName;
    String coverUrl;
    MediaPlayer player;
    boolean isXmly;

    /**
     * Track length in milliseconds from onPrepared, also used as the seek bar maximum, so the
     * bar's progress and seekTo share the same unit.
     */
    int duration;

    SeekBar seekBar;
    /**
     * Set only by loadPageAudio for a complete local book. In the isXMLY path it stays null, so
     * getPageAudioPath returns "" and auto-advance stops after the one track.
     */
    CartoonBookEntity bookEntity;
    Runnable progressUpdater;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_audio);
        bindViews();
        // bindViews must run first, because initPlayer hides the page buttons and sets the title
        // and cover on the bound views.
        initPlayer();
    }

    private void initPlayer() {
        player = new MediaPlayer();
        // Runs once a data source is prepared; it resets the seek bar range to the new track's
        // length and starts the progress loop.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.e(TAG,"onPrepared");
                //这个时候准好了，音频的总时长，是可以获取到了
                duration = mp.getDuration();

                seekBar.setMax(duration);

                startProgressUpdates();
            }
        });
        // After the last page, getPageAudioPath returns null, so playAudio sees an empty path,
        // sets pageIndex back to 0 and plays nothing.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                pageIndex++;
                String audioLocalPath = getPageAudioPath(bookEntity,bookName,pageIndex);
                playAudio(audioLocalPath);
            }
        });

        Intent intent = getIntent();
        bookName = intent.getStringExtra("bookName");
        pageIndex = intent.getIntExtra("page",0);
        coverUrl = intent.getStringExtra("coverUrl");

        isXmly = intent.getBooleanExtra("isXMLY",false);

        // A remote track has no page list, so the page buttons are hidden and the URL is played
        // directly.
        if (isXmly){
            String audio = intent.getStringExtra("audioUrl");
            nextPageButton.setVisibility(View.GONE);
            lastPageButton.setVisibility(View.GONE);
            playAudio(audio);
        }else {
            // Returns "" when the book is not fully downloaded, in which case playAudio sets the
            // index to 0 and nothing plays.
            String audioLocalPath = loadPageAudio(bookName, pageIndex);
            playAudio(audioLocalPath);
        }

        GlideUtils.loadLocalCoverImageView(this,coverUrl,coverView);
        titleView.setText("听书");
        bookNameView.setText("《"+bookName+"》");
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        lastPageButton = (ImageView) findViewById(R.id.lastPage);
        coverView = (ImageView) findViewById(R.id.cover);
        playButton = (ImageView) findViewById(R.id.play);
        nextPageButton = (ImageView) findViewById(R.id.nextPage);
        bookNameView = (TextView) findViewById(R.id.bookName);
        bookSwappingView = (TextView) findViewById(R.id.book_swapping);
        listenRecordView = (TextView) findViewById(R.id.listen_record);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Because the seek bar max is the duration, its progress is a millisecond position
                // that seekTo can take directly.
                player.seekTo(seekBar.getProgress());
            }
        });

        backButton.setOnClickListener(this);
        lastPageButton.setOnClickListener(this);
        nextPageButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        listenRecordView.setOnClickListener(this);
        bookSwappingView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if(id == R.id.back){
            finish();
        }else if (id == R.id.play){
            // The icon shows what the next tap will do: the pause icon while playing, the play
            // icon while paused.
            if (player!=null){
                if (player.isPlaying()){
                    pausePlayback();
                    playButton.setImageResource(R.drawable.play);
                }else {
                    playButton.setImageResource(R.drawable.pause);
                    resumePlayback();
                }
            }
        }else if (id == R.id.lastPage){
            // From page 0 this gives -1; getPageAudioPath returns "" for negative pages, so
            // playAudio resets the index to 0 without playing.
            pageIndex--;
            String audioLocalPath = getPageAudioPath(bookEntity,bookName,pageIndex);
            playAudio(audioLocalPath);
        }else if (id == R.id.nextPage){
            // Past the last page the path is null, which likewise resets the index to 0.
            pageIndex++;
            String audioLocalPath = getPageAudioPath(bookEntity,bookName,pageIndex);
            playAudio(audioLocalPath);
        }else if (id == R.id.book_swapping){
            finish();
            ReadBookActivity.launch(BookAudioActivity.this);
        }else if (id == R.id.listen_record){
            // no action
        }
    }

    private void playAudio(String localPath) {
        if (TextUtils.isEmpty(localPath)){
            pageIndex = 0;
            return;
        }
        seekBar.setProgress(player.getCurrentPosition());
        // reset returns the player to its idle state, which setDataSource requires once a track
        // has already been loaded.
        player.reset();
        try {
            player.setDataSource(localPath);
            // prepare blocks the calling thread until the source is ready, which for a remote URL
            // includes fetching it; an IOException leaves no track started.
            player.prepare();
            player.start();
        }catch (IOException e){

        }
    }

    private void resumePlayback() {
        try{
            // start throws IllegalStateException when no track is prepared, for example after a
            // failed load; that case is caught and the progress loop is not started.
            player.start();
            startProgressUpdates(); //发送消息更新seekBar进度
        }catch (IllegalStateException ex){
        }
    }

    private void startProgressUpdates(){
        // The runnable is created once and reused; each call submits it again through runAsync,
        // and each run loops until the player stops playing.
        if (progressUpdater == null) {
            progressUpdater = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Polls every 500 ms off the main thread; once onDestroy has released the
                        // player and set it to null, the next call throws and the catch block ends
                        // the loop.
                        while (player.isPlaying()) {
                            Thread.sleep(500);
                            int currentPosition = player.getCurrentPosition();

                            Log.e(TAG,"currentPosition=="+currentPosition+"   duration=="+duration);
                            seekBar.setProgress(currentPosition);

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
        }

        SdkCore.getSettings().runAsync(progressUpdater);
    }

    private void pausePlayback(){
        try{
            player.pause();
        }catch (IllegalStateException ex){
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing frees the player's resources, and the null reference makes any later progress
        // poll fail into its catch block.
        player.release();
        player = null;
    }


    /**
     * 在书籍下载完的情况下，获取当前页面可以播放的音频路径
     */
    private String loadPageAudio(String bookName, final int page){
        String audioPath = "";
        boolean complete = CartoonBookManager.isBookComplete(bookName);
        if(complete){
            bookEntity = CartoonBookManager.loadBook(bookName);
            if(null != bookEntity){
               audioPath = getPageAudioPath(bookEntity,bookName,page);
            }
        }
        return audioPath;

    }

    /**
     * Returns "" for a null book or a negative page, and null past the last page; callers treat
     * both as no audio. Otherwise the page's resolved path is verified with the SDK crypt key.
     * When verify returns a positive value, the file is decrypted to the temp MP3 file, and that
     * file's path is returned instead.
     */
    public String getPageAudioPath(CartoonBookEntity bookEntity, String bookName, int page) {
        if (null == bookEntity || page < 0) return "";
        if(page >= bookEntity.getPageInfo().size()) return null;

        String audioPath = bookEntity.getPageInfo().get(page).getAudio();
        String dest = CartoonBookManager.resolveLocalPath(audioPath, bookName);

        String secretKey;
        if (!TextUtils.isEmpty(dest) && (!dest.startsWith("http") || !dest.startsWith("https"))){
            try {
                secretKey = SdkCore.getSettings().getCryptKey();
                int verify = CryptorFile.verify(SdkCore.getSettings().getContext(), dest, secretKey);
                if (verify>0){//已验证
                    String tempMp3 = CryptorFile.getTempMp3File(SdkCore.getSettings().getContext());
                    CryptorFile.decrypt(SdkCore.getSettings().getContext(), dest, tempMp3,secretKey);
                    dest = tempMp3;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return dest;
    }
}
