/*
 * Shows a form for a group health insurance request, fills its company spinner from the server,
 * and posts the filled form when Next is pressed. onCreateView starts the company download. Its
 * reply listener builds the spinner adapter and a selection listener that keeps companyId in step
 * with the chosen row. The Next handler reads companyId together with the text fields, the payment
 * spinner and a GPS fix, checks them, shows a blocking progress dialog and posts them. On success
 * the fragment pops itself off the back stack.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.golden.shield.sphere.andr.qdhat.MyApplication;
import com.app.golden.shield.sphere.andr.qdhat.R;
import com.app.golden.shield.sphere.andr.qdhat.helpers.AppLocationService;
import com.app.golden.shield.sphere.andr.qdhat.helpers.RequestHelper;
import com.app.golden.shield.sphere.andr.qdhat.models.Company;
import com.app.golden.shield.sphere.andr.qdhat.utilities.Utils;
import com.app.golden.shield.sphere.andr.qdhat.views.ButtonWithTypeface;
import com.app.golden.shield.sphere.andr.qdhat.views.EditTextWithTypeFace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The company download fills two lists side by side: companiesArr holds the Company objects and
 * companiesSpinnerArr the labels shown, with one prompt label in front.
 */
public class HealthInsuranceGroup extends Fragment {
    /**
     * Created anew on each accepted submit; the reply listeners and onDestroy dismiss whichever
     * dialog this field last holds.
     */
    ProgressDialog progressDialog;
    AppLocationService locationService;
    ArrayList<Company> companiesArr;
    ArrayList<String> companiesSpinnerArr;
    /**
     * Server id of the chosen company, or -1 while the prompt row is selected or before any
     * choice; it is sent as the company field.
     */
    int companyId = -1;

    public static HealthInsuranceGroup newInstance() {
        HealthInsuranceGroup myFragment = new HealthInsuranceGroup();
        Bundle args = new Bundle();
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_layout_health_groups, container, false);

        // Kept in a field so the Next handler can check the provider and read a fix at click time
        // rather than at creation.
        locationService = new AppLocationService(getActivity());

        companiesArr = new ArrayList<>();
        companiesSpinnerArr = new ArrayList<>();
        // The stored language, defaulting to "ar", picks both the prompt text and which name of
        // each company becomes its label; any value other than "en" gets the Arabic names.
        final String currentLocale = MyApplication.prefs.getString("lang", "ar");
        // The prompt takes spinner position 0, so a real company always sits at position 1 or
        // later.
        if (currentLocale.equals("en"))
            companiesSpinnerArr.add("Choose insurance company");
        else
            companiesSpinnerArr.add("اختر شركة التأمين");

        final EditTextWithTypeFace ownerName = (EditTextWithTypeFace) v.findViewById(R.id.edittext_health_group_name);
        final EditTextWithTypeFace mobileNum = (EditTextWithTypeFace) v.findViewById(R.id.edittext_health_group_mobile);
        final EditTextWithTypeFace email = (EditTextWithTypeFace) v.findViewById(R.id.edittext_health_group_email);
        final EditTextWithTypeFace notice = (EditTextWithTypeFace) v.findViewById(R.id.edittext_health_group_notice);
        final EditTextWithTypeFace region = (EditTextWithTypeFace) v.findViewById(R.id.edittext_health_group_address);

        final Spinner companyInsurance = (Spinner) v.findViewById(R.id.spinner_health_group_company);
        final Spinner payment = (Spinner) v.findViewById(R.id.spinner_health_group_payment);

