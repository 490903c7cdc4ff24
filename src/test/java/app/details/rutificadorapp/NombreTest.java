/*
 * Checks the name search flow under Robolectric. It covers MainActivity's push topic subscription
 * and the button that follows the input. It covers opening ResultadoNombre through the
 * interstitial or directly, plus the failed-ad and offline paths for both search screens. It
 * checks ResultadoNombre's loaded URL, its history insert and its Back. historyRows and offline
 * are static so HistorialTest reuses them.
 */
package app.details.rutificadorapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Search by name: MainActivity, ResultadoNombre, ErrorPage. */
@RunWith(RobolectricTestRunner.class)
public class NombreTest {

    /**
     * Counts rows in tbl_historial through a fresh helper on the application context, which opens
     * the same database file as the activities.
     */
    static long historyRows() {
        try (Database bd = new Database(RuntimeEnvironment.getApplication())) {
            return DatabaseUtils.queryNumEntries(bd.getReadableDatabase(), "tbl_historial");
        }
    }

    static void offline(Context context) {
        // Marks every network the connectivity service lists as disconnected, which is what the
        // isOnlineNet loops read.
        for (NetworkInfo info : context.getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
    }

    @Test
    public void startSubscribesToPushTopic() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The subscription is detected from the FirebaseMessaging log tag, by a message naming the
        // topic.
        assertTrue(ShadowLog.getLogsForTag("FirebaseMessaging").stream()
                .anyMatch(log -> log.msg.contains("AllRutificador")));
    }

    @Test
    public void buttonFollowsInput() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.txtgetNombre);
        Button button = activity.findViewById(R.id.btnConsultar);
        // The button is disabled at start, enabled by text, and disabled again by whitespace
        // alone.
        assertFalse(button.isEnabled());
        input.setText("juan");
        assertTrue(button.isEnabled());
        input.setText("   ");
        assertFalse(button.isEnabled());
    }

    @Test
    public void clickOpensResultsThroughAdThenDirectly() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.txtgetNombre)).setText("  juan   perez ");
        Button button = activity.findViewById(R.id.btnConsultar);
        for (int click = 0; click < 2; click++) { // the loaded interstitial first, then none
            button.performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(ResultadoNombre.class.getName(), started.getComponent().getClassName());
            // Padding is trimmed and inner runs of spaces become one plus sign on both the ad path
            // and the direct path, and each click asks for the search to be stored.
            assertEquals("juan+perez", started.getStringExtra("txtGetNombre"));
            assertTrue(started.getBooleanExtra("guardaHistorial", false));
        }
    }

    @Test
    public void adThatFailsToShowStillOpensResults() {
        // showError is static and reset in finally so other tests get working ads.
        InterstitialAd.showError = new AdError("not shown");
        try {
            MainActivity byName = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((EditText) byName.findViewById(R.id.txtgetNombre)).setText("juan");
            byName.findViewById(R.id.btnConsultar).performClick();
            assertEquals(ResultadoNombre.class.getName(),
                    shadowOf(byName).getNextStartedActivity().getComponent().getClassName());

            // BuscarPorRUT is run the same way; its onAdFailedToShowFullScreenContent callback
            // calls cargarResultado, which starts ResultadoRUT.
            BuscarPorRUT byRut = Robolectric.buildActivity(BuscarPorRUT.class).setup().get();
            ((EditText) byRut.findViewById(R.id.txtgetRUT)).setText("12.345.678-5");
            byRut.findViewById(R.id.btnConsultar).performClick();
            assertEquals(ResultadoRUT.class.getName(),
                    shadowOf(byRut).getNextStartedActivity().getComponent().getClassName());
        } finally {
            InterstitialAd.showError = null;
        }
    }

    @Test
    public void clickOfflineOpensErrorPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Going offline after setup affects only the click's connectivity check.
        offline(activity);
        ((EditText) activity.findViewById(R.id.txtgetNombre)).setText("juan");
        activity.findViewById(R.id.btnConsultar).performClick();
        assertEquals(ErrorPage.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resultLoadsPageStoresHistoryWhenAskedAndGoesBack() {
        // The name is passed already plus-joined, as MainActivity sends it, and ends up verbatim
        // in the loaded URL.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultadoNombre.class)
                .putExtra("txtGetNombre", "juan+perez").putExtra("guardaHistorial", true);
        ResultadoNombre result = Robolectric.buildActivity(ResultadoNombre.class, intent).setup().get();
        assertEquals("https://app.example/busqueda/nombre.php?term=juan+perez",
                shadowOf((WebView) result.findViewById(R.id.resultado_nombre)).getLastLoadedUrl());
        // One row with tipo Persona shows the insert ran.
        assertEquals(1, historyRows());
        try (Database bd = new Database(result)) {
            assertEquals("Persona", DatabaseUtils.stringForQuery(
                    bd.getReadableDatabase(), "SELECT tipo FROM tbl_historial", null));
        }

        // A second run with guardaHistorial false must leave the count at one.
        Robolectric.buildActivity(ResultadoNombre.class, intent.putExtra("guardaHistorial", false)).setup();
        assertEquals(1, historyRows());

        // onBackPressed finishes the activity and then starts MainActivity.
        result.onBackPressed();
        assertTrue(result.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }
}
