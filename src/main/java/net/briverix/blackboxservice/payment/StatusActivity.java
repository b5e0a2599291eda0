/*
 * Screen that shows the transaction status text carried in the launching intent's transStatus
 * extra.
 */
package net.briverix.blackboxservice.payment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import net.briverix.blackboxservice.R;

public class StatusActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);

        Intent intent = getIntent();
        TextView textView1 = findViewById(R.id.textView1);

        // If the extra is missing, stat is null, and TextView.setText shows that as empty text.
        String stat = intent.getStringExtra("transStatus");
        textView1.setText(stat);
    }
}//end of the activity...
