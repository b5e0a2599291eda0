/*
 * Walks UploadTabsActivity's six steps against the test server: IMEI entry, box data, customer,
 * vehicle, RTO place with photos, and owner KYC. It checks each step's refusal messages and what
 * the server lists after the submit. The steps share state through static fields on the fragment
 * classes, and freshSteps resets those fields before each test. Helpers wait for a step's fragment
 * to have a view, type and pick values, tap a view and expect a dialog text, and take photos
 * through the photo dialog and crop. The failing, offline and noNetwork wrappers make the server
 * or the connection fail for one block of steps. The ViewPager's current item shows which step is
 * open.
 */
package net.briverix.blackboxservice.deviceInstalltion;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import net.briverix.blackboxservice.AppTest;
import net.briverix.blackboxservice.Dashboard;
import net.briverix.blackboxservice.Login;
import net.briverix.blackboxservice.R;
import net.briverix.blackboxservice.notification.MyFirebaseInstanceIDService;
import net.briverix.blackboxservice.retrofit.PreferenceFile;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The six-step installation in UploadTabsActivity. */
@RunWith(RobolectricTestRunner.class)
public class UploadTabsTest extends AppTest {
    /**
     * Each constant is an IMEI the test server knows, and each test uses it for the case its name
     * gives; for example, INVALID_BOX is a box that step 2 refuses.
     */
    static final String BOX = "861234050000045", OTHER_BOX = "861234050000086", KERALA_BOX = "861234050000110", INVALID_BOX = "861234050000078",
            BROKEN_BOX = "861234050000052", CHASSIS_BOX = "861234050000011";

    @Before
    public void freshSteps() {
        // Robolectric keeps app statics between tests; a fresh process starts with these values.
        SelectmethodFragment.selectMethodFlag = "0"; SelectmethodFragment.imeiCode = "";
        ViewDeviceDataFragment.deviceFragmentFlag = "0"; ViewDeviceDataFragment.chassisNumber = "";
        SelectCustFragment.selectCustFlag = "0"; SelectCustFragment.CustId = null;
        VehicleDetailsFragment.vehicleDetailFlag = "0"; VehicleDetailsFragment.postlist.clear();
        RTOFragment.RTOFragmentFlag = "0"; RTOFragment.cityRTO = ""; RTOFragment.panicCount = "";
        RTOFragment.installatiImageUrl1 = ""; RTOFragment.installatiImageUrl2 = "";
        // The menu preference holds the tiles the Dashboard offers, including the Upload Device
        // tile that the main test opens.
        signIn("101", "dealer1", "Dealer");
        PreferenceFile.getInstance().saveData(null, "menu", "Upload Device,View Installations,Stock");
        PreferenceFile.getInstance().saveData(null, "custSpinner", "0");   // as the Dashboard does on resume
    }

