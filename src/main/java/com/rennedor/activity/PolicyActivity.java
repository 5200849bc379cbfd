package com.rennedor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ahwl.ahscope.R;

/**
 * The privacy policy page. Leaving it, by back or by the return arrow, ends on the home page.
 */
public class PolicyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.setLanguage(this);
        setContentView(R.layout.activity_policy);
        findViewById(R.id.iv_Return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        startActivity(new Intent(PolicyActivity.this, HomePagerActivity.class));
    }
}
