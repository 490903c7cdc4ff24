/*
 * Robolectric checks of the option menu shared by five screens, plus the privacy policy and data
 * deletion screens. ITEMS and TARGETS are parallel arrays: item i should open screen i. Each
 * screen hosts the menu in turn, and every item is clicked on it.
 */
package app.details.rutificadorapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shared menu on every screen, the privacy policy and the data deletion screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Order matters, because each id is paired by index with the screen in TARGETS.
     */
    private static final int[] ITEMS = {R.id.buscar_nombre, R.id.buscar_rut, R.id.historiaL_busqueda,
            R.id.eliminar_datos, R.id.politicas_privacidad};
    private static final Class<?>[] TARGETS = {MainActivity.class, BuscarPorRUT.class, Historial.class,
            EliminarDatos.class, Politicas.class};

    @Test
    public void everyMenuItemOpensItsScreenAndTheCurrentOneIsConsumed() {
        // Every target also serves as a host, which gives 5 × 5 menu clicks.
        for (Class<?> screen : TARGETS) {
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            for (int i = 0; i < ITEMS.length; i++) {
                assertTrue(shadowOf(activity).clickMenuItem(ITEMS[i]));
                Intent started = shadowOf(activity).getNextStartedActivity();
                // Choosing the item for the screen already shown must start nothing, though the
                // click is still reported as handled.
                if (TARGETS[i] == screen) {
                    assertNull(screen.getSimpleName(), started);
                } else {
                    // The host's simple name is the failure message, so a broken screen can be
                    // identified.
                    assertEquals(screen.getSimpleName(), TARGETS[i].getName(), started.getComponent().getClassName());
                }
            }
        }
    }

    @Test
    public void politicasShowsReadablePolicy() {
        Politicas activity = Robolectric.buildActivity(Politicas.class).setup().get();
        assertEquals("Políticas de privacidad", activity.getSupportActionBar().getTitle());
        String text = ((TextView) activity.findViewById(R.id.txtPoliticas)).getText().toString();
        assertTrue(text.contains("Quiénes somos"));
        // No '<' means any markup in the policy was rendered, not shown as raw tags.
        assertFalse(text.contains("<"));
    }

    @Test
    public void eliminarDatosLoadsTheForm() {
        AppCompatActivity activity = Robolectric.buildActivity(EliminarDatos.class).setup().get();
        assertEquals("Eliminar datos", activity.getSupportActionBar().getTitle());
        assertEquals("https://app.example/eliminar_datos.php",
                shadowOf((WebView) activity.findViewById(R.id.webEliminarDatos)).getLastLoadedUrl());
    }
}
