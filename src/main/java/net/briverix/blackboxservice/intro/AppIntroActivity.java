/*
 * Shows a five-slide introduction through the AppIntro library, then sends the user on. Both the
 * skip and done handlers check whether a "custId" value is stored in PreferenceFile. When it is,
 * skip opens SelectMethod and done opens MainActivity. When it is not, both open Login.
 */
package net.briverix.blackboxservice.intro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;

import net.briverix.blackboxservice.Login;
import net.briverix.blackboxservice.MainActivity;
import net.briverix.blackboxservice.R;
import net.briverix.blackboxservice.SelectMethod;
import net.briverix.blackboxservice.retrofit.PreferenceFile;

public class AppIntroActivity extends AppIntro {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slides appear in the order they are added. Each one takes a title, a description, an
        // image resource and a background colour read from resources.
        addSlide(AppIntroFragment.newInstance("AIS-140 IRNSS Installer", "Example Devices Inc.", R.drawable.blackboxais , getResources().getColor(R.color.colorPrimary)));
        addSlide(AppIntroFragment.newInstance("Step I", "Select the method to Scan the barcode or IMEI number on device.", R.drawable.scan_code, getResources().getColor(R.color.black_light)));
        addSlide(AppIntroFragment.newInstance("Step II", "Select customer OR Create new customer for installation.", R.drawable.createcust, getResources().getColor(R.color.custback)));
        addSlide(AppIntroFragment.newInstance("Step III", "Fill all the details carefully after the selection of customer.", R.drawable.fill_details, getResources().getColor(R.color.seagreen)));
        addSlide(AppIntroFragment.newInstance("Step IV", "Track your application status in History.", R.drawable.application, getResources().getColor(R.color.applicationback)));
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        // A stored custId counts as a known customer. Only a null result from getPreferenceData
        // sends the user to Login.
        if (PreferenceFile.getInstance().getPreferenceData(this, "custId") != null) {
            startActivity(new Intent(this, SelectMethod.class));
        } else {
            startActivity(new Intent(this, Login.class));
        }
    }

    @Override
    public void onDonePressed() {
        super.onDonePressed();
        // Done applies the same custId check as skip, but a known customer goes to MainActivity
        // instead of SelectMethod.
        if (PreferenceFile.getInstance().getPreferenceData(this, "custId") != null) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, Login.class));
        }

    }
}
