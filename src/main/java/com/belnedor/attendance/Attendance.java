/*
 * Lets a faculty member pick a class, section, period and date, see whether attendance for that
 * choice is already saved, and open the attendance screen to create or change it. Loading runs as
 * a chain of background tasks that post to the school web service and read XML replies: the class
 * list fills the class spinner, a class choice loads its sections, and a section, period or date
 * change asks for saved attendance. The Create button first posts the date and class to a holiday
 * check. If that succeeds, it either fetches student names for a new sheet or passes the loaded
 * records to AttendanceView, finishing the host activity. Fields carry the chosen ids, the date
 * text and the loaded list between these steps.
 */
package com.belnedor.attendance;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.belnedor.worker.AttendanceDetails;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The lint suppressions cover the SimpleDateFormat built without a locale in chkifItsSunday and
 * the touch listener on the date field, which consumes touches without calling performClick.
 */
@SuppressLint({"SimpleDateFormat", "ClickableViewAccessibility"})
public class Attendance extends Fragment{

	static String tag="Attendance";
	// Static, like pd, strtdt, myCalendar, date, username and the task fields, so all instances of
	// this fragment share one copy and the latest onCreateView overwrites it.
	static Controller appController;
	Spinner EmpClass,EmpSec,Period;
    RadioButton allP,allA;
	Button btnView;
	RadioGroup rddefault;
	TextView alreadysvd,ntsaved;
    LinearLayout L_Section,L_Meeting;
	// saveclassid and savesecid stay null until a class and a section are chosen; updateLabel and
	// the period listener request attendance only once both are set. saveperiodid holds the chosen
	// period's text, and strtdate holds the date text sent with attendance requests.
	String strtdate,saveclassid,savesecid,saveperiodid,savesecnm,saveclassnm;
	// classname and classid are parallel lists: index i holds the name and the id of the same
	// class, so a name's position finds its id.
	ArrayList<String> classname = new ArrayList<String>();
	// secname and secid are parallel in the same way, refilled on each section load.
	ArrayList<String> secname= new ArrayList<String>();
    ArrayList<String> classid = new ArrayList<String>();
    ArrayList<String> secid= new ArrayList<String>();
    static TextView username;
    // Null means no saved attendance was found for the current selection; CheckHolidays uses this
    // to choose between building a new sheet and modifying the loaded one.
    List<AttendanceDetails> list;

	static AsyncTask<Void, Void, String> mClassTask;
	// Used only by CheckHolidays; its reply is JSON, unlike the XML replies of the other requests.
	private static String URL_Holidays = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/FacultyAtten";

