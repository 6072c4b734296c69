/*
 * Lets the user choose pickup or drop mode, open bus settings, or open attendance marking for the
 * chosen mode's route. GetType holds the mode, "0" for pickup or "1" for drop. The pickup and drop
 * buttons set it and swap their backgrounds to mark the choice. The view-students button reads it
 * to decide which stored route id must be present before starting BusAttendanceMark.
 */
package com.belnedor.AllFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belnedor.AllActivity.BusAttendanceMark;
import com.belnedor.AllActivity.BusSetting;
import com.belnedor.Controller;
import com.belnedor.R;

public class BusAttendance extends Fragment {
    Controller controller;
    Button BtnPickup,BtnDrop,BtnSetting,BtnViewStu;
    TextView T_Drop,T_Pickup;

    /**
     * Pickup is the mode until the drop button is pressed.
     */
    String GetType="0";
    private static String URL_Calendar = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/HolidayChart";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try{
            view=inflater.inflate(R.layout.fragment_busattendance,container,false);
            controller=(Controller)getActivity().getApplicationContext();

            BtnPickup=(Button) view.findViewById(R.id.btn_pickup);
            BtnDrop=(Button)view.findViewById(R.id.btn_drop);
            BtnSetting=(Button)view.findViewById(R.id.btn_setting);
            BtnViewStu=(Button)view.findViewById(R.id.btn_viewstu);

            T_Pickup=(TextView)view.findViewById(R.id.txt_pickupno);
            T_Drop=(TextView) view.findViewById(R.id.txt_dropno);

            // Route names are read from the Controller only when the view is created, so a change
            // made in BusSetting appears once onCreateView runs again.
            T_Pickup.setText(controller.getpickupbus_name(getContext()));
            T_Drop.setText(controller.getdropbus_name(getContext()));

            BtnPickup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GetType="0";
                    // back_border1 marks the selected button and back_border the other one; the
                    // drop listener swaps them back.
                    BtnPickup.setBackgroundResource(R.drawable.back_border1);
                    BtnDrop.setBackgroundResource(R.drawable.back_border);
                }
            });
            BtnDrop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GetType="1";
                    BtnPickup.setBackgroundResource(R.drawable.back_border);
                    BtnDrop.setBackgroundResource(R.drawable.back_border1);
                }
            });
            BtnSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent busset=new Intent(getContext(),BusSetting.class);
                    startActivity(busset);
                }
            });
            BtnViewStu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GetType.equalsIgnoreCase("0")){
                        // An empty stored route id means no route is set for this mode, so a toast
                        // appears instead of the marking screen.
                        if (controller.getpickupbus_id(getContext()).equalsIgnoreCase("")){
                            Toast.makeText(getContext(),"Route not set!!",Toast.LENGTH_SHORT).show();
                        }else {
                            Intent viewstu=new Intent(getContext(),BusAttendanceMark.class);
                            // TYPE carries the selected mode, "0" or "1", to BusAttendanceMark.
                            viewstu.putExtra("TYPE",GetType);
                            startActivity(viewstu);
                        }
                    }else if (GetType.equalsIgnoreCase("1")){
                        if (controller.getdropbus_id(getContext()).equalsIgnoreCase("")){
                            Toast.makeText(getContext(),"Route not set..", Toast.LENGTH_SHORT).show();
                        }else{
                            Intent viewstu=new Intent(getContext(),BusAttendanceMark.class);
                            viewstu.putExtra("TYPE",GetType);
                            startActivity(viewstu);
                        }

                    }
                }
            });

        }catch (Exception e){
            // Setup exceptions are only logged, and the view returned is null if inflation itself
            // failed.
            Log.i("SchoolStatus",e.toString());
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
