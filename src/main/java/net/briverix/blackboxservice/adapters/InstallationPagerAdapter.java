/*
 * Feeds six installation steps to a ViewPager, creating a fresh fragment for each position and
 * labelling the tabs "Step 1" to "Step 6". FragmentStatePagerAdapter may destroy a page's fragment
 * and call getItem again, so each step fragment has to keep its own data elsewhere. The tab count
 * comes from the title array, which has to stay the same length as the switch cases in getItem.
 */
package net.briverix.blackboxservice.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import net.briverix.blackboxservice.deviceInstalltion.OwnerDetailFragment;
import net.briverix.blackboxservice.deviceInstalltion.RTOFragment;
import net.briverix.blackboxservice.deviceInstalltion.SelectCustFragment;
import net.briverix.blackboxservice.deviceInstalltion.SelectmethodFragment;
import net.briverix.blackboxservice.deviceInstalltion.VehicleDetailsFragment;
import net.briverix.blackboxservice.deviceInstalltion.ViewDeviceDataFragment;

public class InstallationPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Stored by the constructor, but getCount uses the title array length instead.
     */
    int numOfTab;
    private String tabTitles[] = new String[]{"Step 1", "Step 2", "Step 3", "Step 4", "Step 5", "Step 6"};

    public InstallationPagerAdapter(FragmentManager fm, int numOfTab) {
        super(fm);
        this.numOfTab = numOfTab;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Valid for positions 0 to 5; any other index throws ArrayIndexOutOfBoundsException.
        return tabTitles[position];
    }

    @Override
    public Fragment getItem(int position) {
        // The case order fixes the step order, so index 2 is both "Step 3" and the customer
        // selection fragment.
        switch (position) {
            case 0:
                return new SelectmethodFragment();
            case 1:
                return new ViewDeviceDataFragment();
            case 2:
                return new SelectCustFragment();
            case 3:
                return new VehicleDetailsFragment();
            case 4:
                return new RTOFragment();
            case 5:
                return new OwnerDetailFragment();
            default:
                // Not reached while getCount returns 6.
                return null;
        }
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }
}
