/*
 * Shows a static privacy-policy screen with the shared navigation menu and an ad banner. onCreate
 * sets the toolbar as the action bar with a fixed title, starts the Mobile Ads SDK, loads a banner
 * into the layout's ad view and fills a text view with HTML-formatted policy text. The options
 * menu routes each item to another activity by starting a new Intent, while the item for this
 * screen is consumed without navigating.
 */
package app.details.rutificadorapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class Politicas extends AppCompatActivity {

    //Banner:
    private AdView mAdView;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Builds the menu from the menubar resource that the other screens also use; the
        // superclass result decides whether the menu is shown.
        getMenuInflater().inflate(R.menu.menubar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.buscar_nombre:
                Intent intNombre = new Intent(this, MainActivity.class);
                startActivity(intNombre);
                return true;
            case R.id.buscar_rut:
                Intent intRut = new Intent(this, BuscarPorRUT.class);
                startActivity(intRut);
                return true;
            case R.id.historiaL_busqueda:
                Intent historialBusqueda = new Intent(this, Historial.class);
                startActivity(historialBusqueda);
                return true;
            case R.id.eliminar_datos:
                Intent intEliminarDatos = new Intent(this, EliminarDatos.class);
                startActivity(intEliminarDatos);
                return true;
            // This screen is already showing, so the selection is consumed without starting a
            // second copy of it.
            case R.id.politicas_privacidad:
                return true;
            default:
                // Any unmatched id, such as the home/up item, falls back to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain toolbar3, adView and txtPoliticas, because each is looked up
        // below and used without a null check.
        setContentView(R.layout.activity_politicas);

        Toolbar myToolbar = findViewById(R.id.toolbar3);
        setSupportActionBar(myToolbar);

        // getSupportActionBar only returns the toolbar after setSupportActionBar above, so these
        // two steps must stay in this order.
        getSupportActionBar().setTitle("Políticas de privacidad");

        // The listener is empty, so the banner request below goes ahead without waiting for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        //genera banner de google ADS
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        // The request is loaded into the ad view declared in the layout.
        mAdView = findViewById(R.id.adView);
        mAdView.loadAd(adRequest);

        TextView textParrafo1 = findViewById(R.id.txtPoliticas);
        // Html.fromHtml turns the markup into styled text. The newline characters in the string
        // count as plain whitespace, so the visible line breaks come only from the br and heading
        // tags.
        textParrafo1.setText(Html.fromHtml("<h3><strong>Políticas de privacidad</strong></h3>\n" +
                "<strong>Quiénes somos</strong><br>\n" +
                "Estudio Ejemplo por medio de NombreRUT Rutificador, corresponde a una entidad dedicada a la creación de aplicaciones móviles que solucionan problemáticas de usuarios en la la vida cotidiana.<br><br>\n" +
                "\n" +
                "<strong>¿Qué datos recogemos y por qué?</strong><br>\n"+
                "Cuando los usuarios dejan sus solicitudes en el formulario de eliminación de datos, automáticamente se les notificará cuando se haya hecho. Esto es con el fin de mantener y comprender la privacidad de los usuarios.<br><br>\n"+
                "\n" +
                "<strong>Con quién compartimos tus datos<br>\n"+
                "</strong>Todos tus datos son ofrecidos para todos los usuarios que descarguen la aplicación de manera libre.<br><br>\n"+
                "\n" +
                "<strong>Cuánto tiempo conservamos los datos<br>\n"+
                "</strong>Cuando los usuarios realizan una solicitud de eliminación de datos, dicha información se conservará hasta que se apruebe o rechace y tiene un plazo de vigencia de 1-7 días. Todos estos estarán sujetos a una cola de moderación y con información necesaria para la eliminación y mantención de su privacidad.<br><br>\n"+
                "\n" +
                "<strong>De dónde nace la información de los resultados<br>\n"+
                "</strong><span style=\"font-family: -apple-system, BlinkMacSystemFont, 'Segoe UI', Roboto, Oxygen-Sans, Ubuntu, Cantarell, 'Helvetica Neue', sans-serif;\">Los resultados son producto a la colección de datos públicos que ofrece el SERVEL (padrón electoral). No proporcionamos un almacenamiento de datos privados, aunque ofrecemos la posibilidad de que no sean expuestos en la aplicación.</span>\n"+
                "<br><br>\n" +
                "<strong>Qué derechos tienes sobre tus datos<br>\n"+
                "</strong>Tienes el derecho de que borren tus datos a través formulario que ofrece esta app. Una vez que se aprueba, no se mostrará la información y se les notificará a quienes intentan buscarla.<br><br>"));
    }

    @Override
    public void onBackPressed(){
        // The default behaviour finishes this activity and shows whichever screen started it.
        super.onBackPressed();
        }
}
