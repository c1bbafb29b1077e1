package com.mibedex.benchworkandfitting;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The Square File page: its heading and text.
 */
public class Squarefile extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_squarefile);
    }
}
