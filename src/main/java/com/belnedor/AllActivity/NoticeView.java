/*
 * Shows one notice passed in through the launching intent and, when the notice names an
 * attachment, downloads that file and hands it to another app for viewing. onCreate fills the text
 * views from the extras, and only for a non-empty attachment name does it reveal the button and
 * build the download address. A button press shows the shared progress dialog and starts
 * getFileFromServer. Its background task streams the file into a folder on external storage and
 * returns the saved path. onPostExecute then dismisses the dialog and opens the file with a view
 * intent, or shows a toast when the path is null or empty.
 */
package com.belnedor.AllActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belnedor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class NoticeView extends AppCompatActivity {

    TextView TDate,TTittle,TDetails,TType,TContactPer,TContactPerPost,TNumber,TEmail;
    String GetDate,GetType,GetTittle,GetDetails,GetContactPer,GetContactPerPost,GetNumber,GetEmail,GetAttName;
    Button attachment;


    /**
     * Static so the download task's callbacks can reach it. A new dialog replaces it on every
     * button press, and each exit path in onPostExecute dismisses it when non-null.
     */
    public static ProgressDialog pd;
    /**
     * Stays empty unless onCreate finds an attachment name; the button is only made visible in
     * that same case.
     */
    String Filepath = "";
    /**
     * Holds the running download task; onPostExecute clears it to null once the result arrives.
     */
    AsyncTask<Void, Void, String> mFileTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        TDate = (TextView)findViewById(R.id.txt_date);
        TTittle = (TextView)findViewById(R.id.txt_tittle);

        TType = (TextView)findViewById(R.id.txt_type);
        TDetails = (TextView)findViewById(R.id.txt_details);
        attachment = (Button)findViewById(R.id.btn_attachment);


        Intent i = getIntent();
        GetDate = i.getStringExtra("DATE");
        GetType = i.getStringExtra("TYPE");
        GetTittle = i.getStringExtra("TITTLE");
        GetDetails = i.getStringExtra("MSG");
        GetAttName = i.getStringExtra("FILE");

        TDate.setText("Date :" + GetDate);
        TType.setText("Type : "+GetType);
        TTittle.setText(GetTittle);
        TDetails.setText(GetDetails);
        // The attachment button is shown and the download address built only for a non-empty file
        // name; otherwise the button keeps the visibility set in the layout.
        if (!(GetAttName.equals(""))){
            attachment.setVisibility(View.VISIBLE);
            Filepath = "https://portal.school.example/AccSoft/LessonPlan/" + GetAttName;
        }


        // The dialog is not cancelable, so the user stays on this screen until a callback of the
        // download task dismisses it.
        attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pd = new ProgressDialog(NoticeView.this);
                pd.setTitle("Downloading...");
                pd.setMessage("Please wait.");
                pd.setCancelable(false);
                pd.setIndeterminate(true);
                pd.show();

                getFileFromServer();
            }
        });



    }

    private void getFileFromServer()
    {
        // doInBackground runs off the main thread and does the network and file work. Its return
        // value is passed to onPostExecute, which runs on the main thread and may touch views and
        // start activities.
        mFileTask = new AsyncTask<Void, Void, String>()
        {
            // Full path of the saved file. It stays null if the stream cannot be opened, and the
            // catch block resets it to null on any later failure.
            String imgpath;
            File file;

            @Override
            protected String doInBackground(Void... arg0)
            {

                try {
                    URL url = new URL(Filepath);
                    InputStream input = url.openStream();
                    try {
                        //The sdcard directory e.g. '/sdcard' can be used directly, or
                        //more safely abstracted with getExternalStorageDirectory()
                        File externalStorage = Environment.getExternalStorageDirectory();

                        // If the folder cannot be made, the FileOutputStream constructor below
                        // throws and the catch block reports no file.
                        File dir = new File(externalStorage.getAbsolutePath() + "/TSVS_Notice/");

                        dir.mkdirs();

                        // The name carries only the day, as Notice_ plus dd-MMM-yyyy plus the
                        // extension from fileExt such as .pdf. A second download with the same
                        // extension on the same day therefore overwrites the first, since
                        // FileOutputStream truncates an existing file.
                        String currentDateTimeString = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(Calendar.getInstance().getTime());
                        file = new File(dir, "Notice_"+currentDateTimeString + fileExt(Filepath));
                        OutputStream output = new FileOutputStream(file);
                        // The path is recorded before copying; the catch block below resets it if
                        // the copy fails.
                        imgpath = file.getAbsolutePath();
                        try {
                            byte[] buffer = new byte[2048];
                            int size = 0;
                            // read returns -1 only at end of stream, so the loop copies up to 2048
                            // bytes per pass until then; a zero-length read just writes nothing.
                            while ((size = input.read(buffer, 0, buffer.length)) >= 0) {
                                output.write(buffer, 0, size);
                            }
                        }
                        finally {
                            output.close();
                        }
                    }
                    finally {
                        input.close();
                    }



                } catch (Exception e) {
                    Log.i("student", e.toString());
                    // a download cut short leaves a partial file: report no file
                    imgpath = null;
                }

                return imgpath;
            }

            @Override
            protected void onPostExecute(String imgpath) {

                try {
                    mFileTask = null;

                    if(imgpath == null || imgpath.equals("")){
                        if(pd != null){
                            pd.dismiss();
                        }
                        Toast.makeText(getApplicationContext(),"No file available for download..",Toast.LENGTH_SHORT).show();
                        return ;
                    }

                    if(pd != null){
                        pd.dismiss();
                    }

                    File file = new File(imgpath);

                    // getFileExtensionFromUrl gives the extension without the dot, e.g. pdf for a
                    // name ending in .pdf, which getMimeTypeFromExtension maps to a type such as
                    // application/pdf.
                    String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    // An unknown extension yields null; the wildcard type lets any installed
                    // viewer offer to open the file.
                    if(mimeType == null){
                        mimeType = "*/*"; //universal match
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    Uri downloaded_file;

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        downloaded_file = FileProvider.getUriForFile(getApplicationContext(), "com.belnedor.provider", file);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    } else {
                        downloaded_file = Uri.fromFile(file);
                    }
                    intent.setDataAndType(downloaded_file,mimeType);
                    startActivity(intent);

                    Toast.makeText(getApplicationContext(),"Download Successfully. Attachment in Storage TSVS_Notice Folder",Toast.LENGTH_LONG).show();

                }
                catch (Exception e) {
                    // Any failure here, such as no installed app able to handle the view intent,
                    // is only logged after the dialog is dismissed.
                    Log.i("PIMR", e.toString());
                    if(pd != null)
                        pd.dismiss();

                }
            }
        };
        mFileTask.execute(null,null,null);
    }


    /**
     * Returns the last dot and what follows it, lowercased. It first cuts off any query string,
     * then anything from a percent sign or slash onward. E.g. .../Plan.PDF?v=2 becomes
     * .../Plan.PDF, then .PDF, then .pdf. Returns null when the address has no dot at all.
     */
    private String fileExt(String url) {
        if (url.indexOf("?") > -1) {
            url = url.substring(0, url.indexOf("?"));
        }
        if (url.lastIndexOf(".") == -1) {
            return null;
        } else {
            String ext = url.substring(url.lastIndexOf("."));
            if (ext.indexOf("%") > -1) {
                ext = ext.substring(0, ext.indexOf("%"));
            }
            if (ext.indexOf("/") > -1) {
                ext = ext.substring(0, ext.indexOf("/"));
            }
            return ext.toLowerCase(Locale.US);

        }
    }

    /**
     * The up arrow behaves like Back and leaves this screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
