/*
 * Application subclass that the app uses as a shared helper: it registers the device with a web
 * service, keeps the signed-in user's profile and several settings in SharedPreferences, checks
 * connectivity, and manages a wake lock and simple on-screen messages. Registration runs through
 * register, which builds form fields and sends them through postServices over a client prepared by
 * sslClient. It then passes the XML reply to parseSendMsgXml, retrying with growing pauses on
 * failure. The static msg field carries the latest registration outcome across calls. Preferences
 * are split across several named files, read back by getters that fall back to fixed defaults,
 * mostly empty strings.
 */
package com.belnedor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.PowerManager;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.belnedor.worker.MySSLSocketFactory;
import com.google.android.gcm.GCMRegistrar;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class Controller extends Application {

	/**
	 * Static, so it is shared by every caller and instance. register overwrites it on each
	 * attempt, so it holds the most recent outcome and keeps this network-error text until a
	 * registration runs.
	 */
	public static String  msg= "Network Error...";

	/**
	 * Holds the lock from the latest acquireWakeLock call, or null once releaseWakeLock has run.
	 */
	private PowerManager.WakeLock wakeLock;

	/**
	 * Registration tries at most this many times, and the last failure breaks out without
	 * sleeping.
	 */
	private final int MAX_ATTEMPTS = 5;
	/**
	 * Base pause before the first retry. register adds up to 999 ms of random jitter, then doubles
	 * the pause after each failed attempt.
	 */
	private final int BACKOFF_MILLI_SECONDS = 2000;
	private final Random random = new Random();

	/**
	 * Register this account/device pair within the server.
	 *
	 */
	String register(final Context context, String name, String email, String mobno,
			final String regId, String CodNo, String category, String isManagement) {

		// Returns msg: the parsed server reply on success, or "failed" when every attempt fails or
		// the wait is interrupted. With a starting backoff of 2500 ms, failures sleep 2500, 5000,
		// 10000 and 20000 ms between the five attempts, about 37.5 seconds before giving up. The
		// sleeps and network calls block the calling thread.
		try{
			Log.i("TSVS", "registering device (regId = " + regId + ")");
			long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);

			for (int i = 1; i <= MAX_ATTEMPTS; i++) {
				Log.d("TSVS", "Attempt #" + i + " to register");
				try {

					// The day-month-year text uses English month abbreviations whatever the device
					// locale is.
					SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
					Date d = new Date();

					List<NameValuePair> list = new ArrayList<NameValuePair>(7);
					list.add(new BasicNameValuePair("Name", name)); 
					list.add(new BasicNameValuePair("Category", category)); 
					list.add(new BasicNameValuePair("Email", email)); 
					list.add(new BasicNameValuePair("MobileNo", mobno)); 
					list.add(new BasicNameValuePair("CodeNo", CodNo)); 
					list.add(new BasicNameValuePair("MobREGID", regId)); 
					list.add(new BasicNameValuePair("DtDate", format.format(d))); 
					list.add(new BasicNameValuePair("Ismanagement", isManagement)); 

					String url = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/AccSoftMobRegistration";

					// postServices turns every network failure into an empty string, so this check
					// is what makes such failures count as a failed attempt and trigger a retry.
					String reply = postServices(context, url, list);
					if (reply.equals("")) {
						throw new IOException("No reply from the server");
					}
					// parseSendMsgXml reports its own parse failures as the text "false" instead
					// of throwing, so such a reply still ends the loop here and marks the device
					// registered.
					msg = parseSendMsgXml(reply);
					// Records in GCMRegistrar's own storage that the server now knows this
					// registration id.
					GCMRegistrar.setRegisteredOnServer(context, true);

					Log.i("post message", msg);
					return msg;

				} catch (Exception e) {
					// Logs the value from before this attempt, then records the failure so that a
					// final break leaves "failed" in msg.
					Log.i("post message", msg);
					msg = "failed";
					// Here we are simplifying and retrying on any error.
					Log.e("TSVS", "Failed to register on attempt " + i + ":" + e);
					if (i == MAX_ATTEMPTS) {
						break;
					}
					try {
						Log.d("TSVS", "Sleeping for " + backoff + " ms before retry");
						Thread.sleep(backoff);
					} catch (InterruptedException e1) {
						Log.d("TSVS", "Thread interrupted: abort remaining retries!");
						// Restores the interrupt flag that Thread.sleep cleared, so code higher up
						// the same thread can still see the interruption.
						Thread.currentThread().interrupt();
						msg = "failed";
						Log.i("post message", msg);
						return msg;
					}
					// increase backoff exponentially
					backoff *= 2;
				}
			}

			Log.i("post message", msg);

		}catch(Exception e){
			// Reached only by exceptions that escape the retry loop itself. msg then keeps
			// whatever value it last had.
			Log.i("TSVS", e.toString());
			if(RegisterActivity.pd != null)
			{
				RegisterActivity.pd.dismiss();
			}
		}
		return msg; 
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install has to run here, before other application classes are loaded, so that
		// classes in secondary dex files can be found.
		MultiDex.install(this);
	}

	/**
	 * Only logs the registration id; nothing is sent to the server and no stored state changes.
	 */
	void unregister(final Context context, final String regId) {
		try{
			Log.i("TSVS", "unregistering device (regId = " + regId + ")");
		}catch(Exception e){
			Log.i("TSVS", e.toString());
		}

	}

	/**
	 * Kept only in memory on this instance and lost when the process ends. It is unrelated to the
	 * "email" preference that getemailId reads.
	 */
	public String email="";

	public void setEmailid(String email) {
		this.email= email;
	}

	public String getEmailid() {
		return email;

	}

	/**
	 * True when any network reported by the system is CONNECTED. A missing service or a null list
	 * gives false. Unlike isInternetOn, a network that is still connecting does not count.
	 */
	public boolean isConnectingToInternet(){		

		boolean network_connection = false;

		ConnectivityManager connectivity = 
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);              
		if (connectivity != null) 
		{
			NetworkInfo[] info = connectivity.getAllNetworkInfo();              
			if (info != null) 
				for (int i = 0; i < info.length; i++) 
					if (info[i].getState() == NetworkInfo.State.CONNECTED){
						network_connection = true;
					}	
		}

		return network_connection;
	}



	/**
	 * Broadcasts the text under the "message" extra with this fixed action, so only receivers
	 * registered for that action see it. Send failures are only logged.
	 */
	void displayMessageOnScreen(Context context, String message) {

		try{
			Intent intent = new Intent("com.belnedor.DISPLAY_MESSAGE");
			intent.putExtra("message", message);
			context.sendBroadcast(intent);
		}catch(Exception e){
			Log.i("TSVS", e.toString());
		}
	}

	/**
	 * A null status leaves the dialog without an icon; true picks the success icon and false the
	 * error icon. The OK button only cancels the dialog. Errors while building or showing it, for
	 * example from a context that cannot host a window, are only logged.
	 */
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		try{
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

			// Setting Dialog Title
			alertDialog.setTitle(title);

			// Setting Dialog Message
			alertDialog.setMessage(message);

			if(status != null){
				// Setting alert dialog icon
				alertDialog.setIcon((status) ? R.drawable.success : R.drawable.error_icon);
			}
			// Setting OK Button
			alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});

			// Showing Alert Message
			alertDialog.show();
		}catch(Exception e){
			Log.i("TSVS", e.toString());
		}
	}

	/**
	 * Any lock held from an earlier call is released first, so the field never tracks more than
	 * one lock. The flags keep the screen fully on, turn it on when acquired and keep it lit
	 * briefly after release. The lock has no timeout and lasts until releaseWakeLock runs.
	 */
	public void acquireWakeLock(Context context) {

		try{
			releaseWakeLock();

			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock =
					pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
							| PowerManager.ACQUIRE_CAUSES_WAKEUP
							| PowerManager.ON_AFTER_RELEASE, "WakeLock");
			wakeLock.acquire();
		}catch(Exception e){
			Log.i("TSVS", e.toString());
		}

	}


	public void releaseWakeLock() {

		try{
			if (wakeLock != null) 
			{
				wakeLock.release(); 
			}
			// Clearing the field makes later calls do nothing until a new lock is acquired.
			wakeLock = null;
		}catch(Exception e){
			Log.i("TSVS", e.toString());
		}

	}

	// Start Pickup Bus Data

	public void SaveBusSettingPickup(Context context , String id , String name) {
		// The pickup bus id and name are stored together in the "PBus" file. commit writes
		// synchronously, and its success result is not checked.
		SharedPreferences sp = context.getSharedPreferences("PBus", MODE_PRIVATE);	
		Editor editor = sp.edit();
		editor.putString("PBusId", id);
		editor.putString("PBusName", name);
		editor.commit();
	}

	/**
	 * Returns an empty string when no pickup bus has been saved; getpickupbus_id behaves the same
	 * for the id.
	 */
	public String getpickupbus_name(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("PBus", Activity.MODE_PRIVATE);
		String busname = sp.getString("PBusName", "");
		return busname;
	}

	public String getpickupbus_id(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("PBus", Activity.MODE_PRIVATE);
		String busid = sp.getString("PBusId", "");
		return busid;
	}
	// End

	// Start Drop Bus Data

	public void SaveBusSettingDrop(Context context , String bus_id , String bus_name) {
		// Uses the same scheme as the pickup settings but a separate "DBus" file, so pickup and
		// drop choices never overwrite each other.
		SharedPreferences sp = context.getSharedPreferences("DBus", MODE_PRIVATE);	
		Editor editor = sp.edit();
		editor.putString("DBusId", bus_id);
		editor.putString("DBusName", bus_name);
		editor.commit();
	}

	public String getdropbus_name(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("DBus", Activity.MODE_PRIVATE);
		String busname = sp.getString("DBusName", "");
		return busname;
	}

	public String getdropbus_id(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("DBus", Activity.MODE_PRIVATE);
		String busid = sp.getString("DBusId", "");
		return busid;
	}
	// End

	// Start Dashboard Display User According to Type

	public void SaveUserTypeSP(Context context , String h , String a, String hr) {
		// The three values go under HOD, ADMIN and HR in the "TypeID" file. gethodtype,
		// getadmintype and gethrtype read them back one by one, each defaulting to an empty
		// string.
		SharedPreferences sp = context.getSharedPreferences("TypeID", MODE_PRIVATE);	
		Editor editor = sp.edit();
		editor.putString("HOD", h);
		editor.putString("ADMIN", a);
		editor.putString("HR", hr);
		editor.commit();
	}


	public String gethodtype(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("TypeID", Activity.MODE_PRIVATE);
		String hodtype = sp.getString("HOD", "");
		return hodtype;
	}

	public String getadmintype(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("TypeID", Activity.MODE_PRIVATE);
		String admintype = sp.getString("ADMIN", "");
		return admintype;
	}

	public String gethrtype(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("TypeID", Activity.MODE_PRIVATE);
		String hrtype = sp.getString("HR", "");
		return hrtype;
	}

	// End Dashboard



	// Start Current Session
	public void SaveSessionInSP(Context context , String sid) {
		// This id lives in the "SID" file under CS_ID, apart from the "sessionid" key that
		// saveBooleanInSP writes and getSessionID reads, so the two can hold different values.
		SharedPreferences sp = context.getSharedPreferences("SID", MODE_PRIVATE);	
		Editor editor = sp.edit();
		editor.putString("CS_ID", sid);
		editor.commit();
	}

	public String getcurrentsession(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("SID", Activity.MODE_PRIVATE);
		String sessionid = sp.getString("CS_ID", "");
		return sessionid;
	}
	// End Current Session

	// Set value in Shared Preferences
	public void saveBooleanInSP(Context context , boolean isloggedin , boolean isReg, String userid,String userName, String userEmail ,String userMObno,
			String empno,String category,String schno,String s_m ,String companyid,String sessionid, String s_c , String classid,String classname,String SectionID, String SectionName, String fathername, String mothername,String photopath) {
		
		// Writes both flags and every profile field into the "NDPSF" file in a single commit,
		// replacing earlier values. Errors are only logged.
		try{
			SharedPreferences sp = context.getSharedPreferences("NDPSF", MODE_PRIVATE);	
			Editor editor = sp.edit();

			editor.putBoolean("ISLOGGEDIN", isloggedin);
			editor.putBoolean("ISRegistered", isReg);
			editor.putString("userid", userid);
			editor.putString("name", userName);
			editor.putString("email", userEmail);

			editor.putString("mobno", userMObno);
			editor.putString("empno", empno);
			editor.putString("category", category);
			editor.putString("scholarno", schno);

			editor.putString("IS_Managment", s_m);
			editor.putString("companyid", companyid);
			editor.putString("sessionid", sessionid);
			editor.putString("S_C", s_c);

			editor.putString("ClassSemID", classid);
			editor.putString("ClassSemName", classname);
			editor.putString("SectionID", SectionID);
			editor.putString("SectionName", SectionName);
			
			editor.putString("FatherName", fathername);
			editor.putString("MotherName", mothername);
			
			editor.putString("Photo", photopath);
			

			editor.commit();
		}catch(Exception e){
			Log.i("TSVS", e.toString());
		}
	}

	/**
	 * Reads ISRegistered, which is false when never saved. In this class only saveBooleanInSP
	 * writes it.
	 */
	public boolean getisregvalue(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("NDPSF", Activity.MODE_PRIVATE);
		boolean isRegistered = sp.getBoolean("ISRegistered", false);
		return isRegistered;
	}

	/**
	 * Despite its name, this only sets ISLOGGEDIN to false. ISRegistered and the profile fields
	 * stay as they are.
	 */
	public void setisregvalue(Context context)
	{
		try{
			SharedPreferences sp = context.getSharedPreferences("NDPSF", Activity.MODE_PRIVATE);	
			Editor editor = sp.edit();
			editor.putBoolean("ISLOGGEDIN", false);
			editor.commit();
		}catch(Exception e){
			Log.i("TSVS", e.toString());
		}
	}

	// Get data from SHared Preferences

	public String getscholarno(Context context)
	{
		// Each getter from here on reads one key from the "NDPSF" file written by saveBooleanInSP
		// and returns an empty string when that key is absent.
		SharedPreferences sp = context.getSharedPreferences("NDPSF", Activity.MODE_PRIVATE);
		String scholarno = sp.getString("scholarno", "");
		return scholarno;
	}


	public String getemailId(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("NDPSF", Activity.MODE_PRIVATE);
		String email = sp.getString("email", "");
		return email;
	}

	public String getuserCategory(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("NDPSF", Activity.MODE_PRIVATE);
		String cat = sp.getString("category", "");
		return cat;
	}

	public String getuserID(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("NDPSF", Activity.MODE_PRIVATE);
		String user = sp.getString("userid", "");
		return user;
	}

	public String getIsManagment(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("NDPSF", Activity.MODE_PRIVATE);
		String IsManagment = sp.getString("IS_Managment", "");
		return IsManagment;
	}

	public String getuserMobno(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("NDPSF", Activity.MODE_PRIVATE);
		// Unlike the other getters, a missing mobile number yields this fixed digit string instead
		// of an empty one.
		String mobno = sp.getString("mobno", "1234567890");
		return mobno;
	}

	public String getusername(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("NDPSF", Activity.MODE_PRIVATE);
		String name = sp.getString("name", "");
		return name;
	}

	public String getSchClg(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("NDPSF", Activity.MODE_PRIVATE);
		String sclg = sp.getString("S_C", "");
		return sclg;
	}

	public String getCompanyID(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("NDPSF", Activity.MODE_PRIVATE);
		String companyid = sp.getString("companyid", "");
		return companyid;
	}


	public String getSessionID(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("NDPSF", Activity.MODE_PRIVATE);
		String sessionid = sp.getString("sessionid", "");
		return sessionid;
	}

	public String getSectionID(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("NDPSF", Activity.MODE_PRIVATE);
		String sectionid = sp.getString("SectionID", "");
		return sectionid;
	}
	
	public String getSectionName(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("NDPSF", Activity.MODE_PRIVATE);
		String sectionname = sp.getString("SectionName", "");
		return sectionname;
	}
	
	public String getFatherName(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("NDPSF", Activity.MODE_PRIVATE);
		String fathername = sp.getString("FatherName", "");
		return fathername;
	}
	
	public String getMotherName(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("NDPSF", Activity.MODE_PRIVATE);
		String mothername = sp.getString("MotherName", "");
		return mothername;
	}
	
	public String getPhotoPath(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("NDPSF", Activity.MODE_PRIVATE);
		String photopath = sp.getString("Photo", "");
		return photopath;
	}

	public String getClassSemID(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("NDPSF", Activity.MODE_PRIVATE);
		String classsemid = sp.getString("ClassSemID", "");
		return classsemid;
	}


	public String getClassSemName(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("NDPSF", Activity.MODE_PRIVATE);
		String classsemname = sp.getString("ClassSemName", "");
		return classsemname;
	}



	// End

	public String parseRespXml(String s,String elename) {
		// Returns the text of the first child of the first element named elename, with newlines
		// removed. It returns "false" when parsing fails, the element is missing or the element is
		// empty, because the null node then throws and is caught. For "<r><ok>\n1\n</ok></r>" and
		// "ok" the result is "1". Bytes come from the platform default charset.
		String str = "false";
		try{

			DocumentBuilderFactory builderFactory =
					DocumentBuilderFactory.newInstance();
			try {
				// Documents with a DOCTYPE declaration then fail to parse and yield "false".
				// Parsers without this feature skip the setting and parse as usual.
				builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
				// parser does not support this feature
			}
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			Document document = builder.parse( new ByteArrayInputStream( s.getBytes() ) );
			NodeList nodes = document.getElementsByTagName(elename);

			str = nodes.item(0).getFirstChild().getNodeValue();
			str = str.replace("\n","");

		}catch(Exception e){
			Log.i("TSVS", e.toString());
		}

		return str;
	}

	// Parses the registration response; when it carries a photo URL the photo is downloaded
	// and its local path is appended to the result
	public String parseSendMsgXml(String xml){

		// Stays "false" if parsing fails or the reply has no text in a <string> element.
		String  reply = "false";
		try
		{		
			DocumentBuilderFactory fctr = DocumentBuilderFactory.newInstance();
			try {
				fctr.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
				// parser does not support this feature
			}
			DocumentBuilder bldr = fctr.newDocumentBuilder();
			Document doc = bldr.parse(new ByteArrayInputStream(xml.getBytes()));
			NodeList nodes = doc.getElementsByTagName("string");

			reply = nodes.item(0).getFirstChild().getNodeValue();


			// The reply is comma-separated. Only when it has at least twelve fields is index 11
			// treated as a photo URL; shorter replies are returned unchanged.
			String[]   parts = reply.split(",");


			if(parts.length > 11 ){

				String fileName = "";
				// A blank photo field still appends a comma with an empty path, so callers see one
				// more field than the server sent.
				if(parts[11].trim().equals("")){

					reply = reply + "," + fileName;

				}
				else
				{

					// Only spaces are percent-encoded before the URL is opened; other characters
					// pass through as given.
					String img = parts[11].replaceAll(" ", "%20");

					URL uu = new URL(img);
					InputStream is = uu.openStream();
					try {

						File f = Environment.getExternalStorageDirectory();
						File dir = new File(f.getAbsolutePath() + "/NDPS/");
						dir.mkdirs();

						SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
						Calendar c = Calendar.getInstance(); 
						String formattedDate = format.format(c.getTime());

						// The name depends only on the current day, so a second download on the
						// same date overwrites the earlier file.
						File file = new File(dir, "Photo_"+formattedDate+".png");

						OutputStream os = new FileOutputStream(file);
						fileName = file.getAbsolutePath();
						byte[] buffer = new byte[2048]; 
						int len;
						try {

							// read returns -1 at end of stream; a zero-length read just loops
							// again.
							while ((len = is.read(buffer, 0, buffer.length)) >= 0) {
								os.write(buffer, 0, len);
							}
						} finally {
							os.close();
						}

					} finally {
						is.close();
					}

					// Reached only after the copy finishes. If opening, downloading or writing
					// throws, the catch below returns the reply with no path appended.
					reply = reply + "," + fileName;


				}
			}

		}catch(Exception e)	
		{
			Log.i("TSVS", e.toString());
		}

		return reply;
	}

	// Posts the form data to the given URL and returns the response body, or "" on failure
	public String postServices(final Context context , String URL ,List<NameValuePair> params){
		// If encoding params fails, the POST is still sent, just without a body. Any exception,
		// including a null client from sslClient, leaves the result empty, which register reads as
		// no reply.
		String result = "";
		try{
			HttpClient httpclient = sslClient(new DefaultHttpClient());
			HttpPost httppost = new HttpPost(new URI(URL));                 
			try {
				httppost.setEntity(new UrlEncodedFormEntity(params));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}                 
			try {
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity resultp = response.getEntity();
				result = EntityUtils.toString(resultp);

				Log.e("XXX",result);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}catch(Exception e){
			Log.i("TSVS", e.toString());
		}

		return result;

	}


	/**
	 * Sets up a TLS context with the platform's default key managers, trust managers and random
	 * source. It wraps that context in MySSLSocketFactory with browser-compatible host name
	 * checking and registers it for https on port 443 in the given client's scheme registry. The
	 * new client shares that connection manager and the params, so the given client is changed
	 * too. Any exception returns null.
	 */
	public static HttpClient sslClient(HttpClient client) {
		try {
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(null, null, null);
			SSLSocketFactory ssf = new MySSLSocketFactory(ctx);
			ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			ClientConnectionManager ccm = client.getConnectionManager();
			SchemeRegistry sr = ccm.getSchemeRegistry();
			sr.register(new Scheme("https", ssf, 443));
			return new DefaultHttpClient(ccm, client.getParams());
		} catch (Exception ex) {
			return null;
		}
	}


	// Checks the mobile and wifi networks

	public final boolean isInternetOn() {

		// get Connectivity Manager object to check connection
		ConnectivityManager connec = (ConnectivityManager) 

				getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);


		// Check for network connections
		if ( connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||

				connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING ||

				connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING ||

				connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED ) 

		{

			// Reached when either the mobile or the wifi network is CONNECTED or still CONNECTING.
			// A network type whose info is null is skipped.
			return true;

		} else if (

				connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.DISCONNECTED ||

				connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED  ) 

		{

			return false;

		}

		// The DISCONNECTED branch and this fallthrough both return false, so any other state, such
		// as suspended, also counts as offline.
		return false;

	}



}
