package app.details.rutificadorapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shown when there is no internet connection. Back leaves it.
 */
public class ErrorPage extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_page);
    }
}
