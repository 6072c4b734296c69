/*
 * Activity that shows one stored query and its reply as a read-only conversation. onCreate reads
 * the row id from the intent, loads that row through getQueryDetails, and fills an AwesomeAdapter
 * list with the query and, when there is one, the reply. The text box and send button are hidden,
 * and sendMessage and addNewMessage only change the on-screen list.
 */
package com.belnedor.Query;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnedor.HomeActivity;
import com.belnedor.R;
import com.belnedor.worker.AwesomeAdapter;
import com.belnedor.worker.DataHelper;
import com.belnedor.worker.Message;

import java.util.ArrayList;
import java.util.Random;

public class StudentQueryDetails extends AppCompatActivity {
    ListView lv;
    ArrayList<Message> messages;
    AwesomeAdapter adapter;
    /**
     * These fields are static, so they outlive the activity; when getQueryDetails returns no row
     * they keep the values an earlier instance loaded.
     */
    static String reply, query, stuid, qfid, subjectname;
    Button send;
    EditText text;
    static ProgressDialog sendmsg;
    /**
     * id is static as well, so an intent without extras reuses the last id.
     */
    static long id = 0;
    DataHelper db;
    static Random rand = new Random();
    TextView stuname;
    String localTime;
    AsyncTask<Void, Void, String> mSendReply;
    static String tag = "NDPS--StudentQueryDetails";

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.fragment_faculty_query_details);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                id = extras.getLong("id");
            }
            db = new DataHelper(this);
            Cursor queryDetails = db.getQueryDetails(id);
            if (queryDetails.getCount() != 0) {
                queryDetails.moveToFirst();
                // Columns are read by index: 3 goes to stuid, 7 to qfid, 6 to query, 8 to reply
                // and 4 to subjectname, which becomes the title.
                stuid = queryDetails.getString(3);
                qfid = queryDetails.getString(7);
                query = queryDetails.getString(6);
                reply = queryDetails.getString(8);
                subjectname = queryDetails.getString(4);
            }
            lv = (ListView) findViewById(R.id.list);
            text = (EditText) findViewById(R.id.text);
            send = (Button) findViewById(R.id.send);
            stuname = (TextView) findViewById(R.id.stuname);
            stuname.setText(subjectname);
            // Students can only read the conversation here
            text.setVisibility(View.INVISIBLE);
            send.setVisibility(View.INVISIBLE);
            messages = new ArrayList<>();
            // The boolean sets the side of the conversation: the query is added with false and the
            // reply with true.
            messages.add(new Message(query, false));
            // An empty reply adds no second message, so only the query is listed.
            if (!reply.equals("")) {
                messages.add(new Message(reply, true));
            }
            adapter = new AwesomeAdapter(this, messages);
            lv.setAdapter(adapter);
        } catch (Exception e) {
            Log.i(tag, e.toString());
        }
    }


    /**
     * Takes the trimmed text, ignores it when blank, clears the box and appends it as a true
     * message; nothing is sent or stored.
     */
    public void sendMessage(View v) {
        try {
            String message = text.getText().toString().trim();
            if (message.length() > 0) {
                text.setText("");
                addNewMessage(new Message(message, true));
            }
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

        if (item.getItemId() == android.R.id.home) {
            Intent resultIntent = new Intent(this, HomeActivity.class);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Up opens HomeActivity with "position" set to "8", unlike the "2" used by
            // StudentNewQuery.
            resultIntent.putExtra("position", "8");
            startActivity(resultIntent);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    void addNewMessage(Message m) {
        try {
            messages.add(m);
            adapter.notifyDataSetChanged();
            // Selecting the last index scrolls the list to the newly added message.
            lv.setSelection(messages.size() - 1);
        } catch (Exception e) {
            Log.i(tag, e.toString());
        }
    }
}
