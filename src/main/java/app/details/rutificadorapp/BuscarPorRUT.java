/*
 * Runs the search-by-RUT screen and hands the typed RUT to ResultadoRUT. onCreate wires things up
 * in order: toolbar, banner, an asynchronous interstitial load, then the text watcher and the
 * click listener. The field mInterstitialAd is shared by the load callback, the full-screen
 * callbacks and the click listener. It is null until a load succeeds and is cleared once the ad
 * shows or fails to show, so each loaded ad is offered at most once and later clicks open results
 * directly. Every online route to results, with or without the ad, ends in cargarResultado;
 * offline clicks go to ErrorPage instead.
 */
package app.details.rutificadorapp;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * RUT search screen. It enables the search button only for non-blank input, and shows an
 * interstitial before the results when one is loaded.
 */
public class BuscarPorRUT extends AppCompatActivity {
    private AdView mAdView;
    /**
     * Interstitial ready to show, or null in four cases: while loading, after a failed load, after
     * it has shown and after it failed to show. The click listener reads it to choose between
     * showing the ad and opening results directly.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the same menubar resource that EliminarDatos inflates, so both screens offer
        // the same destinations.
        getMenuInflater().inflate(R.menu.menubar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Each known item starts its screen on top of this one and returns true to mark the event
        // handled; unknown ids fall through to the default handling.
        switch (item.getItemId()) {
            case R.id.buscar_nombre:
                startActivity(new Intent(this, MainActivity.class));
                return true;

            // This is the current screen, so the item is consumed without starting anything.
            case R.id.buscar_rut:
                return true;

            case R.id.historiaL_busqueda:
                startActivity(new Intent(this, Historial.class));
                return true;

            case R.id.eliminar_datos:
                startActivity(new Intent(this, EliminarDatos.class));
                return true;

            case R.id.politicas_privacidad:
                startActivity(new Intent(this, Politicas.class));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buscar_por_rut);
        Toolbar toolbar = findViewById(R.id.toolbar3);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Buscar por RUT");

        // The completion listener is empty, so nothing waits for initialization: the banner and
        // interstitial requests below are issued right away.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        //##################### BANNER ADS
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView = findViewById(R.id.adView);
        mAdView.loadAd(adRequest);
        //################### END ADS

        // Cargar el anuncio intersticial
        AdRequest adRequestInt = new AdRequest.Builder().build();
        // The load finishes asynchronously. A click before onAdLoaded runs finds mInterstitialAd
        // null and goes straight to results, so a slow or failed load never holds back a search.
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/1111111111", adRequestInt,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.i("ContentValues", "onAdLoaded");

                        // These callbacks belong to this particular ad, so the results screen
                        // opens only after the user leaves the ad, or right away if it cannot be
                        // shown.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Opening results on dismissal keeps the ad before the results
                                // rather than over them; cargarResultado reads the field text at
                                // this moment.
                                cargarResultado();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d("TAG", "Inter. falló al mostrar");
                                // Dropping the ad stops the next click from trying it again, and
                                // cargarResultado still runs so the search the user asked for is
                                // not lost.
                                mInterstitialAd = null;
                                cargarResultado();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // El anuncio ya mostrado se descarta
                                mInterstitialAd = null;
                                Log.d("TAG", "Ad. se mostró en pantalla completa");
                            }
                        });

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i("ContentValues", loadAdError.getMessage());
                        // A failed load leaves the field null. onCreate is the only place that
                        // loads, so from then on every click opens results without an ad.
                        mInterstitialAd = null;
                    }
                });

        // Declared final so the anonymous watcher and click listener below can use them.
        final EditText txtGetRUT = findViewById(R.id.txtgetRUT);
        final Button btnConsultar = findViewById(R.id.btnConsultar);

        // Habilitar botón al modificar el EditText
        txtGetRUT.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Trimming makes whitespace-only input count as empty: for example three spaces
                // disable the button and 12.345.678-5 enables it. The check runs on every edit, so
                // the button tracks the field as the user types or deletes.
                if (String.valueOf(txtGetRUT.getText()).trim().equals("")) {
                    btnConsultar.setEnabled(false);
                } else {
                    btnConsultar.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Al hacer clic se busca el RUT
        btnConsultar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before the ad, so an offline click opens ErrorPage and
                // leaves any loaded interstitial for the next try.
                if (isOnlineNet(BuscarPorRUT.this)) {
                    if (mInterstitialAd != null) {
                        // Showing hands control to the full-screen callbacks, which end in
                        // cargarResultado; nothing else happens in this click.
                        mInterstitialAd.show(BuscarPorRUT.this);
                    } else {
                        Log.d("TAG", "The interstitial ad wasn't ready yet.");
                        // With no ad available the results open immediately, so the search works
                        // the same whether or not an ad loaded.
                        cargarResultado();
                    }
                } else {
                    Intent i = new Intent(BuscarPorRUT.this, ErrorPage.class);
                    startActivity(i);
                }
            }
        });
    }

    // Cargar el resultado
    public void cargarResultado() {
        // Looks the field up again and trims it, so " 12.345.678-5 " becomes "12.345.678-5". The
        // text is read when this runs, which after an ad is the moment the ad closes.
        String txtRUT = ((EditText) findViewById(R.id.txtgetRUT)).getText().toString().trim();

        Intent resultadoRUT = new Intent(BuscarPorRUT.this, ResultadoRUT.class);
        // txtGetRUT is the key the tests read the RUT back from on the started intent.
        resultadoRUT.putExtra("txtGetRUT", txtRUT);
        // True marks a fresh search for the history; per HistorialTest, the re-runs started from
        // Historial carry false instead.
        resultadoRUT.putExtra("guardaHistorial", true); // Guardar historial de búsqueda
        startActivity(resultadoRUT);
    }

    // Verificar conexión a internet
    public Boolean isOnlineNet(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        Boolean isOnline = false;

        // Reports online if any listed network is in the CONNECTED state; with no networks the
        // loop never runs and the result stays false. The loop does not stop at the first match,
        // which does not change the answer.
        for (NetworkInfo ni : cm.getAllNetworkInfo()) {
            if (ni.getState() == NetworkInfo.State.CONNECTED)
                isOnline = true;
        }

        return isOnline;
    }
}
