/*
 * A fragment that shows one student's attendance between two chosen dates. Both date fields open
 * date pickers and start out holding today's date. The Show button checks that both are filled,
 * copies them into fromdt and todt, shows a blocking progress dialog and starts a background
 * request that sends the student ID, the two dates and the company ID taken from the application's
 * Controller. On the main thread the reply is split into date and status pairs, P and A statuses
 * are counted into the labels, and the table is rebuilt with a heading row and one row per pair.
 */
package com.belnedor.attendance;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.belnedor.Controller;
import com.belnedor.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StuAttenActivity extends Fragment {
	TableLayout tableLayout;
	Button show;
	private EditText fromDateEtxt, toDateEtxt;
	/**
	 * Parallel lists: entry i of adate and entry i of astatus come from the same reply item. Both
	 * are cleared at the start of each onPostExecute.
	 */
	ArrayList<String> adate = new ArrayList<String>();
	ArrayList<String> astatus = new ArrayList<String>();
	/**
	 * Static, so every instance of this fragment shares these counters. onPostExecute sets them
	 * back to zero before it counts.
	 */
	static int presentCount = 0, absentCount = 0;
	TextView present, absent;
	ProgressDialog progressDialog;
	Controller controller;

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = null;
		try {
			rootView = inflater.inflate(R.layout.activity_stu_atten,
					container, false);
			// This is created before setDateTimeField runs, because the picker callbacks format
			// their dates with it.
			dateFormatter = new SimpleDateFormat(
					"dd-MMM-yyyy", Locale.US);

			// The cast needs the application object to be a Controller. Any exception in this
			// setup is caught below and logged, and the view is returned only partly wired (or
			// null if inflation failed).
			controller = (Controller) getActivity().getApplicationContext();

			fromDateEtxt = (EditText) rootView.findViewById(R.id.fromdate);
			// TYPE_NULL keeps the soft keyboard from typing into the field, so its text is set
			// through the date picker.
			fromDateEtxt.setInputType(InputType.TYPE_NULL);
			fromDateEtxt.requestFocus();
			tableLayout = (TableLayout) rootView.findViewById(R.id.tbl);

			toDateEtxt = (EditText) rootView.findViewById(R.id.todate);
			toDateEtxt.setInputType(InputType.TYPE_NULL);
			show = (Button) rootView.findViewById(R.id.btnShow);
			absent = (TextView) rootView.findViewById(R.id.absent);
			present = (TextView) rootView.findViewById(R.id.present);
			setDateTimeField();

			show.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The from date is checked first, so a click shows at most one error, always
					// on the first empty field.
					if (fromDateEtxt.getText().toString().equals("")) {
						fromDateEtxt.setError(getResources().getString(
								R.string.empty));
						fromDateEtxt.setFocusable(true);
						fromDateEtxt.requestFocus();
					} else if (toDateEtxt.getText().toString().equals("")) {
						toDateEtxt.setError(getResources().getString(
								R.string.empty));
						toDateEtxt.setFocusable(true);
						toDateEtxt.requestFocus();
					} else {
						// The texts are copied on the main thread here, because doInBackground
						// reads these fields and not the views.
						fromdt = fromDateEtxt.getText().toString();
						todt = toDateEtxt.getText().toString();

						progressDialog = new ProgressDialog(getActivity());
						progressDialog.setTitle("Loading");
						progressDialog.setMessage("Please wait...");
						// The dialog can't be cancelled and is closed only by onPostExecute.
						progressDialog.setCancelable(false);
						progressDialog.setIndeterminate(true);

						progressDialog.show();
						getAttendancefromserver();


					}

				}
			});

		} catch (Exception e) {
			Log.i("NDPS--StuAttenActivity",e.toString());
		}

		return rootView;
	}


	private void findViewsById() {

	}

	private SimpleDateFormat dateFormatter;

	private DatePickerDialog fromDatePickerDialog;
	private DatePickerDialog toDatePickerDialog;

	/**
	 * Wires each date field to its own picker, opens both pickers at today's date, and fills both
	 * fields with today's date. A click on Show right away therefore asks for a single day.
	 */
	private void setDateTimeField() {
		fromDateEtxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				fromDatePickerDialog.show();
			}
		});

		toDateEtxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toDatePickerDialog.show();
			}
		});

		Calendar newCalendar = Calendar.getInstance();
		fromDatePickerDialog = new DatePickerDialog(getActivity(),
				new OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
										  int monthOfYear, int dayOfMonth) {
						Calendar newDate = Calendar.getInstance();
						// monthOfYear is zero-based, as Calendar.set expects. Only the date part
						// is formatted, so the time of day left on newDate doesn't matter.
						newDate.set(year, monthOfYear, dayOfMonth);
						fromDateEtxt.setText(dateFormatter.format(newDate
								.getTime()));
					}

				}, newCalendar.get(Calendar.YEAR), newCalendar
				.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

		toDatePickerDialog = new DatePickerDialog(getActivity(),
				new OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
										  int monthOfYear, int dayOfMonth) {
						Calendar newDate = Calendar.getInstance();
						newDate.set(year, monthOfYear, dayOfMonth);
						toDateEtxt.setText(dateFormatter.format(newDate
								.getTime()));
					}
				}, newCalendar.get(Calendar.YEAR), newCalendar
				.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

		// Uses the same pattern as dateFormatter, so these starting texts look like the ones the
		// pickers write.
		final SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy",
				Locale.US);
		fromDateEtxt.setText(sdf.format(new Date()));
		toDateEtxt.setText(sdf.format(new Date()));

	}

	String fromdt, todt;

	AsyncTask<Void, Void, String> mAttenTask = null;

	private void getAttendancefromserver() {

		mAttenTask = new AsyncTask<Void, Void, String>() {

			// If any step below throws, resp stays empty, and onPostExecute treats that as having
			// no rows.
			String showmsg = "Network error...";
			String resp = "";

			@Override
			protected String doInBackground(Void... params) {
				try {
					String SoapServer = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx";
					String SoapMethod = "/Get_StuAtten";

					List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(
							4);
					nameValuePair.add(new BasicNameValuePair("StudentID",
							controller.getuserID(getActivity()
									.getApplicationContext())));
					nameValuePair.add(new BasicNameValuePair("FromDate", fromdt));
					nameValuePair.add(new BasicNameValuePair("ToDate", todt));
					nameValuePair.add(new BasicNameValuePair("CompanyID",
							controller.getCompanyID(getActivity()
									.getApplicationContext())));

					showmsg = controller.postServices(getActivity(), SoapServer
							+ SoapMethod, nameValuePair);
					// resp gets what controller.parseRespXml returns for the posted reply and the
					// tag name "Attendance".
					resp = controller.parseRespXml(showmsg, "Attendance");

				} catch (Exception e) {
					Log.i("NDPS-StuAttenActivity", e.toString());
				}

				return resp;

			}

			@Override
			protected void onPostExecute(String result) {

				try {
					// Drops the reference to the finished task.
					mAttenTask = null;

					// The counts and lists are reset first, so a new reply replaces the old one
					// instead of adding to it.
					presentCount = 0;
					absentCount = 0;
					adate.clear();
					astatus.clear();
					if(!result.equals(""))
					{

						String split = ";";
						// Items are separated by ";" and the date and status by "#". Example:
						// "d1#P;d2#A" gives adate [d1, d2], astatus [P, A], one present and one
						// absent. An item without "#" throws at attenstr[1], and the catch below
						// logs it and closes the dialog.
						String[] atten = result.split(split);
						for (int i = 0; i < atten.length; i++) {
							String[] attenstr = atten[i].split("#");
							adate.add(attenstr[0]);
							astatus.add(attenstr[1]);
						}

						for (int i = 0; i < astatus.size(); i++) {
							// Statuses other than "P" and "A" are counted in neither total but
							// still appear in the table.
							if (astatus.get(i).equals("P")) {
								presentCount++;
							}

							else if (astatus.get(i).equals("A")) {
								absentCount++;
							}

							// The labels are rewritten on every pass, so after the last item they
							// show the final totals.
							present.setText(" " + presentCount);
							absent.setText(" " + absentCount);

						}

						if (tableLayout == null) {
							return;
						}

						// Removes every old row, including the old heading, before the new heading
						// is added.
						tableLayout.removeAllViews();

						/*
						 * table heading
						 */
						TableRow rowheading = new TableRow(getActivity());
						TextView dateHeading = new TextView(getActivity());
						dateHeading.setText("Date");
						dateHeading.setGravity(Gravity.CENTER);
						dateHeading.setTypeface(null, Typeface.BOLD);
						dateHeading.setTextSize(18);
						dateHeading.setPadding(0, 10, 0, 10);
						dateHeading.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.back_border));
						rowheading.addView(dateHeading);

						TextView statusHeading = new TextView(getActivity());
						statusHeading.setText("Attendance_Status");
						statusHeading.setGravity(Gravity.CENTER);
						statusHeading.setTextSize(18);
						statusHeading.setPadding(0, 10, 0, 10);
						statusHeading.setTypeface(null, Typeface.BOLD);
						statusHeading.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.back_border));
						rowheading.addView(statusHeading);
						tableLayout.addView(rowheading, new TableLayout.LayoutParams(
								TableRow.LayoutParams.WRAP_CONTENT,
								TableRow.LayoutParams.WRAP_CONTENT));

						// Rows follow the order of the reply, one per date and status pair.
						for (int i = 0; i < adate.size(); i++) {
							TableRow row = new TableRow(getActivity());
							row.setBackgroundResource(R.drawable.row_border);

							TextView dateText = new TextView(getActivity());
							dateText.setText(adate.get(i));
							dateText.setGravity(Gravity.CENTER);
							dateText.setTextSize(15);
							dateText.setPadding(0, 10, 0, 10);
							dateText.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.back_border));
							row.addView(dateText);
							TextView statusText = new TextView(getActivity());
							statusText.setText(astatus.get(i));
							statusText.setGravity(Gravity.CENTER);
							statusText.setTextSize(15);
							statusText.setPadding(0, 10, 0, 10);
							statusText.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.back_border));
							row.addView(statusText);

							tableLayout.addView(row, new TableLayout.LayoutParams(
									TableRow.LayoutParams.WRAP_CONTENT,
									TableRow.LayoutParams.WRAP_CONTENT));
						}

						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					} else if (progressDialog != null) {
						progressDialog.dismiss();
					}
				} catch (Exception e) {
					Log.i("NDPS-StuAttenActivity", e.toString());
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}

			}
		};

		// The three null arguments aren't read by doInBackground.
		mAttenTask.execute((Void) null, (Void) null, (Void) null);
	}

}
