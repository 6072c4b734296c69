/*
 * Builds a form screen for entering an achievement record: three date fields that start at today,
 * a set of dropdowns filled from web services, a file picker that Base64-encodes the chosen file,
 * and an optional student section. Picking an entry in the achievement-category spinner reloads
 * the approver spinner. Ticking the student checkbox loads classes, achievement types and
 * achievements, and choosing a class loads its sections. Each dropdown is backed by two parallel
 * lists whose index 0 is a placeholder mapped to ID "0", and a selection listener copies the ID at
 * the chosen position into a String field. Responses dismiss whichever dialog the shared
 * progressDialog field holds at that moment.
 */
package com.belnedor.AllFragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belnedor.AllActivity.StudentDetails;
import com.belnedor.AllActivity.StudentList;
import com.belnedor.Controller;
import com.belnedor.R;
import com.belnedor.Utilities.FileUtils;
import com.belnedor.worker.AppJsonClass;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment with no arguments; all of its state lives in the fields below and is filled in by
 * network callbacks and spinner listeners.
 */
public class CredentialBookEntry extends Fragment {
    View view;
    private SimpleDateFormat dateFormatter;
    /**
     * Each dialog is created once in its setDateTimeField method and shown again on every tap of
     * its EditText, so it opens at the date from setup time, not at the last date picked.
     */
    private DatePickerDialog CurrentDatePickerDialog, StartDatePickerDialog, EndDatePickerDialog;
    EditText EdtDate, EdtStartDate, EdtEndDate, EdtRemarks, EdtStuName, EdtSchloarNo, EdtEventName;
    Spinner SpnCBAchivement, SpnApproved, Spnclass, SpnSection, SpnAchievementType, SpnAchievement;
    /**
     * The Get* values hold the IDs picked in the spinners; they stay null until the matching
     * listener fires at least once.
     */
    String JSONStatus, GetCBAchi, GetPersonId, GetAchiTypeId, GetAchievementId, Get_SImg, Get_SType;
    LinearLayout layoutname, layoutsec, layoutresult, LayStudent;
    TextView TxtFileName, SName, SAddress, SDOB, SSamagra, SAadhar, SMotherName, SFatherName, SMotherNo, SFatherNo, Siblings, SGender, SDetails;
    CheckBox ChkStudent;
    Button BtnChooseFile, Show, ShowList;
    ListView ListStudent;
    LinearLayout LayDetail;
    CircleImageView ImgStudent;
    ProgressDialog progressDialog;
    /**
     * Only TaskClass and TaskSection are assigned below; each call to GetClass or GetSection
     * replaces the reference with a new task.
     */
    AsyncTask<Void, Void, String> TaskInFo, TaskName, TaskClass, TaskSection;
    Controller appController;
    private static String URL_CBAchi = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/Get_CredentialAcheivmentTypeList_TSVS";
    private static String URL_ApprovePerson = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/Get_ApprovedByList_TSVS";
    private static String URL_AchiType = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/GetStudentAchievementType_TSVS";
    private static String URL_Achivment = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/Get_Achievment_TSVS";
    private static String URL = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/GetStudentIDOrName_TSVS";
    String GetClassid, GetSectionid, GetStudentId = "0", mime, GetResourceItem, GetExtension, SaveSchloar, SaveStuName;
    /**
     * Each name list runs parallel to the ID list declared after it, so a spinner position indexes
     * both lists; for the spinner lists, position 0 is the placeholder.
     */
    ArrayList<String> Classlist = new ArrayList<String>();
    ArrayList<String> Classid = new ArrayList<String>();
    ArrayList<String> Sectionlist = new ArrayList<String>();
    ArrayList<String> Sectionid = new ArrayList<String>();
    ArrayList<String> CBAchiName = new ArrayList<String>();
    ArrayList<String> CBAchiID = new ArrayList<String>();
    ArrayList<String> PersonName = new ArrayList<String>();
    ArrayList<String> PersonId = new ArrayList<String>();
    ArrayList<String> AchiType = new ArrayList<String>();
    ArrayList<String> AchiTypeId = new ArrayList<String>();
    ArrayList<String> AchievementName = new ArrayList<String>();
    ArrayList<String> AchievementId = new ArrayList<String>();
    /**
     * The StudentXL lists are filled in step from one search response, so the same index across
     * all five describes one student.
     */
    ArrayList<String> Studentid = new ArrayList<String>();
    ArrayList<String> StudentNameL = new ArrayList<String>();
    ArrayList<String> StudentIdL = new ArrayList<String>();
    ArrayList<String> StudentSchloarL = new ArrayList<String>();
    ArrayList<String> StudentClassL = new ArrayList<String>();
    ArrayList<String> StudentSectionL = new ArrayList<String>();
    /**
     * Static, so the Base64 text outlives this fragment instance and is overwritten each time
     * getBase64FromPath reads a file successfully.
     */
    static String imageEncoded = " ";

