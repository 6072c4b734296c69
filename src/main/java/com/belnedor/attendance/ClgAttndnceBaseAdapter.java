/*
 * Binds a list of AttendanceCollegeDetails to rows that each show a student name and a radio group
 * of five marks. It writes the mark the user picks back into the list item as a one-letter code.
 * getView builds or reuses a row, stores the row's position as the radio group's tag, then checks
 * the radio that matches the item's current code. The change listener reads that tag to find the
 * item to update, and it mirrors the checked radio id into a SparseIntArray keyed by position.
 */
package com.belnedor.attendance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belnedor.R;
import com.belnedor.worker.AttendanceCollegeDetails;

import java.util.ArrayList;

@SuppressLint({"UseValueOf", "InflateParams"})
public class ClgAttndnceBaseAdapter extends BaseAdapter {

	// Static, so every instance of this adapter reads and replaces the same list; the constructor
	// and updateAdapter both overwrite it.
	private static ArrayList<AttendanceCollegeDetails> searchArrayList;

	private LayoutInflater mInflater;

	public ClgAttndnceBaseAdapter(Context context,
								  ArrayList<AttendanceCollegeDetails> results) {
		searchArrayList = results;
		mInflater = LayoutInflater.from(context);

	}

	// Maps row position to the checked radio id. The listener adds an entry for any id above -1
	// and removes the entry when the group is cleared, which reports -1.
	SparseIntArray checked = new SparseIntArray();
	public int getCount() {
		return searchArrayList.size();
	}

	public Object getItem(int position) {
		return searchArrayList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	int index;
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.custom_attrow, null);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.rgatt = (RadioGroup) convertView.findViewById(R.id.rg1);
			holder.presentRadio = (RadioButton) convertView.findViewById(R.id.P);
			holder.absentRadio = (RadioButton) convertView.findViewById(R.id.A);
			holder.leaveRadio = (RadioButton) convertView.findViewById(R.id.L);
			holder.excusedRadio = (RadioButton) convertView.findViewById(R.id.E);
			holder.onDutyRadio = (RadioButton) convertView.findViewById(R.id.O);

			convertView.setTag(holder);
			// The listener is detached before the group is cleared and a saved check is restored,
			// so these calls fire nothing; the listener is attached only afterwards.
			holder.rgatt.setOnCheckedChangeListener(null);
			holder.rgatt.clearCheck();
			if (checked.indexOfKey(position) > -1) {
				holder.rgatt.check(checked.get(position));
			} else {
				holder.rgatt.clearCheck();
			}
			holder.rgatt
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
													 int checkedId) {
							Object tag = group.getTag();
							// Ignores changes made before the row's position tag is set, such as
							// those from a newly inflated group.
							if (!(tag instanceof Integer)) {
								return;
							}
							int pos = (Integer) tag;
							// Translates the checked radio id to the code stored on the item (P
							// present, A absent, O on duty, L leave, E excused), following the
							// holder wiring above. A cleared group reports -1, falls to default
							// and leaves the item's code unchanged.
							switch (checkedId) {
								case R.id.P: {
									searchArrayList.get(pos).setAttendance("P");
								}
								break;
								case R.id.A: {
									searchArrayList.get(pos).setAttendance("A");
								}
								break;
								case R.id.O: {
									searchArrayList.get(pos).setAttendance("O");
								}
								break;
								case R.id.L: {
									searchArrayList.get(pos).setAttendance("L");
								}
								break;
								case R.id.E: {
									searchArrayList.get(pos).setAttendance("E");
								}
								break;
								default:
									break;
							}
							if (checkedId > -1) {
								checked.put(pos, checkedId);
							} else {
								if (checked.indexOfKey(pos) > -1) {
									checked.removeAt(checked.indexOfKey(pos));
								}
							}
						}
					});
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// cleared while the tag still holds the row's previous position, so a student with no mark shows none
		holder.rgatt.clearCheck();
		// Set after the clear and before the checks below, so the listener fired by check()
		// updates this position's item and map entry.
		holder.rgatt.setTag(new Integer(position));
		holder.txtName.setText(searchArrayList.get(position).getStudentName());


		// An item whose code is none of the five letters leaves the group cleared. Example: code
		// "L" checks leaveRadio, which fires the listener; it sets "L" again and stores the L id
		// in checked under this position.
		if (searchArrayList.get(position).getAttendance().equals("P")) {
			holder.rgatt.check(holder.presentRadio.getId());
		} else if (searchArrayList.get(position).getAttendance().equals("A")) {
			holder.rgatt.check(holder.absentRadio.getId());
		} else if (searchArrayList.get(position).getAttendance().equals("O")) {
			holder.rgatt.check(holder.onDutyRadio.getId());
		} else if (searchArrayList.get(position).getAttendance().equals("L")) {
			holder.rgatt.check(holder.leaveRadio.getId());
		} else if (searchArrayList.get(position).getAttendance().equals("E")) {
			holder.rgatt.check(holder.excusedRadio.getId());
		}

		updateAdapter(searchArrayList);
		return convertView;
	}

	static class ViewHolder {
		RadioButton absentRadio;
		RadioButton presentRadio;
		RadioButton leaveRadio;
		RadioButton excusedRadio;
		RadioButton onDutyRadio;
		TextView txtName;
		TextView txtStuId;
		TextView txtboardenrollno;
		TextView txterno;
		TextView txtDAid;
		RadioGroup rgatt;


	}

	// Replaces the shared list and asks the attached list view to redraw its rows.
	public void updateAdapter(ArrayList<AttendanceCollegeDetails> results) {
		searchArrayList = results;
		notifyDataSetChanged();
	}

}
