/*
 * Shows leave requests with a checkbox and a remarks field per row, and writes the tick and
 * remarks back into the LeaveHrDetails items for the caller to read. Tick state is kept in
 * itemChecked and copied into each item's selected flag as "true" or "false" on every bind. The
 * checkbox and remarks field carry the row position as their view id, so each listener can find
 * its item. Unlike the admin adapter, names get a ": " prefix, the department line has no
 * parentheses, and no replacement person is shown.
 */
package com.belnedor.leaveapproval;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belnedor.R;
import com.belnedor.worker.LeaveHrDetails;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class MyHrLeaveAppAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Static, so every instance of this adapter works on the list given to the most recent
	 * constructor.
	 */
	private static ArrayList<LeaveHrDetails> searchArrayList;
	/**
	 * One false per item at construction, sized from getCount() then; items added to the list
	 * later have no flag.
	 */
	private ArrayList<Boolean> itemChecked = new ArrayList<Boolean>();

	public MyHrLeaveAppAdapter(Context context, ArrayList<LeaveHrDetails> results) {

		searchArrayList = results;
		mInflater = LayoutInflater.from(context);
		notifyDataSetChanged();
		for (int i = 0; i < getCount(); i++)
			itemChecked.add(i, false);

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
			// Shares the admin row layout; views this adapter does not look up keep whatever the
			// layout defines.
			convertView = mInflater.inflate(R.layout.leaveappadmin_row, null);

			holder = new ViewHolder();
			holder.txtname = (TextView) convertView.findViewById(R.id.name);
			holder.chklv = (CheckBox) convertView.findViewById(R.id.chklv);
			holder.txtlvtype = (TextView) convertView.findViewById(R.id.lvtype);
			holder.txtlvperiod = (TextView) convertView.findViewById(R.id.lvperiod);
			holder.remarks = (EditText) convertView.findViewById(R.id.remarks);
			holder.DND = (TextView) convertView.findViewById(R.id.dnd);
			holder.txtlvreason = (TextView) convertView.findViewById(R.id.lvreason);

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

		// Set on every bind so that a recycled widget points its listener at the item now shown.
		holder.remarks.setId(position);
		holder.chklv.setId(position);
		holder.chklv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				int id = cb.getId();
				if (cb.isChecked()) {
					itemChecked.set(id, true);
					searchArrayList.get(id).setSelected(String.valueOf(true));
				} else if (!cb.isChecked()) {
					itemChecked.set(id, false);
					searchArrayList.get(id).setSelected(String.valueOf(false));
				}
			}
		});
		holder.chklv.setChecked(itemChecked.get(position));

		// Each bind rewrites the item's selected flag from itemChecked, overriding any value set
		// on the item elsewhere.
		searchArrayList.get(position).setSelected(String.valueOf(itemChecked.get(position)));
		// Every bind shows the item's own remarks ("" until some are typed), so a recycled field neither
		// wipes them nor carries another row's text. Typed text is stored when the field loses focus.
		holder.remarks.setText(searchArrayList.get(position).getRemarks());
		// setText displays null as empty, so null remarks become "" in the item.
		searchArrayList.get(position).setRemarks(holder.remarks.getText().toString());

		holder.remarks.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Remarks reach the item only once the field loses focus.
				if (!hasFocus) {
					final int position = v.getId();
					final EditText remarks = (EditText) v;
					searchArrayList.get(position).setRemarks(remarks.getText().toString());
				}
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
		EditText remarks;

	}
}
