/*
 * Sends a permitting-insurance request carrying the mobile number and the device's GPS position.
 * Submit first needs a location provider to be enabled, and otherwise shows the GPS alert. It then
 * reads the location, checks the mobile number and posts the form. The progress dialog shown for
 * the request is closed by whichever callback answers, or by onDestroy.
 */
package com.app.golden.shield.sphere.andr.qdhat.fragments;

import android.app.ProgressDialog;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.golden.shield.sphere.andr.qdhat.MyApplication;
import com.app.golden.shield.sphere.andr.qdhat.R;
import com.app.golden.shield.sphere.andr.qdhat.helpers.AppLocationService;
import com.app.golden.shield.sphere.andr.qdhat.helpers.RequestHelper;
import com.app.golden.shield.sphere.andr.qdhat.utilities.Utils;
import com.app.golden.shield.sphere.andr.qdhat.views.ButtonWithTypeface;
import com.app.golden.shield.sphere.andr.qdhat.views.EditTextWithTypeFace;

import java.util.HashMap;

public class PermittingInsurance extends Fragment {
    /**
     * Open while the request is in flight; it is a field so onDestroy can reach it.
     */
    ProgressDialog progressDialog;

    /**
     * Made in onCreateView and used by the submit button both for the provider check and for the
     * position.
     */
    AppLocationService locationService;

    /**
     * Builds the fragment with an empty argument bundle; nothing here reads it.
     */
    public static PermittingInsurance newInstance() {
        PermittingInsurance myFragment = new PermittingInsurance();

        Bundle args = new Bundle();
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_layout_permitting, container, false);
        locationService = new AppLocationService(getActivity());
        final EditTextWithTypeFace mobileNum = (EditTextWithTypeFace) v.findViewById(R.id.edittext_permitting_mobile);
        ButtonWithTypeface nextBtn = (ButtonWithTypeface) v.findViewById(R.id.button_permitting_submit);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When no provider is enabled nothing is validated or sent, and the GPS alert is
                // shown instead.
                if (locationService.isProviderEnabled()) {
                    String mobileStr = mobileNum.getText().toString();
                    // The location is read before the mobile check, even when that check then
                    // fails.
                    Location location = locationService.getLocation(LocationManager.GPS_PROVIDER);
                    String longitude = "";
                    String latitude = "";
                    // With no fix both coordinates stay empty strings, and the request is still
                    // sent with them.
                    if (location != null) {
                        longitude = location.getLongitude() + "";
                        latitude = location.getLatitude() + "";
                    }
                    if (!mobileStr.isEmpty()) {
                        // Only the length matters: a 9-character number is refused and anything of
                        // 10 or more characters passes.
                        if (mobileStr.length() < 10) {
                            Toast.makeText(getContext(), getString(R.string.mobile_incorrect), Toast.LENGTH_SHORT).show();
                        } else {
                            progressDialog = new ProgressDialog(getActivity());
                            progressDialog.setIndeterminate(true);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage(getString(R.string.submitting_form_message));
                            progressDialog.show();

                            HashMap<String, String> map = new HashMap<>();
                            // -1 is the default, so with no stored id the string "-1" is sent.
                            map.put("userId", MyApplication.prefs.getInt("user_id", -1) + "");
                            map.put("mobile", mobileStr);
                            map.put("longitude", longitude);
                            map.put("latitude", latitude);
                            // The answer's body is never read; any successful response simply
                            // closes the form.
                            RequestHelper.getInstance(getActivity()).makePOSTRequest(
                                    getString(R.string.BASE_URL) + "permitting_insurace.php",
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            // The dialog is dismissed before the isAdded check, so
                                            // it closes even when the screen has already gone.
                                            progressDialog.dismiss();
                                            if (isAdded())
                                                getFragmentManager().popBackStack();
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
                        }
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.please_fill_all_fields_login), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Utils.showGPSAlert(getActivity());
                }
            }
        });

        return v;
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
