/*
 * Collects an insurance request made of contact fields, a first-time flag, the GPS position and
 * five document photos taken with CameraActivityWithOpenCv. Each image view launches the camera
 * with its own request code, from 111 to 555. onActivityResult stores the returned bitmap, shows
 * it and picks a file path for it under servants_photos. On submit, after GPS, field and photo
 * checks, the bitmaps are queued to be saved to those paths and the text fields are posted to the
 * form script. The response body is then taken as the form id, and each photo is uploaded against
 * it as a multipart request with a type number from 1 to 5.
 */
package com.app.golden.shield.sphere.andr.qdhat.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.golden.shield.sphere.andr.qdhat.MyApplication;
import com.app.golden.shield.sphere.andr.qdhat.R;
import com.app.golden.shield.sphere.andr.qdhat.activities.CameraActivityWithOpenCv;
import com.app.golden.shield.sphere.andr.qdhat.helpers.AppLocationService;
import com.app.golden.shield.sphere.andr.qdhat.helpers.RequestHelper;
import com.app.golden.shield.sphere.andr.qdhat.utilities.Utils;
import com.app.golden.shield.sphere.andr.qdhat.views.ButtonWithTypeface;
import com.app.golden.shield.sphere.andr.qdhat.views.EditTextWithTypeFace;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

public class ServantInsurance extends Fragment {
    ProgressDialog progressDialog;
    // The app's context: the uploads start from an answer that may come after the screen has gone.
    Context appContext;



    /**
     * Each of the five documents has three parts: its image view, the bitmap returned by the
     * camera, and the path where the bitmap is saved and later read for upload. The bitmap and
     * path are set together in onActivityResult, and a null bitmap means that photo has not been
     * taken yet.
     */
    ImageView contractIV;
    String contractPath;
    ImageView medicalIV;
    String medicalPath;
    ImageView sponserIDIV;
    String sponserIDPath;
    Bitmap medical;
    Bitmap sponserID;
    Bitmap servantPassport;
    ImageView servantPassportIV;
    String servantPassportPath;
    Bitmap incomeProof;
    ImageView incomeProofIV;
    String incomeProofPath;
    Bitmap contract;

    /**
     * Created in onCreateView and used on submit, first to check that the GPS provider is on and
     * then to read a location.
     */
    AppLocationService locationService;
    public static ServantInsurance newInstance() {
        ServantInsurance myFragment = new ServantInsurance();
        Bundle args = new Bundle();
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_layout_servant, container, false);

        locationService = new AppLocationService(getActivity());
        appContext = getActivity().getApplicationContext();

