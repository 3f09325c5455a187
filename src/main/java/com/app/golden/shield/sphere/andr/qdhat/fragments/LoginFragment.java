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
import com.app.golden.shield.sphere.andr.qdhat.interfaces.OnButtonClicked;
import com.app.golden.shield.sphere.andr.qdhat.views.ButtonWithTypeface;
import com.app.golden.shield.sphere.andr.qdhat.views.EditTextWithTypeFace;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen: stores the user that login.php answers, then hands on to the home screen.
 */
public class LoginFragment extends Fragment implements View.OnClickListener {
    ProgressDialog pDialog;

    OnButtonClicked btnClicked;

    public void setBtnClicked(OnButtonClicked btnClicked) {
        this.btnClicked = btnClicked;
    }

    public static LoginFragment newInstance() {
        LoginFragment myFragment = new LoginFragment();
        Bundle args = new Bundle();
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_layout_login, container, false);
        final EditTextWithTypeFace email = (EditTextWithTypeFace) v.findViewById(R.id.edittext_login_email);
        final EditTextWithTypeFace password = (EditTextWithTypeFace) v.findViewById(R.id.edittext_login_password);
        ButtonWithTypeface registerBtn = (ButtonWithTypeface) v.findViewById(R.id.button_login_register);
        registerBtn.setOnClickListener(this);

        final ButtonWithTypeface loginBtn = (ButtonWithTypeface) v.findViewById(R.id.button_login);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String emailStr = email.getText().toString();
                String passwordStr = password.getText().toString();
                if (emailStr.isEmpty() || passwordStr.isEmpty()) {
                    Toast.makeText(getActivity(), R.string.please_fill_all_fields_login, Toast.LENGTH_LONG).show();
                    return;
                }
                pDialog = new ProgressDialog(getActivity());
                pDialog.setTitle(getString(R.string.login_pdialog_title));
                pDialog.setCancelable(false);
                pDialog.setIndeterminate(true);
                pDialog.show();

                HashMap<String, String> map = new HashMap<>();
                map.put("email", emailStr);
                map.put("password", passwordStr);
                RequestHelper.getInstance(getActivity()).makePOSTRequest(getString(R.string.BASE_URL) + "login.php", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        if (!isAdded())
                            return;
                        try {
                            JSONObject user = new JSONObject(response);
                            MyApplication.prefs.edit()
                                    .putInt("user_id", user.getInt("user_id"))
                                    .putString("username", user.getString("name"))
                                    .putString("email", user.getString("email"))
                                    .putString("phone_number", user.getString("phone_number"))
                                    .putString("address", user.getString("address"))
                                    .putString("gender", user.getString("gender"))
                                    .commit();
                            btnClicked.buttonClicked(loginBtn.getId());
                        } catch (JSONException e) {
                            // "0": no user with this email and password
                            Toast.makeText(getActivity(), R.string.wrong_email_or_password, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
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
