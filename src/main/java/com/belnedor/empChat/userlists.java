/*
 * Fetches the employees registered for chat from a web service, lists their names, and opens a
 * chat screen for the tapped one. onCreateView takes the app-wide Controller from the application
 * context and starts loadEmployeeList, whose background task posts a session ID and keeps the raw
 * reply in the task's showmsg field. Back on the UI thread, parseRespXml refills three
 * index-aligned lists from the EmpName, EmpID and GcmID elements, and EmpListAdapter draws rows
 * from the name list. The tap handler reads all three lists at the same position, so they must
 * stay equal in length and order.
 */
package com.belnedor.empChat;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnedor.Controller;
import com.belnedor.R;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class userlists extends Fragment {
    ListView emplist;
    Controller controller;
    AsyncTask<Void, Void, String> getEmpList;
    /**
     * Parallel lists: index i in each describes the same employee; parseRespXml fills them
     * together and the adapter and click listener read them by the same position.
     */
    ArrayList<String> empName = new ArrayList<>();
    ArrayList<String> empCode = new ArrayList<>();
    ArrayList<String> empRegid = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        try {
            v = inflater.inflate(R.layout.emplist, container, false);
        } catch (Exception e) {
            Log.i("NDPS--SchoolStatus", e.toString());
        }
        // The application context is cast down, which holds only when the app's Application class
        // is Controller.
        controller = (Controller) getActivity().getApplicationContext();
        emplist = (ListView) v.findViewById(R.id.empList);
        // The list fills asynchronously, so the view returned here shows no rows until the task
        // finishes.
        loadEmployeeList();
        return v;
    }

    public void loadEmployeeList() {
        getEmpList = new AsyncTask<Void, Void, String>() {
            // showmsg carries the server reply from the background thread to onPostExecute; if
            // postServices throws, this default text stays, it is not XML, the parse fails before
            // the lists are cleared, and the previous rows remain.
            String showmsg = "Network error... ";
            String resp = "";

            @Override
            protected String doInBackground(Void... params) {
                List<NameValuePair> params1 = new ArrayList<>(0);
                // The request's only parameter is sessionID, taken from controller.getuserID.
                params1.add(new BasicNameValuePair("sessionID", controller.getuserID(getActivity())));
                try {
                    // The reply is stored in showmsg rather than returned, since doInBackground's
                    // return value is not what onPostExecute reads.
                    showmsg = controller.postServices(getActivity(), "https://portal.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/getRegisteredEmployeeList", params1);
                } catch (Exception e) {
                    Log.i("TSVS", e.toString());
                }
                // resp is still empty here; onPostExecute ignores its result argument and works
                // from showmsg.
                return resp;
            }

            @Override
            protected void onPostExecute(String result) {
                // The fragment may have been detached while the request ran; without an activity
                // neither the adapter's inflater nor the intent can be built, so the update is
                // dropped.
                if (getActivity() == null) {
                    return;
                }
                // parseRespXml returns its input unchanged, so resp only receives the raw reply;
                // the call's real effect is refilling the three lists.
                resp = parseRespXml(showmsg, "Data");
                emplist.setAdapter(new EmpListAdapter());
                emplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                        // position indexes the parallel lists, e.g. tapping the third row sends
                        // empName.get(2), empCode.get(2) and empRegid.get(2) as username, usercode
                        // and userid.
                        Intent intent = new Intent(getActivity(), chat_message.class);
                        intent.putExtra("username", empName.get(position).toString());
                        intent.putExtra("usercode", empCode.get(position).toString());
                        intent.putExtra("userid", empRegid.get(position).toString());
                        startActivity(intent);
                    }
                });
            }
        };
        getEmpList.execute(null, null, null);
    }

    public String parseRespXml(String res, String operationNode) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Do not resolve entities from the server response
            factory.setExpandEntityReferences(false);
            try {
                // Rejects any DOCTYPE where the parser supports this feature; where it doesn't,
                // setFeature throws and parsing goes on without it.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // feature not supported by this parser
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            // getBytes uses the platform default charset to turn the reply back into bytes for the
            // parser.
            ByteArrayInputStream input = new ByteArrayInputStream(res.getBytes());
            Document doc = builder.parse(input);
            NodeList nodeEmpName = doc.getElementsByTagName("EmpName");
            NodeList nodeEmpID = doc.getElementsByTagName("EmpID");
            NodeList nodeGcmID = doc.getElementsByTagName("GcmID");
            // Clearing happens only after a successful parse, so a reply that fails to parse
            // leaves the earlier rows in place.
            empName.clear();
            empCode.clear();
            empRegid.clear();
            // The row count comes from EmpName alone, and the i-th element of each tag is taken to
            // belong to the same employee, so the reply must give the three tags in matching order
            // and number.
            for (int i = 0; i < nodeEmpName.getLength(); i++) {
                empName.add(nodeEmpName.item(i).getTextContent());
                empCode.add(nodeEmpID.item(i).getTextContent());
                empRegid.add(nodeGcmID.item(i).getTextContent());
            }
        } catch (Exception e) {
            Log.i("TSVS", e.toString());
        }
        // The input string is returned as given, whether or not parsing succeeded.
        return res;
    }

    class EmpListAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;

        public EmpListAdapter() {
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Row count follows empName, the list getView reads.
            return empName.size();
        }

        @Override
        public Object getItem(int position) {
            // The position itself stands in as the item; callers look data up in the lists by
            // index.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused as is; only its text is replaced below.
            if (convertView == null)
                convertView = layoutInflater.inflate(R.layout.emp_list_row, null);
            TextView userChatName = (TextView) convertView.findViewById(R.id.userChatName);
            String userName = empName.get(position);
            // Names longer than 15 characters are cut: a 20-character name becomes its first 15
            // characters plus "...", 18 in all.
            if (userName.length() > 15) {
                userName = userName.substring(0, 15) + "...";
            }

            userChatName.setText(userName);
            return convertView;
        }
    }

}
