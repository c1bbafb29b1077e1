package com.mibedex.benchworkandfitting;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The Grinding and Polishing page: its heading and text.
 */
public class Grindingandpolishing extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grindingandpolishing);
    }
}
