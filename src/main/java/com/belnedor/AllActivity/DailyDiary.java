/*
 * Builds and submits a daily diary record for one lesson, driven by a chain of server-loaded
 * spinners: class type, period, class, section, subject, chapter, topic, subtopic and resource
 * type. Each fetch method posts a form through the shared Volley queue and, in its response
 * callback, fills a pair of parallel name and ID lists, binds a spinner and attaches a listener.
 * That listener stores the chosen ID in a field and starts the next fetch. Resources are added one
 * at a time to a temporary server list, which is shown in a table with per-row delete. The save
 * button reads the stored ID fields, so the cascade must have run before validation can pass.
 */
package com.belnedor.AllActivity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belnedor.AllFragment.AcademicPlanner;
import com.belnedor.Controller;
import com.belnedor.R;
import com.belnedor.Utilities.FileUtils;
import com.belnedor.worker.AppJsonClass;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All screen state lives in instance fields shared by the click handlers, the Volley callbacks and
 * the inner listener classes. Volley delivers responses on the main thread, so these fields are
 * read and written from that thread only.
 */
public class DailyDiary  extends AppCompatActivity{

    /**
     * These are the web service endpoints. Every request in this class is a form POST to one of
     * them, and every response is parsed as a JSON array of objects, each carrying a Msg status
     * field.
     */
    private static String URL_Class = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/ClassPop_TSVS";
    private static String URL_Section= "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/Section_TSVS";
    private static String URL_Subject= "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/Subject_TSVS";
    private static String URL_Chapter= "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/ChapterPop_TSVS";
    private static String URL_Topic= "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/TopicPop_TSVS";
    private static String URL_SubTopic= "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/SubTopicPop_TSVS";
    private static String URL_ClassType= "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/GetClassType_TSVS";
    private static String URL_Period= "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/GetPeriod_TSVS";
    private static String URL_SaveDD= "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/SaveDailyDiary_TSVS";
    private static String URL_Resource= "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/ResourceType_TSVS";
    /**
     * SaveResource posts here. The temporary rows it creates are read back through
     * URL_TempResource and removed through URL_TempResourceDel.
     */
    private static String URL_SaveResource= "https://portal.school.example/AccSoft/AccSoftWebSRV/IsUserExistjson.asmx/SaveDailyDiaryDetailTemp_TSVS";
    private static String URL_TempResource= "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/ViewResourceTypeDetailsForSaving_TSVS";
    private static String URL_TempResourceDel= "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/DeleteTempResourceTypeDetail_TSVS";

    /**
     * Parallel lists, one pair per spinner: the name list feeds the adapter, and the ID list holds
     * the server ID at the same index, so a spinner position maps directly to an ID. Every pair
     * except the class type pair starts with a "--Select--" entry whose ID is "0".
     */
    ArrayList<String> Classlist=new ArrayList<String>();
    ArrayList<String> Classid=new ArrayList<String>();
    ArrayList<String> Sectionlist=new ArrayList<String>();
    ArrayList<String> Sectionid=new ArrayList<String>();
    ArrayList<String> Subjectlist=new ArrayList<String>();
    ArrayList<String> SubjectId=new ArrayList<String>();
    ArrayList<String> ChapterList=new ArrayList<String>();
    ArrayList<String> ChapterId=new ArrayList<String>();
    ArrayList<String> TopicList=new ArrayList<String>();
    ArrayList<String> TopicId=new ArrayList<String>();
    ArrayList<String> SubTopicList=new ArrayList<String>();
    ArrayList<String> SubTopicId=new ArrayList<String>();
    ArrayList<String> ClassTypeList=new ArrayList<String>();
    ArrayList<String> ClassTypeId=new ArrayList<String>();
    ArrayList<String> PeriodList=new ArrayList<String>();
    ArrayList<String> PeriodId=new ArrayList<String>();
    ArrayList<String> ResourceList=new ArrayList<String>();
    ArrayList<String> ResourceId=new ArrayList<String>();

    /**
     * Rows of the temporary resource table, filled by GetTempResource. T_RId holds the TempDtID
     * values used for deletion, T_RType holds the type name and T_RLink holds the ResourceName
     * shown in the second column. Index i of each list belongs to data row i.
     */
    ArrayList<String> T_RType=new ArrayList<String>();
    ArrayList<String> T_RId=new ArrayList<String>();
    ArrayList<String> T_RLink=new ArrayList<String>();

    Button BtnSave,BtnAdd;
    Spinner SpnClass,SpnSection,SpnSubject,SpnChapter,SpnTopic,SpnSubTopic,SpnClassType,SpnPeriod,SpnReasource;
    EditText DateEtxt,EdtReason,EdtRemarks,EdtReasource;
    CheckBox ChkLessonCancel,ChkTopicComplete;
    RadioGroup GroupTopic;
    ProgressDialog pd;
    TextView TxtReason,T_FileName;
    private static final String IMAGE_DIRECTORY = "/TSVS_Faculty";
    private int CAMERA = 2,GALLERY=1;
    DatePickerDialog DDatePickerDialog;
    SimpleDateFormat dateFormatter;
    /**
     * MIME type of the last file picked, set in onActivityResult.
     */
    String mime;

    /**
     * Holds the Base64 content of the picked file, written by getBase64FromPath and sent by
     * SaveResource as BillImg_str. The field is static, so it is shared by every instance of this
     * activity and keeps its value between picks. The text-resource branch of the add button
     * blanks it before saving.
     */
    static String imageEncoded = " ";
    /**
     * Month (1 to 12) and year of the diary date, sent as MonthID and YearNo. onCreate and the
     * date picker callback keep them in step with the date field.
     */
    int intyear,intmonth;

    /**
     * Msg value of the most recently parsed response element. The list fetches overwrite it for
     * each element, so the status tested after a loop is the Msg of the last element.
     */
    String  JSONStatus;
    /**
     * Selected server IDs, read by the fetch and save requests. "0" means nothing is chosen, and
     * the save button's validation rejects it. GetClassTypeId has no default and is set once the
     * class type spinner reports a selection. GetRowId is set by a delete-cell click.
     */
    String GetDay,GetClassId="0",GetSectionId="0",GetSubjectId="0",GetChapterId="0",GetTopicId="0",
            GetSubTopicId="0",GetClassTypeId,GetPeriodId="0",GetRemarks,GetResone,GetDate,
            GetResourceItem,GetExtension="",GetRowId;
    /**
     * GetResourceId decides which add-resource mode is shown and what the add button sends.
     * GetDDId is sent as DDID and stays "0" throughout this class.
     */
    String GetResourceId="0",GetDDId="0";

    ImageView ImgAtt;

    /**
     * Preselection values from the launching intent, applied only when AutoFill is "1". FillPeriod
     * and FillSubject are matched against ID lists, while FillClass and FillSection are matched
     * against name lists.
     */
    String FillClass="" ,FillSection="",FillSubject="",AutoFill="1",FillPeriod="";
    /**
     * Flags sent as LessonCancel and TopicComplete. The checkbox handlers keep at most one of them
     * at "1".
     */
    String GetLessonCancel="0",GetTopicComplete="0";

    Controller appController;
    TableLayout tbl;

