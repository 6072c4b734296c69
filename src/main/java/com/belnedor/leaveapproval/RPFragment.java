/*
 * Shows a list of leave replacement requests fetched from a web service, and lets the user approve
 * or reject the selected ones. onCreateView shows a progress dialog and starts checkUser.
 * checkUser's background task posts the employee and company IDs, and parseRespXmlleave turns the
 * reply into a new searchResults list, which onPostExecute hands to a MyLeaveAppAdapter. The
 * approve and reject buttons each show a fresh dialog, then post one request per selected row. On
 * overall success they call checkUser again, which reloads the list and dismisses the dialog; on
 * failure they dismiss it themselves. searchResults and pdleave are shared between the UI thread
 * and these tasks.
 */
package com.belnedor.leaveapproval;

import android.app.ListFragment;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.belnedor.Controller;
import com.belnedor.R;
import com.belnedor.worker.LeaveRpDetails;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RPFragment extends ListFragment {
    private static String tag = "AccSoft---RPFragment";
    public static ListView leavelv;
    Button approve, reject;
    ListView lv1;
    /**
     * Rows currently backing the list. parseRespXmlleave replaces this list wholesale on a
     * background thread, and approve and reject read it to find the selected rows.
     */
    ArrayList<LeaveRpDetails> searchResults;
    /**
     * Each task field is set when its task is created and set back to null at the start of its
     * onPostExecute.
     */
    AsyncTask<Void, Void, String> mLeaveTask, mApproveTask, mRejectTask;
    /**
     * A single dialog field is shared by all flows. Each button click points it at a new dialog,
     * and whichever onPostExecute ends that flow dismisses the instance it refers to at that
     * moment.
     */
    private ProgressDialog pdleave;

    /**
     * The application object, cast in onCreateView. It supplies the connectivity check, the user
     * and company IDs, HTTP posting and reply parsing.
     */
    private Controller aController = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v=null;
        try {
            // Starts empty, so approve or reject find no selected rows until the first load has
            // filled the list.
            searchResults = new ArrayList<LeaveRpDetails>();

            v = inflater.inflate(R.layout.fragment_rp, container, false);
            aController = (Controller) getActivity().getApplicationContext();

            // With no connection the bare layout is returned: the buttons get no listeners and no
            // load is started.
            if (!aController.isConnectingToInternet()) {

                aController.showAlertDialog(getActivity(),
                        "Internet Connection Error",
                        "Please connect to working Internet connection", false);
                return v;
            }
            approve = (Button) v.findViewById(R.id.btnapp);
            reject = (Button) v.findViewById(R.id.btnrej);
            lv1 = (ListView) v.findViewById(android.R.id.list);

            pdleave = new ProgressDialog(getActivity());
            pdleave.setMessage("Loading....");
            pdleave.setCancelable(false);
            pdleave.setIndeterminate(true);
            // Stays up until checkUser's onPostExecute dismisses it, which happens on both of its
            // branches.
            pdleave.show();

            checkUser();

            approve.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    try {

                        // A new dialog is made on every click and the field now points at it, so
                        // the task started below dismisses this one.
                        pdleave = new ProgressDialog(getActivity());
                        pdleave.setMessage("Loading....");
                        pdleave.setCancelable(false);
                        pdleave.setIndeterminate(true);
                        pdleave.show();

                        approve();
                    } catch (Exception e) {
                        Log.i(tag, e.toString());
                    }
                }
            });

            reject.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    try {

                        pdleave = new ProgressDialog(getActivity());
                        pdleave.setMessage("Loading....");
                        pdleave.setCancelable(false);
                        pdleave.setIndeterminate(true);
                        pdleave.show();
                        reject();

                    } catch (Exception e) {
                        Log.i(tag, e.toString());
                    }
                }
            });
        } catch (Exception e) {
            // Any failure while building the view is only logged. The caller then gets a partly
            // wired layout, or null if inflation itself failed.
            Log.i(tag, e.toString());
        }
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void approve() {

        // For each row whose getSelected() is "true", posts its request ID to ApproveRplcStatus.
        // showmsg keeps the latest reply, and failed keeps the latest reply whose Result is not
        // "Successfull". The final Result comes from failed when it is set, otherwise from
        // showmsg. Example: with three selected rows where the second fails, failed holds the
        // second reply, so the outcome is that reply's Result even though the third row succeeded.
        // With nothing selected, the placeholder text is what gets parsed.
        mApproveTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String resp="", showmsg = "Network error... ", failed = null;
                try {

                    for (int i = 0; i < searchResults.size(); i++) {
                        if (searchResults.get(i).getSelected() != null && searchResults.get(i).getSelected()
                                .equals("true")) {
                            List<NameValuePair> urlParameters = new ArrayList<>();
                            urlParameters.add(new BasicNameValuePair("ReqID",searchResults.get(i).getReqId()));

                            try {
                                // If the post throws, showmsg keeps its earlier value, either the
                                // previous reply or the placeholder, and that value is what the
                                // check below parses.
                                showmsg = aController
                                        .postServices(getActivity(),
                                                "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/LeaveApproval.asmx/ApproveRplcStatus",
                                                urlParameters);
                            } catch (Exception e) {
                                Log.i("TSVS", e.toString());
                            }
                            // every reply counts: one that failed makes the whole approval read as failed
                            if (!aController.parseRespXml(showmsg, "Result").equalsIgnoreCase("Successfull"))
                                failed = showmsg;
                        }
                    }
                    resp = aController.parseRespXml(failed != null ? failed : showmsg, "Result");


                } catch (Exception e) {
                    Log.i("TSVS", e.toString());
                }
                return resp;
            }

            @Override
            protected void onPostExecute(final String success) {

                try {
                    mApproveTask = null;
                    // On success the dialog stays up, because checkUser reloads the list and its
                    // onPostExecute dismisses the dialog. resp stays "" if an exception escaped
                    // the loop, which leads to the error branch.
                    if (success.equalsIgnoreCase("Successfull")
                            && !(success.equalsIgnoreCase(""))) {

                        Toast.makeText(getActivity(), "Successfull",
                                Toast.LENGTH_SHORT).show();
                        checkUser();

                    } else {

                        Toast.makeText(getActivity(), "Error",
                                Toast.LENGTH_SHORT).show();

                        if (pdleave != null) {
                            pdleave.dismiss();
                        }
                    }
                } catch (Exception e) {
                    Log.i("TSVS", e.toString());
                }
            }


        };
        mApproveTask.execute(null, null, null);
    }

    private void reject() {

        // Same flow as approve, but against RejectRplcStatus and with a one-second pause before
        // each post, so rejecting n rows takes at least n seconds.
        mRejectTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String resp="", showmsg = "Network error... ", failed = null;
                try {

                    for (int i = 0; i < searchResults.size(); i++) {
                        if (searchResults.get(i).getSelected() != null && searchResults.get(i).getSelected()
                                .equals("true")) {
                            List<NameValuePair> urlParameters = new ArrayList<>();
                            urlParameters.add(new BasicNameValuePair("ReqID",searchResults.get(i).getReqId()));

                            try {
                                Thread.sleep(1000);
                                showmsg = aController
                                        .postServices(
                                                getActivity(),
                                                "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/LeaveApproval.asmx/RejectRplcStatus",
                                                urlParameters);
                            } catch (Exception e) {
                                Log.i("TSVS",
                                        e.toString());
                            }
                            // every reply counts: one that failed makes the whole rejection read as failed
                            if (!aController.parseRespXml(showmsg, "Result").equalsIgnoreCase("Successfull"))
                                failed = showmsg;
                        }
                    }

                    resp = aController.parseRespXml(failed != null ? failed : showmsg, "Result");


                } catch (Exception e) {
                    Log.i("TSVS", e.toString());
                }
                return resp;
            }

            @Override
            protected void onPostExecute(final String success) {
                try {
                    mRejectTask = null;
                    // Outcome handling matches approve: a reload on success, or a toast and a
                    // dismissed dialog otherwise.
                    if (success.equalsIgnoreCase("Successfull")
                            && !(success.equalsIgnoreCase(""))) {

                        Toast.makeText(getActivity(), "Successfull",
                                Toast.LENGTH_SHORT).show();
                        checkUser();

                    } else {

                        Toast.makeText(getActivity(), "Error",
                                Toast.LENGTH_SHORT).show();

                        if (pdleave != null) {
                            pdleave.dismiss();
                        }
                    }
                } catch (Exception e) {
                    Log.i("TSVS", e.toString());
                }

            }


        };
        mRejectTask.execute(null, null, null);
    }

    /**
     * Loads the pending list by posting EmpID and CompanyID to getLeaveReplStatus.
     * parseRespXmlleave then rebuilds searchResults off the UI thread.
     */
    private void checkUser() {
        mLeaveTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String resp="", showmsg = "Network error... ";
                try {
                    List<NameValuePair> urlParameters = new ArrayList<>();
                    urlParameters.add(new BasicNameValuePair("EmpID", aController.getuserID(getActivity())));
                    urlParameters.add(new BasicNameValuePair("CompanyID", aController.getCompanyID(getActivity())));

                    try {

                        showmsg = aController.postServices(
                                getActivity(), "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/LeaveApproval.asmx/getLeaveReplStatus",
                                urlParameters);
                        // resp becomes "false" whenever the post returns, because
                        // parseRespXmlleave always returns that value. It stays "" only if the ID
                        // lookups or postServices throw.
                        resp = parseRespXmlleave(showmsg, "Data");

                    } catch (Exception e) {
                        Log.i("TSVS", e.toString());
                    }

                } catch (Exception e) {
                    Log.i("TSVS", e.toString());
                }
                    return resp;
            }
            @Override
            protected void onPostExecute(final String success) {
                try {
                    mLeaveTask = null;

                    // Of the values this task returns, "" is the one that lands here. A returned
                    // post gives "false", which takes the else branch and shows whatever
                    // searchResults now holds.
                    if (success.equalsIgnoreCase("No Records Found")
                            || success.equalsIgnoreCase("")) {

                        Toast.makeText(getActivity(),
                                "No Records Found", Toast.LENGTH_LONG)
                                .show();

                        if (pdleave != null) {
                            pdleave.dismiss();
                        }

                    } else {

                        if (pdleave != null) {
                            pdleave.dismiss();
                        }
                        // Both branches attach the same list; for an empty list the user is also
                        // told there are no rows.
                        if (searchResults.size() > 0) {
                            MyLeaveAppAdapter adapter = new MyLeaveAppAdapter(
                                    getActivity(), searchResults);
                            // A new adapter is needed because parsing put a new list object in
                            // searchResults, and the previous adapter still holds the old one.
                            lv1.setAdapter(adapter);
                            lv1.invalidate();

                        } else {
                            MyLeaveAppAdapter adapter = new MyLeaveAppAdapter(
                                    getActivity(), searchResults);
                            lv1.setAdapter(adapter);
                            lv1.invalidate();
                            Toast.makeText(getActivity(),
                                    "No Records..", Toast.LENGTH_LONG)
                                    .show();

                        }

                    }
                } catch (Exception e) {
                    Log.i("TSVS", e.toString());
                }
            }
        };
        mLeaveTask.execute(null, null, null);
    }

    // Fills a new searchResults from the "Leave" elements of the response (the list shown stays as it is
    // until onPostExecute gives the new one to a new adapter); always returns "false".
    protected String parseRespXmlleave(String xmlstr, String xpathstr) {
        try {

            // getBytes() encodes with the platform default charset before the bytes are parsed.
            InputStream is = new ByteArrayInputStream(xmlstr.getBytes());

            DocumentBuilder db = DocumentBuilderFactory.newInstance()
                    .newDocumentBuilder();
            Document doc = db.parse(is);
            NodeList nodes = doc.getElementsByTagName("Leave");
            // The list is created only after a successful parse, so a reply that is not XML leaves
            // the previous list in place.
            searchResults = new ArrayList<LeaveRpDetails>();

            for (int i = 0; i < nodes.getLength(); i++) {
                LeaveRpDetails md = new LeaveRpDetails();
                Node node = nodes.item(i);
                System.out.println("\nNode Name :" + node.getNodeName());
                if (node.getNodeType() == Node.ELEMENT_NODE) {

                    Element e1 = (Element) node;
                    // item(0) is null when a tag is missing, and the resulting exception is caught
                    // below. Parsing then stops, rows already added stay, and the current row is
                    // dropped.
                    md.setdt(e1.getElementsByTagName("Date").item(0).getTextContent());
                    md.setReqID(e1.getElementsByTagName("LvReqID")
                            .item(0).getTextContent());
                    md.setEmpName(e1.getElementsByTagName("EmpName").item(0).getTextContent());
                    md.setStatus(e1.getElementsByTagName("Status").item(
                            0).getTextContent());
                    md.setLName(e1.getElementsByTagName("LName")
                            .item(0).getTextContent());
                    md.setLvReason(e1.getElementsByTagName("Reason").item(0).getTextContent());

                    md.setEmpDesg(e1.getElementsByTagName("Designation").item(0).getTextContent());
                    md.setEmpDepart(e1.getElementsByTagName("Department").item(0).getTextContent());
                    md.setDays(e1.getElementsByTagName("TotalDays").item(0).getTextContent());

                }
                searchResults.add(md);
            }
        } catch (Exception e) {
            Log.i("TSVS", e.toString());
        }
        return "false";
    }

}
