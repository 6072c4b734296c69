/*
 * Binds a list of attendance records to rows that show a name, an enrolment number, a photo and a
 * five-button radio group, and writes button choices back to those records as attendance codes.
 * getView recycles rows through ViewHolder and tags each row's radio group with its current
 * position. It then checks the button that matches the record's stored code. The row's change
 * listener reads that tag to find which record to update, and it keeps the checked map of position
 * to button id in step. updateAdapter swaps the backing list and asks the list view to rebind.
 */
package com.belnedor.attendance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belnedor.R;
import com.belnedor.worker.AttendanceDetails;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

@SuppressLint({"UseValueOf", "InflateParams"})
public class AttendanceBaseAdapter extends BaseAdapter {
    int index;
    // Maps a row position to the id of its checked button; the listener adds an entry on each
    // check and removes it when the group is cleared.
    SparseIntArray checked = new SparseIntArray();
    private Context context;
    private static ArrayList<AttendanceDetails> searchArrayList;
    private LayoutInflater mInflater;


    public AttendanceBaseAdapter(Context context, ArrayList<AttendanceDetails> results) {
        searchArrayList = results;
        this.context =context;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // One-based serial shown before the name, so position 0 displays as "1-".
        final int sno=position + 1;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.custom_attrow, null);
            holder = new ViewHolder();
            holder.txtName = (TextView) convertView.findViewById(R.id.txt_stuname);
            holder.txterno = (TextView) convertView.findViewById(R.id.txt_schloar);
            holder.AttBackground = (LinearLayout) convertView.findViewById(R.id.layout_stuattendance);
            holder.stuprofile=(CircleImageView)convertView.findViewById(R.id.img_stuprofile);
            holder.rgatt=(RadioGroup) convertView.findViewById(R.id.rg1);
            holder.P=(RadioButton)convertView.findViewById(R.id.P);
            holder.A=(RadioButton)convertView.findViewById(R.id.A);
            holder.L=(RadioButton)convertView.findViewById(R.id.L);
            holder.E=(RadioButton)convertView.findViewById(R.id.E);
            holder.O=(RadioButton)convertView.findViewById(R.id.O);
            convertView.setTag(holder);
            // The listener is detached before clearing, so resetting a freshly inflated row
            // changes no record.
            holder.rgatt.setOnCheckedChangeListener(null);
            holder.rgatt.clearCheck();

            // Restores a button recorded for this position; no listener is attached yet, so this
            // check writes nothing back.
            if (checked.indexOfKey(position) > -1) {
                holder.rgatt.check(checked.get(position));
            }else{
                holder.rgatt.clearCheck();

            }
            // Attached once per inflated row and kept across recycling, so it finds the record
            // through the group's tag rather than a captured position.
            holder.rgatt.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The group's tag holds the row position it is currently bound to
                    Object tag = group.getTag();
                    // Events that arrive before the group has an Integer tag are ignored.
                    if (!(tag instanceof Integer)) {return;}
                    final int radioGroupPosition = (Integer) tag;
                    switch (checkedId)
                    {
                        case R.id.P:
                            searchArrayList.get(radioGroupPosition).setAttendance("P");
                            break;
                        case R.id.A:
                            searchArrayList.get(radioGroupPosition).setAttendance("A");
                            break;
                        case R.id.L:
                            searchArrayList.get(radioGroupPosition).setAttendance("L");
                            break;
                        // Button E stores "ML" and button O stores "OD"; the bind code below maps
                        // these codes back to the same buttons.
                        case R.id.E:
                            searchArrayList.get(radioGroupPosition).setAttendance("ML");
                            break;
                        case R.id.O:
                            searchArrayList.get(radioGroupPosition).setAttendance("OD");
                            break;
                        default:
                            break;
                    }

                    // A cleared group reports -1, which drops that position's entry; any other id
                    // is recorded for the position.
                    if (checkedId > -1) {
                        checked.put(radioGroupPosition, checkedId);
                    }else{
                        if (checked.indexOfKey(radioGroupPosition) > -1) {
                            checked.removeAt(checked.indexOfKey(radioGroupPosition));
                        }
                    }

                }

            });
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reset to the default background first, because a recycled row may still carry the
        // highlighted one from its previous position.
        holder.AttBackground.setBackgroundResource(R.drawable.linearlayout_bg);


        // Cleared on every bind while the tag still holds the row's previous position (the listener
        // writes that student's own code back), so a code none of the buttons stands for shows none.
        holder.rgatt.clearCheck();
        // Set before the checks below, so the listener they trigger updates this position's record
        // and checked entry.
        holder.rgatt.setTag(new Integer(position));

        holder.txtName.setText(sno+"-"+searchArrayList.get(position).getStudentName());
        holder.txterno.setText(searchArrayList.get(position).getEnrolmentNo());
        // The photo URL is built from the record's image name with spaces encoded as %20; Picasso
        // shows the pp1 drawable while loading and when loading fails.
        String imageName = ("https://portal.school.example/AccSoft/StudentPhoto/"+ searchArrayList.get(position).getImgName()).replaceAll(" ", "%20");
        Picasso.with(context)
                .load(imageName)
                .error(R.drawable.pp1)
                .placeholder(R.drawable.pp1)
                .into(holder.stuprofile);
        // Codes are compared after trimming; a code that matches none of the five leaves the group
        // cleared and the background at its default.
        if(searchArrayList.get(position).getAttendance().trim().equals("P"))
        {
            holder.rgatt.check(holder.P.getId());

        }
        else if(searchArrayList.get(position).getAttendance().trim().equals("A")){
            holder.rgatt.check(holder.A.getId());
            // The codes "A", "OD", "L" and "ML" get the highlighted background only when the
            // trimmed detail id is not "0"; "P" never gets it.
            if(!searchArrayList.get(position).getDailyAttandanceDetailID().trim().equals("0")) {
                holder.AttBackground.setBackgroundResource(R.drawable.linearlayout_abg);
            }
        }
        else if(searchArrayList.get(position).getAttendance().trim().equals("OD")){
            holder.rgatt.check(holder.O.getId());
            if(!searchArrayList.get(position).getDailyAttandanceDetailID().trim().equals("0")) {
                holder.AttBackground.setBackgroundResource(R.drawable.linearlayout_abg);
            }
        }
        else if(searchArrayList.get(position).getAttendance().trim().equals("L")){
            holder.rgatt.check(holder.L.getId());
            if(!searchArrayList.get(position).getDailyAttandanceDetailID().trim().equals("0")) {
                holder.AttBackground.setBackgroundResource(R.drawable.linearlayout_abg);
            }
        }
        else if(searchArrayList.get(position).getAttendance().trim().equals("ML")){
            holder.rgatt.check(holder.E.getId());
            if(!searchArrayList.get(position).getDailyAttandanceDetailID().trim().equals("0")) {
                holder.AttBackground.setBackgroundResource(R.drawable.linearlayout_abg);
            }
        }

        updateAdapter(searchArrayList);
        return convertView;
    }
    // Holds a row's child views in the row's tag, so a recycled row skips the findViewById
    // lookups.
    static class ViewHolder {
        TextView txtName;
        TextView txterno;
        LinearLayout AttBackground;
        CircleImageView stuprofile;
        RadioGroup rgatt;
        RadioButton P,A,L,E,O;


    }
    // Replaces the list that every method here reads, then notifies the attached view that the
    // data changed.
    public void updateAdapter(
            ArrayList<AttendanceDetails> results) {
        searchArrayList = results;
        notifyDataSetChanged();
    }
}