    /**
     * Sets up the screen and starts the fetch cascade. With no connection, only an alert is shown:
     * no view is bound and no listener is set, so nothing on the screen responds. Otherwise the
     * views are bound, the date field is set to today, the autofill extras are read, and
     * GetClassType starts the chain that loads each spinner in turn.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dailydiary);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The application object is expected to be the Controller. It supplies the connectivity
        // check and the user, company and session IDs used in request parameters.
        appController = (Controller) getApplicationContext();
        if (!appController.isInternetOn()) {
            appController.showAlertDialog(getApplicationContext(),
                    "Internet Connection Error.",
                    "Please Connect to Internet Connection", false);

        } else {
            SpnClass=(Spinner)findViewById(R.id.spn_class);
            SpnSection=(Spinner)findViewById(R.id.spn_section);
            SpnSubject=(Spinner)findViewById(R.id.spn_subject);
            SpnChapter=(Spinner)findViewById(R.id.spn_chapter);
            SpnTopic=(Spinner)findViewById(R.id.spn_topic);
            SpnSubTopic=(Spinner)findViewById(R.id.spn_subtopic);
            SpnClassType=(Spinner)findViewById(R.id.spn_clstype);
            SpnPeriod=(Spinner)findViewById(R.id.spn_period);
            SpnReasource=(Spinner)findViewById(R.id.spn_resourcetype);

            DateEtxt=(EditText)findViewById(R.id.edt_ddate);
            EdtReason=(EditText)findViewById(R.id.edt_reason);
            EdtRemarks=(EditText)findViewById(R.id.edt_remark);
            EdtReasource=(EditText)findViewById(R.id.edt_reasource);

            TxtReason=(TextView)findViewById(R.id.txt_reason);
            T_FileName=(TextView)findViewById(R.id.txt_filename);
            GroupTopic=(RadioGroup)findViewById(R.id.grp_topic);

            BtnSave=(Button)findViewById(R.id.btn_save);
            BtnAdd=(Button)findViewById(R.id.btn_add);
            ImgAtt=(ImageView)findViewById(R.id.img_att);

            ChkTopicComplete=(CheckBox)findViewById(R.id.chk_topiccomplete);
            ChkLessonCancel=(CheckBox)findViewById(R.id.chk_Lessoncancel);
            tbl=(TableLayout)findViewById(R.id.tbl);

            // Diary dates are shown and sent in this pattern: a two-digit day, a US English
            // three-letter month and a four-digit year, joined by hyphens. The date picker
            // callback uses the same formatter, so both sources produce identical text.
            dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

            // TYPE_NULL keeps the soft keyboard from opening. The date can then only be changed
            // through the picker dialog that setDateTimeField attaches to the field's click.
            DateEtxt.setInputType(InputType.TYPE_NULL);
            DateEtxt.requestFocus();
            setDateTimeField();

            Calendar newCalendar = Calendar.getInstance();
            newCalendar.set(Calendar.DAY_OF_MONTH,newCalendar.get(Calendar.DAY_OF_MONTH));
            // Seeds the day name, month and year for today, so a save without touching the picker
            // still sends a matching EntryDay, MonthID and YearNo. Calendar months start at 0,
            // hence the +1: January gives 1.
            GetDay = newCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG,
                    Locale.US);
            intmonth = newCalendar.get(Calendar.MONTH) + 1;
            intyear = newCalendar.get(Calendar.YEAR);

            DateEtxt.setText(dateFormatter.format(newCalendar.getTime()));

            Intent Mintent = getIntent();
            // The launching intent is expected to carry AUTOFILL. When it is "1", the CLASS,
            // SECTION, SUBJECTID and PERIOD extras preselect spinners as their lists arrive, and
            // the options menu forwards the current selection to the planner screen.
            AutoFill =Mintent.getStringExtra("AUTOFILL");
            if(AutoFill.equalsIgnoreCase("1"))
            {
               FillClass=Mintent.getStringExtra("CLASS");
                FillSection=Mintent.getStringExtra("SECTION");
                FillSubject=Mintent.getStringExtra("SUBJECTID");
                FillPeriod=Mintent.getStringExtra("PERIOD");
            }
            // Only the first fetch starts here. Every later list loads from a selection listener,
            // so the spinners fill strictly in cascade order, each waiting for the one above.
            GetClassType();

            // The two checkboxes are kept mutually exclusive by hiding the other box while one is
            // checked. Unchecking either box resets both flags to "0".
            ChkTopicComplete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Is the view now checked?
                    boolean checked = ((CheckBox) v).isChecked();
                    // Marking the topic complete clears any reason text, because no lesson-cancel
                    // reason applies to a completed topic.
                    if (checked) {
                        GetTopicComplete ="1";
                        GetLessonCancel="0";
                        ChkLessonCancel.setVisibility(View.GONE);
                        EdtReason.setText("");
                    }
                    else{
                        ChkLessonCancel.setVisibility(View.VISIBLE);
                        GetTopicComplete ="0";
                        GetLessonCancel="0";
                    }

                }
            });

            ChkLessonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Is the view now checked?
                    boolean checked = ((CheckBox) v).isChecked();
                    // Cancelling the lesson reveals the reason input and empties and disables the
                    // remarks. A cancelled entry is therefore sent with an empty Remark and
                    // whatever Reason was typed.
                    if (checked) {
                        ChkTopicComplete.setVisibility(View.GONE);
                        GetLessonCancel="1";
                        GetTopicComplete="0";
                        TxtReason.setVisibility(View.VISIBLE);
                        EdtReason.setVisibility(View.VISIBLE);
                        EdtRemarks.setText("");
                        EdtRemarks.setEnabled(false);

                    }
                    else{
                        // Unchecking restores the default state: the reason is hidden and cleared,
                        // and the remarks are editable again.
                        ChkTopicComplete.setVisibility(View.VISIBLE);
                        GetLessonCancel="0";
                        GetTopicComplete ="0";
                        TxtReason.setVisibility(View.GONE);
                        EdtReason.setVisibility(View.GONE);
                        EdtReason.setText("");
                        EdtRemarks.setEnabled(true);
                    }

                }
            });

            // Opens the system content picker for any file type. The result returns to
            // onActivityResult with request code GALLERY (1).
            ImgAtt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

                    //sets the select file to all types of files
                    intent.setType("*/*");

