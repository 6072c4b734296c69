/*
 * Lets a faculty user pick a date, class and lecture, then either open attendance already saved on
 * the server for that choice or load the class roster with a default status and pass it to
 * AttendanceViewClg. onCreateView wires the views, shows a progress dialog and starts
 * getClassList, whose reply fills the class and lecture spinners. Choosing a spinner entry or a
 * date runs getStudentsAttendance, which sets list and switches the button between "Modify" and
 * "View Students". The button opens the loaded list when list is non-null and otherwise calls
 * getStudentNames. The selected ids, date field, calendar and dialog sit in static fields shared
 * by all these callbacks, and each web reply is XML whose text is split on ";" into records and on
 * "#" into fields.
 */
package com.belnedor.attendance;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belnedor.Controller;
import com.belnedor.R;
import com.belnedor.worker.AttendanceCollegeDetails;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Fetch attendance information for College.
 */
@SuppressLint("SimpleDateFormat")
public class AttendanceClg extends Fragment {

    /**
     * Class and lecture text from the last parseRespXml call, each a ";"-separated list of
     * "id#name" pairs; classnm is "false" when the reply did not parse.
     */
    static String classnm,lecnm;
    Spinner EmpClass;
    Spinner LecNo;
    RadioButton allA,allP;
    TextView alreadysvd,ntsaved;
    static TextView username;
    Button btnView;
    RadioGroup rddefault;
    /**
     * Students for the current date, class and lecture; null means nothing is loaded, which makes
     * the button fetch names instead of opening the view.
     */
    List<AttendanceCollegeDetails> list;
    /**
     * Each task field is set back to null in its own onPostExecute.
     */
    static AsyncTask<Void, Void, String> mClassTask,mStuAttendanceSrch;
    static DatePickerDialog.OnDateSetListener date;
    static Controller controller;
    static Calendar myCalendar;
    static EditText strtdt;
    static String tag = "Attendance";
    /**
     * Ids of the current spinner choices, sent as ClassID and the period id; both become "0", the
     * placeholder id, once the class list has loaded.
     */
    static String saveclassnm,savelecno,saveclassid;
    static ProgressDialog pd1;
    /**
     * Parallel lists: classname.get(i) is the label shown for classid.get(i), and lecname/lecid
     * pair the same way; index 0 always holds "--Select--" with id "0".
     */
    ArrayList<String> classname = new ArrayList<>();
    ArrayList<String> lecname = new ArrayList<>();
    ArrayList<String> classid = new ArrayList<>();
    ArrayList<String> lecid = new ArrayList<>();

