// Stand-in for the meeting SDK's UI library (us.zoom.androidlib), which no registry serves: a menu entry.
package us.zoom.androidlib.widget;

public class ZMSimpleMenuItem {

    private final int action;
    private final String label;

    public ZMSimpleMenuItem(int action, String label) {
        this.action = action;
        this.label = label;
    }

    public int getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }
}
