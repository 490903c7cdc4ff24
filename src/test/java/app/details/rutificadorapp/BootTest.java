/*
 * Boots the launcher activity under Robolectric and checks the start-up path. It covers the splash
 * text, a handoff that waits three seconds of main-looper time, and the name search screen that
 * the handoff opens.
 */
package app.details.rutificadorapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Also the app's start in its host: the launcher screen, then the name search screen. */
@RunWith(RobolectricTestRunner.class)
public class BootTest {

    @Test
    public void splashOpensNameSearchAfterThreeSeconds() {
        // setup runs the lifecycle through resume, so any delayed start is already queued on the
        // main looper.
        boot splash = Robolectric.buildActivity(boot.class).setup().get();
        TextView shown = (TextView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("NombreRUT Rutificador", shown.getText().toString());
        // Advancing 2500 ms, short of the delay, must start nothing yet; the further 500 ms below
        // make the full 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The handoff is expected without a transition animation, and the splash must be finishing
        // so Back does not return to it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
        assertTrue(splash.isFinishing());

        // The start goes on into the name search screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The intent the splash produced is fed to MainActivity to check its toolbar title.
        assertEquals("Buscar por nombre", main.getSupportActionBar().getTitle());
        System.out.println("Started: " + main.getSupportActionBar().getTitle());
    }
}
