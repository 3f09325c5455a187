package com.app.golden.shield.sphere.andr.qdhat.interfaces;

/**
 * Callback that reports only the id of the clicked view.
 */
public interface OnButtonClicked {

    void buttonClicked(int viewId);
}
