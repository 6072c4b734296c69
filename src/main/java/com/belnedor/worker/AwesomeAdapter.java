/*
 * Supplies chat message rows to a list, one sms_row view per Message, and styles each row by its
 * kind. getView reuses recycled rows through a ViewHolder kept in the view's tag and sets the
 * text. It then picks background, alignment and text colour: status messages plain on the left,
 * the user's own messages green on the right, and the rest orange on the left.
 */
package com.belnedor.worker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnedor.R;

import java.util.ArrayList;

@SuppressLint({"ResourceAsColor", "RtlHardcoded"}) public class AwesomeAdapter extends BaseAdapter {
	

	private Context mContext;
    private ArrayList<Message> mMessages;

    // Stores the caller's list itself, not a copy, so getCount and getItem always see that list's
    // current contents.
    public AwesomeAdapter(Context context, ArrayList<Message> messages) {
        mContext = context;
        mMessages = messages;
    }

    @Override
    public int getCount() {
        return mMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessages.get(position);
    }
	
    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when earlier items are added or removed.
        return position;
    }
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Message message = (Message) this.getItem(position);

        ViewHolder holder;

        // A null convertView means no recycled row is available, so sms_row is inflated and its
        // TextView cached in the tag; otherwise the cached holder is reused and the lookup is
        // skipped.
        if (convertView == null) {
            holder = new ViewHolder();
            final LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.sms_row, parent, false);

            holder.message = (TextView) convertView
                    .findViewById(R.id.message_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.message.setText(message.getMessage());

        // The cast assumes message_text sits directly in a LinearLayout; any other parent would
        // throw ClassCastException here.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.message.getLayoutParams();

        // Check whether message is mine to show green background and align to
        // right
        if (message.isStatusMessage()) {
            // Every branch sets background, gravity and text colour, because a recycled row still
            // carries the previous message's styling; in this branch the background is removed
            // entirely.
            holder.message.setBackgroundDrawable(null);
            lp.gravity = Gravity.LEFT;
            holder.message.setTextColor(mContext.getResources().getColor(R.color.textFieldColor));
        } else if (message.isMine()) {
            holder.message
                    .setBackgroundResource(R.drawable.speech_bubble_green);
            lp.gravity = Gravity.RIGHT;
            holder.message.setLayoutParams(lp);
            holder.message.setTextColor(mContext.getResources().getColor(R.color.textColor));
        }
        // If not mine then it is from sender to show orange background and
        // align to left
        else {
            holder.message
                    .setBackgroundResource(R.drawable.speech_bubble_orange);
            lp.gravity = Gravity.LEFT;
            holder.message.setLayoutParams(lp);
            holder.message.setTextColor(mContext.getResources().getColor(R.color.textColor));
        }
        return convertView;
    }


    private static class ViewHolder {
        TextView message;
    }

}
