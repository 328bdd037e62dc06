/*
 * Shows one make-up check-in reward row with an icon, name, description and a single status
 * button. The constructor inflates item_reclock_in and attaches the button's click listener once.
 * bindData sets the text, colours and whether the button is clickable from the type and remaining
 * count. It also tags the button with the type, so the listener given through setReshCallBack can
 * tell which kind of row was tapped.
 */
package com.lannezo.bandubao.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.bandubao.R;
import com.lannezo.robot.phone.core.CoreProvider;

public class ReClockInItemView extends ConstraintLayout {
    ImageView icon;
    TextView statusText;
    TextView term;
    TextView reward;
    public ReClockInItemView(Context context) {
        this(context,null);
    }

    public ReClockInItemView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ReClockInItemView(Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view= LayoutInflater.from(context).inflate(R.layout.item_reclock_in, this, true);
        icon = (ImageView) view.findViewById(R.id.iv_icon);
        statusText = (TextView) view.findViewById(R.id.iv_clock_in_status);
        term = (TextView) view.findViewById(R.id.tv_term);
        reward = (TextView) view.findViewById(R.id.tv_reward);
        // The listener is attached once here; bindData only toggles whether the button is
        // clickable.
        statusText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read at click time, so setReshCallBack may come after
                // construction or binding.
                if (listener != null)
                    listener.onItemClick((TextView) view);
            }
        });
    }

    private ReClockInClickListener listener;

    public void setReshCallBack(ReClockInClickListener callBack) {
        this.listener = callBack;
    }

    public void bindData(String url, String name, String desc, int terms, int type) {
        // The type is boxed into the tag as an Integer, and the click listener reads it back from
        // the view it is given.
        statusText.setTag(type);
        CoreProvider.getGlideRequestManager(getContext()).load(url).into(icon);

        term.setText(name);
        reward.setText(desc);

        // Type 0 with terms above zero is a black, clickable "领取" button. At zero it becomes a red
        // "已领取" label on a transparent background that ignores taps.
        if (type == 0) {
            statusText.setText(terms > 0 ? "领取" : "已领取");
            statusText.setTextColor(terms > 0 ? Color.BLACK : Color.parseColor("#F44F2D"));
            if (terms > 0) {
                statusText.setBackground(getResources().getDrawable(R.drawable.shape_un_180));
                statusText.setClickable(true);
            } else {
                statusText.setBackgroundColor(Color.TRANSPARENT);
                statusText.setClickable(false);
            }
        } else {
            statusText.setBackground(getResources().getDrawable(R.drawable.shape_un_180));
            statusText.setTextColor(Color.BLACK);
            statusText.setClickable(true);
            statusText.setText(terms > 0 ? Html.fromHtml("领取<font color= '#F44F2D'>(" + terms + ")</font>") : "去完成");
        }
    }

    public interface ReClockInClickListener {
        void onItemClick(TextView view);
    }
}
