/*
 * Saves college lecture attendance in two steps against the college attendance service. onCreate
 * reads the student rows, class id, lecture number and date from the intent extras and binds the
 * rows to the list. A save click shows a progress dialog and passes the first row's daily
 * attendance id to sendDataToServer, which posts a header and, when the reply is not a known
 * failure, stores it as Attendanceid and starts SaveAttendanceDetail. That task posts one request
 * per student and, on success, finishes this screen and starts HomeActivity with position "4".
 */
package com.belnedor.attendance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.belnedor.Controller;
import com.belnedor.HomeActivity;
import com.belnedor.R;
import com.belnedor.worker.AttendanceCollegeDetails;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AttendanceViewClg extends Activity {
	String studid, classid,dtdate,lecno;
	private String tag = "AttendanceViewClg";
	Button save;
	static Controller controller;
	 /**
	  * Static, so the dialog opened by a save click is reachable from both tasks, which dismiss it
	  * on their ending branches.
	  */
	 static ProgressDialog pd;
	 AsyncTask<Void, Void, String> mSendData,mSendDetailData;
	 /**
	  * Set from the first row's daily attendance id before the header request and sent as AttandID
	  * with it.
	  */
	 String attid="0";
	/**
	 * Header id returned by the first request, shared statically and sent with every detail
	 * request.
	 */
	static String Attendanceid;
	String attendance;
	ClgAttndnceBaseAdapter listAdapter;
	
	ArrayList<AttendanceCollegeDetails> searchResults;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup, including a missing extra, is only logged, and the rest of
		// setup is skipped.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.frag_att);
			getActionBar().setDisplayShowHomeEnabled(true);
			getActionBar().setHomeButtonEnabled(true);
			getActionBar().setDisplayHomeAsUpEnabled(true);
			save = (Button) findViewById(R.id.save);
			searchResults = this.getIntent().getExtras()
					.getParcelableArrayList("data");
			classid = this.getIntent().getExtras().get("classid").toString();
			lecno = this.getIntent().getExtras().get("lecno").toString();
			dtdate = this.getIntent().getExtras().get("dtdate").toString();
			
			ListView lv = (ListView) findViewById(R.id.attlist);

			listAdapter = new ClgAttndnceBaseAdapter(this, searchResults);
			lv.setAdapter(listAdapter);

			save.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					
					pd = new ProgressDialog(AttendanceViewClg.this);
					pd.setTitle("Saving...");
					pd.setMessage("Please wait.");
					pd.setCancelable(false);
					pd.setIndeterminate(true);
					pd.show();
					
					// Only row 0 supplies the id used for the whole save.
					AttendanceCollegeDetails searchResult = (AttendanceCollegeDetails)listAdapter.getItem(0);
					
					sendDataToServer(searchResult.getDailyAttandanceID());
					
				}
			});
		} catch (Exception e) {
			Log.i(tag, e.toString());
			  if (pd != null) {
					pd.dismiss();
				}

		}
	}
	
	
	private void sendDataToServer(String attid) {

		this.attid=attid;
		
		try {

			mSendData = new AsyncTask<Void, Void, String>() {
				String showmsg = "Network error... ", resp = "";
	
				protected String doInBackground(Void... arg0) {
					controller = (Controller) getApplicationContext();
					List<NameValuePair> WEB_Para = new ArrayList<NameValuePair>(11);
					WEB_Para.add(new BasicNameValuePair("CompanyID", controller.getCompanyID(getApplicationContext())));
					WEB_Para.add(new BasicNameValuePair("SessionID", controller.getcurrentsession(getApplicationContext())));
					WEB_Para.add(new BasicNameValuePair("EmpID", controller.getuserID(getApplicationContext())));
					WEB_Para.add(new BasicNameValuePair("ClassID", classid.trim()));
					WEB_Para.add(new BasicNameValuePair("DtDate", dtdate));
					// The lecture number fills the PeriodId parameter.
					WEB_Para.add(new BasicNameValuePair("PeriodId", lecno ));
					WEB_Para.add(new BasicNameValuePair("AttandID", AttendanceViewClg.this.attid));
					WEB_Para.add(new BasicNameValuePair("Attandance", ""));
					WEB_Para.add(new BasicNameValuePair("StudentID", ""));
					

					try {
						
						showmsg = controller
								.postServices(
										getApplicationContext(),
										"https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/AttendanceColg.asmx/SaveAttendance",
										WEB_Para);
						resp = controller.parseRespXml(showmsg, "xml");

					} catch (Exception e) {
						Log.i("TSVS", e.toString());
						
						if (pd != null) {
							pd.dismiss();
						}
							

					}
					return resp;
				}

				protected void onPostExecute(String result) {
					try {
						mSendData = null;
						// The three failure replies are shown as the toast text itself, so an
						// empty reply gives an empty toast; any other reply is taken as the header
						// id.
						if (result.equalsIgnoreCase("")
								|| result.equalsIgnoreCase("false")
								||result.equalsIgnoreCase("Attendance Already Exists !")) {
	
							if (pd != null) {
								pd.dismiss();
							}
							Toast.makeText(
									AttendanceViewClg.this,
									result,
									Toast.LENGTH_LONG).show();
						} else {
							Attendanceid = result;
							
							SaveAttendanceDetail();
	
						}

					} catch (Exception e) {
						Log.i(tag, e.toString());
	
						if (pd != null) {
							pd.dismiss();
						}
					}
				}
			};
			mSendData.execute((Void) null, (Void) null, (Void) null);

		} catch (Exception e) {
			Log.i(tag, e.toString());
			  if (pd != null) {
					pd.dismiss();
				}
		}

	}
	
	
	
	protected void SaveAttendanceDetail() {

		try {

			mSendDetailData = new AsyncTask<Void, Void, String>() {
				String showmsg = "Network error... ", resp = "";

				protected String doInBackground(Void... arg0) {
					// Requests go out one at a time on the background thread; a request that
					// throws leaves resp unchanged and the loop goes on with the next student.
					for (int i = 0; i < searchResults.size(); i++) {

						AttendanceCollegeDetails atd = (AttendanceCollegeDetails)listAdapter.getItem(i);
						
						controller = (Controller) getApplicationContext();

						List<NameValuePair> WEB_Para = new ArrayList<NameValuePair>(13);
						WEB_Para.add(new BasicNameValuePair("CompanyID", controller.getCompanyID(getApplicationContext())));
						WEB_Para.add(new BasicNameValuePair("SessionID", controller.getcurrentsession(getApplicationContext())));
						WEB_Para.add(new BasicNameValuePair("EmpID", controller.getuserID(getApplicationContext())));
						WEB_Para.add(new BasicNameValuePair("ClassID", classid.trim()));
						WEB_Para.add(new BasicNameValuePair("DtDate", dtdate));
						WEB_Para.add(new BasicNameValuePair("PeriodId", lecno ));
						WEB_Para.add(new BasicNameValuePair("AttandID", Attendanceid));
						WEB_Para.add(new BasicNameValuePair("Attandance", atd.getAttendance()));
						WEB_Para.add(new BasicNameValuePair("StudentID", atd.getStudentID()));

						try {
							showmsg = controller
									.postServices(
											getApplicationContext(),
											"https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/AttendanceColg.asmx/SaveAttendanceDetail",
											WEB_Para);
							// Example: replies "Saved Successfully.", "false", "Saved
							// Successfully." leave resp as "Saved Successfully." after the first
							// and as "false" after the second and third.
							String reply = controller.parseRespXml(showmsg, "xml");
							// the first reply that is not a save stays the result
							if (resp.equalsIgnoreCase("Saved Successfully.") || resp.equalsIgnoreCase("")) {
								resp = reply;
							}

						} catch (Exception e) {
							Log.i("TSVS", e.toString());
							
							if (pd != null) {
								pd.dismiss();
							}

						}
					}

					return resp;
				}

				protected void onPostExecute(String result) {

					try {
						mSendData = null;

						// An empty result, as with an empty row list, also takes the success
						// branch, which starts HomeActivity with position "4".
						if (result.equalsIgnoreCase("Saved Successfully.")
								|| result.equalsIgnoreCase("")) {
							
							if (pd != null) {
								pd.dismiss();
							}
							Toast.makeText(AttendanceViewClg.this,
									"Saved Successfully.", Toast.LENGTH_LONG)
									.show();
							Intent intent = new Intent(AttendanceViewClg.this, HomeActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("position","4");
							finish();
							startActivity(intent);
						} else {
							
							if (pd != null) {
								pd.dismiss();
							}
							
							Toast.makeText(AttendanceViewClg.this,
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

			  if (pd != null) {
					pd.dismiss();
				}
		}
	}

	
	
}
