/*
 * Shows search results for a RUT term by loading a remote page in a WebView, and can first record
 * the search in the local history table. onCreate shows a blocking progress dialog, sets up the ad
 * banner and the toolbar's up arrow, and configures the WebView. It then writes the history row
 * when the caller asks for it and loads the results URL. A custom WebViewClient closes the dialog
 * when a page finishes. It opens ErrorPage whenever no network is connected, and returns to
 * BuscarPorRUT on a "#backButton" URL or any other load error. FormatearRUT groups a RUT's digits
 * with dots and puts a dash before its last character.
 */
package app.details.rutificadorapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class ResultadoRUT extends AppCompatActivity {

    /**
     * Set in onCreate and shows the remote results page.
     */
    private WebView myWebView;
    //Banner:
    private AdView mAdView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resultado_rut);

        Toolbar toolbar = findViewById(R.id.toolbar);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The dialog cannot be cancelled by the user, so only the dismiss in onPageFinished closes
        // it.
        final ProgressDialog progressDialog = new ProgressDialog(ResultadoRUT.this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Cargando resultados...");
        progressDialog.setTitle("Espere");
        progressDialog.show();

        //genera banner de google ADS
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView = findViewById(R.id.adView);
        mAdView.loadAd(adRequest);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Drawable upArrow = toolbar.getNavigationIcon();
        // The navigation icon exists only once the up button has been enabled above; it is tinted
        // with the primary colour.
        upArrow.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        // Lifts StrictMode restrictions on the main thread, which is where the database write and
        // ws.consultaFecha below run.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        //busca rut
        myWebView = findViewById(R.id.resultado_rut);
        // Keeps page loads inside the WebView; this client is replaced by the custom one set after
        // loadUrl.
        myWebView.setWebViewClient(new WebViewClient());
        myWebView.setWebChromeClient(new WebChromeClient());
        WebSettings settings = myWebView.getSettings();
        //habilita javascript
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setBlockNetworkLoads(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(false);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);

        // The caller must supply the txtGetRUT extra, because trim would throw on a missing (null)
        // value.
        String txt_getRUT = getIntent().getStringExtra("txtGetRUT");

        txt_getRUT = txt_getRUT.trim();

        SQLiteDatabase sqLiteDatabase;

        Database databaseAccess = new Database(this.getApplicationContext());
        // The database is opened whether or not history is saved, and it is closed after the block
        // in both cases.
        sqLiteDatabase = databaseAccess.getWritableDatabase();
        // History is written only when the caller passes guardaHistorial as true; a missing extra
        // defaults to false.
        if (getIntent().getBooleanExtra("guardaHistorial", false)) {
            if (sqLiteDatabase != null) {
                WS ws = new WS();
                try {
                    // If either the time lookup or the insert fails, the exception is only
                    // printed, so the results page still loads. The term and time are bound
                    // through placeholders, and tipo is fixed to 'RUT'.
                    String hora = ws.consultaFecha();
                    sqLiteDatabase.execSQL("INSERT INTO tbl_historial (term, tipo, f_ingreso) " +
                            "VALUES (?,'RUT', ?);", new Object[]{txt_getRUT, hora});
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
        databaseAccess.close();

        // The trimmed term is appended as it is, so "12.345.678-5" produces the query
        // term=12.345.678-5.
        myWebView.loadUrl("https://app.example/busqueda/rut.php?term="+txt_getRUT);

        myWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                progressDialog.dismiss();
                // The page asks to go back by navigating to a URL containing "#backButton". This
                // activity is not finished, so it stays in the back stack under the search screen.
                if (url.contains("#backButton") ) {
                    Intent i = new Intent(ResultadoRUT.this, BuscarPorRUT.class);
                    startActivity(i);
                    }
            }

            @Override
            public void onPageStarted(WebView view, String url,Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Connectivity is checked at the start of each page and again for each resource in
                // onLoadResource.
                if(!isOnlineNet(ResultadoRUT.this)) {
                    Intent intErrorNet = new Intent(ResultadoRUT.this, ErrorPage.class);
                    startActivity(intErrorNet);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Clears and hides the WebView so that its built-in error page is not shown.
                view.loadUrl("about:blank");
                view.setVisibility(View.INVISIBLE);
                // Only this exact description leads to ErrorPage. Any other error shows a toast,
                // returns to the search screen and finishes this activity.
                if(description.equals("net::ERR_INTERNET_DISCONNECTED")) {
                    Intent intErrorNetSinConexion = new Intent(ResultadoRUT.this, ErrorPage.class);
                    startActivity(intErrorNetSinConexion);
                } else {
                    Intent intErrorPagMayor = new Intent(ResultadoRUT.this, BuscarPorRUT.class);
                    Toast.makeText(ResultadoRUT.this.getBaseContext(), "ERROR: Ocurrió un problema, por favor vuelva a intentarlo", Toast.LENGTH_SHORT).show();
                    startActivity(intErrorPagMayor);
                    finish();
                    }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                if(!isOnlineNet(ResultadoRUT.this)) {
                    Intent intErrorNet = new Intent(ResultadoRUT.this, ErrorPage.class);
                    startActivity(intErrorNet);
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // Navigation is already handled by onBackPressed, which finishes this activity and opens
        // the search screen.
        return false;
    }

    /**
     * Example: "12.345.678-5" is stripped to "123456785" and starts as "-5". Digits are then
     * prepended from the right, and a dot is added after every third one unless index 0 was just
     * reached, which gives "12.345.678-5". An input that is empty after stripping makes substring
     * throw.
     */
    public String FormatearRUT(String rut){
        // Quitar puntos y guion
        rut = rut.replace(".", "");
        rut = rut.replace("-", "");

        String rutFormatted = "-"+rut.substring(rut.length()-1);
        int iterator = 0;

        for(int ind = rut.length()-2; ind >= 0; ind--){
            rutFormatted = rut.substring(ind, ind+1) + rutFormatted;
            iterator++;

            if(iterator == 3 && ind != 0){
                rutFormatted = "." + rutFormatted;
                iterator = 0;
            }
        }

        return  rutFormatted;
    }

    /**
     * Returns true if any network reported by getAllNetworkInfo is in the CONNECTED state, and
     * false when the array is empty.
     */
    public Boolean isOnlineNet(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
        boolean isOnlineNet = false;

        for (int i = 0; i < info.length; i++) {
            if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                isOnlineNet = true;
            }
        }

        return isOnlineNet;
    }

    /**
     * The superclass finishes this activity, then a new BuscarPorRUT instance is started, so back
     * always lands on a fresh search screen.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Intent intResultado = new Intent(ResultadoRUT.this, BuscarPorRUT.class);
        startActivity(intResultado);
    }
}
