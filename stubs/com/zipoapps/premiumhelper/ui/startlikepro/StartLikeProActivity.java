package com.zipoapps.premiumhelper.ui.startlikepro;

import androidx.appcompat.app.AppCompatActivity;

/** Stand-in for the premium/ads SDK's start offer screen (not rebuilt; the splash never opens it). */
public class StartLikeProActivity extends AppCompatActivity {
}