    /**
     * Builds the view and starts the class fetch; an exception during setup is only logged, and
     * whatever rootView holds, possibly null, is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = null;
        try {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.frag_attclg, container, false);

            EmpClass = (Spinner) rootView.findViewById(R.id.spclass);
            LecNo = (Spinner) rootView.findViewById(R.id.lecno);

            alreadysvd = (TextView) rootView.findViewById(R.id.txtalreadysvd);
            ntsaved = (TextView) rootView.findViewById(R.id.txtntsavedyet);

            btnView = (Button) rootView.findViewById(R.id.btnCreate);
            rddefault = (RadioGroup) rootView.findViewById(R.id.rddefault);
            allP = (RadioButton) rootView.findViewById(R.id.allp);
            allA = (RadioButton) rootView.findViewById(R.id.alla);

            username = (TextView) rootView.findViewById(R.id.usernm);
            // The application object supplies the user name, ids and the post helper used by every
            // request below.
            controller = (Controller) getActivity().getApplicationContext();
            username.setText(controller.getusername(getContext()));

            strtdt = (EditText) rootView.findViewById(R.id.strtdt);
            strtdt.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the finger lift opens the picker, so one tap gives one dialog;
                    // returning true consumes every touch, so the field never takes typed input.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        InputMethodManager mgr = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        IBinder binder = v.getWindowToken();
                        mgr.hideSoftInputFromWindow(binder, 0);
                        // The picker starts at myCalendar's date and reports to the static
                        // listener date, both assigned below before any touch can reach this code.
                        new DatePickerDialog(getActivity(), date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                    }
                    return true;
                }
            });

            myCalendar = Calendar.getInstance();
            // A chosen date is copied into myCalendar, and updateLabel then rewrites the field and
            // reloads attendance.
            date = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    updateLabel();
                }
            };
            // The field starts with today's date in the same day, short US month and four-digit
            // year pattern that updateLabel writes.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
            // This local date hides the static listener field of the same name and is used only
            // for today's text.
            Date date = new Date();
            strtdt.setText(sdf.format(date));

            // The dialog cannot be cancelled by the user; getClassList's onPostExecute dismisses
            // it on each of its branches.
            pd1 = new ProgressDialog(getContext());
            pd1.setTitle("Getting Class From Server...");
            pd1.setMessage("Please wait.");
            pd1.setCancelable(false);
            pd1.setIndeterminate(true);
            pd1.show();

            //get class list
            getClassList();

            //load the student names, or open the already loaded attendance
            btnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // list is non-null once saved attendance or the roster has been loaded, so the
                    // view opens directly with the class id, lecture id and date text.
                    if(list==null){
                        getStudentNames();
                    }else{
                        Intent intent = new Intent(getActivity(), AttendanceViewClg.class);
                        intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) list);
                        intent.putExtra("classid",saveclassid);
                        intent.putExtra("lecno",savelecno);
                        intent.putExtra("dtdate",strtdt.getText().toString());
                        startActivity(intent);
                    }
                }
            });
        } catch (Exception ex) {
            Log.i("FacultyApp", ex.toString());
        }

        return rootView;
    }


    /**
     * Runs after a date is picked; the Sunday check only warns, and the attendance lookup happens
     * either way.
     */
    private void updateLabel() {
        try {
            String myFormat = "dd-MMM-yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            strtdt.setText(sdf.format(myCalendar.getTime()));
            if(chkifItsSunday(myCalendar.getTime()) == true){
                Toast.makeText(getContext(), "It's Sunday.", Toast.LENGTH_LONG).show();
            }
            getStudentsAttendance();
        } catch (Exception ex) {
            Log.i(tag, ex.toString());
        }
    }

