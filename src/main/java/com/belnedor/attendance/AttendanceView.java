/*
 * Shows one class section's attendance list for a date and period, lets the teacher edit it, and
 * saves it to the attendance web service. onCreate reads the rows and the class, section, date,
 * period and modify flag from the intent extras, binds the rows to an adapter and wires the save
 * button. A save click checks connectivity, shows a progress dialog, packs each student row into
 * JSONAtt and calls SaveStudentAttendance, whose background task posts the whole list in one
 * request and, on the expected reply, finishes this screen and starts HomeActivity.
 * sendDataToServer and SaveAttendanceDetail hold a two-step path: one request for an attendance
 * header, whose returned id is then sent with one request per student.
 */
package com.belnedor.attendance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnedor.Controller;
import com.belnedor.HomeActivity;
import com.belnedor.R;
import com.belnedor.worker.AttendanceDetails;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceView extends AppCompatActivity {
	/**
	 * Values copied from the intent extras in onCreate; A_Modify equal to "1" (case ignored)
	 * switches the screen to update mode.
	 */
	String studid, classid, sectionid,dtdate,periodid,A_Modify,GetDate;
	private String tag = "AttendanceView";
	Button save;
	static Controller appController;
	 ProgressDialog pd;
	 AsyncTask<Void, Void, String> mSendData,mSendDetailData;
	 /**
	  * attid selects the Edit flag in SaveAttendanceDetail: "0" sends Edit "0" and any other value
	  * sends Edit "1". SaveMsg is the toast shown after a successful single-request save and
	  * becomes "Update Successfully..." in update mode.
	  */
	 String attid="0",SaveMsg="Saved Successfully...";
	/**
	 * Static, so the header id returned by sendDataToServer is shared across instances of this
	 * activity; SaveAttendanceDetail sends it as AttandID for every student.
	 */
	static String Attendanceid;
	String attendance;
	AttendanceBaseAdapter listAdapter;
	/**
	 * Rebuilt on each save click from searchResults and sent as one string by
	 * SaveStudentAttendance.
	 */
	JSONArray JSONAtt;
	TextView T_Date;
	
	/**
	 * Rows passed in under the "data" extra; the save click and SaveAttendanceDetail read their
	 * count and attendance values at save time.
	 */
	ArrayList<AttendanceDetails> searchResults;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// All setup, including super.onCreate, sits in one try: a missing extra makes get(...)
		// return null so toString throws, the catch only logs, and everything after that point is
		// skipped, including the save listener.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.frag_att);
			appController = (Controller) getApplicationContext();
			save = (Button) findViewById(R.id.save);
			searchResults = this.getIntent().getExtras()
					.getParcelableArrayList("data");
			classid = this.getIntent().getExtras().get("classid").toString();
			sectionid = this.getIntent().getExtras().get("sectionid").toString();
			dtdate = this.getIntent().getExtras().get("dtdate").toString();
			periodid = this.getIntent().getExtras().get("periodid").toString();
			A_Modify = this.getIntent().getExtras().get("Att_Modify").toString();
			GetDate = this.getIntent().getExtras().get("Att_Date").toString();
			
			JSONAtt=new JSONArray();
			
			
			ListView lv = (ListView) findViewById(R.id.attlist);
			T_Date=(TextView)findViewById(R.id.txt_date);
			
			T_Date.setText("Date : "+GetDate);
			
			 listAdapter = new AttendanceBaseAdapter(this, searchResults);
			lv.setAdapter(listAdapter);
			
			// Only the label and success message change in update mode; the request that
			// SaveStudentAttendance sends is the same in both modes.
			if(A_Modify.equalsIgnoreCase("1")){
				save.setText("Update");
				SaveMsg="Update Successfully...";
			}
			save.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					
					
					// Checked before the dialog is created, so an offline tap leaves no progress
					// dialog open.
					Boolean isInternetPresent = appController.isInternetOn();
					if (!isInternetPresent) {
						appController.showAlertDialog(AttendanceView.this,"Internet Connection Error","Please connect to Internet.",
				  							   false);
						return;
					}
					
					pd = new ProgressDialog(AttendanceView.this);
					pd.setTitle("Saving Data...");
					pd.setMessage("Please wait.");
					pd.setCancelable(false);
					pd.setIndeterminate(true);
					pd.show();
					
					// start from an empty list so a retry does not send students twice
					JSONAtt=new JSONArray();
					// Each row becomes an object with "Att", "StuId" and "StuName"; for 30
					// students the array holds 30 objects in list order. A row whose put throws is
					// not added, its trace is printed, and the remaining rows still go.
					for(int i=0;i<searchResults.size();i++){
						JSONObject jsonobj=new JSONObject();
						try {
							jsonobj.put("Att",searchResults.get(i).getAttendance());
							jsonobj.put("StuId",searchResults.get(i).getStudentID());
							jsonobj.put("StuName",searchResults.get(i).getStudentName());
							JSONAtt.put(jsonobj);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					
					// The dialog shown above is dismissed in the task's onPostExecute, on each of
					// its branches.
					SaveStudentAttendance(); 
					
				}
			});
		} catch (Exception e) {
			Log.i(tag, e.toString());

		}
	}
	
	
	protected void SaveStudentAttendance() {

		try {

			// Single-request save: the whole list goes as JSON text in StuInfoJASON together with
			// the class, section, date, period and the company, session and user ids from
			// Controller.
			mSendDetailData = new AsyncTask<Void, Void, String>() {
				String showmsg = "Network error... ", resp = "";

				protected String doInBackground(Void... arg0) {
						List<NameValuePair> WEB_Para = new ArrayList<NameValuePair>(8);
						WEB_Para.add(new BasicNameValuePair("CompanyID", appController.getCompanyID(getApplicationContext() ) ));
						WEB_Para.add(new BasicNameValuePair("SessionID", appController.getcurrentsession(getApplicationContext() ) ));
						WEB_Para.add(new BasicNameValuePair("ClassID", classid.trim() ));
						WEB_Para.add(new BasicNameValuePair("DtDate", dtdate));
						WEB_Para.add(new BasicNameValuePair("SectionId", sectionid.trim()));
						WEB_Para.add(new BasicNameValuePair("EmpId", appController.getuserID(getApplicationContext() ) ));
						WEB_Para.add(new BasicNameValuePair("PeriodID", periodid ));
						WEB_Para.add(new BasicNameValuePair("StuInfoJASON", JSONAtt.toString() ));
						
						try {
							System.out.println("WEB_Para= " + WEB_Para);
							showmsg = appController
									.postServices(
											getApplicationContext(),
											"https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/Attendance.asmx/SaveAttenDetail_New",
											WEB_Para);
							// If postServices or parsing throws, resp keeps its initial "", which
							// onPostExecute treats as a failure.
							resp = appController.parseRespXml(showmsg, "xml");

						} catch (Exception e) {
							Log.i("TSVS", e.toString());

						}

					return resp;
				}

				protected void onPostExecute(String result) {

					try {
						mSendData = null;
						System.out.println("WEB_Res= " + result);
						// Empty, a single space or "false" count as failure; any other reply that
						// is not exactly "Saved Successfully." (case ignored) also ends in the
						// same error toast.
						if (result.equalsIgnoreCase("")||result.equalsIgnoreCase(" ")
								||result.equalsIgnoreCase("false")) {
							if (pd != null) {
								pd.dismiss();
							}
							Toast.makeText(AttendanceView.this,"error please try again letter!!...", Toast.LENGTH_SHORT).show();
						} else {
							if(result.equalsIgnoreCase("Saved Successfully.")){
								
								if (pd != null) {
									pd.dismiss();
								}
							
								Toast.makeText(AttendanceView.this,SaveMsg, Toast.LENGTH_LONG).show();
								// CLEAR_TOP with position "3" brings back HomeActivity; the up
								// button and Back build the same intent.
								Intent intent = new Intent(AttendanceView.this, HomeActivity.class);
		                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                        intent.putExtra("position","3"); 
		                        finish();
		                        AttendanceView.this.startActivity(intent);
							} else {
								if (pd != null) {
									pd.dismiss();
								}
								Toast.makeText(AttendanceView.this,"error please try again letter!!...", Toast.LENGTH_SHORT).show();
							}
						}

					} catch (Exception e) {
						Log.i(tag, e.toString());
						  if (pd != null) {
								pd.dismiss();
							}
					}
				}
			};
			mSendDetailData.execute((Void) null, (Void) null, (Void) null);

		} catch (Exception e) {
			Log.i(tag, e.toString());
		}
	}
	
	
	/**
	 * Header step of the two-step save: attid is stored before the task starts so
	 * SaveAttendanceDetail can choose the Edit flag, then the header is posted with empty
	 * Attandance and StudentID.
	 */
	private void sendDataToServer(String attid) {

		this.attid=attid;
		
		try {

			mSendData = new AsyncTask<Void, Void, String>() {
				String showmsg = "Network error... ", resp = "";
	
				protected String doInBackground(Void... arg0) {
					appController = (Controller) getApplicationContext();
					List<NameValuePair> WEB_Para = new ArrayList<NameValuePair>(11);
					WEB_Para.add(new BasicNameValuePair("CompanyID", appController.getCompanyID(getApplicationContext())));
					WEB_Para.add(new BasicNameValuePair("SessionID", appController.getcurrentsession(getApplicationContext())));
					WEB_Para.add(new BasicNameValuePair("EmpID", appController.getuserID(getApplicationContext())));
					WEB_Para.add(new BasicNameValuePair("ClassID", classid.trim()));
					WEB_Para.add(new BasicNameValuePair("SectionID", sectionid.trim()));
					WEB_Para.add(new BasicNameValuePair("DtDate", dtdate));
					// FinYearID is filled with the same current-session value as SessionID.
					WEB_Para.add(new BasicNameValuePair("FinYearID", appController.getcurrentsession(getApplicationContext())));
					WEB_Para.add(new BasicNameValuePair("PeriodId", periodid ));
					WEB_Para.add(new BasicNameValuePair("AttandID", AttendanceView.this.attid));
					WEB_Para.add(new BasicNameValuePair("Attandance", ""));
					WEB_Para.add(new BasicNameValuePair("StudentID", ""));
					
					

					try {
						showmsg = appController
								.postServices(
										getApplicationContext(),
										"https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/Attendance.asmx/SaveAttendance",
										WEB_Para);
						resp = appController.parseRespXml(showmsg, "xml");

					} catch (Exception e) {
						Log.i("TSVS", e.toString());
						
							

					}
					return resp;
				}

				protected void onPostExecute(String result) {
					try {
						mSendData = null;
						// A non-empty reply is taken as the new header id and stored before
						// SaveAttendanceDetail starts, since each detail request carries it.
						if (result.equalsIgnoreCase("")) {
	
							Toast.makeText(
									AttendanceView.this,
									"Error",
									Toast.LENGTH_LONG).show();
						} else {
							Attendanceid = result;
							SaveAttendanceDetail();
	
						}

					} catch (Exception e) {
						Log.i(tag, e.toString());
	
						
					}
				}
			};
			mSendData.execute((Void) null, (Void) null, (Void) null);

		} catch (Exception e) {
			Log.i(tag, e.toString());
			
		}

	}
	
	
	protected void SaveAttendanceDetail() {

		try {

			mSendDetailData = new AsyncTask<Void, Void, String>() {
				String showmsg = "Network error... ", resp = "";

				protected String doInBackground(Void... arg0) {

					// One blocking request per student, in list order, all on the task's
					// background thread; each row is read through the adapter at the same index.
					for (int i = 0; i < searchResults.size(); i++) {
						
						AttendanceDetails atd = (AttendanceDetails)listAdapter.getItem(i);
						
						appController = (Controller) getApplicationContext();

						List<NameValuePair> WEB_Para = new ArrayList<NameValuePair>(13);
						WEB_Para.add(new BasicNameValuePair("CompanyID", appController.getCompanyID(getApplicationContext())));
						WEB_Para.add(new BasicNameValuePair("SessionID", appController.getcurrentsession(getApplicationContext())));
						WEB_Para.add(new BasicNameValuePair("EmpID", appController.getuserID(getApplicationContext())));
						WEB_Para.add(new BasicNameValuePair("ClassID", classid.trim()));
						WEB_Para.add(new BasicNameValuePair("SectionID", sectionid.trim()));
						WEB_Para.add(new BasicNameValuePair("DtDate", dtdate));
						WEB_Para.add(new BasicNameValuePair("FinYearID", appController.getcurrentsession(getApplicationContext())));
						WEB_Para.add(new BasicNameValuePair("PeriodId", periodid ));
						WEB_Para.add(new BasicNameValuePair("AttandID", Attendanceid));
						WEB_Para.add(new BasicNameValuePair("Attandance", atd.getAttendance()));
						WEB_Para.add(new BasicNameValuePair("StudentID", atd.getStudentID()));
						WEB_Para.add(new BasicNameValuePair("StudentName", atd.getStudentName()));
						// Example: attid "0" sends Edit "0" for every student, while attid "57"
						// sends Edit "1".
						if(AttendanceView.this.attid .equalsIgnoreCase("0")){
						WEB_Para.add(new BasicNameValuePair("Edit", "0"));
						}else{
							WEB_Para.add(new BasicNameValuePair("Edit", "1"));
						}
						
						
						try {
							showmsg = appController
									.postServices(
											getApplicationContext(),
											"https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/Attendance.asmx/SaveAttendanceDetail",
											WEB_Para);
							// resp is overwritten on each pass, so the result is the reply of the
							// last request that did not throw.
							resp = appController.parseRespXml(showmsg, "xml");

						} catch (Exception e) {
							Log.i("TSVS", e.toString());

						}
					}
					return resp;
				}

				protected void onPostExecute(String result) {

					try {
						mSendData = null;

						// Here a single space counts as success, and the toast is the fixed "Saved
						// Successfully." text rather than SaveMsg.
						if (result.equalsIgnoreCase("Saved Successfully.")
								||result.equalsIgnoreCase(" ")) {
							
							if (pd != null) {
								pd.dismiss();
							}
						
							Toast.makeText(AttendanceView.this,
									"Saved Successfully.", Toast.LENGTH_LONG)
									.show();
							Intent intent = new Intent(AttendanceView.this, HomeActivity.class);
	                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                        intent.putExtra("position","3"); 
	                        finish();
	                        AttendanceView.this.startActivity(intent);
							

						} else {
							
							if (pd != null) {
								pd.dismiss();
							}
							
							Toast.makeText(AttendanceView.this,
									"Error", Toast.LENGTH_LONG).show();

						}

					} catch (Exception e) {
						Log.i(tag, e.toString());
						
						 if (pd != null) {
								pd.dismiss();
							}
					}
				}
			};
			mSendDetailData.execute((Void) null, (Void) null, (Void) null);

		} catch (Exception e) {
			Log.i(tag, e.toString());
		}
	}

	
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.faculty_query, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		// The action bar home item returns to HomeActivity the same way a successful save does;
		// other items fall through to the superclass.
		case android.R.id.home:
			Intent intent = new Intent(AttendanceView.this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("position","3"); 
            finish();
            AttendanceView.this.startActivity(intent);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	 public void onBackPressed() {
		 Intent intent = new Intent(AttendanceView.this, HomeActivity.class);
         intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         intent.putExtra("position","3"); 
         finish();
         AttendanceView.this.startActivity(intent);
	}

}
