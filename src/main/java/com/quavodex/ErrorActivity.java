package com.quavodex;

import android.app.Activity;
import android.os.Bundle;

/**
 * Error screen, opened by ErrorTools when the start fails: it shows the error text.
 */
public class ErrorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.error);
    }
}
