/*
 * Builds and saves a lesson plan through a chain of web-service calls driven by three spinners.
 * onCreate loads classes. Choosing a class loads subjects, choosing a subject loads resource
 * types, and choosing a resource type lists the resources already staged for this employee. BtnAdd
 * stages one resource at a time, either as typed text or as a picked file sent Base64-encoded, and
 * each staged row can be deleted from the rebuilt table. BtnSave posts the plan fields and ids,
 * and a success reply closes the activity. The Get* string fields carry selections and form values
 * between these asynchronous callbacks.
 */
package com.belnedor.AllActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belnedor.Controller;
import com.belnedor.R;
import com.belnedor.Utilities.FileUtils;
import com.belnedor.worker.AppJsonClass;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads an AUTOFILL extra in onCreate. When it is "1", the form is prefilled from further extras,
 * and an ISEDIT extra of "1" turns the screen into update mode with the resource section hidden.
 */
public class LessonPlan extends AppCompatActivity {
    Spinner SpnClass, SpnSubject, SpnReasource;
    TextView TxtChapter, TxtTopic, TxtSubTopic, T_FileName;
    EditText EdtPeriodNo, EdtLearing, EdtMethodology, EdtActivity, EdtResource, EdtImp;
    Button BtnAdd, BtnSave;
    TableLayout tbl;
    LinearLayout Lay_Resource;
    Controller controller;
    /**
     * Web-service endpoints. Each request posts form parameters and parses the reply as a JSON
     * array whose objects carry a Msg field used as the status.
     */
    private static String URL_Class = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/ClassPop_TSVS";
    private static String URL_Subject = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/LPSubject_TSVS";
    private static String URL_Resource = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/ResourceType_TSVS";
    private static String URL_SaveLessonPlan = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/SaveLessonPlan_TSVS";
    private static String URL_SaveResource = "https://portal.school.example/AccSoft/AccSoftWebSRV/IsUserExistjson.asmx/SaveLessonPlanDetailTemp_TSVS";
    private static String URL_TempResourceDel = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/DeleteTempLessonPlanResourceType_TSVS";
    private static String URL_TempResource = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/ViewLessonPlanResourceTypeForSaving_TSVS";
    /**
     * Shared by GetClass, SaveLessonplan and SaveResource, which each replace it. Every response
     * path of those three dismisses whichever dialog is current, because the dialog is not
     * cancelable by the user.
     */
    ProgressDialog pd;
    /**
     * GetResourceId starts at "0", the same id the "--Select--" entry carries, so BtnAdd sees no
     * text-type resource until one is chosen. SaveMsg is the toast shown after a successful save
     * and becomes an update message in edit mode.
     */
    String JSONStatus,  GetClassId, GetSubjectId, GetResourceId = "0",  GetPeriodNo, GetLearningOutcomes, GetMethodology,
            GetActivity, GetResourceItem, GetIMPKey, SaveMsg = "Recorde Save Successfully...", FillClassId = "", FillSectionId = "", FillSubjectId = "",
            AutoFill = "1", IsEdit, GetLPID,GetLPDTID, GetExtension = "", GetChapter, GetTopic, GetRowId,
            GetSubTopic, GetChapterId, GetTopicId, GetSubTopicId, GetResourceFile;
    /**
     * Each name list and its id list are filled in step, so the same index holds a spinner label
     * and its server id; index 0 is always the "--Select--" entry with id "0".
     */
    ArrayList<String> Classlist = new ArrayList<>();
    ArrayList<String> Classid = new ArrayList<>();
    ArrayList<String> Subjectlist = new ArrayList<>();
    ArrayList<String> SubjectId = new ArrayList<>();
    ArrayList<String> ResourceList = new ArrayList<>();
    ArrayList<String> ResourceId = new ArrayList<>();
    /**
     * Parallel lists for the staged-resource table: index j holds the row id used for deletion,
     * the type name and the display name of row j + 1 in tbl.
     */
    ArrayList<String> T_RId = new ArrayList<>();
    ArrayList<String> T_RType = new ArrayList<>();
    ArrayList<String> T_RLink = new ArrayList<>();
    //IMAGE
    ImageView ImgAtt;
    /**
     * MIME type of the last picked file, as reported by the content resolver; its subtype can
     * override the file extension.
     */
    String mime;
    /**
     * GALLERY is the request code passed to startActivityForResult and matched again in
     * onActivityResult.
     */
    private int GALLERY = 1, CAMERA = 2;
    private static final String IMAGE_DIRECTORY = "/TSVS_Faculty";
    /**
     * Static, so it outlives any one activity instance. It holds the Base64 text of the last
     * picked file until BtnAdd clears it for a text-type resource.
     */
    static String imageEncoded = " ";

