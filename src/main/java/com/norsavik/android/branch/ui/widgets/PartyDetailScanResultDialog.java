/*
 * Dialog that shows an image and a text message and closes itself three seconds after showAlert
 * opens it.
 */
package com.norsavik.android.branch.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.branch.R;

public class PartyDetailScanResultDialog extends Dialog {

    private Context context;
    private ImageView alertImage;
    private TextView alertText;

    public PartyDetailScanResultDialog(Context context) {
        super(context, R.style.common_dialog);
        setContentView(View.inflate(context, R.layout.alert_custom_dialog, null));
        this.context = context;
        alertImage = findViewById(R.id.alert_image);
        alertText = findViewById(R.id.alert_text);
    }

    /**
     * Both arguments are resource ids: a drawable for the image and a string for the text. The
     * Handler is created without a Looper argument, so showAlert must run on a thread that has a
     * Looper, normally the main thread. The posted dismissal fires 3000 ms after show.
     */
    public void showAlert(int iamgeRes, int textRes) {
        alertImage.setImageDrawable(this.context.getResources().getDrawable(iamgeRes));
        alertText.setText(textRes);
        show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PartyDetailScanResultDialog.this.dismiss();
            }
        }, 3000);
    }

}
