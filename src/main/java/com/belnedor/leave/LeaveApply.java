package com.belnedor.leave;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Leave application screen: with "IsEdit" "0" it shows the LeaveApplication form for a new leave.
 */
public class LeaveApply extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null && "0".equals(getIntent().getStringExtra("IsEdit"))) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new LeaveApplication()).commit();
        }
    }
}
