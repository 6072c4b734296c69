/*
 * Stand-in for com.thomashaertel.widget.MultiSpinner, which Maven Central does not serve: a small
 * working widget written from its one caller (HomeWorkEntry). A TextView that, when tapped, opens
 * a multi-choice dialog over its adapter's items; OK keeps the ticks, shows the ticked items and
 * tells the listener, Cancel keeps the previous ticks.
 */
package com.thomashaertel.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.Arrays;

public class MultiSpinner extends TextView {

    /** Told the ticks (one per adapter item) when they are set or confirmed. */
    public interface MultiSpinnerListener {
        void onItemsSelected(boolean[] selected);
    }

    private SpinnerAdapter adapter;
    private boolean[] selected = new boolean[0];
    private MultiSpinnerListener listener;

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChoices();
            }
        });
    }

    /** Shows the adapter's items, all ticked or none. */
    public void setAdapter(SpinnerAdapter adapter, boolean allSelected, MultiSpinnerListener listener) {
        this.adapter = adapter;
        this.listener = listener;
        selected = new boolean[adapter.getCount()];
        Arrays.fill(selected, allSelected);
        showSelected();
    }

    /** Ticks the items as given (one entry per item) and tells the listener. */
    public void setSelected(boolean[] selected) {
        if (adapter == null || selected.length != this.selected.length) {
            return;
        }
        this.selected = selected.clone();
        showSelected();
        listener.onItemsSelected(this.selected);
    }

    private void showSelected() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                text.append(text.length() > 0 ? ", " : "").append(adapter.getItem(i));
            }
        }
        setText(text);
    }

    private void showChoices() {
        if (adapter == null) {
            return;
        }
        CharSequence[] items = new CharSequence[adapter.getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(adapter.getItem(i));
        }
        final boolean[] ticks = selected.clone();
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(items, ticks, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        ticks[which] = isChecked;
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selected = ticks;
                        showSelected();
                        listener.onItemsSelected(selected);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
