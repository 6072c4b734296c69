/*
 * Shows a registration form, validates it, and registers the user and the device's Firebase token
 * with the server in the background. The form's values are copied into static fields that the
 * background task reads, and a static progress dialog stays up from submit until the server
 * answers or the activity is destroyed. On a reply containing "Registered", the comma-separated
 * fields of the reply are saved through Controller's shared-preference method and as a DataHelper
 * user row, and HomeActivity is opened. If there is no Internet connection when the screen is
 * created, only an alert is shown and no form is set up.
 */
package com.belnedor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.belnedor.worker.DataHelper;
import com.google.android.gcm.GCMRegistrar;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.regex.Pattern;

@SuppressWarnings("deprecation")
public class RegisterActivity extends Activity {

    EditText txtName, txtEmail, mobno, empno, scholarno;
    Button btnRegister;
    /**
     * Static so the anonymous AsyncTask can read them after the click handler fills them; they
     * also outlive this activity instance. IsManagement is "0" until the radio listener sets it.
     */
    static String name, email, mobileno, codeno, IsManagement = "0";
    private Controller aController = null;
    String FcmId;
    /**
     * Static so onPostExecute and onDestroy can both dismiss the same dialog.
     */
    public static ProgressDialog pd;
    private static String tag = "RegisterActivity";
    // AsyncTask to register the user
    AsyncTask<Void, Void, String> mRegisterTask;
    // RadioGroup to Know the category
    RadioGroup category;
    /**
     * Both branches of the radio listener set this to "Faculty"; only IsManagement changes with
     * the selection.
     */
    static String selectedcategory = "Faculty";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            aController = (Controller) getApplicationContext();
            // The return happens before setContentView, so when offline the activity shows only
            // the alert, with no form or listeners.
            if (!aController.isConnectingToInternet()) {
                aController.showAlertDialog(RegisterActivity.this,
                        "Internet Connection Error",
                        "Please connect to working Internet connection", false);
                return;
            }

            setContentView(R.layout.activity_register);

            // Check if Server URL is set
            String Try_SERVER_URL_LONG = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/AccSoftMobRegistration";
            String Try_SENDER_ID_LONG = "YOUR_GCM_SENDER_ID";
            // Both values are non-empty literals here; the configuration alert appears only if one
            // of them is set to an empty string.
            if (Try_SERVER_URL_LONG.length() == 0 || Try_SENDER_ID_LONG.length() == 0) {
                // URL Sender Id is empty. Tell the user.

                aController.showAlertDialog(RegisterActivity.this,
                        "Configuration Error!",
                        "Please set your Server URL and GCM Sender ID",
                        false);
                // stop executing code by return
                return;
            }
            // Name, email and mobile number validation, then registration
            txtName = (EditText) findViewById(R.id.txtName);
            txtEmail = (EditText) findViewById(R.id.txtEmail);
            mobno = (EditText) findViewById(R.id.mobileno);
            empno = (EditText) findViewById(R.id.empno);
            scholarno = (EditText) findViewById(R.id.enrolno);
            // Only the employee-number field and email are shown; the enrolment field starts
            // hidden and no branch below shows it.
            scholarno.setVisibility(View.GONE);
            empno.setVisibility(View.VISIBLE);
            txtEmail.setVisibility(View.VISIBLE);

            btnRegister = (Button) findViewById(R.id.btnRegister);
            category = (RadioGroup) findViewById(R.id.category);


