/*
 * Shows a list of students in one of two modes chosen by the "Btn_View" intent extra. With "0" it
 * loads every student of a class and section through an AsyncTask and the Controller's XML service
 * helper. With any other value it searches by scholar number and name through a Volley POST that
 * returns a JSON array. Both loaders clear and refill the same six parallel lists, so index i in
 * every list describes one student, and only then attach a GetStuInfoList adapter that reads those
 * lists by position. Tapping a row opens StudentDetails with that row's student id.
 */
package com.belnedor.AllActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belnedor.Controller;
import com.belnedor.R;
import com.belnedor.worker.AppJsonClass;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentList extends AppCompatActivity {
    Controller controller;
    AsyncTask<Void, Void, String> TaskName;
    ProgressDialog progressDialog;

    ListView ListStudent;
    /**
     * Endpoint for the search mode only; the class and section mode posts to its own address
     * inside GetStudnetName.
     */
    private static String URL = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/GetStudentIDOrName_TSVS";
    /**
     * The six lists are parallel: each loader appends one entry to every list per student, and the
     * adapter and click listener index them with the same position, so they must stay equal in
     * length.
     */
    ArrayList<String> StudentNameL=new ArrayList<String>();
    ArrayList<String> StudentIdL=new ArrayList<String>();
    ArrayList<String> StudentSchloarL=new ArrayList<String>();
    ArrayList<String> StudentClassL=new ArrayList<String>();
    ArrayList<String> StudentSectionL=new ArrayList<String>();
    ArrayList<String> StudentImageL=new ArrayList<String>();

    /**
     * BtnView selects the mode; GetClassid and GetSectionid are used only in mode "0", and
     * SaveStuName and SaveSchloar only in search mode.
     */
    String BtnView,GetClassid,GetSectionid;
    String SaveStuName,SaveSchloar;
    /**
     * Holds the Msg value of the last JSON object parsed in search mode.
     */
    String JSONStatus;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        controller = (Controller) getApplicationContext();
        // Without a connection it shows an alert and returns before setContentView, so no layout,
        // list or loader is set up.
        if (!controller.isInternetOn()) {
            controller.showAlertDialog(getApplicationContext(),
                    "Internet Connection Error.",
                    "Please Connect to Internet Connection", false);
            return;
        }
        setContentView(R.layout.activity_studentlist);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        ListStudent=(ListView)findViewById(R.id.list_stuinfo);

        Intent GetData = getIntent();
        BtnView=GetData.getStringExtra("Btn_View");
        // The caller must supply the "Btn_View" extra because it is dereferenced here; any value
        // other than "0" selects the search mode.
        if (BtnView.equalsIgnoreCase("0")){
            GetClassid=GetData.getStringExtra("CLS_ID");
            GetSectionid=GetData.getStringExtra("SEC_ID");
            GetStudnetName();
        }
        else {
            SaveStuName=GetData.getStringExtra("StuName");
            SaveSchloar=GetData.getStringExtra("StuSchloar");
            GetStudentList();
        }




        // Position maps straight to StudentIdL because rows are shown in the same order the lists
        // were filled.
        ListStudent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent stuinfo=new Intent(getApplicationContext(), StudentDetails.class);
                stuinfo.putExtra("STUID",StudentIdL.get(position));
                startActivity(stuinfo);
            }
        });


    }
    /**
     * Loads the students of GetClassid and GetSectionid. The lists are cleared first so a reload
     * doesn't append to old rows. A blocking, non-cancelable dialog stays up until onPostExecute,
     * which runs on the main thread and updates the list.
     */
    private void GetStudnetName() {
        StudentNameL.clear();
        StudentIdL.clear();
        StudentSchloarL.clear();
        StudentClassL.clear();
        StudentSectionL.clear();
        StudentImageL.clear();

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Loading...");
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        TaskName=new AsyncTask<Void, Void, String>() {
            // resp stays empty if the post or the parsing throws, and onPostExecute then treats it
            // as no students because an empty string passes the trim().isEmpty() test.
            String showmsg="Network error... ";
            String resp="";
            protected String doInBackground(Void... parms) {
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(1);

                // Add the parameter
                nameValuePair.add(new BasicNameValuePair("CompanyId",controller.getCompanyID(getApplicationContext())));
                nameValuePair.add(new BasicNameValuePair("ClassId",GetClassid));
                nameValuePair.add(new BasicNameValuePair("SectionId",GetSectionid));
                nameValuePair.add(new BasicNameValuePair("SessionID",controller.getcurrentsession(getApplicationContext())));

                try {
                    showmsg = controller.postServices(getApplicationContext(), "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/Get_StudentTSVS",nameValuePair);
                    // parseRespXml extracts the "Student" content from the raw reply, and that
                    // delimited text is what gets split below.
                    resp=controller.parseRespXml(showmsg,"Student");
                } catch (Exception e) {
                    Log.i("TSVS",e.toString());
                }
                return resp;
            }
            protected void onPostExecute(String result) {
                System.out.println("WEB_Result= " + result.toString());
                // Any of the server's no-data texts, or a blank result, hides the list instead of
                // building rows.
                if(result.equalsIgnoreCase("No Record Found") || result.equalsIgnoreCase("false") ||result.equalsIgnoreCase("  ") || result.equalsIgnoreCase("Record Not Found") || result.trim().isEmpty()){
                    Toast.makeText(getApplicationContext(), "No Student found...", Toast.LENGTH_SHORT).show();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ListStudent.setVisibility(View.GONE);

                }else{
                    // Records are separated by ';', fields by '#'
                    String[] GetSplit= result.split(";");
                    // Example: "7#Asha#S1#V#a.jpg#A;8#Ravi#S2#V#b.jpg#B" gives two records. In
                    // each, field 0 is the id, 1 the name, 2 the scholar number, 3 the class, 4
                    // the image file and 5 the section, so the image comes before the section.
                    for (int i=0;i<GetSplit.length;i++){
                        // The -1 limit keeps trailing empty fields, so "8#Ravi#S2#V##" still
                        // yields six entries, with a blank image and section; each record needs at
                        // least six fields.
                        String[] GetData= GetSplit[i].split("#", -1);
                        StudentIdL.add(GetData[0]);
                        StudentNameL.add(GetData[1]);
                        StudentSchloarL.add(GetData[2]);
                        StudentClassL.add(GetData[3]);
                        StudentImageL.add(GetData[4]);
                        StudentSectionL.add(GetData[5]);
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ListStudent.setVisibility(View.VISIBLE);
                    // The adapter is set only after all lists are filled, so getCount and the row
                    // lookups see matching sizes.
                    ListStudent.setAdapter(new GetStuInfoList());

                }
            }
        };
        TaskName.execute(null, null, null);
    }
    /**
     * Adapter over the activity's parallel lists. The row count comes from StudentNameL, and each
     * row reads the same index from the other lists.
     */
    class GetStuInfoList extends BaseAdapter{
        private LayoutInflater layoutInflater;
        public GetStuInfoList(){
            layoutInflater=(LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return StudentNameL.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than a student; callers read the lists directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, but every field below is looked up and overwritten for the
            // new position, so no stale data remains.
            if (convertView==null){
                convertView=layoutInflater.inflate(R.layout.row_studentnamelist,null);
            }
            CircleImageView StuImage=(CircleImageView)convertView.findViewById(R.id.img_stuprofile);
            TextView StuName=(TextView)convertView.findViewById(R.id.txt_stuname);
            TextView StuSchloar=(TextView)convertView.findViewById(R.id.txt_schloarid);
            TextView StuDetails=(TextView)convertView.findViewById(R.id.txt_studetails);

            String ImageURL = "https://portal.school.example/AccSoft/StudentPhoto/"+StudentImageL.get(position);
            // Spaces in the stored file name are escaped, so "Asha K.jpg" becomes "Asha%20K.jpg"
            // and the URL stays valid. The pp1 drawable shows while loading and when the load
            // fails.
            ImageURL = ImageURL.replaceAll(" ", "%20");
            Picasso.with(getApplicationContext()).load(ImageURL).error(R.drawable.pp1).placeholder(R.drawable.pp1).into(StuImage);

            StuName.setText(StudentNameL.get(position));
            StuSchloar.setText(StudentSchloarL.get(position));
            StuDetails.setText(StudentClassL.get(position)+" / "+StudentSectionL.get(position));

            return convertView;
        }
    }



    /**
     * Search mode: posts SaveSchloar, SaveStuName and the current session through the shared
     * Volley queue under tag "Student", then builds the list from the JSON reply on the main
     * thread.
     */
    private void GetStudentList() {
        StudentNameL.clear();
        StudentIdL.clear();
        StudentSchloarL.clear();
        StudentClassL.clear();
        StudentSectionL.clear();
        StudentImageL.clear();

        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Loading....");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        StringRequest postRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", "Response: " + response.toString());
                        try {

                            JSONArray jsonarray = new JSONArray(response);
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject jsonobject = jsonarray.getJSONObject(i);
                                // Every object carries Msg. The loop overwrites JSONStatus each
                                // time, so the check after the loop uses the Msg of the last
                                // object.
                                String msg = jsonobject.getString("Msg");
                                String StuId = jsonobject.getString("StudentID");
                                String StuName = jsonobject.getString("StudentName");
                                String ScholarNo = jsonobject.getString("ScholarNo");
                                String stuSemclass = jsonobject.getString("ClassSemName");
                                String secName = jsonobject.getString("SectionName");
                                String StuImage = jsonobject.getString("StudentImage");

                                JSONStatus=msg;
                                StudentNameL.add(StuName);
                                StudentIdL.add(StuId);
                                StudentSchloarL.add(ScholarNo);
                                StudentClassL.add(stuSemclass);
                                StudentSectionL.add(secName);
                                StudentImageL.add(StuImage);
                            }

                            // When the last object reports "No Record Found.", the rows already
                            // added stay in the lists, but the list is hidden.
                            if (JSONStatus.equalsIgnoreCase("No Record Found.")){
                                if(progressDialog!=null){
                                    progressDialog.dismiss();
                                }
                                Toast.makeText(getApplicationContext(),"No record found...",Toast.LENGTH_SHORT).show();
                                ListStudent.setVisibility(View.GONE);
                            }else {
                                if(progressDialog!=null){
                                    progressDialog.dismiss();
                                }
                                ListStudent.setVisibility(View.VISIBLE);
                                ListStudent.setAdapter(new GetStuInfoList());
                            }
                        } catch (JSONException e) {
                            // A reply that is not a JSON array, or an object missing any key read
                            // above, ends here; the dialog is dismissed so the screen is not left
                            // blocked.
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Server error...", Toast.LENGTH_LONG).show();
                            progressDialog.dismiss();
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TAG", "Login Error: " + error.getMessage());
                        Toast.makeText(getApplicationContext(), "Server error...", Toast.LENGTH_LONG).show();
                        // Network or HTTP failures also dismiss the dialog, since it was made
                        // non-cancelable.
                        progressDialog.dismiss();
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("ScholarID", SaveSchloar);
                params.put("StudentName", SaveStuName);
                params.put("SessionID", controller.getcurrentsession(getApplicationContext()));

                return params;
            }
        };
        AppJsonClass.getInstance(getApplicationContext()).addToRequestQueue(postRequest, "Student");
    }

    @Override
    public boolean onSupportNavigateUp() {
       // The up arrow behaves like back and closes this activity.
       onBackPressed();
        return true;
    }
}
