/*
 * Shows one check-in coupon row from a ClockIn.CouponsBean: the icon, name and description, plus a
 * status area that is either an image or a clickable text button. The constructor inflates
 * item_clock_in into this layout and keeps its child views. setAttr rebinds every field each time
 * it is called. It also stores the bean as a tag on the status button. Taps on that button go to
 * the listener given through setReshCallBack, which can read the bean back from the view it
 * receives.
 */
package com.lannezo.bandubao.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.bandubao.R;
import com.lannezo.bandubao.user.bean.ClockIn;
import com.lannezo.robot.phone.core.CoreProvider;

public class ClockInItemView extends ConstraintLayout {
    ImageView icon;
    TextView term;
    TextView reward;
    ImageView statusIcon;
    TextView status;
    TextView gapDay;

    public ClockInItemView(Context context) {
        this(context, null);
    }

    public ClockInItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClockInItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.item_clock_in, this, true);
        icon = (ImageView) view.findViewById(R.id.iv_clock_in);
        term = (TextView) view.findViewById(R.id.tv_term);
        reward = (TextView) view.findViewById(R.id.tv_reward);
        statusIcon = (ImageView) view.findViewById(R.id.iv_clock_in_status);
        status = (TextView) view.findViewById(R.id.tv_status);
        gapDay = (TextView) view.findViewById(R.id.rv_gapday);
    }

    /**
     * A null bean leaves the row as the previous call left it. A status outside -1 to 3 still sets
     * the icon, name and description. It leaves visibility, text and background of the status
     * views unchanged.
     */
    public void setAttr(ClockIn.CouponsBean attr) {
        if (attr == null) {
            return;
        }
        CoreProvider.getGlideRequestManager(this.getContext()).load(attr.icon).into(icon);
        // The bean travels with the view, so the listener can recover which coupon was tapped with
        // getTag(R.id.coupon).
        status.setTag(R.id.coupon, attr);
        status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback field is read at click time, so setReshCallBack may be called
                // before or after setAttr.
                if (callback != null)
                    callback.onItemClick((TextView) view);
            }
        });
        // Statuses -1 and 3 show only the image and hide the button and the day gap.
        if (attr.status == -1||attr.status==3) {
            status.setVisibility(View.GONE);
            gapDay.setVisibility(View.GONE);
            statusIcon.setVisibility(View.VISIBLE);
            CoreProvider.getGlideRequestManager(this.getContext()).load(attr.status==3?R.drawable.ic_clockin_used:R.drawable.ic_clockin_used).into(statusIcon);
        } else if (attr.status == 0 || attr.status == 2) {
            status.setVisibility(View.VISIBLE);
            gapDay.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.GONE);
            status.setText(attr.status == 0 ? "未达标" : "去使用");
            status.setTextColor(attr.status == 0 ? Color.parseColor("#F44F2D") : Color.BLACK);
            status.setBackground(getResources().getDrawable(attr.status == 0 ? R.drawable.shape_red_ring : R.drawable.shape_un_180));
            gapDay.setText(attr.status == 0 ? "还差" + attr.gapday + "天" : "");
        } else if (attr.status == 1) {
            status.setVisibility(View.VISIBLE);
            gapDay.setVisibility(View.GONE);
            statusIcon.setVisibility(View.GONE);
            status.setBackground(getResources().getDrawable(R.drawable.shape_un_180));
            status.setTextColor(Color.BLACK);
            status.setText("领取");
        }
        term.setText(attr.name);
        reward.setText(attr.desc);
    }

    private ClockInClickListener callback;

    public void setReshCallBack(ClockInClickListener callback) {
        this.callback = callback;
    }

    public interface ClockInClickListener {
        void onItemClick(TextView view);
    }
}
