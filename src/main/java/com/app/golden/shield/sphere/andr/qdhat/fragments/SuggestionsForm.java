/*
 * Shows a suggestions form whose four text fields must all be filled before submitting. The
 * entries, with the stored user id, are posted to the suggestions script through RequestHelper. A
 * non-cancelable progress dialog covers the form until the request ends. On any successful answer
 * the fragment pops itself off the back stack; on error it shows a toast and stays.
 */
package com.app.golden.shield.sphere.andr.qdhat.fragments;

import android.app.ProgressDialog;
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
import com.app.golden.shield.sphere.andr.qdhat.helpers.RequestHelper;
import com.app.golden.shield.sphere.andr.qdhat.views.ButtonWithTypeface;
import com.app.golden.shield.sphere.andr.qdhat.views.EditTextWithTypeFace;

import java.util.HashMap;

public class SuggestionsForm extends Fragment {
    ProgressDialog progressDialog;
    public static SuggestionsForm newInstance() {
        SuggestionsForm myFragment = new SuggestionsForm();
        Bundle args = new Bundle();
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_layout_suggestions_form, container, false);
        final EditTextWithTypeFace ownerName = (EditTextWithTypeFace) v.findViewById(R.id.edittext_suggestions_name);
        final EditTextWithTypeFace mobileNum = (EditTextWithTypeFace) v.findViewById(R.id.edittext_suggestions_mobile);
        final EditTextWithTypeFace email = (EditTextWithTypeFace) v.findViewById(R.id.edittext_suggestions_email);
        final EditTextWithTypeFace notice = (EditTextWithTypeFace) v.findViewById(R.id.edittext_suggestions_notice);

        ButtonWithTypeface nextBtn = (ButtonWithTypeface) v.findViewById(R.id.button_suggestions_next);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String ownerStr = ownerName.getText().toString();
                String mobileStr =  mobileNum.getText().toString();
                String emailStr = email.getText().toString();
                String noticeStr = notice.getText().toString();

                // All four fields are required here, including the notice. No format check is made
                // on the mobile number or email, and whitespace-only entries pass because only
                // emptiness is tested.
                if (ownerStr.isEmpty() || mobileStr.isEmpty() || emailStr.isEmpty() || noticeStr.isEmpty()) {
                    Toast.makeText(getActivity(), getString(R.string.please_fill_all_fields_login), Toast.LENGTH_LONG).show();
                    return;
                }

                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setIndeterminate(true);
                // Not cancelable, so the dialog stays up until one of the callbacks below, or
                // onDestroy, dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.submitting_form_message));
                progressDialog.show();

                HashMap<String, String> map = new HashMap<>();
                // Sends -1 when no user id has been stored.
                map.put("userId", MyApplication.prefs.getInt("user_id", - 1) + "");
                map.put("name", ownerStr);
                map.put("mobile", mobileStr);
                map.put("email", emailStr);
                map.put("notice", noticeStr);
                RequestHelper.getInstance(getActivity()).makePOSTRequest(getString(R.string.BASE_URL) + "suggestions.php", new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The body is not read, so any successful answer counts as accepted.
                        progressDialog.dismiss();
                        // Pops only while attached, because a detached fragment has no fragment
                        // manager to pop.
                        if (isAdded())
                            getFragmentManager().popBackStack();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Dismisses the dialog in every case; the toast needs an attached
                        // activity, so it is shown only while the fragment is added.
                        progressDialog.dismiss();
                        if (isAdded())
                            Toast.makeText(getActivity(), R.string.somthing_goes_wrong_register, Toast.LENGTH_LONG).show();
                    }
                }, map);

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
