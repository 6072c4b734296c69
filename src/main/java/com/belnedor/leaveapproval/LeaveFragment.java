/*
 * Loads the signed-in employee's leave status from a web service and shows it as a list.
 * onCreateView checks the connection, shows a progress dialog and calls checkUser. checkUser's
 * background task posts EmpID and CompanyID and passes the XML reply to parseRespXmlleave, which
 * appends rows to searchResults. onPostExecute then dismisses the dialog and either binds
 * searchResults through MyLeaveAdapter or shows a toast. searchResults is the state shared by the
 * background parse and the UI step, so it must be filled before onPostExecute reads it.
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
import android.widget.ListView;
import android.widget.Toast;

import com.belnedor.Controller;
import com.belnedor.R;
import com.belnedor.leave.LeaveDetails;
import com.belnedor.leave.MyLeaveAdapter;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LeaveFragment extends ListFragment {

	public static ListView leavelv;
	private static String tag = "LeaveFragment";

	/**
	 * Application object taken from the activity's context; it supplies the connection check,
	 * alert dialog, stored user and company IDs and the POST helper.
	 */
	private Controller aController = null;
	AsyncTask<Void, Void, String> mLeaveTask;
	/**
	 * Filled on the background thread and read in onPostExecute; a fresh empty list is made on
	 * every onCreateView.
	 */
	ArrayList<LeaveDetails> searchResults;
	ListView lv1;
	private ProgressDialog pdleave;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = null;

		try {
			searchResults = new ArrayList<LeaveDetails>();
			view = inflater.inflate(R.layout.fragment_leavestatus, container, false);

			aController = (Controller) getActivity().getApplicationContext();

			// When offline, the alert is shown and the view is returned before the list is found
			// or the task started, so the list stays empty.
			if (!aController.isConnectingToInternet()) {
				aController.showAlertDialog(getActivity(), "Internet Connection Error", "Please connect to working Internet connection", false);
				return view;
			}

			lv1 = (ListView) view.findViewById(android.R.id.list);
			pdleave = new ProgressDialog(getActivity());
			pdleave.setMessage("Loading....");
			pdleave.setCancelable(false);
			pdleave.setIndeterminate(true);
			pdleave.show();

			checkUser();

		} catch (Exception e) {
			// Failures while building the view are only logged; the view is still returned, and it
			// is null if inflation itself threw.
			Log.i(tag, e.toString());
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	private void checkUser() {
		mLeaveTask = new AsyncTask<Void, Void, String>() {
			String showmsg = "Network error... ";
			// Stays "" if building the parameters or postServices throws; after a successful post
			// it takes parseRespXmlleave's return value.
			String resp = "";

			@Override
			protected String doInBackground(Void... params) {

				try {
					List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
					urlParameters.add(new BasicNameValuePair("EmpID", aController.getuserID(getActivity())));
					urlParameters.add(new BasicNameValuePair("CompanyID", aController.getCompanyID(getActivity())));
					

					try {
						showmsg = aController.postServices(getActivity(),
								"https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/LeaveApproval.asmx/getLeaveStatus",
								urlParameters);
						// The rows arrive through searchResults as a side effect; the returned
						// string only steers the branch in onPostExecute.
						resp = parseRespXmlleave(showmsg, "Data");

					} catch (Exception e) {
						Log.i("TSVS", e.toString());
					}

				} catch (Exception e) {
					Log.i("TSVS", e.toString());
				}

				return resp;
			}

			@Override
			protected void onPostExecute(final String success) {

				try {

					mLeaveTask = null;

					// success is "" only when the post failed, because parseRespXmlleave returns
					// "false", which goes to the else branch.
					if (success.equalsIgnoreCase("No Records Found") || (success.equalsIgnoreCase(""))) {
						Toast.makeText(getActivity(), "No Records Found", Toast.LENGTH_LONG).show();
						if (pdleave != null)
							pdleave.dismiss();

					} else {
						if (pdleave != null)
							pdleave.dismiss();
						// The list size, not the returned string, tells whether any row was
						// parsed. For example, a reply with two Leave elements leaves two rows
						// here and the adapter is set.
						if (searchResults.size() > 0) {

							MyLeaveAdapter adapter = new MyLeaveAdapter(getActivity(), searchResults);
							lv1.setAdapter(adapter);
						} else {
							Toast.makeText(getActivity(), "No Records..", Toast.LENGTH_LONG).show();
						}
					}

				}

				catch (Exception e) {
					Log.i("TSVS", e.toString());

				}

			}
		};

		// doInBackground runs off the UI thread and onPostExecute runs on it; the three null
		// arguments are not read.
		mLeaveTask.execute((Void) null, (Void) null, (Void) null);

	}

	/**
	 * Adds one LeaveDetails per Leave element, using the text of the first Date, TotalDays, Status
	 * and LName child, and returns "false" in every case. Any exception, such as a missing child
	 * whose item(0) is null, is logged and ends the loop, but the rows added before it are kept.
	 */
	protected String parseRespXmlleave(String xmlResponse, String dataTag) {
		try {
			int i = 0;
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				// Refuse DOCTYPE declarations so external entities cannot be resolved
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// Feature not supported by this parser
			}
			DocumentBuilder builder = factory.newDocumentBuilder();

			Document doc = builder.parse(new ByteArrayInputStream(xmlResponse.getBytes()));
			NodeList nList = doc.getElementsByTagName("Leave");

			for (i = 0; i < nList.getLength(); i++) {
				LeaveDetails ls = new LeaveDetails();
				Node nNode = nList.item(i);
				System.out.println("\nNode Name :" + nNode.getNodeName());
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) nNode;
					ls.setdt(eElement.getElementsByTagName("Date").item(0).getTextContent());
					ls.settotDays(eElement.getElementsByTagName("TotalDays").item(0).getTextContent());
					ls.setStatus(eElement.getElementsByTagName("Status").item(0).getTextContent());
					ls.setLName(eElement.getElementsByTagName("LName").item(0).getTextContent());

				}
				searchResults.add(ls);
			}

		} catch (Exception e) {
			Log.i("TSVS", e.toString());
		}

		return "false";
	}
}
