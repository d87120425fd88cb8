package org.Midevik.Log;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity whose onCreate does nothing beyond the framework's own start.
 */
public class LogHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
