/*
 * Shows the data deletion screen. It offers the shared top menu for moving between screens, a
 * banner, and a WebView that loads the server's deletion form. The menu handler treats this
 * screen's own item as already handled, and everything else is set up once in onCreate.
 */
package app.details.rutificadorapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Data deletion screen, reachable from the shared top menu. It shows the server's deletion form
 * in a WebView and a banner ad.
 */
public class EliminarDatos extends AppCompatActivity {

    //Banner:
    private AdView mAdView;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the same menubar resource as BuscarPorRUT, so both screens share one set of
        // destinations.
        getMenuInflater().inflate(R.menu.menubar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each destination starts a new activity on top of this one and consumes the event;
        // unknown ids go to the default handling.
        switch (item.getItemId()) {
            case R.id.buscar_nombre:
                startActivity(new Intent(this, MainActivity.class));
                return true;
            case R.id.buscar_rut:
                startActivity(new Intent(this, BuscarPorRUT.class));
                return true;
            case R.id.historiaL_busqueda:
                startActivity(new Intent(this, Historial.class));
                return true;
            // Already on this screen, so the event is consumed without starting anything.
            case R.id.eliminar_datos:
                return true;
            case R.id.politicas_privacidad:
                startActivity(new Intent(this, Politicas.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eliminar_datos);

        Toolbar myToolbar = findViewById(R.id.toolbar3);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setTitle("Eliminar datos");

        // Initialization starts with an empty listener, and the banner request below is not held
        // back until it completes.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        //genera banner de google ADS
        mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());

        // Formulario de eliminación de datos
        WebView webView = findViewById(R.id.webEliminarDatos);
        // A plain WebViewClient keeps links followed from the form inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        // JavaScript is switched on for the loaded form page.
        webView.getSettings().setJavaScriptEnabled(true);
        // The form loads once per creation of the activity; picking this screen from another
        // screen's menu starts a new instance and loads it again.
        webView.loadUrl("https://app.example/eliminar_datos.php");
    }
}
