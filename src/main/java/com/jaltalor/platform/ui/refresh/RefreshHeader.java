/*
 * Pull-to-refresh header whose visible part is an inner container whose height grows as the user
 * drags. Its full natural height, measured once at creation, is the threshold: dragging past it
 * moves from STATE_NORMAL to STATE_READY, and releasing there starts STATE_REFRESHING and holds
 * the header at that height. refreshComplete shows STATE_DONE, then after 500 ms collapses the
 * container and returns to STATE_NORMAL. The caller drives it with onMove while dragging,
 * onRelease when the finger lifts, and refreshComplete when loading ends.
 */
package com.jaltalor.platform.ui.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;

public class RefreshHeader extends LinearLayout {

    /**
     * 非刷新状态
     */
    public static final int STATE_NORMAL = 0;
    /**
     * 下拉准备刷新
     */
    public static final int STATE_READY = 1;
    /**
     * 正在刷新
     */
    public static final int STATE_REFRESHING = 2;
    /**
     * 刷新完毕
     */
    public static final int STATE_DONE = 3;
    private LinearLayout container;
    private TextView messageView;
    private AnimationDrawable progressAnim;
    /**
     * 当前状态
     */
    private int state = STATE_NORMAL;

    /**
     * Height of the header when fully shown; pulling beyond it arms the refresh and refreshing
     * holds the container at it.
     */
    private int refreshHeight;

    private Context context;

    public RefreshHeader(Context context) {
        this(context, null);
    }

    public RefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater.from(context).inflate(R.layout.jaltalor_list_refresh_header, this);
        // init the progress view
        ImageView progressView = (ImageView) findViewById(R.id.img);
        progressAnim = (AnimationDrawable) progressView.getDrawable();
        // The progress drawable only animates while refreshing.
        progressAnim.stop();

        messageView = (TextView) findViewById(R.id.msg);
        // Measured before the container is collapsed, so the threshold is the layout's full
        // height.
        this.measure(-2, -2);
        this.refreshHeight = getMeasuredHeight();

        setGravity(Gravity.CENTER_HORIZONTAL);
        container = (LinearLayout) findViewById(R.id.container);
        // The container starts collapsed at height 0, so the header is invisible until pulled.
        container.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public int onMove(float delta) {
        int height = getVisibleHeight();
        // Grows or shrinks only while the header is already visible or the drag is downward, so
        // upward scrolling with a hidden header leaves it alone.
        if (height > 0 || delta > 0) {
            setVisibleHeight(height + (int) delta, "onMove");
            // Only NORMAL and READY follow the drag; REFRESHING and DONE keep their state. The
            // check uses the height before this move: with threshold 100 and height 120, the
            // header becomes READY.
            if (state <= STATE_READY) {
                if (height > this.refreshHeight) {
                    changeState(STATE_READY, "onMove >");
                } else {
                    changeState(STATE_NORMAL, "onMove <");
                }
            }
        }
        // Returns the visible height from before this move.
        return height;
    }

    private void changeState(int newState, String reason) {
        // Repeating the current state does nothing, so the message and animation are not reset on
        // every drag event.
        if (newState == state)
            return;

        switch (newState) {
            case STATE_NORMAL:
                progressAnim.stop();
                messageView.setText(R.string.jaltalor_list_header_hint_normal);
                break;

            case STATE_READY:
                if (state != STATE_READY) {
                    messageView.setText(R.string.jaltalor_list_header_hint_release);
                }
                break;

            case STATE_REFRESHING:
                progressAnim.start();
                messageView.setText(R.string.jaltalor_list_refreshing);
                break;

            case STATE_DONE:
                messageView.setText(R.string.jaltalor_list_refresh_done);
                progressAnim.stop();
                break;

            default:
        }
        state = newState;
    }

    /**
     * 如果状态为  STATE_REFRESHING(正在加载)  或者
     * 状态为  STATE_READY(未加载) 且 可见高度大于刷新高度
     * 并进入刷新状态并将容器的高度调整为显示（与刷新布局高度一致）
     *
     * @return 是否进入了刷新状态
     */
    public boolean onRelease() {
        boolean releaseAction = false;
        int height = getVisibleHeight();
        // Arms the refresh only when pulled past the threshold from NORMAL or READY; releasing
        // during a refresh returns false and keeps refreshing.
        if (height > this.refreshHeight && state < STATE_REFRESHING) {
            changeState(STATE_REFRESHING, "releaseAction");
            releaseAction = true;
        }

        int destHeight = 0;
        if (state == STATE_REFRESHING) {
            destHeight = this.refreshHeight;
        }

        // While refreshing the header springs back to its full height, otherwise it collapses to
        // 0.
        destHeight = (state == STATE_REFRESHING) ? this.refreshHeight : 0;
        animateToHeight(destHeight);

        return releaseAction;
    }

    public void refreshComplete() {
        changeState(STATE_DONE, "refreshComplete");

        // 延迟一段时间后恢复到原来的状态
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reset();
            }
        }, 500);
    }

    /**
     * 恢复到原来的状态
     */
    public void reset() {
        animateToHeight(0);
        changeState(STATE_NORMAL, "reset");
    }

    /**
     * 将刷新的容器的高度滚动到指定高度
     */
    private void animateToHeight(int destHeight) {
        int currentHeight = getVisibleHeight();
        // Nothing to animate when already at the target, e.g. releasing an untouched header.
        if (currentHeight == destHeight)
            return;

        // Animates over 300 ms, applying each intermediate height to the container.
        ValueAnimator animator = ValueAnimator.ofInt(currentHeight, destHeight);
        animator.setDuration(300).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight(((Integer) animation.getAnimatedValue()).intValue(), "Anim_");
            }
        });
        animator.start();
    }

    private void setVisibleHeight(int height, String from) {
        // Negative heights from upward drags or deltas are clamped to 0.
        if (height < 0)
            height = 0;

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        lp.height = height;
        container.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        // Reads the laid-out height, so a value set by setVisibleHeight is seen here only after
        // the next layout pass.
        return container.getHeight();
    }

    public int getState() {
        return state;
    }

    // 设置刷新布局背景色
    public void setRefreshHeaderBgColor(int backgroundColor) {
        View inflate = findViewById(R.id.layout_refresh_header);
        // Only applies when the inflated layout contains that view; otherwise the call does
        // nothing.
        if (inflate != null) {
            inflate.setBackgroundColor(backgroundColor);
        }
    }
}
