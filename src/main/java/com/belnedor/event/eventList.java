/*
 * Fetches all events from a web service and lists each title with a shortened description, opening
 * eventDetail for the tapped row. onCreateView shows a blocking loading dialog and starts
 * loadAllEvent, whose background task posts the current session and keeps the raw reply in
 * showmsg. On the UI thread parseRespXml refills four index-aligned lists from the vTitle, vDate,
 * vLink and vDesc elements, the getEventList adapter draws from them, and the dialog is dismissed.
 * The click listener passes the link, date and description at the tapped position as the URL, DATE
 * and DESC extras.
 */
package com.belnedor.event;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class eventList extends Fragment {
    /**
     * Created and shown in onCreateView and dismissed in onPostExecute once the adapter is set.
     */
    ProgressDialog loadingDialog;
    ListView eventList;
    Controller controller;
    AsyncTask<Void, Void, String> geteventList;
    /**
     * Parallel lists: index i in each holds one event's title, description, date and link, filled
     * together by parseRespXml.
     */
    ArrayList<String> vTitleArray = new ArrayList<>();
    ArrayList<String> vDescArray = new ArrayList<>();
    ArrayList<String> vDateArray = new ArrayList<>();
    ArrayList<String> vLinkArray = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        try {
            v = inflater.inflate(R.layout.fragment_eventlist, container, false);
        } catch (Exception e) {
            Log.i("SchoolStatus", e.toString());
        }
        // The application context is cast down, which holds only when the app's Application class
        // is Controller.
        controller = (Controller) getActivity().getApplicationContext();
        eventList = (ListView) v.findViewById(R.id.eventList);
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setTitle("Loading");
        loadingDialog.setMessage("Please wait...");
        // Not cancelable, so the user cannot dismiss it before the list has been filled.
        loadingDialog.setCancelable(false);
        loadingDialog.setIndeterminate(true);
        loadingDialog.show();
        loadAllEvent();
        return v;
    }

    public void loadAllEvent() {
        geteventList = new AsyncTask<Void, Void, String>() {
            // showmsg carries the server reply to onPostExecute; if postServices throws, this
            // non-XML default makes the parse fail before the lists are cleared, so previous rows
            // remain.
            String showmsg = "Network error... ";
            String resp = "";
            @Override
            protected String doInBackground(Void... params) {
                List<NameValuePair> params1 = new ArrayList<>(1);
                // The sessionID value here comes from controller.getcurrentsession.
                params1.add(new BasicNameValuePair("sessionID", controller.getcurrentsession(getActivity())));
                try {
                    showmsg = controller.postServices(getActivity(), "https://portal.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/getAllEventList", params1);
                } catch (Exception e) {
                    Log.i("TSVS", e.toString());
                }
                // resp is still empty; onPostExecute reads showmsg instead of its result argument.
                return resp;
            }

            @Override
            protected void onPostExecute(String result) {
                // The fragment may have been detached while the request ran; without an activity
                // the adapter cannot be built, so the update is dropped.
                if (getActivity() == null) {
                    return;
                }
                // parseRespXml hands back the reply unchanged; the call matters for refilling the
                // four lists.
                resp = parseRespXml(showmsg, "Data");
                eventList.setAdapter(new getEventList());
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // The listener is attached after the adapter so positions match the freshly parsed
                // rows.
                eventList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                        // position indexes the parallel lists, e.g. the second row sends
                        // vLinkArray.get(1), vDateArray.get(1) and vDescArray.get(1).
                        Intent intent = new Intent(getActivity(), eventDetail.class);
                        intent.putExtra("URL", vLinkArray.get(position));
                        intent.putExtra("DATE", vDateArray.get(position));
                        intent.putExtra("DESC", vDescArray.get(position));
                        startActivity(intent);
                    }
                });
            }
        };
        geteventList.execute(null, null, null);
    }

    public String parseRespXml(String res, String operationNode) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Do not resolve entities from the server response
            factory.setExpandEntityReferences(false);
            try {
                // Rejects any DOCTYPE where the parser supports this feature; otherwise setFeature
                // throws and parsing goes on without it.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // feature not supported by this parser
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            ByteArrayInputStream input = new ByteArrayInputStream(res.getBytes());
            Document doc = builder.parse(input);
            NodeList nodeTitle = doc.getElementsByTagName("vTitle");
            NodeList nodeDate = doc.getElementsByTagName("vDate");
            NodeList nodeLink = doc.getElementsByTagName("vLink");
            NodeList nodeDesc = doc.getElementsByTagName("vDesc");
            // Cleared only after a successful parse, so a failed parse keeps the earlier rows.
            vTitleArray.clear();
            vDateArray.clear();
            vLinkArray.clear();
            vDescArray.clear();
            // The loop count comes from vTitle alone, and the i-th element of each tag is taken to
            // belong to the same event, so the reply must give the four tags in matching order and
            // number.
            for (int i = 0; i < nodeTitle.getLength(); i++) {
                vTitleArray.add(nodeTitle.item(i).getTextContent());
                vDateArray.add(nodeDate.item(i).getTextContent());
                vLinkArray.add(nodeLink.item(i).getTextContent());
                vDescArray.add(nodeDesc.item(i).getTextContent());
            }
        } catch (Exception e) {
            Log.i("TSVS", e.toString());
        }
        // The input string is returned as given, whether or not parsing succeeded.
        return res;
    }

    class getEventList extends BaseAdapter {
        private LayoutInflater layoutInflater;

        public getEventList() {
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Row count follows vLinkArray, while getView reads the title and description lists at
            // the same positions.
            return vLinkArray.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused; both texts are replaced below.
            if (convertView == null)
                convertView = layoutInflater.inflate(R.layout.event_list_row, null);
            TextView eventTitle = (TextView) convertView.findViewById(R.id.title_action);
            TextView eventDesc = (TextView) convertView.findViewById(R.id.vdoDesc);

            String newTitle = vTitleArray.get(position);
            // Titles over 15 characters are cut to their first 15 plus "...", so a 20-character
            // title shows as 18 characters.
            if (newTitle.length() > 15) {
                newTitle = newTitle.substring(0, 15) + "...";
            }
            eventTitle.setText(newTitle);

            String eventActtion = vDescArray.get(position);
            // Descriptions over 80 characters keep up to their first 100 and get "view video"
            // appended with no space: 90 characters stay whole, 150 become the first 100; shorter
            // ones get "click to view." appended.
            if(eventActtion.length() > 80){
                eventActtion = eventActtion.substring(0, Math.min(100, eventActtion.length())) + "view video";
            }
            else{
                eventActtion = eventActtion+ "click to view.";
            }
            eventDesc.setText(eventActtion);

            return convertView;
        }
    }
}
