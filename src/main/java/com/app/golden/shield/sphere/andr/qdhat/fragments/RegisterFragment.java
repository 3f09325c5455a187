/*
 * Shows a registration form and, once its input passes local checks, posts the fields with the
 * stored push token and the device identifier to the server's register script through
 * RequestHelper. The checks run in a fixed order: every field filled and a gender chosen, then the
 * two passwords equal, then the mobile number's prefix and length. The first check that fails
 * shows its message and stops the submit. While the request runs, a non-cancelable progress dialog
 * held in pDialog covers the form, and both callbacks and onDestroy dismiss it. A separate onClick
 * passes view ids on to an OnButtonClicked callback set from outside.
 */
package com.app.golden.shield.sphere.andr.qdhat.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.golden.shield.sphere.andr.qdhat.MyApplication;
import com.app.golden.shield.sphere.andr.qdhat.R;
import com.app.golden.shield.sphere.andr.qdhat.helpers.RequestHelper;
import com.app.golden.shield.sphere.andr.qdhat.interfaces.OnButtonClicked;
import com.app.golden.shield.sphere.andr.qdhat.views.EditTextWithTypeFace;

import java.util.HashMap;

public class RegisterFragment extends Fragment implements View.OnClickListener{
    /**
     * A new dialog is created on each submit that passes the checks; the field keeps the latest
     * one so the callbacks and onDestroy can dismiss it.
     */
    ProgressDialog pDialog;

    OnButtonClicked btnClicked;

    public OnButtonClicked getBtnClicked() {
        return btnClicked;
    }

    public void setBtnClicked(OnButtonClicked btnClicked) {
        this.btnClicked = btnClicked;
    }

    /**
     * Builds the fragment with an empty argument Bundle; no values are passed in.
     */
    public static RegisterFragment newInstance() {
        RegisterFragment myFragment = new RegisterFragment();
        Bundle args = new Bundle();
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_layout_register, container, false);
        final EditTextWithTypeFace fullName = (EditTextWithTypeFace) v.findViewById(R.id.edittext_full_name);
        final EditTextWithTypeFace email = (EditTextWithTypeFace) v.findViewById(R.id.edittext_email);
        final EditTextWithTypeFace number = (EditTextWithTypeFace) v.findViewById(R.id.edittext_mobile_number);
        final EditTextWithTypeFace password = (EditTextWithTypeFace) v.findViewById(R.id.edittext_password);
        final EditTextWithTypeFace rePassword = (EditTextWithTypeFace) v.findViewById(R.id.edittext_repassword);
        final EditTextWithTypeFace address = (EditTextWithTypeFace) v.findViewById(R.id.edittext_address);
        final Spinner gender = (Spinner) v.findViewById(R.id.spinner_register_gender);

        Button registerButton = (Button) v.findViewById(R.id.button_register);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Position 0 of the gender spinner counts as no choice, so it fails like an empty
                // text field. The message always goes on the full-name field, whichever field is
                // actually empty.
                if (fullName.getText().toString().isEmpty() ||
                        email.getText().toString().isEmpty() ||
                        number.getText().toString().isEmpty() ||
                        password.getText().toString().isEmpty() ||
                        rePassword.getText().toString().isEmpty() ||
                        address.getText().toString().isEmpty() ||
                        gender.getSelectedItemPosition() == 0) {
                    fullName.setError(getString(R.string.some_fields_empty_error));
                    return;
                }

                if (!password.getText().toString().equals(rePassword.getText().toString())) {
                    password.setError(getString(R.string.password_not_match_error));
                    // An empty error string flags the repeat field with no text of its own, while
                    // the message sits on the password field.
                    rePassword.setError("");
                    return;
                }

                boolean isStartsWith = false;

                // accepted mobile number prefixes
                if (number.getText().toString().startsWith("078") ||
                        number.getText().toString().startsWith("077") ||
                        number.getText().toString().startsWith("079")) {
                    isStartsWith = true;
                }

                // Both rules must hold. For example, "0791234567" (10 characters, prefix 079)
                // passes, "0781234" fails on length and "0761234567" fails on prefix. Only a lower
                // bound is checked, so longer numbers pass.
                if (number.getText().toString().length() < 10 || !isStartsWith) {
                    Toast.makeText(getActivity(), R.string.mobile_incorrect, Toast.LENGTH_LONG).show();
                    return;
                }
                pDialog = new ProgressDialog(getActivity());
                pDialog.setTitle(getString(R.string.register_pdialog_title));
                pDialog.setCancelable(false);
                pDialog.setIndeterminate(true);
                pDialog.show();

                HashMap<String, String> map = new HashMap<>();
                map.put("name", fullName.getText().toString());
                map.put("email", email.getText().toString());
                map.put("password", password.getText().toString());
                map.put("phone_number", number.getText().toString());
                // Sends the saved push token, or an empty string if none has been saved yet.
                map.put("FCMToken", MyApplication.prefs.getString("FCMToken", ""));
                map.put("address", address.getText().toString());
                // Shifts past the spinner's placeholder: position 1 sends "0" and position 2 sends
                // "1".
                map.put("gender", (gender.getSelectedItemPosition() - 1) + "");
                map.put("type", 0 + "");
                TelephonyManager telephonyManager = ((TelephonyManager) (getActivity().getSystemService(Context.TELEPHONY_SERVICE)));

                // Takes the device identifier from TelephonyManager, which Android hands out only
                // when the app holds phone-state permission.
                map.put("imei", telephonyManager.getDeviceId());
                RequestHelper.getInstance(getActivity()).makePOSTRequest(getString(R.string.BASE_URL) + "register.php", new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Only a body of exactly "1" counts as success, and pops this fragment off
                        // the back stack; any other body (such as "0" for an email already
                        // registered) keeps the form and says so.
                        pDialog.dismiss();
                        // Once the fragment has been detached there is no activity or fragment
                        // manager to act on, so only the dialog is dismissed.
                        if (!isAdded())
                            return;
                        if (response.equals("1")) {
                            getFragmentManager().popBackStack();
                        } else {
                            Toast.makeText(getActivity(), R.string.somthing_goes_wrong_register, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        // The toast needs an attached activity, so a late error only closes the
                        // dialog.
                        if (isAdded())
                            Toast.makeText(getActivity(), R.string.somthing_goes_wrong_register, Toast.LENGTH_LONG).show();
                    }
                }, map);
            }
        });

        return v;
    }

    @Override
    public void onClick(View view) {
        // Forwards the clicked view's id to the callback from setBtnClicked, which must be set
        // before a click arrives.
        btnClicked.buttonClicked(view.getId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog still up when the screen goes (the device turned) goes with it; an answer
        // that comes later finds this fragment detached and leaves the screens alone.
        if (pDialog != null)
            pDialog.dismiss();
    }
}
