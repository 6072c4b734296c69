/*
 * Lists leave requests waiting for an HR decision and sends approve or reject calls for the
 * entries the user has selected. onCreateView shows a blocking progress dialog and starts
 * checkUser, which posts the user and company IDs. parseRespXmlleave then rebuilds searchResults
 * from the reply's Leave elements, and onPostExecute binds that list to the ListView through a new
 * MyHrLeaveAppAdapter. Approve and Reject each show a fresh dialog and start a task that posts
 * every selected entry in turn; on overall success the task calls checkUser again, so the list
 * reloads and the reload dismisses the dialog. All three tasks share the searchResults and pdleave
 * fields.
 */
package com.belnedor.leaveapproval;

import android.app.ListFragment;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.belnedor.Controller;
import com.belnedor.R;
import com.belnedor.worker.LeaveHrDetails;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HRFragment extends ListFragment {
	Button approve, reject;
	/**
	 * Current leave entries. parseRespXmlleave replaces this list as a whole on each load, and
	 * approve and reject read it to find selected entries, so a decision acts on the most recently
	 * parsed list.
	 */
	ArrayList<LeaveHrDetails> searchResults;
	/**
	 * One reference shared by the fragment and all three tasks: each button press replaces it with
	 * a new dialog, and the task that ends the flow dismisses whichever dialog it points to at
	 * that moment.
	 */
	private ProgressDialog pdleave;
	ListView lv1;
	private Controller aController = null;
	public static ListView leavelv;
	// Asyntask
	AsyncTask<Void, Void, String> mApproveTask;
	AsyncTask<Void, Void, String> mRejectTask;
	AsyncTask<Void, Void, String> mLeaveTask;
	
	private static String tag = "AccSoft---HRFragment";

	public HRFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = null;
		// Any exception while building the view is logged, and rootView, which may still be null,
		// is returned anyway.
		try {
			searchResults = new ArrayList<LeaveHrDetails>();
			rootView = inflater.inflate(R.layout.fragment_hr, container, false);
			// The application object is cast to Controller, which supplies the connectivity check,
			// the stored IDs, the HTTP posts and the Result parsing used below.
			aController = (Controller) getActivity().getApplicationContext();
			// Check if Internet present
			if (!aController.isConnectingToInternet()) {
				// Internet Connection is not present
				aController.showAlertDialog(getActivity(),
						"Internet Connection Error",
						"Please connect to working Internet connection", false);
				// stop executing code by return
				return rootView;
			}

			// Reached only when connected; without a connection the buttons get no listeners and
			// lv1 stays null, so no request can start.
			approve = (Button) rootView.findViewById(R.id.btnapp);
			reject = (Button) rootView.findViewById(R.id.btnrej);
			lv1 = (ListView) rootView.findViewById(android.R.id.list);

			pdleave = new ProgressDialog(getActivity());
			pdleave.setMessage("Loading....");
			pdleave.setCancelable(false);
			pdleave.setIndeterminate(true);
			pdleave.show();

			// The dialog shown just above is dismissed by checkUser's onPostExecute in both of its
			// branches.
			checkUser();

			approve.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Each press creates a new dialog and overwrites pdleave, so any earlier
						// dialog can no longer be reached through this field.
						pdleave = new ProgressDialog(getActivity());
						pdleave.setMessage("Loading....");
						pdleave.setCancelable(false);
						pdleave.setIndeterminate(true);
						pdleave.show();
						approve();
					} catch (Exception e) {
						Log.i(tag, e.toString());
					}
				}
			});

			reject.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						pdleave = new ProgressDialog(getActivity());
						pdleave.setMessage("Loading....");
						pdleave.setCancelable(false);
						pdleave.setIndeterminate(true);
						pdleave.show();
						reject();
					} catch (Exception e) {
						Log.i(tag, e.toString());
					}
				}
			});

		} catch (Exception e) {
			Log.i(tag, e.toString());
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void approve() {
		// The task runs off the main thread and posts one ApproveHRStatus request per selected
		// entry, carrying its ReqID and Remarks plus the stored CompanyID and EmpID.
		mApproveTask = new AsyncTask<Void, Void, String>() {
			// showmsg holds the latest reply, or its initial text if no request has returned yet;
			// failed holds the last reply whose Result was not Successfull.
			String showmsg = "Network error... ", resp = "", failed = null;

			@Override
			protected String doInBackground(Void... params) {
				try {
					// Only entries whose getSelected() is the string "true" are sent; with nothing
					// selected no request goes out, failed stays null and the initial showmsg text
					// is what gets parsed at the end.
					for (int i = 0; i < searchResults.size(); i++) {
						if (searchResults.get(i).getSelected() != null
								&& searchResults.get(i).getSelected()
										.equals("true")) {
							List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
							urlParameters.add(new BasicNameValuePair("ReqID",
									searchResults.get(i).getReqId()));
							urlParameters.add(new BasicNameValuePair(
									"CompanyID", aController
											.getCompanyID(getActivity())));
							urlParameters.add(new BasicNameValuePair("Remarks",
									searchResults.get(i).getRemarks()));
							urlParameters.add(new BasicNameValuePair("EmpID",
									aController.getuserID(getActivity())));
							try {
								// If the post throws, showmsg keeps its earlier value, and the
								// check below reads that value instead.
								showmsg = aController
										.postServices(
												getActivity(),
												"https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/LeaveApproval.asmx/ApproveHRStatus",
												urlParameters);
							} catch (Exception e) {
								Log.i("TSVS", e.toString());
							}
							// every reply counts: one that failed makes the whole decision read as failed
							if (!aController.parseRespXml(showmsg, "Result").equalsIgnoreCase("Successfull"))
								failed = showmsg;
						}
					}
					// Example: three selected entries whose replies read Successfull, Failed,
					// Successfull leave failed set to the second reply, so resp is that reply's
					// Result rather than the last one's.
					resp = aController.parseRespXml(failed != null ? failed : showmsg, "Result");
				} catch (Exception e) {
					Log.i("TSVS", e.toString());
				}
				// resp stays empty if anything outside the inner catch threw, and onPostExecute
				// treats an empty result as an error.
				return resp;
			}

			@Override
			protected void onPostExecute(final String result) {
				try {
					mApproveTask = null;
					// The comparison ignores case. On success the dialog stays up: checkUser
					// reloads the list and its own onPostExecute dismisses the dialog.
					if (result.equalsIgnoreCase("Successfull")
							&& !result.equalsIgnoreCase("")) {
						Toast.makeText(getActivity(), "Successfull",
								Toast.LENGTH_SHORT).show();
						checkUser();
					} else {
						Toast.makeText(getActivity(), "Error",
								Toast.LENGTH_SHORT).show();
						if (pdleave != null)
							pdleave.dismiss();
					}
				} catch (Exception e) {
					Log.i("TSVS", e.toString());
				}
			}
		};
		mApproveTask.execute((Void) null);
	}

	private void reject() {
		mRejectTask = new AsyncTask<Void, Void, String>() {
			String showmsg = "Network error... ", resp = "", failed = null;

			@Override
			protected String doInBackground(Void... params) {
				try {
					for (int i = 0; i < searchResults.size(); i++) {
						if (searchResults.get(i).getSelected() != null
								&& searchResults.get(i).getSelected()
										.equals("true")) {
							List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
							urlParameters.add(new BasicNameValuePair("ReqID",
									searchResults.get(i).getReqId()));
							urlParameters.add(new BasicNameValuePair(
									"CompanyID", aController
											.getCompanyID(getActivity())));
							urlParameters.add(new BasicNameValuePair("Remarks",
									searchResults.get(i).getRemarks()));
							urlParameters.add(new BasicNameValuePair("EmpID",
									aController.getuserID(getActivity())));
							try {
								// Waits one second before each post, so n selected entries take at
								// least n seconds.
								Thread.sleep(1000);
								showmsg = aController
										.postServices(
												getActivity(),
												"https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/LeaveApproval.asmx/RejectHRStatus",
												urlParameters);
							} catch (Exception e) {
								Log.i("TSVS", e.toString());
							}
							// every reply counts: one that failed makes the whole decision read as failed
							if (!aController.parseRespXml(showmsg, "Result").equalsIgnoreCase("Successfull"))
								failed = showmsg;
						}
					}
					// Same rule as in approve: any reply that was not Successfull takes precedence
					// over the last reply.
					resp = aController.parseRespXml(failed != null ? failed : showmsg, "Result");
				} catch (Exception e) {
					Log.i("TSVS", e.toString());
				}
				return resp;
			}

			@Override
			protected void onPostExecute(final String result) {
				try {
					mRejectTask = null;
					// The comparison ignores case, so it matches the same "Successfull" Result
					// that approve checks.
					if (result.equalsIgnoreCase("successfull")
							&& !result.equalsIgnoreCase("")) {
						Toast.makeText(getActivity(), "Successfull",
								Toast.LENGTH_SHORT).show();
						checkUser();
					} else {
						Toast.makeText(getActivity(), "Error",
								Toast.LENGTH_SHORT).show();
						if (pdleave != null)
							pdleave.dismiss();
					}
				} catch (Exception e) {
					Log.i("TSVS", e.toString());
				}
			}
		};
		mRejectTask.execute((Void) null);
	}

	private void checkUser() {
		mLeaveTask = new AsyncTask<Void, Void, String>() {
			// resp keeps the empty string if the post or the parse throws, and onPostExecute then
			// reports No Records Found.
			String showmsg = "Network error... ", resp = "";

			@Override
			protected String doInBackground(Void... params) {
				try {
					List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
					urlParameters.add(new BasicNameValuePair("EmpID",
							aController.getuserID(getActivity())));

					urlParameters.add(new BasicNameValuePair("CompanyID",
							aController.getCompanyID(getActivity())));
					
					try {
						showmsg = aController
								.postServices(
										getActivity(),
										"https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/LeaveApproval.asmx/getLeaveHRStatus",
										urlParameters);
						// parseRespXmlleave fills searchResults as a side effect and returns the
						// fixed string "false", so every completed call sets result to "false".
						resp = parseRespXmlleave(showmsg, "Data");
					} catch (Exception e) {
						Log.i("TSVS", e.toString());
					}
				} catch (Exception e) {
					Log.i("TSVS", e.toString());
				}
				return resp ;		
			}

			@Override
			protected void onPostExecute(final String result) {
				try {
					mLeaveTask = null;
					// A completed load returns "false", so this branch runs only when resp stayed
					// empty after an exception; a reply with no Leave entries goes to the else
					// branch instead.
					if (result.equalsIgnoreCase("No Records Found")
							|| result.equalsIgnoreCase("")) {
						Toast.makeText(getActivity(), "No Records Found",
								Toast.LENGTH_LONG).show();
						if (pdleave != null)
							pdleave.dismiss();
					} else {
						if (pdleave != null)
							pdleave.dismiss();

						// Both branches bind the same new adapter, so an empty reply also clears
						// earlier rows; the empty case adds a toast.
						if (searchResults.size() > 0) {
							lv1.setAdapter(new MyHrLeaveAppAdapter(
									getActivity(), searchResults));
							lv1.invalidate();
						} else {
							lv1.setAdapter(new MyHrLeaveAppAdapter(
									getActivity(), searchResults));
							lv1.invalidate();
							Toast.makeText(getActivity(), "No Records..",
									Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception e) {
					Log.i("TSVS", e.toString());
				}
			}

		};
		mLeaveTask.execute((Void) null);
	}

	/**
	 * Builds a DOM from the reply and turns every Leave element, at any depth, into a
	 * LeaveHrDetails; it returns "false" whether or not parsing succeeds.
	 */
	protected String parseRespXmlleave(String xml, String respnodename) {

		Document doc;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputStream is = new ByteArrayInputStream(xml.getBytes());
			doc = db.parse(is);
			NodeList nl = doc.getElementsByTagName("Leave");
			// each Leave node becomes one LeaveHrDetails entry of a new list; the list shown stays as it
			// is until onPostExecute gives the new one to a new adapter
			searchResults = new ArrayList<LeaveHrDetails>();
			for (int i = 0; i < nl.getLength(); i++) {
				LeaveHrDetails sr = new LeaveHrDetails();
				Node nNode = nl.item(i);
				System.out.println("\nNode Name :" + nNode.getNodeName());
				// only element nodes carry the leave fields
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) nNode;
					// Each field takes the first descendant element with that tag. If one is
					// missing, item(0) is null and the call throws, and the outer catch stops
					// parsing with the entries added so far kept.
					sr.setdt(eElement.getElementsByTagName("Date").item(0)
							.getTextContent());
					sr.setReqID(eElement.getElementsByTagName("LvReqID").item(0)
							.getTextContent());
					sr.setEmpName(eElement.getElementsByTagName("EmpName")
							.item(0).getTextContent());
					sr.setStatus(eElement.getElementsByTagName("Status").item(0)
							.getTextContent());
					sr.setLName(eElement.getElementsByTagName("LName").item(0)
							.getTextContent());
					sr.setLvReason(eElement.getElementsByTagName("Reason")
							.item(0).getTextContent());
					sr.setEmpDesg(eElement.getElementsByTagName("Designation")
							.item(0).getTextContent());
					sr.setEmpDepart(eElement.getElementsByTagName("Department")
							.item(0).getTextContent());
					sr.setDays(eElement.getElementsByTagName("TotalDays")
							.item(0).getTextContent());
				}
				// adding each detail to ArrayList
				searchResults.add(sr);
			}
		} catch (Exception e) {
			// If parsing fails before the new list is created, searchResults keeps the previous
			// entries.
			Log.i("TSVS", e.toString());
		}
		return "false";

	}

}
