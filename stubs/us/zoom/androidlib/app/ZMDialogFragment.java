// Stand-in for the meeting SDK's UI library (us.zoom.androidlib), which no registry serves: the base of its dialogs.
package us.zoom.androidlib.app;

import androidx.fragment.app.DialogFragment;

public class ZMDialogFragment extends DialogFragment {
}
