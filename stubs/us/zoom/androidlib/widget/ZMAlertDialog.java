// Stand-in for the meeting SDK's UI library (us.zoom.androidlib), which no registry serves: its alert dialog, built
// with a title or a view and a cancel and an OK button.
package us.zoom.androidlib.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class ZMAlertDialog extends AlertDialog {

    protected ZMAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private final Context context;
        private final ZMAlertDialog dialog;

        public Builder(Context context) {
            this.context = context;
            this.dialog = new ZMAlertDialog(context);
        }

        public Builder setTitle(int title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setView(View view) {
            dialog.setView(view);
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, context.getString(text), listener);
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, context.getString(text), listener);
            return this;
        }

        public ZMAlertDialog create() {
            return dialog;
        }
    }
}
