/*
 * Keeps one static progress dialog that screens share: showLoadingDialog puts up a non-cancelable
 * message, and cancelLoading takes it down again.
 */
package net.briverix.blackboxservice.payment;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog {

    static ProgressDialog progressDialog;

    public static void showLoadingDialog(Context context, String title) {
        // If a dialog is already showing, the call does nothing, so a second call neither stacks a
        // new dialog nor changes the message on screen.
        if(progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(title);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

    }

    public static void cancelLoading() {
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }

    }
}//end of the class LoadingDialog...
