/*
 * Lists the student queries stored in the local database inside a fragment and opens the detail
 * screen for the tapped row. onCreateView inflates the layout, warns when offline, and hides the
 * add button. It then loads a cursor from DataHelper and binds it to the list through a
 * SimpleCursorAdapter with a custom binder for the count view. onDestroy closes the helper and the
 * cursor, which stays open for as long as the adapter shows it.
 */
package com.belnedor.Query;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnedor.Controller;
import com.belnedor.R;
import com.belnedor.worker.DataHelper;

public class FacultyQuery extends Fragment {

    DataHelper db;
    /**
     * Cursor backing the list adapter; it stays open while the list is shown and is closed only in
     * onDestroy.
     */
    Cursor chknoofquery;
    SimpleCursorAdapter listAdapter;
    ListView lv;

    private static String tag = "FacultyQuery";
    private Controller aController = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        // Any exception during setup is logged and swallowed, so the method can return a partly
        // built view, or null if inflation itself failed.
        try{
            rootView = inflater.inflate(R.layout.activity_studentquery, container, false);

            aController = (Controller) getActivity().getApplicationContext();
            db = new DataHelper(getActivity());
            // The alert is informational only: the list below still loads from the local database
            // when offline.
            if(!aController.isConnectingToInternet()) {
                aController.showAlertDialog(getActivity(),"Internet Connection Error", "Please connect to working Internet connection", false);
            }

            FloatingActionButton addquery = (FloatingActionButton) rootView.findViewById(R.id.fab);
            addquery.setVisibility(View.GONE);

            chknoofquery = db.queueStudentQuery();
            // An empty result only shows a toast; the adapter is still attached with the empty
            // cursor.
            if(chknoofquery.getCount()==0)
                Toast.makeText(getActivity(), "No Queries...", Toast.LENGTH_LONG).show();

            lv = (ListView) rootView.findViewById(android.R.id.list);
            // SimpleCursorAdapter needs an "_id" column. Here it is mapped to the count view, but
            // the binder below replaces that text.
            String[] from = {"studentname","classsec","subject","datetime","_id"};
            int[] to = new int[]{R.id.stuname,R.id.classsec,R.id.label,R.id.lab,R.id.count};
            listAdapter = new SimpleCursorAdapter(getActivity(), R.layout.facquery_row, chknoofquery,from, to, 0);
            listAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {

                // Only the count view is handled here. Returning false for every other view lets
                // the adapter fill it from its mapped column. For the count view, an empty string
                // in cursor column 5 clears the text and any other value shows "(2)".
                public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                    if(view.getId() == R.id.count) {
                        if (cursor.getString(5).equals("")) {
                            TextView v = (TextView) view.findViewById(R.id.count);
                            v.setText("");
                        } else {
                            TextView v = (TextView) view.findViewById(R.id.count);
                            v.setText("(2)");
                        }
                        return true;
                    }
                    return false;
                }
            });
            lv.setAdapter(listAdapter);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.v("onItemClick", "item clicked " + position);
                    Intent intent = new Intent(getActivity(), FacultyQueryDetails.class);
                    // The id given to onItemClick is the row's _id from the cursor;
                    // FacultyQueryDetails reads it back with getLong("id").
                    intent.putExtra("id", id);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                }
            });
        } catch(Exception e){
            Log.i(tag,e.toString());
        }

        return rootView;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Both objects are created in onCreateView, and the null checks cover a setup that threw
        // before assigning them.
        try {
            if(db != null)
                db.close();
            if(chknoofquery != null)
                chknoofquery.close();
        } catch (Exception ex) {
            Log.i(tag, ex.toString());
        }
    }

}
