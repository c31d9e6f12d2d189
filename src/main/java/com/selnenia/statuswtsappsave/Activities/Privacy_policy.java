/*
 * Static screen showing activity_privacy_policy, with two handlers: one goes back exactly like the
 * system back key, the other opens How_to_use on top of it.
 */
package com.selnenia.statuswtsappsave.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.selnenia.statuswtsappsave.R;

public class Privacy_policy extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }

    /**
     * The View parameter matches the signature Android requires for handlers named in a layout's
     * onClick attribute.
     */
    public void back(View view) {
      onBackPressed();
    }

    public void how_to_use(View view) {
        Intent intent=new Intent(this, How_to_use.class);
        startActivity(intent);
    }
}