    //get the list of class from webservice
    private void getClassList() {
        try {
            // Posts EmpID, SessionID and CompanyID; parseRespXml stores the class and lecture
            // lists in classnm and lecnm, and onPostExecute builds both spinners from them.
            mClassTask = new AsyncTask<Void, Void, String>() {
                String resp = "";
                String showmsg = "Network error... ";

                @Override
                protected String doInBackground(Void... params) {
                    //Add the value to paramter
                    List<NameValuePair> nameValuePairs = new ArrayList<>(2);
                    nameValuePairs.add(new BasicNameValuePair("EmpID", controller.getuserID(getContext())));

                    nameValuePairs.add(new BasicNameValuePair("SessionID", controller.getcurrentsession(getContext())));

                    nameValuePairs.add(new BasicNameValuePair("CompanyID", controller.getCompanyID(getContext())));
                    try {

                        // If the post throws, parse is skipped, resp stays "" and classnm keeps
                        // its earlier value; if it was never set, the test in onPostExecute throws
                        // and the catch there dismisses the dialog.
                        showmsg = controller.postServices(getContext(),"https://portal.school.example/MobFaculty/WebSRV/AttendanceColg.asmx/Get_FacultyClass", nameValuePairs);
                        resp = parseRespXml(showmsg, "Class");

                    } catch (Exception e) {
                        Log.i("FacultyApp", e.toString());
                    }

                    return resp;
                }

                @Override
                protected void onPostExecute(final String result) {
                    try {
                        mClassTask = null;
                        // parseRespXml returns "false" on every path, so result never equals
                        // "Network error... " and the test turns on classnm, which is "false" when
                        // the reply did not parse.
                        if (!result.equalsIgnoreCase("Network error... ") && !classnm.equalsIgnoreCase("false")) {
                            //split the class response
                            String[] myClassEntries = classnm.split(";");

                            classname.add("--Select--");
                            classid.add("0");
                            for (int j = 0; j < myClassEntries.length; j++) {

                                // Each entry is "id#name": a reply of "12#BSc I;15#BSc II" gives
                                // labels --Select--, BSc I, BSc II with ids 0, 12, 15; an entry
                                // without "#" makes myStrings[1] throw, and the catch below
                                // dismisses the dialog.
                                String[] myStrings = myClassEntries[j].split("#");
                                classname.add(myStrings[1]);
                                classid.add(myStrings[0]);
                            }

                            // The spinner starts on the placeholder, so the class id is "0" until
                            // the user picks a class.
                            saveclassid = classid.get(0);
                            //Creating the ArrayAdapter instance having the class list
                            ArrayAdapter<String> aa = new ArrayAdapter<>(getContext(),
                                    android.R.layout.simple_spinner_item, classname);
                            aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            //Setting the ArrayAdapter data on the Spinner
                            EmpClass.setAdapter(aa);

                            //set spnner selection
                            EmpClass.setOnItemSelectedListener(new ClassOnItemSelectedListener());

                            //split the lecture nos
                            String[] myLecEntries = lecnm.split(";");

                            lecname.add("--Select--");
                            lecid.add("0");
                            for (int j = 0; j < myLecEntries.length; j++) {

                                // Lecture entries use the same "id#name" layout as classes.
                                String[] myStrings = myLecEntries[j].split("#");
                                lecname.add(myStrings[1]);
                                lecid.add(myStrings[0]);
                            }
                            //Creating the ArrayAdapter instance having the lecture list
                            savelecno= lecid.get(0);
                            ArrayAdapter<String> bb = new ArrayAdapter<>(getContext(),
                                    android.R.layout.simple_spinner_item, lecname);
                            bb.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            //Setting the ArrayAdapter data on the Spinner
                            LecNo.setAdapter(bb);
                            //set spnner selection
                            LecNo.setOnItemSelectedListener(new LecNoOnItemSelectedListener());

                            //dismiss the progress dialog
                            if (pd1 != null) {
                                pd1.dismiss();
                            }
                        } else {
                            Toast.makeText(getContext(), "Network error... ", Toast.LENGTH_LONG).show();
                            if (pd1 != null) {
                                pd1.dismiss();
                            }
                        }
                    } catch (Exception ex) {
                        Log.i(tag, ex.toString());
                        if (pd1 != null) {
                            pd1.dismiss();
                        }
                    }
                }
            };

            // The three null arguments fill the varargs only; doInBackground ignores its
            // parameters.
            mClassTask.execute((Void) null, (Void) null, null);
        } catch (Exception ex) {
            Log.i(tag, ex.toString());
        }
    }

