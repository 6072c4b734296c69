/*
 * Shows the logged-in employee's profile: name and email stored in the Controller appear at once,
 * then the full record fetched from the server fills the rest. onCreateView checks connectivity
 * first. Offline, it only shows an alert and returns a null view. Online, it inflates the layout,
 * binds widgets through FindIds, shows a progress dialog and calls EmployeeDetails, whose POST
 * carries the employee ID. The response callbacks fill the text fields and the profile image and
 * dismiss the dialog whenever the fragment is still attached.
 */
package com.belnedor.AllFragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class MyProfile extends Fragment {

    View view;
    Controller controller;

    /**
     * Static, so the dialog reference is shared by every instance of this fragment, and the latest
     * onCreateView replaces it.
     */
    static ProgressDialog pd;

    TextView T_Name, T_Email, T_Address, T_Number,
            T_DOB, T_Session, T_Designation, T_Gender,
            T_Joining, T_Category, T_Academic, T_Experience,
            T_PAddress, T_Marital;
    LinearLayout LayDetail;


    String Get_Name, Get_Email, Get_Number,
            Get_Address, Get_DOB, Get_Session,
            Get_Joining, Get_Category, Get_Profile,
            Get_Designation, Get_Academic;


    CircleImageView Profile;

    /**
     * Profile endpoint; its reply is a JSON array whose first object holds the employee's fields
     * plus "Msg".
     */
    private static String URL_Details = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/FacultyProfile";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stays null on the offline path and on any exception thrown before inflation, and null is
        // then returned as the fragment's view.
        view = null;

        try {
            controller = (Controller) getActivity().getApplicationContext();

            if (!controller.isInternetOn()) {
                controller.showAlertDialog(getContext(), "Internet Connection Error.", "Please Connect to Internet Connection", false);
            } else {
                view = inflater.inflate(R.layout.fragment_myprofile, container, false);
                FindIds();
                // Provisional values from the locally stored user; both are overwritten by
                // "EmpName" and "Email" once the server reply arrives.
                T_Name.setText(controller.getusername(getContext()).toString().toUpperCase());
                T_Email.setText(controller.getemailId(getContext()));
                pd = new ProgressDialog(getActivity());
                controller = (Controller) getActivity().getApplicationContext();
                pd.setMessage("Please wait loading...");
                pd.setCancelable(false);
                pd.setIndeterminate(true);
                pd.show();
                // Must run after FindIds, because the callbacks write into the widgets it binds.
                EmployeeDetails();


            }
        } catch (Exception e) {
            Log.i("Status", e.toString());
        }


        return view;
    }

    /**
     * Looks up every widget in the inflated view, so it can only be called after view has been
     * assigned.
     */
    private void FindIds() {

        Profile = (CircleImageView) view.findViewById(R.id.img_profile);

        T_Name = (TextView) view.findViewById(R.id.txt_username);
        T_Email = (TextView) view.findViewById(R.id.txt_email);

        T_Gender = (TextView) view.findViewById(R.id.id_gender);
        T_PAddress = (TextView) view.findViewById(R.id.id_paddress);
        T_Marital = (TextView) view.findViewById(R.id.id_marital);
        T_Session = (TextView) view.findViewById(R.id.id_session);
        T_Designation = (TextView) view.findViewById(R.id.id_designation);
        T_Number = (TextView) view.findViewById(R.id.id_number);
        T_Category = (TextView) view.findViewById(R.id.id_category);
        T_Academic = (TextView) view.findViewById(R.id.id_academic);
        T_Joining = (TextView) view.findViewById(R.id.id_joindate);
        T_Experience = (TextView) view.findViewById(R.id.id_experience);
        T_DOB = (TextView) view.findViewById(R.id.id_dob);
        T_Address = (TextView) view.findViewById(R.id.id_address);
        LayDetail = (LinearLayout) view.findViewById(R.id.lay_details);

    }

    private void EmployeeDetails() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_Details,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A reply can arrive after the fragment is detached; returning early
                        // avoids touching a missing context, though the dialog is then left as is.
                        if (getActivity() == null)
                            return;
                        Log.d("TAG", "Response: " + response.toString());

                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // An empty array makes getJSONObject(0) throw JSONException, which the
                            // catch reports as "Server error...".
                            JSONObject jsonObject = jsonArray.getJSONObject(0);

                            // This exact "Msg" text, ignoring case, means no profile; the detail
                            // section is hidden and only the header name and email remain.
                            if (jsonObject.getString("Msg").equalsIgnoreCase("No Notice Found.")) {


                                Toast.makeText(getContext(), "No data found.", Toast.LENGTH_SHORT).show();
                                LayDetail.setVisibility(View.GONE);
                                if (pd != null)
                                    pd.dismiss();

                            } else {

                                LayDetail.setVisibility(View.VISIBLE);

                                T_Name.setText(jsonObject.getString("EmpName"));
                                T_Email.setText(jsonObject.getString("Email"));
                                T_Address.setText(jsonObject.getString("CurrentAddress"));
                                T_Number.setText(jsonObject.getString("MobileNo"));
                                T_Designation.setText(jsonObject.getString("Designation"));
                                T_Session.setText(jsonObject.getString("cursessionname"));
                                T_DOB.setText(jsonObject.getString("DOB"));
                                T_Joining.setText(jsonObject.getString("joiningDate"));
                                T_Category.setText(jsonObject.getString("Category"));
                                T_Academic.setText(jsonObject.getString("AcademicBlock"));
                                T_Gender.setText(jsonObject.getString("Gender"));
                                T_PAddress.setText(jsonObject.getString("PermanentAddress"));
                                T_Marital.setText(jsonObject.getString("MaritalStatus"));
                                T_Experience.setText(jsonObject.getString("Experience"));

                                // optString does not throw when "EmpImgUrl" is missing, unlike the
                                // getString calls above.
                                Get_Profile = jsonObject.optString("EmpImgUrl");

                                if (!Get_Profile.equalsIgnoreCase("null") || !Get_Profile.equalsIgnoreCase(" ")) {
                                    // The file name is appended to the image folder path and
                                    // spaces are percent-encoded, so "a b.jpg" becomes
                                    // "a%20b.jpg".
                                    String ProfileURL = ("https://portal.school.example/AccSoft/EmploeeImges/" + Get_Profile).replaceAll(" ", "%20");
                                    // If the download fails, Picasso shows the pp1 drawable in the
                                    // circular image view.
                                    Picasso.with(getContext()).load(ProfileURL).error(R.drawable.pp1).into(Profile);
                                }

                                if (pd != null)
                                    pd.dismiss();

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();

                            Toast.makeText(getContext(), "Server error...", Toast.LENGTH_LONG).show();
                            if (pd != null)
                                pd.dismiss();

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null)
                    return;
                Log.e("TAG", "Login Error: " + error.getMessage());
                // Network and HTTP failures show the same "Server error..." toast that the
                // JSON-parsing catch shows.
                Toast.makeText(getContext(), "Server error...", Toast.LENGTH_LONG).show();
                if (pd != null)
                    pd.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                // Only the employee ID is posted, read from Controller when Volley builds the
                // request body.
                params.put("EmpID", controller.getuserID(getContext()));


                return params;
            }

        };


        AppJsonClass.getInstance(getContext()).addToRequestQueue(stringRequest, "Details");

    }


}
