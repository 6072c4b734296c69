/*
 * Fragment that lists the queries stored through DataHelper and opens them. onCreateView warns
 * when there is no connection but still builds the list. It binds the cursor from
 * queueStudentQuery to query_row views, opens StudentQueryDetails with the tapped row's id, and
 * opens StudentNewQuery from the floating button. The database and the cursor stay open while the
 * fragment lives and are closed in onDestroy.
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

public class StudentQuery extends Fragment {
    ListView lv;
    DataHelper db;
    SimpleCursorAdapter listAdapter;
    Cursor chknoofquery;
    private static String tag = "NDPS --- StudentQuery";
    private Controller aController = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = null;
        try {
            rootView = inflater.inflate(R.layout.activity_studentquery, container, false);
            aController = (Controller) getActivity().getApplicationContext();
            db = new DataHelper(getActivity());
            // The connection check only shows an alert; the list is built from local data either
            // way.
            if (!aController.isConnectingToInternet()) {
                aController.showAlertDialog(getActivity(),
                        "Internet Connection Error",
                        "Please connect to working Internet connection", false);

            }
            chknoofquery = db.queueStudentQuery();
            // An empty cursor only triggers a toast; the adapter is still attached and simply
            // shows no rows.
            if (chknoofquery.getCount() == 0) {
                Toast.makeText(getActivity(), "No Queries...", Toast.LENGTH_LONG).show();
            }
            lv = (ListView) rootView.findViewById(android.R.id.list);
            FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent resultIntent = new Intent(getActivity(), StudentNewQuery.class);
                    startActivity(resultIntent);
                }
            });

            // SimpleCursorAdapter needs an _id column in the cursor; _id is also mapped to
            // R.id.count, but the binder below replaces that text.
            String[] columns = new String[]{"subject",
                    "datetime", "_id"};

            int[] to = new int[]{R.id.label, R.id.lab, R.id.count};

            listAdapter = new SimpleCursorAdapter(
                    getActivity(), R.layout.query_row, chknoofquery, columns, to, 0);

            listAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {

                public boolean setViewValue(View view, Cursor cursor,
                                            int columnIndex) {
                    int viewId = view.getId();
                    if (viewId == R.id.count) {
                        // Column 5 of the row, not the columnIndex argument, decides the count
                        // label: an empty value clears it and any other value shows "(2)".
                        // Returning true skips the default binding, while false lets label and lab
                        // get their column text.
                        if (cursor.getString(5).equals("")) {
                            TextView txt = (TextView) view
                                    .findViewById(R.id.count);
                            txt.setText("");
                            return true;
                        } else {
                            TextView txt = (TextView) view
                                    .findViewById(R.id.count);
                            txt.setText("(2)");
                            return true;
                        }
                    }
                    return false;
                }
            });

            lv.setAdapter(listAdapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.v("onItemClick", "item clicked " + position);
                    Intent i = new Intent(getActivity(),
                            StudentQueryDetails.class);
                    // For a cursor adapter the id argument is the row's _id value, which
                    // StudentQueryDetails reads back as the extra "id".
                    i.putExtra("id", id);
                    startActivity(i);
                    getActivity().overridePendingTransition(
                            R.anim.left_to_right, R.anim.right_to_left);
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
        // db and the cursor are null-checked because an exception in onCreateView can stop before
        // they are assigned.
        try {
            if (db != null) {
                db.close();
            }
            if (chknoofquery != null) {
                chknoofquery.close();
            }
        } catch (Exception e) {
            Log.i(tag, e.toString());
        }
    }

}
