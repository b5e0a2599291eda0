/*
 * Drives the vehicle upload screens against the test server found through server.port(): the
 * single form UploadDetail, the queued list AllVehicles, the batch KYCUpload form and the live
 * status screen DetailActivity. Tests tap through the forms and check, one at a time, the message
 * each validation step shows in a dialog. They then read back what the server stored, either
 * through its Boxstatus listing (get) or through server.recorded. The says helper taps submit,
 * waits for the dialog with the given text and closes it with its positive button, which leaves
 * the screen ready for the next tap. The static lists on UploadDetail carry queued vehicles
 * between screens, so they are emptied before each test.
 */
package net.briverix.blackboxservice;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;

import net.briverix.blackboxservice.retrofit.PreferenceFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Single-form upload, queued vehicles, batch KYC and live status. */
@RunWith(RobolectricTestRunner.class)
public class VehicleUploadTest extends AppTest {

    /**
     * Each test starts as dealer 101 with both static lists of UploadDetail emptied; otherwise
     * vehicles queued by an earlier test in the same process would still be listed.
     */
    @Before
    public void dealerWithEmptyQueue() {
        signIn("101", "dealer1", "Dealer");
        UploadDetail.list.clear();
        UploadDetail.postlist.clear();
    }

    @Test
    public void uploadDetailSubmitsVehicleWithPhotosAndCustomerKyc() throws Exception {
        // Adds a second customer for dealer 101 with a single KYC image, which is posted as a
        // relative path. Later the test picks this customer at spinner position 3.
        post("service/CreateCustomer", "{\"DealerId\":\"101\",\"name\":\"Lata Shetty\",\"address\":\"Hampankatte\",\"mobile\":\"9845011223\","
                + "\"kycDoc\":\"Aadhaar card\",\"kycNumber\":\"L1\",\"kycImage\":\"/images/kyc-front.jpg\"}");
        UploadDetail ud = start(UploadDetail.class, new Intent());
        chooseCustomer(ud);
        ImageView proof = ud.findViewById(R.id.ivUploadProof);
        // Picasso hands its results over in batches 200 ms apart (on the clock Robolectric keeps).
        waitUntil(() -> {
            // Each round moves Robolectric's clock 250 ms, which is past one 200 ms batch gap. The
            // loop therefore ends once the proof view holds Picasso's drawable, meaning the chosen
            // customer's KYC image has been delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return proof.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });
        ud.findViewById(R.id.rbMultiple).performClick();
        ud.findViewById(R.id.rbOneYear).performClick();
        set(ud, R.id.edIMEI, "861234050000078");
        set(ud, R.id.edRegistration, "KA01XY7878");
        // The same value goes into each chassis and engine field and into its re-entry field, so
        // the match checks pass.
        for (int id : new int[]{R.id.edChasis, R.id.edReChasis, R.id.edEnginNo, R.id.edReEnginNo}) set(ud, id, "MAT448XY78");
        Spinner state = ud.findViewById(R.id.spState), city = ud.findViewById(R.id.spCity);
        waitUntil(() -> state.getCount() > 1);
        state.setSelection(2);   // first another state, whose cities the list then drops
        waitUntil(() -> "Thiruvananthapuram".equals(city.getItemAtPosition(1)));
        state.setSelection(1);
        // Waiting for the new first city makes sure that the city selection below picks from this
        // state's list and not from the previous state's.
        waitUntil(() -> "Bengaluru".equals(city.getItemAtPosition(1)));
        city.setSelection(1);
        photo(ud, R.id.ivRcImage, uploaded(ud));
        photo(ud, R.id.ivUploadProof, uploaded(ud));

        // one tap: the IMEI check, then on its answer the submit
        says(ud, "Data Submit successfully.");
        assertEquals(1, UploadDetail.list.size());
        // The status is URL-encoded with %20, and sSearch narrows the listing to this IMEI. images
        // is the prefix under which the test server serves uploaded pictures.
        String box = get("Application%20Submited&sSearch=861234050000078"), images = "http://127.0.0.1:" + server.port() + "/images/";
        assertTrue(box, box.contains("KA01XY7878") && box.contains("Ravi Kumar") && box.contains("\"RTO\":\"Bengaluru\""));
        // Both the vehicle image and the KYC image point at the test server. The other customer's
        // KYC path is absent, so no image was carried across customers.
        assertTrue(box, box.contains("\"image\":\"" + images) && box.contains("\"kycImage\":\"" + images) && !box.contains("kyc-front"));

        // the next vehicle, for a customer with one KYC image: it needs its own photo and takes none of Ravi's images
        ((Spinner) ud.findViewById(R.id.spCustId)).setSelection(3);
        // Waiting for the form to refill from the newly picked customer makes sure the fields
        // typed next are not overwritten by that refill.
        waitUntil(() -> ((EditText) ud.findViewById(R.id.edPersonName)).getText().toString().equals("Lata Shetty"));
        set(ud, R.id.edIMEI, "861234050000045");
        for (int id : new int[]{R.id.edRegistration, R.id.edChasis, R.id.edReChasis, R.id.edEnginNo, R.id.edReEnginNo}) set(ud, id, "KA01XY4545");
        says(ud, "Please upload picture.");
        photo(ud, R.id.ivRcImage, uploaded(ud));
        set(ud, R.id.edIMEI, "999999999999999");   // a wrong IMEI after valid ones is checked too, and not sent
        says(ud, "Incorrect IMEI number");
        set(ud, R.id.edIMEI, "861234050000045");
        says(ud, "Data Submit successfully.");
        // The status is left empty here and only sSearch follows, so the search covers every
        // status, and the refused IMEI must not appear in any of them.
        assertFalse(get("&sSearch=999999999999999").contains("999999999999999"));
        box = get("Application%20Submited&sSearch=861234050000045");
        // The KYC value ends in the customer's one image followed by a comma. No back image from
        // the earlier customer was added.
        assertTrue(box, box.contains("Lata Shetty") && box.contains("kyc-front.jpg,\"") && !box.contains("kyc-back"));
    }

    @Test
    public void uploadDetailWithoutItsListsOrWithATypedCustomerId() throws Exception {
        // A one-element array lets the lambda hand the started screen back, because a lambda can
        // only capture effectively final locals.
        UploadDetail[] down = {null};
        failing(() -> {
            down[0] = start(UploadDetail.class, new Intent());
            long settled = System.currentTimeMillis() + 1000;   // the customer and state lists' replies: HTTP 500
            // No view change signals that the failed replies were handled, so the test waits one
            // second by the wall clock.
            waitUntil(() -> System.currentTimeMillis() > settled);
        });
        set(down[0], R.id.edIMEI, "861234050000045");
        // With neither list loaded, a filled IMEI still stops at the customer check.
        says(down[0], "Please select customer.");

        signIn("101", "dealer1", "ServiceEngineer");   // types the customer id in place of picking it
        UploadDetail typed = start(UploadDetail.class, new Intent());
        set(typed, R.id.edIMEI, "861234050000045");
        says(typed, "Please select customer.");
        set(typed, R.id.edCustId, "5001");
        says(typed, "Please enter registration number.");
    }

    @Test
    public void aRetriedVehicleIsSentOnce() throws Exception {
        // A stored push token that the batch submit is expected to send together with the IMEI
        // under gcmKey.
        PreferenceFile.getInstance().saveData(null, "fcmtoken", "push1");
        queueOffline("861234050000029", "KA09MB4321", "861234050000029", "KA09MB4321");   // a submit that failed, tapped again
        // Queuing the same IMEI and registration twice leaves a single entry.
        assertEquals(1, UploadDetail.list.size());
        AllVehicles av = start(AllVehicles.class, new Intent());
        av.findViewById(R.id.tvSubmit).performClick();
        waitForStarted(av);
        // Exactly one IMEI-and-token pair was recorded, so the repeated vehicle reached the server
        // once.
        assertEquals("[861234050000029 push1]", server.recorded("gcmKey").toString());
    }

    @Test
    public void uploadDetailRefusesUnknownImeiAndMissingFields() throws Exception {
        UploadDetail ud = start(UploadDetail.class, new Intent());
        Spinner proofType = ud.findViewById(R.id.spIdProof), state = ud.findViewById(R.id.spState), city = ud.findViewById(R.id.spCity);
        // The customer list is loaded before the checks start, so the later "select customer"
        // message comes from an empty choice and not from a missing list.
        waitUntil(() -> ((Spinner) ud.findViewById(R.id.spCustId)).getCount() > 1);
        says(ud, "Please enter IMEI number.");
        // Triples of field, text and expected message. A wrong IMEI is refused before the customer
        // check, and a valid one moves on to it.
        steps(ud, proofType, R.id.edIMEI, "999999999999999", "Incorrect IMEI number", R.id.edIMEI, "861234050000045", "Please select customer.");
        chooseCustomer(ud);
        says(ud, "Please enter registration number.");
        steps(ud, proofType, R.id.edRegistration, "KA01ZZ4545", "Please enter chassis number.", R.id.edChasis, "CH45",
                "Please re-enter chasis number", R.id.edReChasis, "CH45", "Please enter engine number.", R.id.edEnginNo, "EN45",
                "Please re-enter engine number", R.id.edReEnginNo, "EN45", "Please select state.");
        state.setSelection(1);
        waitUntil(() -> city.getCount() > 1);
        says(ud, "Please select City.");
        city.setSelection(1);
        says(ud, "Please upload picture.");
        photo(ud, R.id.ivInstallationOne, uploaded(ud));
        // These fields were filled from the chosen customer. They are cleared and the document
        // type is reset to position 0, so that the personal-detail checks, which come after the
        // picture check, can be driven one by one.
        for (int id : new int[]{R.id.edPersonName, R.id.edPersonAddress, R.id.edPersonMobile, R.id.edDocNumber, R.id.edReDocNumber}) set(ud, id, "");
        proofType.setSelection(0);
        says(ud, "Please enter name.");
        steps(ud, proofType, R.id.edPersonName, "Ravi", "Please enter address.", R.id.edPersonAddress, "Road",
                "Please enter mobile number.", R.id.edPersonMobile, "98800", "Please select Id proof.",
                0, "", "Please enter document number selected above.", R.id.edDocNumber, "D1", "Please re-enter document number.");
    }

    @Test
    public void queuedVehiclesShowTotalSubmitAndOpenKycUpload() throws Exception {
        queueOffline("861234050000086", "KA02QQ8686", "861234050000060", "KA02QQ6060");
        AllVehicles av = start(AllVehicles.class, new Intent());
        RecyclerView rv = av.findViewById(R.id.rvRecycler);
        waitUntil(() -> rv.getChildCount() == 2);
        // The footer sums the amounts of both queued rows.
        assertTrue(texts(av.getWindow().getDecorView()).contains("Total Amount: 3700"));
        av.findViewById(R.id.tvSubmit).performClick();
        assertEquals(SelectMethod.class.getName(), waitForStarted(av).getComponent().getClassName());
        assertEquals("Data Submit successfully.", ShadowToast.getTextOfLatestToast());
        // Both registrations share the prefix KA02QQ, so a single search returns both boxes.
        String box = get("Application%20Submited&sSearch=KA02QQ");
        assertTrue(box, box.contains("861234050000086") && box.contains("861234050000060"));

        // With the extra flag set to "1", the same submit button on AllVehicles opens KYCUpload
        // instead.
        assertEquals(KYCUpload.class.getName(), openKycUpload().getComponent().getClassName());
    }

    @Test
    public void kycUploadSubmitsKycForEveryQueuedVehicle() throws Exception {
        queueOffline("861234050000052", "KA03KK5252", "861234050000045", "KA03KK4545");
        // KYCUpload starts with the intent that AllVehicles launched, so it gets whatever extras
        // that screen passes.
        KYCUpload kyc = start(KYCUpload.class, openKycUpload());
        set(kyc, R.id.edPersonName, "Meena Rao");
        set(kyc, R.id.edPersonAddress, "3 Church Street");
        set(kyc, R.id.edPersonMobile, "9880077665");
        ((Spinner) kyc.findViewById(R.id.spIdProof)).setSelection(3);
        set(kyc, R.id.edDocNumber, "P7654321");
        // Each slot's photo is done once the latest alert dialog, the photo chooser, is closed.
        for (int slot : new int[]{R.id.ivIDDoc, R.id.ivUploadProof, R.id.ivIDDocTwo}) photo(kyc, slot, () -> !ShadowAlertDialog.getLatestDialog().isShowing());
        List<String> refused = refusedTwice(kyc.findViewById(R.id.tvSubmit));   // a submit the server turns down, and the retry
        // The retry sends exactly the body of the refused attempt, so a failed submit leaves the
        // form's data unchanged.
        assertEquals(refused.get(0), refused.get(1));
        kyc.findViewById(R.id.tvSubmit).performClick();
        assertEquals(SelectMethod.class.getName(), waitForStarted(kyc).getComponent().getClassName());
        assertEquals("Details submitted successfully.", ShadowToast.getTextOfLatestToast());
        String box = get("Application%20Submited&sSearch=KA03KK");
        // Splitting on the pattern gives one more piece than there are matches, as long as the
        // text does not end in it. Two queued vehicles give 3 pieces, and 3 - 1 = 2.
        assertEquals(box, 2, box.split("\"kycDetails\":\"P7654321\"").length - 1);
        assertTrue(box, box.contains("Meena Rao") && box.contains("\"kycDocument\":\"Passport\""));
        // The KYC images are joined by commas, and the image after the first comma is served by
        // the test server.
        assertTrue(box, box.contains(".jpg,http://127.0.0.1:" + server.port() + "/images/"));
    }

    @Test
    public void kycUploadNamesEachMissingField() {
        KYCUpload kyc = start(KYCUpload.class, openKycUpload());
        says(kyc, "Please enter name.");
        steps(kyc, kyc.findViewById(R.id.spIdProof), R.id.edPersonName, "Meena", "Please enter address",
                R.id.edPersonAddress, "Road", "Please enter mobile number", R.id.edPersonMobile, "98800",
                "Please select ID proof you want to upload for KYC.", 0, "", "Please enter document number",
                R.id.edDocNumber, "P1", "Please upload picture.");
        // Every submit was refused, so no screen was started.
        assertNull(shadowOf(kyc).getNextStartedActivity());
    }

    @Test
    public void rowIconOpensLiveStatusWithStoredLogin() throws Exception {
        queueOffline("861234050000011", "KA01AB1234");
        AllVehicles av = start(AllVehicles.class, new Intent());
        RecyclerView rows = av.findViewById(R.id.rvRecycler);
        waitUntil(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.ivLivestatus).performClick();
        Intent live = waitForStarted(av);
        assertEquals(DetailActivity.class.getName(), live.getComponent().getClassName());
        // The stored login is written after the live status intent is captured but before
        // DetailActivity starts with it.
        PreferenceFile prefs = PreferenceFile.getInstance();
        prefs.saveData(null, "email", "dealer1");
        prefs.saveData(null, "password", Login.encrptPassword("secret1"));
        RecyclerView rv = start(DetailActivity.class, live).findViewById(R.id.rvRecycler);
        waitUntil(() -> rv.getChildCount() == 1);
        String shown = texts(rv);
        assertTrue(shown, shown.contains("KA01AB1234") && shown.contains("Residency Road, Bengaluru, Karnataka")
                && shown.contains("Ignition ON"));

        // Only the stored password changes, so the refusal comes from the credentials check and
        // not from the intent.
        prefs.saveData(null, "password", Login.encrptPassword("wrong"));
        DetailActivity refused = start(DetailActivity.class, live);
        ok(waitForDialog("Incorrect username and password. "));
        assertEquals(Login.class.getName(), waitForStarted(refused).getComponent().getClassName());
    }

    private Intent openKycUpload() {
        // The extra flag "1" makes the submit button open the KYC upload rather than send the
        // queue.
        AllVehicles av = start(AllVehicles.class, new Intent().putExtra("flag", "1"));
        av.findViewById(R.id.tvSubmit).performClick();
        return waitForStarted(av);
    }

    /** Taps the button twice while the app's server answers every request with HTTP 500; returns the bodies it was sent. */
    private static List<String> refusedTwice(View button) throws IOException {
        // The server's handler adds bodies on its own threads while waitUntil reads them on the
        // test thread, so a concurrent list is used.
        List<String> bodies = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which is read back from getAddress().
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", x -> {
            bodies.add(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends the 500 status with no response body.
            x.sendResponseHeaders(500, -1);
            x.close();
        });
        refusing.start();
        String up = System.getProperty("blackbox.server");
        // The app's requests go to the refusing server only for the two taps; the finally block
        // restores the previous address and stops this server even if a wait fails.
        System.setProperty("blackbox.server", "http://127.0.0.1:" + refusing.getAddress().getPort());
        try {
            for (int i = 1; i <= 2; i++) {
                int n = i;
                button.performClick();
                // Waiting for the n-th body and for the dialog to close keeps the second tap from
                // overlapping the first request.
                waitUntil(() -> bodies.size() == n && !ShadowDialog.getLatestDialog().isShowing());
            }
        } finally {
            System.setProperty("blackbox.server", up);
            refusing.stop(0);
        }
        return bodies;
    }

    private static void chooseCustomer(UploadDetail ud) {
        Spinner cust = ud.findViewById(R.id.spCustId);
        waitUntil(() -> cust.getCount() > 1);
        // Position 1 is the first customer after the spinner's first entry. The wait then confirms
        // that the form was filled from that customer.
        cust.setSelection(1);
        waitUntil(() -> ((EditText) ud.findViewById(R.id.edPersonName)).getText().toString().equals("Ravi Kumar"));
    }

    /** Triples of (field, text, message): types the text (field 0: picks the first document type), then says. */
    private static void steps(Activity screen, Spinner documentType, Object... steps) {
        // Example: (R.id.edIMEI, "999999999999999", "Incorrect IMEI number") types the IMEI and
        // expects that message, and the next triple starts at i = 3.
        for (int i = 0; i < steps.length; i += 3) {
            // The field id is boxed as an Integer, so this cast unboxes it; 0 stands for "pick a
            // document type".
            if ((int) steps[i] == 0) documentType.setSelection(1);
            else set(screen, (int) steps[i], (String) steps[i + 1]);
            says(screen, (String) steps[i + 2]);
        }
    }

    /** Taps submit and expects the message in a dialog, which it then closes. */
    private static void says(Activity screen, String message) {
        waitUntil(() -> true);
        screen.findViewById(R.id.tvSubmit).performClick();
        ok(waitForDialog(message));
    }

    private static void ok(Dialog d) {
        ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog has to be gone before the next tap, or that tap would land while it is still
        // showing.
        waitUntil(() -> !d.isShowing());
    }

    private static void set(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static void post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        // Only the status is checked; the response body is not read.
        assertEquals(200, c.getResponseCode());
    }

    /** The dealer's boxes with the status and search, as the server lists them. */
    private static String get(String statusAndSearch) throws Exception {
        // The customer id is fixed at the signed-in dealer 101. statusAndSearch is appended as
        // given, so callers encode it themselves and may add &sSearch=.
        URL url = new URL("http://127.0.0.1:" + server.port() + "/api/Service/Boxstatus?custid=101&status=" + statusAndSearch);
        return new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
