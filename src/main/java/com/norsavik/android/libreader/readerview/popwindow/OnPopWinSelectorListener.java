/*
 * Placement callbacks, implemented by BookDigestsPopWindow, that show its three popup modes at
 * given coordinates or dismiss it.
 */
package com.norsavik.android.libreader.readerview.popwindow;

public interface OnPopWinSelectorListener {
    public void showMenu(float centerX, float endY);
    public void showTip(float centerX, float centerY);
    public void showEditMenu(float centerX, float centerY);
    public void dismissPopup();
}
