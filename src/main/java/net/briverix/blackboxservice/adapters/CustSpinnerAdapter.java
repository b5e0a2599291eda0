/*
 * Gives callers a static factory that wraps a list of strings in an ArrayAdapter for spinners and
 * colours each drop-down row by its position.
 */
package net.briverix.blackboxservice.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.briverix.blackboxservice.R;

public class CustSpinnerAdapter {
    /**
     * Uses spinner_text for both the closed view and the drop-down rows; the override casts each
     * row to TextView, so that layout's root has to be a TextView. The colour is set on every call
     * because drop-down rows are recycled and would otherwise keep a previous row's colour.
     */
    public static ArrayAdapter<String> getAdapter(Context context, ArrayList<String> list_data){
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner_text, list_data){
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent)
            {
                View mView = super.getDropDownView(position, convertView, parent);
                TextView mTextView = (TextView)mView;
                // The first entry acts as a hint and is shown greyed out
                if (position == 0) {
                    mTextView.setTextColor(Color.GRAY);
                } else {
                    mTextView.setTextColor(Color.BLACK);
                }
                return mView;
            }
        };
        adapter.setDropDownViewResource(R.layout.spinner_text);return adapter;
    }
}
