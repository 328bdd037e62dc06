/*
 * Renders message entries in one of two layouts, chosen by the category shared across the adapter.
 * The system-notice category shows only an icon, a title and text; any other category shows a
 * timestamp, a cover card, a name and content. Every inflated row holds both layouts, and
 * bindMessage switches between them by visibility. Taps report the entry's name and url, its
 * position and the current category to an optional listener. The category should be set, and the
 * adapter notified, before rows are bound, because bindMessage reads it for every row.
 */
package com.lannezo.bandubao.user.adapter;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.bandubao.R;
import com.lannezo.bandubao.user.bean.MessagePush;
import com.lannezo.robot.sdk.phone.core.utils.DateUtils;
import com.lannezo.robot.utils.GlideUtils;
import com.lannezo.robot.utils.StringUtils;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {
    OnMessageClickListener clickListener;
    private List<MessagePush.MsglistBean> messages;
    /**
     * Compared by exact text with the system-notice label; null or any other value selects the
     * regular message layout.
     */
    private String category;

    public MessageAdapter(List<MessagePush.MsglistBean> messages) {
        this.messages = messages;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageViewHolder(parent, viewType);
    }

    public MessageViewHolder createMessageViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom_messge, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMessage((MessageViewHolder) holder, position);
    }

    public void bindMessage(MessageViewHolder holder, int position) {
        // The entry may be null. Both branches then skip filling in data; the system branch still
        // switches visibility, while the regular branch leaves the row as it was.
        MessagePush.MsglistBean bean = messages.get(position);
        if (TextUtils.equals("系统通知", category)) {
            //系统消息的移除掉图片和时间view
            holder.timeText.setVisibility(View.GONE);
            holder.cardView.setVisibility(View.GONE);
            holder.systemLayout.setVisibility(View.VISIBLE);
            if (bean != null) {
                // Statuses 81, 82 and 83 share one icon, and 84 and 89 each have their own; any
                // other status leaves the icon unchanged.
                if (TextUtils.equals(bean.getStatus(), "81") || TextUtils.equals(bean.getStatus(), "82") || TextUtils.equals(bean.getStatus(), "83")) {
                    holder.messageIcon.setImageResource(R.drawable.book_message);
                } else if (TextUtils.equals(bean.getStatus(), "84")) {
                    holder.messageIcon.setImageResource(R.drawable.train_message);
                } else if (TextUtils.equals(bean.getStatus(), "89")) {
                    holder.messageIcon.setImageResource(R.drawable.other_message);
                }
                // StringUtils.nullToEmpty is passed straight to setText, so whatever it returns is
                // what gets displayed.
                holder.titleText.setText(StringUtils.nullToEmpty(bean.getName()));
                holder.messageText.setText(StringUtils.nullToEmpty(bean.getMessage()));
            }
        } else {
            if (bean != null) {
                holder.timeText.setVisibility(View.VISIBLE);
                holder.cardView.setVisibility(View.VISIBLE);
                holder.systemLayout.setVisibility(View.GONE);
                // The timestamp is read as milliseconds and formatted with month and day markers,
                // then hour and minute, for example "03月05日 14:07".
                holder.timeText.setText(DateUtils.formatMillisWithPattern(bean.getTimestamp(), "MM月dd日 HH:mm"));
                // A null or empty cover skips the image load, so the view keeps whatever it showed
                // before.
                if (!TextUtils.isEmpty(bean.getCover()))
                    GlideUtils.loadImage200dp(holder.coverImage.getContext(), bean.getCover(), holder.coverImage);
                holder.bookNameText.setText(StringUtils.nullToEmpty(bean.getName()));
                holder.contentText.setText(StringUtils.nullToEmpty(bean.getMessage()));
            }
        }
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView timeText;
        ImageView coverImage;
        TextView bookNameText;
        TextView contentText;
        CardView cardView;
        ConstraintLayout systemLayout;
        private TextView titleText;
        private TextView messageText;
        ImageView messageIcon;

        public MessageViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read once at click time; a removed row (NO_POSITION)
                    // is ignored.
                    int position = getAdapterPosition();
                    // The listener receives the tapped entry's name and url, plus the category as
                    // it is at tap time rather than at bind time.
                    if (null != clickListener && position != RecyclerView.NO_POSITION)
                        clickListener.onMessageClick(messages.get(position).getName(), position, messages.get(position).getUrl(), category);
                }
            });

            messageText = (TextView) itemView.findViewById(R.id.tv_message);
            systemLayout = (ConstraintLayout) itemView.findViewById(R.id.system_layout);
            cardView = (CardView) itemView.findViewById(R.id.cardView);
            messageIcon = (ImageView) itemView.findViewById(R.id.iv_message);
            titleText = (TextView) itemView.findViewById(R.id.tv_message_title);
            timeText = (TextView) itemView.findViewById(R.id.time);
            coverImage = (ImageView) itemView.findViewById(R.id.image);
            bookNameText = (TextView) itemView.findViewById(R.id.bookName);
            contentText = (TextView) itemView.findViewById(R.id.bookContent);
        }
    }

    /**
     * Passing null turns taps into no-ops, because onClick checks the field before calling it.
     */
    public void setClickListener(OnMessageClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnMessageClickListener {
        void onMessageClick(String name, int position, String uri, String category);
    }
}
