/*
 * Opens the results page for a name in a WebView, optionally recording the search in the local
 * history first. onCreate shows a blocking progress dialog and sets up the banner and toolbar. It
 * then reads the name from the txtGetNombre extra, inserts a history row only when guardaHistorial
 * is true, and loads the page. A WebViewClient set after the load closes the dialog when a page
 * finishes. The same client sends the user to ErrorPage or back to the name search screen on
 * connectivity loss, load errors or a back signal from the page. Back and the toolbar's Up arrow
 * both finish this screen and open MainActivity.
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

/**
 * Shows search results for one name in a WebView and can save the search to local history.
 */
public class ResultadoNombre extends AppCompatActivity {

    /**
     * WebView holding the results page; its client is replaced after the URL is loaded, and the
     * replacement's callbacks drive navigation.
     */
    private WebView myWebView;
    //Banner:
    private AdView mAdView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resultado_nombre);

        Toolbar toolbar = findViewById(R.id.toolbar);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Not cancelable by touch or back, so it stays until onPageFinished dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(ResultadoNombre.this);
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
        // Up must be enabled before the icon is read, since this call is what puts a navigation
        // icon on the toolbar for the tint to apply to.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Drawable upArrow = toolbar.getNavigationIcon();
        upArrow.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        //busca nombre
        myWebView = findViewById(R.id.resultado_nombre);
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

        // The caller must supply txtGetNombre, or trim throws. The value is otherwise used as
        // given, so juan+perez from the name screen ends up in the URL unchanged.
        String txt_getNombre = getIntent().getStringExtra("txtGetNombre");
        txt_getNombre = txt_getNombre.trim();

        SQLiteDatabase sqLiteDatabase;

        Database databaseAccess = new Database(this.getApplicationContext());
        // Opened writable even when nothing will be inserted; the helper is closed right after the
        // insert attempt.
        sqLiteDatabase = databaseAccess.getWritableDatabase();
        // History is written only when the caller sets "guardaHistorial".
        if (getIntent().getBooleanExtra("guardaHistorial", false)) {
            if (sqLiteDatabase != null) {
                WS ws = new WS();
                try {
                    // WS gives the time as yyyy-MM-dd HH:mm:ss text. The term goes in through a
                    // bound parameter, and tipo is fixed to Persona, the label HistorialTest sees
                    // on name rows.
                    String hora = ws.consultaFecha();
                    sqLiteDatabase.execSQL("INSERT INTO tbl_historial (term, tipo, f_ingreso) " +
                            "VALUES (?,'Persona', ?);", new Object[]{txt_getNombre, hora});
                } catch(Exception e) {
                    // A failed insert is only printed, so the results page still loads.
                    e.printStackTrace();
                }
            }
        }
        databaseAccess.close();

        // Loading is asynchronous: page callbacks arrive after onCreate finishes, by which time
        // the client set next is in place.
        myWebView.loadUrl("https://app.example/busqueda/nombre.php?term="+txt_getNombre);

        myWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Dismissed on every finished page, including the blank page loaded after an
                // error.
                progressDialog.dismiss();
                // A URL carrying the #backButton fragment is the page's way of asking to return to
                // the name search screen.
                if (url.contains("#backButton") ) {
                    Intent i = new Intent(ResultadoNombre.this, MainActivity.class);
                    startActivity(i);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url,Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Checked on each page start: with no connected network, ErrorPage opens over this
                // screen, which stays in the back stack.
                if(!isOnlineNet(ResultadoNombre.this)) {
                    Intent intErrorNet = new Intent(ResultadoNombre.this, ErrorPage.class);
                    startActivity(intErrorNet);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The failed page is replaced by a blank one and the view is hidden, so no browser
                // error text shows.
                view.loadUrl("about:blank");
                view.setVisibility(View.INVISIBLE);
                // Only this exact disconnected description leads to ErrorPage. Any other failure
                // shows a toast, opens the name search screen and finishes this one.
                if(description.equals("net::ERR_INTERNET_DISCONNECTED")) {
                    Intent intErrorNetSinConexion = new Intent(ResultadoNombre.this, ErrorPage.class);
                    startActivity(intErrorNetSinConexion);
                } else {
                    Intent intErrorPagMayor = new Intent(ResultadoNombre.this, MainActivity.class);
                    Toast.makeText(ResultadoNombre.this.getBaseContext(), "ERROR: Ocurrió un problema, por favor vuelva a intentarlo", Toast.LENGTH_SHORT).show();
                    startActivity(intErrorPagMayor);
                    finish();
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // The same check runs for every resource the page loads, so a connection lost
                // mid-load also opens ErrorPage, possibly more than once.
                if(!isOnlineNet(ResultadoNombre.this)) {
                    Intent intErrorNet = new Intent(ResultadoNombre.this, ErrorPage.class);
                    startActivity(intErrorNet);
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routes the toolbar arrow through onBackPressed so Up and Back end in the same place.
        onBackPressed();
        return false;
    }

    public Boolean isOnlineNet(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
        boolean isOnlineNet = false;

        // Online when any listed network is CONNECTED; an empty list leaves the result false.
        for (int i = 0; i < info.length; i++) {
            if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                isOnlineNet = true;
            }
        }

        return isOnlineNet;
    }

    /**
     * super finishes this activity first, then the name search screen is opened.
     */
    public void onBackPressed() {
        super.onBackPressed();
        // Starting MainActivity after finishing means Back always lands on the name search screen,
        // as NombreTest asserts.
        Intent intResultado = new Intent(ResultadoNombre.this, MainActivity.class);
        startActivity(intResultado);
    }
}
