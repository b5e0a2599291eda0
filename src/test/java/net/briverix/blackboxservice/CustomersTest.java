/*
 * Drives customer creation on CreateNewCustId and the customer list on ViewCustomer in Robolectric
 * against the in-process backend. The backend is also called directly over HTTP, to seed customers
 * and to read back what a submitted form stored. The form tests pick a state, which reloads the
 * cities, fill the fields and upload two cropped photos, then check either the success path
 * through to SelectMethod or the message each missing or wrong field gives, in the order the form
 * checks them. The list test checks paging by ten and the search.
 */
package net.briverix.blackboxservice;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Create a customer, view customers. */
@RunWith(RobolectricTestRunner.class)
public class CustomersTest extends AppTest {
    /**
     * Stored as the Dashboard menu before each tap; it holds both tile labels the tests use.
     */
    private static final String MENU = "Create Customer,View Customer";

    private static void type(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); }

    /**
     * Taps Submit and returns the text of the alert that follows, without waiting, so it suits
     * only answers given on the spot, such as field validation. Closing the alert through its
     * positive button leaves the next submit's alert as the latest dialog.
     */
    private static String submitFor(CreateNewCustId screen) {
        screen.findViewById(R.id.tvSubmit).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        String msg = texts(d.getWindow().getDecorView());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return msg;
    }

    /** Picks an entry and waits for the replies it asks for (each shows a progress dialog). */
    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        // An entry may fire a request that shows a progress dialog; the wait ends once the latest
        // dialog is hidden, and at once when no dialog was ever shown.
        waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps the photo box, picks from the gallery, crops with the stand-in and waits for the upload. */
    private void photo(CreateNewCustId screen, int box) throws Exception {
        screen.findViewById(box).performClick();
        pickAndCrop(screen);
        // Unlike the base class's photo helper, this one treats the upload as done once the latest
        // dialog is no longer showing, not by the image changing.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Calls the backend directly, bypassing the app. With a JSON body, setDoOutput makes the
     * request a POST, otherwise it is a GET. The whole reply body is returned as text, and
     * getInputStream throws IOException on an error status.
     */
    private static String http(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void completeFormCreatesTheCustomerAndOpensHome() throws Exception {
        signIn("101", "dealer1", "Dealer");
        CreateNewCustId screen = fromTile(MENU, "Create Customer", CreateNewCustId.class);
        Spinner state = screen.findViewById(R.id.edState), city = screen.findViewById(R.id.edCity);
        waitUntil(() -> state.getCount() == 6);
        select(state, 1);
        waitUntil(() -> city.getCount() == 5 && city.getItemAtPosition(1).equals("Bengaluru"));
        // Each state change must reload the cities, checked by an entry of the newly chosen state:
        // Bengaluru for the first, Kochi for the second, which is then picked.
        select(state, 2);
        waitUntil(() -> city.getCount() == 5 && city.getItemAtPosition(2).equals("Kochi"));
        select(city, 2);
        type(screen, R.id.edPersonName, "Meera Pillai");
        type(screen, R.id.edCompName, "Pillai Cabs");
        type(screen, R.id.edAddress, "Kakkanad, Kochi");
        type(screen, R.id.edPostalCode, "682030");
        type(screen, R.id.edEmail, "meera@example.com");
        type(screen, R.id.edMobile, "9447099887");
        // Position 3 of the ID proof spinner is stored as Driving licence, as the KYC check below
        // shows.
        select(screen.findViewById(R.id.spIdProof), 3);
        type(screen, R.id.edDocNumber, "KL07 20190054321");
        type(screen, R.id.edReDocNumber, "KL07 20190054321");
        photo(screen, R.id.ivIDDoc);
        photo(screen, R.id.ivIDDocTwo);

        screen.findViewById(R.id.tvSubmit).performClick();
        AlertDialog done = (AlertDialog) waitForDialog("Customer created successfully, CustID is ");
        // DOTALL lets the pattern span the lines texts() joins; for a message ending "CustID is
        // 305." the id becomes "305". Without a match, the whole text would be left.
        String id = texts(done.getWindow().getDecorView()).replaceAll("(?s).*CustID is (\\d+)\\..*", "$1");
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent home = waitForStarted(screen);
        assertEquals(SelectMethod.class.getName(), home.getComponent().getClassName());
        assertEquals(id, home.getStringExtra("custId"));

        String kyc = http("/api/service/GetCustKyc?custid=" + id, null);
        // The stored record names the KYC document and holds both photo uploads as numbered image
        // files joined by a comma.
        assertTrue(kyc, kyc.contains("\"name\":\"Meera Pillai\"") && kyc.contains("\"kycDoc\":\"Driving licence\"")
                && kyc.matches(".*images/\\d+\\.jpg,http[^\"]*images/\\d+\\.jpg.*"));
        ViewCustomer list = fromTile(MENU, "View Customer", ViewCustomer.class);
        RecyclerView rows = list.findViewById(R.id.rvCustomer);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        // Only laid-out rows have child views, so the list scrolls to the third row, the new
        // customer, before its text is read.
        rows.scrollToPosition(2);
        waitUntil(() -> texts(rows).contains("Meera Pillai"));
        String shown = texts(rows);
        assertTrue(shown, shown.contains("Meera Pillai") && shown.contains("Pillai Cabs") && shown.contains("Kochi"));
    }

    @Test
    public void eachMissingOrWrongFieldHasItsMessage() throws Exception {
        signIn("101", "dealer1", "Dealer");
        CreateNewCustId screen = start(CreateNewCustId.class, null);
        Spinner state = screen.findViewById(R.id.edState), city = screen.findViewById(R.id.edCity);
        waitUntil(() -> state.getCount() == 6);
        // Each submit reports only the first problem, so filling one field at a time walks the
        // form's order of checks, down to the missing photo.
        assertTrue(submitFor(screen).contains("Please enter name."));
        type(screen, R.id.edPersonName, "Meera Pillai");
        assertTrue(submitFor(screen).contains("Please enter company name."));
        type(screen, R.id.edCompName, "Pillai Cabs");
        assertTrue(submitFor(screen).contains("Please enter address."));
        type(screen, R.id.edAddress, "Kakkanad");
        assertTrue(submitFor(screen).contains("Please select state."));
        select(state, 2);
        waitUntil(() -> city.getCount() == 5);
        assertTrue(submitFor(screen).contains("Please select city."));
        select(city, 1);
        assertTrue(submitFor(screen).contains("Please enter postal code."));
        type(screen, R.id.edPostalCode, "682030");
        assertTrue(submitFor(screen).contains("Please enter email."));
        // An address with nothing after the @ gets the invalid-email message rather than the
        // missing one.
        type(screen, R.id.edEmail, "meera@");
        assertTrue(submitFor(screen).contains("Please enter valid email."));
        type(screen, R.id.edEmail, "meera@example.com");
        assertTrue(submitFor(screen).contains("Please enter mobile."));
        type(screen, R.id.edMobile, "9447099887");
        assertTrue(submitFor(screen).contains("Please select document for KYC."));
        select(screen.findViewById(R.id.spIdProof), 1);
        assertTrue(submitFor(screen).contains("Please enter document number."));
        type(screen, R.id.edDocNumber, "1234 5678 9012");
        assertTrue(submitFor(screen).contains("Please re-enter document number."));
        type(screen, R.id.edReDocNumber, "1234 5678 9013");
        assertTrue(submitFor(screen).contains("Kyc document number not matched."));
        type(screen, R.id.edReDocNumber, "1234 5678 9012");
        assertTrue(submitFor(screen).contains("Please upload image."));

        // A one-element array lets the lambda hand back the screen, since a local variable a
        // lambda uses must be effectively final.
        CreateNewCustId[] noStates = {null};
        failing(() -> {
            noStates[0] = start(CreateNewCustId.class, null);
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());   // the state list's reply: HTTP 500
        });
        for (int id : new int[]{R.id.edPersonName, R.id.edCompName, R.id.edAddress}) type(noStates[0], id, "Meera");
        // With the state list answered by HTTP 500, no state can be chosen, and submitting still
        // stops at the state check.
        assertTrue(submitFor(noStates[0]).contains("Please select state."));
    }

    @Test
    public void customersComeTenAtATimeAndTheSearchNarrowsThem() throws Exception {
        // Twelve customers for dealer 202, more than one page, are created through the backend.
        // %02d pads the index, so customer 1 is "Fleet Owner 01" with mobile 9447000001. The
        // server runs for the whole class, so these stay for later tests.
        for (int i = 1; i <= 12; i++) {
            http("/api/service/CreateCustomer", String.format("{\"DealerId\":\"202\",\"name\":\"Fleet Owner %02d\",\"companyName\":"
                    + "\"Fleet %02d Travels\",\"address\":\"Ward %d\",\"city\":\"Thrissur\",\"mobile\":\"94470000%02d\"}", i, i, i, i));
        }
        signIn("202", "child202", "Dealer");
        ViewCustomer screen = fromTile(MENU, "View Customer", ViewCustomer.class);
        RecyclerView rows = screen.findViewById(R.id.rvCustomer);
        // The first page holds ten, and Load more adds the remaining two.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 10);
        String first = texts(rows.getChildAt(0));
        for (String field : new String[]{"Fleet Owner 01", "Fleet 01 Travels", "Ward 1", "Thrissur", "9447000001", "cust"}) {
            assertTrue(first, first.contains(field));
        }
        screen.findViewById(R.id.tvLoadMore).performClick();
        waitUntil(() -> rows.getAdapter().getItemCount() == 12);

        EditText search = screen.findViewById(R.id.edSearch);
        search.setText("Owner 11");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        waitUntil(() -> texts(rows).contains("Fleet Owner 11"));
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);   // back to the first page
        // Clearing the search returns the first page of ten, not the twelve loaded before.
        waitUntil(() -> rows.getAdapter().getItemCount() == 10);
    }
}
