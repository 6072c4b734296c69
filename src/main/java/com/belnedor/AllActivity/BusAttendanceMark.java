/*
 * Lets a user mark bus attendance for the students on one route for the current day, and look up
 * one student's contact details. onCreate picks the morning pickup or afternoon drop route from
 * the TYPE extra and calls GetStudentList, which posts to the list service and fills a set of
 * parallel ArrayLists indexed by row. The GetStuInfoList adapter draws rows from those lists. A
 * Present or Absent tap stores the row in GetPos and the mark in GetAttendance, then SaveAttendace
 * posts them and, on success, reloads the whole list. Tapping a photo stores the student ID, and
 * GetStudentInfo shows that student's details in a dialog. All three requests share the
 * progressDialog and JsonStatus fields and go through the AppJsonClass request queue.
 */
package com.belnedor.AllActivity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusAttendanceMark extends Activity {
    ListView ListStudent;
    AsyncTask<Void, Void, String> TaskName;
    /**
     * Endpoints for the student list, for saving one mark and for one student's details; each is
     * called with a form-encoded POST through a Volley StringRequest.
     */
    private static String URL = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsJsonAPI.asmx/GetStudentListForBusAttendanceTSVS";
    private static String URL_Save = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsJsonAPI.asmx/SaveBusAttendanceTSVS";
    private static String URL_StuInfo = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsJsonAPI.asmx/GetStudentInfoForBusAttendance";
    Controller appController;
    ProgressDialog progressDialog;
    /**
     * Request state shared between UI callbacks and the getParams overrides: GetDate, GetType and
     * GetRouteId are set once in onCreate, GetAttendance and GetStudentId are set by row taps, and
     * JsonStatus holds the Message of the latest response.
     */
    String JSONStatus, JsonStatus, GetDate, GetType, GetRouteId, GetAttendance, GetStudentId,GetSectionid;
    /**
     * Parallel lists filled together in one loop by GetStudentList, one entry per student, so
     * index i in each list belongs to the same row; the adapter and SaveAttendace read them by
     * position.
     */
    ArrayList<String> BusAttnID = new ArrayList<>();
    ArrayList<String> Attendance = new ArrayList<>();
    ArrayList<String> StudentName = new ArrayList<>();
    ArrayList<String> StudentID = new ArrayList<>();
    ArrayList<String> EnrolmentNo = new ArrayList<>();
    ArrayList<String> ClassSemID = new ArrayList<>();
    ArrayList<String> SectionID = new ArrayList<>();
    ArrayList<String> ClassSemName = new ArrayList<>();
    ArrayList<String> SectionName = new ArrayList<>();
    ArrayList<String> StuPhotoName = new ArrayList<>();
    ArrayList<String> RouteName = new ArrayList<>();

    /**
     * Details filled by GetStudentInfo; only the first entry of each list is shown in the dialog.
     */
    ArrayList<String> StudentNameL = new ArrayList<>();
    ArrayList<String> ClassNameL = new ArrayList<>();
    ArrayList<String> SectionNameL = new ArrayList<>();
    ArrayList<String> PickStopL = new ArrayList<>();
    ArrayList<String> DropStopL = new ArrayList<>();
    ArrayList<String> PresentAddressL = new ArrayList<>();
    ArrayList<String> father_mobL = new ArrayList<>();
    ArrayList<String> mother_mobL = new ArrayList<>();

    /**
     * GetPos is the row last marked and also the row the list scrolls back to after a reload; it
     * starts at 0. Total, Pre and Abs are reset and recounted on every list load.
     */
    int GetPos,GetPos1,Total = 0, Pre = 0, Abs = 0;
    TextView TDate, TRouteno, TRouteType, TPA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appController = (Controller) getApplicationContext();
        // When offline, an alert is shown and no layout is set, so no views are looked up and no
        // request is made.
        if (!appController.isInternetOn()) {
            appController.showAlertDialog(getApplicationContext(), "Internet Connection Error.", "Please Connect to Internet Connection", false);
        } else {
            setContentView(R.layout.activity_bus_attendance_mark);
            // The current date as a two-digit day, the default locale's short month name and a
            // four-digit year; the same string is sent as TDate when loading and as AttnDate when
            // saving, so both calls refer to the same day.
            GetDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(new Date());
            ListStudent = (ListView) findViewById(R.id.list_stulist);
            TDate = (TextView) findViewById(R.id.txt_date);
            TRouteno = (TextView) findViewById(R.id.txt_routeno);
            TRouteType = (TextView) findViewById(R.id.txt_routtype);
            TPA = (TextView) findViewById(R.id.txt_pa);

            TDate.setText(GetDate);
            GetType = getIntent().getStringExtra("TYPE");
            // Only "0", compared ignoring case, selects the pickup route; any other value,
            // including an empty string, takes the drop route branch.
            if (GetType.equalsIgnoreCase("0")) {
                GetRouteId = appController.getpickupbus_id(getApplicationContext());
                TRouteType.setText("Morning Route");
                TRouteno.setText("Route No :" + appController.getpickupbus_name(getApplicationContext()));
            } else {
                GetRouteId = appController.getdropbus_id(getApplicationContext());
                TRouteType.setText("Afternoon Route");
                TRouteno.setText("Route No :" + appController.getdropbus_name(getApplicationContext()));
            }

            // An empty TYPE still sets the route labels above but skips the list fetch.
            if (!GetType.equalsIgnoreCase("")) {
                GetStudentList();
            }
        }
    }

    /**
     * Clears the row lists and counters, shows a progress dialog, then posts company, session,
     * employee, route, route type and date to the list service. It runs as the first load from
     * onCreate and as the reload after each successful save, so every mark on screen comes from
     * the server's reply rather than being edited in place.
     */
    private void GetStudentList() {
        BusAttnID.clear();
        Attendance.clear();
        StudentName.clear();
        StudentID.clear();
        EnrolmentNo.clear();
        ClassSemID.clear();
        SectionID.clear();
        RouteName.clear();
        ClassSemName.clear();
        SectionName.clear();
        StuPhotoName.clear();
        Total = 0;
        Pre = 0;
        Abs = 0;
        // The dialog is not cancelable, so the screen stays blocked until one of the callbacks
        // below dismisses it.
        progressDialog = new ProgressDialog(BusAttendanceMark.this);
        progressDialog.setMessage("Loading....");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        StringRequest req = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", "Response: " + response.toString());
                        try {
                            JSONObject jObj = new JSONObject(response);
                            JsonStatus = jObj.getString("Message");
                            // Any Message other than Success, ignoring case, is shown to the user
                            // as a toast and no new adapter is set.
                            if (JsonStatus.equalsIgnoreCase("Success")) {
                                JSONArray studentArray = jObj.getJSONArray("Data");
                                for (int i = 0; i < studentArray.length(); i++) {
                                    JSONObject obj = studentArray.getJSONObject(i);
                                    BusAttnID.add(obj.getString("BusAttnID"));
                                    Attendance.add(obj.getString("Attendance"));
                                    StudentName.add(obj.getString("StudentName"));
                                    StudentID.add(obj.getString("StudentID"));
                                    EnrolmentNo.add(obj.getString("EnrolmentNo"));
                                    ClassSemID.add(obj.getString("ClassSemID"));
                                    SectionID.add(obj.getString("SectionID"));
                                    RouteName.add(obj.getString("RouteName"));
                                    ClassSemName.add(obj.getString("ClassSemName"));
                                    SectionName.add(obj.getString("SectionName"));
                                    StuPhotoName.add(obj.getString("StuPhotoName"));
                                    // After the loop Total equals the array length, and an empty
                                    // Data array leaves it at 0. For example, three rows marked P,
                                    // A and ED give Total 3, Present 1 and Absent 1, since "ED"
                                    // contains neither letter.
                                    Total = i + 1;
                                    // Matching is by substring, so a value containing both P and A
                                    // counts in both totals.
                                    if (Attendance.get(i).contains("P"))
                                        Pre++;
                                    if (Attendance.get(i).contains("A"))
                                        Abs++;
                                }
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                ListStudent.setVisibility(View.VISIBLE);
                                TPA.setText("Total : " + Total + ", Present : " + Pre + ", Absent : " + Abs);
                                // A new adapter is set on each load rather than the old one being
                                // notified, and setSelection(GetPos) scrolls to the row that was
                                // just marked; on the first load GetPos is 0.
                                ListStudent.setAdapter(new GetStuInfoList());
                                ListStudent.setSelection(GetPos);
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), JsonStatus, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Server error...", Toast.LENGTH_LONG).show();
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures land here; the progress dialog is dismissed so the
                // screen can be used again.
                Log.e("TAG", "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), "Server error...", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("CompanyID", appController.getCompanyID(getApplicationContext()));
                params.put("SessionID", appController.getcurrentsession(getApplicationContext()));
                params.put("EmpID", appController.getuserID(getApplicationContext()));
                params.put("RouteID", GetRouteId);
                params.put("RouteType", GetType);
                params.put("TDate", GetDate);
                return params;
            }
        };
        // The "Student" tag is also used for the requests made by GetStudentInfo.
        AppJsonClass.getInstance(getApplicationContext()).addToRequestQueue(req, "Student");
    }

    /**
     * Posts the mark in GetAttendance for the row at GetPos. No progress dialog is created here;
     * the callbacks dismiss the one already held in progressDialog from the last load. On success
     * the list is reloaded so the row colour and the totals come from the server.
     */
    private void SaveAttendace() {

        StringRequest req = new StringRequest(Request.Method.POST, URL_Save,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", "Response: " + response.toString());
                        try {
                            JSONObject jObj = new JSONObject(response);
                            JsonStatus = jObj.getString("Message");
                            if (JsonStatus.equalsIgnoreCase("Success")) {
                                progressDialog.dismiss();
                                // GetStudentList clears the lists and opens its own progress
                                // dialog after this one is dismissed.
                                GetStudentList();
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), JsonStatus, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Server error...", Toast.LENGTH_LONG).show();
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), "Server error...", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Row identifiers are read from the parallel lists at GetPos, so those lists must
                // still hold the row that was tapped when Volley builds this body.
                params.put("BusAttnID", BusAttnID.get(GetPos));
                params.put("ClassID", ClassSemID.get(GetPos));
                params.put("SectionID", SectionID.get(GetPos));
                params.put("StudentID", StudentID.get(GetPos));
                params.put("Attendance", GetAttendance);
                params.put("AttnDate", GetDate);
                params.put("RouteID", GetRouteId);
                params.put("RouteType", GetType);
                params.put("SessionID", appController.getcurrentsession(getApplicationContext()));
                params.put("CompanyID", appController.getCompanyID(getApplicationContext()));
                params.put("EmpID", appController.getuserID(getApplicationContext()));
                // Fixed coordinate strings are sent with every save; nothing here reads the device
                // location.
                params.put("Longitude", "23.1828");
                params.put("Latitude", "77.3796");
                return params;
            }
        };
        AppJsonClass.getInstance(getApplicationContext()).addToRequestQueue(req, "Save");
    }

    /**
     * Fetches one student's details by GetStudentId and, on Success, opens a cancelable dialog
     * built from the first record returned. It reuses the progressDialog field, replacing whatever
     * dialog the field held before.
     */
    private void GetStudentInfo() {
        StudentNameL.clear();
        ClassNameL.clear();
        SectionNameL.clear();
        PickStopL.clear();
        DropStopL.clear();
        PresentAddressL.clear();
        father_mobL.clear();
        mother_mobL.clear();
        progressDialog = new ProgressDialog(BusAttendanceMark.this);
        progressDialog.setMessage("Loading....");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        StringRequest req = new StringRequest(Request.Method.POST, URL_StuInfo,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", "Response: " + response.toString());
                        try {
                            JSONObject jObj = new JSONObject(response);
                            JsonStatus = jObj.getString("Message");
                            if (JsonStatus.equalsIgnoreCase("Success")) {
                                JSONArray studentArray = jObj.getJSONArray("Data");
                                for (int i = 0; i < studentArray.length(); i++) {
                                    JSONObject obj = studentArray.getJSONObject(i);
                                    StudentNameL.add(obj.getString("StudentName"));
                                    ClassNameL.add(obj.getString("ClassName"));
                                    SectionNameL.add(obj.getString("SectionName"));
                                    PickStopL.add(obj.getString("PickStop"));
                                    DropStopL.add(obj.getString("DropStop"));
                                    PresentAddressL.add(obj.getString("PresentAddress"));
                                    father_mobL.add(obj.getString("father_mob"));
                                    mother_mobL.add(obj.getString("mother_mob"));
                                }
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }

                                // The details dialog is created only after the progress dialog is
                                // dismissed and only on a Success reply; its Done button closes
                                // it, and because it is cancelable a back press closes it too.
                                final Dialog dialog = new Dialog(BusAttendanceMark.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.stuinfo_dialouge);
                                dialog.setTitle("Contact Number");
                                dialog.setCancelable(true);

                                TextView TName, TClass, TPStop, TDStop, TFMobile, TPSAdd, TMMobile;
                                TName = (TextView) dialog.findViewById(R.id.txt_name);
                                TClass = (TextView) dialog.findViewById(R.id.txt_clssec);
                                TPStop = (TextView) dialog.findViewById(R.id.txt_pstop);
                                TDStop = (TextView) dialog.findViewById(R.id.txt_dstop);
                                TFMobile = (TextView) dialog.findViewById(R.id.txt_fnumber);
                                TMMobile = (TextView) dialog.findViewById(R.id.txt_mnumber);
                                TPSAdd = (TextView) dialog.findViewById(R.id.txt_address);

                                Button done = (Button) dialog.findViewById(R.id.cancel);
                                // Only index 0 is displayed, even if Data holds several records.
                                TName.setText(StudentNameL.get(0));
                                TClass.setText(ClassNameL.get(0) + " / " + SectionNameL.get(0));
                                TPStop.setText(PickStopL.get(0));
                                TDStop.setText(DropStopL.get(0));
                                TFMobile.setText(father_mobL.get(0));
                                TMMobile.setText(mother_mobL.get(0));
                                TPSAdd.setText(PresentAddressL.get(0));

                                // Linkify turns phone numbers in the two mobile fields into
                                // tappable links, and the link colour is set to black.
                                Linkify.addLinks(TFMobile, Linkify.PHONE_NUMBERS);
                                TFMobile.setLinkTextColor(Color.parseColor("#000000"));
                                Linkify.addLinks(TMMobile, Linkify.PHONE_NUMBERS);
                                TMMobile.setLinkTextColor(Color.parseColor("#000000"));
                                done.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), JsonStatus, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Server error...", Toast.LENGTH_LONG).show();
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), "Server error...", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("StudentID", GetStudentId);
                params.put("SessionID", appController.getcurrentsession(getApplicationContext()));
                params.put("CompanyID", appController.getCompanyID(getApplicationContext()));
                return params;
            }
        };
        AppJsonClass.getInstance(getApplicationContext()).addToRequestQueue(req, "Student");
    }

    /**
     * Adapter over the parallel row lists. getCount uses the size of StudentID, so every other
     * list must hold at least that many entries. Each row's buttons and photo write that row's
     * position or ID into the activity's fields before starting a request.
     */
    class GetStuInfoList extends BaseAdapter {
        private LayoutInflater layoutInflater;

        public GetStuInfoList() {
            layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return StudentID.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not row data; row data is looked up by position in the
            // lists.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int pos, View view, ViewGroup viewGroup) {
            // Row views are recycled, so every text, background and listener below is set again
            // for each position.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.row_busstudentnamelist, null);
            }
            final CircleImageView ImgStu = (CircleImageView) view.findViewById(R.id.img_stuprofile);
            TextView TFName = (TextView) view.findViewById(R.id.txt_name);
            TextView TStatus = (TextView) view.findViewById(R.id.txt_status);
            TextView TStuInfo = (TextView) view.findViewById(R.id.txt_clssec);
            final TextView TEnrol = (TextView) view.findViewById(R.id.txt_enrol);
            final LinearLayout MainLinear = (LinearLayout) view.findViewById(R.id.lay_stulist);
            LinearLayout StuInfoLay = (LinearLayout) view.findViewById(R.id.lay_stuinfo);
            Button BtnPresent = (Button) view.findViewById(R.id.btn_present);
            Button BtnAbsent = (Button) view.findViewById(R.id.btn_absent);

            // Spaces in the file name are replaced with %20 before loading; pp1 is shown while the
            // photo loads and when it fails.
            String stuimage = "https://portal.school.example/AccSoft/StudentPhoto/" + StuPhotoName.get(pos);
            String spaceacce = stuimage.replaceAll(" ", "%20");
            Picasso.with(getApplicationContext())
                    .load(spaceacce)
                    .error(R.drawable.pp1)         // optional
                    .placeholder(R.drawable.pp1)   // optional
                    .into(ImgStu);
            TFName.setText(StudentName.get(pos));
            TEnrol.setText(EnrolmentNo.get(pos));
            TStuInfo.setText(ClassSemName.get(pos) + " - " + SectionName.get(pos));
            // The neutral look is set first, since a recycled view may still show another row's
            // status.
            MainLinear.setBackgroundResource(R.drawable.bus_attnormal);
            TStatus.setText("-");
            // The checks run in order and later ones win: a value containing ED shows "Absent
            // (ED)" even if it also contains A or P, and a value containing none of these keeps
            // the dash.
            if (Attendance.get(pos).contains("P")) {
                MainLinear.setBackgroundResource(R.drawable.bus_attpresent);
                TStatus.setText("Present");
            }
            if (Attendance.get(pos).contains("A")) {
                MainLinear.setBackgroundResource(R.drawable.bus_attabsent);
                TStatus.setText("Absent");
            }
            if (Attendance.get(pos).contains("ED")) {
                MainLinear.setBackgroundResource(R.drawable.bus_attabsent);
                TStatus.setText("Absent (ED)");
            }
            BtnPresent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pos is the final position of this getView call, so the listener marks the
                    // row it was bound to.
                    GetPos = pos;
                    GetAttendance = "P";
                    SaveAttendace();
                }
            });
            BtnAbsent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GetPos = pos;
                    GetAttendance = "A";
                    SaveAttendace();
                }
            });
            ImgStu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // GetStudentId is read by the getParams override in GetStudentInfo when Volley
                    // builds the request body.
                    GetStudentId = StudentID.get(pos);
                    GetStudentInfo();
                }
            });
            return view;
        }
    }
}