    /**
     * Returns null when there is no connection, so the host gets no view and only the alert
     * appears; any exception during setup is logged and whatever view was inflated is returned as
     * is.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = null;
        try {
            // The application object is cast to Controller; every request below uses it for the
            // connection check, company ID, session and POST helpers.
            appController = (Controller) getActivity().getApplicationContext();
            if (!appController.isInternetOn()) {
                appController.showAlertDialog(getContext(), "Internet Connection Error.", "Please Connect to Internet Connection", false);
            } else {
                view = inflater.inflate(R.layout.fragment_cb_entry, container, false);
                // Pattern gives a two-digit day, a three-letter English month and a four-digit
                // year; Locale.US keeps the month abbreviation in English whatever the device
                // language is.
                dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                // Must run before the date setup and listeners below, which all use the views it
                // looks up.
                FindIds();
                // TYPE_NULL keeps the soft keyboard from opening, so the date picker is the way to
                // change this field; the start and end fields keep their default input type.
                EdtDate.setInputType(InputType.TYPE_NULL);
                EdtDate.requestFocus();
                setDateTimeField();
                setDateTimeField1();
                setDateTimeField2();
                Calendar newCalendar = Calendar.getInstance();
                // Sets the day to its current value, so the calendar stays at today and all three
                // fields start with the same text.
                newCalendar.set(Calendar.DAY_OF_MONTH, newCalendar.get(Calendar.DAY_OF_MONTH));
                EdtDate.setText(dateFormatter.format(newCalendar.getTime()));
                EdtStartDate.setText(dateFormatter.format(newCalendar.getTime()));
                EdtEndDate.setText(dateFormatter.format(newCalendar.getTime()));
                // Only the category list loads at startup; the approver list follows when the
                // category spinner reports its first selection, and the student lists wait for the
                // checkbox.
                GetCBAchievement();
                BtnChooseFile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("*/*");
                        startActivityForResult(intent, 1);
                    }
                });
                ChkStudent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean checked = ((CheckBox) view).isChecked();
                        // Each check starts three requests at once; GetClass shows the progress
                        // dialog and the two achievement responses may dismiss it before the class
                        // list arrives.
                        if (checked) {
                            LayStudent.setVisibility(View.VISIBLE);
                            GetClass();
                            GetAchievementType();
                            GetAchievement();
                        } else {
                            LayStudent.setVisibility(View.GONE);
                        }
                    }
                });
                Show.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both values are stored in fields because GetStudentList reads them
                        // later, when it builds its POST parameters and chooses which screen to
                        // open.
                        SaveStuName = EdtStuName.getText().toString();
                        SaveSchloar = EdtSchloarNo.getText().toString();
                        // A search runs when at least one of the two fields has text.
                        if (SaveStuName.equalsIgnoreCase("") && SaveSchloar.equalsIgnoreCase("")) {
                            Toast.makeText(getContext(), "Enter Name / Scholar Id.", Toast.LENGTH_SHORT).show();
                        } else {
                            GetStudentList();
                        }
                    }
                });
                ShowList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the class list only after a real class and section are chosen; the
                        // placeholder rows set the IDs to "0" and null means the spinner never
                        // reported a selection.
                        if (GetClassid != null && GetSectionid != null
                                && !GetClassid.equalsIgnoreCase("0") && !GetSectionid.equalsIgnoreCase("0")) {
                            Intent intent = new Intent(getActivity(), StudentList.class);
                            intent.putExtra("CLS_ID", GetClassid);
                            intent.putExtra("SEC_ID", GetSectionid);
                            // "0" marks this as the class/section browse, while GetStudentList
                            // sends "1" together with a name or scholar number.
                            intent.putExtra("Btn_View", "0");
                            startActivity(intent);
                        }
                    }
                });
            }
        } catch (Exception e) {
            Log.i("Status", e.toString());
        }
        return view;
    }

    private void FindIds() {
        EdtDate = (EditText) view.findViewById(R.id.edt_date);
        EdtStartDate = (EditText) view.findViewById(R.id.edt_startdate);
        EdtEndDate = (EditText) view.findViewById(R.id.edt_enddate);
        EdtRemarks = (EditText) view.findViewById(R.id.edt_remarks);
        SpnCBAchivement = (Spinner) view.findViewById(R.id.spn_cbachievement);
        SpnApproved = (Spinner) view.findViewById(R.id.spn_approved);
        Spnclass = (Spinner) view.findViewById(R.id.spnclass);
        SpnSection = (Spinner) view.findViewById(R.id.spnsection);
        SpnAchievementType = (Spinner) view.findViewById(R.id.spn_achitype);
        SpnAchievement = (Spinner) view.findViewById(R.id.spn_achi);
        SpnSection = (Spinner) view.findViewById(R.id.spnsection);
        EdtStuName = (EditText) view.findViewById(R.id.edt_stuname);
        EdtSchloarNo = (EditText) view.findViewById(R.id.edt_schloarno);
        ListStudent = (ListView) view.findViewById(R.id.list_stuinfo);
        BtnChooseFile = (Button) view.findViewById(R.id.btn_choosefile);
        TxtFileName = (TextView) view.findViewById(R.id.txt_filename);
        ChkStudent = (CheckBox) view.findViewById(R.id.chk_student);
        LayStudent = (LinearLayout) view.findViewById(R.id.lay_student);
        Show = (Button) view.findViewById(R.id.btn_show);
        ShowList = (Button) view.findViewById(R.id.btn_showlist);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only handles the picker started with request code 1, and only when the user confirmed a
        // file; a cancelled pick leaves the previous file name and imageEncoded unchanged.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Uri selectedfile = data.getData();
                mime = getContext().getContentResolver().getType(selectedfile);
                // A null MIME type falls back to a generic binary type; the part after "/" is
                // kept, so "image/png" gives "png".
                String[] ext = (mime == null ? "application/octet-stream" : mime).split("/");
                String type = ext[1];
                // The File is built from the path FileUtils.getRealPath returns for the content
                // URI; if nothing exists there, the name label is hidden and a toast is shown.
                File file = new File(FileUtils.getRealPath(getContext(), selectedfile));
                if (file.exists()) {
                    GetResourceItem = file.getName();
                    // The extension normally comes from the file path; for JPEG and PNG the MIME
                    // subtype replaces it, so a file named "scan.jpg" with type "image/jpeg" ends
                    // up with GetExtension "jpeg".
                    GetExtension = MimeTypeMap.getFileExtensionFromUrl(file.toString());
                    if (type.equalsIgnoreCase("jpeg") || type.equalsIgnoreCase("png")) {
                        GetExtension = type;
                    }
                    // Encodes the file into the static imageEncoded field; the return value is not
                    // used.
                    getBase64FromPath(String.valueOf(file));
                    TxtFileName.setVisibility(View.VISIBLE);
                    TxtFileName.setText(GetResourceItem);
                } else {
                    TxtFileName.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "No file found to attache...", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    // Stores the file's Base64 content in imageEncoded; always returns an empty string
    public static String getBase64FromPath(String path) {
        try {
            File file = new File(path);
            // The buffer is 100 bytes larger than the file, and one read call fills it; only the
            // count that read returns is encoded. For a 1000-byte file the buffer holds 1100 bytes
            // and up to 1000 of them are encoded.
            byte[] buffer = new byte[(int) file.length() + 100];
            int length = new FileInputStream(file).read(buffer);
            // Base64.DEFAULT adds line breaks to the output, so the text is multi-line for
            // anything beyond a short file.
            imageEncoded = Base64.encodeToString(buffer, 0, length, Base64.DEFAULT);
        } catch (IOException e) {
            // On an IOException, imageEncoded keeps the previous file's encoding.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Lists are cleared before the request is sent, so the spinner data is rebuilt from scratch on
     * every call.
     */
    private void GetCBAchievement() {
        CBAchiName.clear();
        CBAchiID.clear();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_CBAchi, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("TAG", "Response: " + response.toString());
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONStatus = obj.getString("Message");
                    // Items are added only when Message equals "Success", ignoring case; any other
                    // message just closes the dialog and leaves the lists empty.
                    if (JSONStatus.equalsIgnoreCase("Success")) {
                        // The placeholder goes in at index 0 before the server rows, so with two
                        // rows the lists hold three entries and spinner position 2 maps to the
                        // second row's AchievementTypeID.
                        CBAchiName.add(0, "-Select-");
                        CBAchiID.add(0, "0");
                        JSONArray dataArray = obj.getJSONArray("Data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataobj = dataArray.getJSONObject(i);
                            String AchiTypeName = dataobj.getString("AchievementTypeName");
                            String AchiTypeID = dataobj.getString("AchievementTypeID");
                            CBAchiName.add(AchiTypeName);
                            CBAchiID.add(AchiTypeID);
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                                R.layout.spinner_itemnew, CBAchiName);
                        SpnCBAchivement.setAdapter(adapter);
                        // This listener fetches the approver list on every category selection,
                        // including the first report at position 0.
                        SpnCBAchivement.setOnItemSelectedListener(new AchiSelectedListener());
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    } else if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //Dismissing the progress dialog
                Log.e("TAG", "Login Error: " + error.getMessage());
                Toast.makeText(getContext(), "Network error...", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<String, String>();
                //returning parameters
                return params;
            }
        };

        // The request is queued under the tag "CBAchievement", and Volley calls onResponse or
        // onErrorResponse on the main thread.
        AppJsonClass.getInstance(getContext()).addToRequestQueue(stringRequest, "CBAchievement");
    }

    /**
     * Each call replaces progressDialog and both lists, so a later category selection rebuilds the
     * approver spinner and its selection fires PersonSelectedListener again.
     */
    private void GetApprovedPerson() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        PersonName.clear();
        PersonId.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_ApprovePerson, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("TAG", "Response: " + response.toString());
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONStatus = obj.getString("Message");
                    // Expects the same envelope as the category list, Message plus a Data array,
                    // here with EmpName and EmpID per row.
                    if (JSONStatus.equalsIgnoreCase("Success")) {
                        PersonName.add(0, "-Select-");
                        PersonId.add(0, "0");
                        JSONArray dataArray = obj.getJSONArray("Data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataobj = dataArray.getJSONObject(i);
                            String EmpName = dataobj.getString("EmpName");
                            String EmpID = dataobj.getString("EmpID");
                            PersonName.add(EmpName);
                            PersonId.add(EmpID);
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                                R.layout.spinner_itemnew, PersonName);
                        SpnApproved.setAdapter(adapter);
                        SpnApproved.setOnItemSelectedListener(new PersonSelectedListener());
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    } else if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //Dismissing the progress dialog
                Log.e("TAG", "Login Error: " + error.getMessage());
                Toast.makeText(getContext(), "Network error...", Toast.LENGTH_LONG).show();
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<String, String>();
                //Adding parameters
                params.put("CompanyID", appController.getCompanyID(getContext()));
                //returning parameters
                return params;
            }
        };

        AppJsonClass.getInstance(getContext()).addToRequestQueue(stringRequest, "Approve");
    }

    /**
     * Search results go into the five StudentXL lists, and then the user is sent to a details
     * screen or a list screen depending on which field was filled.
     */
    private void GetStudentList() {
        StudentNameL.clear();
        StudentIdL.clear();
        StudentSchloarL.clear();
        StudentClassL.clear();
        StudentSectionL.clear();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading....");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("TAG", "Response: " + response.toString());
                try {
                    // Unlike the other JSON calls, this response is a bare array, and every
                    // element carries its own Msg.
                    JSONArray dataArray = new JSONArray(response);
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject object = dataArray.getJSONObject(i);
                        String Msg = object.getString("Msg");
                        String StuId = object.getString("StudentID");
                        String StuName = object.getString("StudentName");
                        String StuScholar = object.getString("ScholarNo");
                        String StuClass = object.getString("ClassSemName");
                        String StuSection = object.getString("SectionName");
                        // JSONStatus ends up holding the Msg of the last element, which decides
                        // the branch below.
                        JSONStatus = Msg;
                        StudentNameL.add(StuName);
                        StudentIdL.add(StuId);
                        StudentSchloarL.add(StuScholar);
                        StudentClassL.add(StuClass);
                        StudentSectionL.add(StuSection);
                    }
                    // The comparison includes the trailing period, so only that exact message,
                    // ignoring case, is treated as no match.
                    if (JSONStatus.equalsIgnoreCase("No Record Found.")) {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        Toast.makeText(getContext(), "Name / Scholar ID Combination Not Exists...", Toast.LENGTH_SHORT).show();
                    } else {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        // When a scholar number was typed, the first result is taken as the
                        // student and its details screen opens; a name-only search opens the list
                        // screen with both search values.
                        if (!SaveSchloar.equalsIgnoreCase("")) {
                            Intent intent = new Intent(getContext(), StudentDetails.class);
                            intent.putExtra("STUID", StudentIdL.get(0));
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getContext(), StudentList.class);
                            intent.putExtra("Btn_View", "1");
                            intent.putExtra("StuName", SaveStuName);
                            intent.putExtra("StuSchloar", SaveSchloar);
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Server error...", Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //Dismissing the progress dialog
                Log.e("TAG", "Login Error: " + error.getMessage());
                Toast.makeText(getContext(), "Server error...", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<String, String>();
                //Adding parameters
                params.put("ScholarID", SaveSchloar);
                // Both search fields are always sent, and an empty one goes as an empty string,
                // together with the current session ID from the controller.
                params.put("StudentName", SaveStuName);
                params.put("SessionID", appController.getcurrentsession(getContext()));
                //returning parameters
                return params;
            }
        };

        AppJsonClass.getInstance(getContext()).addToRequestQueue(stringRequest, "Student");
    }

    /**
     * Runs the class request on an AsyncTask instead of Volley; the controller's postServices call
     * returns XML and parseRespXml pulls out the text for the "Class" element.
     */
    private void GetClass() {
        Classlist.clear();
        Classid.clear();
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle("Loading...");
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        TaskClass = new AsyncTask<Void, Void, String>() {
            // resp starts empty, so a failed request makes onPostExecute take the "No class found"
            // branch.
            String showmsg = "Network error... ", resp = "";

            @Override
            protected String doInBackground(Void... params) {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("CompanyId", appController.getCompanyID(getContext())));
                try {
                    showmsg = appController.postServices(getContext(), "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/Get_ClassTSVS", nameValuePairs);
                    resp = appController.parseRespXml(showmsg, "Class");
                } catch (Exception e1) {
                    Log.i("TSVS", e1.toString());
                }
                return resp;
            }

            @Override
            protected void onPostExecute(String result) {
                // When the fragment is no longer attached, the result is dropped before any Toast
                // or adapter needs a context.
                if (getActivity() == null)
                    return;
                System.out.println("WEB_Result= " + result);
                // The empty-result markers are "No Record Found", "false", two spaces and the
                // empty string, all compared ignoring case.
                if (result.equalsIgnoreCase("No Record Found") || result.equalsIgnoreCase("false") || result.equalsIgnoreCase("  ") || result.equalsIgnoreCase("")) {
                    Toast.makeText(getContext(), "No class found...", Toast.LENGTH_SHORT).show();
                    if (progressDialog != null)
                        progressDialog.dismiss();
                } else {
                    // The result is a list of "id#name" pairs separated by ";". For "3#Class
                    // I;4#Class II", Classid becomes ["0","3","4"] and Classlist becomes
                    // ["--Select--","Class I","Class II"].
                    String[] cls = result.split(";");
                    Classlist.add(0, "--Select--");
                    Classid.add(0, "0");
                    for (int i = 0; i < cls.length; i++) {
                        String[] cls1 = cls[i].split("#");
                        Classid.add(cls1[0]);
                        Classlist.add(cls1[1]);
                    }
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getContext(),
                            R.layout.spinner_item, Classlist);
                    Spnclass.setAdapter(adapter1);
                    Spnclass.setOnItemSelectedListener(new ClassOnItemSelectedListener());
                }
            }
        };
        // The three null arguments are passed as varargs and doInBackground does not read them.
        TaskClass.execute((Void) null, (Void) null, (Void) null);
    }

    /**
     * Reads GetClassid when the background work runs, so the class listener sets it before calling
     * here; Sectionlist and Sectionid are cleared by that listener, not by this method, and no
     * progress dialog is shown.
     */
    private void GetSection() {
        TaskSection = new AsyncTask<Void, Void, String>() {
            String showmsg = "Network error... ", resp = "";

            @Override
            protected String doInBackground(Void... params) {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                nameValuePairs.add(new BasicNameValuePair("CompanyId", appController.getCompanyID(getContext())));
                nameValuePairs.add(new BasicNameValuePair("ClassId", GetClassid));
                try {
                    showmsg = appController.postServices(getContext(), "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/Get_SectionTSVS", nameValuePairs);
                    resp = appController.parseRespXml(showmsg, "Section");
                    System.out.println("WEB_P = " + nameValuePairs);
                } catch (Exception e1) {
                    Log.i("TSVS", e1.toString());
                }
                return resp;
            }

            @Override
            protected void onPostExecute(String result) {
                if (getActivity() == null)
                    return;
                System.out.println("WEB_R = " + result);
                // Also accepts a null result, then parses the same "id#name;id#name" format as the
                // class list.
                if (result == null || result.equalsIgnoreCase("No Record Found") || result.equalsIgnoreCase("false") || result.equalsIgnoreCase("  ") || result.equalsIgnoreCase("")) {
                    Toast.makeText(getContext(), "No section found...", Toast.LENGTH_SHORT).show();
                } else {
                    String[] cls = result.split(";");
                    Sectionlist.add(0, "--Select--");
                    Sectionid.add(0, "0");
                    for (int i = 0; i < cls.length; i++) {
                        String[] cls1 = cls[i].split("#");
                        Sectionid.add(cls1[0]);
                        Sectionlist.add(cls1[1]);
                    }
                    ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, Sectionlist);
                    SpnSection.setAdapter(adapter1);
                    // A new adapter resets the section selection, so GetSectionid is updated again
                    // once the spinner reports its position.
                    SpnSection.setOnItemSelectedListener(new SectionOnItemSelectedListener());
                }
            }
        };
        TaskSection.execute((Void) null, (Void) null, (Void) null);
    }

    /**
     * Shows no dialog of its own; its response dismisses whatever progressDialog holds, which
     * after the checkbox is the one GetClass opened.
     */
    private void GetAchievementType() {
        AchiType.clear();
        AchiTypeId.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_AchiType, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Checks that the fragment is still attached before touching views, since this
                // request is started from the checkbox after setup.
                if (getActivity() == null)
                    return;
                Log.d("TAG", "Response: " + response.toString());
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONStatus = obj.getString("Message");
                    if (JSONStatus.equalsIgnoreCase("Success")) {
                        AchiType.add(0, "-Select-");
                        AchiTypeId.add(0, "0");
                        JSONArray dataArray = obj.getJSONArray("Data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataobj = dataArray.getJSONObject(i);
                            String AchiTypeName = dataobj.getString("AchievementTypeName");
                            String AchiTypeID = dataobj.getString("AchievementTypeID");
                            AchiType.add(AchiTypeName);
                            AchiTypeId.add(AchiTypeID);
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                                R.layout.spinner_itemnew, AchiType);
                        SpnAchievementType.setAdapter(adapter);
                        SpnAchievementType.setOnItemSelectedListener(new AchiTypeSelectedListener());
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    } else if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null)
                    return;
                //Dismissing the progress dialog
                Log.e("TAG", "Login Error: " + error.getMessage());
                Toast.makeText(getContext(), "Network error...", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<String, String>();
                //returning parameters
                return params;
            }
        };

        AppJsonClass.getInstance(getContext()).addToRequestQueue(stringRequest, "AchievementType");
    }

    /**
     * Reads the same AchievementTypeName and AchievementTypeID keys as the type list, from a
     * separate service, and fills the achievement spinner.
     */
    private void GetAchievement() {
        AchievementName.clear();
        AchievementId.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_Achivment, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null)
                    return;
                Log.d("TAG", "Response: " + response.toString());
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONStatus = obj.getString("Message");
                    if (JSONStatus.equalsIgnoreCase("Success")) {
                        AchievementName.add(0, "-Select-");
                        AchievementId.add(0, "0");
                        JSONArray dataArray = obj.getJSONArray("Data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataobj = dataArray.getJSONObject(i);
                            String AchiTypeName = dataobj.getString("AchievementTypeName");
                            String AchiTypeID = dataobj.getString("AchievementTypeID");
                            AchievementName.add(AchiTypeName);
                            AchievementId.add(AchiTypeID);
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                                R.layout.spinner_itemnew, AchievementName);
                        SpnAchievement.setAdapter(adapter);
                        SpnAchievement.setOnItemSelectedListener(new AchievementSelectedListener());
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    } else if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null)
                    return;
                //Dismissing the progress dialog
                Log.e("TAG", "Login Error: " + error.getMessage());
                Toast.makeText(getContext(), "Network error...", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<String, String>();
                //returning parameters
                return params;
            }
        };

        AppJsonClass.getInstance(getContext()).addToRequestQueue(stringRequest, "Achievement");
    }


    /**
     * Wires the entry date field; the two methods after it repeat the pattern for the start and
     * end fields, each with its own dialog.
     */
    private void setDateTimeField() {
        EdtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CurrentDatePickerDialog.show();
            }
        });
        Calendar newCalendar = Calendar.getInstance();
        CurrentDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based, matching Calendar.set, so picking the third month
                // gives 2 and formats as "Mar".
                newDate.set(year, monthOfYear, dayOfMonth);
                EdtDate.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    private void setDateTimeField1() {
        EdtStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartDatePickerDialog.show();
            }
        });
        Calendar newCalendar = Calendar.getInstance();
        StartDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                EdtStartDate.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    private void setDateTimeField2() {
        EdtEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EndDatePickerDialog.show();
            }
        });
        Calendar newCalendar = Calendar.getInstance();
        EndDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                EdtEndDate.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * position indexes AchievementId directly because the adapter and the ID list share the same
     * index 0 placeholder; position 0 yields "0".
     */
    public class AchievementSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                GetAchievementId = AchievementId.get(position);
            } catch (Exception e) {

            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    public class AchiTypeSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // An out-of-range position is swallowed and leaves GetAchiTypeId unchanged.
            try {
                GetAchiTypeId = AchiTypeId.get(position);
            } catch (Exception e) {

            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Position 0 is the placeholder and gives "0", which the ShowList button treats as no section
     * chosen.
     */
    public class SectionOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            try {
                if (i == 0) {
                    GetSectionid = "0";
                } else {
                    GetSectionid = Sectionid.get(i);
                    System.out.println("WEB_Sec= " + GetSectionid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    public class ClassOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            try {
                // Choosing the placeholder sets the class ID to "0" but leaves the section spinner
                // and GetSectionid as they were.
                if (i == 0) {
                    GetClassid = "0";
                } else {
                    // The class ID is stored before GetSection runs because its background request
                    // reads GetClassid; the section lists are cleared first so the new response
                    // does not append to the old one.
                    GetClassid = Classid.get(i);
                    Sectionlist.clear();
                    Sectionid.clear();
                    GetSection();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    public class PersonSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                // GetPersonId is only as fresh as the last approver adapter, and each category
                // change reloads it.
                GetPersonId = PersonId.get(position);
            } catch (Exception e) {

            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    public class AchiSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Stores the category ID and then reloads the approvers, so every selection,
                // including the placeholder, starts another approver request.
                GetCBAchi = CBAchiID.get(position);
                GetApprovedPerson();
            } catch (Exception e) {

            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
}
