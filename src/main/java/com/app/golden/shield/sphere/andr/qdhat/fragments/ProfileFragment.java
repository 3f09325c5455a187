/*
 * Edits the user's profile, starting from values stored in MyApplication.prefs. The form opens
 * filled with the stored name, email, phone, address and gender. Save checks the required fields
 * and that the two passwords agree, then posts the form. When the server answers "1" it writes
 * name, address and gender back to prefs and leaves the screen. Gender is stored one lower than
 * its spinner position, since position 0 counts as no choice, and clicks that reach onClick are
 * passed on to an OnButtonClicked listener.
 */
package com.app.golden.shield.sphere.andr.qdhat.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class ProfileFragment extends Fragment implements View.OnClickListener {
    /**
     * Open while the save request runs; it is a field so onDestroy can close it.
     */
    ProgressDialog pDialog;

    /**
     * Receives the ids of views whose clicks reach onClick below; it is set only through
     * setBtnClicked.
     */
    OnButtonClicked btnClicked;

    public OnButtonClicked getBtnClicked() {
        return btnClicked;
    }

    public void setBtnClicked(OnButtonClicked btnClicked) {
        this.btnClicked = btnClicked;
    }

    /**
     * Builds the fragment with an empty argument bundle; nothing here reads it.
     */
    public static ProfileFragment newInstance() {
        ProfileFragment myFragment = new ProfileFragment();

        Bundle args = new Bundle();
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_layout_profile, container, false);
        final EditTextWithTypeFace fullName = (EditTextWithTypeFace) v.findViewById(R.id.edittext_profile_full_name);
        final EditTextWithTypeFace email = (EditTextWithTypeFace) v.findViewById(R.id.edittext_profile_email);
        final EditTextWithTypeFace number = (EditTextWithTypeFace) v.findViewById(R.id.edittext_profile_mobile_number);
        final EditTextWithTypeFace password = (EditTextWithTypeFace) v.findViewById(R.id.edittext_profile_password);
        final EditTextWithTypeFace rePassword = (EditTextWithTypeFace) v.findViewById(R.id.edittext_profile_repassword);
        final EditTextWithTypeFace address = (EditTextWithTypeFace) v.findViewById(R.id.edittext_profile_address);
        final Spinner gender = (Spinner) v.findViewById(R.id.spinner_profile_gender);


        String nameStr = MyApplication.prefs.getString("username", "");
        String emailStr = MyApplication.prefs.getString("email", "");
        String numberStr = MyApplication.prefs.getString("phone_number", "");
        String addressStr = MyApplication.prefs.getString("address", "");
        // The stored value is shifted up by one, so "0" selects spinner position 1 and "1" selects
        // position 2; the stored string has to parse as a whole number.
        int genderPosition = Integer.valueOf(MyApplication.prefs.getString("gender", "")) + 1;
        // With no stored id -1 is used, and it is later sent as "-1".
        final int userId = MyApplication.prefs.getInt("user_id"
                , -1);

        fullName.setText(nameStr);
        email.setText(emailStr);
        number.setText(numberStr);
        address.setText(addressStr);
        gender.setSelection(genderPosition);

        Button saveButton = (Button) v.findViewById(R.id.button_profile_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Name, address and a gender other than position 0 are required, while email and
                // phone may be left empty.
                if (!fullName.getText().toString().isEmpty()
                        && !address.getText().toString().isEmpty()
                        && gender.getSelectedItemPosition() != 0) {
                    HashMap<String, String> map = new HashMap<>();
                    // Saving goes ahead only when the two password fields match or both are empty;
                    // otherwise the mismatch toast is shown and nothing is sent.
                    if (password.getText().toString().equals(rePassword.getText().toString()) ||
                            (password.getText().toString().isEmpty() && rePassword.getText().toString().isEmpty())) {
                        // The password key is added only when one was typed, so an empty pair
                        // sends no password field at all.
                        if (!password.getText().toString().isEmpty())
                            map.put("password", password.getText().toString());
                        map.put("user_id", userId + "");
                        map.put("name", fullName.getText().toString());
                        map.put("email", email.getText().toString());
                        map.put("phone_number", number.getText().toString());
                        map.put("address", address.getText().toString());
                        // Spinner position 2 is sent as gender "1", the reverse of the shift made
                        // on load.
                        map.put("gender", (gender.getSelectedItemPosition() - 1) + "");
                        pDialog = new ProgressDialog(getActivity());
                        pDialog.setTitle(getString(R.string.saving_profile_dialog));
                        pDialog.setCancelable(false);
                        pDialog.setIndeterminate(true);
                        pDialog.show();
                        RequestHelper.getInstance(getActivity()).makePOSTRequest(
                                getString(R.string.BASE_URL) + "edit_profile.php",
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        pDialog.dismiss();
                                        // Only the exact reply "1" counts as success; any other
                                        // body shows the error toast and leaves prefs unchanged.
                                        if (response.equals("1")) {
                                            // Only name, address and gender are copied to prefs
                                            // here, and these are what the form shows the next
                                            // time it opens.
                                            MyApplication.prefs.edit().putString("username", fullName.getText().toString())
                                                    .putString("address", address.getText().toString())
                                                    .putString("gender", (gender.getSelectedItemPosition() - 1) + "")
                                                    .apply();
                                            if (isAdded())
                                                getFragmentManager().popBackStack();
                                        } else if (isAdded()) {
                                            Toast.makeText(getActivity(), R.string.somthing_goes_wrong_register, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        pDialog.dismiss();
                                        if (isAdded())
                                            Toast.makeText(getActivity(), R.string.somthing_goes_wrong_register, Toast.LENGTH_LONG).show();
                                    }
                                }, map);
                    } else {
                        Toast.makeText(getActivity(), R.string.password_not_match_error, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.fil_all_fields_edit_profile, Toast.LENGTH_LONG).show();
                }
            }
        });
        return v;
    }

    /**
     * Forwards the clicked view's id to btnClicked, which must have been set through setBtnClicked
     * before any click arrives.
     */
    @Override
    public void onClick(View view) {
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
