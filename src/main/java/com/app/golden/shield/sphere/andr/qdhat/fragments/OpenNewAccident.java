/*
 * Collects an accident report made of four camera photos plus the owner's name, mobile, email and
 * car number. Each photo view starts the camera screen with its own request code. onActivityResult
 * keeps the returned bitmap for that slot, shows it and picks a file path for it. Submit checks
 * the text fields and that all four bitmaps exist, writes the bitmaps to their paths, then posts
 * the text fields. The server's reply text becomes the form id that uploadPhotos sends with each
 * of the four files, and the dialog opened on submit is closed by either request callback or by
 * onDestroy.
 */
package com.app.golden.shield.sphere.andr.qdhat.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.golden.shield.sphere.andr.qdhat.MyApplication;
import com.app.golden.shield.sphere.andr.qdhat.R;
import com.app.golden.shield.sphere.andr.qdhat.activities.CameraActivityWithOpenCv;
import com.app.golden.shield.sphere.andr.qdhat.helpers.RequestHelper;
import com.app.golden.shield.sphere.andr.qdhat.utilities.Utils;
import com.app.golden.shield.sphere.andr.qdhat.views.ButtonWithTypeface;
import com.app.golden.shield.sphere.andr.qdhat.views.EditTextWithTypeFace;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

public class OpenNewAccident extends Fragment {
    /**
     * Shown from submit until the form request answers; it is a field so onDestroy can close it if
     * the screen goes first.
     */
    ProgressDialog progressDialog;
    // The app's context: the uploads start from an answer that may come after the screen has gone.
    Context appContext;
    /**
     * Tapping any of these four views opens the camera, and each view then shows the photo that
     * came back for its slot.
     */
    ImageView krokaImage;
    ImageView idImage;
    ImageView licImage;
    ImageView carLicImage;

    /**
     * Photos returned by the camera, one per slot; submit refuses to send anything until all four
     * are non-null.
     */
    Bitmap krokaBmp;
    Bitmap idBmp;
    Bitmap licBmp;
    Bitmap carLicBmp;

    /**
     * Where each photo will be written; set together with its bitmap in onActivityResult and later
     * handed unchanged to uploadPhotos.
     */
    String krokaPath;
    String idPath;
    String licPath;
    String carLicPath;

    /**
     * Builds the fragment with an empty argument bundle; nothing in this file reads it.
     */
    public static OpenNewAccident newInstance() {
        OpenNewAccident myFragment = new OpenNewAccident();

        Bundle args = new Bundle();
        myFragment.setArguments(args);

        return myFragment;
    }

