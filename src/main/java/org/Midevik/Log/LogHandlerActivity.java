package org.Midevik.Log;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity with an empty onCreate.
 */
public class LogHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    }
}
