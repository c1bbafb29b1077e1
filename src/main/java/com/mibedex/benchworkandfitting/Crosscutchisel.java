package com.mibedex.benchworkandfitting;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The Cross Cut Chisel page: its heading and text.
 */
public class Crosscutchisel extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crosscutchisel);
    }
}
