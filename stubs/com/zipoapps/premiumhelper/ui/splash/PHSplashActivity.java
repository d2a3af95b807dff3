package com.zipoapps.premiumhelper.ui.splash;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import e.f.d.z.a0;
import kotlin.Unit;

/**
 * Stand-in for the premium/ads SDK's splash screen: it has no splash work of its own, so on
 * creation it hands over to the hook q at once and closes.
 */
public class PHSplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        q(new a0<>());
        finish();
    }

    /** Called once the splash is done. */
    public void q(a0<Unit> result) {
    }

    /** Show the start offer? Never: the SDK's offer screen is not rebuilt. */
    public boolean s() {
        return false;
    }
}
