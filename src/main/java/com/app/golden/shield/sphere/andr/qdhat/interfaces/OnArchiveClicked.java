/*
 * Callback that hands the fields of one clicked order record to its listener.
 */
package com.app.golden.shield.sphere.andr.qdhat.interfaces;

public interface OnArchiveClicked {

    void buttonClicked(String orderId, String name, String email, String mobile, String region, String timeStamp);
}
