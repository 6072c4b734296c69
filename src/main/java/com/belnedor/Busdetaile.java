/*
 * Shows the signed-in employee's school-bus details in a fragment, with a spinner that chooses
 * between the pickup and drop route. Each spinner selection clears the three shared faculty lists
 * and starts a background post to the bus-detail service. The reply carries both routes: the
 * pickup fetch reads the part before "@#" and the drop fetch reads the part after it. Each fetch
 * fills the bus, driver and conductor text views and appends name, ID and number entries to the
 * lists. It then rebuilds the table with one row per entry and highlights the row whose ID matches
 * the current user. onCreateView binds the views and the controller, and it must run before the
 * listener fires.
 */
package com.belnedor;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Busdetaile extends Fragment {

    private static final String ARG_POSITION = "position";
    /**
     * Taken from the application context in onCreateView, and used for the user name, the company,
     * session and user IDs, the post and the reply parsing.
     */
    Controller controller;
    TextView usernametxt, txtconductorname, txtconductorno, txtdrivername, txtdriverno, txtbusvno, txtbusno;
    TableLayout tl;
    /**
     * These three lists run in parallel, so index i in each describes the same staff member. The
     * listener clears them before every fetch and onPostExecute only appends to them, so skipping
     * the clear would repeat the previous route's rows.
     */
    ArrayList<String> FacultyName = new ArrayList<String>();
    ArrayList<String> FacultyNum = new ArrayList<String>();
    ArrayList<String> FacultyID = new ArrayList<String>();
    /**
     * Overwritten from each reply before the text views are set.
     */
    String BusVechilno, Busno, Buscondectorname, Buscondectorno, Busdriverno, Busdrivername;
    Spinner spnpickdrop;
    /**
     * The order matters: the listener treats position 0 as pickup and every other position as
     * drop.
     */
    String Pickdroplist[] = {"Pickup route",
            "Drop route"};
    /**
     * Dismissed on each completion path of both tasks, but only when it is non-null.
     */
    ProgressDialog pd;
    /**
     * Refers to the most recently started task and is set to null when that task delivers its
     * result. A new selection replaces the reference.
     */
    AsyncTask<Void, Void, String> TaskBusDetail;

    /**
     * Stores the position in the arguments bundle, which the fragment framework keeps when it
     * recreates the fragment.
     */
    public static Busdetaile newInstance(int position) {
        Busdetaile f = new Busdetaile();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The position is read but not stored. If no arguments were set, getArguments()
            // returns null, and the resulting exception is logged instead of thrown.
            getArguments().getInt(ARG_POSITION);
        } catch (Exception e) {
            Log.i("BusDetail", e.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v=null;
        try {
             // Any failure in this block is swallowed. The method then returns null if inflating
             // failed, or a partly wired view if a later step failed.
             v = inflater.inflate(R.layout.activity_busdetaile, container, false);
            // The cast needs the application object to be a Controller. A ClassCastException lands
            // in the empty catch.
            controller = (Controller) getActivity().getApplicationContext();
            usernametxt = (TextView) v.findViewById(R.id.usertxt1);
            // Locale.US keeps the uppercasing the same whatever locale the device uses.
            usernametxt.setText(controller.getusername(getContext()).toString().toUpperCase(Locale.US));
            spnpickdrop = (Spinner) v.findViewById(R.id.spnpicdropn);
            tl = (TableLayout) v.findViewById(R.id.tblbus);
            txtbusno = (TextView) v.findViewById(R.id.busno);
            txtbusvno = (TextView) v.findViewById(R.id.busvechelno);
            txtconductorname = (TextView) v.findViewById(R.id.condcname);
            txtconductorno = (TextView) v.findViewById(R.id.condcno);
            txtdrivername = (TextView) v.findViewById(R.id.drivername);
            txtdriverno = (TextView) v.findViewById(R.id.driverno);

            ArrayAdapter<String> adapterpp = new ArrayAdapter<String>(getContext(),
                    R.layout.spinner_itemnew, Pickdroplist);
            spnpickdrop.setAdapter(adapterpp);
            // A Spinner reports its initial selection of item 0 after layout, so the pickup data
            // loads when the screen first appears without any tap.
            spnpickdrop.setOnItemSelectedListener(new PickdropOnItemSelectedListener());

        } catch (Exception e) {
        }
        return v;


    }

    public class PickdropOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                if (position == 0) {

                    // The lists are cleared before the fetch starts because the task only appends
                    // to them.
                    FacultyName.clear();
                    FacultyNum.clear();
                    FacultyID.clear();
                    GetBusDetailePickup();
                }

                else {
                    FacultyName.clear();
                    FacultyNum.clear();
                    FacultyID.clear();
                    GetBusDetaileDrop();
                }

            }

            catch (Exception ex)
            {

            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    private void GetBusDetailePickup()
    {

        try {

            // Builds a one-shot task. The network call runs off the main thread, and the parsing
            // and view updates run on it in onPostExecute.
            TaskBusDetail = new AsyncTask<Void, Void, String>() {
                String showmsg = "Network error... ";
                String resp = "";

                @Override
                protected String doInBackground(Void... param) {

                    List<NameValuePair> params = new ArrayList<NameValuePair>(2);

                    // Company, session and employee ID identify the request. They are read from
                    // the controller on the background thread.
                    params.add(new BasicNameValuePair("CompanyID", controller.getCompanyID(getActivity())));
                    params.add(new BasicNameValuePair("SessionId", controller.getcurrentsession(getActivity())));
                    params.add(new BasicNameValuePair("Empid", controller.getuserID(getActivity())));

                    try {

                        showmsg = controller.postServices(getActivity(),
                                "https://portal.school.example/MobFaculty/WebSRV/IsUserExist.asmx/Get_BUSDetail",
                                params);
                        // The raw reply and the tag "Bus" go to parseRespXml. Any exception here
                        // is logged and leaves resp as "", which is what gets returned.
                        resp = controller.parseRespXml(showmsg, "Bus");

                    } catch (Exception ex) {
                        Log.i("SchoolApp", ex.toString());

                    }
                    return resp;
                }

                @Override
                protected void onPostExecute(String resp) {

                    try {

                        // Clears the reference as soon as this task delivers its result.
                        TaskBusDetail = null;

                        // Only a reply of exactly one space counts as "no data". An empty string
                        // goes to the else branch, where first[1] throws. The catch then dismisses
                        // the dialog, and the table keeps its old rows.
                        if(resp.equalsIgnoreCase(" "))
                        {
                            Toast.makeText(getActivity(),"No Data found..",Toast.LENGTH_SHORT).show();

                            if (pd != null) {
                                pd.dismiss();
                            }
                        }

                        else {

                            // Response: pickup part "@#" drop part; each part is "bus fields;faculty entries"
                            String  first[] =   resp.split("@#");
                            // Example reply: "V1#B1#DN#DP#CN#CP;N1#7#P1@N2#3#P2@#V2#B2#...".
                            // Splitting on "@#" gives the pickup part
                            // "V1#B1#DN#DP#CN#CP;N1#7#P1@N2#3#P2" and the drop part after it. Both
                            // parts must be present even for pickup, or first[1] throws.
                            String pickup=first[0];
                            String drop= first[1];

                            // The text before ';' holds the bus fields and the text after it holds
                            // the faculty entries. A part with no ';' throws at businfosp[1].
                            String businfosp[]=pickup.split(";");
                            String routenames=businfosp[0];
                            String Faculty=businfosp[1];

                            String splitroute[]=routenames.split("#");

                            // The six '#'-separated fields come in a fixed order: vehicle number,
                            // bus number, driver name, driver number, conductor name and conductor
                            // number. Fewer than six fields throws before any view is updated.
                            BusVechilno =splitroute[0];
                            Busno =splitroute[1];
                            Busdrivername =splitroute[2];
                            Busdriverno =splitroute[3];
                            Buscondectorname =splitroute[4];
                            Buscondectorno =splitroute[5];


                            txtbusno.setText("Bus No : " + Busno);
                            txtbusvno.setText("Vehicle No : " + BusVechilno);
                            txtdrivername.setText(Busdrivername);
                            txtdriverno.setText(Busdriverno);
                            txtconductorname.setText(Buscondectorname);
                            txtconductorno.setText(Buscondectorno);

                            // Linkify turns phone-number text into tappable dial links.
                            Linkify.addLinks(txtdriverno, Linkify.PHONE_NUMBERS);
                            Linkify.addLinks(txtconductorno, Linkify.PHONE_NUMBERS);

                            // Entries are separated by '@' and each one is name#ID#number. In the
                            // example, "N1#7#P1" adds N1 to the names, 7 to the IDs and P1 to the
                            // numbers. The three lists grow together and stay aligned.
                            String  Myroute[]= Faculty.split("@");
                            for (int i=0; i<Myroute.length; i++)
                            {
                                String resplt[]=Myroute[i].split("#");
                                FacultyName.add(resplt[0]);
                                FacultyID.add(resplt[1]);
                                FacultyNum.add(resplt[2]);
                            }

                            // The dialog is dismissed before the table work, so it also closes
                            // when the table is missing.
                            if (pd != null) {
                                pd.dismiss();
                            }

                            // The table is null when onCreateView failed before binding it. The
                            // text views above are updated regardless.
                            if (tl == null) {
                                return;
                            }

                            // Clears the rows of the previously shown route so the table reflects
                            // only this reply.
                            tl.removeAllViews();
                            for (int i = 0; i < FacultyName.size(); i++)
                            {
                                TableRow tr = new TableRow(getActivity());
                                tr.setBackgroundResource(R.drawable.row_border);


                                TextView b = new TextView(getActivity());
                                b.setText(FacultyName.get(i));
                                b.setGravity(Gravity.CENTER);
                                b.setTextSize(14);
                                // This resource colour is a default that the user-ID check below
                                // always replaces.
                                b.setTextColor(getResources().getColor(R.color.newclr));
                                b.setPadding(0, 10, 0, 10);
                                b.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
                                tr.addView(b);

                                TextView c = new TextView(getActivity());
                                c.setText(FacultyNum.get(i));
                                c.setGravity(Gravity.CENTER);
                                c.setTextSize(14);
                                c.setTextColor(getResources().getColor(R.color.newclr));
                                c.setPadding(0, 10, 0, 10);
                                Linkify.addLinks(c, Linkify.PHONE_NUMBERS);
                                c.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
                                tr.addView(c);


                                // Highlight the logged-in faculty member
                                if (FacultyID.get(i).equals(controller.getuserID(getActivity()))) {

                                    // The comparison is an exact string match against the same
                                    // user ID that was sent as Empid. The matching row gets one
                                    // colour and every other row gets the second.
                                    c.setTextColor(Color.parseColor("#FFFF9B0F"));
                                    b.setTextColor(Color.parseColor("#FFFF9B0F"));

                                } else {
                                    c.setTextColor(Color.parseColor("#2768d7"));
                                    b.setTextColor(Color.parseColor("#2768d7"));
                                }

                                // Each row wraps its content in both directions, and the rows are
                                // added in reply order.
                                tl.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                            }
                        }
                    }catch (Exception ex)
                    {
                        // Any exception in parsing or building the rows ends up here. This
                        // includes getResources() failing once the fragment is detached. Only the
                        // dialog is dismissed, so no message appears, and views already set keep
                        // their new values.
                        if (pd != null) {
                            pd.dismiss();
                        }
                    }
                }
            };

            // The three null arguments fill the Void varargs, and doInBackground ignores them.
            TaskBusDetail.execute(null, null, null);
        } catch (Exception ex) {

        }
    }

    private void GetBusDetaileDrop()
    {

        try {

            // This task mirrors the pickup task, posting the same request. The only difference is
            // that it reads the part of the reply after "@#".
            TaskBusDetail = new AsyncTask<Void, Void, String>() {
                String showmsg = "Network error... ";
                String resp = "";

                @Override
                protected String doInBackground(Void... param) {

                    List<NameValuePair> params = new ArrayList<NameValuePair>(2);

                    params.add(new BasicNameValuePair("CompanyID", controller.getCompanyID(getActivity())));
                    params.add(new BasicNameValuePair("SessionId", controller.getcurrentsession(getActivity())));
                    params.add(new BasicNameValuePair("Empid", controller.getuserID(getActivity())));

                    try {

                        showmsg = controller.postServices(getActivity(),
                                "https://portal.school.example/MobFaculty/WebSRV/IsUserExist.asmx/Get_BUSDetail",
                                params);
                        // On failure resp stays "", and onPostExecute then fails at first[1].
                        resp = controller.parseRespXml(showmsg, "Bus");

                    } catch (Exception ex) {
                        Log.i("SchoolApp", ex.toString());

                    }
                    return resp;
                }

                @Override
                protected void onPostExecute(String resp) {

                    try {

                        TaskBusDetail = null;

                        // Same no-data rule as pickup: only a single space matches.
                        if(resp.equalsIgnoreCase(" "))
                        {
                            Toast.makeText(getActivity(),"No Data found..",Toast.LENGTH_SHORT).show();

                            if (pd != null) {
                                pd.dismiss();
                            }
                        }

                        else {

                            String  first[] =   resp.split("@#");
                            String pickup=first[0];
                            String drop= first[1];

                            // In the example, the part after "@#" starts "V2#B2#...". It is split
                            // the same way, bus fields before ';' and faculty entries after.
                            String businfosp[]=drop.split(";");
                            String routenames=businfosp[0];
                            String Faculty=businfosp[1];

                            String splitroute[]=routenames.split("#");

                            BusVechilno =splitroute[0];
                            Busno =splitroute[1];
                            Busdrivername =splitroute[2];
                            Busdriverno =splitroute[3];
                            Buscondectorname =splitroute[4];
                            Buscondectorno =splitroute[5];


                            txtbusno.setText("Bus No : " + Busno);
                            txtbusvno.setText("Vehicle No : " + BusVechilno);
                            txtdrivername.setText(Busdrivername);
                            txtdriverno.setText(Busdriverno);
                            txtconductorname.setText(Buscondectorname);
                            txtconductorno.setText(Buscondectorno);

                            Linkify.addLinks(txtdriverno, Linkify.PHONE_NUMBERS);
                            Linkify.addLinks(txtconductorno, Linkify.PHONE_NUMBERS);

                            // The same name#ID#number layout applies, appended to lists that the
                            // listener cleared before this fetch.
                            String  Myroute[]= Faculty.split("@");
                            for (int i=0; i<Myroute.length; i++)
                            {
                                String resplt[]=Myroute[i].split("#");
                                FacultyName.add(resplt[0]);
                                FacultyID.add(resplt[1]);
                                FacultyNum.add(resplt[2]);
                            }

                            if (pd != null) {
                                pd.dismiss();
                            }

                            if (tl == null) {
                                return;
                            }

                            // Replaces whichever route's rows were shown before, including pickup
                            // rows from the initial load.
                            tl.removeAllViews();
                            for (int i = 0; i < FacultyName.size(); i++)
                            {
                                TableRow tr = new TableRow(getActivity());
                                tr.setBackgroundResource(R.drawable.row_border);

                                TextView b = new TextView(getActivity());
                                b.setText(FacultyName.get(i));
                                b.setGravity(Gravity.CENTER);
                                b.setTextSize(14);
                                b.setTextColor(getResources().getColor(R.color.newclr));
                                b.setPadding(0, 10, 0, 10);
                                b.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
                                tr.addView(b);

                                TextView c = new TextView(getActivity());
                                c.setText(FacultyNum.get(i));
                                c.setGravity(Gravity.CENTER);
                                c.setTextSize(14);
                                c.setTextColor(getResources().getColor(R.color.newclr));
                                c.setPadding(0, 10, 0, 10);
                                Linkify.addLinks(c, Linkify.PHONE_NUMBERS);
                                c.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
                                tr.addView(c);


                                // Highlights the current user's row using the same exact ID match
                                // as the pickup table.
                                if (FacultyID.get(i).equals(controller.getuserID(getActivity()))) {

                                    c.setTextColor(Color.parseColor("#FFFF9B0F"));
                                    b.setTextColor(Color.parseColor("#FFFF9B0F"));

                                } else {
                                    c.setTextColor(Color.parseColor("#2768d7"));
                                    b.setTextColor(Color.parseColor("#2768d7"));
                                }

                                tl.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                            }
                        }
                    }catch (Exception ex)
                    {
                        // Parsing and view failures end here and only close the dialog.
                        if (pd != null) {
                            pd.dismiss();
                        }
                    }
                }
            };

            // Starting a new task does not stop one already running. Whichever finishes later
            // writes the views last.
            TaskBusDetail.execute(null, null, null);
        } catch (Exception ex) {

        }
    }
}
