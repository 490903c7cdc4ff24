/*
 * Checks the history screen against a database seeded before each test with one name search and
 * one RUT search. It covers row order and formatting, the empty state, re-running a search from a
 * row (with the interstitial, without it, and offline), confirmed deletion, and Back. Rows are
 * built straight from the list's adapter and clicks are fired through performItemClick, so no
 * layout pass is needed. NombreTest's historyRows and offline helpers are shared here.
 */
package app.details.rutificadorapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Search history: list, run again, delete. */
@RunWith(RobolectricTestRunner.class)
public class HistorialTest {

    @Before
    public void saveTwoSearches() {
        // Rows go in through Database, so the table exists before Historial opens, and
        // try-with-resources closes the helper afterwards. The RUT row gets the later f_ingreso,
        // and the name keeps a double space to check how the screen cleans it up.
        try (Database bd = new Database(RuntimeEnvironment.getApplication())) {
            bd.getWritableDatabase().execSQL(
                    "INSERT INTO tbl_historial (term, tipo, f_ingreso) VALUES (?, ?, ?), (?, ?, ?)",
                    new Object[]{"juan  perez", "Persona", "2026-01-02 03:04:05", "12.345.678-5", "RUT", "2026-02-03 04:05:06"});
        }
    }

    /**
     * Builds and runs Historial through resume, which is when the list has been filled.
     */
    private static Historial open() {
        return Robolectric.buildActivity(Historial.class).setup().get();
    }

    private static View row(Historial activity, int position) {
        ListView list = activity.findViewById(R.id.data);
        // Asks the adapter for a fresh view of the row each time, so the result reflects the
        // current data rather than a recycled view.
        return list.getAdapter().getView(position, null, list);
    }

    private static void tap(Historial activity, int position) {
        ListView list = activity.findViewById(R.id.data);
        // The position is passed as the id too; the screen's click handling receives both.
        list.performItemClick(row(activity, position), position, position);
    }

    @Test
    public void listsNewestFirstOrShowsEmptyImage() {
        Historial activity = open();
        TextView title = row(activity, 0).findViewById(R.id.textView1);
        // Newest first: row 0 is the RUT search. The title is the type label, a line break, then
        // the term, and its first three characters carry a colour span checked by exact value.
        assertEquals("RUT\n12.345.678-5", title.getText().toString());
        ForegroundColorSpan red = ((Spanned) title.getText()).getSpans(0, 3, ForegroundColorSpan.class)[0];
        assertEquals(0xFFC70000, red.getForegroundColor());
        // The date line shows day, month, year and hours:minutes from f_ingreso, with the seconds
        // dropped.
        assertEquals("Fecha consulta — 03/02/2026 a las 04:05",
                ((TextView) row(activity, 0).findViewById(R.id.textView2)).getText().toString());
        // The doubled space in the stored name is shown as a single space.
        assertEquals("Persona\njuan perez",
                ((TextView) row(activity, 1).findViewById(R.id.textView1)).getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imageHistorial).getVisibility());

        // Emptying the table and opening a fresh screen exercises the empty state: the image
        // shows, and the list and delete button hide.
        try (Database bd = new Database(activity)) {
            bd.getWritableDatabase().execSQL("DELETE FROM tbl_historial");
        }
        Historial empty = open();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.imageHistorial).getVisibility());
        assertEquals(View.INVISIBLE, empty.findViewById(R.id.data).getVisibility());
        assertEquals(View.INVISIBLE, empty.findViewById(R.id.btnDeleteHistorial).getVisibility());
    }

    @Test
    public void tappingRowsRunsTheSearchAgainWithoutSaving() {
        Historial activity = open();
        tap(activity, 1); // through the loaded interstitial, txtOpcion/txtTerm and reloadTermSelected
        // A re-run from history starts the same result screen as a new search but with
        // guardaHistorial false, so the search is not recorded twice; the name arrives joined with
        // plus signs.
        Intent nombre = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultadoNombre.class.getName(), nombre.getComponent().getClassName());
        assertEquals("juan+perez", nombre.getStringExtra("txtGetNombre"));
        assertFalse(nombre.getBooleanExtra("guardaHistorial", true));

        tap(activity, 0); // the interstitial is used up: directly
        Intent rut = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultadoRUT.class.getName(), rut.getComponent().getClassName());
        assertEquals("12.345.678-5", rut.getStringExtra("txtGetRUT"));
        assertFalse(rut.getBooleanExtra("guardaHistorial", true));

        // With every network marked disconnected, a tap opens ErrorPage instead of a result
        // screen.
        NombreTest.offline(activity);
        tap(activity, 0);
        assertEquals(ErrorPage.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingRowRunsTheSearchWhenTheAdFailsToShow() {
        // showError is static, so the finally block resets it to keep later tests from getting
        // failing ads.
        InterstitialAd.showError = new AdError("not shown");
        try {
            Historial activity = open();
            tap(activity, 1);
            Intent nombre = shadowOf(activity).getNextStartedActivity();
            assertEquals(ResultadoNombre.class.getName(), nombre.getComponent().getClassName());
            assertEquals("juan+perez", nombre.getStringExtra("txtGetNombre"));
        } finally {
            InterstitialAd.showError = null;
        }
    }

    @Test
    public void deleteAsksAndEmptiesOnlyWhenConfirmed() {
        Historial activity = open();
        activity.findViewById(R.id.btnDeleteHistorial).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Dialog button handlers run through the main looper, so it is idled before counting rows;
        // Cancel must leave both rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, NombreTest.historyRows());

        activity.findViewById(R.id.btnDeleteHistorial).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming empties the table, shows a success toast and switches to the empty state
        // without reopening the screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, NombreTest.historyRows());
        assertEquals("Historial eliminado con éxito", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageHistorial).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnDeleteHistorial).getVisibility());
    }

    @Test
    public void backOpensNameSearch() {
        Historial activity = open();
        // Back from history is expected to open the name search screen.
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
