/*
 * Name-search screen. The search button is enabled only while the name field holds non-blank text.
 * A click checks connectivity, then either shows a preloaded interstitial or calls cargarResultado
 * directly. When the ad is shown, its dismissal or show-failure callback calls cargarResultado, so
 * the search still runs after the ad. cargarResultado normalizes the typed name and opens
 * ResultadoNombre with guardaHistorial set to true. onCreate also subscribes to a messaging topic
 * and opens and closes the local database once.
 */
package app.details.rutificadorapp;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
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
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * mInterstitialAd is filled by the load callback and set back to null when the ad shows or fails.
 * Nothing reloads it, so at most one interstitial appears per instance of this activity.
 */
public class MainActivity extends AppCompatActivity {
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menubar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // This screen is the name search, so that entry returns true without navigating; the other
        // entries open their screens on top of this one.
        switch (item.getItemId()) {
            case R.id.buscar_nombre:
                return true;

            case R.id.buscar_rut:
                Intent buscar_rut = new Intent(this, BuscarPorRUT.class);
                startActivity(buscar_rut);
                return true;

            case R.id.historiaL_busqueda:
                Intent i = new Intent(this, Historial.class);
                startActivity(i);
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
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar3);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Buscar por nombre");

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

        //Suscribirse a la notificación para todos los usuarios
        FirebaseMessaging.getInstance().subscribeToTopic("AllRutificador");

        // Instancia a base de datos SQLite
        Database bd = new Database(getApplicationContext());
        // The database is opened, probed with a constant SELECT whose cursor is closed at once,
        // then closed again; nothing else in this screen uses it.
        SQLiteDatabase db = bd.getWritableDatabase();

        // Verificar si la base de datos se conectó mediante un Select
        if (db != null) {
            String SELECT = "SELECT 'CONEXIÓN REALIZADA'";
            db.rawQuery(SELECT, null).close();
        }
        bd.close();

        // Cargar el anuncio intersticial
        AdRequest adRequestInt = new AdRequest.Builder().build();
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/1111111111", adRequestInt,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i("ContentValues", "onAdLoaded");

                        // Both the dismissal path and the show-failure path call cargarResultado,
                        // so a click that shows the ad still ends on the results screen.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                cargarResultado();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d("TAG", "Inter. falló al mostrar");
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
                        // Handle the error
                        Log.i("ContentValues", loadAdError.getMessage());
                        // A failed load leaves the field null, so every click goes straight to
                        // cargarResultado.
                        mInterstitialAd = null;
                    }
                });

        final EditText txtGetNombre = findViewById(R.id.txtgetNombre);
        final Button btnConsultar = findViewById(R.id.btnConsultar);

        // Habilitar botón al modificar el EditText
        txtGetNombre.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A field holding only spaces trims to empty and keeps the button disabled; the
                // check reads the EditText itself, not the charSequence argument.
                if (String.valueOf(txtGetNombre.getText()).trim().equals("")) {
                    btnConsultar.setEnabled(false);
                } else {
                    btnConsultar.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        // Al hacer clic se busca el término
        btnConsultar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Verificar si cuenta con una conexión a internet
                if (isOnlineNet(MainActivity.this)) {
                    // The field is null before the ad finishes loading and after it has shown
                    // once, so those clicks run the search immediately.
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(MainActivity.this);
                    } else {
                        Log.d("TAG", "The interstitial ad wasn't ready yet.");
                        cargarResultado();
                    }
                } else {
                    Intent i = new Intent(MainActivity.this, ErrorPage.class);
                    startActivity(i);
                }
            }
        });
    }

    // Cargar el resultado
    public void cargarResultado() {
        // The field is read when this method runs, which after an ad is the moment the ad closes,
        // not the moment of the click.
        String txtNombre = ((EditText) findViewById(R.id.txtgetNombre)).getText().toString();
        // Example: "  a   b c " trims to "a   b c", collapses to "a b c", then becomes "a+b+c".
        // Unlike the history screen, this activity is not finished, so going back returns here.
        txtNombre = txtNombre.trim().replaceAll("\\s{2,}", " ").trim().replace(" ", "+");

        // Redireccionar para mostrar el resultado
        Intent resultadoNombre = new Intent(MainActivity.this, ResultadoNombre.class);
        resultadoNombre.putExtra("txtGetNombre", txtNombre); // Termino encontrado
        // A new search passes true here, while replays from the history screen pass false.
        resultadoNombre.putExtra("guardaHistorial", true); // Guardar historial de búsqueda
        startActivity(resultadoNombre);
    }

    // Verificar conexión a internet
    public Boolean isOnlineNet(Context context) {

        // Same logic as the history screen: true if at least one listed network is CONNECTED,
        // false when none is or the list is empty.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        Boolean isOnline = false;

        for (NetworkInfo ni : cm.getAllNetworkInfo()) {
            if (ni.getState() == NetworkInfo.State.CONNECTED)
                isOnline = true;
        }

        return isOnline;
    }

    // Salir de la app al presionar el botón de volver
    @Override
    public void onBackPressed() {
        // After the default back handling, moveTaskToBack(true) sends the whole task to the
        // background.
        super.onBackPressed();

        //Salir del activity
        moveTaskToBack(true);
    }
}
