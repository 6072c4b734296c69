/*
 * Adapter that shows a list of LeaveDetails as leavelist_row views. The count and the items come
 * straight from that list, and each id is the row's position. getView fills in the date, the days
 * with the leave name, and the coloured status. The adapter keeps the caller's list itself, so
 * changes to that list appear only after notifyDataSetChanged.
 */
package com.belnedor.leave;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnedor.R;

import java.util.ArrayList;

/**
 * Rows of the user's leave records: period, days and leave name, and the status coloured as in
 * LeaveApplicationNew.
 */
public class MyLeaveAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * This is the caller's own list; the adapter never makes a copy.
     */
    private ArrayList<LeaveDetails> searchArrayList;

    public MyLeaveAdapter(Context context, ArrayList<LeaveDetails> results) {
        searchArrayList = results;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return searchArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return searchArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row skips inflation, so every field below is set again on each call.
            convertView = mInflater.inflate(R.layout.leavelist_row, null);
        }
        TextView Date = (TextView) convertView.findViewById(R.id.txt_date);
        TextView Day = (TextView) convertView.findViewById(R.id.txt_day);
        TextView Status = (TextView) convertView.findViewById(R.id.txt_status);

        LeaveDetails leave = searchArrayList.get(position);
        Date.setText(leave.getdt());
        // For example, TotDays "2" and LName "Casual" show as "2 day -Casual".
        Day.setText(leave.getTotDays() + " day -" + leave.getLName());
        Status.setText(leave.getStatus());
        // The status is reset to blue first, so a recycled row cannot keep an earlier row's green
        // or red. The checks ignore case, and any other status stays blue.
        Status.setBackgroundResource(R.color.lightblue);
        if (leave.getStatus().equalsIgnoreCase("Approved")) {
            Status.setBackgroundResource(R.color.lightgreen);
        }
        if (leave.getStatus().equalsIgnoreCase("Rejected")) {
            Status.setBackgroundResource(R.color.lightred);
        }
        return convertView;
    }
}
