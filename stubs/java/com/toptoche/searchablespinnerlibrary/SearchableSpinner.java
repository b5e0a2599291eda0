// Small stand-in for the SearchableSpinner library (com.toptoche.searchablespinner:searchablespinnerlibrary),
// written for this project because no registry here serves it. Only what the app calls is provided.
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/** A plain Spinner: the app only uses the ordinary Spinner API on it. */
public class SearchableSpinner extends Spinner {

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
