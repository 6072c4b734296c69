/*
 * Shows a teacher the pending student leave requests for a date range and lets them approve or
 * reject each one through web-service calls. onCreateView fills the range with today and seven
 * days later and starts the first load. showAllPendingLeaves posts the range in the background,
 * and parseRespXml fills seven parallel lists that the list adapter reads by row index. Each row's
 * approve and reject buttons copy that row's values into shared Temp fields, which approveLeave or
 * deletePendingLeaves then send. After the server answers, the list is reloaded.
 */
package com.belnedor.leave;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnedor.Controller;
import com.belnedor.R;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class leaveApproval extends Fragment {

    /**
     * Set only by onAttach, and only when the host is an Activity; the adapter's inflater, the
     * Controller lookups and every toast use it.
     */
    Context activityContext;
    Controller controller;
    /**
     * Handles to the most recent background task of each kind; each call to the matching method
     * replaces its handle with a new task.
     */
    AsyncTask<Void, Void, String> getPendingLeaves;
    AsyncTask<Void, Void, String> delPendingLeaves;
    AsyncTask<Void, Void, String> approveLeave;
    /**
     * Seven parallel lists filled together by parseRespXml, where index i in every list belongs to
     * the same leave record; the adapter and the row buttons rely on that alignment.
     */
    ArrayList<String> lFrom=new ArrayList<String>();
    ArrayList<String> lTo=new ArrayList<String>();
    ArrayList<String> sName=new ArrayList<String>();
    ArrayList<String> rName=new ArrayList<String>();
    ArrayList<String> sId=new ArrayList<String>();
    ArrayList<String> clsID=new ArrayList<String>();
    ArrayList<String> secID=new ArrayList<String>();
    /**
     * Range sent by showAllPendingLeaves, read from StartDate and EndDate at load time or when the
     * button is clicked.
     */
    String fromDate;
    String toDate;
    EditText StartDate;
    EditText EndDate;
    Button showPendingLeave;
//TEMP VALUES HOLDER
String tempdatefrom="",tempdateto="";

    private SimpleDateFormat dateFormatter;
    ListView pendingItemList;
    DatePickerDialog.OnDateSetListener date1;
    DatePickerDialog.OnDateSetListener date;
    Calendar myCalendar;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    ProgressDialog progressDialog;


    @Override
    public void onStop(){
        super.onStop();
    }
    @Override
    public void onStart(){
        super.onStart();
    }

    public leaveApproval() {}

    /**
     * Values of the row whose button was last pressed, written by the row click handlers and read
     * later by the background tasks; a second click before a task runs overwrites them.
     */
    String Temp_ClassID,Temp_SectionID,Temp_StudendID,Temp_datefrom,Temp_dateto,Temp_remark,Temp_companyID,Temp_sessionID,Temp_reason;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView=null;
        try{
            rootView = inflater.inflate(R.layout.fragment_leaveapproval, container, false);
        }
        catch(Exception e){
            Log.i("NDPS--SchoolStatus",e.toString());
        }
        // dateFormatter is used by the picker callbacks, so it must be created before
        // setDateTimeField wires them up.
        dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        controller = (Controller) getActivity().getApplicationContext();
        Calendar.getInstance();
        showPendingLeave=(Button) rootView.findViewById(R.id.btnshowdata);
        StartDate = (EditText) rootView.findViewById(R.id.leaveFromDate);
        EndDate = (EditText) rootView.findViewById(R.id.leaveToDate);
        pendingItemList=(ListView) rootView.findViewById(R.id.listPending);
        // Must run after StartDate and EndDate are found, because it attaches click listeners to
        // them.
        setDateTimeField();
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        Calendar cal = Calendar.getInstance();
        // Sets the day to its own value, so StartDate shows today.
        cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));
        StartDate.setText(sdf.format(cal.getTime()));
        Calendar cal1 = Calendar.getInstance();
        // Calendar is lenient, so adding 7 past the month's end rolls over; day 28 of a 30-day
        // month becomes day 5 of the next.
        cal1.set(Calendar.DATE, cal1.get(Calendar.DATE)+7);
        EndDate.setText(""+sdf.format(cal1.getTimeInMillis()));
        fromDate = (StartDate.getText()).toString();
        toDate = (EndDate.getText()).toString();
        // Loads the default week immediately, so the list fills without a click.
        showAllPendingLeaves();
        showPendingLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads both fields on each click, because the date pickers only change the
                // text and never these variables.
                fromDate=StartDate.getText().toString();
                toDate=EndDate.getText().toString();
                showAllPendingLeaves();
            }
        });
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
//Loads the pending leave requests for the selected date range into the list
    private void showAllPendingLeaves(){
        getPendingLeaves = new AsyncTask<Void, Void, String> (){
            String showmsg = "Network error...";
            String resp="";
            @Override
            protected String doInBackground(Void... voids) {
                System.out.print("Value of session id ="+controller.getcurrentsession(activityContext));
                List<NameValuePair> params = new ArrayList<NameValuePair>(6);
                params.add(new BasicNameValuePair("SessionID",controller.getcurrentsession(activityContext)));
                params.add(new BasicNameValuePair("TeacherID",controller.getuserID(activityContext)));
                params.add(new BasicNameValuePair("CompanyID",controller.getCompanyID(activityContext)));
                params.add(new BasicNameValuePair("ToDate",toDate));
                params.add(new BasicNameValuePair("FromDate",fromDate));
                // Status is sent empty; the service receives all six named parameters on every
                // call.
                params.add(new BasicNameValuePair("Status",""));
                try{
                    String webServiceURL = "https://portal.school.example/MobFaculty/WebSRV/IsUserExist.asmx/getPenddingAttendanceByAdmin";
                    showmsg = controller.postServices(getActivity(), webServiceURL, params);
                    // resp stays empty if the post throws, which makes parseRespXml fail to parse
                    // and leave the lists as they were.
                    resp = showmsg;
                }
                catch(Exception e){
                    Log.i("TA-SchRunStatus",e.toString());
                }
                return resp;
            }

            @Override
            protected void onPostExecute(String resp){
                // The tag name passed here is not read by parseRespXml, which always looks for the
                // fixed record tags.
                parseRespXml(resp, "Data");
                pendingItemList.setAdapter(new PenndingListAdapter());
            }
        };
        getPendingLeaves.execute(null,null,null);
    }

    /**
     * Parses the response with a DOM builder and refills the seven lists by position: the count of
     * Reason elements sets how many records are read, and item i of each tag list goes into the
     * matching list. The clearing happens only after parsing succeeds, so a response that is not
     * valid XML keeps the previous rows on screen. Any exception is logged and swallowed, and the
     * input string is returned unchanged.
     */
    public String parseRespXml(String response, String tagName) {
        String RespXML = response;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            // getBytes uses the platform default charset to turn the string back into bytes for
            // the parser.
            Document doc = builder.parse(new ByteArrayInputStream(RespXML.getBytes()));
            NodeList rNamexml = doc.getElementsByTagName("Reason");
            NodeList lFromxml = doc.getElementsByTagName("LeaveFrom");
            NodeList lToxml = doc.getElementsByTagName("LeaveTo");
            NodeList sNamexml = doc.getElementsByTagName("StudentName");
            NodeList sIdxml = doc.getElementsByTagName("StudentID");
            NodeList secIDxml = doc.getElementsByTagName("SectionID");
            NodeList clsIDxml = doc.getElementsByTagName("ClassSemID");
            rName.clear();sName.clear();lTo.clear();lFrom.clear();sId.clear();secID.clear();clsID.clear();
            // Assumes each record has all seven tags; if one tag list is shorter, item(i) yields
            // null, the loop stops with an exception, and the lists are left with unequal lengths.
            for (int i = 0; i < rNamexml.getLength(); i++) {
                rName.add(rNamexml.item(i).getTextContent());
                sName.add(sNamexml.item(i).getTextContent());
                lTo.add(lToxml.item(i).getTextContent());
                lFrom.add(lFromxml.item(i).getTextContent());
                sId.add(sIdxml.item(i).getTextContent());
                secID.add(secIDxml.item(i).getTextContent());
                clsID.add(clsIDxml.item(i).getTextContent());
            }
        } catch (Exception e) {
            Log.i("TSVS", e.toString());
        }
        return RespXML;
    }
    /**
     * Adapter over the parallel lists, where each row position is an index into all of them; it
     * gets its inflater from activityContext, so it can only be built while the fragment is
     * attached.
     */
    class PenndingListAdapter extends BaseAdapter{
        private LayoutInflater layoutInflater;

        public PenndingListAdapter(){
            layoutInflater = (LayoutInflater)activityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
            // The row count comes from lTo, which works because parseRespXml fills all lists to
            // the same length.
            return lTo.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, since row data lives in the lists rather than in item
            // objects.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int pos, View view, ViewGroup arg2) {
            // Reuses recycled row views and inflates only when none is offered; the listeners
            // below are reset on every call, so a reused view never keeps an old row's position.
            if(view==null){
                view = layoutInflater.inflate(R.layout.pending_a_row,null);

            }

            TextView studentName=(TextView) view.findViewById(R.id.studentnameRow);
            TextView leaveF=(TextView) view.findViewById(R.id.leaveFromRow);
            TextView leaveT=(TextView) view.findViewById(R.id.leaveToRow) ;
            TextView reason=(TextView) view.findViewById(R.id.reasonrow);
            Button approve=(Button) view.findViewById(R.id.approveButton);
            Button disapprove=(Button)view.findViewById(R.id.disapproveButton);

            String tempUpdater = lFrom.get(pos);
            // Shows at most the first 12 characters, so a 19-character date-time value is cut to
            // 12, while a 10-character date is shown whole.
            leaveF.setText(tempUpdater.length()>12?tempUpdater.substring(0,12):tempUpdater);
            tempUpdater = lTo.get(pos);
            leaveT.setText(tempUpdater.length()>12?tempUpdater.substring(0,12):tempUpdater);
            studentName.setText(sName.get(pos));
            reason.setText(rName.get(pos));
            /**APPROVE BUTTON WORKS HERE*/
            approve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies this row's values into the shared fields that approveLeave's task
                    // reads when it runs.
                    Temp_StudendID = sId.get(pos);
                    Temp_ClassID = clsID.get(pos);
                    Temp_SectionID = secID.get(pos);
                    tempdatefrom = lFrom.get(pos);
                    tempdateto = lTo.get(pos);
                    Temp_remark =  "";
                    Temp_companyID =  controller.getCompanyID(activityContext);
                    Temp_sessionID = controller.getcurrentsession(activityContext);
                    Temp_reason = rName.get(pos);
                    // Non-cancelable dialog that blocks further taps until approveLeave's
                    // onPostExecute dismisses it on either branch.
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage("Please wait...");
                    progressDialog.setCancelable(false);
                    progressDialog.setIndeterminate(true);
                    progressDialog.show();
                    approveLeave();
                }

            });
            /**DISAPPROVE BUTTON WORK HERE**/
            disapprove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets only the four fields that deletePendingLeaves sends; the class and
                    // section fields keep whatever an earlier approval left in them.
                    Temp_StudendID = sId.get(pos);
                    Temp_reason = rName.get(pos);

                    tempdatefrom = lFrom.get(pos);
                    tempdateto = lTo.get(pos);
                        disapproveLeave();
                }
            });
            return view;
        }
    }
    /**
     * Formats myCalendar into StartDate and fromDate with the same dd-MMM-yyyy pattern; any
     * exception is swallowed, so the field simply stays unchanged.
     */
    private void updateLabel() {
        try {
            String myFormat = "dd-MMM-yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            StartDate.setText(sdf.format(myCalendar.getTime()));
            fromDate = sdf.format(myCalendar.getTime());
        }
        catch(Exception e){}
    }
    /**
     * Same as updateLabel, but for EndDate and toDate.
     */
    private void updateLabel1() {
        try {
            String myFormat = "dd-MMM-yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            EndDate.setText(sdf.format(myCalendar.getTime()));
            toDate=sdf.format(myCalendar.getTime());
        }
        catch(Exception e){}
    }
    @Override
    public void onAttach(Context activity){
        super.onAttach(activity);
        if(activity instanceof Activity){
            activityContext=(Activity) activity;
        }
    }
