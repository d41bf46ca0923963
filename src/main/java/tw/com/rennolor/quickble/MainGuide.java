/*
 * Shows the activity_main_guide layout as a static guide screen with no logic of its own.
 */
package tw.com.rennolor.quickble;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * A short guide to using the app.
 */
public class MainGuide extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_guide);
    }
}