        Map<String, String> par = new HashMap<>();
        par.put("type", "3");
        // Asks for the company list with type "3", where the individual form uses "2". The
        // spinner's adapter and selection listener are set only inside this reply.
        RequestHelper.getInstance(getActivity()).makePOSTRequest(getString(R.string.BASE_URL) + "get_companies.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A form already left has no spinner to fill.
                if (!isAdded())
                    return;
                try {
                    // The reply must be a JSON array of objects holding the three Company_Table
                    // fields. A missing field throws JSONException, which ends the loop with the
                    // companies read so far left in both lists and no adapter set.
                    JSONArray companies = new JSONArray(response);
                    for (int i = 0; i < companies.length(); i++) {
                        JSONObject obj = companies.getJSONObject(i);
                        int id = obj.getInt("Company_Table_ID");
                        String nameEn = obj.getString("Company_Table_name_en");
                        String nameAr = obj.getString("Company_Table_name_ar");
                        Company company = new Company(id, nameEn, nameAr);
                        companiesArr.add(company);
                        if (currentLocale.equals("en"))
                            companiesSpinnerArr.add(nameEn);
                        else
                            companiesSpinnerArr.add(nameAr);
                    }
                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                            getActivity(), android.R.layout.simple_spinner_item, companiesSpinnerArr);
                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    companyInsurance.setAdapter(spinnerArrayAdapter);
                    companyInsurance.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // Position i maps to companiesArr index i - 1 because of the prompt
                            // row: picking position 3 stores the id of companiesArr.get(2), the
                            // third company downloaded.
                            if (i > 0)
                                companyId = companiesArr.get(i - 1).getID();
                            else
                                companyId = -1;
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                } catch (JSONException e) {
                    // A malformed reply is only printed to the log; the form stays up and no
                    // message is shown.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, par);


        ButtonWithTypeface nextBtn = (ButtonWithTypeface) v.findViewById(R.id.button_health_group_next);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While locationService reports its provider off, only the alert is shown; the
                // fields are read only once it is on.
                if (!locationService.isProviderEnabled()) {
                    Utils.showGPSAlert(getActivity());
                } else {

                    String ownerStr = ownerName.getText().toString();
                    String mobileStr = mobileNum.getText().toString();
                    String emailStr = email.getText().toString();
                    String noticeStr = notice.getText().toString();
                    String regionStr = region.getText().toString();
                    // Position 0 of the payment spinner gives -1, which the check below rejects;
                    // position 2 is sent as "1".
                    int paymentIndex = payment.getSelectedItemPosition() - 1;
                    Location currentLocation = locationService.getLocation(LocationManager.GPS_PROVIDER);
                    String longitude = "";
                    String latitude = "";
                    // Appending a double to an empty string gives its decimal text, such as
                    // "46.7"; with no fix both stay empty and are still sent.
                    if (currentLocation != null) {
                        longitude += currentLocation.getLongitude();
                        latitude += currentLocation.getLatitude();
                    }

                    // Notice and region may be left empty. The company check uses the spinner
                    // position, so the prompt row at 0 is refused.
                    if (ownerStr.isEmpty() || mobileStr.isEmpty() || emailStr.isEmpty() || companyInsurance.getSelectedItemPosition() <= 0 || paymentIndex == -1) {
                        Toast.makeText(getActivity(), getString(R.string.please_fill_all_fields_login), Toast.LENGTH_LONG).show();
                    } else {
                        // Only the length is checked: any text of ten or more characters passes,
                        // while nine characters are refused.
                        if (mobileStr.length() < 10) {
                            Toast.makeText(getContext(), getString(R.string.mobile_incorrect), Toast.LENGTH_SHORT).show();
                        } else {
                            // Not cancellable, so the dialog stays up until one of the reply
                            // listeners below dismisses it.
                            progressDialog = new ProgressDialog(getActivity());
                            progressDialog.setIndeterminate(true);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage(getString(R.string.submitting_form_message));
                            progressDialog.show();

                            HashMap<String, String> map = new HashMap<>();
                            // With no stored user id the value sent is "-1".
                            map.put("userId", "" + MyApplication.prefs.getInt("user_id", -1));
                            map.put("name", ownerStr);
                            map.put("mobile", mobileStr);
                            map.put("email", emailStr);
                            map.put("notice", noticeStr);
                            map.put("company", companyId + "");
                            map.put("payment", paymentIndex + "");
                            map.put("longitude", longitude + "");
                            map.put("latitude", latitude + "");
                            map.put("region", regionStr + "");

                            // Both listeners dismiss the dialog first and then touch the fragment
                            // only if it is still added. A reply that arrives after the user left
                            // therefore does not reach a detached fragment.
                            RequestHelper.getInstance(getActivity()).makePOSTRequest(getString(R.string.BASE_URL) + "health_group.php", new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    progressDialog.dismiss();
                                    // Success returns to the screen this form was opened from; the
                                    // reply body is not read.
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
                    }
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