// The process of Approving the leave request

    public void approveLeave(){

        approveLeave = new AsyncTask<Void, Void, String> (){
            String showmsg = "Network error... ";
            String resp="";
            @Override
            protected String doInBackground(Void... voids) {
                List<NameValuePair> params = new ArrayList<NameValuePair>(8);
                params.add(new BasicNameValuePair("StudentID",Temp_StudendID));
                params.add(new BasicNameValuePair("ClassID",Temp_ClassID));
                params.add(new BasicNameValuePair("SectionID",Temp_SectionID));
                params.add(new BasicNameValuePair("datefrom",tempdatefrom));
                params.add(new BasicNameValuePair("dateto",tempdateto));
                // The remark parameter carries the row's reason text held in Temp_reason.
                params.add(new BasicNameValuePair("remark",Temp_reason));
                params.add(new BasicNameValuePair("companyID",Temp_companyID));
                params.add(new BasicNameValuePair("sessionID",Temp_sessionID));
                try{
                    String webServiceURL = "https://portal.school.example/MobFaculty/WebSRV/IsUserExist.asmx/approveStudentLeave";
                    showmsg = controller.postServices(getActivity(), webServiceURL, params);
                    resp = controller.parseRespXml(showmsg, "Status");
                }
                catch(Exception e){
                    Log.i("TSVS",e.toString());
                }
                return resp;
            }

            @Override
            protected void onPostExecute(String response){

                // Only a single space or "false", in any letter case, counts as failure; any other
                // value shows the success toast and reloads the list.
                if(response.equalsIgnoreCase(" ") || response.equalsIgnoreCase("false")) {
                    Toast.makeText(activityContext, "Network error... ", Toast.LENGTH_SHORT).show();
                    if(progressDialog!=null)
                        progressDialog.dismiss();
                }
                else{
                    Toast.makeText(activityContext, "Leave Approved Successfully ... ", Toast.LENGTH_SHORT).show();
                    showAllPendingLeaves();
                    if(progressDialog!=null)
                        progressDialog.dismiss();
                }
            }
        };
        approveLeave.execute(null, null, null);
    }
    /**
     * Rejecting a request goes straight to deletePendingLeaves, the call that removes the pending
     * leave.
     */
    public void disapproveLeave(){
        deletePendingLeaves();

    }
    /**
     * Sends the reason, student id and date range of the chosen row, shows a toast, and reloads
     * the list whether or not the call succeeded.
     */
    public void deletePendingLeaves(){
        delPendingLeaves = new AsyncTask<Void, Void, String> (){
            String showmsg = "Network error... ";
            String resp="";
            @Override
            protected String doInBackground(Void... voids) {
                // The initial capacity of 2 only sizes the backing array; the list grows to hold
                // all four parameters.
                List<NameValuePair> params = new ArrayList<NameValuePair>(2);
                params.add(new BasicNameValuePair("Reason",Temp_reason.toString()));
                params.add(new BasicNameValuePair("StudendID",Temp_StudendID));
                params.add(new BasicNameValuePair("FDT",tempdatefrom));
                params.add(new BasicNameValuePair("TDT",tempdateto));
                try{
                    String webServiceURL = "https://portal.school.example/MobFaculty/WebSRV/IsUserExist.asmx/deletePendingLeaves";
                    showmsg = controller.postServices(getActivity(), webServiceURL, params);
                }
                catch(Exception e){
                    Log.i("TSVS",e.toString());
                }
                // Returns the raw service reply, not a parsed status, so any non-empty reply
                // counts as success below.
                return showmsg;
            }

            @Override
            protected void onPostExecute(String response){
                // An empty reply shows the error toast; every other reply shows the rejection
                // message.
                if(response.equals(""))
                    Toast.makeText(activityContext, "Network error... ", Toast.LENGTH_SHORT).show();
                else{
                    Toast toast=Toast.makeText(activityContext,"Leave successfully rejected...",Toast.LENGTH_LONG);
                    toast.show();
                }
                showAllPendingLeaves();
            }
        };
        delPendingLeaves.execute(null, null, null);
    }

    /**
     * Attaches the click listeners first and creates the dialogs afterward; both happen in this
     * one call, so the dialogs exist before any click can reach them. Both pickers open on the day
     * this method runs, not on the date currently in the field.
     */
    private void setDateTimeField() {
        StartDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                fromDatePickerDialog.show();
            }
        });

        EndDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                toDatePickerDialog.show();
            }
        });

        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // DatePicker months are zero-based, and Calendar.set takes them the same way, so
                // monthOfYear passes through unchanged.
                newDate.set(year, monthOfYear, dayOfMonth);
                // Changes only the field text; fromDate is updated from it when the show button is
                // clicked.
                StartDate.setText(dateFormatter.format(newDate.getTime()));
            }

        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        toDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                // Likewise only the text, which becomes toDate on the next button click.
                EndDate.setText(dateFormatter.format(newDate.getTime()));
            }

        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }
}
