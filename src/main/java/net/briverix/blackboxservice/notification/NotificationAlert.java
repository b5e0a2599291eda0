/*
 * Activity that turns an incoming notification into a modal alert. It reads the "type" and
 * "message" extras from its launching intent and shows the message in a dialog that cannot be
 * cancelled. Pressing Ok opens Dashboard at the root of a fresh task and finishes this activity,
 * so the dialog's button is the only way on from here.
 */
package net.briverix.blackboxservice.notification;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import net.briverix.blackboxservice.Dashboard;

public class NotificationAlert extends AppCompatActivity {

    String type, message;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the intent carries no extras at all, no dialog is built and the activity stays open
        // with no content. A missing "message" extra alone still shows a dialog, with a null
        // message.
        if (getIntent().getExtras() != null) {
            type = this.getIntent().getStringExtra("type");
            message = this.getIntent().getStringExtra("message");
            showAlert(type, message);

        }
    }

    private void showAlert(String type, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("AIS 140 Installer");
        builder.setMessage(message);
        // Disabling cancel means neither the back key nor a touch outside closes the dialog, so Ok
        // is the only exit.
        builder.setCancelable(false);
        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {

                    @SuppressLint("WrongConstant")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(NotificationAlert.this, Dashboard.class);
                        // NEW_TASK together with CLEAR_TASK clears the current task, so Dashboard
                        // becomes its root and pressing back does not return to this alert.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(121);
                        startActivity(intent);
                        dialog.dismiss();
                        // finish runs after startActivity and dismiss, so this activity ends as
                        // the user moves to Dashboard.
                        finish();
                    }
                });
        AlertDialog pDialog = builder.create();
        Window window = pDialog.getWindow();
        WindowManager.LayoutParams param = window.getAttributes();
        // The gravity is set on the window attributes obtained after create and before show, so
        // the dialog appears centred.
        param.gravity = Gravity.CENTER;
        // WRAP_CONTENT on both axes sizes the dialog window to its title, message and button
        // rather than filling the screen.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        pDialog.show();
    }
}
