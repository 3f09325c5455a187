/*
 * Shows a short request form (name, mobile, email, note) and posts it with the device's GPS
 * position to the server's engineering endpoint. onCreateView inflates the layout, makes the
 * location service and wires the submit button. A click passes a chain of checks: provider on,
 * three fields filled, mobile at least ten characters. Only then does it show a blocking progress
 * dialog and send the request. The dialog sits in a field so both request callbacks and onDestroy
 * can dismiss it; success pops this fragment off the back stack, failure keeps the typed values
 * and shows a message.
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

public class EngineeringInsurance extends Fragment {
    /**
     * Null until the first valid submit, which is why onDestroy checks it; a second submit
     * replaces it, and the callbacks read the field when they run, so they dismiss whichever
     * dialog is current.
     */
    ProgressDialog progressDialog;
    AppLocationService locationService;

    /**
     * Hands over an empty argument bundle; the form takes no input from its caller.
     */
    public static EngineeringInsurance newInstance() {
        EngineeringInsurance myFragment = new EngineeringInsurance();
        Bundle args = new Bundle();
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_layout_engineering, container, false);
        // A new service is made with each view; the click handler uses it both for the provider
        // check and for the fix.
        locationService=new AppLocationService(getActivity());

        final EditTextWithTypeFace ownerName= (EditTextWithTypeFace)v.findViewById(R.id.edittext_engineering_name);
        final EditTextWithTypeFace mobileNum=(EditTextWithTypeFace)v.findViewById(R.id.edittext_engineering_mobile);
        final EditTextWithTypeFace email=(EditTextWithTypeFace)v.findViewById(R.id.edittext_engineering_email);
        final EditTextWithTypeFace notice=(EditTextWithTypeFace)v.findViewById(R.id.edittext_engineering_notice);

        final ButtonWithTypeface nextBtn=(ButtonWithTypeface)v.findViewById(R.id.button_engineering_submit);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With the provider off the user only gets the GPS prompt; the typed values are
                // not read or checked until a later click.
                if(!locationService.isProviderEnabled()){
                    Utils.showGPSAlert(getActivity());
                }else {

                    String ownerStr = ownerName.getText().toString();
                    String mobileStr = mobileNum.getText().toString();
                    String emailStr = email.getText().toString();
                    String noticeStr = notice.getText().toString();

                    // A null fix does not block the submit: both coordinates then go out as empty
                    // strings.
                    Location currentLocation = locationService.getLocation(LocationManager.GPS_PROVIDER);
                    String longitude = "";
                    String latitude = "";

                    if (currentLocation != null) {
                        longitude = currentLocation.getLongitude() + "";
                        latitude = currentLocation.getLatitude() + "";
                    }
                    // The notice may stay empty; a field holding only spaces still counts as
                    // filled, since isEmpty looks at length alone.
                    if (!ownerStr.isEmpty() && !mobileStr.isEmpty() && !emailStr.isEmpty()) {

                        // Length only: nine characters are refused, while any ten characters,
                        // digits or not, pass.
                        if(mobileStr.length()<10){
                            Toast.makeText(getContext(),getString(R.string.mobile_incorrect),Toast.LENGTH_SHORT).show();
                        }else {
                            // Not cancelable, so the user cannot back out while the request is in
                            // flight; only the callbacks or onDestroy close it.
                            progressDialog = new ProgressDialog(getActivity());
                            progressDialog.setIndeterminate(true);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage(getString(R.string.submitting_form_message));
                            progressDialog.show();

                            HashMap<String, String> map = new HashMap<String, String>();
                            // The saved user id as text, or "-1" when none is stored; the request
                            // is sent either way.
                            map.put("userId", MyApplication.prefs.getInt("user_id", -1) + "");
                            map.put("name", ownerStr);
                            map.put("notice", noticeStr);
                            map.put("mobile", mobileStr);
                            map.put("email", emailStr);
                            map.put("longitude", longitude);
                            map.put("latitude", latitude);

                            // Each callback dismisses the dialog before the isAdded check, since
                            // the dialog must close even for a detached fragment, while
                            // popBackStack and the toast need an attached one.
                            RequestHelper.getInstance(getActivity()).makePOSTRequest(getString(R.string.BASE_URL) + "engineering_insurace.php", new Response.Listener<String>() {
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
                        }
                    } else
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