	static ProgressDialog pd;
	static EditText strtdt;
	static AsyncTask<Void, Void, String> mSectionTask;
	static AsyncTask<Void, Void, String> mStuAttendanceSrch;
	static Calendar myCalendar;
	static DatePickerDialog.OnDateSetListener date ;
	// classnm and secnm are written by parseRespXml and parseSecRespXml as side effects and read
	// in the matching onPostExecute; GetCurrentDate holds the date text at the moment Create is
	// pressed.
	String classnm,secnm,GetCurrentDate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View root=null;
		try{
			root = inflater.inflate(R.layout.frag_attendance, container, false);
				
			appController = (Controller) getActivity().getApplicationContext();

			// Without a connection only the alert is shown; no view is looked up and no listener
			// is wired, so the returned layout does nothing.
			if (!appController.isInternetOn()) {
				appController.showAlertDialog(getContext(),
						"Internet Connection Error",
						"please connect to internet...",
						false);
			}else{
				
				EmpClass = (Spinner)root. findViewById(R.id.spclass);
				EmpSec = (Spinner)root. findViewById(R.id.section);
				alreadysvd = (TextView)root. findViewById(R.id.txtalreadysvd);
				ntsaved = (TextView)root. findViewById(R.id.txtntsavedyet);
				btnView = (Button)root. findViewById(R.id.btnCreate);
				rddefault = (RadioGroup)root. findViewById(R.id.rddefault);
				L_Section = (LinearLayout)root.findViewById(R.id.lay_section);
				L_Meeting = (LinearLayout)root.findViewById(R.id.lay_meeting);
				allP = (RadioButton)root.findViewById(R.id.allp);
				allA = (RadioButton)root.findViewById(R.id.alla);
				username = (TextView)root.findViewById(R.id.usernm);
				username.setText(appController.getusername(getActivity()));
				strtdt = (EditText)root. findViewById(R.id.strtdt);

				myCalendar = Calendar.getInstance();

				// The field is not typed into. On finger lift the keyboard is hidden and a date
				// picker opens at myCalendar's date, and returning true consumes every touch so
				// the EditText's own touch handling does not run.
				strtdt.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {

						if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
							InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(view.getWindowToken(), 0);


							// date is read when the touch happens, so assigning it below, after
							// this listener is set, is in time.
							new DatePickerDialog(getActivity(), date, myCalendar
									.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
									myCalendar.get(Calendar.DAY_OF_MONTH)).show();

						}
						return true;
					}
				});

				// A picked date goes into myCalendar, so the next picker opens on it, and
				// updateLabel reloads attendance for that date.
				date = new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
										  int dayOfMonth) {
						myCalendar.set(Calendar.YEAR, year);
						myCalendar.set(Calendar.MONTH, monthOfYear);
						myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						updateLabel();
					}

				};

				// The field starts at today: two-digit day, English month abbreviation and
				// four-digit year, joined by hyphens. Every request sends dates in this same form
				// as DtDate and FromDate.
				SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
				String currentDateandTime = sdf.format(new Date());
				strtdt.setText(currentDateandTime);
				

				// The dialog stays up until the class reply arrives; the class task's
				// onPostExecute dismisses it on each branch, including its catch.
				pd = new ProgressDialog(getActivity());
				appController = (Controller) getActivity().getApplicationContext();
				pd.setTitle("Getting Class From Server...");
				pd.setMessage("Please wait.");
				pd.setCancelable(false);
				pd.setIndeterminate(true);
				pd.show();
				// Starts the chain: class list, then sections for the selected class, then saved
				// attendance for the selected section.
				getClassList();



				btnView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The date is read at press time, so the date last picked is the one
						// checked for holidays.
						GetCurrentDate = strtdt.getText().toString();

						CheckHolidays();
					}
				});

				


				// Periods come from a fixed resource array, and the item text itself is sent as
				// PeriodId.
				Period = (Spinner) root.findViewById(R.id.periodid);
				ArrayAdapter<String> adaptercd = new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_spinner_item,getResources().getStringArray(R.array.period_id));
				adaptercd.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
				Period.setAdapter(adaptercd);
		
				Period.setOnItemSelectedListener(new PeriodOnItemSelectedListener());
				
			}

		}catch (Exception e) {
			// Any failure during setup is only logged, so the fragment can show a partly wired
			// layout.
			Log.i(tag, e.toString());
		}
		return root;
	}


	// Writes the picked date back in the same format as the initial text and copies it to
	// strtdate. It then queries saved attendance again, but only when a class and a section have
	// both been chosen, since before that there is nothing to look up.
	private void updateLabel() {
		try {
			// Create SimpleDateFormat object with source string date format
			SimpleDateFormat sdf=new SimpleDateFormat("dd-MMM-yyyy",Locale.US);
			strtdt.setText(sdf.format(myCalendar.getTime()));
			strtdate = strtdt.getText().toString();

			if(saveclassid!=null && savesecid!=null)
			{
				getStudentsAttendance();
			}

		} catch(Exception e) {
			Log.i(tag, e.toString());
		}
	}



	// Runs the class request off the main thread and fills the class spinner on it.
	private void getClassList() {
		try {
			mClassTask= new AsyncTask<Void, Void, String>(){


				String showmsg = "Network error... ";
				String resp="";

				@Override
				protected String doInBackground(Void... params) {

					String serviceName = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/Attendance.asmx/Get_FacultyClass";
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);


					// EmpID, SessionID and CompanyID come from the Controller's stored login data;
					// the section request sends the same three values.
					nameValuePairs.add(new BasicNameValuePair("EmpID",appController.getuserID(getActivity().getApplicationContext())));
					nameValuePairs.add(new BasicNameValuePair("SessionID",appController.getcurrentsession(getActivity().getApplicationContext())));					
					nameValuePairs.add(new BasicNameValuePair("CompanyID",appController.getCompanyID(getActivity().getApplicationContext())));

					try {
						showmsg = appController.postServices(getActivity(), serviceName, nameValuePairs);

						// The parse result is always "false"; the class list itself arrives
						// through the classnm field, which onPostExecute reads instead of resp.
						resp = parseRespXml(showmsg, "Class");

					} catch (Exception e) {
						Log.i("TSVS", e.toString());
					}

					return resp;
				}

				@Override
				protected void onPostExecute(String resp){

					try {

						
						// A reply of "false", or of one or two spaces, means no classes. The
						// section and meeting panels are hidden and nothing more is requested.
						if(classnm.equalsIgnoreCase("false") ||
								classnm.equalsIgnoreCase(" ") ||
								classnm.equalsIgnoreCase("  "))
						{
							Toast.makeText(getContext(),"Class not found...", Toast.LENGTH_SHORT).show();
							L_Section.setVisibility(View.GONE);
							L_Meeting.setVisibility(View.GONE);
							if(pd!=null){
								pd.dismiss();
							}           
						}
						else{



							// The list is ';'-separated records of 'id#name'; for example
							// "12#VI;13#VII" yields classid [12, 13] and classname [VI, VII]. A
							// record without '#' throws before the adapter is set; the catch below
							// logs it and dismisses the dialog.
							String[] sptxt=classnm.split(";");
							for (int i = 0; i <sptxt.length; i++) {
								String[] mylist=sptxt[i].split("#");
								classname.add(mylist[1]);
								classid.add(mylist[0]);

							}
							ArrayAdapter<String> adaptercd = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,classname);
							adaptercd.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							EmpClass.setAdapter(adaptercd);

							// The listener is attached after the adapter is set; a Spinner reports
							// its selected item once it has items, so the first class normally
							// loads its sections without a tap.
							EmpClass.setOnItemSelectedListener(new ClassOnItemSelectedListener());
							if (pd != null){
								pd.dismiss();
							}
						}

					} catch (Exception e) {
						Log.i(tag, e.toString());
						if (pd != null){
							pd.dismiss();
						}
					}

				}

			};
			mClassTask.execute((Void) null, (Void) null, (Void) null);

		} catch (Exception e) {
			Log.i(tag, e.toString());
		}
	}

	// Maps the chosen name back to its id through its position in classname; if two classes share
	// a name, indexOf returns the first one's id. Each selection reloads the section list.
	public class ClassOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			try {
				int posVal = classname.indexOf(parent.getItemAtPosition(pos).toString());
				saveclassnm = parent.getItemAtPosition(pos).toString();
				saveclassid = classid.get(posVal);

				getSectionList();



			} catch (Exception e) {
				Log.i(tag, e.toString());
			}

		}

		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.
		}
	}

	// Parses the reply bytes as XML, visits each element named "xml" and keeps the text of the
	// first "Class" element inside the last one. If an "xml" element has no "Class" child, item(0)
	// is null and the exception is caught, leaving whatever an earlier element stored. The result
	// is always "false"; callers read classnm instead.
	protected String parseRespXml(String resp, String Element) {
		// a reply that does not parse takes the "Class not found" branch
		classnm = "false";
		try{

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document document = db.parse(   new ByteArrayInputStream(resp.getBytes()));

			NodeList nodelst = document.getElementsByTagName("xml");

			for (int s = 0; s < nodelst.getLength(); s++) {
				Node fstNode = nodelst.item(s);
				System.out.println("\nNode Name :" + fstNode.getNodeName());

				if (fstNode.getNodeType() == Node.ELEMENT_NODE) {

					Element fstElmnt = (Element) fstNode;

					classnm= fstElmnt.getElementsByTagName("Class").item(0).getTextContent();

				}
			}
			return "false";

		}catch (Exception e) {
			Log.i("TSVS", e.toString());
		}
		return "false";
	}

	// Same parse as parseRespXml, but for the "Section" element, stored in secnm.
	protected String parseSecRespXml(String resp, String Element) {
		// a reply that does not parse takes the "Section not found" branch, not the last class's sections
		secnm = "false";
		try{

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document document = db.parse(   new ByteArrayInputStream(resp.getBytes()));

			NodeList nodelst = document.getElementsByTagName("xml");

			for (int s = 0; s < nodelst.getLength(); s++) {
				Node fstNode = nodelst.item(s);
				System.out.println("\nNode Name :" + fstNode.getNodeName());

				if (fstNode.getNodeType() == Node.ELEMENT_NODE) {

					Element fstElmnt = (Element) fstNode;

					secnm= fstElmnt.getElementsByTagName("Section").item(0).getTextContent();

				}
			}
			return "false";

		}catch (Exception e) {
			Log.i("TSVS", e.toString());
		}
		return "false";
	}

	// Requests the sections of saveclassid for this teacher and refills the section spinner; every
	// class selection starts it.
	private void getSectionList() {
		try {
			mSectionTask= new AsyncTask<Void, Void, String>(){


				String showmsg = "Network error... ";
				String resp = "";

				@Override
				protected String doInBackground(Void... params) {

					String serviceName = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/Attendance.asmx/Get_FacultySection";
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);


					nameValuePairs.add(new BasicNameValuePair("EmpID",appController.getuserID(getActivity().getApplicationContext())));
					nameValuePairs.add(new BasicNameValuePair("SessionID",appController.getcurrentsession(getActivity().getApplicationContext())));					
					nameValuePairs.add(new BasicNameValuePair("CompanyID",appController.getCompanyID(getActivity().getApplicationContext())));
					nameValuePairs.add(new BasicNameValuePair("ClassID",saveclassid));


					try {
						showmsg = appController.postServices(getActivity(),serviceName, nameValuePairs);

						resp = parseSecRespXml(showmsg, "Section");

					} catch (Exception e) {
						Log.i("TSVS", e.toString());
					}

					return resp;
				}

				@Override
				protected void onPostExecute(String resp){

					try {

						// The task reference is dropped once its result is handled.
						mSectionTask = null;

						// When no sections are found only the meeting panel is hidden; the section
						// panel keeps its visibility and the spinner keeps its previous adapter.
						if(secnm.equalsIgnoreCase("false") ||
								secnm.equalsIgnoreCase(" ") ||
								secnm.equalsIgnoreCase("  "))
						{
							Toast.makeText(getContext(),"Section not found...", Toast.LENGTH_SHORT).show();
							L_Meeting.setVisibility(View.GONE);
							if(pd!=null){
								pd.dismiss();
							}           
						}
						else{

							L_Section.setVisibility(View.VISIBLE);
							L_Meeting.setVisibility(View.VISIBLE);
							// Sections of a previously selected class must not remain in the list
							secname.clear();
							secid.clear();
							// Records use the same 'id#name' layout as classes, giving parallel
							// secid and secname entries.
							String[] sptxt=secnm.split(";");
							for (int i = 0; i <sptxt.length; i++) {
								String[] mylist=sptxt[i].split("#");
								secname.add(mylist[1]);
								secid.add(mylist[0]);

							}
							ArrayAdapter<String> adaptercd = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,secname);
							adaptercd.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							EmpSec.setAdapter(adaptercd);

							// As with classes, setting the adapter leads to the first section
							// being reported as selected, which requests its attendance.
							EmpSec.setOnItemSelectedListener(new SectionOnItemSelectedListener());
							if (pd != null){
								pd.dismiss();
							}
						}

					} catch (Exception e) {
						Log.i(tag, e.toString());
						if (pd != null){
							pd.dismiss();
						}
					}

				}

			};
			mSectionTask.execute((Void) null, (Void) null, (Void) null);

		} catch (Exception e) {
			Log.i(tag, e.toString());
		}

	}
	
	// Maps the section name to its id the same way, copies the field's current date into strtdate
	// and looks up saved attendance for the class, section, date and period.
	public class SectionOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			try {
				int posVal = secname.indexOf(parent.getItemAtPosition(pos).toString());
				savesecnm = parent.getItemAtPosition(pos).toString();
				savesecid = secid.get(posVal);
				strtdate = strtdt.getText().toString();

				getStudentsAttendance();

			} catch (Exception e) {
				Log.i(tag, e.toString());
			}

		}

		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.
		}
	}

	// Asks the service whether attendance is already saved for strtdate, the class, the section
	// and saveperiodid. It switches the screen between the "not saved" and "already saved" states,
	// and the records it parses become list for the Create button.
	private void getStudentsAttendance() {
		try {
			mStuAttendanceSrch= new AsyncTask<Void, Void, String>(){
				String showmsg = "Network error... ";
				String resp = "";

				@Override
				protected String doInBackground(Void... params) {

					String serviceName = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/Attendance.asmx/GetStuAtt_TSVS";
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);

					// strtdate is sent rather than the field text, so callers set it first.
					// updateLabel and the section listener do; the period listener runs this only
					// after a section was chosen, which set it.
					nameValuePairs.add(new BasicNameValuePair("DtDate",strtdate));
					nameValuePairs.add(new BasicNameValuePair("SessionID",appController.getcurrentsession(getActivity().getApplicationContext())));
					nameValuePairs.add(new BasicNameValuePair("CompanyID",appController.getCompanyID(getActivity().getApplicationContext())));
					nameValuePairs.add(new BasicNameValuePair("ClassID", saveclassid.trim()));
					nameValuePairs.add(new BasicNameValuePair("SectionId", savesecid.trim()));
					nameValuePairs.add(new BasicNameValuePair("PeriodId", saveperiodid));

					try {
						showmsg = appController.postServices(getActivity(),
								serviceName, nameValuePairs);

						resp = parseStuSearchRespXml(showmsg);

					} catch (Exception e) {
						Log.i("TSVS", e.toString());
					}

					return resp;
				}

				// Reads showmsg rather than its parameter; here both hold the same reply. Returns
				// the "Attendance" text of the last "Data" element, or "false" when there is none
				// or the XML fails to parse.
				private String parseStuSearchRespXml(String resp) {
					String attendance = "false";


					try{

						DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
						DocumentBuilder db = dbf.newDocumentBuilder();
						Document document = db.parse(   new ByteArrayInputStream(showmsg.getBytes()));

						NodeList nodelst = document.getElementsByTagName("Data");
						for (int s = 0; s < nodelst.getLength(); s++) {
							Node fstNode = nodelst.item(s);
							System.out.println("\nNode Name :" + fstNode.getNodeName());
							if (fstNode.getNodeType() == Node.ELEMENT_NODE) {

								Element fstElmnt = (Element) fstNode;

								attendance = fstElmnt.getElementsByTagName("Attendance").item(0).getTextContent();

							}
						}
						return attendance;

					}catch (Exception e) {
						Log.i("TSVS", e.toString());
					}
					return attendance;

				}


				@Override
				protected void onPostExecute(String resp){

					try {

						mStuAttendanceSrch = null;

						if(resp.equalsIgnoreCase("No Records") || resp.equalsIgnoreCase("false")){
							// Nothing saved for this selection (or the request failed), so no earlier list may be reused
							list = null;
							// pd is created in onCreateView before the first request, so this
							// block is reached whenever this branch is.
							if(pd!=null){
								pd.dismiss();
								alreadysvd.setVisibility(View.GONE);
								ntsaved.setVisibility(View.VISIBLE);
								// The all-present or all-absent choice is shown only for a new
								// sheet, because getStudentNames applies it.
								rddefault.setVisibility(View.VISIBLE);
								btnView.setText("View Students");
								btnView.setVisibility(View.VISIBLE);
							}	      

						}else{

							list = new ArrayList<AttendanceDetails>();

							// Each ';'-separated record needs at least seven '#' fields: status,
							// enrolment number, student id, name, image name, daily attendance id
							// and detail id. For example "P#E12#7#Name#a.jpg#100#200" gives status
							// P for student 7. A shorter record throws; the catch logs it and
							// dismisses the dialog without switching the screen state.
							String[] mylist=resp.split(";");
							if(mylist.length>0)
							{
								for (int i = 0; i < mylist.length; i++) {

									String[] sptxt = mylist[i].split("#");

									AttendanceDetails data = new AttendanceDetails();
									data.setAttendance(sptxt[0]);
									data.setEnrolmentNo(sptxt[1]);
									data.setStudentID(sptxt[2]);
									data.setStudentName(sptxt[3]);
									data.setImgName(sptxt[4]);
									data.setDailyAttandanceID(sptxt[5]);
									data.setDailyAttandanceDetailID(sptxt[6]);


									list.add(data);
								}

								if(pd!=null){
									pd.dismiss();
								}
								alreadysvd.setVisibility(View.VISIBLE);
								ntsaved.setVisibility(View.GONE);
								rddefault.setVisibility(View.GONE);
								// The button now leads to modifying this saved list, since list is
								// non-null.
								btnView.setText("Change / View");
								btnView.setVisibility(View.VISIBLE);
							}

						}
					} catch (Exception e) {
						Log.i(tag, e.toString());
						
						if(pd!=null){
							pd.dismiss();
						}
					}
				}
			};
			mStuAttendanceSrch.execute((Void) null, (Void) null, (Void) null);

		} catch (Exception e) {

			Log.i(tag, e.toString());
		}

	}
	// Fetches the student roster for a new sheet, adding TeacherID to the request, and opens
	// AttendanceView on it. It shares mStuAttendanceSrch with getStudentsAttendance, so that field
	// refers to whichever task started last.
	private void getStudentNames() {
		try {
			mStuAttendanceSrch= new AsyncTask<Void, Void, String>(){
				String showmsg = "Network error... ";
				String resp = "";

				@Override
				protected String doInBackground(Void... params) {

					String serviceName = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/Attendance.asmx/GetStuName_TSVS";
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);

					nameValuePairs.add(new BasicNameValuePair("DtDate",strtdate));
					nameValuePairs.add(new BasicNameValuePair("SessionID",appController.getcurrentsession(getActivity().getApplicationContext())));
					nameValuePairs.add(new BasicNameValuePair("CompanyID",appController.getCompanyID(getActivity().getApplicationContext())));
					nameValuePairs.add(new BasicNameValuePair("ClassID", saveclassid.trim()));
					nameValuePairs.add(new BasicNameValuePair("SectionId", savesecid.trim()));
					nameValuePairs.add(new BasicNameValuePair("TeacherID", appController.getuserID(getContext())));

					try {
						showmsg = appController.postServices(getActivity(),
								serviceName, nameValuePairs);

						resp = parseStuSearchRespXml(showmsg);

					} catch (Exception e) {
						Log.i("TSVS", e.toString());
					}

					return resp;
				}

				// Same parse as in getStudentsAttendance: the last "Data" element's "Attendance"
				// text, else "false".
				private String parseStuSearchRespXml(String resp) {
					String attendance = "false";


					try{

						DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
						DocumentBuilder db = dbf.newDocumentBuilder();
						Document document = db.parse(   new ByteArrayInputStream(showmsg.getBytes()));

						NodeList nodelst = document.getElementsByTagName("Data");
						for (int s = 0; s < nodelst.getLength(); s++) {
							Node fstNode = nodelst.item(s);
							System.out.println("\nNode Name :" + fstNode.getNodeName());
							if (fstNode.getNodeType() == Node.ELEMENT_NODE) {

								Element fstElmnt = (Element) fstNode;

								attendance = fstElmnt.getElementsByTagName("Attendance").item(0).getTextContent();

							}
						}
						return attendance;

					}catch (Exception e) {
						Log.i("TSVS", e.toString());
					}
					return attendance;

				}


				@Override
				protected void onPostExecute(String resp){

					try {

						mStuAttendanceSrch = null;

						// With no students or a failed request only the dialog is dismissed; the
						// screen stays as it was and no message is shown.
						if(resp.equalsIgnoreCase("No Records") || resp.equalsIgnoreCase("false")){
							if(pd!=null){
								pd.dismiss();
							}	      

						}else{

							
							String defaultsatus;
							// allP checked gives P; otherwise, including when neither option is
							// checked, A is used.
							if(allP.isChecked())
							{
								defaultsatus="P";
							}else{
								defaultsatus="A";
							}
							list = new ArrayList<AttendanceDetails>();

							String[] mylist=resp.split(";");
							if(mylist.length>0)
							{
								for (int i = 0; i < mylist.length; i++) {

									String[] sptxt = mylist[i].split("#");

									AttendanceDetails data = new AttendanceDetails();
									// A status of L is kept for that student, and any other status
									// is replaced by the chosen default. With all absent chosen,
									// "P#..." becomes A while "L#..." stays L.
									if(sptxt[0].equalsIgnoreCase("L"))
									{
										data.setAttendance(sptxt[0]);
									}else{

										data.setAttendance(defaultsatus);
									}
									data.setEnrolmentNo(sptxt[1]);
									data.setStudentID(sptxt[2]);
									data.setStudentName(sptxt[3]);
									data.setImgName(sptxt[4]);
									data.setDailyAttandanceID(sptxt[5]);
									data.setDailyAttandanceDetailID(sptxt[6]);


									list.add(data);
								}

								if(pd!=null){
									pd.dismiss();
								}	      
								// Att_Modify "0" marks a new sheet. dtdate carries the field text
								// and Att_Date carries strtdate, normally the same date. The host
								// activity is finished before the new screen starts.
								Intent intent = new Intent(getActivity(), AttendanceView.class);
								intent.putParcelableArrayListExtra("data",
										(ArrayList<? extends Parcelable>) list);
								intent.putExtra("classid", saveclassid);
								intent.putExtra("sectionid", savesecid);
								intent.putExtra("dtdate", strtdt.getText().toString());
								intent.putExtra("periodid", saveperiodid);
								intent.putExtra("Att_Modify", "0");
								intent.putExtra("Att_Date", strtdate);
								getActivity().finish();
								startActivity(intent);

							}
						}
					} catch (Exception e) {
						Log.i(tag, e.toString());
						if(pd!=null){
							pd.dismiss();
						}
					}
				}
			};
			mStuAttendanceSrch.execute((Void) null, (Void) null, (Void) null);

		} catch (Exception e) {

			Log.i(tag, e.toString());
		}

	}
	// Stores the period text and queries saved attendance again when a class and a section are
	// already chosen.
	public class PeriodOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			try {

				saveperiodid = parent.getItemAtPosition(pos).toString();

				if(saveclassid!=null && savesecid!=null)
				{
					getStudentsAttendance();
				}

			} catch (Exception e) {
				Log.i(tag, e.toString());
			}

		}

		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.
		}
	}