    @Test
    public void installationRunsThroughAllSixStepsFromTheDashboardTile() throws Exception {
        // Starting the token service means FirebaseInstanceId has a token before the submit; the
        // last assertions compare that token with what the server recorded.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);   // as Firebase starts it
        UploadTabsActivity a = fromTile(start(Dashboard.class, null), "Upload Device", UploadTabsActivity.class);

        assertShows(typeImei(a, BOX).getView(), BOX, "Active", "Excellent", "Strong", "Panic button Off", "All connections are OK", "OFF");
        SelectCustFragment cust = toStep3(a);
        Spinner customers = view(cust, R.id.spCustId);
        // Position 2 shows a customer's name followed by the id in parentheses, which is the text
        // that pick matches.
        assertEquals(3, customers.getCount());
        assertEquals("Anita Desai (cust5002)", customers.getItemAtPosition(2));
        VehicleDetailsFragment veh = toStep4(a, "Ravi Kumar (cust5001)");
        assertEquals(BOX, text(veh, R.id.edIMEI));
        // Back to step 3 and on again: step 4 fetches the make list a second time.
        Object firstMakes = ((Spinner) view(veh, R.id.spMake)).getAdapter();
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(2).select();
        click(cust, R.id.tvProceed);
        // A different adapter object means the make list was fetched and set again.
        waitUntil(() -> ((Spinner) view(veh, R.id.spMake)).getAdapter() != firstMakes);
        fillStep4(a, veh);
        click(veh, R.id.tvproceedForm);
        // Back to step 4 to correct the chassis number: the installation sends the correction.
        RTOFragment rto = frag(a, RTOFragment.class);
        waitUntil(() -> ((Spinner) view(rto, R.id.spState)).getAdapter() != null);
        // The current adapters are captured, so the waits below can tell when each step has set a
        // new one.
        Object makes = ((Spinner) view(veh, R.id.spMake)).getAdapter(), states = ((Spinner) view(rto, R.id.spState)).getAdapter();
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(3).select();
        waitUntil(() -> ((Spinner) view(veh, R.id.spMake)).getAdapter() != makes);
        type(veh, R.id.edChasis, "MAT448901K1A00046");
        type(veh, R.id.edReChasis, "MAT448901K1A00046");
        pick(view(veh, R.id.spMake), "Eicher");
        click(veh, R.id.tvproceedForm);
        waitUntil(() -> ((Spinner) view(rto, R.id.spState)).getAdapter() != states);   // step 5 asks for its states again

        rtoPlace(rto, "Karnataka", "Mysuru");
        ((EditText) view(rto, R.id.edPanicCount)).setText("2");
        // Both network types report no connection while the photo is cropped, so the upload is
        // refused with a dialog and the progress view stays hidden.
        noNetwork(a, () -> crop(a, view(rto, R.id.ivInstallationOne)));
        waitForDialog("Internet connection not available.").dismiss();
        assertEquals(View.GONE, view(rto, R.id.pdDialog).getVisibility());
        // An upload answered with HTTP 500 comes first, and the photo below then has to succeed
        // after it.
        failedPhoto(a, view(rto, R.id.ivInstallationOne), () -> view(rto, R.id.pdDialog).getVisibility() == View.GONE);
        photo(a, view(rto, R.id.ivInstallationOne));
        photo(a, view(rto, R.id.ivInstallationTwo));
        click(rto, R.id.tvProceedRto);

        OwnerDetailFragment owner = frag(a, OwnerDetailFragment.class);
        waitUntil(() -> text(owner, R.id.edPersonName).equals("Ravi Kumar"));
        assertShows(owner.getView(), "9880011223", "22 Residency Road", "4321 8765 1098", "Aadhaar card");
        pick(view(owner, R.id.spIdProof), "Select Document");
        // With no document type chosen, the submit gives the general message rather than naming
        // the field.
        shows(view(owner, R.id.tvSubmitInstallation), "Please fill all require fields in each steps.");
        pick(view(owner, R.id.spIdProof), "Aadhaar card");
        failedPhoto(a, view(owner, R.id.ivUploadProoftwo), () -> view(owner, R.id.pdDialog).getVisibility() == View.GONE);
        photo(a, view(owner, R.id.ivUploadProoftwo));
        failing(() -> { click(owner, R.id.tvSubmitInstallation); waitUntil(UploadTabsTest::progressGone); });   // then submitted again, once
        click(owner, R.id.tvSubmitInstallation);
        Dialog done = waitForDialog("Data Submit successfully.");
        // The success dialog also shows the box's two SIM numbers.
        assertShows(done.getWindow().getDecorView(), "Sim1: 5754012340045", "Sim2: 5754098760045");
        ((android.support.v7.app.AlertDialog) done).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Dashboard.class.getName(), waitForStarted(a).getComponent().getClassName());
        // The next installation starts afresh: no photo of this one, and its later steps closed.
        assertEquals("", RTOFragment.installatiImageUrl1 + RTOFragment.installatiImageUrl2);
        UploadTabsActivity next = start(UploadTabsActivity.class, null);
        ((TabLayout) next.findViewById(R.id.tab_layout)).getTabAt(5).select();
        // Selecting the last tab of a new activity leaves it on page 0, because later steps stay
        // closed until earlier ones are done.
        assertEquals(0, page(next));