        contractIV = (ImageView) v.findViewById(R.id.imageView_contract_image);
        contractIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Request code 111 routes the result to the contract slot in onActivityResult. The
                // other views use 222, 333, 444 and 555 for the medical test, sponsor ID, passport
                // and income proof.
                Intent takePictureIntent = new Intent(getActivity(), CameraActivityWithOpenCv.class);
                startActivityForResult(takePictureIntent, 111);

            }
        });

        medicalIV = (ImageView) v.findViewById(R.id.imageView_medical_test_image);
        medicalIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent takePictureIntent = new Intent(getActivity(), CameraActivityWithOpenCv.class);
                startActivityForResult(takePictureIntent, 222);
            }
        });

        sponserIDIV = (ImageView) v.findViewById(R.id.imageView_sponser_image);
        sponserIDIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent takePictureIntent = new Intent(getActivity(), CameraActivityWithOpenCv.class);
                startActivityForResult(takePictureIntent, 333);
            }
        });

        servantPassportIV = (ImageView) v.findViewById(R.id.imageView_servant_passport_image);
        servantPassportIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent takePictureIntent = new Intent(getActivity(), CameraActivityWithOpenCv.class);
                startActivityForResult(takePictureIntent, 444);
            }
        });

        incomeProofIV = (ImageView) v.findViewById(R.id.imageView_income_proof_image);
        incomeProofIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent takePictureIntent = new Intent(getActivity(), CameraActivityWithOpenCv.class);
                startActivityForResult(takePictureIntent, 555);
            }
        });

        final EditTextWithTypeFace ownerName = (EditTextWithTypeFace) v.findViewById(R.id.edittext_servant_name);
        final EditTextWithTypeFace mobileNum = (EditTextWithTypeFace) v.findViewById(R.id.edittext_servant_mobile);
        final EditTextWithTypeFace email = (EditTextWithTypeFace) v.findViewById(R.id.edittext_servant_email);
        final EditTextWithTypeFace notice = (EditTextWithTypeFace) v.findViewById(R.id.edittext_servant_notice);
        final CheckBox firsttime = (CheckBox) v.findViewById(R.id.checkBox_is_first_time);

        ButtonWithTypeface nextBtn = (ButtonWithTypeface) v.findViewById(R.id.button_servant_submit);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the provider is off, submitting stops at the GPS alert before any field is
                // read.
                if(!locationService.isProviderEnabled()) {
                    Utils.showGPSAlert(getActivity());
                    return;
                }
                String ownerStr = ownerName.getText().toString();
                String mobileStr = mobileNum.getText().toString();
                String emailStr = email.getText().toString();
                String noticeStr = notice.getText().toString();

                // A null location still lets the form go through, with empty longitude and
                // latitude strings.
                Location currentLocation = locationService.getLocation(LocationManager.GPS_PROVIDER);
                String longitude = "";
                String latitude = "";
                if (currentLocation != null) {
                    longitude = currentLocation.getLongitude() + "";
                    latitude = currentLocation.getLatitude() + "";
                }
                // The checks go in this order and only the first failing message is shown; the
                // notice and the first-time box are optional. Unlike registration, the mobile
                // number is checked only for length: "0791234" (7 characters) fails, and any 10
                // characters pass.
                if (ownerStr.isEmpty() || mobileStr.isEmpty() || emailStr.isEmpty()) {
                    Toast.makeText(getActivity(), getString(R.string.please_fill_all_fields_login), Toast.LENGTH_LONG).show();
                } else if (mobileStr.length() < 10) {
                    Toast.makeText(getContext(), getString(R.string.mobile_incorrect), Toast.LENGTH_SHORT).show();
                } else if (contract == null || medical == null || sponserID == null || servantPassport == null || incomeProof == null) {
                    Toast.makeText(getContext(), R.string.take_all_photos, Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage(getString(R.string.submitting_form_message));
                    progressDialog.show();

                    // Makes the folder that the paths from onActivityResult point into, so the
                    // saves below have somewhere to write. mkdir creates this one level under the
                    // app's files dir.
                    File dir = new File(getActivity().getFilesDir().getAbsolutePath() + "/servants_photos");
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    // The saves are posted to this thread's message queue, so the five files are
                    // written after this click handler returns, not inside it. The uploads later
                    // read the same paths.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            Utils.saveBitmap(contract, contractPath);
                            Utils.saveBitmap(medical, medicalPath);
                            Utils.saveBitmap(sponserID, sponserIDPath);
                            Utils.saveBitmap(servantPassport, servantPassportPath);
                            Utils.saveBitmap(incomeProof, incomeProofPath);
                        }
                    });

                    HashMap<String, String> map = new HashMap<>();
                    // Sends -1 when no user id has been stored.
                    map.put("userId", MyApplication.prefs.getInt("user_id", -1) + "");
                    map.put("name", ownerStr);
                    map.put("notice", noticeStr);
                    map.put("mobile", mobileStr);
                    map.put("email", emailStr);
                    map.put("longitude", longitude);
                    map.put("latitude", latitude);
                    // Sends the checkbox as "1" or "0".
                    map.put("firstTime", firsttime.isChecked() ? "1" : "0");
                    RequestHelper.getInstance(getActivity()).makePOSTRequest(getString(R.string.BASE_URL) + "servant_insurace.php", new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            // Any successful answer counts. The body is passed unchanged as
                            // form_id to the five uploads, and they start even when the fragment
                            // is no longer attached.
                            progressDialog.dismiss();
                            if (isAdded())
                                getFragmentManager().popBackStack();
                            // Type numbers 1 to 5 tell the server which document each file is:
                            // contract, medical test, sponsor ID, passport and income proof.
                            uploadPhotos(contractPath, response, "1");
                            uploadPhotos(medicalPath, response, "2");
                            uploadPhotos(sponserIDPath, response, "3");
                            uploadPhotos(servantPassportPath, response, "4");
                            uploadPhotos(incomeProofPath, response, "5");
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            if (isAdded())
                                Toast.makeText(getActivity(), R.string.somthing_goes_wrong_register, Toast.LENGTH_LONG).show();
                        }
                    }, map);

                }
            }
        });

        return v;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The paths are built from the same files dir as the folder made on submit.
        File dir = getActivity().getFilesDir();

        // Each branch acts only on RESULT_OK, so a cancelled camera leaves the earlier bitmap and
        // path as they were. On success, data must carry the bitmap under the "img" extra.
        if (requestCode == 111) {
            if (resultCode == Activity.RESULT_OK) {
                if (contractIV != null) {
                    contract = (Bitmap) data.getExtras().get("img");
                    contractIV.setImageBitmap(contract);
                    // Names the file after the current time in milliseconds, e.g. img_1000.jpg at
                    // 1000. A retake replaces both the bitmap and the path for that slot.
                    contractPath = dir.getAbsolutePath() + "/servants_photos/img_" + System.currentTimeMillis() + ".jpg";
                }
            }
        } else if (requestCode == 222) {
            if (resultCode == Activity.RESULT_OK) {
                if (medicalIV != null) {
                    medical = (Bitmap) data.getExtras().get("img");
                    medicalIV.setImageBitmap(medical);
                    medicalPath = dir.getAbsolutePath() + "/servants_photos/img_" + System.currentTimeMillis() + ".jpg";
                }
            }
        } else if (requestCode == 333) {
            if (resultCode == Activity.RESULT_OK) {
                if (sponserIDIV != null) {
                    sponserID = (Bitmap) data.getExtras().get("img");
                    sponserIDIV.setImageBitmap(sponserID);
                    sponserIDPath = dir.getAbsolutePath() + "/servants_photos/img_" + System.currentTimeMillis() + ".jpg";
                }
            }
        } else if (requestCode == 444) {
            if (resultCode == Activity.RESULT_OK) {
                if (servantPassportIV != null) {
                    servantPassport = (Bitmap) data.getExtras().get("img");
                    servantPassportIV.setImageBitmap(servantPassport);
                    servantPassportPath = dir.getAbsolutePath() + "/servants_photos/img_" + System.currentTimeMillis() + ".jpg";
                }
            }
        } else if (requestCode == 555) {
            if (resultCode == Activity.RESULT_OK) {
                if (incomeProofIV != null) {
                    incomeProof = (Bitmap) data.getExtras().get("img");
                    incomeProofIV.setImageBitmap(incomeProof);
                    incomeProofPath = dir.getAbsolutePath() + "/servants_photos/img_" + System.currentTimeMillis() + ".jpg";
                }
            }
        }
    }


    /**
     * Builds one multipart request per file and hands it to the upload service, which runs it
     * apart from this fragment under a new random id. The file goes as the field "image", along
     * with form_id and type. Up to 3 retries are allowed, the local file is deleted after a
     * successful upload, and the notification clears itself on success. An exception thrown while
     * building or starting the request shows its message as a toast.
     */
    private void uploadPhotos(String path, String formId, String type) {
        try {
            String uploadId = UUID.randomUUID().toString();
            MultipartUploadRequest mpr = new MultipartUploadRequest(appContext, uploadId, appContext.getString(R.string.BASE_URL) + "upload_servants.php");
            mpr.addFileToUpload(path, "image");
            mpr.addParameter("form_id", formId);
            mpr.addParameter("type", type);

            mpr.setNotificationConfig(
                    new UploadNotificationConfig().setAutoClearOnSuccess(true));
            mpr.setMaxRetries(3);
            mpr.setAutoDeleteFilesAfterSuccessfulUpload(true);
            mpr.startUpload();
        }catch (Exception exc) {
            Toast.makeText(appContext, exc.getMessage(), Toast.LENGTH_SHORT).show();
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
