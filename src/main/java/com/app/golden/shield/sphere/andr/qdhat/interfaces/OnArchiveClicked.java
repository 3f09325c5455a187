package com.app.golden.shield.sphere.andr.qdhat.interfaces;

/**
 * Callback that passes every field of the clicked archive item as a string.
 */
public interface OnArchiveClicked {

    void butoonClicked(String RegduserFullName, String plateNum, String macAddress, String telephoneNumber, String location, String triggerOn);
}