            // The choice is read from the checked button's label text, so the "Management"
            // comparison depends on that exact label string.
            category.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    // Get the checked radio button
                    int checkedIdGet = group.getCheckedRadioButtonId();
                    // The id is read back from the group rather than using checkedId; both name
                    // the button just checked.
                    RadioButton checkedRadioButton = (RadioButton) findViewById(checkedIdGet);
                    String radioButtonText = checkedRadioButton.getText().toString();
                    // Selecting "Management" marks the user as management
                    if (radioButtonText.equals("Management")) {
                        scholarno.setVisibility(View.GONE);
                        empno.setVisibility(View.VISIBLE);
                        selectedcategory = "Faculty";
                        txtEmail.setVisibility(View.VISIBLE);
                        IsManagement = "1";
                    } else {
                        selectedcategory = "Faculty";
                        scholarno.setVisibility(View.GONE);
                        empno.setVisibility(View.VISIBLE);
                        txtEmail.setVisibility(View.VISIBLE);
                        IsManagement = "0";
                    }
                }
            });

            btnRegister.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // codeno is read here for the empty check and read again just before
                    // registering, so a later edit to the field is picked up.
                    if (selectedcategory.equals("Student")) {
                        codeno = scholarno.getText().toString();
                    } else {
                        codeno = empno.getText().toString();
                    }
                    // Checks run in a fixed order and stop at the first failure, which gets an
                    // error message and focus: name, mobile, then for "Faculty" email, code,
                    // ten-digit mobile and email format.
                    if (txtName.getText().toString().equals("")) {

                        txtName.setError("Enter Name!");
                        txtName.setFocusable(true);
                        txtName.requestFocus();

                    } else if (mobno.getText().toString().equals("")) {

                        mobno.setError("Enter No.!");
                        mobno.setFocusable(true);
                        mobno.requestFocus();

                    } else if (selectedcategory.equals("Faculty")) {
                        if (txtEmail.getText().toString().equals("")) {
                            txtEmail.setError("Enter Email!");
                            txtEmail.setFocusable(true);
                            txtEmail.requestFocus();
                        } else if (codeno.equals("")) {
                            if (selectedcategory.equals("Student")) {
                                scholarno.setError(getResources().getString(R.string.empty));
                                scholarno.setFocusable(true);
                                scholarno.requestFocus();
                            } else {
                                empno.setError(getResources().getString(R.string.empty));
                                empno.setFocusable(true);
                                empno.requestFocus();
                            }
                        } else if (!Pattern.matches("^[0-9]{10}$", mobno.getText().toString())) {
                            mobno.setError(getResources().getString(R.string.ph_no_not_proper));
                            mobno.setFocusable(true);
                            mobno.requestFocus();

                        } else if (selectedcategory.equals("Faculty") && (!Pattern.matches("^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_.-])+\\.([a-zA-Z])+([a-zA-Z])+", txtEmail.getText().toString()))) {
                            txtEmail.setError(getResources().getString(R.string.email_not_proper));
                            txtEmail.setFocusable(true);
                            txtEmail.requestFocus();
                        } else {
                            // The dialog cannot be cancelled by the user; onPostExecute or
                            // onDestroy dismisses it.
                            pd = new ProgressDialog(RegisterActivity.this);
                            pd.setTitle("Registering...");
                            pd.setMessage("Please wait.");
                            pd.setCancelable(false);
                            pd.setIndeterminate(true);
                            pd.show();
                            name = txtName.getText().toString();
                            email = txtEmail.getText().toString();
                            mobileno = mobno.getText().toString();
                            if (selectedcategory.equals("Student")) {
                                codeno = scholarno.getText().toString();
                            } else {
                                codeno = empno.getText().toString();
                            }
                            // Make sure the name was entered
                            if (name.trim().length() > 0) {

                                // getToken returns null until Firebase has generated a token; in
                                // that case the GCM registration call is made and startregistering
                                // is not called, so no server registration starts from this click.
                                FcmId = FirebaseInstanceId.getInstance().getToken();
                                if (FcmId == null || FcmId.equals("")) {
                                    GCMRegistrar.register(RegisterActivity.this, "YOUR_GCM_SENDER_ID");
                                } else {
                                    // Device is already registered on GCM Server
                                    if (GCMRegistrar.isRegisteredOnServer(RegisterActivity.this)) {
                                        if (aController == null) {
                                            aController = (Controller) getApplicationContext();
                                        }

                                        startregistering(FcmId);
                                    } else {
                                        // Try to register again, but not in the UI thread.

                                        startregistering(FcmId);
                                    }
                                }
                            } else {
                                // user doesn't entered name.
                                aController.showAlertDialog(RegisterActivity.this,
                                        "Registration Error!",
                                        "Please enter your details",
                                        false);
                            }


                        }
                    } else {
                        // This branch repeats the registration flow without the email checks, for
                        // categories other than "Faculty".
                        if (codeno.equals("")) {
                            if (selectedcategory.equals("Student")) {
                                scholarno.setError(getResources().getString(R.string.empty));
                                scholarno.setFocusable(true);
                                scholarno.requestFocus();
                            } else {
                                empno.setError(getResources().getString(R.string.empty));
                                empno.setFocusable(true);
                                empno.requestFocus();
                            }
                        } else if (!Pattern.matches("^[0-9]{10}$", mobno.getText().toString())) {
                            mobno.setError(getResources().getString(R.string.ph_no_not_proper));
                            mobno.setFocusable(true);
                            mobno.requestFocus();

                        } else {
                            pd = new ProgressDialog(RegisterActivity.this);
                            pd.setTitle("Registering...");
                            pd.setMessage("Please wait.");
                            pd.setCancelable(false);
                            pd.setIndeterminate(true);
                            pd.show();
                            name = txtName.getText().toString();
                            email = txtEmail.getText().toString();
                            mobileno = mobno.getText().toString();
                            if (selectedcategory.equals("Student")) {
                                codeno = scholarno.getText().toString();
                            } else {
                                codeno = empno.getText().toString();
                            }
                            // Make sure the name was entered
                            if (name.trim().length() > 0) {

                                FcmId = FirebaseInstanceId.getInstance().getToken();
                                if (FcmId == null || FcmId.equals("")) {
                                    GCMRegistrar.register(RegisterActivity.this, "YOUR_GCM_SENDER_ID");
                                } else {
                                    // Device is already registered on GCM Server
                                    if (GCMRegistrar.isRegisteredOnServer(RegisterActivity.this)) {
                                        if (aController == null) {
                                            aController = (Controller) getApplicationContext();
                                        }

                                        startregistering(FcmId);
                                    } else {
                                        // Try to register again, but not in the UI thread.

                                        startregistering(FcmId);
                                    }
                                }
                            } else {
                                // user doesn't entered name.
                                aController.showAlertDialog(RegisterActivity.this,
                                        "Registration Error!",
                                        "Please enter your details",
                                        false);
                            }


                        }


                    }

                }
            });
        } catch (Exception e) {
            Log.i(tag, e.toString());
        }
    }

    // Start the Registratons
    private void startregistering(final String regId) {


        mRegisterTask = new AsyncTask<Void, Void, String>() {
            final Context context = RegisterActivity.this;
            // Default reply text; it is replaced by whatever register returns before onPostExecute
            // runs.
            String showmsg = "Network error...";

            @Override
            protected String doInBackground(Void... params) {
                // Reads the static form fields set by the click handler, so they must be filled
                // before execute is called.
                showmsg = aController.register(context, name, email, mobileno, regId, codeno, selectedcategory, IsManagement);

                return showmsg;
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    // Clearing the field marks that no registration task is running.
                    mRegisterTask = null;

                    // Success is any reply containing "Registered"; the reply is then treated as
                    // comma-separated fields with parts[1] through parts[9] required.
                    if (result.contains("Registered")) {
                        Toast.makeText(
                                getApplicationContext(),
                                "Registered Successfully...",
                                Toast.LENGTH_LONG).show();
                        if (aController == null) {
                            aController = (Controller) getApplicationContext();
                        }
                        // For example, an 11-field reply gives EMPNO = parts[10] and an empty last
                        // value; with 12 or more fields parts[11] is also saved. A reply with
                        // fewer than 10 fields throws ArrayIndexOutOfBoundsException, which the
                        // catch below only logs, leaving the dialog showing.
                        String[] parts = result.split(",");
                        DataHelper dataHelper = new DataHelper(getApplicationContext());
                        String EMPNO = "";
                        if (parts.length > 10) {
                            EMPNO = parts[10];
                        }
                        if (parts.length >= 12) {
                            // codeno is passed twice, in both the code-number and a following
                            // position of the saved preferences.
                            aController.saveBooleanInSP(context, true, true, parts[1], name, email, mobileno, codeno, selectedcategory, codeno, IsManagement, parts[2], parts[3], parts[4], parts[5], parts[6], parts[7], parts[8], parts[9], EMPNO, parts[11]);
                            dataHelper.adduser(parts[1], name, email, mobileno, selectedcategory, codeno, parts[9], EMPNO, parts[11]);
                        } else {
                            aController.saveBooleanInSP(context, true, true, parts[1], name, email, mobileno, codeno, selectedcategory, codeno, IsManagement, parts[2], parts[3], parts[4], parts[5], parts[6], parts[7], parts[8], parts[9], EMPNO, "");
                            dataHelper.adduser(parts[1], name, email, mobileno, selectedcategory, codeno, parts[9], EMPNO, "");
                        }
                        aController.setEmailid(email);

                        if (pd != null)
                            pd.dismiss();
                        Intent register = new Intent(context,
                                HomeActivity.class);
                        // If HomeActivity is already in the task, the activities above it are
                        // cleared and it is brought to the front.
                        register.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        startActivity(register);

                    } else {
                        // Any reply without "Registered" is shown to the user as a status toast
                        // and the dialog is closed, leaving the form for another attempt.
                        Toast.makeText(
                                getApplicationContext(),
                                "Status ="
                                        + result,
                                Toast.LENGTH_LONG).show();
                        if (pd != null)
                            pd.dismiss();
                    }
                } catch (Exception e) {
                    Log.i(tag, e.toString());
                }
            }
        }
        ;
        // execute AsyncTask
        mRegisterTask.execute(null, null, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving its activity window when the activity is
        // destroyed mid-registration.
        if (pd != null) {
            pd.dismiss();
        }
    }

}
