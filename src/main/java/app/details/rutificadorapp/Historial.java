/*
 * Shows the saved search history from tbl_historial as a list and lets the user replay an entry or
 * delete the whole table. onCreate sets up the toolbar, a banner and one interstitial ad, then
 * calls cargarHistorial, which reads the rows into two parallel string arrays that MyAdapter
 * draws. Tapping a row splits its title back into search type and term and copies them into the
 * txtOpcion and txtTerm fields. It then either shows the interstitial or runs the same replay
 * logic as reloadTermSelected. When the ad is shown, its dismissal callback reads those two fields
 * back, so they carry the choice across the ad. Every replay first needs isOnlineNet to report a
 * connection; otherwise ErrorPage opens.
 */
package app.details.rutificadorapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * mInterstitialAd is null until the load callback fills it. It goes back to null once an ad has
 * shown, failed to show or failed to load, and nothing loads another, so at most one interstitial
 * appears per instance of this screen.
 */
public class Historial extends AppCompatActivity {
	private AdView mAdView;
	private InterstitialAd mInterstitialAd;

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menubar, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		// Each menu entry opens its own screen; the history entry returns true without starting
		// anything because this screen is already open.
		switch (item.getItemId()) {
			case R.id.buscar_nombre:
				Intent i = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(i);
				return true;

			case R.id.buscar_rut:
				Intent buscar_rut = new Intent(getApplicationContext(), BuscarPorRUT.class);
				startActivity(buscar_rut);
				return true;

			case R.id.historiaL_busqueda:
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
		setContentView(R.layout.activity_historial);
		Toolbar toolbar = findViewById(R.id.toolbar3);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("Historial");

		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});

		Button btnDelete = findViewById(R.id.btnDeleteHistorial);

		//##################### BANNER ADS
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView = findViewById(R.id.adView);
		mAdView.loadAd(adRequest);

		//##################### INTERSTITIAL ADS
		AdRequest adRequestInt = new AdRequest.Builder().build();
		// Loading is asynchronous, so a row tapped before onAdLoaded runs still sees
		// mInterstitialAd as null and goes straight to the results.
		InterstitialAd.load(this, "ca-app-pub-0000000000000000/1111111111", adRequestInt,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
						// The mInterstitialAd reference will be null until
						// an ad is loaded.
						mInterstitialAd = interstitialAd;
						Log.i("ContentValues", "onAdLoaded");

						// The full-screen callback is registered before the ad can be shown, so a
						// show ends in either onAdDismissedFullScreenContent or
						// onAdFailedToShowFullScreenContent, and both lead on to the replayed
						// search.
						mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								// Connectivity is checked again because time has passed while the
								// ad was on screen; the option and term come from the two fields
								// set by the row click, not from the list.
								if (isOnlineNet(Historial.this)) {
									EditText txtOpcion = findViewById(R.id.txtOpcion);
									EditText txtTerm = findViewById(R.id.txtTerm);

									// Se redirige a los resultados
									reloadTermSelected(
											txtOpcion.getText().toString(),
											txtTerm.getText().toString()
									);
								} else {
									Intent i = new Intent(Historial.this, ErrorPage.class);
									startActivity(i);
								}
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								Log.d("TAG", "Inter. falló al mostrar");
								mInterstitialAd = null;
								// Calling the dismissal handler directly means a failed show still
								// goes on to the results or to ErrorPage instead of leaving the
								// user on this screen.
								onAdDismissedFullScreenContent();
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
						// With the field null, every later row tap skips the ad and runs the
						// replay at once.
						mInterstitialAd = null;
					}
				});

		//################### END ADS

		// Cargar los datos del historial
		cargarHistorial();

		// The confirmation dialog is not cancelable, so only its two buttons close it.
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder1 = new AlertDialog.Builder(Historial.this);
				builder1.setMessage("¿Estás seguro de eliminar el historial por completo?");
				builder1.setCancelable(false);

				builder1.setPositiveButton(
						"Si, eliminar",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Database bd = new Database(getApplicationContext());
								SQLiteDatabase db = bd.getWritableDatabase();

								if (db != null) {
									// Eliminar todo el historial
									String DELETE = "DELETE FROM tbl_historial";
									// The statement has no WHERE clause, so every row of
									// tbl_historial is removed.
									db.execSQL(DELETE);
									db.close();
									Toast.makeText(Historial.this, "Historial eliminado con éxito", Toast.LENGTH_SHORT).show();

									// Actualizar historial
									cargarHistorial();
								} else {
									Toast.makeText(Historial.this, "Ocurrió un error al eliminar el historial", Toast.LENGTH_SHORT).show();
								}
							}
						});

				builder1.setNegativeButton(
						"Cancelar",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

				AlertDialog alert11 = builder1.create();
				alert11.show();
			}
		});
	}

	// Cargar historial guardado de búsquedas
	public void cargarHistorial() {
		// Rebuilds the list from scratch on each call, so it serves both the first load in
		// onCreate and the refresh after deletion; if getWritableDatabase returns null, nothing on
		// screen changes.
		ListView lData = findViewById(R.id.data);
		ImageView img = findViewById(R.id.imageHistorial);
		Database bd = new Database(getApplicationContext());

		SQLiteDatabase db = bd.getWritableDatabase();

		if (db != null) {
			// Leer datos
			String SELECT = "SELECT term, tipo, STRFTIME('%d/%m/%Y a las %H:%M', f_ingreso) 'f_ingreso' " +
					"FROM tbl_historial ORDER BY id DESC;";

			Cursor cursor = db.rawQuery(SELECT, null);

			// These zero-length arrays seed the lists and later act as type templates for toArray,
			// which allocates a new array of the right size whenever the lists are not empty.
			String[] jTitle = new String[0];
			String[] jDescription = new String[0];
			Button btnDelete = findViewById(R.id.btnDeleteHistorial);

			// An empty table hides the delete button and the list and shows the placeholder image;
			// one or more rows reverse all three.
			if (cursor.getCount() == 0) {
				btnDelete.setVisibility(View.INVISIBLE);
				lData.setVisibility(View.INVISIBLE);
				img.setVisibility(View.VISIBLE);
			} else {
				btnDelete.setVisibility(View.VISIBLE);
				lData.setVisibility(View.VISIBLE);
				img.setVisibility(View.INVISIBLE);
			}

			List<String> lTitle = new ArrayList<>(Arrays.asList(jTitle));
			List<String> lDescription = new ArrayList<>(Arrays.asList(jDescription));

			if (cursor.moveToFirst()) {
				do {
					String term = cursor.getString(0);
					String opcion = cursor.getString(1);
					String date = cursor.getString(2);

					// The type goes first inside a span and the term after "<br>". The row click
					// handler relies on this exact markup to split them again, so a change here
					// needs the same change there.
					lTitle.add("<span style=\"color:#c70000;\">" + opcion + "</span>" + "<br>" + term);
					lDescription.add("<b style=\"color:#000000;\">Fecha consulta — </b>" + date);
				} while (cursor.moveToNext());
			}

			cursor.close();
			db.close();

			// Titles and descriptions are filled in the same loop, so the two arrays have equal
			// length and share indexes.
			MyAdapter adapter = new MyAdapter(this,
					lTitle.toArray(jTitle),
					lDescription.toArray(jDescription));

			lData.setAdapter(adapter);
		}
	}

	// CUSTOM ADAPTER
	class MyAdapter extends ArrayAdapter<String> {
		Context context;
		/**
		 * rTitle is also the backing array handed to super, so the row count and positions follow
		 * its length; rDescription is read at the same position.
		 */
		String rTitle[];
		String rDescription[];

		MyAdapter(Context c, String title[], String description[]) {
			// R.id.textView1 is the view the base ArrayAdapter would fill, but getView below
			// replaces the base rendering completely.
			super(c, R.layout.rows, R.id.textView1, title);
			this.context = c;
			this.rTitle = title;
			this.rDescription = description;
		}

		@NonNull
		@Override
		public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Inflates a row from R.layout.rows for this position; Html.fromHtml then turns the
			// span and b tags stored in the arrays into styled text.
			View row = inflater.inflate(R.layout.rows, parent, false);
			
			TextView myTitle = row.findViewById(R.id.textView1);
			TextView myDescription = row.findViewById(R.id.textView2);
			
			myTitle.setText(Html.fromHtml(rTitle[position]));
			myDescription.setText(Html.fromHtml(rDescription[position]));
			
			//item click
			ListView lData = findViewById(R.id.data);
			// The click listener belongs to the whole ListView, not to this row, so it is set
			// again each time a row is drawn; every copy reads from the same rTitle array.
			lData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view, final int position, long id) {
					if (isOnlineNet(Historial.this)) {
						final String itemSelected = rTitle[position];
						System.out.println("TITLE SELECCIONADO: " + itemSelected);

						// Separar el tipo de búsqueda y el término
						String array[];
						// Splitting on "<br>" leaves the span-wrapped type in array[0] and the
						// term in array[1]. For example, "<span ...>Persona</span><br>a b" gives
						// option "Persona" once the two replaceAll calls strip the tags, and term
						// "a b". A term that itself contained "<br>" would be cut at that point.
						array = itemSelected.split("<br>");

						String term = array[1].trim();

						String option = array[0].trim()
								.replaceAll("<span style=\"color:#c70000;\">", "")
								.replaceAll("</span>", "");

						EditText txtOpcion = findViewById(R.id.txtOpcion);
						EditText txtTerm = findViewById(R.id.txtTerm);

						// Asignar valores al hacer clic en el item
						txtOpcion.setText(option);
						// The ad's dismissal callback reads these fields, so they must be set
						// before show is called.
						txtTerm.setText(term);

						if (mInterstitialAd != null) {
							mInterstitialAd.show(Historial.this);
						} else {
							// Cargar las otras datos
							System.out.println("OPTION: " + option);

							switch (option) {
								case "Persona":
									// Example: "  a   b c " becomes " a b c " after runs of two or
									// more whitespace characters collapse to one space, then "a b
									// c" after trimming, then "a+b+c". A RUT term below only gets
									// the collapse and trim.
									term = term.replaceAll("\\s{2,}", " ").trim().replaceAll(" ", "+");

									Intent resultadoNombre = new Intent(Historial.this, ResultadoNombre.class);
									resultadoNombre.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); // Sin animación
									resultadoNombre.putExtra("txtGetNombre", term); // Termino encontrado
									resultadoNombre.putExtra("guardaHistorial", false);

									overridePendingTransition(0, 0);
									startActivity(resultadoNombre);
									// finish removes this history screen, so it is not left
									// underneath the results.
									finish();
									break;

								case "RUT":
									term = term.replaceAll("\\s{2,}", " ").trim();

									Intent resultadoRUT = new Intent(Historial.this, ResultadoRUT.class);
									resultadoRUT.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); // Sin animación
									resultadoRUT.putExtra("txtGetRUT", term); // Termino encontrado
									resultadoRUT.putExtra("guardaHistorial", false);

									overridePendingTransition(0, 0);
									startActivity(resultadoRUT);
									finish();
									break;

								default:
									Toast.makeText(Historial.this, "Ocurrió un error al cargar la información. Inténtelo nuevamente", Toast.LENGTH_SHORT).show();
									break;
							}
						}
					} else {
						Intent i = new Intent(Historial.this, ErrorPage.class);
						startActivity(i);
					}
				}
			});

			return row;
		}
	}

	/**
	 * Runs the replay after an interstitial closes, using the option and term read from the two
	 * fields. Only the exact strings "Persona" and "RUT" navigate; any other value shows an error
	 * toast and stays here. Both branches pass guardaHistorial as false, where MainActivity passes
	 * true for a new search.
	 */
	public void reloadTermSelected(String option, String term) {
		switch (option) {
			case "Persona":
				term = term.replaceAll("\\s{2,}", " ").trim().replaceAll(" ", "+");

				Intent resultadoNombre = new Intent(Historial.this, ResultadoNombre.class);
				resultadoNombre.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); // Sin animación
				resultadoNombre.putExtra("txtGetNombre", term); // Termino encontrado
				resultadoNombre.putExtra("guardaHistorial", false);

				overridePendingTransition(0, 0);
				startActivity(resultadoNombre);
				finish();
				break;

			case "RUT":
				term = term.replaceAll("\\s{2,}", " ").trim();

				Intent resultadoRUT = new Intent(Historial.this, ResultadoRUT.class);
				resultadoRUT.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); // Sin animación
				resultadoRUT.putExtra("txtGetRUT", term); // Termino encontrado
				resultadoRUT.putExtra("guardaHistorial", false);

				overridePendingTransition(0, 0);
				startActivity(resultadoRUT);
				finish();
				break;

			default:
				Toast.makeText(Historial.this, "Ocurrió un error al cargar la información. Inténtelo nuevamente", Toast.LENGTH_SHORT).show();
				break;
		}
	}

	// Verificar conexión a internet
	public Boolean isOnlineNet(Context context) {

		// Ends true if at least one network reported by getAllNetworkInfo is CONNECTED, and false
		// when none is or the list is empty. The loop never stops early, so it checks every entry.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
		Boolean isOnline = false;

		for (NetworkInfo ni : cm.getAllNetworkInfo()) {
			if (ni.getState() == NetworkInfo.State.CONNECTED)
				isOnline = true;
		}

		return isOnline;
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, MainActivity is started as a new screen, so going back
		// from the history lands on the name search.
		super.onBackPressed();

		// Arrancar de nuevo
		Intent homeIntent = new Intent(this, MainActivity.class);
		startActivity(homeIntent);
	}
}
