/*
 * Lists the issued-book records passed in the starting intent's "data" parcelable list, using
 * BookStatusBaseAdapter, and handles the action bar's Up button.
 */
package com.belnedor.library;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.belnedor.R;
import com.belnedor.worker.BookStatusDetails;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class IssuedBookStatus extends AppCompatActivity {

    ListView lv1;
    ArrayList<BookStatusDetails> searchResults;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_issued_book_status);

            lv1 = (ListView) findViewById(android.R.id.list);
            // This empty list is replaced on the next line. If the intent has no extras or no
            // "data" list, the NullPointerException that follows is caught and logged, and the
            // list gets no adapter.
            searchResults = new ArrayList<>();
            searchResults = getIntent().getExtras().getParcelableArrayList(
                    "data");
            // Both branches attach the adapter; for an empty list a "No Records.." toast is shown
            // as well.
            if (searchResults.size() > 0) {

                BookStatusBaseAdapter adapter = new BookStatusBaseAdapter(
                        getApplicationContext(), searchResults);
                lv1.setAdapter(adapter);
                lv1.invalidate();
            } else {
                BookStatusBaseAdapter adapter = new BookStatusBaseAdapter(
                        getApplicationContext(), searchResults);
                lv1.setAdapter(adapter);
                lv1.invalidate();
                Toast.makeText(getApplicationContext(),
                        "No Records..", Toast.LENGTH_LONG)
                        .show();
            }

        } catch (Exception e) {

            Log.i("NDPS-" + "IssueBookStatus", e.toString());
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:

                // Navigates to the parent activity declared for this one and finishes the current
                // screen.
                NavUtils.navigateUpFromSameTask(this);

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
