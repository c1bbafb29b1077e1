package com.mibedex.benchworkandfitting;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The Side Chisel page: its heading and text.
 */
public class Sidechisel extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sidechisel);
    }
}
