/*
 * Lists notices for the current user. onCreateView POSTs user, company and session ids with a
 * fixed Faculty type, and the JSON array reply fills five parallel lists. The GetList adapter then
 * shows a numbered, shortened title and a date for each notice. Tapping a row opens NoticeView
 * with that notice's date, title, type, document and message, read from the same lists at the
 * tapped position. If the last object's NList is "No Record Found.", the list is hidden and a
 * toast is shown instead.
 */
package com.belnedor.AllFragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belnedor.AllActivity.NoticeView;
import com.belnedor.Controller;
import com.belnedor.R;
import com.belnedor.worker.AppJsonClass;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeShow extends Fragment {

    private static String URL="https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/getNotice_TSVS";
    private DatePickerDialog DP;
    private SimpleDateFormat dateFormatter;
    EditText EdtTillDate;
    Button Show;
    Controller appController;
    View view;
    ListView listnotice;
    ProgressDialog progressDialog;
    String JSONStatus;
    String GetCurrentDate;
    String GetTillDate;
    String GetNoticeType="0";

    /**
     * Parallel lists indexed by the notice's position in the reply. The adapter and the click
     * handler both rely on their shared order and equal length.
     */
    ArrayList<String> NoticeTittle=new ArrayList<>();
    ArrayList<String> NoticeDate=new ArrayList<>();
    ArrayList<String> NoticeType=new ArrayList<>();
    ArrayList<String> NoticeMessage=new ArrayList<>();
    ArrayList<String> NoticeDoc=new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = null;
        try {
            view =inflater.inflate(R.layout.activity_noticeshow, container, false);
            appController = (Controller) getActivity().getApplicationContext();
            listnotice=(ListView)view.findViewById(R.id.list_notice);
            // Uses the device locale, so the month abbreviation follows the device language.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
            GetCurrentDate = simpleDateFormat.format(new Date());

            GetNoticeList();

            // Set right after the request is queued, before any data exists. The position i
            // matches the list index because getView draws entry i at position i.
            listnotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(getActivity(), NoticeView.class);
                    intent.putExtra("DATE", NoticeDate.get(i));
                    intent.putExtra("TITTLE", NoticeTittle.get(i));
                    intent.putExtra("TYPE", NoticeType.get(i));
                    intent.putExtra("FILE", NoticeDoc.get(i));
                    intent.putExtra("MSG",NoticeMessage.get(i));
                    startActivity(intent);
                }
            });

        } catch (Exception e) {
            Log.i("TEHIS", e.toString());
        }
        return view;
    }


    /**
     * Adapter over the fragment's lists with no data of its own; a fresh one is attached on each
     * successful reply.
     */
    class GetList extends BaseAdapter {
        private LayoutInflater layoutInflater;

        public GetList() {
            // Requires an attached fragment because it calls getActivity; it is only built in
            // onResponse, after the activity check.
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return NoticeTittle.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position rather than a notice; callers index the lists with it.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row and inflates only when none is offered. Both text fields are
            // set below on every call, so no stale text remains.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.notice_row, null);
            }

            TextView notice = (TextView) convertView.findViewById(R.id.txtnotice);
            TextView date = (TextView) convertView.findViewById(R.id.listdate);

            // Long titles are cut to 22 characters
            String Longname=NoticeTittle.get(position);
            if(Longname.length()>22) {
                // For example, a 30-character title shows as its first 22 characters plus "...",
                // 25 in all; a title of 22 or fewer characters is shown unchanged.
                Longname = Longname.substring(0, 22) + "...";
            }
            // Evaluated left to right, so position+1 is added as a number first: position 0 shows
            // "1. ".
            notice.setText(position+1+". "+Longname);
            date.setText("Date :"+NoticeDate.get(position));


            return convertView;
        }
    }

    private void GetNoticeList() {
        NoticeTittle.clear();
        NoticeDate.clear();
        NoticeType.clear();
        NoticeMessage.clear();
        NoticeDoc.clear();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // A reply arriving after detach is dropped, because there is no context for the
                // adapter or toasts.
                if(getActivity()==null) {
                    return;
                }
                Log.d("TAG", "Login Response: " + response.toString());
                try {
                    JSONArray jsonArray=new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // Every object must have all six keys or getString throws and the parse
                        // stops. NList carries the status, and the last object's value decides the
                        // branch below.
                        String Status=object.getString("NList");
                        String nTitile=object.getString("NoticeHeadLine");
                        String nType=object.getString("NoticeType");
                        String nDate=object.getString("NoticeDate");
                        String nMessage=object.getString("Message");
                        String nDoc=object.getString("Document");

                        JSONStatus=Status;
                        NoticeTittle.add(nTitile);
                        NoticeType.add(nType);
                        NoticeDate.add(nDate);
                        NoticeMessage.add(nMessage);
                        NoticeDoc.add(nDoc);
                    }

                    // The service reports no notices through this NList text, compared without
                    // regard to letter case.
                    if("No Record Found.".equalsIgnoreCase(JSONStatus)){
                        if(progressDialog!=null) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(getContext(), "No record found.", Toast.LENGTH_SHORT).show();
                        listnotice.setVisibility(View.GONE);
                    }

                    else{

                        listnotice.setVisibility(View.VISIBLE);

                        // A new adapter makes the list redraw from the freshly filled lists.
                        listnotice.setAdapter(new GetList());
                        if(progressDialog!=null) {
                            progressDialog.dismiss();
                        }

                    }
                } catch (JSONException e) {
                    // A malformed reply only prints the trace, and the list keeps its previous
                    // adapter and contents.
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if(getActivity()==null) {
                    return;
                }
                Log.e("TAG", "Login Error: " + error.getMessage());
                // Shows Volley's message, or a generic network text when the error has none.
                Toast.makeText(getContext(), error.getMessage() == null ? "Network error..." : error.getMessage(), Toast.LENGTH_LONG).show();
                if(progressDialog!=null) {
                    progressDialog.dismiss();
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("UserID", appController.getuserID(getContext()));
                params.put("CompanyID", appController.getCompanyID(getContext()));
                params.put("SessionID", appController.getcurrentsession(getContext()));
                params.put("Type", "Faculty");
                return params;
            }
        };
        // Queued through the shared AppJsonClass queue under the tag Notice.
        AppJsonClass.getInstance(getContext()).addToRequestQueue(strReq, "Notice");

    }
}
