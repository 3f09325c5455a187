/*
 * Fire insurance request form that loads the insurance companies into a spinner when its view is
 * built, then checks the inputs on submit and posts them with the GPS position to the fire
 * endpoint. Two lists kept in step carry the companies: companiesArr holds the Company objects and
 * companiesSpinnerArr the shown names, with a prompt at position 0, so spinner position i maps to
 * companiesArr index i-1. The spinner listener turns the choice into companyId, which the submit
 * reads. Category, materials and payment go out as their spinner position minus one. The progress
 * dialog field is shared by the submit callbacks and onDestroy.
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

public class FireInsurance extends Fragment {
    ProgressDialog progressDialog;
    AppLocationService locationService;
    /**
     * Companies in the order the server sent them; the entry at index i is shown at spinner
     * position i+1.
     */
    ArrayList<Company>companiesArr;
    /**
     * -1 stands for no company; only the spinner listener changes it.
     */
    int companyId=-1;
    /**
     * Position 0 holds the prompt in the chosen language; names follow in the same order as
     * companiesArr.
     */
    ArrayList<String> companiesSpinnerArr;

    public static FireInsurance newInstance() {
        FireInsurance myFragment = new FireInsurance();
        Bundle args = new Bundle();
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_layout_fire_insurance, container, false);
        locationService=new AppLocationService(getActivity());
        // Both lists start empty with each new view, so a rebuilt view does not keep entries from
        // an earlier load.
        companiesArr=new ArrayList<>();
        companiesSpinnerArr=new ArrayList<>();

        // Any stored value other than "en", and no value at all, picks the Arabic prompt and the
        // Arabic company names.
        final String currentLocale = MyApplication.prefs.getString("lang", "ar");
        if (currentLocale.equals("en")) {
            companiesSpinnerArr.add("Choose insurance company");
        } else {
            companiesSpinnerArr.add("اختر شركة التأمين");
        }
        final EditTextWithTypeFace ownerName= (EditTextWithTypeFace)v.findViewById(R.id.edittext_fire_insurance_name);
        final EditTextWithTypeFace organizationName= (EditTextWithTypeFace)v.findViewById(R.id.edittext_fire_insurance_organization_name);
        final EditTextWithTypeFace address= (EditTextWithTypeFace)v.findViewById(R.id.edittext_fire_insurance_address);
        final EditTextWithTypeFace mobileNum=(EditTextWithTypeFace)v.findViewById(R.id.edittext_fire_insurance_mobile);
        final EditTextWithTypeFace email=(EditTextWithTypeFace)v.findViewById(R.id.edittext_fire_insurance_email);
        final EditTextWithTypeFace notice=(EditTextWithTypeFace)v.findViewById(R.id.edittext_fire_insurance_notice);
        final EditTextWithTypeFace region=(EditTextWithTypeFace)v.findViewById(R.id.edittext_fire_insurance_region);
        final Spinner companyInsurance=(Spinner)v.findViewById(R.id.spinner_fire_insurance_company);
        final Spinner category=(Spinner)v.findViewById(R.id.spinner_fire_insurance_category);
        final Spinner materials=(Spinner)v.findViewById(R.id.spinner_fire_insurance_insurencies);
        final Spinner payment=(Spinner)v.findViewById(R.id.spinner_fire_insurance_payment);


        Map<String, String> par = new HashMap<>();
        par.put("type",4+"");

        // The list loads before the submit button is wired; until it arrives the company spinner
        // has no adapter, its position is never above 0 and every submit fails the company check.
        RequestHelper.getInstance(getActivity()).makePOSTRequest(getString(R.string.BASE_URL)+"get_companies.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A form already left has no spinner to fill.
                if (!isAdded())
                    return;
                try {
                    // A top-level JSON array is expected; any other shape, or an entry lacking one
                    // of the three keys, throws JSONException, which is only printed, and the
                    // adapter is then never set.
                    JSONArray companies=new JSONArray(response);
                    for(int i=0;i<companies.length();i++){
                        JSONObject obj=companies.getJSONObject(i);

                        int id=obj.getInt("Company_Table_ID");
                        String nameEn=obj.getString("Company_Table_name_en");
                        String nameAr=obj.getString("Company_Table_name_ar");

                        // Each company goes into both lists in the same step, which keeps the i-1
                        // mapping between spinner positions and companiesArr.
                        Company company=new Company(id,nameEn,nameAr);
                        companiesArr.add(company);
                        if (currentLocale.equals("en")) {
                            companiesSpinnerArr.add(nameEn);
                        }else {
                            companiesSpinnerArr.add(nameAr);

                        }
                    }
                    // getActivity() is not null here because the isAdded check above returned
                    // early otherwise.
                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, companiesSpinnerArr);
                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    companyInsurance.setAdapter(spinnerArrayAdapter);
                    companyInsurance.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // With three companies loaded, picking position 2 sets companyId to
                            // the ID of companiesArr.get(1); going back to the prompt at 0 resets
                            // it to -1.
                            if(i>0)
                                companyId=companiesArr.get(i-1).getID();
                            else
                                companyId=-1;
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }



            }
        }, new Response.ErrorListener() {
            // A failed load shows nothing: the spinner keeps no adapter and the company check on
            // submit goes on refusing.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        },par);










        final ButtonWithTypeface nextBtn=(ButtonWithTypeface)v.findViewById(R.id.button_health_group_next);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // With the provider off only the GPS prompt appears; nothing typed is read or
                // checked on that click.
                if(!locationService.isProviderEnabled()){
                    Utils.showGPSAlert(getActivity());
                }else {




                    String ownerStr = ownerName.getText().toString();
                    String mobileStr = mobileNum.getText().toString();
                    String addressStr = address.getText().toString();
                    String emailStr = email.getText().toString();
                    String noticeStr = notice.getText().toString();
                    String organizationStr = organizationName.getText().toString();
                    String regionStr = region.getText().toString();

                    // Spinner position minus one: position 0 gives -1 and position 3 gives 2; only
                    // payment must not be -1, while category and materials may go out as -1.
                    int paymentIndex = payment.getSelectedItemPosition() - 1;
                    int categoryIndex = category.getSelectedItemPosition() - 1;
                    int materialsIndex = materials.getSelectedItemPosition() - 1;

                    // A null fix leaves both coordinates as empty strings and does not stop the
                    // submit.
                    Location currentLocation = locationService.getLocation(LocationManager.GPS_PROVIDER);
                    String longitude = "";
                    String latitude = "";

                    if (currentLocation != null) {
                        longitude = currentLocation.getLongitude() + "";
                        latitude = currentLocation.getLatitude() + "";
                    }
                    // Name, mobile, email, a company past the prompt and a payment past position 0
                    // are required; region, organization, address and notice may be empty, and
                    // text of only spaces counts as filled.
                    if (!ownerStr.isEmpty() && !mobileStr.isEmpty() && !emailStr.isEmpty() && companyInsurance.getSelectedItemPosition() > 0
                            && paymentIndex != -1) {

                        // Checks length only: nine characters are refused, while any ten
                        // characters pass.
                        if(mobileStr.length()<10){
                            Toast.makeText(getContext(),getString(R.string.mobile_incorrect),Toast.LENGTH_SHORT).show();
                        }else {


                            // Not cancelable, so only the request callbacks or onDestroy can close
                            // it.
                            progressDialog = new ProgressDialog(getActivity());
                            progressDialog.setIndeterminate(true);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage(getString(R.string.submitting_form_message));
                            progressDialog.show();

                            HashMap<String, String> map = new HashMap<>();
                            // The saved user id as text, or "-1" when none is stored.
                            map.put("userId", MyApplication.prefs.getInt("user_id", -1) + "");
                            map.put("name", ownerStr);
                            map.put("region", regionStr);
                            map.put("orgName", organizationStr);
                            map.put("notice", noticeStr);
                            // The listener has already turned spinner position i into the ID of
                            // companiesArr.get(i-1), so the ID is sent rather than the position.
                            map.put("company", companyId+"");
                            map.put("payment", paymentIndex+ "");
                            map.put("category", categoryIndex+ "");
                            map.put("materials", materialsIndex+ "");
                            map.put("address", addressStr);
                            map.put("mobile", mobileStr);
                            map.put("email", emailStr);
                            map.put("longitude", longitude);
                            map.put("latitude", latitude);

                            // Both callbacks dismiss the dialog before the isAdded check, so it
                            // closes even after the fragment is detached; leaving the form and the
                            // toast need an attached fragment.
                            RequestHelper.getInstance(getActivity()).makePOSTRequest(getString(R.string.BASE_URL) + "fire_insurace.php", new Response.Listener<String>() {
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

                        } }
                    else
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
