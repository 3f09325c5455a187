/*
 * Shows a form for an individual health insurance request, loads the insurance companies into a
 * spinner, and posts the validated form when Next is pressed. onCreateView inflates the layout and
 * starts the company download. The reply fills two parallel lists and installs a selection
 * listener that keeps companyId in step with the chosen company. The Next handler reads nine text
 * fields, three index spinners, companyId and a GPS fix. It checks required fields, then the ssn
 * length, then the mobile length, and only then posts. progressDialog is shared by that handler,
 * the two reply listeners and onDestroy.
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
 * companiesArr and companiesSpinnerArr are built once per view creation, the label list starting
 * with one prompt entry.
 */
public class HealthInsuranceIndv extends Fragment {
    /**
     * Replaced on every accepted submit, so onDestroy dismisses only the latest dialog.
     */
    ProgressDialog progressDialog;
    AppLocationService locationService;
    ArrayList<Company> companiesArr;
    ArrayList<String> companiesSpinnerArr;
    /**
     * Starts at -1 and returns to -1 whenever the prompt row is picked; only the spinner listener
     * sets it.
     */
    int companyId = -1;
    /**
     * Builds the fragment with an empty argument Bundle; this class reads nothing from it.
     */
    public static HealthInsuranceIndv newInstance() {
        HealthInsuranceIndv myFragment = new HealthInsuranceIndv();
        Bundle args = new Bundle();
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_layout_health_indv, container, false);

        // Kept in a field because the Next handler needs it at click time, both to check the
        // provider and to read a fix.
        locationService = new AppLocationService(getActivity());
        companiesArr = new ArrayList<>();
        companiesSpinnerArr = new ArrayList<>();
        // Missing or unknown language values fall to the Arabic branch, since only "en" is tested,
        // both here and when company labels are added.
        final String currentLocale = MyApplication.prefs.getString("lang", "ar");
        // The prompt fills spinner position 0 and shifts every company down by one position.
        if (currentLocale.equals("en"))
            companiesSpinnerArr.add("Choose insurance company");
        else
            companiesSpinnerArr.add("اختر شركة التأمين");

        final EditTextWithTypeFace ownerName = (EditTextWithTypeFace) v.findViewById(R.id.edittext_health_indv_name);
        final EditTextWithTypeFace ssn = (EditTextWithTypeFace) v.findViewById(R.id.edittext_health_indv_ssn);
        final EditTextWithTypeFace birthDate = (EditTextWithTypeFace) v.findViewById(R.id.edittext_health_indv_birthdate);
        final EditTextWithTypeFace numOfFamily = (EditTextWithTypeFace) v.findViewById(R.id.edittext_health_indv_family_num);
        final EditTextWithTypeFace region = (EditTextWithTypeFace) v.findViewById(R.id.edittext_health_indv_region);
        final EditTextWithTypeFace detailedAddress = (EditTextWithTypeFace) v.findViewById(R.id.edittext_health_indv_deatiled_address);
        final EditTextWithTypeFace mobileNum = (EditTextWithTypeFace) v.findViewById(R.id.edittext_health_indv_mobile);
        final EditTextWithTypeFace email = (EditTextWithTypeFace) v.findViewById(R.id.edittext_health_indv_email);
        final EditTextWithTypeFace notice = (EditTextWithTypeFace) v.findViewById(R.id.edittext_health_indv_notice);

        // Gender, marital status and payment are read by position minus one, so each of them
        // treats position 0 as no choice.
        final Spinner gender = (Spinner) v.findViewById(R.id.spinner_health_indv_gender);
        final Spinner maritalStatus = (Spinner) v.findViewById(R.id.spinner_health_indv_marital);
        final Spinner companyInsurance = (Spinner) v.findViewById(R.id.spinner_health_indv_company);
        final Spinner payment = (Spinner) v.findViewById(R.id.spinner_health_indv_payment);

