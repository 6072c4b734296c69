/*
 * A chat screen between the current user and one other person, whose code arrives in the launching
 * intent. getAllChatData posts a request, parses the XML reply into four parallel lists (sender,
 * receiver, time, text) and sets a new adapter. The adapter puts the user's own messages on the
 * "from" side and the other person's on the "to" side. A background thread loops while isRunning,
 * sleeping 10 seconds and then posting a reload to the main thread through mHandler. onStop clears
 * the flag and onResume sets it again, starting a new thread if the old one has ended. Sending
 * posts the text and an HH:mm time. A non-blank reply leads to a reload, a cleared input and a
 * notification request for the receiver.
 */
package com.belnedor.empChat;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnedor.AndroidEmoji;
import com.belnedor.Controller;
import com.belnedor.R;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class chat_message extends AppCompatActivity {

    ListView chatList;

    String recieverCode;
    /**
     * Parallel lists filled by parseRespXml: index i in all four describes the same message. The
     * adapter reads them by position.
     */
    ArrayList<String> MessageText = new ArrayList<>();
    ArrayList<String> FromMessage = new ArrayList<>();
    ArrayList<String> ToMessage = new ArrayList<>();
    ArrayList<String> TimeMessage = new ArrayList<>();

    Button SendMessage;
    EditText MessageEditText;

    AsyncTask<Void, Void, String> sendGCMAlert;
    String sendGcmid;

    AsyncTask<Void, Void, String> getChatMessage;
    Controller controller;

    AsyncTask<Void, Void, String> sendMessage;
    Thread downloadThread;
    Runnable download;
    /**
     * Created when the activity is built, so it posts to the main thread's looper. The refresh
     * thread uses it to touch views safely.
     */
    Handler mHandler = new Handler();
    /**
     * The refresh loop checks this flag. onStop sets it to false and onResume sets it back to
     * true.
     */
    boolean isRunning = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_message);

        //set toolbarcontent
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        controller = (Controller) getApplicationContext();



        Intent intent = getIntent();

        // Extras: "username" becomes the toolbar title, "usercode" is the receiver code sent as
        // toid, and "userid" is kept in sendGcmid.
        String empName = intent.getStringExtra("username");
        intent.getStringExtra("usercode");
        recieverCode = intent.getStringExtra("usercode");
        sendGcmid = intent.getStringExtra("userid");

        toolbar.setNavigationIcon(R.drawable.ic_launcher);
        toolbar.setTitle(empName);
        setSupportActionBar(toolbar);

        chatList = (ListView) findViewById(R.id.chatListAll);

        SendMessage = (Button) findViewById(R.id.SendMessage);
        // Disabled until the text watcher sees at least one character.
        SendMessage.setEnabled(false);

        MessageEditText = (EditText) findViewById(R.id.EditTextMessage);
        MessageEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged and afterTextChanged apply the same rule: enabled only while the
                // field is not empty.
                if (MessageEditText.getText().length() > 0)
                    SendMessage.setEnabled(true);
                else
                    SendMessage.setEnabled(false);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (MessageEditText.getText().length() > 0)
                    SendMessage.setEnabled(true);
                else
                    SendMessage.setEnabled(false);
            }
        });

        SendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageEditText.getText().toString();
                sendMessage();
            }
        });

        // The first load runs at once instead of waiting for the first 10-second tick.
        getAllChatData();

        // refresh the conversation every 10 seconds while the screen is active
        download = new Runnable() {
            public void run() {
                // The flag is checked only before each sleep. If onStop clears it during a sleep,
                // one more reload is still posted, up to 10 seconds later, before the thread ends.
                while (isRunning){
                    try {
                        Thread.sleep(10000);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                getAllChatData();

                                // Redraws the visible rows.
                                chatList.invalidateViews();
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            }
        };
        downloadThread = new Thread(download);
        downloadThread.start();
    }

    public void getAllChatData(){

        getChatMessage = new AsyncTask<Void, Void, String>() {

            String showmsg = "Network error... ";
            String resp = "";

            @Override
            protected String doInBackground(Void... params) {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                        2);
                // fromid is the current user's ID from Controller, and toid is the receiver code
                // from the intent.
                nameValuePairs.add(new BasicNameValuePair("fromid", controller.getuserID(chat_message.this)));
                nameValuePairs.add(new BasicNameValuePair("toid", recieverCode));
                try{
                    String SoapServer = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx";
                    String SoapMethod = "/getChatMessage";
                    showmsg = controller.postServices(chat_message.this,
                            SoapServer + SoapMethod, nameValuePairs);
                } catch (Exception e) {
                    Log.i("TSVS", e.toString());
                }

                // The server reply is passed through the showmsg field, not through this return
                // value, and onPostExecute reads it there.
                return resp;
            }

            protected void onPostExecute(String result) {

                // Parsing runs on the main thread and refills the four lists before the new
                // adapter reads them.
                resp = parseRespXml(showmsg, "Data");

                chatList.setAdapter(new ChatMessageAdapter());
                chatList
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                            }
                        });
            }
        };
        getChatMessage.execute((Void) null, (Void) null, (Void) null);
    }

    /**
     * Parses the whole string as XML and gathers the from, to, message and time elements by tag
     * name at any depth, pairing them by index. Example: a reply with two message blocks gives two
     * entries in each list. If a list is shorter, or an element has no text child, the call
     * throws, the exception is logged, and only the entries added so far remain. The input string
     * is returned unchanged.
     */
    public String parseRespXml(String xml, String pRoot) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputStream is = new ByteArrayInputStream(xml.getBytes());
            Document doc = db.parse(is);

            NodeList fromNodeList = doc.getElementsByTagName("from");
            NodeList toNodeList = doc.getElementsByTagName("to");
            NodeList messageNodeList = doc.getElementsByTagName("message");
            NodeList timeNodeList = doc.getElementsByTagName("time");

            // The lists are cleared only after parsing succeeds, so a reply that isn't XML leaves
            // the previous conversation showing.
            FromMessage.clear();
            ToMessage.clear();
            TimeMessage.clear();
            MessageText.clear();


            for (int i = 0; i < fromNodeList.getLength(); i++) {
                FromMessage.add(fromNodeList.item(i).getFirstChild().getNodeValue());
                ToMessage.add(toNodeList.item(i).getFirstChild().getNodeValue());
                TimeMessage.add(timeNodeList.item(i).getFirstChild().getNodeValue());
                MessageText.add(messageNodeList.item(i).getFirstChild().getNodeValue());
            }
        } catch (Exception e) {
            Log.i("TSVS", e.toString());
        }
        return xml;
    }

    class ChatMessageAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;

        public ChatMessageAdapter() {
            layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The row count comes from MessageText. getView also indexes FromMessage at the same
            // position.
            return MessageText.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are reused, so both TextViews have their visibility set every time. A recycled
            // row may still show the other side.
            if (convertView == null)
                convertView = layoutInflater.inflate(R.layout.chat_messagelist_row, null);
            TextView textTo = (TextView)convertView.findViewById(R.id.toMessage);
            TextView textFrom = (TextView)convertView.findViewById(R.id.fromMessage);

            String message= MessageText.get(position).toString();

            // own messages go on the "from" side, the others on the "to" side
            if(FromMessage.get(position).toString().equals(controller.getuserID(chat_message.this))) {
                textFrom.setText(AndroidEmoji.ensure(message, chat_message.this));
                textTo.setVisibility(View.GONE);
                textFrom.setVisibility(View.VISIBLE);
            }
            else{
                textTo.setText(AndroidEmoji.ensure(message, chat_message.this));
                textFrom.setVisibility(View.GONE);
                textTo.setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }

    /**
     * Posts the typed text to the receiver. The text is read when the task object is created on
     * the main thread, before doInBackground runs.
     */
    public void sendMessage(){
        sendMessage = new AsyncTask<Void, Void, String>() {

            String showmsg = "Network error... ";
            String resp = "";
            String message= MessageEditText.getText().toString();

            @Override
            protected String doInBackground(Void... params) {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                        4);
                nameValuePairs.add(new BasicNameValuePair("fromid", controller.getuserID(chat_message.this)));
                nameValuePairs.add(new BasicNameValuePair("toid", recieverCode));
                nameValuePairs.add(new BasicNameValuePair("message", message));
                // "tim" holds only the hour and minute in 24-hour form, with no date.
                nameValuePairs.add(new BasicNameValuePair("tim", new SimpleDateFormat("HH:mm").format(new Date())));
                try{
                    String SoapServer = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx";
                    String SoapMethod = "/sendChatMessage";
                    showmsg = controller.postServices(chat_message.this,
                            SoapServer + SoapMethod, nameValuePairs);
                } catch (Exception e) {
                    Log.i("TSVS", e.toString());
                }

                return resp;
            }

            protected void onPostExecute(String result) {

                // showmsg keeps its starting non-empty text if postServices throws, so only a
                // blank reply stops here. When it does, the typed text stays in the field.
                if (showmsg.trim().equals("")) {
                    Toast.makeText(getApplicationContext(), "Network error...", Toast.LENGTH_LONG).show();
                    return;
                }
                // The order is: reload the conversation, clear the input, then ask the server to
                // notify the receiver.
                getAllChatData();
                chatList.invalidateViews();
                MessageEditText.setText("");
                sendGCMMessage();
            }
        };
        sendMessage.execute((Void) null, (Void) null, (Void) null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the refreshing ended when the screen stopped: start it again
        isRunning = true;
        // If the old thread is still inside its sleep, it sees the restored flag and keeps
        // looping, so no second thread is started.
        if (!downloadThread.isAlive()) {
            downloadThread = new Thread(download);
            downloadThread.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isRunning = false;
    }

    /**
     * The timestamp is formatted on the main thread as year-month-day and 24-hour time. The
     * request sends a fixed notice text, that timestamp and the receiver code as EmpID.
     * onPostExecute does nothing, so the reply is not used.
     */
    public void sendGCMMessage(){
        getSharedPreferences("NDPS", MODE_PRIVATE);
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDateandTime = df.format(new Date());

        sendGCMAlert = new AsyncTask<Void, Void, String>() {

            String showmsg = "Network error... ";
            String resp = "";
            String message= MessageEditText.getText().toString();

            @Override
            protected String doInBackground(Void... params) {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                        8);
                nameValuePairs.add(new BasicNameValuePair("Msg", "New Message Found"));
                nameValuePairs.add(new BasicNameValuePair("ApplyDate", currentDateandTime));
                nameValuePairs.add(new BasicNameValuePair("EmpID", recieverCode));
                try{
                    String SoapServer = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx";
                    String SoapMethod = "/sendChatMessageToEmployee";
                    showmsg = controller.postServices(chat_message.this,
                            SoapServer + SoapMethod, nameValuePairs);
                } catch (Exception e) {
                    Log.i("TSVS", e.toString());
                }

                return resp;
            }

            protected void onPostExecute(String result) {
            }
        };
        sendGCMAlert.execute((Void) null, (Void) null, (Void) null);

    }

}