        JSONObject row = null;
        JSONArray installed = list("custid=101&status=");
        for (int i = 0; i < installed.length(); i++)
            if (installed.getJSONObject(i).getString("IMEI").equals(BOX)) row = installed.getJSONObject(i);
        assertNotNull("installation listed", row);
        assertEquals("KA05MN2024", row.getString("vehName"));
        // The corrected chassis number and make from the second pass through step 4 are the ones
        // stored.
        assertEquals("MAT448901K1A00046", row.getString("chassisNo"));
        assertEquals("Eicher", row.getString("make"));
        assertEquals("Mysuru", row.getString("RTO"));
        assertEquals("Ravi Kumar", row.getString("name"));
        // The first proof kept from the customer's KYC, the second replaced by the new photo.
        assertTrue(row.getString("kycImage"), row.getString("kycImage").matches(".*/images/kyc-front\\.jpg,.*/images/\\d+\\.jpg"));
        // The box must not appear in the listing for that status and plan.
        assertFalse(list("custid=101&status=Sim%20Activated&PlanForYear=OLD").toString().contains(BOX));
        String token = FirebaseInstanceId.getInstance().getToken();
        assertNotNull(token);
        // Exactly one gcmKey record, pairing the box with this device's token.
        assertEquals(List.of(BOX + " " + token), server.recorded("gcmKey"));
    }

    @Test
    public void stepOneRefusesAnEmptyImeiAndItsIconLogsOut() {
        UploadTabsActivity a = start(UploadTabsActivity.class, null);
        SelectmethodFragment s = frag(a, SelectmethodFragment.class);
        click(s, R.id.tvManual);
        shows(view(s, R.id.btSubmit), "Enter IMEI code.");
        assertEquals(0, page(a));
        View logout = view(s, R.id.ivLogout);
        assertTrue(logout.isShown());
        logout.performClick();
        assertEquals(Login.class.getName(), waitForStarted(a).getComponent().getClassName());
        // Logging out removes the stored customer id.
        assertNull(PreferenceFile.getInstance().getPreferenceData(a, "custId"));
    }

    @Test
    public void scannedKeralaBoxIsShiftedToCdacAndItsBuzzerReset() {
        // The bbid extra pre-fills the code field, as a scan result would.
        UploadTabsActivity a = start(UploadTabsActivity.class, new Intent().putExtra("bbid", KERALA_BOX));
        SelectmethodFragment s = frag(a, SelectmethodFragment.class);
        assertEquals(KERALA_BOX, text(s, R.id.edCode));
        click(s, R.id.btSubmit);
        ViewDeviceDataFragment d = frag(a, ViewDeviceDataFragment.class);
        waitUntil(() -> text(d, R.id.tvDate).length() > 0);
        assertTrue(view(d, R.id.llKerela).isShown());
        shows(view(d, R.id.tvShiftCdac), "Device Shifted successfully.");
        // The shift request recorded first carries the box's IMEI.
        assertEquals(KERALA_BOX, server.recorded("shiftdevicekerala").get(0));
        shows(view(d, R.id.tvResetBuzzer), "Reset successfully.");
        assertEquals(KERALA_BOX, server.recorded("resetbuzzer").get(0));
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(0).select();
        typeImei(a, "861234050000094");
        TextView shift = view(d, R.id.tvShiftCdac), reset = view(d, R.id.tvResetBuzzer);
        // After another box is loaded, both buttons are enabled again and show their default
        // labels, so nothing from the Kerala box carries over.
        assertTrue(shift.isEnabled() && reset.isEnabled());
        assertEquals("Shift to CDAC Reset buzzer", shift.getText() + " " + reset.getText());
    }

    @Test
    public void stepTwoDoesNotProceedWithAnInvalidBox() {
        UploadTabsActivity a = start(UploadTabsActivity.class, null);
        ViewDeviceDataFragment d = typeImei(a, INVALID_BOX);
        String message = "Device not communicating since 10 days. Please check SIM activation and power connection.";
        waitForDialog(message).dismiss();
        // Proceeding repeats the refusal the box showed on arrival, and the step stays on page 1.
        shows(view(d, R.id.tvProceed), message);
        assertEquals(1, page(a));
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(0).select();
        shows(view(typeImei(a, BROKEN_BOX), R.id.tvProceed), "Please check connections first.");
        assertEquals(1, page(a));
    }

    @Test
    public void stepThreeNeedsACustomerOfItsLatestList() throws Exception {
        signIn("200", "dealer2", "Dealer");   // a dealer whose customers no other test here lists
        UploadTabsActivity a = start(UploadTabsActivity.class, null);
        typeImei(a, OTHER_BOX);
        // The customer list request fails here, so step 3 opens with no list.
        failing(() -> { click(frag(a, ViewDeviceDataFragment.class), R.id.tvProceed); waitUntil(UploadTabsTest::progressGone); });
        View proceed = view(frag(a, SelectCustFragment.class), R.id.tvProceed);
        shows(proceed, "Please select customer.");   // no list
        backToStep2(a);
        // Loading step 3 again for this dealer still gives no customer to pick.
        shows(view(toStep3(a), R.id.tvProceed), "Please select customer.");
        assertEquals(2, page(a));
        // A customer added meanwhile is listed, and picking it picks it.
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/service/CreateCustomer").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.getOutputStream().write("{\"DealerId\":\"200\",\"name\":\"Meera Nair\"}".getBytes(StandardCharsets.UTF_8));
        // The server's reply gives the new customer's id, which the spinner text and
        // SelectCustFragment.CustId are expected to carry.
        String id = new JSONObject(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("custid");
        backToStep2(a);
        SelectCustFragment c = toStep3(a);
        // The spinner count becomes 3 once the list includes the customer added above.
        waitUntil(() -> ((Spinner) view(c, R.id.spCustId)).getCount() == 3);
        pick(view(c, R.id.spCustId), "Meera Nair (cust" + id + ")");
        assertEquals(id, SelectCustFragment.CustId);
    }

    @Test
    public void stepsFourAndFiveNameEachMissingField() throws Exception {
        UploadTabsActivity a = start(UploadTabsActivity.class, null);
        typeImei(a, OTHER_BOX);   // the main test's box has a chassis number on the server once installed
        toStep3(a);
        VehicleDetailsFragment f = toStep4(a, "Anita Desai (cust5002)");
        View proceed = view(f, R.id.tvproceedForm);
        shows(proceed, a.getString(R.string.enter_reg_no));
        type(f, R.id.edRegistration, "KA05MN2024");
        shows(proceed, a.getString(R.string.enter_chasis_no));
        type(f, R.id.edChasis, "MAT1");
        shows(proceed, "Please re-enter chasis number");
        type(f, R.id.edReChasis, "MAT2");
        shows(proceed, "Chasis number not matched");
        // A lower-case re-entry is accepted for the chassis number, since the next message moves
        // on to the engine number.
        type(f, R.id.edReChasis, "mat1");
        shows(proceed, a.getString(R.string.enter_engine_no));
        type(f, R.id.edEnginNo, "EN1");
        shows(proceed, "Please re-enter engine number");
        type(f, R.id.edReEnginNo, "EN2");
        shows(proceed, "Engine number not matched");
        type(f, R.id.edReEnginNo, "EN1");
        shows(proceed, "Please select vehicle make");
        pick(view(f, R.id.spMake), "Tata Motors");
        shows(proceed, "Please enter model");
        type(f, R.id.edModel, "LPO");
        shows(proceed, "Please select vehicle type.");
        pick(view(f, R.id.spVehicleType), "School Bus");
        shows(proceed, a.getString(R.string.upload_pic));
        failedPhoto(a, view(f, R.id.ivonlyRC), UploadTabsTest::progressGone);
        shows(proceed, a.getString(R.string.upload_pic));   // a failed upload is no picture
        photo(a, view(f, R.id.ivonlyRC));
        click(f, R.id.tvproceedForm);

        RTOFragment rto = frag(a, RTOFragment.class);
        Spinner state = view(rto, R.id.spState);
        waitUntil(() -> state.getAdapter() != null);
        View next = view(rto, R.id.tvProceedRto);
        shows(next, "Please select state.");
        // With the server offline, picking a state shows an error dialog and the city list is not
        // loaded.
        offline(() -> { pick(state, "Karnataka"); waitForDialog("could not reach the server").dismiss(); });
        shows(next, "Please select City.");   // no city list
        // rtoPlace with a null city loads the cities but picks none.
        rtoPlace(rto, "Kerala", null);
        shows(next, "Please select City.");
        pick(view(rto, R.id.spCity), "Kochi");
        shows(next, "Please enter panic button count.");
        type(rto, R.id.edPanicCount, "0");
        // A count of 0 is refused; the count has to be greater than zero.
        shows(next, "Panic button count should be greater than 0.");
        // Every refusal kept the activity on step 5, which is page 4.
        assertEquals(4, page(a));
    }

    @Test
    public void backArrowAsksThenClosesOnYes() {
        UploadTabsActivity a = start(UploadTabsActivity.class, null);
        typeImei(a, CHASSIS_BOX);
        toStep3(a);
        a.findViewById(R.id.iv_arrow).performClick();
        Dialog d = waitForDialog("Are you sure you want to cancel installation");
        ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming with Yes finishes the activity.
        waitUntil(a::isFinishing);
        // The next installation starts afresh: no IMEI, later steps closed, no chassis number of the cancelled box.
        UploadTabsActivity next = start(UploadTabsActivity.class, null);
        assertEquals("", text(frag(next, SelectmethodFragment.class), R.id.edCode));
        ((TabLayout) next.findViewById(R.id.tab_layout)).getTabAt(2).select();
        assertEquals(0, page(next));
        typeImei(next, OTHER_BOX);
        toStep3(next);
        // The chassis field of the new installation is empty, so nothing from the cancelled box
        // was kept.
        assertEquals("", text(toStep4(next, "Ravi Kumar (cust5001)"), R.id.edChasis));
    }

    // ------------------------------------------------------------------ steps as a user goes through them

    private ViewDeviceDataFragment typeImei(UploadTabsActivity a, String imei) {
        SelectmethodFragment s = frag(a, SelectmethodFragment.class);
        // Switches step 1 to manual entry before the code is typed.
        click(s, R.id.tvManual);
        type(s, R.id.edCode, imei);
        click(s, R.id.btSubmit);
        ViewDeviceDataFragment d = frag(a, ViewDeviceDataFragment.class);
        // Step 2 fills its date once the box's data has arrived, so a non-empty date means the
        // step is loaded.
        waitUntil(() -> text(d, R.id.tvDate).length() > 0);
        return d;
    }

    private SelectCustFragment toStep3(UploadTabsActivity a) {
        click(frag(a, ViewDeviceDataFragment.class), R.id.tvProceed);
        SelectCustFragment c = frag(a, SelectCustFragment.class);
        // The customer spinner gets an adapter once the list request has been handled.
        waitUntil(() -> ((Spinner) view(c, R.id.spCustId)).getAdapter() != null);
        return c;
    }

    private VehicleDetailsFragment toStep4(UploadTabsActivity a, String customer) {
        SelectCustFragment c = frag(a, SelectCustFragment.class);
        pick(view(c, R.id.spCustId), customer);
        click(c, R.id.tvProceed);
        VehicleDetailsFragment f = frag(a, VehicleDetailsFragment.class);
        // Besides the make list, the wait also covers the fragment's hitApi flag.
        waitUntil(() -> ((Spinner) view(f, R.id.spMake)).getAdapter() != null && f.hitApi);
        return f;
    }

    private void fillStep4(UploadTabsActivity a, VehicleDetailsFragment f) throws Exception {
        type(f, R.id.edRegistration, "KA05MN2024");
        type(f, R.id.edChasis, "MAT448901K1A00045");
        type(f, R.id.edReChasis, "MAT448901K1A00045");
        type(f, R.id.edEnginNo, "B591800045");
        type(f, R.id.edReEnginNo, "B591800045");
        pick(view(f, R.id.spMake), "Eicher");
        type(f, R.id.edModel, "Skyline Pro");
        pick(view(f, R.id.spVehicleType), "School Bus");
        photo(a, view(f, R.id.ivonlyRC));
    }

    private void rtoPlace(RTOFragment rto, String state, String city) {
        Spinner states = view(rto, R.id.spState), cities = view(rto, R.id.spCity);
        waitUntil(() -> states.getAdapter() != null);
        pick(states, state);
        // A count above 1 means the list holds at least one city after its first entry; a null
        // city then leaves the choice empty.
        waitUntil(() -> cities.getAdapter() != null && cities.getCount() > 1);
        if (city != null) pick(cities, city);
    }

    /** Photo dialog → gallery → the cropper stand-in's Crop → upload; waits until the screen shows the uploaded picture. */
    private void photo(UploadTabsActivity a, ImageView icon) throws Exception {
        Drawable before = icon.getDrawable();
        icon.performClick();
        pickAndCrop(a);
        // The check compares drawable objects by identity, so it only passes once a new picture
        // has been set on the icon.
        waitUntil(() -> icon.getDrawable() != before);
    }

    /** Back from step 3 to step 2, once the box's data is shown again. */
    private static void backToStep2(UploadTabsActivity a) {
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(1).select();
        ViewDeviceDataFragment d = frag(a, ViewDeviceDataFragment.class);
        waitUntil(() -> text(d, R.id.tvDate).length() > 0);
    }

    /** Photo dialog → gallery → crop, without waiting for an upload. */
    private static void crop(UploadTabsActivity a, ImageView icon) {
        icon.performClick();
        // The IOException is wrapped so crop can run inside a Runnable for noNetwork and inside
        // the failing wrapper.
        try { pickAndCrop(a); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    /** A photo whose upload the server answers with HTTP 500, waiting until that reply is handled. */
    private static void failedPhoto(UploadTabsActivity a, ImageView icon, BooleanSupplier replied) throws IOException {
        failing(() -> { crop(a, icon); waitUntil(replied); });
    }

    /** The latest dialog is the request's progress dialog, closed: its reply has been handled. */
    private static boolean progressGone() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Checking the type stops an earlier alert dialog, already closed, from counting as a
        // handled reply.
        return d instanceof ProgressDialog && !d.isShowing();
    }

    /** Runs the steps while the device has no network connection. */
    private static void noNetwork(UploadTabsActivity a, Runnable steps) {
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network infos are saved first so the finally block can put them back, even
        // if the steps throw.
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        try {
            steps.run();
        } finally {
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        }
    }

    // ------------------------------------------------------------------ small view helpers

    private static <T extends Fragment> T frag(UploadTabsActivity a, Class<T> c) {
        // A step's fragment may not be attached yet or may not have a view yet, so the helper
        // waits for both.
        waitUntil(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> c.isInstance(f) && f.getView() != null));
        // Returns the first fragment of that class in the manager's list.
        return c.cast(a.getSupportFragmentManager().getFragments().stream().filter(c::isInstance).findFirst().get());
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V view(Fragment f, int id) { return (V) f.getView().findViewById(id); }

    private static String text(Fragment f, int id) { return ((TextView) view(f, id)).getText().toString(); }

    private static void type(Fragment f, int id, String s) { ((EditText) view(f, id)).setText(s); }

    private static void click(Fragment f, int id) { view(f, id).performClick(); waitUntil(() -> true); }

    private static void shows(View button, String message) {
        button.performClick();
        // Fails through waitForDialog if no dialog shows this message; the dialog is dismissed,
        // not confirmed.
        waitForDialog(message).dismiss();
    }

    private static void assertShows(View screen, String... parts) {
        String shown = texts(screen);
        for (String p : parts) assertTrue(p + " in " + shown, shown.contains(p));
    }

    private static int page(UploadTabsActivity a) { return ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem(); }

    private static void pick(Spinner s, String item) {
        for (int i = 0; i < s.getCount(); i++)
            if (item.equals(s.getItemAtPosition(i))) { s.setSelection(i); waitUntil(() -> true); return; }
        fail(item + " not offered");
    }

    /** The installations / stock list the server's Boxstatus gives the app. */
    private static JSONArray list(String query) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/api/Service/Boxstatus?" + query).openStream()) {
            // The rows sit under aaData.subvehdocs in the reply, and the stream is closed when the
            // block ends.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("aaData").getJSONArray("subvehdocs");
        }
    }
}
