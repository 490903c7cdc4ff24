/*
 * Splash screen that shows activity_boot for three seconds, then opens MainActivity without a
 * transition animation and finishes, so pressing back cannot return to it.
 */
package app.details.rutificadorapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

public class boot extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent nextPage = new Intent(boot.this, MainActivity.class);
                nextPage.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(nextPage);
                finish();
                }
            }, 3000L);
        }
}