                    //allows to select data and return it
                    startActivityForResult(intent, GALLERY);
                }
            });

            BtnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Disabling the button before posting stops a second tap from sending a
                    // duplicate temporary row. Every SaveResource callback path re-enables it:
                    // success, server message, parse failure and network error.
                    if (BtnAdd.isEnabled()) {
                        BtnAdd.setEnabled(false);
                        // Resource type IDs "1", "2" and "5" use the typed text as the document
                        // name and send no file content, so the Base64 and extension are blanked.
                        // Any other type relies on GetResourceItem, GetExtension and imageEncoded
                        // having been set by onActivityResult.
                        if(GetResourceId.equalsIgnoreCase("1") || GetResourceId.equalsIgnoreCase("2") || GetResourceId.equalsIgnoreCase("5"))
                        {
                            GetResourceItem=EdtReasource.getText().toString();
                            imageEncoded="";
                            GetExtension="";
                            SaveResource();
                        }
                        else {
                            SimpleDateFormat format = new SimpleDateFormat("'Img_'ddMMyyyy'_'HHmmss_'" + "TSVS" + "'");
                            SaveResource();
                        }
                    }
                }
            });

            BtnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checks run in cascade order and stop at the first unselected field, so
                    // only one toast appears. For example, with a period and class chosen but the
                    // section still at "--Select--", the message is "Section not selected!". The
                    // subtopic is not checked and may be sent as "0".
                    if (GetPeriodId.equalsIgnoreCase("0")) {
                       Toast.makeText(getApplicationContext(),"Period not selected!", Toast.LENGTH_SHORT).show();
                    }
                    else if (GetClassId.equalsIgnoreCase("0")) {
                        Toast.makeText(getApplicationContext(),"Class not selected!", Toast.LENGTH_SHORT).show();
                    }
                    else if (GetSectionId.equalsIgnoreCase("0")) {
                        Toast.makeText(getApplicationContext(),"Section not selected!", Toast.LENGTH_SHORT).show();
                    }
                    else if (GetSubjectId.equalsIgnoreCase("0")) {
                        Toast.makeText(getApplicationContext(),"Subject not selected!", Toast.LENGTH_SHORT).show();
                    }
                    else if (GetChapterId.equalsIgnoreCase("0")) {
                        Toast.makeText(getApplicationContext(),"Chapter not selected!", Toast.LENGTH_SHORT).show();
                    }
                    else if (GetTopicId.equalsIgnoreCase("0")) {
                        Toast.makeText(getApplicationContext(),"Topic not selected!", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // The text values are copied into fields at tap time, and getParams later
                        // reads those fields when the request body is built.
                        GetRemarks= EdtRemarks.getText().toString();
                        GetResone= EdtReason.getText().toString();
                        GetDate= DateEtxt.getText().toString();

                        SaveDailyDairy();
                    }
                }
            });
        }
    }

    /**
     * Posts one resource to the server's temporary list for the current user, behind a
     * non-cancelable progress dialog. Only a Msg of "Save Successfully." (case ignored) counts as
     * success, which triggers GetTempResource to redraw the table. Any other Msg is shown as a
     * toast. Each branch re-enables the add button, pairing with the disable in the add handler.
     */
    private void SaveResource() {
        pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.setCancelable(false);
        pd.setIndeterminate(true);
        pd.show();
        final StringRequest postRequest = new StringRequest(Request.Method.POST, URL_SaveResource,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // response
                        Log.d("TAG", "Response: " +response.toString());
                        try {
                            // Only the first element of the response array is read for the status.
                            JSONArray jsonArray = new JSONArray(response);
                            JSONObject json = jsonArray.getJSONObject(0);
                            JSONStatus = json.getString("Msg");

                            if(JSONStatus.equalsIgnoreCase("Save Successfully.")){

                                if(pd != null){
                                    pd.dismiss();
                                }
                                BtnAdd.setEnabled(true);
                                GetTempResource();
                            }
                            else {

                                if(pd != null){
                                    pd.dismiss();
                                }
                                BtnAdd.setEnabled(true);
                                Toast.makeText(getApplicationContext(),JSONStatus, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A body that is not a JSON array, or an element without Msg, lands
                            // here. The dialog and the button are still released, so the screen
                            // does not stay blocked.
                            e.printStackTrace();
                            if(pd != null){
                                pd.dismiss();
                            }
                            BtnAdd.setEnabled(true);
                            Toast.makeText(getApplicationContext(),"Server error...", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener()
                {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a transport failure, the same release steps run as on a parse
                        // failure.
                        Log.e("TAG", "Login Error: " + error.getMessage());
                        Toast.makeText(getApplicationContext(), "Network error...", Toast.LENGTH_LONG).show();
                        if(pd != null){
                            pd.dismiss();
                        }
                        BtnAdd.setEnabled(true);
                    }
                }
        )
        {

            // Volley calls getParams when it builds the request body, so these fields are read at
            // send time rather than when the request object was created.
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                // the POST parameters:
                params.put("Extension", GetExtension);
                // For text resources this is empty. For files it holds the Base64 left by the most
                // recent pick.
                params.put("BillImg_str",imageEncoded);
                // The entry is scoped by employee ID only; class, subject and topic are not sent
                // with a resource.
                params.put("EmpID", appController.getuserID(getApplicationContext()));
                params.put("ResourceTypeID", GetResourceId);
                params.put("DocumentName", GetResourceItem);
                params.put("Note", "");

                return params;
            }
        };

        AppJsonClass.getInstance(getApplicationContext()).addToRequestQueue(postRequest,"Save");

    }

    /**
     * Fetches the current user's temporary resource rows and rebuilds the table: a header row,
     * then one row per entry with a delete cell. It runs after a resource type is chosen, after a
     * successful add and after a successful delete. The row lists are cleared before the request
     * is queued, so the response appends into empty lists.
     */
    private void GetTempResource() {

        T_RId.clear();
        T_RType.clear();
        T_RLink.clear();
        StringRequest postRequest = new StringRequest(Request.Method.POST, URL_TempResource,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // response
                        Log.d("TAG", "Response: " +response.toString());
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // Each element must carry all six keys, including a "No Record Found."
                            // element. Otherwise getString throws, and the whole table update
                            // falls through to the catch.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                JSONStatus       = json.getString("Msg");
                                String M_TempDtId      = json.getString("TempDtID");
                                String M_empid      = json.getString("EmpID");
                                String M_ResLink       = json.getString("ResourceName");
                                String M_ResId          = json.getString("ResourceTypeID");
                                String M_ResName       = json.getString("ResourceTypeName");

                                T_RId.add(M_TempDtId);
                                T_RType.add(M_ResName);
                                T_RLink.add(M_ResLink);

                            }

                            // The status of the last element decides visibility: "No Record
                            // Found." hides the table, and anything else shows it.
                            if (JSONStatus.equalsIgnoreCase("No Record Found."))
                            {
                                tbl.setVisibility(View.GONE);
                            }
                            else
                            {
                                tbl.setVisibility(View.VISIBLE);
                                if (tbl == null) {
                                    return;
                                }
                                else {
                                    // Removing the old rows first keeps the table's children
                                    // aligned with T_RId: child 0 is the header and child i+1 is
                                    // entry i.
                                    tbl.removeAllViews();

                                    TableRow row = new TableRow(getApplicationContext());
                                    row.setBackgroundResource(R.drawable.row_bordernew);
                                    // The columns use zero width plus a weight, so the row's space
                                    // is split by weight. The two text columns use lp (weight 2)
                                    // and the icon or delete cell uses lp8 (weight 1). That gives
                                    // a 2:2:1 split: 40%, 40% and 20% of the row.
                                    TableRow.LayoutParams lp = new TableRow.LayoutParams(
                                            0, TableRow.LayoutParams.MATCH_PARENT, 2);

                                    TableRow.LayoutParams lp8 = new TableRow.LayoutParams(
                                            0, TableRow.LayoutParams.MATCH_PARENT, 1);

                                    TableRow.LayoutParams para5 = new TableRow.LayoutParams(
                                            0, TableRow.LayoutParams.MATCH_PARENT, 0.5f);

                                    TableRow.LayoutParams para2 = new TableRow.LayoutParams(
                                            0, TableRow.LayoutParams.MATCH_PARENT, 2f);

                                    final TextView tv0 = new TextView(getApplicationContext());
                                    tv0.setText("Resource Type");
                                    tv0.setGravity(Gravity.CENTER);
                                    tv0.setTypeface(null, Typeface.BOLD);
                                    tv0.setTextColor(getResources().getColor(R.color
                                            .black));
                                    tv0.setTextSize(14);
                                    tv0.setPadding(0, 15, 0, 15);
                                    tv0.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
                                    row.addView(tv0, lp);

                                    final TextView tv1 = new TextView(getApplicationContext());
                                    tv1.setText("Remarks");
                                    tv1.setGravity(Gravity.CENTER);
                                    tv1.setTextSize(14);
                                    tv1.setTextColor(getResources().getColor
                                            (R.color.black));
                                    tv1.setPadding(0, 15, 0, 15);
                                    tv1.setTypeface(null, Typeface.BOLD);
                                    tv1.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
                                    row.addView(tv1, lp);

                                    // The header's third cell is an icon rather than text, sitting
                                    // above the delete cells of the data rows.
                                    final ImageView iv = new ImageView(getApplicationContext());
                                    iv.setImageResource(R.drawable.remove);
                                    iv.setPadding(0, 15, 0, 15);
                                    iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
                                    row.addView(iv, lp8);

                                    // add table row
                                    tbl.addView(row, new TableLayout.LayoutParams(
                                            TableLayout.LayoutParams.WRAP_CONTENT,
                                            TableLayout.LayoutParams.WRAP_CONTENT));

                                    // One row per temporary entry. Index i of T_RType and T_RLink
                                    // fills the two text cells.
                                    for (int i = 0; i < T_RId.size(); i++) {
                                        final TableRow row1 = new TableRow(getApplicationContext());
                                        row1.setBackgroundResource(R.drawable.row_bordernew);

                                        final TextView tv2 = new TextView(getApplicationContext());
                                        tv2.setText(T_RType.get(i));
                                        tv2.setGravity(Gravity.CENTER);
                                        tv2.setTextColor(getResources().getColor(R.color
                                                .black));
                                        tv2.setTextSize(13);
                                        tv2.setPadding(5, 5, 5, 5);
                                        tv2.setBackgroundDrawable(getResources()
                                                .getDrawable(R.drawable
                                                        .row_bordernew));
                                        row1.addView(tv2, lp);

                                        final TextView tv3 = new TextView(getApplicationContext());
                                        tv3.setText(T_RLink.get(i));

                                        tv3.setGravity(Gravity.CENTER);
                                        tv3.setTextSize(13);
                                        tv3.setPadding(5, 5, 5, 5);
                                        tv3.setBackgroundDrawable(getResources()
                                                .getDrawable(R.drawable
                                                        .row_bordernew));
                                        tv3.setTextColor(getResources().getColor(R.color
                                                .black));
                                        row1.addView(tv3, lp);

                                        final TextView tv4 = new TextView(getApplicationContext());
                                        tv4.setText("delete");
                                        tv4.setTextSize(12);
                                        tv4.setGravity(Gravity.CENTER);
                                        tv4.setPadding(5, 10, 5, 10);
                                        tv4.setBackgroundDrawable(getResources()
                                                .getDrawable(R.drawable
                                                        .row_bordernew));
                                        tv4.setTextColor(getResources().getColor(R.color
                                                .lightred));
                                        row1.addView(tv4, lp8);

                                        // The listener is attached to the delete text only, so
                                        // taps on the other cells of the row do nothing.
                                        tv4.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // the header row is child 0, so data rows are offset by one
                                                TableRow rowSelected = (TableRow) v.getParent();
                                                int I = tbl.indexOfChild(rowSelected) - 1;
                                                GetRowId = T_RId.get(I);
                                                System.out.println("Index  = " + I + " " + GetRowId);
                                                // GetRowId must be set before DeleteRowItem queues
                                                // its request, because that request's getParams
                                                // reads the field.
                                                DeleteRowItem();

                                            }
                                        });


                                        tbl.addView(row1, new TableLayout.LayoutParams(
                                                TableLayout.LayoutParams.WRAP_CONTENT,
                                                TableLayout.LayoutParams.WRAP_CONTENT));

                                    }
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),"Server error...", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener()
                {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TAG", "Login Error: " + error.getMessage());
                        Toast.makeText(getApplicationContext(),"Network error...", Toast.LENGTH_LONG).show();
                    }
                }
        )
        {

            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                // the POST parameters:
                params.put("EmpID", appController.getuserID(getApplicationContext()));
                return params;
            }
        };

        AppJsonClass.getInstance(getApplicationContext()).addToRequestQueue(postRequest,"TempResource");

    }

    /**
     * Deletes the temporary row named by GetRowId. On a Msg of "Delete Successfully." it reloads
     * through GetTempResource, which rebuilds every row and so refreshes the index mapping used by
     * the delete cells. Any other Msg is toasted, and the table stays as it was.
     */
    private void DeleteRowItem() {

        final StringRequest postRequest = new StringRequest(Request.Method.POST, URL_TempResourceDel,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // response
                        Log.d("TAG", "Response: " +response.toString());
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            JSONObject json = jsonArray.getJSONObject(0);
                            JSONStatus = json.getString("Msg");

                            if(JSONStatus.equalsIgnoreCase("Delete Successfully.")){
                                GetTempResource();
                            }
                            else {
                                Toast.makeText(getApplicationContext(),JSONStatus, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),"Server error...", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener()
                {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TAG", "Login Error: " + error.getMessage());
                        Toast.makeText(getApplicationContext(), "Network error...", Toast.LENGTH_LONG).show();
                    }
                }
        )
        {

            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                // the POST parameters:
                params.put("DtID", GetRowId);

                return params;
            }
        };
        AppJsonClass.getInstance(getApplicationContext()).addToRequestQueue(postRequest,"Delete");

    }

    /**
     * Posts the complete diary entry, built from the selected IDs, the captured text fields and
     * the date parts, behind a non-cancelable dialog. The success text "Record Saved Sucessfully."
     * is compared exactly, spelling included, apart from case. On a match the activity finishes.
     * Any other message is toasted, and the form stays open for correction.
     */
    private void SaveDailyDairy() {
        pd = new ProgressDialog(this);
        pd.setMessage("Saving Please wait...");
        pd.setCancelable(false);
        pd.setIndeterminate(true);
        pd.show();
        final StringRequest postRequest = new StringRequest(Request.Method.POST, URL_SaveDD,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // response
                        Log.d("TAG", "Response: " +response.toString());
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            JSONObject json = jsonArray.getJSONObject(0);
                             JSONStatus = json.getString("Msg");

                            if(JSONStatus.equalsIgnoreCase("Record Saved Sucessfully.")){

                                if(pd != null){
                                    pd.dismiss();
                                }
                                Toast.makeText(getApplicationContext(),"Record Saved Sucessfully...", Toast.LENGTH_SHORT).show();

                                // Ends this activity once the entry is stored.
                                finish();
                            }
                            else {

                                if(pd != null){
                                    pd.dismiss();
                                }
                                Toast.makeText(getApplicationContext(),JSONStatus, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if(pd != null){
                                pd.dismiss();
                            }
                            Toast.makeText(getApplicationContext(),"Server error...", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener()
                {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TAG", "Login Error: " + error.getMessage());
                        if(pd != null){
                            pd.dismiss();
                        }
                        Toast.makeText(getApplicationContext(),"Server error...", Toast.LENGTH_LONG).show();
                    }
                }
        )
        {

            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                // the POST parameters:
                params.put("SessionID", appController.getcurrentsession(getApplicationContext()));
                params.put("DDID", GetDDId);
                params.put("EmpID", appController.getuserID(getApplicationContext()));
                params.put("EntryDate", GetDate);
                params.put("EntryDay", GetDay);
                params.put("MonthID", String.valueOf(intmonth));
                params.put("YearNo", String.valueOf(intyear));
                params.put("ClassID", GetClassId);
                params.put("SectionID", GetSectionId);
                params.put("SubID", GetSubjectId);
                params.put("ChapterID", GetChapterId);
                params.put("TopicID", GetTopicId);
                params.put("STID", GetSubTopicId);
                // LessonCancel and TopicComplete are "0" or "1" from the checkbox handlers. Reason
                // is cleared whenever the lesson-cancel box is unchecked or the topic is marked
                // complete.
                params.put("LessonCancel", GetLessonCancel);
                params.put("Reason", GetResone);
                params.put("TopicComplete", GetTopicComplete);
                params.put("CompanyID", appController.getCompanyID(getApplicationContext()));
                params.put("Remark",GetRemarks);
                // ClassType is whatever the class type spinner last reported. It is not validated,
                // because that spinner has no placeholder.
                params.put("ClassType", GetClassTypeId);
                params.put("Period", GetPeriodId);

                return params;
            }
        };

        AppJsonClass.getInstance(getApplicationContext()).addToRequestQueue(postRequest,"Save");

    }

    /**
     * Loads the class types for the company and binds them without a placeholder. The first entry
     * is therefore a real type and is already selected when the adapter is set. Its listener loads
     * the periods. These lists are only appended to here, and this fetch runs once, from onCreate.
     */
    private void GetClassType() {

        StringRequest postRequest = new StringRequest(Request.Method.POST, URL_ClassType,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // response
                        Log.d("TAG", "Response: " +response.toString());
                        try {
                            JSONArray jsonArray = new JSONArray(response);

                            // Each element supplies both a status and a row, so ClassTypeID and
                            // ClassTypeName are read even from a status element.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                JSONStatus = json.getString("Msg");

                                String ClassTypeID  = json.getString("ClassTypeID");
                                String ClassTypeName  = json.getString("ClassTypeName");

                                ClassTypeList.add(ClassTypeName);
                                ClassTypeId.add(ClassTypeID);
                            }
                            // Testing JSONStatus after the loop assumes at least one element was
                            // parsed.
                            if (JSONStatus.equalsIgnoreCase("No Record Found."))
                            {
                                Toast.makeText(getApplicationContext(),"No class type found...", Toast.LENGTH_SHORT).show();
                            }
                            else {
                                ArrayAdapter <String>adapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.spinner_item,ClassTypeList);
                                adapter.setDropDownViewResource(R.layout.spinner_item);
                                SpnClassType.setAdapter(adapter);

                                SpnClassType.setOnItemSelectedListener(new ClassTypeOnItemSelectedListener());

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),"Server error...", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener()
                {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TAG", "Login Error: " + error.getMessage());
                        Toast.makeText(getApplicationContext(), "Network error...", Toast.LENGTH_LONG).show();
                    }
                }
        )
        {

            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                // the POST parameters:
                params.put("CompanyId", appController.getCompanyID(getApplicationContext()));

                return params;
            }
        };
        AppJsonClass.getInstance(getApplicationContext()).addToRequestQueue(postRequest,"ClassType");

    }

    /**
     * Every position, including 0, is a real class type. The listener stores the ID, empties the
     * period lists and reloads them, so changing the class type rebuilds the period spinner and,
     * through its listener, everything below it.
     */
    public class ClassTypeOnItemSelectedListener implements android.widget.AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {

            try {
                int indexposition = pos;

                GetClassTypeId = ClassTypeId.get(indexposition);

                    // The lists are cleared before the fetch because GetPeriod inserts its
                    // placeholder at index 0 and then appends. Without the clear, a second load
                    // would stack new entries onto the old ones and shift the position-to-ID
                    // mapping.
                    PeriodList.clear();
                    PeriodId.clear();
                    GetPeriod();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }

    }

    /**
     * Loads the periods with no request parameters and builds "--Select--"/"0" followed by the
     * server rows. With AutoFill "1", the spinner is moved to the position of FillPeriod in the ID
     * list before the listener is attached.
     */
    private void GetPeriod() {

        StringRequest postRequest = new StringRequest(Request.Method.POST, URL_Period,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // response
                        Log.d("TAG", "Response: " +response.toString());
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // Inserting at index 0 keeps positions aligned. With rows P1 (id 3)
                            // and P2 (id 4), the lists become ["--Select--","P1","P2"] and
                            // ["0","3","4"], so position 2 maps to "4".
                            PeriodList.add(0,"--Select--");
                            PeriodId.add(0,"0");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                JSONStatus = json.getString("Msg");

                                String PeriodID  = json.getString("PeriodID");
                                String PeriodName  = json.getString("PeriodName");

                                PeriodList.add(PeriodName);
                                PeriodId.add(PeriodID);
                            }

                            if (JSONStatus.equalsIgnoreCase("No Record Found."))
                            {
                                Toast.makeText(getApplicationContext(),"No period found...", Toast.LENGTH_SHORT).show();
                            }
                            else {
                                ArrayAdapter <String>adapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.spinner_item,PeriodList);
                                adapter.setDropDownViewResource(R.layout.spinner_item);
                                SpnPeriod.setAdapter(adapter);

                                // The selection is set before the listener is attached, so the
                                // first position the listener receives is already the autofilled
                                // period. That period then starts the class load.
                                if (AutoFill.equalsIgnoreCase("1")) {
                                    int spinnerPosition = PeriodId.indexOf(FillPeriod);
                                    SpnPeriod.setSelection(spinnerPosition);
                                }


                                SpnPeriod.setOnItemSelectedListener(new PeriodOnItemSelectedListener());

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),"Server error...", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener()
                {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TAG", "Login Error: " + error.getMessage());
                        Toast.makeText(getApplicationContext(), "Network error...", Toast.LENGTH_LONG).show();
                    }
                }
        )
        {

            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();

                return params;
            }
        };
        AppJsonClass.getInstance(getApplicationContext()).addToRequestQueue(postRequest,"Period");

    }

    /**
     * The toolbar up arrow behaves exactly like the back button. Returning true marks the
     * navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();

        return true;
    }

    /**
     * Loads the classes for the user, company and current session behind a non-cancelable dialog,
     * then binds them with the placeholder. With AutoFill "1", FillClass is matched against the
     * name list, whereas period and subject are matched against their ID lists.
     */
    private void GetClass() {
        pd = new ProgressDialog(this);
        pd.setTitle("Loading");
        pd.setMessage("Please wait...");
        pd.setCancelable(false);
        pd.setIndeterminate(true);
        pd.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, URL_Class,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // response
                        Log.d("TAG", "Response: " +response.toString());
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            Classlist.add(0,"--Select--");
                            Classid.add(0,"0");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                JSONStatus = json.getString("Msg");

                                String ClassSemID  = json.getString("ClassSemID");
                                String ClassSemName  = json.getString("ClassSemName");

                                Classlist.add(ClassSemName);
                                Classid.add(ClassSemID);
                            }
                            // The dialog is dismissed in both branches and in both failure
                            // callbacks, so every outcome releases the screen.
                            if (JSONStatus.equalsIgnoreCase("No Record Found."))
                            {
                                if(pd != null){
                                    pd.dismiss();
                                }
                                Toast.makeText(getApplicationContext(),"No class found...", Toast.LENGTH_SHORT).show();
                            }
                            else {
                                if(pd != null){
                                    pd.dismiss();
                                }

                                ArrayAdapter <String>adapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.spinner_item,Classlist);
                                adapter.setDropDownViewResource(R.layout.spinner_item);
                                SpnClass.setAdapter(adapter);

                                if (AutoFill.equalsIgnoreCase("1")) {
                                    // If FillClass equals the second server row's name, indexOf
                                    // returns 2 (the placeholder sits at 0) and that row is
                                    // selected.
                                    int spinnerPosition = Classlist.indexOf(FillClass);
                                    SpnClass.setSelection(spinnerPosition);
                                }

                                SpnClass.setOnItemSelectedListener(new ClassOnItemSelectedListener());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),"Server error...", Toast.LENGTH_LONG).show();
                            if(pd != null){
                                pd.dismiss();
                            }
                        }
                    }
                },
                new Response.ErrorListener()
                {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TAG", "Login Error: " + error.getMessage());
                        Toast.makeText(getApplicationContext(), "Network error...", Toast.LENGTH_LONG).show();
                        if(pd != null){
                            pd.dismiss();
                        }
                    }
                }
        )
        {

            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                // the POST parameters:
                params.put("EmpID", appController.getuserID(getApplicationContext()));
                params.put("CompanyId", appController.getCompanyID(getApplicationContext()));
                params.put("SessionID", appController.getcurrentsession(getApplicationContext()));

                return params;
            }
        };

                    AppJsonClass.getInstance(getApplicationContext()).addToRequestQueue(postRequest,"Class");

    }

    /**
     * Loads the sections of the selected class for the user. It is called from the class listener
     * only after a non-placeholder position was chosen, so ClassID here is a real class ID taken
     * from Classid.
     */
    private void GetSection() {

        StringRequest postRequest = new StringRequest(Request.Method.POST, URL_Section,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // response
                        Log.d("TAG", "Response: " +response.toString());
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            Sectionlist.add(0,"--Select--");
                            Sectionid.add(0,"0");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                JSONStatus = json.getString("Msg");

                                String SectionID  = json.getString("SectionID");
                                String SectionName  = json.getString("SectionName");

                                Sectionlist.add(SectionName);
                                Sectionid.add(SectionID);
                            }
                            if (JSONStatus.equalsIgnoreCase("No Record Found."))
                            {
                                Toast.makeText(getApplicationContext(),"No Section found...", Toast.LENGTH_SHORT).show();
                            }
                            else {


                                ArrayAdapter <String>adapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.spinner_item,Sectionlist);
                                SpnSection.setAdapter(adapter);

                                if (AutoFill.equalsIgnoreCase("1")) {
                                    // Like the class, the section is preselected by matching
                                    // FillSection against the displayed names.
                                    int spinnerPosition = Sectionlist.indexOf(FillSection);
                                    SpnSection.setSelection(spinnerPosition);
                                }

                                SpnSection.setOnItemSelectedListener(new SectionOnItemSelectedListener());

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),"Server error...", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener()
                {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TAG", "Login Error: " + error.getMessage());
                        Toast.makeText(getApplicationContext(), "Server error...", Toast.LENGTH_LONG).show();
                    }
                }
        )
        {

            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                // the POST parameters:
                params.put("EmpID", appController.getuserID(getApplicationContext()));
                params.put("ClassID", GetClassId);

                return params;
            }
        };

        AppJsonClass.getInstance(getApplicationContext()).addToRequestQueue(postRequest,"Section");
    }

    /**
     * Loads the subjects for the selected class and section in the current session and company.
     * Autofill matches FillSubject against SubjectId, so the SUBJECTID extra must hold an ID
     * rather than a name.
     */
    private void GetSubject() {

        StringRequest postRequest = new StringRequest(Request.Method.POST, URL_Subject,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // response
                        Log.d("TAG", "Response: " +response.toString());
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            Subjectlist.add(0,"--Select--");
                            SubjectId.add(0,"0");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                JSONStatus = json.getString("Msg");

                                String SubjectID  = json.getString("SubjectID");
                                String SubjectName  = json.getString("SubjectName");

                                Subjectlist.add(SubjectName);
                                SubjectId.add(SubjectID);
                            }
                            if (JSONStatus.equalsIgnoreCase("No Record Found."))
                            {
                                Toast.makeText(getApplicationContext(),"No Subject found...", Toast.LENGTH_SHORT).show();
                            }
                            else {



                                ArrayAdapter <String>adapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.spinner_item,Subjectlist);
                                SpnSubject.setAdapter(adapter);


                                if (AutoFill.equalsIgnoreCase("1")) {
                                    int spinnerPosition = SubjectId.indexOf(FillSubject);
                                    SpnSubject.setSelection(spinnerPosition);
                                }

                                SpnSubject.setOnItemSelectedListener(new SubjectOnItemSelectedListener());

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),"Server error...", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener()
                {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TAG", "Login Error: " + error.getMessage());
                        Toast.makeText(getApplicationContext(), "Network error...", Toast.LENGTH_LONG).show();
                    }
                }
        )
        {

            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                // the POST parameters:
                params.put("EmpID", appController.getuserID(getApplicationContext()));
                params.put("ClassID", GetClassId);
                params.put("SectionID", GetSectionId);
                params.put("SessionID", appController.getcurrentsession(getApplicationContext()));
                params.put("CompanyID", appController.getCompanyID(getApplicationContext()));

                return params;
            }
        };

        AppJsonClass.getInstance(getApplicationContext()).addToRequestQueue(postRequest,"Subject");

    }

    /**
     * Loads the chapters for the chosen class and subject. There is no autofill from this level
     * down, so chapter, topic, subtopic and resource type are always chosen by hand.
     */
    private void GetChapter() {

        StringRequest postRequest = new StringRequest(Request.Method.POST, URL_Chapter,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // response
                        Log.d("TAG", "Response: " +response.toString());
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            ChapterList.add(0,"--Select--");
                            ChapterId.add(0,"0");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                JSONStatus = json.getString("Msg");

                                String ChapterID  = json.getString("ChapterID");
                                String ChapterName  = json.getString("ChapterName");

                                ChapterList.add(ChapterName);
                                ChapterId.add(ChapterID);
                            }
                            if (JSONStatus.equalsIgnoreCase("No Record Found."))
                            {
                                Toast.makeText(getApplicationContext(),"No chapter found...", Toast.LENGTH_SHORT).show();
                            }
                            else {


                                ArrayAdapter <String>adapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.spinner_item,ChapterList);
                                SpnChapter.setAdapter(adapter);
                                SpnChapter.setOnItemSelectedListener(new ChapterOnItemSelectedListener());

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),"Server error...", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener()
                {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TAG", "Login Error: " + error.getMessage());
                        Toast.makeText(getApplicationContext(), "Network error...", Toast.LENGTH_LONG).show();
                    }
                }
        )
        {

            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                // the POST parameters:

                params.put("ClassID", GetClassId);
                params.put("SubjectID", GetSubjectId);
                params.put("CompanyID", appController.getCompanyID(getApplicationContext()));

                return params;
            }
        };

        AppJsonClass.getInstance(getApplicationContext()).addToRequestQueue(postRequest,"Chapter");

    }

    /**
     * Loads the topics of the chosen chapter. ClassID and SubjectID are sent along with ChapterID.
     */
    private void GetTopic() {

        StringRequest postRequest = new StringRequest(Request.Method.POST, URL_Topic,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // response
                        Log.d("TAG", "Response: " +response.toString());
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            TopicList.add(0,"--Select--");
                            TopicId.add(0,"0");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                JSONStatus = json.getString("Msg");

                                String TopicID  = json.getString("TopicID");
                                String Topic  = json.getString("Topic");

                                TopicList.add(Topic);
                                TopicId.add(TopicID);
                            }
                            if (JSONStatus.equalsIgnoreCase("No Record Found."))
                            {
                                Toast.makeText(getApplicationContext(),"No topic found...", Toast.LENGTH_SHORT).show();
                            }
                            else {


                                ArrayAdapter <String>adapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.spinner_item,TopicList);
                                SpnTopic.setAdapter(adapter);
                                SpnTopic.setOnItemSelectedListener(new TopicOnItemSelectedListener());

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),"Server error...", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener()
                {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TAG", "Login Error: " + error.getMessage());
                        Toast.makeText(getApplicationContext(), "Network error...", Toast.LENGTH_LONG).show();
                    }
                }
        )
        {

            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                // the POST parameters:

                params.put("ClassID", GetClassId);
                params.put("SubjectID", GetSubjectId);
                params.put("ChapterID", GetChapterId);
                params.put("CompanyID", appController.getCompanyID(getApplicationContext()));

                return params;
            }
        };

        AppJsonClass.getInstance(getApplicationContext()).addToRequestQueue(postRequest,"Topic");

    }

    /**
     * Loads the subtopics of the chosen topic. The subtopic is optional for saving: the save
     * button does not check it, so STID may be sent as "0".
     */
    private void GetSubTopic() {

        StringRequest postRequest = new StringRequest(Request.Method.POST, URL_SubTopic,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // response
                        Log.d("TAG", "Response: " +response.toString());
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            SubTopicList.add(0,"--Select--");
                            SubTopicId.add(0,"0");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                JSONStatus = json.getString("Msg");

                                String SubTopicID  = json.getString("SubTopicID");
                                String SubTopic  = json.getString("SubTopic");

                                SubTopicList.add(SubTopic);
                                SubTopicId.add(SubTopicID);
                            }
                            if (JSONStatus.equalsIgnoreCase("No Record Found."))
                            {
                                Toast.makeText(getApplicationContext(),"No subtopic found...", Toast.LENGTH_SHORT).show();
                            }
                            else {


                                ArrayAdapter <String>adapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.spinner_item,SubTopicList);
                                SpnSubTopic.setAdapter(adapter);
                                SpnSubTopic.setOnItemSelectedListener(new SubTopicOnItemSelectedListener());

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),"Server error...", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener()
                {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TAG", "Login Error: " + error.getMessage());
                        Toast.makeText(getApplicationContext(), "Network error...", Toast.LENGTH_LONG).show();
                    }
                }
        )
        {

            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                // the POST parameters:

                params.put("ClassID", GetClassId);
                params.put("SubjectID", GetSubjectId);
                params.put("ChapterID", GetChapterId);
                params.put("TopicID", GetTopicId);
                params.put("CompanyID", appController.getCompanyID(getApplicationContext()));

                return params;
            }
        };

        AppJsonClass.getInstance(getApplicationContext()).addToRequestQueue(postRequest,"SubTopic");

    }

    /**
     * Loads the resource types with no parameters. It starts alongside GetSubTopic each time a
     * topic is chosen. The two responses may arrive in either order, because they touch separate
     * lists and spinners.
     */
    private void GetReasource() {

        StringRequest postRequest = new StringRequest(Request.Method.POST, URL_Resource,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // response
                        Log.d("TAG", "Response: " +response.toString());
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            ResourceList.add(0,"--Select--");
                            ResourceId.add(0,"0");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                JSONStatus = json.getString("Msg");

                                String ResourceTypeID  = json.getString("ResourceTypeID");
                                String ResourceType  = json.getString("ResourceType");

                                ResourceList.add(ResourceType);
                                ResourceId.add(ResourceTypeID);
                            }
                            if (JSONStatus.equalsIgnoreCase("No Record Found."))
                            {
                                Toast.makeText(getApplicationContext(),"No Record found...", Toast.LENGTH_SHORT).show();
                            }
                            else {

                                ArrayAdapter <String>adapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.spinner_item,ResourceList);
                                adapter.setDropDownViewResource(R.layout.spinner_item);
                                SpnReasource.setAdapter(adapter);

                                SpnReasource.setOnItemSelectedListener(new ResourceOnItemSelectedListener());

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),"Server error...", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener()
                {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TAG", "Login Error: " + error.getMessage());
                        Toast.makeText(getApplicationContext(), "Server error...", Toast.LENGTH_LONG).show();
                    }
                }
        )
        {

            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();

                return params;
            }
        };

        AppJsonClass.getInstance(getApplicationContext()).addToRequestQueue(postRequest,"Resource");

    }


    /**
     * Position 0 resets GetClassId to "0" and leaves the section spinner with its last list. A
     * real class stores its ID, empties the section lists and reloads them.
     */
    public class ClassOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {

            try {
                int indexposition = pos;
                if (indexposition == 0) {
                    GetClassId="0";

                }
                else {
                    GetClassId=Classid.get(indexposition);
                    // Clearing before the fetch matters here as in the other cascade listeners:
                    // GetSection inserts its placeholder at index 0 and appends the new rows.
                    Sectionlist.clear();
                    Sectionid.clear();
                    GetSection();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }

    }

    /**
     * Position 0 resets GetSectionId to "0" only. A real section stores its ID and clears and
     * reloads the subjects for that class and section.
     */
    public class SectionOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {

            try {
                int indexposition = pos;
                if (indexposition == 0) {
                    GetSectionId="0";
                }
                else {
                    GetSectionId=Sectionid.get(indexposition);
                    Subjectlist.clear();
                    SubjectId.clear();
                    GetSubject();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }

    }

    /**
     * Unlike the other cascade listeners, this one has no special case for position 0. Choosing
     * "--Select--" stores "0" and still reloads the classes. Any period change clears and
     * refetches the class list, which in turn drives section and subject loading.
     */
    public class PeriodOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {

            try {
                int indexposition = pos;

                GetPeriodId=PeriodId.get(indexposition);

                // Only the class lists are cleared here; the section and subject lists are cleared
                // later, by their own listeners, before they reload.
                Classid.clear();
                Classlist.clear();
                GetClass();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }

    }

    /**
     * Position 0 resets GetSubjectId to "0". A real subject stores its ID and clears and reloads
     * the chapters for the chosen class and subject.
     */
    public class SubjectOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {

            try {
                int indexposition = pos;

                if (indexposition == 0) {

                    GetSubjectId="0";
                }
                else {

                    GetSubjectId=SubjectId.get(indexposition);

                    ChapterList.clear();
                    ChapterId.clear();
                    GetChapter();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }

    }

    /**
     * Position 0 resets GetChapterId to "0". A real chapter stores its ID and clears and reloads
     * the topics.
     */
    public class ChapterOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {

            try {
                int indexposition = pos;

                if (indexposition == 0) {
                    GetChapterId="0";
                }
                else {
                    GetChapterId  =  ChapterId.get(indexposition);

                    TopicList.clear();
                    TopicId.clear();
                    GetTopic();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }

    }

    /**
     * Position 0 resets GetTopicId to "0". A real topic clears and reloads both lists that depend
     * on it: the subtopics and the resource types.
     */
    public class TopicOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {

            try {
                int indexposition = pos;

                if (indexposition == 0) {
                    GetTopicId="0";
                }
                else {
                    GetTopicId = TopicId.get(indexposition);

                    SubTopicList.clear();
                    SubTopicId.clear();
                    ResourceList.clear();
                    ResourceId.clear();

                    GetSubTopic();
                    GetReasource();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }

    }

    /**
     * Only stores the subtopic ID, or "0" for the placeholder. Nothing further loads from this
     * spinner.
     */
    public class SubTopicOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {

            try {
                int indexposition = pos;

                if (indexposition == 0) {
                        GetSubTopicId="0";
                }
                else {
                        GetSubTopicId  =  SubTopicId.get(indexposition);


                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }

    }

    /**
     * Position 0 resets GetResourceId only. For a real type it stores the ID, refreshes the
     * temporary resource table and switches the input mode. IDs "1", "2" and "5" show the text box
     * and hide the file picker and file name. Other IDs hide and clear the text box and show the
     * picker. The add button is enabled explicitly only in text mode; in picker mode it keeps its
     * previous enabled state.
     */
    public class ResourceOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {

            try {
                int indexposition = pos;

                if (indexposition == 0) {
                   GetResourceId="0";
                }
                else {
                    GetResourceId=ResourceId.get(indexposition);
                    GetTempResource();

                    if(GetResourceId.equalsIgnoreCase("1") || GetResourceId.equalsIgnoreCase("2") || GetResourceId.equalsIgnoreCase("5"))
                   {
                        EdtReasource.setVisibility(View.VISIBLE);
                       BtnAdd.setVisibility(View.VISIBLE);
                       ImgAtt.setVisibility(View.GONE);
                       T_FileName.setVisibility(View.GONE);
                       BtnAdd.setEnabled(true);
                    }
                    else {
                        EdtReasource.setVisibility(View.GONE);
                        EdtReasource.setText("");
                        BtnAdd.setVisibility(View.VISIBLE);
                        ImgAtt.setVisibility(View.VISIBLE);

                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }

    }

    /**
     * Creates the date picker once, opened by tapping the date field and starting at today.
     * Choosing a date recomputes the day name, month and year fields and rewrites the field text,
     * keeping the four date values sent by SaveDailyDairy consistent.
     */
    private void setDateTimeField() {
        DateEtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DDatePickerDialog.show();
            }
        });

        Calendar newCalendar = Calendar.getInstance();
       DDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {


                Calendar newDate = Calendar.getInstance();
                // Calendar.set takes a 0-based month, which is what DatePickerDialog reports, so
                // the value passes through unchanged. Only the stored intmonth adds 1.
                newDate.set(year, monthOfYear, dayOfMonth);

                // English long day name, for example "Monday", sent as EntryDay.
                GetDay = newDate.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG,
                        Locale.US);
                intmonth = newDate.get(Calendar.MONTH) + 1;
                intyear = newDate.get(Calendar.YEAR);

                DateEtxt.setText(dateFormatter.format(newDate.getTime()));

            }

        },newCalendar.get(Calendar.YEAR),newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH));

    }

    /**
     * Handles the file returned by the content picker; cancelled picks and other request codes are
     * ignored. The URI is resolved to a file path through FileUtils. Only if that file exists is
     * its name recorded as the document name, an extension derived, its bytes encoded into
     * imageEncoded, and the name shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GALLERY && resultCode == Activity.RESULT_OK) {

            Uri uri = data.getData();
            mime =getContentResolver().getType(uri);
            // The subtype after the slash decides the image handling; for example "image/png"
            // gives "png".
            String [] sp= mime.split("/");
            String type=sp[1];
            String mypath=FileUtils.getRealPath(this,data.getData());
            File file = new File(mypath);
            if(file.exists()){
            GetResourceItem= file.getName();
            // The extension normally comes from the file path; for example "notes.pdf" gives
            // "pdf". For JPEG and PNG images the MIME subtype replaces it, so a .jpg file is sent
            // with the extension "jpeg".
            GetExtension= MimeTypeMap.getFileExtensionFromUrl(file.toString());

            if(type.equalsIgnoreCase("jpeg") || type.equalsIgnoreCase("png") )
            {
                GetExtension=type;
            }

            // The return value is not used. The encoded content reaches SaveResource through the
            // static imageEncoded.
            getBase64FromPath(String.valueOf(file));
            T_FileName.setVisibility(View.VISIBLE);
            T_FileName.setText(GetResourceItem);
                }
            else
            {
                T_FileName.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),"No file found to attache...", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Stores the file's Base64 content in imageEncoded; the return value is always empty.
    public static String getBase64FromPath(String path) {
        String base64 = "";
        try {
            File file = new File(path);
            // The buffer is sized to the file length plus 100 spare bytes and filled by a single
            // read. Only the count that read returns is encoded: for a 1000-byte file read in
            // full, bytes 0 to 999 are encoded and the spare bytes are not.
            byte[] buffer = new byte[(int) file.length() + 100];
            @SuppressWarnings("resource")
            int length = new FileInputStream(file).read(buffer);
            base64 = Base64.encodeToString(buffer, 0, length,Base64.DEFAULT);
            imageEncoded=base64;
        } catch (IOException e) {
            // On an IOException, imageEncoded keeps the value from the previous pick.
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Adds the daily diary menu. Its ddview item opens AcademicPlanner in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dailydairy_menu, menu);
        return true;
    }

    /**
     * In autofill mode, the planner receives the IDs currently selected on this screen under
     * CLASSID, SECTIONID, SUBJECTID and PERIOD, with AUTOFILL "1". Otherwise only AUTOFILL "0" is
     * sent. This activity stays open beneath the planner. Every item, handled or not, is still
     * passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.ddview) {

            if(AutoFill.equalsIgnoreCase("1"))
            {
                Intent intent = new Intent(getApplicationContext(), AcademicPlanner.class);
                intent.putExtra("CLASSID",GetClassId);
                intent.putExtra("SECTIONID",GetSectionId);
                intent.putExtra("SUBJECTID",GetSubjectId);
                intent.putExtra("PERIOD",GetPeriodId);
                intent.putExtra("AUTOFILL","1");
                startActivity(intent);
            }
            else {
                Intent intent = new Intent(getApplicationContext(), AcademicPlanner.class);
                intent.putExtra("AUTOFILL","0");
                startActivity(intent);
            }
        }

        return super.onOptionsItemSelected(item);
    }

}
