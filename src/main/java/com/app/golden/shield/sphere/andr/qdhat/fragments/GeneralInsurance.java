/*
 * Shows a short general insurance form (name, mobile, email, note) and posts it with the GPS
 * position to the server's general endpoint. onCreateView inflates the layout, makes the location
 * service and wires the submit button, whose click runs the checks and sends the request. A
 * blocking progress dialog covers the wait; it is kept in a field so the request callbacks and
 * onDestroy can each dismiss it. Success pops this fragment off the back stack, and failure shows
 * a message with the form left as typed.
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

public class GeneralInsurance extends Fragment {
    /**
     * Null until the first accepted submit, hence the null check in onDestroy; the callbacks read
     * this field when they run, so they close the dialog that is current then.
     */
    ProgressDialog progressDialog;
    AppLocationService locationService;

    /**
     * The argument bundle stays empty; nothing is passed in.
     */
    public static GeneralInsurance newInstance() {
        GeneralInsurance myFragment = new GeneralInsurance();
        Bundle args = new Bundle();
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_layout_general, container, false);
        // A new service per view, used by the click handler for both the provider check and the
        // fix.
        locationService=new AppLocationService(getActivity());

        final EditTextWithTypeFace ownerName= (EditTextWithTypeFace)v.findViewById(R.id.edittext_general_name);
        final EditTextWithTypeFace mobileNum=(EditTextWithTypeFace)v.findViewById(R.id.edittext_general_mobile);
        final EditTextWithTypeFace email=(EditTextWithTypeFace)v.findViewById(R.id.edittext_general_email);
        final EditTextWithTypeFace notice=(EditTextWithTypeFace)v.findViewById(R.id.edittext_general_notice);

       final ButtonWithTypeface nextBtn=(ButtonWithTypeface)v.findViewById(R.id.button_general_submit);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With the provider off the click only brings up the GPS prompt; fields are not
                // read until a later click.
                if(!locationService.isProviderEnabled()){
                    Utils.showGPSAlert(getActivity());
                }else {


                    String ownerStr = ownerName.getText().toString();
                    String mobileStr = mobileNum.getText().toString();
                    String emailStr = email.getText().toString();
                    String noticeStr = notice.getText().toString();

                    // When no fix is available the coordinates stay empty strings and the form is
                    // still sent.
                    Location currentLocation = locationService.getLocation(LocationManager.GPS_PROVIDER);
                    String longitude = "";
                    String latitude = "";

                    if (currentLocation != null) {
                        longitude = currentLocation.getLongitude() + "";
                        latitude = currentLocation.getLatitude() + "";
                    }
                    // Name, mobile and email must be non-empty, the notice may be left blank;
                    // spaces alone count as filled.
                    if (!ownerStr.isEmpty() && !mobileStr.isEmpty() && !emailStr.isEmpty()) {

                        // A length check only: "123456789" is refused, any ten characters pass.
                        if(mobileStr.length()<10){
                            Toast.makeText(getContext(),getString(R.string.mobile_incorrect),Toast.LENGTH_SHORT).show();
                        }else {
                            // Not cancelable, so the user stays on the dialog until a callback or
                            // onDestroy closes it.
                            progressDialog = new ProgressDialog(getActivity());
                            progressDialog.setIndeterminate(true);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage(getString(R.string.submitting_form_message));
                            progressDialog.show();


                            HashMap<String, String> map = new HashMap<String, String>();
                            // The user id is read from preferences at send time, falling back to
                            // "-1" when none is stored.
                            map.put("userId", MyApplication.prefs.getInt("user_id", -1) + "");
                            map.put("name", ownerStr);
                            map.put("notice", noticeStr);
                            map.put("mobile", mobileStr);
                            map.put("email", emailStr);
                            map.put("longitude", longitude);
                            map.put("latitude", latitude);

                            // Each callback closes the dialog first and checks isAdded after, so
                            // the dialog goes even for a detached fragment while leaving the form
                            // and the toast wait for an attached one.
                            RequestHelper.getInstance(getActivity()).makePOSTRequest(getString(R.string.BASE_URL) + "general_insurace.php", new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    progressDialog.dismiss();

                                    if (isAdded())
                                        getFragmentManager().popBackStack();

                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    progressDialog.dismiss();
                                    if (isAdded())
                                        Toast.makeText(getActivity(), R.string.somthing_goes_wrong_register, Toast.LENGTH_LONG).show();

                                }
                            }, map);

                        }} else
                        Toast.makeText(getActivity(), getString(R.string.please_fill_all_fields_login), Toast.LENGTH_LONG).show();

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
