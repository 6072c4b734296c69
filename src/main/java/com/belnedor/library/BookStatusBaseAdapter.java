/*
 * Adapts a list of BookStatusDetails to rows of the bookstatusrow layout, one row per item with
 * twelve text fields. The constructor keeps the caller's list reference, so the count and contents
 * follow whatever that list holds when the ListView asks. getView recycles rows through a
 * ViewHolder stored in each row's tag.
 */
package com.belnedor.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnedor.R;
import com.belnedor.worker.BookStatusDetails;

import java.util.ArrayList;

public class BookStatusBaseAdapter extends BaseAdapter {
	private ArrayList<BookStatusDetails> searchArrayList;

	private LayoutInflater mInflater;

	public BookStatusBaseAdapter(Context context,ArrayList<BookStatusDetails> results) {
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
		// The position doubles as the ID, so IDs are not stable if the list changes.
		return position;
	}

	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a freshly inflated row pays for the twelve findViewById lookups; its holder is then
		// stored in the row's tag for reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.bookstatusrow, null);
			holder = new ViewHolder();
			holder.txtaccno = (TextView) convertView.findViewById(R.id.accno);
			holder.txtIssuedt = (TextView) convertView.findViewById(R.id.issuedate);
			holder.txtmattype = (TextView) convertView.findViewById(R.id.mattype);
			holder.txtTitlenm = (TextView) convertView.findViewById(R.id.titlename);
			holder.txtduedt = (TextView) convertView.findViewById(R.id.duedate);
			holder.txtreturndate = (TextView) convertView.findViewById(R.id.returneddate);
			holder.txtreturn = (TextView) convertView.findViewById(R.id.retun);
			holder.txtwave = (TextView) convertView.findViewById(R.id.wave);
			holder.txtlate = (TextView) convertView.findViewById(R.id.late);
			holder.txtfine = (TextView) convertView.findViewById(R.id.fine);
			holder.txtlost = (TextView) convertView.findViewById(R.id.lost);
			holder.txtlostfine = (TextView) convertView.findViewById(R.id.lostfine);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, so only the texts below need replacing.
			holder = (ViewHolder) convertView.getTag();
		}

		// Every field is set on every call, which keeps a recycled row from showing values of the
		// item it displayed before.
		holder.txtaccno.setText(searchArrayList.get(position).getaccno());
		holder.txtIssuedt.setText(searchArrayList.get(position).getissuedate());
		holder.txtmattype.setText(searchArrayList.get(position).getmaterialtype());
		holder.txtTitlenm.setText(searchArrayList.get(position).gettitlename());
		holder.txtduedt.setText(searchArrayList.get(position).getduedate());
		holder.txtreturndate.setText(searchArrayList.get(position).getreturneddate());
		holder.txtreturn.setText(searchArrayList.get(position).getisreturn());
		holder.txtwave.setText(searchArrayList.get(position).getiswave());
		holder.txtlate.setText(searchArrayList.get(position).getlate());
		holder.txtfine.setText(searchArrayList.get(position).getfine());
		holder.txtlost.setText(searchArrayList.get(position).getislost());
		holder.txtlostfine.setText(searchArrayList.get(position).getlostfine());

		return convertView;
	}

	/**
	 * Caches a row's text views so that binding a recycled row skips the lookups.
	 */
	static class ViewHolder {
		TextView txtaccno,txtIssuedt,txtmattype,txtTitlenm,txtduedt,txtreturndate,txtreturn,txtwave,txtlate,txtfine,txtlost,txtlostfine;
	}
}
