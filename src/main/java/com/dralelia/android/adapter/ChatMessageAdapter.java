/*
 * Binds chat messages to recycled row views. Each row sets its time and text, then picks a
 * background color and a side from the message type.
 */
package com.dralelia.android.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.model.entity.ChatMessage;

import java.util.List;

/**
 * The chat rows, on the caller's own list: each shows its time and text, own messages ("send")
 * on the right, the driver's on the left.
 */
public class ChatMessageAdapter extends BaseAdapter {

    private final Context context;
    private final List<ChatMessage> messages;

    public ChatMessageAdapter(Context context, List<ChatMessage> messages) {
        this.context = context;
        // The caller's list is kept as is, not copied. After the caller changes it,
        // notifyDataSetChanged must be called for the rows to match.
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_message, parent, false);
        }
        ChatMessage message = messages.get(position);
        // Comparing on the constant makes a null type count as not own, which places the row on
        // the left.
        boolean own = "send".equals(message.getType());
        TextView time = (TextView) convertView.findViewById(R.id.chat_time);
        TextView content = (TextView) convertView.findViewById(R.id.chat_content);
        time.setText(message.getTime());
        content.setText(message.getContent());
        content.setBackgroundColor(own ? 0xFFB8E986 : 0xFFFFFFFF);
        ((LinearLayout.LayoutParams) content.getLayoutParams()).gravity = own ? Gravity.END : Gravity.START;
        return convertView;
    }
}