// Formats the full day name in the device's default locale and compares it with "Sunday", so it
// returns true only where that locale yields the English name.
public static boolean chkifItsSunday(java.util.Date date) {
	SimpleDateFormat inFormat = new SimpleDateFormat("EEEE");
    String dayName = inFormat.format(date);
    if (dayName.equals("Sunday")) {
       return true;
    } else {
       return false;
    }
}

// Fragment has no onBackPressed to override, so this runs only when called explicitly; it finishes
// the host activity and opens HomeActivity.
public void onBackPressed() {

	Intent intent = new Intent(getActivity(), HomeActivity.class);
	getActivity().finish();
	startActivity(intent);
}

	// Posts FromDate and ClassID to the holiday service through Volley. The reply is a JSON array
	// whose first object's Msg is "Success" when the date may be used. Any other Msg is shown as a
	// toast, and a network error shows "server error".
	private void CheckHolidays() {
		StringRequest strReq = new StringRequest(Request.Method.POST,
				URL_Holidays, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d("TAG", "Response: " + response.toString());
				try {
					JSONArray jsonarry = new JSONArray(response);
					JSONObject jobj = jsonarry.getJSONObject(0);
					String rply=jobj.getString("Msg");
					if(rply.equalsIgnoreCase("Success"))
					{
						// A null list means nothing is saved for this selection, so a new sheet is
						// fetched; otherwise the loaded records open with Att_Modify "1" for
						// editing.
						if(list==null)
                        {
                            getStudentNames();

                        }else{

                            Intent intent = new Intent(getActivity(), AttendanceView.class);
                            intent.putParcelableArrayListExtra("data",
                                    (ArrayList<? extends Parcelable>) list);
                            intent.putExtra("classid", saveclassid);
                            intent.putExtra("sectionid", savesecid);
                            intent.putExtra("dtdate", strtdt.getText().toString());
                            intent.putExtra("periodid", saveperiodid);
                            intent.putExtra("Att_Modify", "1");
                            intent.putExtra("Att_Date", strtdate);

                            getActivity().finish();

                            startActivity(intent);
                        }

					}else{

						// The service's own message is shown, so its wording reaches the user
						// unchanged.
						Toast.makeText(getContext(), ""+rply, Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					// A reply that is not a JSON array with a Msg field is only printed; the user
					// sees nothing.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("TAG", "Login Error: " + error.getMessage());
				Toast.makeText(getContext(), "server error" , Toast.LENGTH_LONG).show();
			}
		}) {

			@Override
			protected Map<String, String> getParams() {
				// Posting parameters
				Map<String, String> params = new HashMap<String, String>();

				// GetCurrentDate was set by the Create click just before this request, in the date
				// field's format.
				params.put("FromDate", GetCurrentDate);
				params.put("ClassID", saveclassid);


				return params;
			}

		};

		// Adding request to request queue
		AppJsonClass.getInstance(getContext()).addToRequestQueue(strReq, "Holiday");


	}


}