    /**
     * Inflates the form, wires each photo view to the camera screen and wires the submit button to
     * validation and the form request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_layout_open_accident, container, false);
        appContext = getActivity().getApplicationContext();
        krokaImage = (ImageView) v.findViewById(R.id.imageView_kroka_image);
        krokaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request code (111, 222, 333 or 444) is the only way onActivityResult can
                // tell which of the four slots a returned photo belongs to.
                Intent takePictureIntent = new Intent(getActivity(), CameraActivityWithOpenCv.class);
                startActivityForResult(takePictureIntent, 111);
            }
        });
        idImage = (ImageView) v.findViewById(R.id.imageView_id_image);
        idImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent takePictureIntent = new Intent(getActivity(), CameraActivityWithOpenCv.class);
                startActivityForResult(takePictureIntent, 222);
            }
        });
        licImage = (ImageView) v.findViewById(R.id.imageView_ilic_image);
        licImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent takePictureIntent = new Intent(getActivity(), CameraActivityWithOpenCv.class);
                startActivityForResult(takePictureIntent, 333);
            }
        });
        carLicImage = (ImageView) v.findViewById(R.id.imageView_carLic_image);
        carLicImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent takePictureIntent = new Intent(getActivity(), CameraActivityWithOpenCv.class);
                startActivityForResult(takePictureIntent, 444);
            }
        });
        final EditTextWithTypeFace ownerName = (EditTextWithTypeFace) v.findViewById(R.id.edittext_open_accident_name);
        final EditTextWithTypeFace mobileNum = (EditTextWithTypeFace) v.findViewById(R.id.edittext_open_accident_mobile);
        final EditTextWithTypeFace email = (EditTextWithTypeFace) v.findViewById(R.id.edittext_open_accident_email);
        final EditTextWithTypeFace carNumber = (EditTextWithTypeFace) v.findViewById(R.id.edittext_open_accident_carNum);
        ButtonWithTypeface nextBtn = (ButtonWithTypeface) v.findViewById(R.id.button_open_accident_submit);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String ownerStr = ownerName.getText().toString();
                String mobileStr = mobileNum.getText().toString();
                String emailStr = email.getText().toString();
                String carNumStr = carNumber.getText().toString();
                // The checks run in order: every text field filled, then the mobile length, then
                // all four photos; the first one that fails shows its own toast and nothing is
                // sent.
                if (!ownerStr.isEmpty() && !mobileStr.isEmpty() && !emailStr.isEmpty() && !carNumStr.isEmpty()) {
                    // Only the length is checked, so "0512345" (7 characters) is refused while any
                    // text of 10 or more characters passes.
                    if (mobileStr.length() < 10) {
                        Toast.makeText(getContext(), getString(R.string.mobile_incorrect), Toast.LENGTH_SHORT).show();
                    } else {
                        // Bitmaps are tested rather than paths, which works because
                        // onActivityResult always sets a slot's bitmap and path together.
                        if (krokaBmp != null && idBmp != null && licBmp != null && carLicBmp != null) {
                            progressDialog = new ProgressDialog(getActivity());
                            progressDialog.setIndeterminate(true);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage(getString(R.string.submitting_form_message));
                            progressDialog.show();
                            // The folder named in every photo path is created here, before the
                            // saves below try to write into it.
                            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/accidents_photos");
                            if (!dir.exists())
                                dir.mkdir();
                            // The runnable goes onto the current (main) thread's queue, so the
                            // four files are written after this click handler returns rather than
                            // inside it.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.saveBitmap(krokaBmp, krokaPath);
                                    Utils.saveBitmap(idBmp, idPath);
                                    Utils.saveBitmap(licBmp, licPath);
                                    Utils.saveBitmap(carLicBmp, carLicPath);
                                }
                            });


                            HashMap<String, String> map = new HashMap<>();
                            // With no stored id the default -1 is sent as the string "-1".
                            map.put("userId", MyApplication.prefs.getInt("user_id", -1) + "");
                            map.put("name", ownerStr);
                            map.put("carNum", carNumStr);
                            map.put("mobile", mobileStr);
                            map.put("email", emailStr);
                            RequestHelper.getInstance(getActivity()).makePOSTRequest(
                                    getString(R.string.BASE_URL) + "open_accident.php",
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            // The dialog is closed before the isAdded check, so it
                                            // goes away even when the fragment has already been
                                            // detached.
                                            progressDialog.dismiss();
                                            if (isAdded())
                                                getFragmentManager().popBackStack();
                                            // The reply body is passed on as form_id, and type
                                            // codes 1 to 4 mark kroka, id, lic and carLic in that
                                            // order; these uploads start even when the screen has
                                            // already gone.
                                            uploadPhotos(krokaPath, response, "1");
                                            uploadPhotos(idPath, response, "2");
                                            uploadPhotos(licPath, response, "3");
                                            uploadPhotos(carLicPath, response, "4");
                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            progressDialog.dismiss();
                                            if (isAdded())
                                                Toast.makeText(getActivity(), R.string.somthing_goes_wrong_register, Toast.LENGTH_LONG).show();
                                        }
                                    }, map);

                        } else {
                            Toast.makeText(getContext(), R.string.take_all_photos, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.please_fill_all_fields_login), Toast.LENGTH_LONG).show();
                }
            }
        });
        return v;
    }


    /**
     * Queues one background multipart upload of the file at path to upload_accidents.php, with
     * form_id and type as extra fields, and returns without waiting for it.
     */
    private void uploadPhotos(String path, String formId, String type) {
        try {
            // A fresh random id for each call keeps the four uploads of one form apart from each
            // other.
            String uploadId = UUID.randomUUID().toString();
            // Everything here goes through appContext because this runs from the network answer,
            // when the fragment may no longer have an activity.
            MultipartUploadRequest mpr = new MultipartUploadRequest(appContext, uploadId, appContext.getString(R.string.BASE_URL) + "upload_accidents.php");
            mpr.addFileToUpload(path, "image");
            mpr.addParameter("form_id", formId);
            mpr.addParameter("type", type);
            // The notification clears itself on success, a failed upload is retried up to three
            // times, and after a successful upload the local file is deleted.
            mpr.setNotificationConfig(new UploadNotificationConfig().setAutoClearOnSuccess(true));
            mpr.setMaxRetries(3);
            mpr.setAutoDeleteFilesAfterSuccessfulUpload(true);
            mpr.startUpload();
        } catch (Exception exc) {
            Toast.makeText(appContext, exc.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Stores the camera result in the slot chosen by the request code; results other than
     * RESULT_OK, and any unknown code, change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photo paths are built from the external storage root plus "/accidents_photos", the same
        // folder that submit creates.
        File dir = Environment.getExternalStorageDirectory();
        if (requestCode == 111) {
            if (resultCode == Activity.RESULT_OK) {
                // The view field is null only before onCreateView has run; in that case the
                // returned photo is dropped.
                if (krokaImage != null) {
                    // The camera screen hands the photo back as a Bitmap extra under the key
                    // "img".
                    krokaBmp = (Bitmap) data.getExtras().get("img");
                    krokaImage.setImageBitmap(krokaBmp);
                    // The name is img_ plus the current time in milliseconds plus .jpg, and taking
                    // a slot's photo again replaces both its bitmap and its path.
                    krokaPath = dir.getAbsolutePath() + "/accidents_photos" + "/img_" + System.currentTimeMillis() + ".jpg";
                }
            }
        } else if (requestCode == 222) {
            if (resultCode == Activity.RESULT_OK) {
                if (idImage != null) {
                    idBmp = (Bitmap) data.getExtras().get("img");
                    idImage.setImageBitmap(idBmp);
                    idPath = dir.getAbsolutePath() + "/accidents_photos" + "/img_" + System.currentTimeMillis() + ".jpg";
                }
            }
        } else if (requestCode == 333) {
            if (resultCode == Activity.RESULT_OK) {
                if (licImage != null) {
                    licBmp = (Bitmap) data.getExtras().get("img");
                    licImage.setImageBitmap(licBmp);
                    licPath = dir.getAbsolutePath() + "/accidents_photos" + "/img_" + System.currentTimeMillis() + ".jpg";
                }
            }
        } else if (requestCode == 444) {
            if (resultCode == Activity.RESULT_OK) {
                if (carLicImage != null) {
                    carLicBmp = (Bitmap) data.getExtras().get("img");
                    carLicImage.setImageBitmap(carLicBmp);
                    carLicPath = dir.getAbsolutePath() + "/accidents_photos" + "/img_" + System.currentTimeMillis() + ".jpg";
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog still up when the screen goes (the device turned) goes with it; an answer
        // that comes later finds this fragment detached and leaves the screens alone.
        if (progressDialog != null)
            progressDialog.dismiss();
    }
}