    /**
     * Wires views and listeners, reads the intent extras, then starts the class request that
     * begins the spinner chain.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lessonplan);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The application object is cast to Controller, which supplies the employee, company and
        // session ids sent with every request.
        controller = (Controller) getApplicationContext();

        SpnClass = (Spinner) findViewById(R.id.spn_classlp);
        SpnSubject = (Spinner) findViewById(R.id.spn_subjectlp);
        SpnReasource = (Spinner) findViewById(R.id.spn_resourcetype);
        EdtPeriodNo = (EditText) findViewById(R.id.edt_periodno);
        EdtLearing = (EditText) findViewById(R.id.edt_learing);
        EdtMethodology = (EditText) findViewById(R.id.edt_methodology);
        EdtActivity = (EditText) findViewById(R.id.edt_activity);
        EdtResource = (EditText) findViewById(R.id.edt_reasource);
        EdtImp = (EditText) findViewById(R.id.edt_imp);
        TxtChapter = (TextView) findViewById(R.id.txt_chapter);
        T_FileName = (TextView) findViewById(R.id.txt_filename);
        TxtTopic = (TextView) findViewById(R.id.txt_topic);
        TxtSubTopic = (TextView) findViewById(R.id.txt_subtopic);
        ImgAtt = (ImageView) findViewById(R.id.img_att);
        BtnAdd = (Button) findViewById(R.id.btn_add);
        BtnSave = (Button) findViewById(R.id.btn_savelp);
        Lay_Resource = (LinearLayout) findViewById(R.id.lay_resource);
        tbl = (TableLayout) findViewById(R.id.tbl_lp);

        // While this multi-line field has focus, the parent is asked not to intercept touches, so
        // dragging scrolls the field's own text instead of the enclosing layout. Returning false
        // lets the EditText still handle the event itself.
        EdtLearing.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (EdtLearing.hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        // A scroll action hands interception back to the parent and consumes the
                        // event.
                        case MotionEvent.ACTION_SCROLL:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                return false;
            }
        });

        // Same focus-based scroll handling as the learning-outcomes field.
        EdtMethodology.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (EdtMethodology.hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_SCROLL:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                return false;
            }
        });

        // Same focus-based scroll handling as the learning-outcomes field.
        EdtActivity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (EdtActivity.hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_SCROLL:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                return false;
            }
        });

        // Same focus-based scroll handling as the learning-outcomes field.
        EdtImp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (EdtImp.hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_SCROLL:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                return false;
            }
        });

        Intent intent = getIntent();
        // AUTOFILL must be present, since equalsIgnoreCase is called on it directly. Any value
        // other than "1" leaves the form empty and the ids below unset.
        AutoFill = intent.getStringExtra("AUTOFILL");
        if (AutoFill.equalsIgnoreCase("1")) {
            // In autofill mode, ISEDIT must also be present, for the same reason. The chapter,
            // topic and subtopic ids exist only here and are sent unchanged by SaveLessonplan.
            IsEdit = intent.getStringExtra("ISEDIT");
            GetLPID = intent.getStringExtra("LPID");
            GetLPDTID = intent.getStringExtra("LPDTID");
            FillClassId = intent.getStringExtra("CLASSID");
            FillSectionId = intent.getStringExtra("SECTIONID");
            FillSubjectId = intent.getStringExtra("SUBJECTID");
            GetChapter = intent.getStringExtra("CHAPTER");
            GetTopic = intent.getStringExtra("TOPIC");
            GetSubTopic = intent.getStringExtra("SUBTOPIC");
            GetChapterId = intent.getStringExtra("CHAPTERID");
            GetTopicId = intent.getStringExtra("TOPICID");
            GetSubTopicId = intent.getStringExtra("SUBTOPICID");
            GetPeriodNo = intent.getStringExtra("PERIODNO");
            GetLearningOutcomes = intent.getStringExtra("LEARING");
            GetMethodology = intent.getStringExtra("METHO");
            GetActivity = intent.getStringExtra("ACTIVITY");
            GetIMPKey = intent.getStringExtra("IMP");
            GetResourceFile = intent.getStringExtra("RESOURCEFILE");

            // Only the text fields are filled here. The class and subject spinners are matched to
            // FillClassId and FillSubjectId later, once their lists arrive from the server.
            EdtLearing.setText(GetLearningOutcomes);
            EdtActivity.setText(GetActivity);
            EdtImp.setText(GetIMPKey);
            EdtMethodology.setText(GetMethodology);
            EdtPeriodNo.setText(GetPeriodNo);
            TxtChapter.setText(GetChapter);
            TxtTopic.setText(GetTopic);
            TxtSubTopic.setText(GetSubTopic);

            // Edit mode hides the resource-adding controls and the staged table and relabels the
            // save button. The server's success message is still compared against the same "Save
            // Successfully." text in SaveLessonplan.
            if (IsEdit.equalsIgnoreCase("1")) {
                Lay_Resource.setVisibility(View.GONE);
                EdtResource.setVisibility(View.GONE);
                ImgAtt.setVisibility(View.GONE);
                BtnAdd.setVisibility(View.GONE);
                tbl.setVisibility(View.GONE);
                BtnSave.setText("Update");
                SaveMsg = "Recorde Update Successfully...";
            }
        }
        // Called after the extras are read, because its response handler relies on AutoFill and
        // FillClassId to preselect the class.
        GetClass();

        ImgAtt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a chooser for content of any MIME type. The result comes back to
                // onActivityResult under the GALLERY code.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, GALLERY);
            }
        });
        BtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button until the SaveResource reply arrives prevents a second
                // staging request while one is pending. Every reply and error path in SaveResource
                // enables it again.
                if (BtnAdd.isEnabled()) {
                    BtnAdd.setEnabled(false);
                    // For resource type ids 1, 2 and 5, the typed text in EdtResource becomes the
                    // document name and no file is attached.
                    if (GetResourceId.equalsIgnoreCase("1") || GetResourceId.equalsIgnoreCase("2") || GetResourceId.equalsIgnoreCase("5")) {
                        GetResourceItem = EdtResource.getText().toString();
                        // Clearing these stops a file picked earlier for another type from being
                        // sent along with a text resource.
                        imageEncoded = "";
                        GetExtension = "";
                        SaveResource();
                    } else {
                        String format = "'Img_'ddMMyyyy'_'HHmmss_'"+"TSVS"+"'";
                        SimpleDateFormat s = new SimpleDateFormat(format);
                        // Other types send the file name, extension and Base64 content that
                        // onActivityResult stored.
                        SaveResource();
                    }
                }
            }
        });
        BtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text fields are read at click time, so edits made after prefilling are what
                // get posted.
                GetPeriodNo = EdtPeriodNo.getText().toString();
                GetLearningOutcomes = EdtLearing.getText().toString();
                GetMethodology = EdtMethodology.getText().toString();
                GetActivity = EdtActivity.getText().toString();
                GetIMPKey = EdtImp.getText().toString();
                SaveLessonplan();
            }
        });
    }

    /**
     * Posts the whole plan with a blocking progress dialog. On a "Save Successfully." reply,
     * matched case-insensitively, it shows SaveMsg and finishes the activity. Any other Msg is
     * shown as the toast and the form stays open.
     */
    private void SaveLessonplan() {
        pd = new ProgressDialog(this);
        pd.setMessage("Processing Please wait...");
        pd.setCancelable(false);
        pd.setIndeterminate(true);
        pd.show();
        StringRequest jsonReq = new StringRequest(Request.Method.POST, URL_SaveLessonPlan, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("TAG", "Response: " + response.toString());
                try {
                    JSONArray array = new JSONArray(response);
                    // Only the first object's Msg is examined. A reply that is not JSON or lacks
                    // Msg falls into the JSONException branch.
                    JSONObject objUsr = array.getJSONObject(0);
                    String Msg = objUsr.getString("Msg");
                    JSONStatus = Msg;
                    if (JSONStatus.equalsIgnoreCase("Save Successfully.")) {
                        if (pd != null) {
                            pd.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), SaveMsg, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        if (pd != null) {
                            pd.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), JSONStatus, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (pd != null) {
                        pd.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), "Server error...", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Login Error: " + error.getMessage());
                if (pd != null) {
                    pd.dismiss();
                }
                Toast.makeText(getApplicationContext(), "Server error...", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                // LPID and LPDtID are set only when the screen was opened in autofill mode.
                param.put("LPID",GetLPID);
                param.put("LPDtID",GetLPDTID);
                param.put("EmpID", controller.getuserID(getApplicationContext()));
                // The class and subject ids come from the spinner listeners and are "0" while
                // "--Select--" is chosen. They stay unset if the listener has not fired yet.
                param.put("ClassID", GetClassId);
                param.put("SubjectID", GetSubjectId);
                param.put("ChapterID", GetChapterId);
                param.put("TopicID", GetTopicId);
                param.put("SubTopicID", GetSubTopicId);
                param.put("NoofPeriodsRequired", GetPeriodNo);
                param.put("LearningOutcomes", GetLearningOutcomes);
                param.put("Methodology", GetMethodology);
                param.put("Activity", GetActivity);
                param.put("ImportantKeywordsandOthers", GetIMPKey);
                param.put("CompanyID", controller.getCompanyID(getApplicationContext()));
                param.put("SessionID", controller.getcurrentsession(getApplicationContext()));
                return param;
            }

        };
        AppJsonClass.getInstance(getApplicationContext()).addToRequestQueue(jsonReq, "Save");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GALLERY && resultCode == RESULT_OK) {
            Uri path = data.getData();
            mime = getContentResolver().getType(path);
            // Splits a type such as "image/png" into "image" and "png"; index 1, the subtype, is
            // checked below.
            String[] mimetypelist = mime.split("/");
            // The content Uri is turned into a file path by FileUtils.getRealPath so the bytes can
            // be read directly from disk.
            File f = new File(FileUtils.getRealPath(this, path));
            if (f.exists()) {
                GetResourceItem = f.getName();
                // The extension comes from the path. For jpeg and png types the MIME subtype
                // replaces it: a picked photo.JPG typed image/jpeg is sent as "jpeg", while
                // notes.pdf typed application/pdf keeps "pdf".
                GetExtension = MimeTypeMap.getFileExtensionFromUrl(f.toString());
                if (mimetypelist[1].equalsIgnoreCase("jpeg") || mimetypelist[1].equalsIgnoreCase("png")) {
                    GetExtension = mimetypelist[1];
                }
                // stores the encoded file in imageEncoded
                getBase64FromPath(String.valueOf(f));
                T_FileName.setVisibility(View.VISIBLE);
                T_FileName.setText(GetResourceItem);
            } else {
                // When the resolved path does not exist, the previous name, extension and encoded
                // content are left as they were.
                T_FileName.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "No file found to attache...", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads the file at the given path and stores its Base64 encoding in the static imageEncoded
     * field, which is where callers take the result from. An IOException is only printed and
     * leaves imageEncoded unchanged.
     */
    public static String getBase64FromPath(String path) {
        try {
            File file = new File(path);
            // The buffer is sized to the file length plus 100 bytes: a 2000-byte file gets a
            // 2100-byte buffer.
            byte[] buffer = new byte[(int) file.length() + 100];
            int length = new FileInputStream(file).read(buffer);
            // Only the count of bytes returned by the one read call is encoded, so the spare
            // buffer space never reaches the output.
            imageEncoded = Base64.encodeToString(buffer, 0, length,
                    Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Stages one resource for the current employee. On a "Save Successfully." reply, the staged
     * table is reloaded through GetTempResource. Any other Msg is shown as a toast, and every
     * outcome enables BtnAdd again.
     */
    private void SaveResource() {
        pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.setCancelable(false);
        pd.setIndeterminate(true);
        pd.show();
        StringRequest jsonReq = new StringRequest(Request.Method.POST, URL_SaveResource, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("TAG", "Response: " + response.toString());
                try {
                    JSONArray array = new JSONArray(response);
                    JSONObject objUsr = array.getJSONObject(0);
                    String Msg = objUsr.getString("Msg");
                    JSONStatus = Msg;
                    if (JSONStatus.equalsIgnoreCase("Save Successfully.")) {
                        if (pd != null) {
                            pd.dismiss();
                        }
                        BtnAdd.setEnabled(true);
                        GetTempResource();
                    } else {
                        if (pd != null) {
                            pd.dismiss();
                        }
                        BtnAdd.setEnabled(true);
                        Toast.makeText(getApplicationContext(), JSONStatus, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (pd != null) {
                        pd.dismiss();
                    }
                    BtnAdd.setEnabled(true);
                    Toast.makeText(getApplicationContext(), "Server error...", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        "Network error...", Toast.LENGTH_LONG).show();
                if (pd != null) {
                    pd.dismiss();
                }
                BtnAdd.setEnabled(true);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                // Extension and BillImg_str are empty for text-type resources, and DocumentName
                // then holds the typed text instead of a file name.
                param.put("Extension", GetExtension);
                param.put("BillImg_str", imageEncoded);
                param.put("EmpID", controller.getuserID(getApplicationContext()));
                param.put("ResourceTypeID", GetResourceId);
                param.put("DocumentName", GetResourceItem);
                param.put("Note", "");
                return param;
            }

        };
        AppJsonClass.getInstance(getApplicationContext()).addToRequestQueue(jsonReq, "Save");
    }

    /**
     * Reloads the employee's staged resources and rebuilds tbl from them. It runs after a resource
     * type is chosen, after a successful staging and after a successful delete.
     */
    private void GetTempResource() {
        // The lists are emptied before the request is queued, so a stale table click in the
        // meantime finds no row ids.
        T_RId.clear();
        T_RType.clear();
        T_RLink.clear();
        StringRequest str = new StringRequest(Request.Method.POST, URL_TempResource,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", "Response: " + response.toString());
                        try {
                            JSONArray array = new JSONArray(response);
                            // Every object supplies one row. The other fields read here are parsed
                            // but not used, and a missing field in any object aborts the whole
                            // parse.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject objUsr = array.getJSONObject(i);
                                String Msg = objUsr.getString("Msg");
                                String TempDtID = objUsr.getString("TempDtID");
                                String EmpID = objUsr.getString("EmpID");
                                String FileDispName = objUsr.getString("FileDispName");
                                String ResourceTypeID = objUsr.getString("ResourceTypeID");
                                String ResourceTypeName = objUsr.getString("ResourceTypeName");
                                JSONStatus = Msg;
                                T_RId.add(TempDtID);
                                T_RType.add(ResourceTypeName);
                                T_RLink.add(FileDispName);
                            }
                            // The status is the Msg of the last object, so an array whose last
                            // element says "No Record Found." hides the table.
                            if (JSONStatus.equalsIgnoreCase("No Record Found.")) {
                                tbl.setVisibility(View.GONE);
                            } else {
                                tbl.setVisibility(View.VISIBLE);
                                if (tbl == null) {
                                    return;
                                }
                                // The table is rebuilt from scratch on each load: one header row,
                                // then one row per staged resource in server order.
                                tbl.removeAllViews();
                                TableRow row = new TableRow(LessonPlan.this.getApplicationContext());
                                row.setBackgroundResource(R.drawable.row_bordernew);
                                // The columns are laid out by weight with zero width: type and
                                // remarks take weight 2 each and the delete column 1, so on a
                                // 500-pixel row they get about 200, 200 and 100 pixels.
                                TableRow.LayoutParams param = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 2);
                                TableRow.LayoutParams param3_l = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1);
                                TableRow.LayoutParams param3 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, .5f);
                                TableRow.LayoutParams param4 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 2);
                                TextView Resid = new TextView(LessonPlan.this.getApplicationContext());
                                Resid.setText("Resource Type");
                                Resid.setGravity(Gravity.CENTER);
                                Resid.setTypeface(null, Typeface.BOLD);
                                Resid.setTextColor(getResources().getColor(R.color.black));
                                Resid.setTextSize(14);
                                Resid.setPadding(0, 15, 0, 15);
                                Resid.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
                                row.addView(Resid, param);

                                TextView Resty = new TextView(LessonPlan.this.getApplicationContext());
                                Resty.setText("Remarks");
                                Resty.setGravity(Gravity.CENTER);
                                Resty.setTextSize(14);
                                Resty.setTextColor(getResources().getColor(R.color.black));
                                Resty.setPadding(0, 15, 0, 15);
                                Resty.setTypeface(null, Typeface.BOLD);
                                Resty.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
                                row.addView(Resty, param);


                                ImageView delid = new ImageView(LessonPlan.this.getApplicationContext());
                                delid.setImageResource(R.drawable.remove);
                                delid.setPadding(0, 15, 0, 15);
                                delid.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
                                row.addView(delid, param3_l);

                                tbl.addView(row, new TableLayout.LayoutParams(
                                        TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                                // Rows are appended in list order. That keeps table child j + 1
                                // matched to T_RId.get(j), which the delete handler depends on.
                                for (int j = 0; j < T_RId.size(); j++) {
                                    TableRow row2 = new TableRow(LessonPlan.this.getApplicationContext());
                                    row2.setBackgroundResource(R.drawable.row_bordernew);
                                    TextView TN = new TextView(LessonPlan.this.getApplicationContext());
                                    TN.setText(T_RType.get(j));
                                    TN.setGravity(Gravity.CENTER);
                                    TN.setTextColor(getResources().getColor(R.color.black));
                                    TN.setTextSize(13);
                                    TN.setPadding(5, 5, 5, 5);
                                    TN.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
                                    row2.addView(TN, param);
                                    TextView TL = new TextView(LessonPlan.this.getApplicationContext());
                                    TL.setText(T_RLink.get(j));
                                    TL.setGravity(Gravity.CENTER);
                                    TL.setTextSize(13);
                                    TL.setPadding(5, 5, 5, 5);
                                    TL.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
                                    TL.setTextColor(getResources().getColor(R.color.black));
                                    row2.addView(TL, param);
                                    TextView del = new TextView(LessonPlan.this.getApplicationContext());
                                    del.setText("delete");
                                    del.setTextSize(12);
                                    del.setGravity(Gravity.CENTER);
                                    del.setPadding(5, 10, 5, 10);
                                    del.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
                                    del.setTextColor(getResources().getColor(R.color.lightred));
                                    row2.addView(del, param3_l);
                                    del.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            TableRow ttr = (TableRow) v.getParent();
                                            // the first row of the table is the header
                                            int count = tbl.indexOfChild(ttr) - 1;
                                            // A click in the third table child gives index 2,
                                            // minus 1 for the header, so T_RId.get(1) is the row
                                            // deleted.
                                            GetRowId = T_RId.get(count);
                                            System.out.println("Index  = " + count + " " + GetRowId);
                                            // GetRowId is a field rather than a parameter, so
                                            // DeleteRowItem sends whatever row was clicked last.
                                            DeleteRowItem();
                                        }
                                    });
                                    tbl.addView(row2, new TableLayout.LayoutParams(
                                            TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Server error...", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        "Network error...", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                // Only the employee id is sent, so the list covers all staged resources of that
                // employee, whatever resource type is currently selected.
                param.put("EmpID", controller.getuserID(getApplicationContext()));
                return param;
            }
        };
        AppJsonClass.getInstance(getApplicationContext()).addToRequestQueue(str, "TempResource");
    }

    /**
     * Deletes the staged resource in GetRowId. On a "Delete Successfully." reply, it reloads the
     * table. Any other Msg is shown and the table is left as it was.
     */
    private void DeleteRowItem() {
        StringRequest str = new StringRequest(Request.Method.POST, URL_TempResourceDel,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", "Response: " + response.toString());
                        try {
                            JSONArray array = new JSONArray(response);
                            JSONObject objUsr = array.getJSONObject(0);
                            String Msg = objUsr.getString("Msg");
                            JSONStatus = Msg;

                            if (JSONStatus.equalsIgnoreCase("Delete Successfully.")) {
                                GetTempResource();
                            } else {
                                Toast.makeText(getApplicationContext(), JSONStatus, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Server error...", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        "Network error...", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                param.put("LPFileID", GetRowId);
                return param;
            }
        };
        AppJsonClass.getInstance(getApplicationContext()).addToRequestQueue(str, "Delete");
    }

    /**
     * Loads the class list once, from onCreate, behind a blocking progress dialog. On success it
     * fills SpnClass, selects the prefilled class in autofill mode, and attaches the listener that
     * loads subjects.
     */
    private void GetClass() {
        pd = new ProgressDialog(this);
        pd.setTitle("Loading");
        pd.setMessage("Please wait...");
        pd.setCancelable(false);
        pd.setIndeterminate(true);
        pd.show();
        StringRequest str = new StringRequest(Request.Method.POST, URL_Class,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", "Response: " + response.toString());
                        try {
                            JSONArray array = new JSONArray(response);
                            // The class lists are not cleared here, so this handler relies on
                            // running once per activity. Each row then appends after the inserted
                            // "--Select--" entry.
                            Classlist.add(0, "--Select--");
                            Classid.add(0, "0");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject objUsr = array.getJSONObject(i);
                                String Msg = objUsr.getString("Msg");
                                String ClassSemID = objUsr.getString("ClassSemID");
                                String ClassSemName = objUsr.getString("ClassSemName");
                                JSONStatus = Msg;
                                Classlist.add(ClassSemName);
                                Classid.add(ClassSemID);
                            }
                            // "No Record Found." leaves the spinner without an adapter, so no
                            // subject request can follow.
                            if (JSONStatus.equalsIgnoreCase("No Record Found.")) {
                                if (pd != null) {
                                    pd.dismiss();
                                }
                                Toast.makeText(getApplicationContext(), "No class found...", Toast.LENGTH_SHORT).show();
                            } else {
                                if (pd != null) {
                                    pd.dismiss();
                                }
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, Classlist);
                                dataAdapter.setDropDownViewResource(R.layout.spinner_item);
                                SpnClass.setAdapter(dataAdapter);
                                if (AutoFill.equalsIgnoreCase("1")) {
                                    // Finds the prefilled class id's position in the id list.
                                    // Because both lists share indexes, that position selects the
                                    // matching label.
                                    int prevclassposition = Classid.indexOf(FillClassId);
                                    SpnClass.setSelection(prevclassposition);
                                }
                                // Once attached, the listener reports the spinner's current
                                // selection, so a prefilled class goes straight on to load its
                                // subjects.
                                SpnClass.setOnItemSelectedListener(new LessonPlan.ClassOnItemSelectedListener());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Server error...", Toast.LENGTH_LONG).show();
                            if (pd != null) {
                                pd.dismiss();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        "Network error...", Toast.LENGTH_LONG).show();
                if (pd != null) {
                    pd.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                param.put("EmpID", controller.getuserID(getApplicationContext()));
                param.put("CompanyId", controller.getCompanyID(getApplicationContext()));
                param.put("SessionID", controller.getcurrentsession(getApplicationContext()));
                return param;
            }
        };

        AppJsonClass.getInstance(getApplicationContext()).addToRequestQueue(str, "Class");
    }

    /**
     * Fetches the subjects of GetClassId. The class listener clears both subject lists before
     * calling, because this handler inserts "--Select--" and then appends.
     */
    private void GetSubject() {
        StringRequest str = new StringRequest(Request.Method.POST, URL_Subject,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", "Response: " + response.toString());
                        try {
                            JSONArray array = new JSONArray(response);
                            // With subjects A (id 7) and B (id 9), the lists become ["--Select--",
                            // "A", "B"] and ["0", "7", "9"], so position 2 maps to "9".
                            Subjectlist.add(0, "--Select--");
                            SubjectId.add(0, "0");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject objUsr = array.getJSONObject(i);
                                String Msg = objUsr.getString("Msg");
                                String SubjectID = objUsr.getString("SubjectID");
                                String SubjectName = objUsr.getString("SubjectName");
                                JSONStatus = Msg;

                                Subjectlist.add(SubjectName);
                                SubjectId.add(SubjectID);
                            }
                            if (JSONStatus.equalsIgnoreCase("No Record Found.")) {
                                Toast.makeText(getApplicationContext(), "No Subject found...", Toast.LENGTH_SHORT).show();
                            } else {
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, Subjectlist);
                                SpnSubject.setAdapter(dataAdapter);
                                if (AutoFill.equalsIgnoreCase("1")) {
                                    // Preselects the subject passed in the SUBJECTID extra. This
                                    // runs again each time a different class reloads the list.
                                    int prevSubjectposition = SubjectId.indexOf(FillSubjectId);
                                    SpnSubject.setSelection(prevSubjectposition);
                                }
                                SpnSubject.setOnItemSelectedListener(new LessonPlan.SubjectOnItemSelectedListener());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Server error...", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        "Network error...", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                param.put("EmpID", controller.getuserID(getApplicationContext()));
                param.put("ClassID", GetClassId);
                param.put("SessionID", controller.getcurrentsession(getApplicationContext()));
                param.put("CompanyID", controller.getCompanyID(getApplicationContext()));
                return param;
            }
        };
        AppJsonClass.getInstance(getApplicationContext()).addToRequestQueue(str, "Subject");
    }

    /**
     * Fetches the resource types. No parameters are posted, so the list does not depend on the
     * chosen class or subject. The subject listener clears both lists before each call.
     */
    private void GetReasource() {
        StringRequest str = new StringRequest(Request.Method.POST, URL_Resource,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", "Response: " + response.toString());
                        try {
                            JSONArray array = new JSONArray(response);
                            ResourceList.add(0, "--Select--");
                            ResourceId.add(0, "0");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject objUsr = array.getJSONObject(i);
                                String Msg = objUsr.getString("Msg");
                                String ResourceTypeID = objUsr.getString("ResourceTypeID");
                                String ResourceType = objUsr.getString("ResourceType");
                                JSONStatus = Msg;
                                ResourceList.add(ResourceType);
                                ResourceId.add(ResourceTypeID);
                            }
                            if (JSONStatus.equalsIgnoreCase("No Record Found.")) {
                                Toast.makeText(getApplicationContext(), "No Record found...", Toast.LENGTH_SHORT).show();
                            } else {
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, ResourceList);
                                dataAdapter.setDropDownViewResource(R.layout.spinner_item);
                                SpnReasource.setAdapter(dataAdapter);
                                SpnReasource.setOnItemSelectedListener(new LessonPlan.ResourceOnItemSelectedListener());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Server error...", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        "Server error...", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                return param;
            }
        };
        AppJsonClass.getInstance(getApplicationContext()).addToRequestQueue(str, "Resource");
    }

    /**
     * Maps the chosen class position to its id and reloads the subjects. Position 0 only resets
     * the id to "0" and leaves the subject spinner as it was.
     */
    public class ClassOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            try {
                if (pos == 0) {
                    GetClassId = "0";
                } else {
                    GetClassId = Classid.get(pos);
                    // The subject lists are cleared here rather than in GetSubject, whose response
                    // handler only adds to them.
                    Subjectlist.clear();
                    SubjectId.clear();
                    GetSubject();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Maps the chosen subject position to its id and reloads the resource types. Position 0 resets
     * the id to "0" without clearing anything.
     */
    public class SubjectOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            try {
                if (pos == 0) {
                    GetSubjectId = "0";
                } else {
                    GetSubjectId = SubjectId.get(pos);
                    ResourceId.clear();
                    ResourceList.clear();
                    GetReasource();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Maps the chosen resource type to its id and shows either the text field or the file picker.
     */
    public class ResourceOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            try {
                // Choosing "--Select--" only resets the id; the controls for the previous type
                // stay visible.
                if (pos == 0) {
                    GetResourceId = "0";
                } else {
                    GetResourceId = ResourceId.get(pos);
                    // The staged list is reloaded on every real choice, although its request does
                    // not depend on the type.
                    GetTempResource();
                    // Text-type ids show EdtResource and re-enable BtnAdd, and hide the picker and
                    // the file name label.
                    if (GetResourceId.equalsIgnoreCase("1") || GetResourceId.equalsIgnoreCase("2") || GetResourceId.equalsIgnoreCase("5")) {
                        EdtResource.setVisibility(View.VISIBLE);
                        BtnAdd.setVisibility(View.VISIBLE);
                        ImgAtt.setVisibility(View.GONE);
                        T_FileName.setVisibility(View.GONE);
                        BtnAdd.setEnabled(true);
                    } else {
                        EdtResource.setVisibility(View.GONE);
                        // Non-text types clear the typed text and show the picker. The last picked
                        // file's name, extension and content stay in their fields until a new file
                        // is chosen.
                        EdtResource.setText("");
                        BtnAdd.setVisibility(View.VISIBLE);
                        ImgAtt.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
