package com.alnonor.offers.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alnonor.offers.R;

/**
 * Tells the user, with the server's "message" extra, that they already took part in today's
 * contest; closing it just finishes the screen.
 */
public class AlreadyParticipatedActivity extends DONActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_already_participated);

        String message = getIntent().getStringExtra("message");
        if (message != null && !message.isEmpty()) {
            ((TextView) findViewById(R.id.message_txt)).setText(message);
        }

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
