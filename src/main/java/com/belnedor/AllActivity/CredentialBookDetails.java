/*
 * Shows one record passed in through Intent extras: date, achievement type, approver, start and
 * end dates, status and remarks. It also lists the students decoded from the JSON string in the
 * STU_ARRAY extra. onCreate fills the text views, parses that string into five index-aligned
 * lists, then attaches GetStudents, which reads each row from those lists by position.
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

public class CredentialBookDetails extends AppCompatActivity {
    String GetAchivementType,GetApprovedBy,GetRemarks,GetStartDate,GetEndDate,GetStatus,GetCBDate,
            GetDoc,GetStuArray;
    TextView CBDate,AchievementType,ApprovedBy,Remarks,StartDate,EndDate,IsApproved;
    ListView ListStudents;
    /**
     * These five lists hold one entry per student in array order, and the adapter reads the same
     * index from each.
     */
    ArrayList<String> StudentName=new ArrayList<>();
    ArrayList<String> ClassSemName=new ArrayList<>();
    ArrayList<String> SectionName=new ArrayList<>();
    ArrayList<String> StuPhotoFileName=new ArrayList<>();
    ArrayList<String> SchloarId=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credential_book_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Intent in=getIntent();
        GetCBDate=in.getStringExtra("CB_DATE");
        GetAchivementType=in.getStringExtra("ACHI_TYPE");
        GetApprovedBy=in.getStringExtra("APPROVEBY");
        GetStartDate=in.getStringExtra("S_DATE");
        GetEndDate=in.getStringExtra("E_DATE");
        GetStatus=in.getStringExtra("ISAPPROVED");
        GetRemarks=in.getStringExtra("REMARKS");
        GetDoc=in.getStringExtra("DOC");
        GetStuArray=in.getStringExtra("STU_ARRAY");
        CBDate=(TextView)findViewById(R.id.txt_date);
        AchievementType=(TextView)findViewById(R.id.txt_achitype);
        ApprovedBy=(TextView)findViewById(R.id.txt_approveby);
        StartDate=(TextView)findViewById(R.id.txt_sdate);
        EndDate=(TextView)findViewById(R.id.txt_edate);
        IsApproved=(TextView)findViewById(R.id.txt_status);
        Remarks=(TextView)findViewById(R.id.txt_remarks);
        ListStudents=(ListView)findViewById(R.id.list_student);

        try {
            CBDate.setText("Date : " + GetCBDate);
            AchievementType.setText(GetAchivementType);
            ApprovedBy.setText(GetApprovedBy);
            StartDate.setText(GetStartDate);
            EndDate.setText(GetEndDate);
            // A status of "Pending", in any letter case, is drawn in light red; other statuses
            // keep the layout's color.
            if (GetStatus.equalsIgnoreCase("Pending")){
                IsApproved.setTextColor(getResources().getColor(R.color.lightred));
            }
            IsApproved.setText(GetStatus);
            Remarks.setText(GetRemarks);

            // An empty STU_ARRAY skips parsing, so the list gets no adapter. An array of two
            // objects gives five lists of size 2 and two rows.
            if (!GetStuArray.equalsIgnoreCase("")){
                JSONArray array=new JSONArray(GetStuArray.toString());
                for (int i=0;i<array.length();i++){
                    JSONObject object=array.getJSONObject(i);
                    String GetStuName=object.getString("StudentName");
                    String GetClass=object.getString("ClassSemName");
                    String GetSection=object.getString("SectionName");
                    String GetPhoto=object.getString("StuPhotoFileName");
                    // The EnrolmentNo field is what is stored in SchloarId.
                    String GetSchloarId=object.getString("EnrolmentNo");
                    StudentName.add(GetStuName);
                    ClassSemName.add(GetClass);
                    SectionName.add(GetSection);
                    StuPhotoFileName.add(GetPhoto);
                    SchloarId.add(GetSchloarId);
                }
                ListStudents.setAdapter(new GetStudents());
            }
        } catch (JSONException e) {
            // A parse failure leaves the student list without an adapter, but the text views set
            // above keep their values.
            e.printStackTrace();
        }
    }
    /**
     * Adapts the parallel student lists to rows, with the row count taken from StudentName.
     */
    class GetStudents extends BaseAdapter{
        private LayoutInflater layoutInflater;
        public GetStudents(){
            layoutInflater = (LayoutInflater) getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
            return StudentName.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than student data.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A layout is inflated only when no recycled row is passed in; otherwise the old
                // row's views are overwritten.
                convertView = layoutInflater.inflate(R.layout.row_studentnamelist, null);
            }
            CircleImageView StuPhoto=(CircleImageView)convertView.findViewById(R.id.img_stuprofile);
            TextView StuName=(TextView)convertView.findViewById(R.id.txt_stuname);
            TextView SchloarId=(TextView)convertView.findViewById(R.id.txt_schloarid);
            TextView StuDetails=(TextView)convertView.findViewById(R.id.
                    txt_studetails);
            String Photo=StuPhotoFileName.get(position);
            String imgurl = "https://portal.school.example/AccSoft/StudentPhoto/"+Photo;
            // Spaces in the file name are encoded, so "a b.jpg" becomes "a%20b.jpg" in the URL.
            imgurl=imgurl.replaceAll(" ", "%20");
            // The pp1 drawable shows while the photo loads and stays if loading fails.
            Picasso.with(getApplicationContext()).load(imgurl).error(R.drawable.pp1)
                    .placeholder(R.drawable.pp1).into(StuPhoto);
            StuName.setText(StudentName.get(position));
            // The outer-class qualifier is needed because the local TextView named SchloarId
            // shadows the list field.
            SchloarId.setText(CredentialBookDetails.this.SchloarId.get(position));
            // Class and section are joined with " / ", so "X" and "A" display as "X / A".
            StuDetails.setText(ClassSemName.get(position)+" / "+SectionName.get(position));
            return convertView;
        }
    }
    @Override
    public boolean onSupportNavigateUp(){
        // This class does not override onBackPressed, so Up runs the standard back handling, which
        // closes this screen.
        onBackPressed();
        return true;
    }
}
