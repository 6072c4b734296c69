/*
 * Walks the user through a chain of dropdowns (class, section, student, discipline category, date)
 * and then shows the discipline record for that choice. Each step runs a background web-service
 * request. The request's onPostExecute fills the next widget and attaches the listener that starts
 * the following step, so control flows onCreateView → GetClass → class pick → GetSection → section
 * pick → GetStudent → student pick and category pick → GetDisciplineDate → date pick → getrecords.
 * Selection listeners write the Get* id fields on the UI thread, and later requests read them in
 * doInBackground. Each id list stays index-aligned with its display list, with a placeholder at
 * index 0.
 */
package com.belnedor;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Discipline extends Fragment
{

    /**
     * One task reference per remote request. Each is reassigned to a new AsyncTask every time its
     * load starts, because an AsyncTask instance can be executed only once.
     */
    AsyncTask<Void, Void, String> TaskClass,TaskSection,TaskStudent,TaskDis,TaskDisDate;

    AutoCompleteTextView actvStu;
    /**
     * Spinners for class and section, plus the date and category spinners that appear once a
     * student is chosen.
     */
    Spinner SpnSection,Spnclass,disdate,distype;
    /**
     * Current selection state, set by the listeners and read by later background requests;
     * GetCategri holds the chosen category position as a string, "1" or "2".
     */
    String GetClassid,GetSectionid,GetStudentid,GetDate,GetCategri,MsgType;


    Button show,clrtxt;

    /**
     * Shared by the loaders that show a dialog: each of them replaces this field with a fresh
     * dialog, and onPostExecute dismisses whichever dialog the field refers to at that moment.
     */
    ProgressDialog progressDialog;
    Controller aController = null;

    TextView remark,mobp1,mobp2,mobp3,panisment,txttitle;

    LinearLayout linearLayout,linearLayout1,layoutspn;
    /**
     * Classlist and Classid are parallel lists: index i in both describes the same class, and
     * index 0 is the placeholder with id "0", so a spinner position can be used directly as a
     * Classid index.
     */
    ArrayList<String> Classlist = new ArrayList<String>();
    ArrayList<String> Classid = new ArrayList<String>();

    /**
     * Same parallel layout as the class lists, filled per chosen class.
     */
    ArrayList<String> Sectionlist = new ArrayList<String>();
    ArrayList<String> Sectionid = new ArrayList<String>();

    /**
     * Same parallel layout again, backing the student auto-complete field.
     */
    ArrayList<String> Studentlist = new ArrayList<String>();
    ArrayList<String> Studentid = new ArrayList<String>();

    /**
     * Dates returned by the server for the chosen student and category, with a placeholder at
     * index 0; the picked entry is sent back unchanged as CurDate.
     */
    ArrayList<String> DisDate = new ArrayList<String>();

    /**
     * Spinner positions double as category ids: position 1 sends "1", position 2 sends "2",
     * position 0 is ignored.
     */
    static final String[] DType = new String[]{"-Select-", "School Discipline", "Boarding Discipline"};


    private SimpleDateFormat dateFormatter;
    private DatePickerDialog fromDatePickerDialog;

    /**
     * Binds the views, starts the first request of the chain and wires the clear button; any
     * exception during setup is swallowed and whatever rootView holds at that point (possibly
     * null) is returned.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = null;
        try
        {

            rootView = inflater.inflate(R.layout.activity_discipline, container, false);


            aController = new Controller();


            Spnclass = (Spinner) rootView.findViewById(R.id.spnclass);
            SpnSection = (Spinner) rootView.findViewById(R.id.spnsection);


            dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

            remark = (TextView) rootView.findViewById(R.id.remark);
            mobp1 = (TextView) rootView.findViewById(R.id.mobp1);
            mobp2 = (TextView) rootView.findViewById(R.id.mobp2);
            mobp3 = (TextView) rootView.findViewById(R.id.mobp3);
            panisment= (TextView)rootView.findViewById(R.id.pnis);

            txttitle=(TextView)rootView.findViewById(R.id.txtdistittle);
            linearLayout = (LinearLayout) rootView.findViewById(R.id.layoutdis);
            linearLayout1 = (LinearLayout) rootView.findViewById(R.id.layoutshow);
            layoutspn = (LinearLayout) rootView.findViewById(R.id.ll1);

            disdate=(Spinner)rootView.findViewById(R.id.disdate);
            distype=(Spinner)rootView.findViewById(R.id.distype);

            actvStu = (AutoCompleteTextView) rootView.findViewById(R.id.autoCompleteTextView);
            clrtxt=(Button)rootView.findViewById(R.id.clearText);
            // The clear button starts hidden; the text watcher below shows it only while the field
            // has text.
            clrtxt.setVisibility(View.GONE);

            // Only the class load starts here; every later request is triggered from a selection
            // listener.
            GetClass();
            actvStu.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    // Visibility follows the text length after every edit, so an empty field hides
                    // the button and any character shows it.
                    if (s.length() != 0)
                        clrtxt.setVisibility(View.VISIBLE);
                    else
                        clrtxt.setVisibility(View.GONE);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            clrtxt.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v) {
                    // Clearing the text does not reset GetStudentid; the previously picked student
                    // is still sent by later requests until another suggestion is chosen.
                    actvStu.setText("");
                    clrtxt.setVisibility(View.GONE);
                }
            });


        }
        catch (Exception ex){

        }
        return  rootView;
    }


    /**
     * Shows a non-cancelable dialog, posts CompanyId to the class endpoint in the background,
     * takes the "Class" element from the reply and fills the class spinner.
     */
    private void GetClass()
    {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        // loads the class list using an AsyncTask
        TaskClass = new AsyncTask<Void, Void, String>()
        {
            // showmsg receives the raw reply; resp stays "" when the post or the parse throws, and
            // that empty string is what onPostExecute receives.
            String showmsg = "Network error... ";
            String resp = "";
            protected String doInBackground(Void... arg0)
            {
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                params.add(new BasicNameValuePair("CompanyId", aController.getCompanyID(getContext())));

                try
                {
                    showmsg = aController.postServices(getContext(), "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/Get_ClassTehis", params);
                    resp=aController.parseRespXml(showmsg,"Class");

                } catch (Exception ex) {
                    Log.i("TSVS", ex.toString());
                }

                return resp;
            }

            protected void onPostExecute(String result)
            {
                // A null activity means the fragment was detached while the request ran, so it
                // returns before touching any view or context.
                if (getActivity() == null) {
                    return;
                }
                // Treats "No Record Found", "false" and a two-space string (compared
                // case-insensitively) as no data.
                if(!result.equalsIgnoreCase("No Record Found") && !result.equalsIgnoreCase("false") && !result.equalsIgnoreCase("  "))
                {
                    // entries are "id#name" separated by ';'
                    String[] data1 = result.split(";");
                    // The placeholder goes in before the server entries so positions line up; for
                    // example "7#A;9#B" gives Classid ["0","7","9"] and Classlist ["-- Select
                    // --","A","B"].
                    Classlist.add(0, "-- Select --");
                    Classid.add(0, "0");
                    String[] data2;
                    for (int i = 0; i < data1.length; i++) {
                        data2 = data1[i].split("#");

                        Classid.add(data2[0]);
                        Classlist.add(data2[1]);

                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    // The adapter wraps Classlist itself; the selection listener is attached only
                    // after the data has arrived.
                    ArrayAdapter adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, Classlist);
                    Spnclass.setAdapter(adapter);
                    // Setting an adapter makes the spinner report position 0 as selected, and the
                    // listener ignores that position.
                    Spnclass.setOnItemSelectedListener(new ClassOnItemSelectedListener());
                }

                else
                {
                    Toast.makeText(getContext(),"No Class found..",Toast.LENGTH_SHORT).show();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                }

            }
        };
          TaskClass.execute(null, null, null);
    }

    public class ClassOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        /* User selected a class from the drop down;
         * loads its sections */
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
                                   long id) {
            // Position 0 is the placeholder, including the initial callback after the adapter is
            // set.
            if (pos != 0) {
                try
                {
                    GetClassid = Classid.get(pos);
                    // Emptying both section lists first keeps the new class's sections from being
                    // appended to the previous ones; GetSection re-adds the placeholder.
                    Sectionlist.clear();
                    Sectionid.clear();
                    GetSection();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }

    }

    /**
     * Same flow as the class load, but sends the chosen ClassId together with CompanyId and fills
     * the section spinner from the "Section" element.
     */
    private void GetSection()
    {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        // loads the section list using an AsyncTask
        TaskSection = new AsyncTask<Void, Void, String>()
        {
            String showmsg = "Network error... ";
            String resp = "";
            @Override
            protected String doInBackground(Void... arg0)
            {
                List<NameValuePair> params = new ArrayList<NameValuePair>(1);

                params.add(new BasicNameValuePair("CompanyId", aController.getCompanyID(getContext())));
                // GetClassid is read when the background work runs; the class listener sets it
                // just before calling this method.
                params.add(new BasicNameValuePair("ClassId",GetClassid));

                try
                {
                    showmsg = aController.postServices(getContext(), "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/Get_SectionTehis", params);
                    resp=aController.parseRespXml(showmsg,"Section");

                } catch (Exception ex) {
                    Log.i("TSVS", ex.toString());
                }
                return resp;
            }
                @Override
                protected void onPostExecute(String result)
                {
                    if (getActivity() == null) {
                        return;
                    }
                    if(!result.equalsIgnoreCase("No Record Found") && !result.equalsIgnoreCase("false") && !result.equalsIgnoreCase("  ") && result!= null)
                    {
                        String[] data1 = result.split(";");
                        Sectionlist.add(0, "-- Select --");
                        Sectionid.add(0, "0");
                        String[] data2;
                        for (int i = 0; i < data1.length; i++) {
                            data2 = data1[i].split("#");

                            Sectionid.add(data2[0]);
                            Sectionlist.add(data2[1]);

                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        ArrayAdapter adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, Sectionlist);
                        SpnSection.setAdapter(adapter);
                        // Attaching the listener here means a student load can only start once
                        // sections for the current class are shown.
                        SpnSection.setOnItemSelectedListener(new SectionOnItemSelectedListener());
                    }

                    else
                    {
                        Toast.makeText(getContext(),"No Section found..",Toast.LENGTH_SHORT).show();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }


                }
        };


        TaskSection.execute(null, null, null);

    }

    public class SectionOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        /* User selected a section from the drop down;
         * loads its students */
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
                                   long id) {
            // Skips the placeholder and the initial position-0 callback.
            if (pos != 0) {
                try
                {
                    GetSectionid = Sectionid.get(pos);
                    // Clears the previous section's students so the auto-complete offers only the
                    // new ones.
                    Studentlist.clear();
                    Studentid.clear();
                    GetStudent();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }

    }

    /**
     * Sends CompanyId, ClassId and SectionId, and fills the auto-complete field rather than a
     * spinner. It then wires the student pick, which fills the category spinner, and the category
     * pick, which loads the dates.
     */
    private void GetStudent()
    {

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        // loads the student list using an AsyncTask
        TaskStudent = new AsyncTask<Void, Void, String>() {
            String showmsg = "Network error... ";
            String resp = "";

            protected String doInBackground(Void... arg0)
            {
                List<NameValuePair> params = new ArrayList<NameValuePair>(1);

                params.add(new BasicNameValuePair("CompanyId", aController.getCompanyID(getContext())));
                params.add(new BasicNameValuePair("ClassId", GetClassid));
                params.add(new BasicNameValuePair("SectionId", GetSectionid));


                try
                {
                    showmsg = aController.postServices(getContext(), "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/Get_StudentTehis", params);
                    resp = aController.parseRespXml(showmsg, "Student");
                }

                catch (Exception ex)
                {
                    Log.i("TSVS", ex.toString());
                }

                return resp;
            }

            @Override
            protected void onPostExecute(String result)
                {
                    if (getActivity() == null) {
                        return;
                    }

                    if(!result.equalsIgnoreCase("No Record Found") && !result.equalsIgnoreCase("false") && !result.equalsIgnoreCase("  ") && result!=null)
                {


                    String[] data1 = result.split(";");
                    // The placeholder keeps Studentid and Studentlist aligned even though the
                    // auto-complete never needs to offer it.
                    Studentlist.add(0, "--Select--");
                    Studentid.add(0, "0");
                    String[] data2;
                    for (int i = 0; i < data1.length; i++)
                    {
                        data2 = data1[i].split("#");

                        Studentid.add(data2[0]);
                        Studentlist.add(data2[1]);

                    }
                    if (progressDialog != null)
                    {
                        progressDialog.dismiss();
                    }

                    ArrayAdapter adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, Studentlist);
                    // Suggestions appear after the first typed character.
                    actvStu.setThreshold(1);
                    actvStu.setAdapter(adapter);

                    actvStu.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                        {
                            // The id is found from the text now in the field rather than from the
                            // clicked position, because that position indexes the filtered
                            // suggestions. For example, with ["--Select--","Ann","Bob"] and
                            // ["0","31","32"], picking "Bob" gives indexOf 2 and id "32". For
                            // repeated names indexOf returns the first match.
                            GetStudentid=Studentid.get(Studentlist.indexOf(actvStu.getText().toString()));

                            // The category spinner is filled only after a student is picked; a new
                            // adapter resets it to the placeholder.
                            ArrayAdapter adapter=new ArrayAdapter<String>(getContext(),R.layout.spinner_itemnew,DType );
                            distype.setAdapter(adapter);
                        }
                    });

                    // This listener is set each time a student list loads, replacing the previous
                    // one.
                    distype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                    {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                        {
                            if(position != 0)
                            {
                                // The position becomes the CategoryId string sent to the server,
                                // e.g. picking "Boarding Discipline" gives "2".
                                GetCategri=String.valueOf(position);
                                // Old dates are cleared so the new category's dates replace them
                                // instead of being appended.
                                DisDate.clear();
                                GetDisciplineDate();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent)
                        {

                        }
                    });

                }


                else
                {
                    Toast.makeText(getContext(),"No Student found..",Toast.LENGTH_SHORT).show();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }

            }
        };

        TaskStudent.execute(null, null, null);
    }

    /**
     * Posts CompanyID, StudentId, the current session from Controller and CategoryId without
     * showing a dialog, then fills the date spinner from the "Discipline" element. Exceptions
     * while creating or starting the task are swallowed.
     */
    private void GetDisciplineDate()
    {

        try {


            TaskDisDate = new AsyncTask<Void, Void, String>() {
                String showmsg = "Network error... ";
                String resp = "";

                protected String doInBackground(Void... arg0) {
                    List<NameValuePair> params = new ArrayList<NameValuePair>(2);

                    params.add(new BasicNameValuePair("CompanyID", aController.getCompanyID(getActivity())));
                    params.add(new BasicNameValuePair("StudentId", GetStudentid));
                    params.add(new BasicNameValuePair("SessionId", aController.getcurrentsession(getActivity())));
                    params.add(new BasicNameValuePair("CategoryId", GetCategri));


                    try {
                        showmsg = aController.postServices(getActivity(), "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/Get_DisciplineDate", params);
                        resp = aController.parseRespXml(showmsg, "Discipline");
                    } catch (Exception ex) {
                        Log.i("TSVS", ex.toString());
                    }
                    return resp;
                }

                @Override
                protected void onPostExecute(String result) {
                    try {
                        // Drops the reference once the task has finished.
                        TaskDisDate = null;
                        // This endpoint's no-data markers differ from the list loaders: a single
                        // space, "No Record" and "false", compared case-insensitively.
                        if (!result.equalsIgnoreCase(" ") && !result.equalsIgnoreCase("No Record") && !result.equalsIgnoreCase("false")) {

                            // The date row is shown only when dates exist.
                            layoutspn.setVisibility(View.VISIBLE);


                            // Each semicolon-separated entry becomes one item after the
                            // placeholder; for example "a;b" gives ["--- Select ---","a","b"].
                            DisDate.add(0, "--- Select ---");

                            String[] data1 = result.split(";");
                            for (int i = 0; i < data1.length; i++) {
                                DisDate.add(data1[i]);
                            }

                            ArrayAdapter adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_itemnew, DisDate);
                            disdate.setAdapter(adapter);
                            disdate.setOnItemSelectedListener(new DateOnItemSelectedListener());

                        } else {

                            // Hiding both the date row and the record panel keeps an earlier
                            // record from staying visible for a combination that has no dates.
                            layoutspn.setVisibility(View.GONE);
                            linearLayout1.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), "No Data Found..", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {

                    }
                }
            };
            TaskDisDate.execute(null, null, null);


        } catch (Exception ex) {

        }
    }


    public class DateOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        /* User selected a date from the drop down;
         * loads the discipline record for it */
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
                                   long id) {
            // Position 0 is the placeholder and sends no request.
            if (pos != 0) {
                try
                {
                    // GetDate must be set before getrecords, because its background work reads the
                    // field.
                    GetDate = DisDate.get(pos);
                    getrecords();
                }
                catch (Exception e)
                {

                }
            }

        }
        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }

    }



    /**
     * Posts CompanyID, StudentId, CurDate and CategoryId, takes the "Discipline" element and
     * renders the record, or hides the panel when there is none.
     */
    private void getrecords()
    {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        TaskDis = new AsyncTask<Void, Void, String>() {
            String showmsg = "Network error...";
            String resp = "";

            protected String doInBackground(Void... arg0) {
                List<NameValuePair> params = new ArrayList<NameValuePair>(2);
                params.add(new BasicNameValuePair("CompanyID", aController.getCompanyID(getActivity())));
                params.add(new BasicNameValuePair("StudentId", GetStudentid));
                params.add(new BasicNameValuePair("CurDate", GetDate));
                params.add(new BasicNameValuePair("CategoryId", GetCategri));


                try {
                    showmsg = aController.postServices(getActivity(), "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/Get_DisciplineRecord", params);

                    resp = aController.parseRespXml(showmsg, "Discipline");

                } catch (Exception ex) {
                    Log.i("NDPS-SchRunStatus", ex.toString());
                }
                return resp;
            }

            protected void onPostExecute(String result) {
                if (getActivity() == null) {
                    return;
                }
                try {


                    // Three outcomes follow: "No Record" (case-insensitive) hides the panel, an
                    // exact single space or "false" shows a network error, and anything else is
                    // parsed as a record.
                    if (result.equalsIgnoreCase("No Record")) {
                        Toast.makeText(getContext(), "No Record Found...", Toast.LENGTH_SHORT).show();
                        linearLayout1.setVisibility(View.GONE);

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    } else if (!result.equals(" ") && !result.equals("false")) {

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        linearLayout1.setVisibility(View.VISIBLE);
                        txttitle.setText("Student Indiscipline Found At Following Point :-");


                        // "type#remark#mob1#mob2#mob3#punishment:point1;point2;..."
                        String[] parts = result.split(":");
                        // Text before the first colon is the '#'-separated record header; text
                        // after it is the list of points, so "X#r#m1#m2#m3#p:P1;P2" yields two
                        // points.
                        String record = parts[0];
                        String[] points = parts[1].split(";");


                        // Old point rows are removed first so picking another date does not stack
                        // them.
                        linearLayout.removeAllViews();

                        for (int j = 0; j < points.length; j++) {
                            TextView text = new TextView(getContext());
                            text.setTextSize(16);
                            text.setPadding(5, 5, 5, 5);
                            text.setTextColor(getResources().getColor(R.color.newclr1));
                            linearLayout.addView(text);
                            // Points are numbered from 1 in the order the server sent them.
                            text.setText((j + 1) + ". " + points[j]);
                        }


                        // Header fields by index: 0 goes to MsgType, 1 to remark, 2 to 4 to the
                        // three mobp views, and 5 to the punishment text.
                        String[] data = record.split("#");
                        MsgType = data[0];
                        remark.setText(data[1]);
                        panisment.setText(data[5]);
                        mobp1.setText(data[2]);
                        mobp2.setText(data[3]);
                        mobp3.setText(data[4]);
                    } else {

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        linearLayout1.setVisibility(View.GONE);


                        Toast.makeText(getContext(), "Network error...", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                    // Any exception while rendering only dismisses the dialog, leaving the views
                    // as far as they were updated.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
        };
        TaskDis.execute(null, null, null);

    }
}
