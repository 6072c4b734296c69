/*
 * Drives a four-step picker for a student's exam result. Classes load when the view is created,
 * choosing a class fetches its sections, choosing a section fetches its students into an
 * autocomplete box, and picking a student fetches that student's exams. Each step runs an
 * AsyncTask that posts form fields to a web service through Controller, then splits the parsed
 * reply into paired name and id lists whose slot 0 is a placeholder with id "0". Selection
 * listeners write the chosen ids into shared fields that later requests and the show button read,
 * and the show button starts ResultShow with them as extras.
 */
package com.belnedor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Result extends Fragment
{	
	Spinner Spnclass,SpnSection,SpnExam;
	Button showresult,clrtxt;
	AutoCompleteTextView actvStu;
	LinearLayout layoutresult,layoutname,layoutsec,layoutexamname;
	Controller aController = null;
	TableLayout tl;
	/**
	 * Each Get method builds a new task and overwrites its field, so a field refers only to the
	 * most recent request of that kind.
	 */
	AsyncTask<Void, Void, String> TaskStudent, TaskSection, TaskClass, TaskResult, TaskExam;
	/**
	 * Shared by GetClass and GetStudent; each replaces it with a fresh dialog and dismisses it in
	 * onPostExecute.
	 */
	ProgressDialog progressDialog;
	
	/**
	 * The lists come in name/id pairs kept index-aligned: a spinner position indexes straight into
	 * the matching id list. For the reply "3#Class I;4#Class II", Classlist becomes [--Select--,
	 * Class I, Class II] and Classid becomes [0, 3, 4], so position 2 yields "4".
	 */
	ArrayList<String> Classlist=new ArrayList<String>();
	ArrayList<String> Classid=new ArrayList<String>();
	ArrayList<String> Sectionlist=new ArrayList<String>();
	ArrayList<String> Sectionid=new ArrayList<String>();
	ArrayList<String> Studentlist=new ArrayList<String>();
	ArrayList<String> Studentid=new ArrayList<String>();
	ArrayList<String> Examlist=new ArrayList<String>();
	ArrayList<String> Examid=new ArrayList<String>();

	/**
	 * GetStudentid and GetExamid start as empty strings, while the other three stay null until
	 * their selection listeners first assign them.
	 */
	String GetStudentid="",GetExamid="",GetClassid,GetSectionid,GetExamname;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState)
	{
		View rootView = null;
		try
		{
			rootView = inflater.inflate(R.layout.activity_result, group, false);
			layoutresult=(LinearLayout)rootView.findViewById(R.id.layoutresult);
			layoutname=(LinearLayout)rootView.findViewById(R.id.layoutname);
			layoutsec=(LinearLayout)rootView.findViewById(R.id.layoutsec);
			layoutexamname=(LinearLayout)rootView.findViewById(R.id.layoutexamname);
			Spnclass = (Spinner) rootView.findViewById(R.id.spnclass);
			SpnSection = (Spinner) rootView.findViewById(R.id.spnsection);
			SpnExam = (Spinner) rootView.findViewById(R.id.spnexam);
			tl=(TableLayout)rootView.findViewById(R.id.tblresult);
			actvStu = (AutoCompleteTextView) rootView.findViewById(R.id.autoCompleteTextView);
			clrtxt =(Button)rootView.findViewById(R.id.clearText);
			showresult=(Button)rootView.findViewById(R.id.showresult);
			
			// The clear button stays hidden until the text watcher sees a non-empty student name.
			clrtxt.setVisibility(View.GONE);
			
			// The controller must exist before GetClass, because the background request reads the
			// company id and posts through it.
			aController = new Controller() ;
			GetClass();
			
			actvStu.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) 
				{
					if (s.length() != 0)
						clrtxt.setVisibility(View.VISIBLE);
					else
						clrtxt.setVisibility(View.GONE);
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				
				@Override
				public void afterTextChanged(Editable s) {}
			});
			
			clrtxt.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					actvStu.setText("");
					clrtxt.setVisibility(View.GONE);
				}
			});

			showresult.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The checks run in cascade order, so only the first missing choice is
					// reported. An unchosen class shows no message at all.
					if (GetClassid.equals("0"))
					{
						// no class selected: nothing happens
					}
					else if (GetSectionid.equals("0"))
					{
						Toast.makeText(getContext(), "Select Section..", Toast.LENGTH_SHORT).show();
					}
					else if (GetStudentid.equals(""))
					{
						Toast.makeText(getContext(), "Choose Student Name..", Toast.LENGTH_SHORT).show();
					}
					else if (actvStu.getText().toString().equals(""))
					{
						Toast.makeText(getContext(), "Enter Student Name..", Toast.LENGTH_SHORT).show();
					}
					else if (GetExamid.equals("0"))
					{
						Toast.makeText(getContext(), "Select Exam Name..", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Intent resshow = new Intent( getContext() , ResultShow.class);
						resshow.putExtra("CLSId",GetClassid);
						resshow.putExtra("SECId",GetSectionid);
						resshow.putExtra("STUId",GetStudentid);
						resshow.putExtra("EXAMId",GetExamid);
						resshow.putExtra("EXAMNm",GetExamname);
						startActivity(resshow);	
					}
				}
			});
		}
		catch(Exception e){}
		return rootView;
	}
	 
	/**
	 * Starts the cascade. It posts only CompanyId and fills the class spinner, which then drives
	 * the section request through ClassOnItemSelectedListener.
	 */
	private void GetClass() 
	{
		progressDialog = new ProgressDialog(getContext());
		progressDialog.setTitle("Loading");
		progressDialog.setMessage("Please wait...");
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);
		progressDialog.show();
		TaskClass = new AsyncTask<Void, Void, String>()
		{
			String resp="";
			String showmsg="Network error... ";

			@Override
			protected String doInBackground(Void... params)
			{
				List<NameValuePair> CpId = new ArrayList<NameValuePair>();
				CpId.add(new BasicNameValuePair("CompanyId", aController.getCompanyID(getContext())));
				try 
				{
					showmsg = aController.postServices(getContext(),"https://portal.school-portal.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/Get_ClassTehis", CpId);
					// If posting or parsing throws, the exception is logged under "TSVS" and resp
					// keeps its empty initial value.
					resp = aController.parseRespXml(showmsg, "Class");
				} catch(Exception e){Log.i("TSVS",e.toString());}
				return resp;
			}

			@Override
			protected void onPostExecute(final String result)
			{
				// Returns early once the fragment has left its activity, so no toast or view is
				// touched without a context.
				if (getActivity() == null)
					return;
				if (result.equalsIgnoreCase("No Record Found") || result.equalsIgnoreCase("false") || result.equalsIgnoreCase("  "))
				{
					Toast.makeText(getContext(), "No Class Found..", Toast.LENGTH_SHORT).show();
					if (progressDialog!=null)
						progressDialog.dismiss();
					layoutresult.setVisibility(View.GONE);
				}
				else
				{
					layoutresult.setVisibility(View.VISIBLE);
					String[] data = result.split(";");
					// The placeholder goes in at index 0 before the parsed rows, so the id list
					// stays aligned with spinner positions.
					Classlist.add(0, "--Select--");
					Classid.add(0, "0");
					for (int k = 0; k < data.length; k++)
					{
						// Each row is split into id before "#" and display name after it.
						String[] data1 = data[k].split("#");
						Classid.add(data1[0]);
						Classlist.add(data1[1]);
					}
					if (progressDialog!=null)
						progressDialog.dismiss();
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, Classlist);
					Spnclass.setAdapter(adapter);
					Spnclass.setOnItemSelectedListener(new ClassOnItemSelectedListener());
				}
			}
		};
		TaskClass.execute(null, null, null);
	}
	
	/**
	 * Fetches the sections of the class in GetClassid without a progress dialog. The caller clears
	 * the section lists first, because onPostExecute only appends.
	 */
	private void GetSection() 
	{
		TaskSection = new AsyncTask<Void, Void, String>()
		{
			String resp="";
			String showmsg="Network error... ";
			
			@Override
			protected String doInBackground(Void... params)
			{
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("CompanyId", aController.getCompanyID(getContext())));
				nameValuePairs.add(new BasicNameValuePair("ClassId", GetClassid)); 
				
				try 
				{
					showmsg = aController.postServices(getContext(),"https://portal.school-portal.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/Get_SectionTehis", nameValuePairs);
					resp = aController.parseRespXml(showmsg, "Section");
				} catch(Exception e){Log.i("TSVS",e.toString());}
					return resp;
			}
			
			@Override
			protected void onPostExecute(final String result)
			{
				if (getActivity() == null)
					return;
				// When no section comes back, every later step (student, exam and the show button)
				// is hidden as well.
				if(result.equalsIgnoreCase("No Record Found")|| result.equalsIgnoreCase("false")|| result.equalsIgnoreCase("  ")|| result == null)
				{
					Toast.makeText(getContext(),"No Section Found..",Toast.LENGTH_SHORT).show();
					layoutsec.setVisibility(View.GONE);
					layoutname.setVisibility(View.GONE);
					layoutexamname.setVisibility(View.GONE);
					showresult.setVisibility(View.GONE);
				}
				else
				{
					layoutsec.setVisibility(View.VISIBLE);
					String[] data=result.split(";");
					Sectionlist.add(0, "--Select--");
					Sectionid.add(0, "0");
					for(int k=0;k<data.length;k++) 
					{
						String[] data1=data[k].split("#");
						Sectionid.add(data1[0]);
						Sectionlist.add(data1[1]);
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String> (getContext(), R.layout.spinner_item, Sectionlist);
					SpnSection.setAdapter(adapter);
					SpnSection.setOnItemSelectedListener(new SectionOnItemSelectedListener());
				}
			}
		};
		TaskSection.execute(null, null, null);
	}

	/**
	 * Fetches the students of the chosen class and section and attaches them to the autocomplete
	 * box instead of a spinner.
	 */
	private void GetStudent()
	{
		progressDialog = new ProgressDialog(getContext());
		progressDialog.setTitle("Loading");
		progressDialog.setMessage("Please wait...");
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);
		progressDialog.show();
		TaskStudent = new AsyncTask<Void, Void, String>()
		{
			String resp="";
			String showmsg="Network error... ";
			
			@Override
			protected String doInBackground(Void... params) 
			{
				List<NameValuePair> CusId = new ArrayList<NameValuePair>(1);
				CusId.add(new BasicNameValuePair("CompanyId",aController.getCompanyID(getContext())));
				CusId.add(new BasicNameValuePair("ClassId",GetClassid));
				CusId.add(new BasicNameValuePair("SectionId",GetSectionid));
				
				try 
				{
					showmsg = aController.postServices(getContext(),"https://portal.school-portal.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/Get_StudentTehis", CusId);
					resp = aController.parseRespXml(showmsg, "Student");
				} catch(Exception e){Log.i("TSVS",e.toString());}
				
				return resp;
			}
			
			@Override
			protected void onPostExecute(final String result)
			{
				if (getActivity() == null)
					return;
				if(result.equalsIgnoreCase("No Record Found")|| result.equalsIgnoreCase("false")|| result.equalsIgnoreCase("  ")|| result == null)
				{
					Toast.makeText(getContext(),"No Student Found...",Toast.LENGTH_SHORT).show();
					if (progressDialog!=null)
						progressDialog.dismiss();
					layoutname.setVisibility(View.GONE);
					layoutexamname.setVisibility(View.GONE);
					showresult.setVisibility(View.GONE);
				}
				else
				{
					layoutname.setVisibility(View.VISIBLE);
					String[] data=result.split(";");
					Studentlist.add(0, "--Select--");
					Studentid.add(0, "0");
					for(int k=0;k<data.length;k++)
					{
						String[] data1=data[k].split("#");
						Studentid.add(data1[0]);
						Studentlist.add(data1[1]);
					}
					if (progressDialog!=null)
						progressDialog.dismiss();
					
					ArrayAdapter<String> adapter = new ArrayAdapter<String> (getContext(), R.layout.spinner_item, Studentlist);
					// A threshold of 1 shows suggestions after the first typed character.
					actvStu.setThreshold(1);
					actvStu.setAdapter(adapter);

					actvStu.setOnItemClickListener(new AdapterView.OnItemClickListener()
					{
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id)
						{
							// The click position refers to the filtered dropdown, not the full
							// list, so the id is found by looking up the chosen text in
							// Studentlist. With duplicate names, the first match's id is taken.
							GetStudentid = Studentid.get(Studentlist.indexOf(actvStu.getText().toString()));
							// The exam lists are cleared before refetching because GetExamName's
							// onPostExecute appends to them.
							Examid.clear();
							Examlist.clear();
							GetExamName();
						}
					});
				}
			}
		};
		TaskStudent.execute(null, null, null);
	}

	/**
	 * Requests the exams for the chosen student. It also sends the current session id from the
	 * controller, and on success it reveals the exam spinner and the show button together.
	 */
	private void GetExamName()
	{
		TaskExam = new AsyncTask<Void, Void, String>() 
		{
			String resp="";
			String showmsg="Network error... ";
			@Override
			protected String doInBackground(Void... params) 
			{
				List<NameValuePair> Exam = new ArrayList<NameValuePair>(3);
				Exam.add(new BasicNameValuePair("CompanyId",aController.getCompanyID(getContext())));
				Exam.add(new BasicNameValuePair("SessionId",aController.getcurrentsession(getContext())));
				Exam.add(new BasicNameValuePair("ClassId",GetClassid));
				Exam.add(new BasicNameValuePair("SectionId",GetSectionid));
				Exam.add(new BasicNameValuePair("StudentId", GetStudentid));
				
				try 
				{
					showmsg = aController.postServices(getContext(),"https://portal.school-portal.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/Get_ExamName", Exam);
					resp= aController.parseRespXml(showmsg, "Exam");
				} catch(Exception e){Log.i("TSVS",e.toString());}
				
				return resp;
			}
			
			@Override
			protected void onPostExecute(final String result)
			{
				if (getActivity() == null)
					return;
				// With no exams, the exam row and show button are hidden, so a result cannot be
				// requested for this student.
				if (result.equalsIgnoreCase("No Record Found") || result.equalsIgnoreCase("false") || result.equalsIgnoreCase("  ") || result == null)
				{
					Toast.makeText(getContext(), "Exam Name Not found..",Toast.LENGTH_SHORT).show();
					layoutexamname.setVisibility(View.GONE);
					showresult.setVisibility(View.GONE);
				}
				else
				{
					layoutexamname.setVisibility(View.VISIBLE);
					showresult.setVisibility(View.VISIBLE);
					String[] data=result.split(";");
					Examlist.add(0, "--Select--");
					Examid.add(0, "0");
					for(int k=0;k<data.length;k++) 
					{
						String[] data1=data[k].split("#");
						// The name and id are appended in the reverse order of the other loops,
						// which keeps both lists aligned all the same.
						Examlist.add(data1[1]);
						Examid.add(data1[0]);
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String> (getContext(), R.layout.spinner_item, Examlist);
					SpnExam.setAdapter(adapter);
					SpnExam.setOnItemSelectedListener(new ExamOnItemSelectedListener());
				}
			}
		};
		TaskExam.execute(null, null, null);
	}

	/**
	 * Handles class choices. The placeholder row sets the id to "0", which the show button treats
	 * as no class. Any real class clears the section lists and starts a new section request.
	 */
	public class ClassOnItemSelectedListener implements AdapterView.OnItemSelectedListener 
	{
		@Override
	    public void onItemSelected(AdapterView<?> parent,final View view, final int position, long id) 
		{
		try
		{	
			// Position 0 is the "--Select--" placeholder added in GetClass.
			if(position==0)
			{
				GetClassid="0";
			}
			else
			{
					GetClassid = Classid.get(position);				
					Sectionlist.clear();
					Sectionid.clear();				
					GetSection();	
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) 
	{
	}
	}
	
	/**
	 * Handles section choices. A real section resets the student lists, the typed name and
	 * GetStudentid before fetching students, so no student from an earlier section carries over.
	 */
	public class SectionOnItemSelectedListener implements AdapterView.OnItemSelectedListener 
	{
	@Override
	public void onItemSelected(AdapterView<?> parent, final View view, final int position, long id) 
	{
	try
	{

	if (position==0)
	{
		GetSectionid="0";
	}
	else
	{
			GetSectionid = Sectionid.get(position);	
			Studentlist.clear();
			Studentid.clear();
			actvStu.setText("");
			// Reset to empty rather than "0", because the show button tests the student id against
			// "".
			GetStudentid="";
			GetStudent();
		
	}
	}
	catch (Exception e)
	{
	e.printStackTrace();
	}
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) 
	{
	
	}
	}

	/**
	 * Records the chosen exam. The id and the display name are both kept, since ResultShow
	 * receives the name as EXAMNm.
	 */
	public class ExamOnItemSelectedListener implements AdapterView.OnItemSelectedListener 
	{
	@Override
	public void onItemSelected(AdapterView<?> parent, final View view, final int position, long id) 
	{
	try
	{

	if (position==0)
	{
		GetExamid="0";
	}
	else
	{
				// Both values are read at the same position, which the aligned Examid and Examlist
				// make valid.
				GetExamid =Examid.get(position);
				GetExamname =Examlist.get(position);
	}
	
	}
	catch (Exception e)
	{
	e.printStackTrace();
	}
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) 
	{
	
	}
	}
}
