/*
 * Lets the user pick a bus route and save it as either their pickup route or their drop route.
 * onCreate shows both saved route names from Controller, then GetRote posts the company, session,
 * employee and current RouteType to the route service. The reply fills the parallel
 * RouteName/RouteID lists and rebinds the spinner, whose listener copies the chosen pair into
 * GetRouteName/GetRouteId. The radio group flips RouteType and reloads the list. The save button
 * reads RouteType and the selected id, stores the pair through Controller, refreshes the matching
 * label and reloads.
 */
package com.belnedor.AllActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belnedor.Controller;
import com.belnedor.HomeActivity;
import com.belnedor.R;
import com.belnedor.worker.AppJsonClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusSetting extends AppCompatActivity {
    Spinner Spn_Route;
    ProgressDialog pd;
    /**
     * GetRouteName and GetRouteId hold the spinner's current choice; they are "0" when the
     * placeholder is selected and null before any selection event fires.
     */
    String JsonStatus,GetRouteName,GetRouteId;
    /**
     * RouteName and RouteID are kept index-aligned, so entry i of one belongs with entry i of the
     * other, and index 0 is always the placeholder once a load succeeds.
     */
    ArrayList<String> RouteName=new ArrayList<>();
    ArrayList<String> RouteID=new ArrayList<>();
    RadioGroup GroupRoute;
    TextView T_Pickup,T_Drop;
    Button BtnSave;
    /**
     * "0" means pickup (morning) routes and "1" means drop routes; the value is sent as the
     * RouteType parameter and decides which save call runs.
     */
    String RouteType="0";
    private static String URL_Route = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsJsonAPI.asmx/GetBusRouteTSVS";
    Controller appController;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The application object is cast to Controller, which supplies the stored ids and the
        // saved route names.
        appController = (Controller) getApplicationContext();
        Spn_Route=(Spinner)findViewById(R.id.spn_busroute);
        GroupRoute=(RadioGroup)findViewById(R.id.grp_route);
        T_Pickup=(TextView) findViewById(R.id.txt_pickupno);
        T_Drop=(TextView)findViewById(R.id.txt_dropno);
        BtnSave=(Button)findViewById(R.id.btn_save);
        // Show the saved pickup and drop route names
        T_Pickup.setText(appController.getpickupbus_name(getApplicationContext()));
        T_Drop.setText(appController.getdropbus_name(getApplicationContext()));

        // The first load uses the initial RouteType "0", so morning routes are listed at start.
        GetRote();

        //Route Type Selection Option
        GroupRoute.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton=(RadioButton)findViewById(checkedId);
                // The choice depends on the button's exact label text, and any checked button
                // other than "Morning Bus Route" switches to drop routes.
                CharSequence btnType=radioButton.getText();
                if (btnType.equals("Morning Bus Route")){
                    RouteType="0";
                    GetRote();
                }else {
                    RouteType="1";
                    GetRote();
                }
            }
        });

        // Route Save Here
        BtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null id means no selection has been reported yet, and "0" means the
                // placeholder is selected; neither is saved.
                if (GetRouteId == null || GetRouteId.equalsIgnoreCase("0")){
                    Toast.makeText(getApplicationContext(), "Select Route...", Toast.LENGTH_SHORT).show();
                }else {
                    // pickup route save option
                    if (RouteType.equalsIgnoreCase("0")){
                        appController.SaveBusSettingPickup(getApplicationContext(),GetRouteId,GetRouteName);
                        Toast.makeText(getApplicationContext(), "Save...", Toast.LENGTH_SHORT).show();
                        T_Pickup.setText(appController.getpickupbus_name(getApplicationContext()));
                        // Reloads the route list for the current RouteType after saving.
                        GetRote();
                    }else if (RouteType.equalsIgnoreCase("1")){
                        // Drop route save option
                        appController.SaveBusSettingDrop(getApplicationContext(),GetRouteId,GetRouteName);
                        Toast.makeText(getApplicationContext(), "Save...", Toast.LENGTH_SHORT).show();
                        T_Drop.setText(appController.getdropbus_name(getApplicationContext()));
                        GetRote();
                    }
                }
            }
        });
    }
    // Route Show Here
    private void GetRote() {
        // Each call creates a new dialog, and the pd field points to the latest one, which the
        // callbacks below dismiss.
        pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.setCancelable(false);
        pd.setIndeterminate(true);
        pd.show();
        // The lists are emptied before the request is sent and are refilled only when a "Success"
        // reply arrives.
        RouteName.clear();
        RouteID.clear();
        StringRequest jsonReq = new StringRequest(Request.Method.POST, URL_Route,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", "Response: " + response.toString());
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            JsonStatus=jsonObj.getString("Message");
                            if(JsonStatus.equalsIgnoreCase("Success")){
                                // The placeholder is inserted at index 0 in both lists to keep
                                // positions aligned. For example, a Data array of two routes gives
                                // lists of size 3, and spinner position 2 maps to Data[1].
                                RouteName.add(0, "--Select--");
                                RouteID.add(0,"0");
                                JSONArray array=jsonObj.getJSONArray("Data");
                                for (int i=0;i<array.length();i++) {
                                    JSONObject r=array.getJSONObject(i);
                                    String rName=r.getString("RouteName");
                                    String rId=r.getString("RouteID");
                                    RouteName.add(rName);
                                    RouteID.add(rId);

                                }
                                if (pd!=null)
                                    pd.dismiss();
                                ArrayAdapter rutadapter=new ArrayAdapter(getApplicationContext(),R.layout.spinner_item,RouteName);
                                Spn_Route.setAdapter(rutadapter);
                                // A fresh listener is attached each time a new adapter is set.
                                Spn_Route.setOnItemSelectedListener(new RouteOnItemSelectedListener());
                            }else {
                                pd.dismiss();
                                // The server's Message text itself is shown as the toast.
                                Toast.makeText(getApplicationContext(), JsonStatus, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A malformed body or a missing Message, Data, RouteName or RouteID
                            // key ends here, and only the dialog is dismissed.
                            e.printStackTrace();
                            pd.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        "Network error try again...", Toast.LENGTH_LONG).show();
                pd.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting params to json url
                Map<String, String> params = new HashMap<>();
                params.put("CompanyID", appController.getCompanyID(getApplicationContext()));
                params.put("SessionID", appController.getcurrentsession(getApplicationContext()));
                params.put("EmpID", appController.getuserID(getApplicationContext()));
                params.put("RouteType", RouteType);

                return params;
            }

        };

        // Adding request to request queue
        AppJsonClass.getInstance(getApplicationContext()).addToRequestQueue(jsonReq,
                "Route");
    }
    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back and Up both return to HomeActivity with FLAG_ACTIVITY_CLEAR_TOP and the "position"
        // extra "11", after finishing this screen.
        Intent in=new Intent(BusSetting.this,HomeActivity.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.putExtra("position", "11");
        finish();
        startActivity(in);
    }

    /**
     * Maps a spinner position to the same index in both parallel lists.
     */
    public class RouteOnItemSelectedListener implements AdapterView.OnItemSelectedListener{
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try{
                // Position 0 is the placeholder, so both values are set to "0", which the save
                // button rejects.
                if(position==0){
                    GetRouteName="0";
                    GetRouteId="0";
                }else {
                    GetRouteName=RouteName.get(position);
                    GetRouteId=RouteID.get(position);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
}
