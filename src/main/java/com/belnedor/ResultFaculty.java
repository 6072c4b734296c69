/*
 * Runs a faculty screen that narrows a choice from class to section to student to exam, fetching
 * each level from a web service on a background task, and ends with a table of subject marks for
 * the chosen student and exam. onCreateView starts the chain by loading classes. After that, each
 * spinner or suggestion listener stores the chosen id in a field, clears the next level's lists
 * and starts the next fetch, whose onPostExecute fills those lists and attaches the next listener.
 * Each response is text made of ';'-separated records with '#'-separated fields, and each name
 * list is kept index-aligned with its id list so that a selected position maps straight to an id.
 * The class, student and result loads share one progressDialog field.
 */
package com.belnedor;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ResultFaculty extends Fragment {
    /**
     * Created in onCreateView and used by every background task to read the company id or session,
     * post the request and pull the tagged text out of the response.
     */
    Controller aController = null;
    LinearLayout layoutresult, layoutname, layoutsec, layoutexamname;
    AutoCompleteTextView actvStu;
    Spinner Spnclass, SpnSection, SpnExam;
    TableLayout tl;
    ProgressDialog progressDialog;
    /**
     * Each name list below pairs with the id list after it. Index i of one matches index i of the
     * other, and index 0 holds the "--Select--" / "0" placeholder once a load succeeds.
     */
    ArrayList<String> Classlist = new ArrayList<String>();
    ArrayList<String> Classid = new ArrayList<String>();
    ArrayList<String> Sectionlist = new ArrayList<String>();
    ArrayList<String> Sectionid = new ArrayList<String>();
    ArrayList<String> Studentlist = new ArrayList<String>();
    ArrayList<String> Studentid = new ArrayList<String>();
    ArrayList<String> Examlist = new ArrayList<String>();
    ArrayList<String> Examid = new ArrayList<String>();
    /**
     * Four parallel lists with one subject per index (name, grade, max mark, obtained mark).
     * GetResult fills them, and the exam listener clears them before each fetch.
     */
    ArrayList<String> SubjectName = new ArrayList<String>();
    ArrayList<String> SubjectGrade = new ArrayList<String>();
    ArrayList<String> SubjectMaxmask = new ArrayList<String>();
    ArrayList<String> SubjectObtmask = new ArrayList<String>();
    Button getresult, clrtxt;
    /**
     * Each handle points at the last task started for that level and is replaced on every call.
     */
    AsyncTask<Void, Void, String> TaskSection, TaskClass, TaskExam, TaskStudent, TaskResult;
    /**
     * These ids are sent as request parameters. Student and exam start at "0", the placeholder id,
     * while class and section stay null until a spinner choice sets them.
     */
    String GetClassid, GetStudentid = "0", GetSectionid, GetExamid = "0";

    /**
     * Inflates the layout, binds the views, starts the class load and wires the clear button to
     * the student search field. Any exception here is swallowed and v is still returned, so a
     * failure part-way leaves listeners unset.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        try {
            v = inflater.inflate(R.layout.activity_result_faculty, container, false);
            aController = new Controller();
            layoutresult = (LinearLayout) v.findViewById(R.id.layoutresult);
            layoutname = (LinearLayout) v.findViewById(R.id.layoutname);
            layoutsec = (LinearLayout) v.findViewById(R.id.layoutsec);
            layoutexamname = (LinearLayout) v.findViewById(R.id.layoutexamname);
            Spnclass = (Spinner) v.findViewById(R.id.spnclass);
            SpnSection = (Spinner) v.findViewById(R.id.spnsection);
            SpnExam = (Spinner) v.findViewById(R.id.spnexam);
            tl = (TableLayout) v.findViewById(R.id.tblresult);
            actvStu = (AutoCompleteTextView) v.findViewById(R.id.autoCompleteTextView);
            clrtxt = (Button) v.findViewById(R.id.clearText);
            // The clear button is hidden at first and shown only while the search field holds
            // text.
            clrtxt.setVisibility(View.GONE);

            /*************************************Class Call**************************************************/
            GetClass();

            /******************************Search Text Listener***********************************************/
            actvStu.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence text, int start, int before, int count) {
                    // Runs on every edit, so the button tracks emptiness. For example, deleting
                    // the last character gives length 0 and hides it.
                    if (text.length() == 0) {
                        clrtxt.setVisibility(View.GONE);
                    } else {
                        clrtxt.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            /*****************************Clear Text Listener***********************************************/
            clrtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting empty text also fires onTextChanged with length 0, which hides the
                    // button; the explicit hide below gives the same result.
                    actvStu.setText("");
                    clrtxt.setVisibility(View.GONE);
                }
            });
        } catch (Exception ex) {
        }
        return v;
    }

    /**************************************Class Webservice**************************************************/
    private void GetClass() {
        // Shows a blocking, non-cancelable dialog before the task starts. onPostExecute dismisses
        // it on both the no-data path and the success path.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        TaskClass = new AsyncTask<Void, Void, String>() {
            // resp defaults to "" so that if posting or parsing throws, onPostExecute gets an
            // empty string rather than null.
            String showmsg = "Network error... ", resp = "";

            @Override
            protected String doInBackground(Void... params) {
                final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // The class request carries only the company id.
                nameValuePairs.add(new BasicNameValuePair("CompanyId", aController.getCompanyID(getContext())));
                try {
                    showmsg = aController.postServices(getContext(), "https://portal.school.example/MobFaculty/WebSRV/IsUserExist.asmx/Get_ClassTehis", nameValuePairs);
                    // Given the "Class" tag, parseRespXml returns the ';' and '#' encoded text
                    // that onPostExecute splits.
                    resp = aController.parseRespXml(showmsg, "Class");
                } catch (Exception ex) {
                    Log.i("TSVS", ex.toString());
                }
                return resp;
            }

            @Override
            protected void onPostExecute(String result) {
                // The fragment may be detached by the time the response arrives, and then
                // getContext() and the view calls below would have no host. Returning early avoids
                // touching the views.
                if (getActivity() == null) {
                    return;
                }
                // "No Record Found", "false" and a two-space string count as no data and hide the
                // whole result area. An empty string from a failed request is not among these
                // checks and carries on to the split.
                if (result.equalsIgnoreCase("No Record Found") || result.equalsIgnoreCase("false") || result.equalsIgnoreCase("  ")) {
                    Toast.makeText(getContext(), "No Class Found..", Toast.LENGTH_SHORT).show();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    layoutresult.setVisibility(View.GONE);
                    return;
                }

                layoutresult.setVisibility(View.VISIBLE);
                // Example: "3#Nursery;4#LKG" splits into the records "3#Nursery" and "4#LKG". That
                // gives Classid ["0","3","4"] and Classlist ["--Select--","Nursery","LKG"].
                String strArray[] = result.split(";");
                // The placeholder at index 0 makes each spinner position equal a list index, and
                // the class listener ignores position 0.
                Classlist.add(0, "--Select--");
                Classid.add(0, "0");

                for (int i = 0; i < strArray.length; i++) {
                    // Each record is expected as id#name. Field 0 goes to the id list and field 1
                    // to the display list.
                    String strArray1[] = strArray[i].split("#");
                    Classid.add(strArray1[0]);
                    Classlist.add(strArray1[1]);
                }

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, Classlist);
                Spnclass.setAdapter(adapter1);

                // When the adapter is attached the spinner selects position 0, which the listener
                // ignores, so no section request fires until the user picks a real class.
                Spnclass.setOnItemSelectedListener(new ClassOnItemSelectedListener());
            }
        };

        // The three nulls fill the varargs. doInBackground ignores its parameters and reads the
        // fragment's fields instead.
        TaskClass.execute(null, null, null);
    }

    /**********************************Section Webservice****************************************************/
    private void GetSection() {

        // Unlike the class, student and result loads, this one shows no progress dialog.
        TaskSection = new AsyncTask<Void, Void, String>() {
            String showmsg = "Network error... ", resp = "";

            @Override
            protected String doInBackground(Void... params) {

                final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                nameValuePairs.add(new BasicNameValuePair("CompanyId", aController.getCompanyID(getContext())));
                // ClassOnItemSelectedListener sets GetClassid just before it starts this task.
                nameValuePairs.add(new BasicNameValuePair("ClassId", GetClassid));

                try {
                    showmsg = aController.postServices(getContext(), "https://portal.school.example/MobFaculty/WebSRV/IsUserExist.asmx/Get_SectionTehis", nameValuePairs);
                    resp = aController.parseRespXml(showmsg, "Section");
                } catch (Exception ex) {
                    Log.i("TSVS", ex.toString());
                }
                return resp;
            }

            @Override
            protected void onPostExecute(String result) {
                if (getActivity() == null) {
                    return;
                }
                // With no sections, the section, student, exam and table areas are hidden, so
                // choices left over from an earlier class disappear.
                if (result.equalsIgnoreCase("No Record Found") || result.equalsIgnoreCase("false") || result.equalsIgnoreCase("  ") || result == null) {
                    Toast.makeText(getContext(), "No Section Found..", Toast.LENGTH_SHORT).show();
                    layoutsec.setVisibility(View.GONE);
                    layoutname.setVisibility(View.GONE);
                    layoutexamname.setVisibility(View.GONE);
                    tl.setVisibility(View.GONE);
                    return;
                }

                layoutsec.setVisibility(View.VISIBLE);
                String strArray[] = result.split(";");
                // The class listener cleared Sectionlist and Sectionid, so the placeholder lands
                // at index 0 here.
                Sectionlist.add(0, "--Select--");
                Sectionid.add(0, "0");

                for (int i = 0; i < strArray.length; i++) {
                    String strArray1[] = strArray[i].split("#");
                    Sectionid.add(strArray1[0]);
                    Sectionlist.add(strArray1[1]);
                }

                ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, Sectionlist);

                SpnSection.setAdapter(adapter1);
                // Uses the same position-0 rule as the class spinner, so attaching the adapter
                // starts no student load.
                SpnSection.setOnItemSelectedListener(new SectionOnItemSelectedListener());
            }
        };

        TaskSection.execute(null, null, null);
    }

    /****************************************AutoTextBox suggestion**********************************************/
    private void GetStudent() {
        // Points the shared progressDialog field at a new dialog. Whichever onPostExecute runs
        // next dismisses the dialog the field refers to at that moment.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        TaskStudent = new AsyncTask<Void, Void, String>() {
            String showmsg = "Network error... ", resp = "";

            @Override
            protected String doInBackground(Void... params) {

                final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                nameValuePairs.add(new BasicNameValuePair("CompanyId", aController.getCompanyID(getContext())));
                nameValuePairs.add(new BasicNameValuePair("ClassId", GetClassid));
                // Students are requested for the company, the chosen class and the chosen section.
                nameValuePairs.add(new BasicNameValuePair("SectionId", GetSectionid));
                try {
                    showmsg = aController.postServices(getContext(), "https://portal.school.example/MobFaculty/WebSRV/IsUserExist.asmx/Get_StudentTehis", nameValuePairs);
                    resp = aController.parseRespXml(showmsg, "Student");
                } catch (Exception ex) {
                    Log.i("TSVS", ex.toString());
                }
                return resp;
            }

            @Override
            protected void onPostExecute(String result) {
                if (getActivity() == null) {
                    return;
                }
                // With no students, the student, exam and table areas are hidden, while the
                // section spinner stays visible.
                if (result.equalsIgnoreCase("No Record Found") || result.equalsIgnoreCase("false") || result.equalsIgnoreCase("  ") || result == null) {
                    Toast.makeText(getContext(), "No Student Found...", Toast.LENGTH_SHORT).show();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    layoutname.setVisibility(View.GONE);
                    layoutexamname.setVisibility(View.GONE);
                    tl.setVisibility(View.GONE);
                    return;
                }
                layoutname.setVisibility(View.VISIBLE);
                String strArray[] = result.split(";");
                // The "--Select--" placeholder is also one of the suggestion entries.
                Studentlist.add(0, "--Select--");
                Studentid.add(0, "0");

                for (int i = 0; i < strArray.length; i++) {
                    String strArray1[] = strArray[i].split("#");
                    Studentid.add(strArray1[0]);
                    Studentlist.add(strArray1[1]);
                }

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, Studentlist);
                // A threshold of 1 makes suggestions appear after the first typed character.
                actvStu.setThreshold(1);
                actvStu.setAdapter(adapter1);
                actvStu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The id is found by looking up the field's full text in the full
                        // Studentlist, not by the dropdown's filtered position. For example,
                        // typing "Ra" and choosing "Ravi" at filtered position 0 still finds
                        // "Ravi" in the full list. With duplicate names, indexOf returns the first
                        // match.
                        GetStudentid = Studentid.get(Studentlist.indexOf(actvStu.getText().toString()));
                        // Emptying the exam lists before the fetch lets GetExamName rebuild them
                        // starting from the placeholder.
                        Examid.clear();
                        Examlist.clear();
                        GetExamName();
                    }
                });
            }
        };
        TaskStudent.execute(null, null, null);
    }

    /*****************************************Exam Name Webservice***********************************************/
    private void GetExamName() {

        // Runs without a progress dialog, like the section load.
        TaskExam = new AsyncTask<Void, Void, String>() {
            String showmsg = "Network error... ", resp = "";

            @Override
            protected String doInBackground(Void... params) {
                final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
                nameValuePairs.add(new BasicNameValuePair("CompanyId", aController.getCompanyID(getContext())));
                // Exams are requested by session, class and section. The chosen student is not
                // sent, so picking a student only triggers a reload.
                nameValuePairs.add(new BasicNameValuePair("SessionId", aController.getcurrentsession(getContext())));
                nameValuePairs.add(new BasicNameValuePair("ClassId", GetClassid));
                nameValuePairs.add(new BasicNameValuePair("SectionId", GetSectionid));
                try {
                    showmsg = aController.postServices(getContext(), "https://portal.school.example/MobFaculty/WebSRV/IsUserExist.asmx/Get_ExamName", nameValuePairs);
                    resp = aController.parseRespXml(showmsg, "Exam");

                } catch (Exception ex) {
                    Log.i("TSVS", ex.toString());
                }

                return resp;
            }

            @Override
            protected void onPostExecute(String result) {
                if (getActivity() == null) {
                    return;
                }
                if (result.equalsIgnoreCase("No Record Found") || result.equalsIgnoreCase("false") || result.equalsIgnoreCase("  ") || result == null) {
                    Toast.makeText(getContext(), "Exam Name Not found..", Toast.LENGTH_SHORT).show();
                    layoutexamname.setVisibility(View.GONE);
                    tl.setVisibility(View.GONE);
                    return;
                }
                layoutexamname.setVisibility(View.VISIBLE);
                // Record format is id#name, as at the other levels, even though the name is added
                // before the id below.
                String strArray[] = result.split(";");
                Examlist.add(0, "--Select--");
                Examid.add(0, "0");
                for (int i = 0; i < strArray.length; i++) {
                    String strArray1[] = strArray[i].split("#");
                    Examlist.add(strArray1[1]);
                    Examid.add(strArray1[0]);
                }

                ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, Examlist);
                SpnExam.setAdapter(adapter1);

                // The position-0 rule applies again, so no result request runs until a real exam
                // is chosen.
                SpnExam.setOnItemSelectedListener(new ExamOnItemSelectedListener());
            }
        };
        TaskExam.execute(null, null, null);
    }

    /*****************************************Get Result Webservice ***********************************************/
    private void GetResult() {
        // Replaces the shared progressDialog with a new blocking dialog, dismissed on both the
        // no-data and success paths below.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        TaskResult = new AsyncTask<Void, Void, String>() {
            String showmsg = "Network error... ", resp = "";

            @Override
            protected String doInBackground(Void... params) {
                final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                nameValuePairs.add(new BasicNameValuePair("CompanyId", aController.getCompanyID(getContext())));
                nameValuePairs.add(new BasicNameValuePair("SessionId", aController.getcurrentsession(getContext())));
                // The result is requested for the chosen exam and student within the current
                // session.
                nameValuePairs.add(new BasicNameValuePair("ExamId", GetExamid));
                nameValuePairs.add(new BasicNameValuePair("Studentid", GetStudentid));

                try {
                    showmsg = aController.postServices(getContext(), "https://portal.school.example/MobFaculty/WebSRV/IsUserExist.asmx/Get_Result", nameValuePairs);
                    resp = aController.parseRespXml(showmsg, "Result");
                } catch (Exception ex) {
                    Log.i("TSVS", ex.toString());
                }
                return resp;
            }

            @Override
            protected void onPostExecute(String result) {
                if (getActivity() == null) {
                    return;
                }
                // With no result rows, the table is hidden and the dialog dismissed.
                if (result.equalsIgnoreCase("No Record Found") || result.equalsIgnoreCase("false") || result.equalsIgnoreCase("  ") || result == null) {
                    tl.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "No Data found..", Toast.LENGTH_SHORT).show();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    return;
                }
                String strArray[] = result.split(";");
                for (int i = 0; i < strArray.length; i++) {
                    // Each result record is expected as name#max#obtained#grade, stored by field
                    // position into the four subject lists.
                    String strArray1[] = strArray[i].split("#");
                    SubjectName.add(strArray1[0]);
                    SubjectMaxmask.add(strArray1[1]);
                    SubjectObtmask.add(strArray1[2]);
                    SubjectGrade.add(strArray1[3]);
                }


                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (tl == null) {
                    return;
                } else {
                    tl.setVisibility(View.VISIBLE);
                    // Clears the old table before rebuilding, so choosing another exam replaces
                    // the rows instead of adding to them.
                    tl.removeAllViews();
                    // The header row is built in code with three bold columns: subject name, max
                    // mark and obtained mark.
                    TableRow tr_head = new TableRow(getActivity());
                    TextView label_name = new TextView(getActivity());
                    label_name.setText("Subject Name");
                    label_name.setGravity(Gravity.CENTER);
                    label_name.setTypeface(null, Typeface.BOLD);
                    label_name.setTextSize(15);
                    label_name.setPadding(0, 10, 0, 10);
                    label_name.setTextColor(getResources().getColor(R.color.darkblue));
                    label_name.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
                    tr_head.addView(label_name);

                    TextView label_max = new TextView(getActivity());
                    label_max.setText("Max.Mark");
                    label_max.setGravity(Gravity.CENTER);
                    label_max.setTextSize(15);
                    label_max.setTextColor(getResources().getColor(R.color.darkblue));
                    label_max.setPadding(0, 10, 0, 10);
                    label_max.setTypeface(null, Typeface.BOLD);
                    label_max.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
                    tr_head.addView(label_max);

                    TextView label_obtmask = new TextView(getActivity());
                    label_obtmask.setText("Obt.Mark");
                    label_obtmask.setGravity(Gravity.CENTER);
                    label_obtmask.setTextSize(15);
                    label_obtmask.setTextColor(getResources().getColor(R.color.darkblue));
                    label_obtmask.setPadding(0, 10, 0, 10);
                    label_obtmask.setTypeface(null, Typeface.BOLD);
                    label_obtmask.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
                    tr_head.addView(label_obtmask);

                    // Rows are added under the header in list order.
                    tl.addView(tr_head, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    // The exam listener cleared the subject lists just before this request, so
                    // they hold only this response's records. Each row shows name, max and
                    // obtained; the grade collected above is not placed in a column.
                    for (int i = 0; i < SubjectName.size(); i++) {
                        TableRow tr_row = new TableRow(getActivity());
                        tr_row.setBackgroundResource(R.drawable.row_border);
                        TextView sname = new TextView(getActivity());
                        sname.setText(SubjectName.get(i));
                        sname.setGravity(Gravity.CENTER);
                        sname.setTextSize(15);
                        sname.setTextColor(getResources().getColor(R.color.lblue));
                        sname.setPadding(0, 10, 0, 10);
                        tr_row.addView(sname);

                        TextView smax = new TextView(getActivity());
                        smax.setText(SubjectMaxmask.get(i));
                        smax.setGravity(Gravity.CENTER);
                        smax.setTextSize(15);
                        smax.setTextColor(getResources().getColor(R.color.lblue));
                        smax.setPadding(0, 10, 0, 10);
                        tr_row.addView(smax);

                        TextView sobt = new TextView(getActivity());
                        sobt.setText(SubjectObtmask.get(i));
                        sobt.setGravity(Gravity.CENTER);
                        sobt.setTextSize(15);
                        sobt.setTextColor(getResources().getColor(R.color.lblue));
                        sobt.setPadding(0, 10, 0, 10);
                        tr_row.addView(sobt);

                        tl.addView(tr_row, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    }
                }
            }
        };
        TaskResult.execute(null, null, null);
    }

    /*****************************************Spinner Listener**************************************************/
    // Class onItem selected Listener
    public class ClassOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Position 0 is the "--Select--" placeholder and triggers nothing, including the
            // automatic selection made when the adapter is attached.
            if (pos != 0) {
                try {
                    // Works because Classlist and Classid share indexes: spinner position pos
                    // gives the matching id.
                    GetClassid = Classid.get(pos);
                    // The section lists are emptied before GetSection so that its onPostExecute
                    // inserts the placeholder into an empty list.
                    Sectionlist.clear();
                    Sectionid.clear();
                    GetSection();
                } catch (Exception ex) {
                    // Any exception is printed and otherwise ignored, so the chain simply stops at
                    // this level.
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    // Section onItem selected listener
    public class SectionOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            if (pos != 0) {
                try {
                    // Same index alignment as classes: the section spinner position maps directly
                    // into Sectionid.
                    GetSectionid = Sectionid.get(pos);
                    // The student lists are emptied so that GetStudent's onPostExecute rebuilds
                    // the suggestions from scratch.
                    Studentlist.clear();
                    Studentid.clear();
                    GetStudent();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    // Exam onItem selected listener
    public class ExamOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // The exam placeholder at position 0 is ignored, so GetExamid keeps its previous value
            // until a real exam is chosen.
            if (pos != 0) {

                try {
                    // Examid shares indexes with Examlist, so the spinner position gives the exam
                    // id sent by GetResult.
                    GetExamid = Examid.get(pos);
                    // All four subject lists are emptied together so they stay index-aligned when
                    // GetResult refills them.
                    SubjectName.clear();
                    SubjectGrade.clear();
                    SubjectMaxmask.clear();
                    SubjectObtmask.clear();
                    GetResult();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
}