    //class parser
    protected String parseRespXml(String response, String element) {
        // a reply that does not parse leaves no classes of an earlier screen
        classnm = "false";
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            // The reply is turned into bytes with the platform default charset before parsing.
            InputSource is = new InputSource(new ByteArrayInputStream(response.getBytes()));
            Document doc = db.parse(is);
            NodeList nodes = doc.getElementsByTagName("xml");


            //iterate the nodes
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                System.out.println("\nNode Name :" + node.getNodeName());

                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) node;
                    // A missing Class or Lecture child makes item(0) null and the call throw; the
                    // catch leaves classnm as "false" or as an earlier element's value.
                    classnm = eElement.getElementsByTagName("Class").item(0).getTextContent();
                    lecnm = eElement.getElementsByTagName("Lecture").item(0).getTextContent();
                }

            }
        } catch (Exception ex) {
            Log.i("FacultyApp", ex.toString());
        }

        return "false";
    }

    //get the saved attendance of the selected class and lecture
    private void getStudentsAttendance() {
        // Asks the server for attendance already saved for the date text, class and lecture;
        // success fills list with the saved statuses and shows "Modify", otherwise list is cleared
        // and "View Students" is shown.
        try {

            mStuAttendanceSrch = new AsyncTask<Void, Void, String>() {
                String resp = "";
                String showmsg = "Network error... ";

                @Override
                protected String doInBackground(Void... params) {
                    //Add the value to paramter
                    List<NameValuePair> nameValuePairs = new ArrayList<>(6);
                    nameValuePairs.add(new BasicNameValuePair("DtDate", strtdt.getText().toString()));
                    nameValuePairs.add(new BasicNameValuePair("SessionID", controller.getcurrentsession(getActivity().getApplicationContext())));
                    nameValuePairs.add(new BasicNameValuePair("CompanyID", controller.getCompanyID(getActivity().getApplicationContext())));

                    // This runs on the background thread and reads the static selection as it is
                    // at that moment, not as it was when the task was created.
                    nameValuePairs.add(new BasicNameValuePair("ClassID", saveclassid.trim()));

                    // A lecture that was never chosen is sent as "0", the placeholder id.
                    if (savelecno == null){
                        savelecno = "0";
                    }
                    nameValuePairs.add(new BasicNameValuePair("PeriodId", savelecno));
                    nameValuePairs.add(new BasicNameValuePair("EmpID", controller.getuserID(getContext())));

                    try {
                        showmsg = controller.postServices(getContext(),"https://portal.school.example/MobFaculty/WebSRV/AttendanceColg.asmx/GetStuAtt", nameValuePairs);
                        resp = parseStuSearchRespXml(showmsg);
                    } catch (Exception e) {
                        Log.i("FacultyApp", e.toString());
                    }

                    return resp;
                }

                // Reads the task's showmsg field, which holds the same reply just passed in, and
                // returns the text of the Attendance child of the last Data element, or "false"
                // when there is none or parsing fails.
                private String parseStuSearchRespXml(String response) {

                    String attendance = "false";
                    try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        InputSource is = new InputSource(new ByteArrayInputStream(showmsg.getBytes()));
                        Document doc = db.parse(is);
                        NodeList nodes = doc.getElementsByTagName("Data");

                        //iterate the nodes data
                        for (int i = 0; i < nodes.getLength(); i++) {
                            Node node = nodes.item(i);
                            System.out.println("\nNode Name :" + node.getNodeName());

                            if (node.getNodeType() == Node.ELEMENT_NODE) {
                                Element eElement = (Element) node;
                                attendance= eElement.getElementsByTagName("Attendance").item(0).getTextContent();
                            }
                        }
                    } catch (Exception ex) {
                        Log.i("FacultyApp", ex.toString());
                    }

                    return attendance;
                }

                @Override
                protected void onPostExecute(final String result) {
                    try {
                        mStuAttendanceSrch = null;
                        // "No Records" and "false" both mean no saved attendance and go to the
                        // else branch.
                        if (!result.equalsIgnoreCase("No Records") && !result.equalsIgnoreCase("false")) {

                            list = new ArrayList<>();
                            //split the student master data by student #
                            String[] myEntries = result.split(";");
                            if(myEntries.length > 0){
                               for (int j = 0; j < myEntries.length; j++) {

                                    // Field order is 0 saved status, 1 enrolment no, 2 board
                                    // enrolment no, 3 student id, 4 name, 5 daily attendance id;
                                    // for example "P#E101#B7#42#StudentA#900". An entry with fewer
                                    // than six fields throws, and the catch below dismisses the
                                    // dialog.
                                    String[] myStrings = myEntries[j].split("#");
                                    AttendanceCollegeDetails details = new AttendanceCollegeDetails();
                                    details.setAttendance(myStrings[0]);
                                    details.setEnrolmentNo(myStrings[1]);
                                    details.setStudentID(myStrings[3]);
                                    details.setStudentName(myStrings[4]);
                                    details.setDailyAttandanceID(myStrings[5]);
                                   details.setBoardEnrollNo(myStrings[2]);
                                    list.add(details);
                                }

                                //dismiss the progress dialog
                                if (pd1 != null) {
                                    pd1.dismiss();
                                }
                                // The saved statuses come from the server, so the default-status
                                // radio group is hidden.
                                alreadysvd.setVisibility(View.VISIBLE);
                                ntsaved.setVisibility(View.GONE);
                                rddefault.setVisibility(View.GONE);

                                btnView.setVisibility(View.VISIBLE);
                               btnView.setText("Modify");
                            }
                        } else {
                            //nothing saved yet (or the request failed), so the names have to be loaded again
                            list = null;
                            // The labels and button change only inside this null check; pd1 is set
                            // in onCreateView, so it is non-null once that has run.
                            if (pd1 != null) {
                                pd1.dismiss();

                                alreadysvd.setVisibility(View.GONE);
                                ntsaved.setVisibility(View.VISIBLE);
                                rddefault.setVisibility(View.VISIBLE);

                                btnView.setVisibility(View.VISIBLE);
                              btnView.setText("View Students");
                            }
                        }
                    } catch (Exception ex) {
                        Log.i(tag, ex.toString());
                        if (pd1 != null) {
                            pd1.dismiss();
                        }
                    }
                }
            };

            // The task is stored in the same static field that getStudentNames uses, so a later
            // request replaces the reference held here.
            mStuAttendanceSrch.execute((Void) null, (Void) null, null);

        } catch (Exception ex) {
            Log.i(tag, ex.toString());
        }
    }

    //get the student names
    private void getStudentNames() {
        // Called from the button when list is null; fetches the class roster and opens
        // AttendanceViewClg with every student given the default status from the radio group.
        try {

            mStuAttendanceSrch = new AsyncTask<Void, Void, String>() {
                String resp = "";
                String showmsg = "Network error... ";

                @Override
                protected String doInBackground(Void... params) {
                    //Add the value to paramter
                    List<NameValuePair> nameValuePairs = new ArrayList<>(5);
                    nameValuePairs.add(new BasicNameValuePair("DtDate", strtdt.getText().toString()));
                    nameValuePairs.add(new BasicNameValuePair("SessionID", controller.getcurrentsession(getActivity().getApplicationContext())));

                    nameValuePairs.add(new BasicNameValuePair("CompanyID", controller.getCompanyID(getActivity().getApplicationContext())));
                    nameValuePairs.add(new BasicNameValuePair("ClassID", saveclassid.trim()));
                    // savelecno is "0" after the class list loads, so trim here runs on a value
                    // the spinners have set.
                    nameValuePairs.add(new BasicNameValuePair("PeriodID", savelecno.trim()));
                    nameValuePairs.add(new BasicNameValuePair("EmpID", controller.getuserID(getContext())));

                    try {
                        showmsg = controller.postServices(getContext(),"https://portal.school.example/MobFaculty/WebSRV/AttendanceColg.asmx/GetStuName", nameValuePairs);
                        resp = parseStuSearchRespXml(showmsg);
                    } catch (Exception e) {
                        Log.i("FacultyApp", e.toString());
                    }

                    return resp;
                }

                // Same parsing as the saved-attendance task: the Attendance text of the last Data
                // element, or "false".
                private String parseStuSearchRespXml(String response) {

                    String attendance = "false";
                    try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        InputSource is = new InputSource(new ByteArrayInputStream(showmsg.getBytes()));
                        Document doc = db.parse(is);
                        NodeList nodes = doc.getElementsByTagName("Data");

                        //iterate the nodes data
                        for (int i = 0; i < nodes.getLength(); i++) {
                            Node node = nodes.item(i);
                            System.out.println("\nNode Name :" + node.getNodeName());

                            if (node.getNodeType() == Node.ELEMENT_NODE) {
                                Element eElement = (Element) node;
                                attendance= eElement.getElementsByTagName("Attendance").item(0).getTextContent();
                            }
                        }
                    } catch (Exception ex) {
                        Log.i("FacultyApp", ex.toString());
                    }

                    return attendance;
                }

                @Override
                protected void onPostExecute(final String result) {
                    try {
                        mStuAttendanceSrch = null;
                        // If the post throws, result is "", which passes this test; "".split(";")
                        // yields one empty entry, so myStrings[1] throws and the catch dismisses
                        // the dialog.
                        if (!result.equalsIgnoreCase("No Records") && !result.equalsIgnoreCase("false")) {
                           // allP checked gives "P"; every other state, including neither button
                           // checked, gives "A".
                           String myStatus = allP.isChecked() ? "P" : "A" ;
                          list = new ArrayList<>();
                            //split the student master data by student #
                            String[] myEntries = result.split(";");
                            if(myEntries.length > 0){
                                for (int j = 0; j < myEntries.length; j++) {

                                    // Same field layout as saved records, but field 0 is replaced
                                    // by the default status and field 5 is not read; the daily
                                    // attendance id is left empty.
                                    String[] myStrings = myEntries[j].split("#");
                                    AttendanceCollegeDetails details = new AttendanceCollegeDetails();
                                    details.setAttendance(myStatus);
                                    details.setEnrolmentNo(myStrings[1].toString());
                                    details.setStudentID(myStrings[3].toString());
                                    details.setStudentName(myStrings[4].toString());
                                    details.setDailyAttandanceID("");
                                    details.setBoardEnrollNo(myStrings[2]);
                                    list.add(details);
                                }

                               //dismiss the progress dialog
                                if (pd1 != null) {
                                    pd1.dismiss();
                                }

                               // After this list is non-null, so the next button press opens the
                               // view directly without another request.
                               Intent intent = new Intent(getContext(), AttendanceViewClg.class);
                               intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) list);
                               intent.putExtra("classid",saveclassid);
                               intent.putExtra("lecno",savelecno);
                               intent.putExtra("dtdate",strtdt.getText().toString());
                               startActivity(intent);
                            }
                        } else {
                            // The toast shows the raw result, such as "No Records" or "false".
                            Toast.makeText(getContext(), result, Toast.LENGTH_LONG).show();
                            if (pd1 != null) {
                                pd1.dismiss();
                            }
                        }
                    } catch (Exception ex) {
                        Log.i(tag, ex.toString());
                        if (pd1 != null) {
                            pd1.dismiss();
                        }
                    }
                }
            };

            mStuAttendanceSrch.execute((Void) null, (Void) null, null);

        } catch (Exception ex) {
            Log.i(tag, ex.toString());
        }
    }

    //check if date is sunday or not
    public static boolean chkifItsSunday(Date date) {
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE");
        String day = simpleDateformat.format(date);

        if(day.equals("Sunday")){
            return true;
        }

        return false;
    }

    //Student Class Selection
    public class ClassOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
            try {
                // indexOf finds the first matching label, so two classes with the same name both
                // resolve to the first one's id.
                int cid = classname.indexOf(adapter.getItemAtPosition(position).toString());
                saveclassnm = adapter.getItemAtPosition(position).toString();
                // Position 0 maps to id "0" and still triggers a lookup below once savelecno is
                // set.
                saveclassid = classid.get(cid);
                if(saveclassid != null){
                   // savelecno becomes "0" when the class list loads, so after that any class
                   // choice refreshes the attendance state.
                   if(savelecno != null){
                        getStudentsAttendance();
                    }
                }
            } catch (Exception ex) {
                Log.i(tag, ex.toString());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> v) {
        }

    }

    //Lecture number selection
    public class LecNoOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {

            // The placeholder at position 0 is ignored, so savelecno keeps its previous id.
            if(position != 0){
                try {
                    // As with classes, duplicate lecture labels resolve to the first matching id.
                    int lecPos = lecname.indexOf(adapter.getItemAtPosition(position).toString());
                    savelecno = lecid.get(lecPos);

                    if(saveclassid != null){
                        getStudentsAttendance();
                    }
                } catch (Exception ex) {
                    Log.i(tag, ex.toString());
                }
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> v) {
        }

    }


}
