/*
 * Loads one student's profile from a web service and fills a detail screen with it. onCreate binds
 * the views through FindIds and takes the student id from the STUID extra. Only for a non-empty id
 * does it call GetStudentDetail, which shows a blocking progress dialog and queues a Volley POST
 * carrying that id plus company and session ids from the Controller application object. Volley
 * calls back on the main thread. There, the reply, a JSON array whose first object holds either a
 * no-record message or the student's fields, hides or fills the detail layout, and every outcome
 * dismisses the dialog.
 */
package com.belnedor.AllActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentDetails extends AppCompatActivity {

    TextView SName,SDetails, SGender,SFatherName,SMotherName,SFatherNo,SMotherNo,SAadhar,SSamagra,SDOB,SAddress,Siblings,SCls;
    CircleImageView ImgStudent;
    LinearLayout LayDetail;

    String Get_SImg;
    Controller controller;
    String GetStudentId;
    ProgressDialog pd;
    private static String URL_Details = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/StudentDetails_TSVS";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studentdetails);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // FindIds must run before the request is queued, since the response callback writes to
        // these views.
        FindIds();
        // This cast requires the app's Application class to be Controller; it supplies the company
        // and session ids sent with the request.
        controller = (Controller)getApplicationContext();

        Intent i = getIntent();
        GetStudentId = i.getStringExtra("STUID");

        if (!GetStudentId.equalsIgnoreCase("")) {
            GetStudentDetail();
        }
    }
    private void GetStudentDetail() {
        pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.setCancelable(false);
        pd.setIndeterminate(true);
        pd.show();

        StringRequest strRequest = new StringRequest(Request.Method.POST, URL_Details,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response) {

                        Log.d("TAG", "Response: " + Response.toString());
                        JSONArray jsonArray = null;
                        try {
                            // The reply must be a JSON array, and only its first object is read.
                            // An empty array makes getJSONObject throw JSONException, which the
                            // catch below handles by dismissing the dialog.
                            jsonArray = new JSONArray(Response);
                            JSONObject jsonResponce = jsonArray.getJSONObject(0);

                            String message = jsonResponce.getString("Msg");
                            // The message is compared ignoring case; any other message is treated
                            // as a found record.
                            if (message.equalsIgnoreCase("No Record Found.")) {
                                Toast.makeText(getApplicationContext(), "No data found.", Toast.LENGTH_SHORT).show();
                                LayDetail.setVisibility(View.GONE);
                                if (pd != null) {
                                    pd.dismiss();
                                }
                            }
                            else
                            {
                                LayDetail.setVisibility(View.VISIBLE);
                                // Each getString throws JSONException on a missing key. Fields set
                                // before that key stay filled, while the rest keep their layout
                                // text.
                                SName.setText(jsonResponce.getString("StudentName"));
                                SDetails.setText(" Scholar No. - " + jsonResponce.getString("EnrolmentNo"));
                                SCls.setText("Class : "+jsonResponce.getString("ClassSemName") + "-" + jsonResponce.getString("SectionName"));
                                SGender.setText(jsonResponce.getString("Gender"));
                                SDOB.setText(jsonResponce.getString("DateofBirth"));
                                SFatherName.setText(jsonResponce.getString("FatherName"));
                                SMotherName.setText(jsonResponce.getString("MotherName"));
                                SFatherNo.setText(jsonResponce.getString("father_mob"));
                                SMotherNo.setText(jsonResponce.getString("Mother_Mob"));
                                SAadhar.setText(jsonResponce.getString("AadhaarNo"));
                                SSamagra.setText(jsonResponce.getString("SamagraID"));
                                SAddress.setText(jsonResponce.getString("PermanentAddress"));

                                Get_SImg = jsonResponce.getString("StuPhotoFileName");
                                // The photo is skipped when the service sends the text null or a
                                // single space, and the image view then keeps its layout drawable.
                                // Otherwise spaces are escaped to %20 so the file name forms a
                                // valid URL, with pp1 shown only on failure.
                                if(!Get_SImg.equalsIgnoreCase("null") && !Get_SImg.equalsIgnoreCase(" ")) {
                                    String sImg = "https://portal.school.example/AccSoft/StudentPhoto/" + Get_SImg;
                                    sImg = sImg.replaceAll(" ", "%20");
                                    Picasso.with(getApplicationContext()).load(sImg).error(R.drawable.pp1).into(ImgStudent);
                                }
                                if (pd != null) {
                                    pd.dismiss();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (pd != null) {
                                pd.dismiss();
                            }
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Network and HTTP failures land here. The user sees a toast and the detail layout
                // is left as it was.
                Log.e("TAG", "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), "server error...", Toast.LENGTH_LONG).show();

                if (pd != null) {
                    pd.dismiss();
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("StudentID", GetStudentId);
                params.put("CompanyID",controller.getCompanyID(getApplicationContext()));
                params.put("SessionID",controller.getcurrentsession(getApplicationContext()));

                return params;
            }
        };
        // The request runs asynchronously, so this method returns at once and the dialog stays up
        // until one of the callbacks above dismisses it.
        AppJsonClass.getInstance(getApplicationContext()).addToRequestQueue(strRequest,"Details");
    }
    /**
     * Binds every view the response handler writes to; onCreate calls it once before any request.
     */
    private void FindIds() {

        LayDetail = (LinearLayout)findViewById(R.id.lay_studetails);
        ImgStudent = (CircleImageView)findViewById(R.id.img_stuprofile);
        SName = (TextView)findViewById(R.id.txt_stuname);
        SDetails = (TextView)findViewById(R.id.txt_studetails);
        SGender = (TextView)findViewById(R.id.txt_gender);
        SDOB = (TextView)findViewById(R.id.txt_dob);
        SFatherName = (TextView)findViewById(R.id.txt_father);
        SMotherName = (TextView)findViewById(R.id.txt_mother);
        SFatherNo = (TextView)findViewById(R.id.txt_fatherno);
        SMotherNo = (TextView)findViewById(R.id.txt_motherno);
        SAadhar = (TextView)findViewById(R.id.txt_aadhar);
        SSamagra = (TextView)findViewById(R.id.txt_samagraid);
        SAddress = (TextView)findViewById(R.id.txt_address);
        SCls = (TextView)findViewById(R.id.txt_stucls);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow acts as Back.
        onBackPressed();
        return true;
    }
}
