/*
 * Shows one achievement record and the students who share it, all taken from intent extras.
 * onCreate sets the header texts, then parses the STU_ARRAY extra, a JSON array of student
 * objects, into five parallel lists in which the same index always refers to the same student. The
 * inner adapter reads those lists by row position, so it is attached only after parsing finishes.
 * An empty extra or a parse error leaves the list without an adapter.
 */
package com.belnedor.AllActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnedor.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StuAchievementDetails extends AppCompatActivity {

    TextView ComDate,AchievementType,Achievement,EventName;
    String GetDate,GetEvent,GetAchievementType,GetAchivement,GetStuArray;

    ListView ListStudents;

    /**
     * Parallel lists filled together in onCreate. All five grow by one per student, so they keep
     * equal length and getCount can rely on any one of them.
     */
    ArrayList<String> StudentName = new ArrayList<String>();
    ArrayList<String> ClassSemName = new ArrayList<String>();
    ArrayList<String> SectionName = new ArrayList<String>();
    ArrayList<String> StuPhotoFileName = new ArrayList<String>();
    ArrayList<String> SchloarId = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_achievement_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent i = getIntent();
        GetDate = i.getStringExtra("DATE");
        GetEvent = i.getStringExtra("EVENT");
        GetAchievementType = i.getStringExtra("ACHI_TYPE");
        GetAchivement = i.getStringExtra("ACHI");
        GetStuArray = i.getStringExtra("STU_ARRAY");

        ComDate = (TextView)findViewById(R.id.txt_date);
        AchievementType = (TextView)findViewById(R.id.txt_type);
        Achievement = (TextView)findViewById(R.id.txt_achivement);
        EventName = (TextView)findViewById(R.id.txt_event);
        ListStudents = (ListView)findViewById(R.id.list_student);

        try {
            ComDate.setText("Competition Date : "+GetDate);
            AchievementType.setText(GetAchievementType);
            Achievement.setText(GetAchivement);
            EventName.setText(GetEvent);

            // An empty extra skips parsing entirely, so no adapter is set and the list stays
            // blank.
            if (!GetStuArray.equalsIgnoreCase("")){

                JSONArray jsonArray = new JSONArray(GetStuArray);
                for (int j = 0; j < jsonArray.length(); j++) {
                    // getString throws JSONException if any of the five keys is missing. That
                    // jumps to the catch below before setAdapter, so the list stays empty even for
                    // students already added.
                    JSONObject jsonResponce = jsonArray.getJSONObject(j);

                    String Get_StuName = jsonResponce.getString("StudentName");
                    String Get_CLaSection = jsonResponce.getString("ClassSemName");
                    String Get_Section = jsonResponce.getString("SectionName");
                    String Get_SImg = jsonResponce.getString("StuPhotoFileName");
                    String Get_SchloarId = jsonResponce.getString("EnrolmentNo");

                    StudentName.add(Get_StuName);
                    ClassSemName.add(Get_CLaSection);
                    SectionName.add(Get_Section);
                    StuPhotoFileName.add(Get_SImg);
                    SchloarId.add(Get_SchloarId);
                }
                // The adapter is set after the loop, so it sees every parsed student at once.
                ListStudents.setAdapter(new GetStudents());
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter over the parallel lists: row i shows entry i of each list.
     */
    class GetStudents extends BaseAdapter{

        private LayoutInflater layoutInflater;
        public GetStudents(){

            // The inflater is taken once from the application context and reused for every row.
            layoutInflater=(LayoutInflater)     getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return StudentName.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than a student object; the index is what looks up
            // the parallel lists.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            // Inflates only when the list offers no recycled row. A reused row keeps its old
            // content until every field is overwritten below.
            if ( view == null) {
                view = layoutInflater.inflate(R.layout.row_studentnamelist, null);
            }

            final CircleImageView ImgStudent = (CircleImageView)view.findViewById(R.id.img_stuprofile);
            final TextView SName = (TextView)view.findViewById(R.id.txt_stuname);
            final TextView SchNo = (TextView)view.findViewById(R.id.txt_schloarid);
            final TextView SDetails = (TextView)view.findViewById(R.id.txt_studetails);

            // Spaces in the stored file name are escaped as %20, so a name such as A B.jpg becomes
            // A%20B.jpg in the URL. The pp1 drawable shows while loading and when loading fails.
            String sImg = "https://portal.school.example/AccSoft/StudentPhoto/" + StuPhotoFileName.get(i);
            sImg = sImg.replaceAll(" ", "%20");
            Picasso.with(getApplicationContext()).load(sImg).error(R.drawable.pp1).placeholder(R.drawable.pp1).into(ImgStudent);
            SName.setText(StudentName.get(i));
            SchNo.setText(SchloarId.get(i));
            SDetails.setText(ClassSemName.get(i) +" / "+ SectionName.get(i));
            return view;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow acts as Back.
        onBackPressed();
        return true;
    }
}
