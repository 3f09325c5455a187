package com.app.golden.shield.sphere.andr.qdhat.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.app.golden.shield.sphere.andr.qdhat.utilities.Constants;

/**
 * Takes a picture with the device's camera and returns it to the caller as the Bitmap extra "img".
 */
public class CameraActivityWithOpenCv extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Constants.CAMERA_PIC_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.CAMERA_PIC_REQUEST) {
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                Bitmap picture = (Bitmap) data.getExtras().get("data");
                setResult(RESULT_OK, new Intent().putExtra("img", picture));
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }
}