        //get companies from server
        Map<String, String> par = new HashMap<>();
        par.put("type", "2");
        // Asks for companies with type "3" in the group form but "2" here. The adapter exists only
        // after this reply is parsed.
        RequestHelper.getInstance(getActivity()).makePOSTRequest(getString(R.string.BASE_URL) + "get_companies.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A form already left has no spinner to fill.
                if (!isAdded())
                    return;
                try {
                    // Each company appends one entry to both lists. This keeps companiesArr index i
                    // at spinner position i + 1.
                    JSONArray companies = new JSONArray(response);
                    for (int i = 0; i < companies.length(); i++) {
                        JSONObject obj = companies.getJSONObject(i);
                        // A missing key or a non-numeric id throws JSONException, which leaves the
                        // loop early with the entries read so far in both lists and no adapter
                        // installed.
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
                    // The adapter is backed by companiesSpinnerArr, so its positions match the
                    // order in which companies were appended.
                    companyInsurance.setAdapter(spinnerArrayAdapter);
                    companyInsurance.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // With two companies downloaded, position 1 stores
                            // companiesArr.get(0).getID(), position 2 stores
                            // companiesArr.get(1).getID(), and position 0 resets to -1.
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
                    // A reply that is not valid JSON is only logged; no message reaches the user.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, par);


        ButtonWithTypeface nextBtn = (ButtonWithTypeface) v.findViewById(R.id.button_health_indv_next);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The handler reads nothing until locationService reports its provider enabled;
                // otherwise it only shows the alert.
                if (!locationService.isProviderEnabled()) {
                    Utils.showGPSAlert(getActivity());
                } else {

                    final String ownerStr = ownerName.getText().toString();
                    final String ssnStr = ssn.getText().toString();
                    final String regionStr = region.getText().toString();
                    final String birthdateStr = birthDate.getText().toString();
                    final String familyNumStr = numOfFamily.getText().toString();
                    final String detailedAddrStr = detailedAddress.getText().toString();
                    final String mobileStr = mobileNum.getText().toString();
                    final String emailStr = email.getText().toString();
                    final String noticeStr = notice.getText().toString();
                    // Position 0 becomes -1 and is refused below; position 1 is sent as "0".
                    int genderIndex = gender.getSelectedItemPosition() - 1;
                    final int maritalStatusIndex = maritalStatus.getSelectedItemPosition() - 1;
                    final int paymentIndex = payment.getSelectedItemPosition() - 1;
                    // A null fix leaves longitude and latitude as empty strings, which are still
                    // put in the request.
                    Location currentLocation = locationService.getLocation(LocationManager.GPS_PROVIDER);
                    String longitude = "";
                    String latitude = "";
                    // String concatenation gives the plain decimal text of each coordinate, such
                    // as "24.5".
                    if (currentLocation != null) {
                        longitude += currentLocation.getLongitude();
                        latitude += currentLocation.getLatitude();
                    }

                    // Checks run in a fixed order: every required field, then an ssn of exactly
                    // ten characters, then a mobile of at least ten; only the first failure is
                    // shown. Family number and notice are not required.
                    if (ownerStr.isEmpty() ||
                            ssnStr.isEmpty() ||
                            regionStr.isEmpty() ||
                            birthdateStr.isEmpty() ||
                            detailedAddrStr.isEmpty() ||
                            mobileStr.isEmpty() ||
                            emailStr.isEmpty() ||
                            genderIndex == -1 ||
                            (companyInsurance.getSelectedItemPosition() <= 0) ||
                            maritalStatusIndex == -1 ||
                            paymentIndex == -1) {
                        Toast.makeText(getActivity(), getString(R.string.please_fill_all_fields_login), Toast.LENGTH_LONG).show();
                    } else {
                        // validate ssn number
                        if (ssnStr.length() != 10) {
                            Toast.makeText(getActivity(), R.string.ssn_error_message, Toast.LENGTH_LONG).show();
                        } else {
                            // An ssn of "123456789" (nine characters) stops at the ssn message
                            // before this check; a nine-character mobile stops here.
                            if (mobileStr.length() < 10) {
                                Toast.makeText(getContext(), getString(R.string.mobile_incorrect), Toast.LENGTH_SHORT).show();
                            } else {
                                // The dialog is not cancellable, so it stays up until one of the
                                // reply listeners dismisses it.
                                progressDialog = new ProgressDialog(getActivity());
                                progressDialog.setIndeterminate(true);
                                progressDialog.setCancelable(false);
                                progressDialog.setMessage(getString(R.string.submitting_form_message));
                                progressDialog.show();

                                HashMap<String, String> map = new HashMap<>();
                                // With no stored user id the value sent is "-1".
                                map.put("userId", MyApplication.prefs.getInt("user_id", -1) + "");
                                map.put("name", ownerStr);
                                map.put("ssn", ssnStr);
                                map.put("region", regionStr);
                                map.put("birthdate", birthdateStr);
                                // Sent as typed, possibly empty, since no check covers it.
                                map.put("family_num", familyNumStr);
                                map.put("address", detailedAddrStr);
                                map.put("mobile", mobileStr);
                                map.put("email", emailStr);
                                map.put("notice", noticeStr);
                                // These are the zero-based spinner indices, not labels: the first
                                // real choice is sent as "0".
                                map.put("gender", genderIndex + "");
                                map.put("company", companyId + "");
                                map.put("marital", maritalStatusIndex + "");
                                map.put("payment", paymentIndex + "");
                                map.put("longitude", longitude + "");
                                map.put("latitude", latitude + "");

                                // Both listeners dismiss the dialog before checking isAdded, so
                                // the dialog goes away even when the user has already left the
                                // form.
                                RequestHelper.getInstance(getActivity()).makePOSTRequest(getString(R.string.BASE_URL) + "health_indv.php", new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        progressDialog.dismiss();
                                        if (isAdded())
                                            getFragmentManager().popBackStack();
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // Any request error gets the same message, with no detail
                                        // from the error.
                                        progressDialog.dismiss();
                                        if (isAdded())
                                            Toast.makeText(getActivity(), R.string.somthing_goes_wrong_register, Toast.LENGTH_LONG).show();
                                    }
                                }, map);
                            }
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
