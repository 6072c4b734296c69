/*
 * Lists leave requests with a checkbox per row and keeps each tick in the LeaveRpDetails item's
 * selected flag as "true" or "false". The flag is read on bind and written on click, so the
 * caller's list holds the current choices. The row position is stored as the checkbox's view id so
 * that the click listener can find its item.
 */
package com.belnedor.leaveapproval;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belnedor.R;
import com.belnedor.worker.LeaveRpDetails;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class MyLeaveAppAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Static, so all instances of this adapter share the list passed to the most recent
	 * constructor.
	 */
	private static ArrayList<LeaveRpDetails> searchArrayList;

	public MyLeaveAppAdapter(Context context, ArrayList<LeaveRpDetails> results) {
		searchArrayList = results;
		mInflater = LayoutInflater.from(context);
		notifyDataSetChanged();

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
		ViewHolder holder = null;
		// A ViewHolder keeps references to children views to avoid unneccessary calls
		// to findViewById() on each row.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.leaveapp_row, null);

			// Creates a ViewHolder and stores references to the child views
			// we want to bind data to.
			holder = new ViewHolder();
			holder.txtname = (TextView) convertView.findViewById(R.id.name);
			holder.chklv = (CheckBox) convertView.findViewById(R.id.chklv);
			holder.txtlvtype = (TextView) convertView.findViewById(R.id.lvtype);
			holder.txtlvperiod = (TextView) convertView.findViewById(R.id.lvperiod);
			holder.txtlvreason = (TextView) convertView.findViewById(R.id.lvreason);
			holder.DND = (TextView) convertView.findViewById(R.id.dnd);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}

		holder.txtname.setText(": " + searchArrayList.get(position).getEmpName());

		// Example: getdt() "X" and getDays() "3" give ": X( 3 day)".
		holder.txtlvperiod.setText(": " + searchArrayList.get(position).getdt() + "( "
				+ searchArrayList.get(position).getDays() + " day)");
		holder.txtlvtype.setText(": " + searchArrayList.get(position).getLName());
		holder.txtlvreason.setText(": " + searchArrayList.get(position).getLvReason());

		holder.DND.setText(": " + searchArrayList.get(position).getEmpDepart() + " / "
				+ searchArrayList.get(position).getEmpDesg());
		// Reset on every bind, since a recycled checkbox would otherwise carry its earlier row's
		// position and a click would update that item.
		holder.chklv.setId(position);
		// Every bind shows the item's own tick, so a recycled row neither keeps the tick of the row it
		// last showed nor drops this item's.
		holder.chklv.setChecked("true".equals(searchArrayList.get(position).getSelected()));
		holder.chklv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				int id = cb.getId();

				// Writes exactly "true" or "false"; on the next bind only "true" shows as ticked.
				searchArrayList.get(id).setSelected(String.valueOf(cb.isChecked()));
			}
		});

		holder.id = position;
		return convertView;
	}

	static class ViewHolder {
		TextView txtname;
		TextView DND;
		TextView txtlvperiod;
		TextView txtlvtype;
		TextView txtlvreason;
		int id;
		CheckBox chklv;

	}
}
