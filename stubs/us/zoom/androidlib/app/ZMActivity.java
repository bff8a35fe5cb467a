// Stand-in for the meeting SDK's UI library (us.zoom.androidlib), which no registry serves: the base of its screens.
package us.zoom.androidlib.app;

import androidx.appcompat.app.AppCompatActivity;

public class ZMActivity extends AppCompatActivity {
}
