package com.app.golden.shield.sphere.andr.qdhat.interfaces;

/**
 * Callback that reports only the position of the clicked item.
 */
public interface OnButtonClicked {

    void butoonClicked(int pos);
}
