/*
 * Robolectric tests for searching by RUT. BuscarPorRUT enables its button only for non-blank
 * input, sends the trimmed term and a history flag to ResultadoRUT, and opens ErrorPage instead
 * when offline. ResultadoRUT loads the result page for the term, stores a history row only when
 * the flag is true, and reacts to page signals and load errors. The result helper builds each
 * ResultadoRUT from the same padded input, and started reads the next launched screen.
 */
package app.details.rutificadorapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Search by RUT: BuscarPorRUT and ResultadoRUT. */
@RunWith(RobolectricTestRunner.class)
public class RutTest {
    /**
     * The term here has no surrounding spaces, though the helper sends it padded, so ResultadoRUT
     * must trim before building the query.
     */
    private static final String URL = "https://app.example/busqueda/rut.php?term=12.345.678-5";

    /**
     * Drives ResultadoRUT through create, start and resume with a space-padded RUT. The flag
     * decides whether that visit should write a history row.
     */
    private ResultadoRUT result(boolean guardaHistorial) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultadoRUT.class)
                .putExtra("txtGetRUT", " 12.345.678-5 ").putExtra("guardaHistorial", guardaHistorial);
        return Robolectric.buildActivity(ResultadoRUT.class, intent).setup().get();
    }

    /**
     * getNextStartedActivity consumes the intent it returns, so repeated calls check successive
     * launches. It throws if nothing was started.
     */
    private static String started(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void searchButtonFollowsInputAndOpensResults() {
        BuscarPorRUT activity = Robolectric.buildActivity(BuscarPorRUT.class).setup().get();
        assertEquals("Buscar por RUT", activity.getSupportActionBar().getTitle());
        EditText input = activity.findViewById(R.id.txtgetRUT);
        Button button = activity.findViewById(R.id.btnConsultar);
        // Input made only of spaces counts as empty and keeps the button disabled.
        input.setText("  ");
        assertFalse(button.isEnabled());
        input.setText(" 12.345.678-5 ");
        assertTrue(button.isEnabled());

        button.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultadoRUT.class.getName(), intent.getComponent().getClassName());
        // The padded text arrives trimmed, and the history flag is set to true for searches from
        // this screen.
        assertEquals("12.345.678-5", intent.getStringExtra("txtGetRUT"));
        assertTrue(intent.getBooleanExtra("guardaHistorial", false));

        // The same click, once offline, must lead to ErrorPage rather than to the results.
        NombreTest.offline(activity);
        button.performClick();
        assertEquals(ErrorPage.class.getName(), started(activity));
    }

    @Test
    public void resultLoadsPageAndStoresOneRowOnlyWhenAsked() {
        ResultadoRUT activity = result(true);
        assertEquals(URL, shadowOf((WebView) activity.findViewById(R.id.resultado_rut)).getLastLoadedUrl());
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationIcon().getColorFilter());
        // The second visit passes false, so the row count stays at the one written by the first
        // visit.
        result(false);
        assertEquals(1, NombreTest.historyRows());
        String row;
        try (Database bd = new Database(activity)) {
            // The three columns are joined with '|' so one string check covers the whole row.
            // stringForQuery returns the first column of the first row.
            row = DatabaseUtils.stringForQuery(bd.getReadableDatabase(),
                    "SELECT term || '|' || tipo || '|' || f_ingreso FROM tbl_historial", null);
        }
        // Expects the trimmed term, type RUT and a timestamp shaped like 2024-01-31 09:05:07.
        // Passing row as the message shows the actual value on failure.
        assertTrue(row, row.matches("12\\.345\\.678-5\\|RUT\\|\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void pageSignalsAndErrorsLeadBack() {
        ResultadoRUT activity = result(false);
        WebView webView = activity.findViewById(R.id.resultado_rut);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A normal page finish starts nothing; only the "#backButton" fragment returns the user to
        // the search screen.
        client.onPageFinished(webView, URL);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        client.onPageFinished(webView, URL + "#backButton");
        assertEquals(BuscarPorRUT.class.getName(), started(activity));

        // Both error calls use the same code, so only the description separates staying open on
        // ErrorPage from a toast, a return to search and finishing.
        client.onReceivedError(webView, -2, "net::ERR_INTERNET_DISCONNECTED", URL);
        assertEquals(ErrorPage.class.getName(), started(activity));
        assertFalse(activity.isFinishing());

        client.onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", URL);
        assertEquals("ERROR: Ocurrió un problema, por favor vuelva a intentarlo", ShadowToast.getTextOfLatestToast());
        assertEquals(BuscarPorRUT.class.getName(), started(activity));
        assertTrue(activity.isFinishing());

        // A new activity is used because the first one is already finishing.
        ResultadoRUT other = result(false);
        other.onSupportNavigateUp();
        assertTrue(other.isFinishing());
        assertEquals(BuscarPorRUT.class.getName(), started(other));
    }

    @Test
    public void formatearRUT() {
        ResultadoRUT activity = result(false);
        assertEquals("12.345.678-5", activity.FormatearRUT("12345678-5"));
        assertEquals("12.345.678-5", activity.FormatearRUT("12.345.678-5"));
        assertEquals("9.876.543-2", activity.FormatearRUT("9876543-2"));
    }
}
