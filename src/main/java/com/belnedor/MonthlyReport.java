/*
 * Drives a cascading picker for a student's evaluation report and draws the result as a table. The
 * class list loads when the view is created. Choosing a class loads its sections, choosing a
 * section loads student suggestions, and picking a student fills the year and month spinners. A
 * month selection loads subjects, and a subject selection fetches the evaluation and builds table
 * rows. Each network step runs an AsyncTask that posts form parameters through Controller and
 * splits the parsed reply into ';'-separated records with '#'-separated fields. The ids chosen at
 * each stage are kept in fields that later requests read, and one shared ProgressDialog field is
 * replaced and shown by each load.
 */
package com.belnedor;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MonthlyReport extends Fragment {
    /**
     * Cascade of pickers: class and section drive the student list, year and month choose the
     * period, and subject selects which evaluation to fetch.
     */
    Spinner Spnclass, SpnSection, spnsubject, spnyear, spnmonth;
    Controller aController = null;
    Button clrtxt;
    /**
     * Each field holds the most recent task of its kind; TaskEvalution is set back to null when
     * its result is handled, while the others keep their last instance.
     */
    AsyncTask<Void, Void, String> TaskClass, TaskSection, TaskStudent, TaskEvalution, TaskSubject;
    /**
     * Shared by every loader: each one creates a new non-cancelable dialog in this field, and its
     * onPostExecute dismisses whichever dialog the field holds at that moment.
     */
    ProgressDialog progressDialog;
    /**
     * Classlist and Classid are parallel: the name at a spinner position and the id at the same
     * index describe one class, and index 0 is the placeholder paired with id "0". The section,
     * student and subject lists follow the same pattern.
     */
    ArrayList<String> Classlist = new ArrayList<String>();
    ArrayList<String> Classid = new ArrayList<String>();
    ArrayList<String> Sectionlist = new ArrayList<String>();
    ArrayList<String> Sectionid = new ArrayList<String>();
    ArrayList<String> Studentlist = new ArrayList<String>();
    ArrayList<String> Studentid = new ArrayList<String>();
    /**
     * Year labels from 2017 through the current year; the list is cleared before each refill so
     * repeated student picks do not stack duplicates.
     */
    ArrayList<String> years = new ArrayList<>();

    AutoCompleteTextView actvStu;
    /**
     * Month names in calendar order, so a spinner position plus one gives the month number sent as
     * MonthId.
     */
    static final String[] Months = new String[]{"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    String GetYear, GetMonth, CurrentMonth;
    int thisYear;
    /**
     * Ids chosen at each level, read by the background requests of later levels; getsubid starts
     * as "0" until a subject is picked.
     */
    String GetClassid, GetSectionid, GetStudentid, getsubid = "0";
    ArrayList<String> Subjectlist = new ArrayList<>();
    ArrayList<String> Subjectid = new ArrayList<>();
    TextView txtevaltion;
    TableLayout tl;
    /**
     * Parallel lists filled from the evaluation reply: entry i of each comes from the head,
     * subhead and grade fields of the i-th record.
     */
    ArrayList<String> Head = new ArrayList<>();
    ArrayList<String> Subhead = new ArrayList<>();
    ArrayList<String> Grade = new ArrayList<>();

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the views, hides the clear button until text is typed, and starts the class
        // request; any exception while inflating or binding is swallowed and whatever was assigned
        // to v is returned.
        View v = null;
        try {
            v = inflater.inflate(R.layout.activity_monthly_report, container, false);
            aController = new Controller();
            Spnclass = (Spinner) v.findViewById(R.id.spnclass);
            SpnSection = (Spinner) v.findViewById(R.id.spnsection);
            tl = (TableLayout) v.findViewById(R.id.tblevalution);
            txtevaltion = (TextView) v.findViewById(R.id.txtevaltion);
            spnsubject = (Spinner) v.findViewById(R.id.spnsubj);
            spnyear = (Spinner) v.findViewById(R.id.spnyear);
            spnmonth = (Spinner) v.findViewById(R.id.spnmonth);
            actvStu = (AutoCompleteTextView) v.findViewById(R.id.autoCompleteTextView);
            clrtxt = (Button) v.findViewById(R.id.clearText);
            clrtxt.setVisibility(View.GONE);

            // Starts the chain: only the class list is fetched up front, and every later list
            // waits for a selection.
            GetClass();

            actvStu.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable arg0) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // Keeps the clear button in step with the field: shown while the text is
                    // non-empty, hidden once it becomes empty.
                    if (s.length() != 0)
                        clrtxt.setVisibility(View.VISIBLE);
                    else
                        clrtxt.setVisibility(View.GONE);
                }
            });
            clrtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text also fires onTextChanged with an empty sequence, which
                    // hides the button as well; the explicit hide below does the same directly.
                    actvStu.setText("");
                    clrtxt.setVisibility(View.GONE);
                }
            });

        } catch (Exception ex) {

        }

        return v;
    }

    /**
     * Shows a blocking dialog, fetches the class list off the main thread, and on the main thread
     * fills Spnclass and attaches the class listener. Classlist and Classid are appended to, not
     * cleared, so they grow on every call.
     */
    private void GetClass() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        TaskClass = new AsyncTask<Void, Void, String>() {
            String showmsg = "Network error... ";
            String resp = "";

            @Override
            protected String doInBackground(Void... arg0) {
                List<NameValuePair> prms = new ArrayList<NameValuePair>();

                // Only the company id is sent; it comes from aController.getCompanyID for the
                // current context.
                prms.add(new BasicNameValuePair("CompanyId", aController.getCompanyID(getContext())));
                try {
                    //take and parse request
                    showmsg = aController.postServices(getContext(), "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/Get_ClassTehis", prms);

                    // The raw reply goes to aController.parseRespXml with the tag "Class"; if
                    // posting or parsing throws, the exception is logged and resp keeps its
                    // initial value.
                    resp = aController.parseRespXml(showmsg, "Class");
                } catch (Exception ex) {
                    Log.i("TSVS", ex.toString());
                }
                return resp;
            }

            @Override
            protected void onPostExecute(String res) {
                // The fragment may be detached by the time the reply arrives; without an activity
                // the context and views cannot be used, so the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                // 'No Record Found', 'false' and a two-space string, compared ignoring case, count
                // as an empty result; anything else is parsed as records.
                if (!(res.equalsIgnoreCase("No Record Found") || res.equalsIgnoreCase("false") || res.equalsIgnoreCase("  "))) {
                    String[] records = res.split(";");//splits the response into records by ; (id#name each)
                    // The placeholder goes in before the records so position 0 always means
                    // nothing chosen. For example, reply '5#Alpha;6#Beta' gives Classid [0, 5, 6]
                    // and Classlist [-- Select --, Alpha, Beta].
                    Classlist.add(0, "-- Select --");
                    Classid.add(0, "0");
                    for (int i = 0; i < records.length; i++) {
                        // Each record needs at least an id and a name: fields[0] is the id,
                        // fields[1] is the label shown, and any further fields are ignored.
                        String[] fields = records[i].split("#");
                        Classid.add(fields[0]);
                        Classlist.add(fields[1]);
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, Classlist);
                    Spnclass.setAdapter(adapter);
                    // The listener is attached only after the adapter exists, and it ignores
                    // position 0, so the placeholder shown first does not start a section request.
                    Spnclass.setOnItemSelectedListener(new ClassOnItemSelectedListener());
                } else {
                    // On an empty result the spinner is left unchanged and only the dialog is
                    // closed.
                    Toast.makeText(getContext(), "No Class found..", Toast.LENGTH_SHORT).show();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
        };
        TaskClass.execute(null, null, null);
    }

    /**
     * Turns a real class choice into a section request; position 0 is the placeholder and does
     * nothing.
     */
    public class ClassOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            if (position != 0) {
                try {
                    // Position indexes Classid directly because Classlist and Classid were filled
                    // in the same order. Sections are cleared first because GetSection only
                    // appends.
                    GetClassid = Classid.get(position);
                    Sectionlist.clear();
                    Sectionid.clear();
                    GetSection();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * Same flow as GetClass, but sends the chosen class id and fills SpnSection; GetClassid must
     * be set by ClassOnItemSelectedListener before this is called.
     */
    private void GetSection() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        TaskSection = new AsyncTask<Void, Void, String>() {
            String showmsg = "Network error... ";
            String resp = "";

            @Override
            protected String doInBackground(Void... arg0) {
                List<NameValuePair> prms = new ArrayList<NameValuePair>(1);

                prms.add(new BasicNameValuePair("CompanyId", aController.getCompanyID(getContext())));// adds the parameter with parameter name and value in a variable
                // GetClassid is read here on the background thread; it holds the id stored just
                // before this task was started.
                prms.add(new BasicNameValuePair("ClassId", GetClassid));

                try {
                    //take and parse request
                    showmsg = aController.postServices(getContext(), "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/Get_SectionTehis", prms);

                    resp = aController.parseRespXml(showmsg, "Section");
                } catch (Exception ex) {
                    Log.i("TSVS", ex.toString());
                }
                return resp;
            }

            @Override
            protected void onPostExecute(String res) {
                if (getActivity() == null) {
                    return;
                }
                if (!(res.equalsIgnoreCase("No Record Found") || res.equalsIgnoreCase("false") || res.equalsIgnoreCase("  ") || res == null)) {

                    String[] records = res.split(";");//splits the response into records by ; (id#name each)
                    Sectionlist.add(0, "-- Select --");
                    Sectionid.add(0, "0");
                    for (int i = 0; i < records.length; i++) {
                        String[] fields = records[i].split("#");
                        Sectionid.add(fields[0]);
                        Sectionlist.add(fields[1]);
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, Sectionlist);
                    SpnSection.setAdapter(adapter);
                    // A new listener is attached on every section load; like the class listener,
                    // it skips the placeholder.
                    SpnSection.setOnItemSelectedListener(new SectionOnItemSelectedListener());

                } else {
                    Toast.makeText(getContext(), "No Section found..", Toast.LENGTH_SHORT).show();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
        };
        TaskSection.execute(null, null, null);
    }

    /**
     * Records the chosen section and reloads the student suggestions for that class and section.
     */
    public class SectionOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position != 0) {
                try {
                    GetSectionid = Sectionid.get(position);
                    Studentlist.clear();
                    Studentid.clear();
                    GetStudent();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * Fetches students for GetClassid and GetSectionid and feeds their names to the autocomplete
     * field instead of a spinner.
     */
    private void GetStudent() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        TaskStudent = new AsyncTask<Void, Void, String>() {
            String showmsg = "Network error... ";
            String resp = "";

            @Override
            protected String doInBackground(Void... arg0) {
                List<NameValuePair> prms = new ArrayList<NameValuePair>(1);
                prms.add(new BasicNameValuePair("CompanyId", aController.getCompanyID(getContext())));// adds the parameter with parameter name and value in a variable prms
                prms.add(new BasicNameValuePair("ClassId", GetClassid));
                prms.add(new BasicNameValuePair("SectionId", GetSectionid));

                try {
                    //take and parse request
                    showmsg = aController.postServices(getContext(), "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/Get_StudentTehis", prms);

                    resp = aController.parseRespXml(showmsg, "Student");
                } catch (Exception ex) {
                    Log.i("TSVS", ex.toString());
                }
                return resp;
            }

            @Override
            protected void onPostExecute(String res) {
                if (getActivity() == null) {
                    return;
                }
                if (!(res.equalsIgnoreCase("No Record Found") || res.equalsIgnoreCase("false") || res.equalsIgnoreCase("  ") || res == null)) {

                    String[] records = res.split(";");//splits the response into records by ; (id#name each)
                    // The student placeholder sits in the suggestion list at index 0 with id "0",
                    // keeping names and ids aligned from index 1 on.
                    Studentlist.add(0, "--Select--");
                    Studentid.add(0, "0");
                    for (int i = 0; i < records.length; i++) {
                        String[] fields = records[i].split("#");
                        Studentid.add(fields[0]);
                        Studentlist.add(fields[1]);
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, Studentlist);
                    // A threshold of 1 makes suggestions appear after a single typed character.
                    actvStu.setThreshold(1);
                    actvStu.setAdapter(adapter);
                    actvStu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // After a suggestion is chosen, the field holds that name, so indexOf
                            // maps it back to its index in Studentlist, and the same index in
                            // Studentid gives the id. With duplicate names indexOf returns the
                            // first, so names [--Select--, X, X] with ids [0, 11, 12] resolve
                            // either pick to 11.
                            GetStudentid = Studentid.get(Studentlist.indexOf(actvStu.getText().toString()));
                            // Years are cleared before refilling because FillYearMonth appends to
                            // the list.
                            years.clear();
                            FillYearMonth();
                        }
                    });

                } else {
                    Toast.makeText(getContext(), "No Student found..", Toast.LENGTH_SHORT).show();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
        };
        TaskStudent.execute(null, null, null);
    }


    /**
     * Builds the year and month pickers once a student is chosen; the month spinner triggers the
     * subject request, while the year spinner only records GetYear.
     */
    private void FillYearMonth() {
        thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // Full month name of today's date, used below to preselect the current month.
        CharSequence s = DateFormat.format("MMMM", new Date());
        CurrentMonth = (String) s;

        // Years run from 2017 to thisYear inclusive, oldest first, so the year spinner starts on
        // 2017 unless the user changes it.
        for (int i = 2017; i <= thisYear; i++) {
            years.add(Integer.toString(i));
        }
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getContext(), R.layout.spinner_itemnew, years);
        spnyear.setAdapter(adapter1);
        spnyear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only records the year; changing it does not reload subjects, so a new year takes
                // effect on the next month or subject choice.
                GetYear = spnyear.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_itemnew, Months);
        spnmonth.setAdapter(adapter);
        // getPosition finds the index of the current month's name in Months, and that index
        // becomes the initial selection.
        spnmonth.setSelection(adapter.getPosition(CurrentMonth));
        spnmonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions are 0-based, so position 0 sends MonthId "1" and position 11
                // sends "12". Every month selection reported here, which can include the
                // preselected month, clears and reloads the subject list.
                GetMonth = String.valueOf(position + 1);
                Subjectlist.clear();
                Subjectid.clear();
                getSubjects();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Requests the subjects for the chosen class, section, month and year and fills spnsubject;
     * GetYear is whatever the year spinner last reported.
     */
    private void getSubjects() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        TaskSubject = new AsyncTask<Void, Void, String>() {
            String showmsg = "Network error... ";
            String resp = "";

            @Override
            protected String doInBackground(Void... params) {
                List<NameValuePair> prms = new ArrayList<NameValuePair>(2);
                prms.add(new BasicNameValuePair("ClassId", GetClassid));
                prms.add(new BasicNameValuePair("SectionId", GetSectionid));
                prms.add(new BasicNameValuePair("CompanyId", aController.getCompanyID(getContext())));
                prms.add(new BasicNameValuePair("MonthId", GetMonth));
                prms.add(new BasicNameValuePair("YearNo", GetYear));

                try {
                    showmsg = aController.postServices(getActivity(), "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/GetStuEvalSub", prms);

                    // Parsed with the tag "HwSub"; records use the same id#name layout as the
                    // other lists.
                    resp = aController.parseRespXml(showmsg, "HwSub");
                } catch (Exception ex) {
                    Log.i("TSVS", ex.toString());
                }
                return resp;
            }

            @Override
            protected void onPostExecute(String s) {
                if (getActivity() == null) {
                    return;
                }
                if (!(s.equalsIgnoreCase("No Record Found") || s.equalsIgnoreCase("false") || s.equalsIgnoreCase("  "))) {
                    String[] records = s.split(";");
                    Subjectlist.add(0, "-Select-");
                    Subjectid.add(0, "0");
                    for (int i = 0; i < records.length; i++) {
                        String[] fields = records[i].split("#");
                        Subjectid.add(fields[0]);
                        Subjectlist.add(fields[1]);
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_itemnew, Subjectlist);
                    spnsubject.setAdapter(adapter);
                    // Each subject load attaches a new SbjlistOnItemSelectedListener; a selection
                    // of the placeholder at position 0 hides the table.
                    spnsubject.setOnItemSelectedListener(new SbjlistOnItemSelectedListener());

                } else {
                    Toast.makeText(getActivity(), "No subject found..", Toast.LENGTH_SHORT).show();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
        };
        TaskSubject.execute(null, null, null);
    }

    /**
     * Unlike the class and section listeners, this one acts on position 0: choosing the
     * placeholder hides the evaluation table and its caption.
     */
    public class SbjlistOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                if (position == 0) {
                    tl.setVisibility(View.GONE);
                    txtevaltion.setVisibility(View.GONE);
                } else {
                    // The three result lists are cleared before the request because the evaluation
                    // reply is appended to them and rows are built from their full contents.
                    getsubid = Subjectid.get(position);
                    Head.clear();
                    Subhead.clear();
                    Grade.clear();
                    GetEvalution();


                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }


    /**
     * Fetches the evaluation for every selected id plus month and year, then rebuilds the table in
     * tl, grouped by head.
     */
    private void GetEvalution() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Getting Result");
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        TaskEvalution = new AsyncTask<Void, Void, String>() {
            String showmsg = "Network error...";
            String resp = "";

            @Override
            protected String doInBackground(Void... arg0) {
                List<NameValuePair> prms = new ArrayList<NameValuePair>(6);
                // This request names the company parameter CompanyID, with a capital D, where the
                // other requests send CompanyId.
                prms.add(new BasicNameValuePair("CompanyID", aController.getCompanyID(getActivity())));
                prms.add(new BasicNameValuePair("MonthId", GetMonth));
                prms.add(new BasicNameValuePair("YearNo", GetYear));
                prms.add(new BasicNameValuePair("ClassId", GetClassid));
                prms.add(new BasicNameValuePair("SectionId", GetSectionid));
                prms.add(new BasicNameValuePair("SubjectId", getsubid));
                prms.add(new BasicNameValuePair("StudentId", GetStudentid));

                try {
                    showmsg = aController.postServices(getActivity(), "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/Get_Eveluation", prms);


                    // Parsed with the tag "Event"; failures are logged and leave resp at its
                    // initial value.
                    resp = aController.parseRespXml(showmsg, "Event");
                } catch (Exception ex) {
                    Log.i("NDPS-SchRunStatus", ex.toString());
                }
                return resp;
            }

            @Override
            protected void onPostExecute(String res) {
                if (getActivity() == null) {
                    return;
                }
                try {
                    // The task reference is dropped once its result is being handled.
                    TaskEvalution = null;

                    // Matching here is exact and case-sensitive: 'No Record Found.' with a
                    // trailing period, a single space, or 'false' hide the table and show a toast.
                    if (res.equals("No Record Found.") || res.equals(" ") || res.equals("false")) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(getActivity(), "No Record Found..", Toast.LENGTH_LONG).show();
                        tl.setVisibility(View.GONE);
                        txtevaltion.setVisibility(View.GONE);
                    } else if (!res.equals(" ")) {
                        // Both the table and its caption become visible before rows are added.
                        tl.setVisibility(View.VISIBLE);
                        txtevaltion.setVisibility(View.VISIBLE);
                        // each record is head#subhead#grade
                        String[] records = res.split(";");
                        for (int i = 0; i < records.length; i++) {
                            // Each record needs three '#' fields: head, subhead and grade. A
                            // record with fewer fields throws, and the outer catch then only
                            // closes the dialog.
                            String[] fields = records[i].split("#");
                            Head.add(fields[0]);
                            Subhead.add(fields[1]);
                            Grade.add(fields[2]);
                        }

                        if (tl == null) {
                            return;
                        }
                        // Old rows are removed so a new subject or month replaces the previous
                        // table instead of extending it.
                        tl.removeAllViews();
                        // Hend tracks the head of the current group, starting with the first
                        // record's head, so the first group's header is drawn here before the
                        // loop.
                        String Hend = Head.get(0);
                        {
                            // The only cell of this row is the head as a GONE label, so it takes
                            // up no space; the visible header is the next row.
                            TableRow tr = new TableRow(getActivity());
                            TextView tv = new TextView(getActivity());
                            tv.setText(Hend);
                            tv.setVisibility(View.GONE);
                            tv.setGravity(Gravity.LEFT);
                            tv.setTypeface(null, Typeface.BOLD);
                            tv.setTextSize(18);
                            tv.setTextColor(getResources().getColor(R.color.textFieldColor));
                            tv.setPadding(0, 15, 0, 15);
                            tr.addView(tv);
                            tl.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
                        }
                        {
                            // Visible header row: the head in one bordered cell and the word
                            // Remarks in the next, matching the two-column data rows below.
                            TableRow tr = new TableRow(getActivity());
                            TextView tv = new TextView(getActivity());
                            tv.setText(Hend);
                            tv.setGravity(Gravity.CENTER);
                            tv.setTypeface(null, Typeface.BOLD);
                            tv.setTextSize(15);
                            tv.setPadding(0, 10, 0, 10);
                            tv.setTextColor(getResources().getColor(R.color.black));
                            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
                            tr.addView(tv);
                            TextView tv1 = new TextView(getActivity());
                            tv1.setText(" Remarks ");
                            tv1.setGravity(Gravity.CENTER);
                            tv1.setTextSize(15);
                            tv1.setTextColor(getResources().getColor(R.color.black));
                            tv1.setPadding(0, 10, 0, 10);
                            tv1.setTypeface(null, Typeface.BOLD);
                            tv1.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
                            tr.addView(tv1);
                            tl.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));

                        }

                        // Walks the records in reply order and starts a new group only when the
                        // head differs from the current group's head, so records must arrive
                        // grouped by head to get one header each. For example, heads [R, R, W]
                        // give header R, rows 0 and 1, then header W and row 2; heads [R, W, R]
                        // would repeat header R.
                        for (int i = 0; i < Head.size(); i++) {
                            String Hstr = Head.get(i);
                            // At i = 0 the head always equals Hend, so the first record falls to
                            // the else branch under the header already drawn.
                            if (!Hend.equals(Hstr)) {
                                Hend = Head.get(i);
                                TableRow tr = new TableRow(getActivity());
                                TextView tv = new TextView(getActivity());
                                tv.setText(Hend);
                                tv.setGravity(Gravity.LEFT);
                                tv.setTypeface(null, Typeface.BOLD);
                                tv.setTextSize(18);
                                tv.setVisibility(View.GONE);
                                tv.setTextColor(getResources().getColor(R.color.textFieldColor));
                                tv.setPadding(0, 15, 0, 15);
                                tr.addView(tv);

                                TableRow tr1 = new TableRow(getActivity());
                                TextView tv1 = new TextView(getActivity());
                                tv1.setText(Hend);
                                tv1.setGravity(Gravity.CENTER);
                                tv1.setTypeface(null, Typeface.BOLD);
                                tv1.setTextSize(15);
                                tv1.setPadding(0, 10, 0, 10);
                                tv1.setTextColor(getResources().getColor(R.color.black));
                                tv1.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
                                tr1.addView(tv1);
                                TextView tv2 = new TextView(getActivity());
                                tv2.setText(" Remarks ");
                                tv2.setGravity(Gravity.CENTER);
                                tv2.setTextSize(15);
                                tv2.setTextColor(getResources().getColor(R.color.black));
                                tv2.setPadding(0, 10, 0, 10);
                                tv2.setTypeface(null, Typeface.BOLD);
                                tv2.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
                                tr1.addView(tv2);
                                // The hidden row and the new header are added before the record's
                                // own data row, so the first record of each group lands under its
                                // header.
                                tl.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
                                tl.addView(tr1, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));

                                // Data row: subhead on the left and grade centred in the Remarks
                                // column.
                                TableRow trr = new TableRow(getActivity());
                                trr.setBackgroundResource(R.drawable.back_border);
                                TextView Desc = new TextView(getActivity());
                                Desc.setText(Subhead.get(i));
                                Desc.setGravity(Gravity.LEFT);
                                Desc.setTextSize(14);
                                Desc.setTextColor(getResources().getColor(R.color.darkblue));
                                Desc.setPadding(3, 10, 0, 10);
                                trr.addView(Desc);
                                TextView CHW = new TextView(getActivity());
                                CHW.setText(Grade.get(i));
                                CHW.setGravity(Gravity.CENTER);
                                CHW.setTextSize(14);
                                CHW.setTextColor(getResources().getColor(R.color.darkblue));
                                CHW.setPadding(0, 10, 0, 10);
                                CHW.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
                                trr.addView(CHW);
                                tl.addView(trr, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                            } else {
                                // Record with the same head as the current group: only its subhead
                                // and grade row is added.
                                TableRow trr = new TableRow(getActivity());
                                trr.setBackgroundResource(R.drawable.back_border);
                                TextView Desc = new TextView(getActivity());
                                Desc.setText(Subhead.get(i));
                                Desc.setGravity(Gravity.LEFT);
                                Desc.setTextSize(14);
                                Desc.setTextColor(getResources().getColor(R.color.darkblue));
                                Desc.setPadding(3, 10, 0, 10);
                                trr.addView(Desc);
                                TextView CHW = new TextView(getActivity());
                                CHW.setText(Grade.get(i));
                                CHW.setGravity(Gravity.CENTER);
                                CHW.setTextSize(14);
                                CHW.setTextColor(getResources().getColor(R.color.darkblue));
                                CHW.setPadding(0, 10, 0, 10);
                                CHW.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
                                trr.addView(CHW);
                                tl.addView(trr, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));


                            }


                        }


                        // The dialog is closed only after every row has been added.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                    }
                } catch (Exception e) {

                    // Any failure while parsing or building rows only closes the dialog; rows
                    // added before the failure stay in the visible table.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }


            }
        };
        TaskEvalution.execute(null, null, null);
    }


}
