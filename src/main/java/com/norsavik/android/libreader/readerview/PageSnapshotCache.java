/*
 * Fixed-size least-recently-used pool of PageSnapshot objects, kept in an array ordered from least
 * to most recently used, with the newest in the last slot.
 */
package com.norsavik.android.libreader.readerview;

public class PageSnapshotCache {

    private PageSnapshot[] snapshots;

    public PageSnapshotCache(int maxCount) {
        snapshots = new PageSnapshot[maxCount];
    }

    private void moveToEnd(int index) {
        PageSnapshot snap = snapshots[index];
        for (int i = index + 1; i < snapshots.length; i++) {
            snapshots[i - 1] = snapshots[i];
        }
        snapshots[snapshots.length - 1] = snap;
    }

    public void releaseAll() {
        for (int i = 0; i < snapshots.length; i++) {
            if (snapshots[i] != null) {
                snapshots[i].recycle();
                snapshots[i] = null;
            }
        }
    }

    /**
     * A miss takes over slot 0, the oldest or an empty one, and relabels it so its bitmap is
     * reused. With pages A, B and C cached, asking for D turns A's snapshot into D and leaves B,
     * C, D.
     */
    public PageSnapshot getOrCreate(int pageIndex) {
        PageSnapshot snap = findSnapshot(pageIndex);
        if (snap == null) {
            if (snapshots[0] == null) {
                snapshots[0] = new PageSnapshot(pageIndex);
            }
            snapshots[0].setPageIndex(pageIndex);
            snap = snapshots[0];
            moveToEnd(0);
        }
        return snap;
    }

    /**
     * A hit counts as a use and moves to the last slot.
     */
    public PageSnapshot findSnapshot(int pageIndex) {
        for (int i = 0; i < snapshots.length; i++) {
            if (snapshots[i] != null && snapshots[i].isPage(pageIndex)) {
                PageSnapshot snap = snapshots[i];
                moveToEnd(i);
                return snap;
            }
        }
        return null;
    }

}
