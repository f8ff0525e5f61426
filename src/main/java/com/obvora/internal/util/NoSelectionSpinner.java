package com.obvora.internal.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * A Spinner that starts with nothing selected. The given adapter is shown behind an empty first
 * row, and the listener gets the positions of the given adapter: the empty row is reported as
 * position -1, so the first real choice is position 0.
 */
public class NoSelectionSpinner extends Spinner {

    public NoSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        super.setAdapter(adapter == null ? null : new NothingSelectedAdapter(adapter));
    }

    @Override
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        if (listener == null) {
            super.setOnItemSelectedListener(null);
            return;
        }
        super.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(parent, view, position - 1, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(parent);
            }
        });
    }

    /**
     * Puts an empty row in front of the wrapped adapter. In the closed spinner it is drawn as a
     * blank item; in the drop-down list it takes no space.
     */
    private static class NothingSelectedAdapter implements SpinnerAdapter {
        private final SpinnerAdapter adapter;

        NothingSelectedAdapter(SpinnerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                if (adapter.getCount() == 0) {
                    return new View(parent.getContext());
                }
                View view = adapter.getView(0, null, parent);
                if (view instanceof TextView) {
                    ((TextView) view).setText("");
                }
                return view;
            }
            return adapter.getView(position - 1, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                return new View(parent.getContext());
            }
            return adapter.getDropDownView(position - 1, convertView, parent);
        }

        @Override
        public int getCount() {
            return adapter.getCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? null : adapter.getItem(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position == 0 ? -1 : adapter.getItemId(position - 1);
        }

        @Override
        public int getItemViewType(int position) {
            // The empty row is never handed back for reuse by the wrapped adapter.
            return position == 0 ? IGNORE_ITEM_VIEW_TYPE : adapter.getItemViewType(position - 1);
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
