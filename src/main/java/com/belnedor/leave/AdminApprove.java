/*
 * Lets a user pick an employee by name, lists that employee's leave records, and offers background
 * tasks that approve or reject leaves through web service posts. On view creation it starts a
 * request for the company's employees and splits the reply into parallel ID and name lists that
 * back an auto-complete field. Picking a name stores the matching ID in GetEmpID and starts a
 * request for that employee's leave records. That reply is parsed from XML into six parallel
 * lists, which the list adapter reads by row position. The approve and reject tasks post values
 * held in the Temp_ fields, and the single-leave approve and reject tasks reload the list when
 * they finish.
 */
package com.belnedor.leave;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belnedor.Controller;
import com.belnedor.R;
import com.belnedor.worker.LeaveAdminDetails;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class AdminApprove extends Fragment {
    /**
     * Set in onAttach only when the attaching context is an Activity; the adapter constructor and
     * the approve/reject toasts use it.
     */
    Context activityContext;
    Controller controller;

    ListView pendingItemList;
    AutoCompleteTextView actvEmp;
    AsyncTask<Void, Void, String> getPendingLeaves;
    AsyncTask<Void, Void, String> approveLeave;
    AsyncTask<Void, Void, String> delPendingLeaves;
    AsyncTask<Void, Void, String> TaskEmp;
    /**
     * GetEmpID is the ID chosen through the auto-complete field and is sent as EmpId. CurrentDate
     * is today as day, three-letter month and four-digit year joined by hyphens, sent as FDate.
     */
    String GetEmpID,CurrentDate;
    /**
     * Read as request values by approveLeave, deletePendingLeaves and approve.
     */
    String Temp_ClassID, Temp_SectionID, Temp_StudendID, Temp_companyID, Temp_datefrom, Temp_dateto, Temp_reason, Temp_remark, Temp_sessionID;
    AsyncTask<Void, Void, String> mApproveTask;
    /**
     * lstatus, lFrom, lTo, sName, rName and sId are parallel: index i of each describes the same
     * leave record, as filled by parseRespXml.
     */
    ArrayList<String> lstatus = new ArrayList<String>();
    /**
     * Starts empty in onCreateView; approve posts one request per entry whose getSelected() is
     * "true".
     */
    ArrayList<LeaveAdminDetails> searchResults;
    ArrayList<String> lFrom = new ArrayList<String>();
    ArrayList<String> lTo = new ArrayList<String>();
    ArrayList<String> sName = new ArrayList<String>();
    ArrayList<String> rName = new ArrayList<String>();
    ArrayList<String> sId = new ArrayList<String>();
    /**
     * EmpName and EmpID are parallel, so EmpID.get(k) is the ID of EmpName.get(k); both are filled
     * from the ShowEmp reply.
     */
    ArrayList<String> EmpName = new ArrayList<String>();
    ArrayList<String> EmpID = new ArrayList<String>();

    ProgressDialog pd;
    Spinner spnfaculty;
    ImageView cross;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = null;
        try {
            searchResults = new ArrayList<LeaveAdminDetails>();
         v = inflater.inflate(R.layout.activity_admin_approve, container, false);
        } catch (Exception e) {
            Log.i("NDPS--SchoolStatus", e.toString());
        }
        // The application context is cast to Controller, so the app's Application class must be
        // Controller or a subclass, or this throws ClassCastException.
        controller = (Controller) getActivity().getApplicationContext();

            pendingItemList = (ListView) v.findViewById(R.id.listPending);
            actvEmp = (AutoCompleteTextView) v.findViewById(R.id.autoCompleteTextView);

        // Computed once per view creation, using the default locale for the month abbreviation.
        CurrentDate=new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
            cross= (ImageView) v.findViewById(R.id.crossbtn);
            // The leave list stays empty until a name is picked from the suggestions this request
            // fills.
            GetEmpList();
          cross.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  // Only the text is cleared; GetEmpID and the rows already shown keep their last
                  // values.
                  actvEmp.setText("");
              }
          });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Posts CompanyID, FDate and EmpId. On the UI thread the reply is parsed into the parallel
     * lists, and a new adapter is set so the list redraws from them.
     */
    private void showAllPendingLeaves() {
        getPendingLeaves = new AsyncTask<Void, Void, String>() {
            String showmsg = "Network error...";
            // resp stays empty when the post throws. The empty string then fails to parse before
            // the lists are cleared, so the previous rows are shown again.
            String resp = "";

            protected String doInBackground(Void... params) {
                System.out.print("Value of session id ="+controller.getcurrentsession(activityContext));
                String url = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/ShowEmpLeaveStatusManagement";
                List<NameValuePair> postParams = new ArrayList<>(2);
                postParams.add(new BasicNameValuePair("CompanyID", controller.getCompanyID(activityContext)));
                postParams.add(new BasicNameValuePair("FDate", CurrentDate));
                postParams.add(new BasicNameValuePair("EmpId", GetEmpID));

                try {
                    showmsg = controller.postServices(getActivity(), url, postParams);
                    resp = showmsg;
                } catch (Exception ex) {
                    Log.i("TA-SchRunStatus", ex.toString());
                }
                return resp;
            }

            protected void onPostExecute(String result) {
                // Returns when the fragment is detached, because the toast and the adapter both
                // need the activity.
                if (getActivity() == null) {
                    return;
                }
                // A reply containing "No Record." still goes to the parser; if it parses and has
                // no Reason elements, the lists end up empty.
                if (result.contains("No Record.")) {
                    Toast.makeText(getActivity(), "No Record Found..", Toast.LENGTH_LONG).show();
                }
                parseRespXml(result, "Data");
                pendingItemList.setAdapter(new PenndingListAdapter());
            }
        };
        getPendingLeaves.execute();
    }
    /**
     * respType is not used, and the response is returned unchanged. The row count comes from the
     * Reason elements, and each other tag list is read at the same index. Example: three Reason
     * elements and three of each other tag give three rows. If any tag has fewer elements than
     * Reason, item(temp) is null; the exception is caught and logged, leaving the lists partly
     * filled.
     */
    public String parseRespXml(String response,String respType) {
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            // getBytes() encodes with the platform default charset before parsing.
            Document document = documentBuilder.parse(new ByteArrayInputStream(response.getBytes()));
            NodeList lstatusxml = document.getElementsByTagName("Status");
            NodeList rNamexml = document.getElementsByTagName("Reason");
            NodeList lFromxml = document.getElementsByTagName("LeaveFrom");
            NodeList lToxml = document.getElementsByTagName("LeaveTo");
            NodeList sNamexml = document.getElementsByTagName("EmpName");
            NodeList sIdxml = document.getElementsByTagName("EmpID");
            // The clears run only after parsing succeeds, so a reply that fails to parse keeps the
            // old rows.
            lstatus.clear();
            rName.clear();
            sName.clear();
            lTo.clear();
            lFrom.clear();
            sId.clear();
            for (int temp = 0; temp < rNamexml.getLength(); ++temp) {
                lstatus.add(lstatusxml.item(temp).getTextContent());
                rName.add(rNamexml.item(temp).getTextContent());
                sName.add(sNamexml.item(temp).getTextContent());
                lTo.add(lToxml.item(temp).getTextContent());
                lFrom.add(lFromxml.item(temp).getTextContent());
                sId.add(sIdxml.item(temp).getTextContent());
            }
        } catch (Exception ex) {
            Log.i("TSVS", ex.toString());
        }
        return response;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            activityContext=(Activity) context;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }



    /**
     * Posts eight fields, then reduces the reply to its Status text through the controller.
     * Case-insensitive "Successfull" shows the approval toast, and the list is reloaded in either
     * case.
     */
    public void approveLeave() {
        approveLeave = new AsyncTask<Void, Void, String>() {
            String showmsg = "Network error... ";
            String resp = "";

            protected String doInBackground(Void... params) {
                String url = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/ApproveFacultyLeave";
                List<NameValuePair> postParams = new ArrayList<>(8);
                postParams.add(new BasicNameValuePair("StudentID", Temp_StudendID));
                postParams.add(new BasicNameValuePair("ClassID", Temp_ClassID));
                postParams.add(new BasicNameValuePair("SectionID", Temp_SectionID));
                postParams.add(new BasicNameValuePair("datefrom", Temp_datefrom));
                postParams.add(new BasicNameValuePair("dateto", Temp_dateto));
                // The remark parameter is filled from Temp_reason.
                postParams.add(new BasicNameValuePair("remark", Temp_reason));
                postParams.add(new BasicNameValuePair("companyID", Temp_companyID));
                postParams.add(new BasicNameValuePair("sessionID", Temp_sessionID));
                try {
                    showmsg = controller.postServices(getActivity(), url, postParams);
                    resp = controller.parseRespXml(showmsg, "Status");
                } catch (Exception ex) {
                    Log.i("TSVS", ex.toString());
                }
                return resp;
            }

            protected void onPostExecute(String result) {
                // An empty result, which is what a failed post produces, takes the Error branch.
                if (result.equalsIgnoreCase("Successfull")) {
                    Toast.makeText(activityContext, "Leave Approved Successfully ... ", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activityContext, "Error", Toast.LENGTH_SHORT).show();
                }
                showAllPendingLeaves();

            }
        };
        approveLeave.execute();
    }

    /**
     * Rejecting is handled entirely by deletePendingLeaves.
     */
    public void disapproveLeave() {
        deletePendingLeaves();
    }

    /**
     * Posts Reason and StudendID and returns the raw reply unparsed. onPostExecute treats any
     * non-empty reply as a rejection, then reloads the list.
     */
    public void deletePendingLeaves(){
        delPendingLeaves=new AsyncTask<Void, Void, String>() {
            String showmsg = "Network error... ";
            String resp = "";

            protected String doInBackground(Void... params) {
                String url = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/deletePendingLeaves";
                List<NameValuePair> postParams = new ArrayList<>(2);
                postParams.add(new BasicNameValuePair("Reason", Temp_reason.toString()));
                postParams.add(new BasicNameValuePair("StudendID", Temp_StudendID));
                try {
                    showmsg = controller.postServices(getActivity(), url, postParams);
                } catch (Exception ex) {
                    Log.i("TSVS", ex.toString());
                }
                return showmsg;
            }

            protected void onPostExecute(String result) {
                if (result.equals("")) {
                    Toast.makeText(activityContext, "Error", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activityContext, "Leave successfully rejected...", Toast.LENGTH_LONG).show();
                }
                showAllPendingLeaves();
            }
        };
        delPendingLeaves.execute();
    }

    /**
     * Row count comes from lTo, and getView reads the same position from five of the parallel
     * lists, so they must stay equal in length.
     */
    class PenndingListAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        /*
        * constructor for PenndingListAdapter... initialise layoutInflater....
        * */
        public PenndingListAdapter(){
            // Uses activityContext, so the adapter can only be built after onAttach has run.
            layoutInflater=(LayoutInflater)activityContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return lTo.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the leave record.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // Reuses the recycled row when one is given, and only inflates a new one otherwise.
            if(v==null){
                v=layoutInflater.inflate(R.layout.pending_row1,null);
            }
            TextView studentnameRow = (TextView) v.findViewById(R.id.studentnameRow);
            TextView leaveFromRow = (TextView) v.findViewById(R.id.leaveFromRow);
            TextView leaveToRow = (TextView) v.findViewById(R.id.leaveToRow);
            TextView reasonrow = (TextView) v.findViewById(R.id.reasonrow);
            TextView statusrow = (TextView) v.findViewById(R.id.statusrow);

            studentnameRow.setText(sName.get(position));
            leaveFromRow.setText(lFrom.get(position));
            leaveToRow.setText(lTo.get(position));
            reasonrow.setText(rName.get(position));
            statusrow.setText(lstatus.get(position));

            return v;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Loops over searchResults and posts one approval for each selected entry. resp keeps only the
     * Status of the last reply, so the toast reflects the last selected entry. Example: three
     * selected entries where only the third fails show Error. With none selected, resp stays empty
     * and Error is shown.
     */
    private void approve() {
        mApproveTask = new AsyncTask<Void, Void, String>() {
            String showmsg = "Network error... ";
            String resp = "";

            protected String doInBackground(Void... params) {
                try {
                for(int i=0;i<searchResults.size();i++) {
                    // The null check runs first, and the flag must equal the exact string "true".
                    if( searchResults.get(i).getSelected()!=null && searchResults.get(i).getSelected().equals("true")) {
                        String url = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/ApproveFacultyLeave";
                        List<NameValuePair> postParams = new ArrayList<>(4);
                        postParams.add(new BasicNameValuePair("ReqID", searchResults.get(i).getReqId()));
                        postParams.add(new BasicNameValuePair("CompanyID", Temp_companyID));
                        postParams.add(new BasicNameValuePair("Remarks", Temp_remark));
                        postParams.add(new BasicNameValuePair("EmpID", Temp_StudendID));
                        try {
                            showmsg = controller.postServices(getActivity(), url, postParams);
                            resp = controller.parseRespXml(showmsg, "Status");
                        } catch (Exception ex) {
                            Log.i("TSVS", ex.toString());
                        }
                    }
                }
                } catch (Exception e) {
                    Log.i("TSVS", e.toString());
                }
                return resp;
            }

            protected void onPostExecute(String result) {
                try {
                // Clearing the field lets the task object be released once it has finished.
                mApproveTask = null;
                // Success needs a case-insensitive match of "Successfull".
                if (result.equalsIgnoreCase("Successfull") && !result.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Successfull", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "Error", Toast.LENGTH_SHORT).show();
                }

                } catch (Exception e) {
                    Log.i("TSVS", e.toString());
                }

            }
        };
        mApproveTask.execute();
    }
    /**
     * Clears both employee lists, then posts CompanyID to ShowEmp. The controller reduces the
     * reply to an "Emp" string, which onPostExecute splits into the two lists before attaching the
     * name adapter.
     */
    private void GetEmpList() {
        EmpID.clear();
        EmpName.clear();
        try {
            TaskEmp = new AsyncTask<Void, Void, String>() {
                String showmsg = "Network error... ";
                String resp = "";

                protected String doInBackground(Void... params) {
                    String url = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/ShowEmp";
                    // The zero capacity is only a sizing hint; the list still grows when the
                    // parameter is added.
                    List<NameValuePair> postParams = new ArrayList<>(0);
                    postParams.add(new BasicNameValuePair("CompanyID", controller.getCompanyID(getActivity())));
                    try {
                        showmsg = controller.postServices(getActivity(), url, postParams);
                        resp = controller.parseRespXml(showmsg, "Emp");
                    } catch (Exception ex) {
                        Log.i("TSVS", ex.toString());
                    }
                    return resp;
                }

                protected void onPostExecute(String result) {
                    try {
                        TaskEmp = null;
                        // Only a result of exactly two spaces counts as no data. Any other string,
                        // including an empty one, goes to the split.
                        if(result.equalsIgnoreCase("  ")) {
                            Toast.makeText(getActivity(), "No Data found..", Toast.LENGTH_SHORT).show();
                            if (pd != null) {
                                pd.dismiss();
                            }
                        }
                        else {
                            // Each entry is "id#name", entries separated by ';'
                            String[] Emp = result.split(";");
                            // Example: "7#A;9#B" gives EmpID [7, 9] and EmpName [A, B]. An entry
                            // without '#' throws at sEmp[1]; the catch below dismisses the dialog
                            // and no adapter is set, though earlier entries stay added.
                            for (int m = 0; m < Emp.length; m++) {
                                String[] sEmp = Emp[m].split("#");
                                EmpID.add(sEmp[0]);
                                EmpName.add(sEmp[1]);
                            }
                            if (pd != null) {
                                pd.dismiss();
                            }
                            ArrayAdapter<String> adapterFacultyName = new ArrayAdapter<String>(getContext(), R.layout.spinner_itemnew, EmpName);
                            // A threshold of 1 shows suggestions after the first typed character.
                            actvEmp.setThreshold(1);
                            actvEmp.setAdapter(adapterFacultyName);
                            actvEmp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                                        long arg3) {
                                    // The ID is found by the typed text's position in EmpName. If
                                    // two employees share a name, indexOf returns the first, so
                                    // that employee's ID is used.
                                    GetEmpID = EmpID.get(EmpName.indexOf(actvEmp.getText().toString()));
                                    EmpName.indexOf(actvEmp.getText().toString());


                                    // Loads the leave list for the ID just stored.
                                    showAllPendingLeaves();

                                }
                            });

                        }
                    } catch (Exception e) {
                        // Any exception while splitting or binding only dismisses the dialog, so
                        // the field is left without suggestions.
                        if (pd != null) {
                            pd.dismiss();
                        }
                    }
                }
            };
            TaskEmp.execute();
        } catch (Exception e)
        {

        }
    }
    /**
     * Maps a spinner position directly to EmpID.get(i), so the spinner's items must be in the same
     * order as EmpID. An index outside the list is caught, and in that case no reload happens.
     */
    public class EmpOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            try{
                GetEmpID = EmpID.get(i);
                showAllPendingLeaves();
            }
            catch(Exception e){
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }
}
