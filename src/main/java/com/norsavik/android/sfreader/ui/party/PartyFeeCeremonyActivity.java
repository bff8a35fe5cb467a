package com.norsavik.android.sfreader.ui.party;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norsavik.android.sfreader.R;

/**
 * The party fee payment app (/party/fee), opened with its title. Paying goes through a payment service, which is not
 * rebuilt here: the page says that payment is not available.
 */
@Route(path = "/party/fee")
public class PartyFeeCeremonyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.party_fee_unavailable);
        setContentView(text);
    }
}
