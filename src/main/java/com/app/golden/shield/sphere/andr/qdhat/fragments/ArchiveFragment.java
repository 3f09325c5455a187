/*
 * Loads the signed-in user's archived requests from the server whenever a spinner entry past the
 * first is picked, and shows them in a list. The pick sends a POST with the stored user id and the
 * spinner position as type. Each JSON answer is turned into ArchiveElement rows that replace
 * whatever was shown before. Tapping a row opens OrderDetails with that row's fields. The list,
 * adapter and empty view are only looked up inside the response handler, so the empty-view helpers
 * work only after an answer has been parsed.
 */
package com.app.golden.shield.sphere.andr.qdhat.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.golden.shield.sphere.andr.qdhat.MyApplication;
import com.app.golden.shield.sphere.andr.qdhat.R;
import com.app.golden.shield.sphere.andr.qdhat.adapters.ArchiveAdapter;
import com.app.golden.shield.sphere.andr.qdhat.database.NotificationDatabase;
import com.app.golden.shield.sphere.andr.qdhat.helpers.RequestHelper;
import com.app.golden.shield.sphere.andr.qdhat.interfaces.OnArchiveClicked;
import com.app.golden.shield.sphere.andr.qdhat.models.ArchiveElement;
import com.app.golden.shield.sphere.andr.qdhat.utilities.Utils;
import com.app.golden.shield.sphere.andr.qdhat.views.TextViewWithoutSize;
import com.google.firebase.crash.FirebaseCrash;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArchiveFragment extends Fragment {
    /**
     * These fields are set anew in each server answer, not when the view is created, so they stay
     * null until the first successful parse.
     */
    RecyclerView list;
    ArchiveAdapter listAdapter;
    ArrayList<ArchiveElement> archiveList;
    NotificationDatabase db;
    TextViewWithoutSize emptyView;
    LinearLayoutManager layoutManager;

    /**
     * No arguments are put in the bundle, and nothing here reads any.
     */
    public static ArchiveFragment newInstance() {
        ArchiveFragment myFragment = new ArchiveFragment();

        Bundle args = new Bundle();
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is final because the spinner and response listeners capture it to find the list
        // and empty view later.
        final View v = inflater.inflate(R.layout.fragment_layout_archive, container, false);

        final ProgressBar pBar = (ProgressBar) v.findViewById(R.id.progressBar_archive);

        final Spinner sp = (Spinner) v.findViewById(R.id.spinner_archive);
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 sends nothing, so the selection the spinner reports when it is first
                // laid out does not start a request. Picking the third entry sends type "2".
                if(i > 0) {
                    pBar.setVisibility(View.VISIBLE);

                    HashMap<String,String> map = new HashMap<String, String>();
                    // With no stored id the value sent is "-1".
                    map.put("userId",""+MyApplication.prefs.getInt("user_id",-1));
                    map.put("type",""+i);
                    String url = getString(R.string.BASE_URL)+"get_requests.php";

                    RequestHelper.getInstance(getActivity()).makePOSTRequest(url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // An archive already left has no list to fill.
                            if (!isAdded())
                                return;
                            Log.d("response",response);
                            try {
                                // Every "user_id" in the raw text becomes "userId" before parsing,
                                // values included. A body that is not a top-level JSON array
                                // throws and goes to the catch below.
                                JSONArray jArr = new JSONArray(response.replaceAll("user_id", "userId"));

                                // A new list for every answer, so results from an earlier pick
                                // never pile up with the new ones.
                                archiveList = new ArrayList<>();

                                for(int i=0 ; i < jArr.length() ; i++) {
                                    JSONObject jObj = jArr.getJSONObject(i);

                                    ArchiveElement aEl = new ArchiveElement();
                                    // optInt gives 0 for a missing or non-numeric id, so the order
                                    // id becomes "0". The optString calls give an empty string for
                                    // missing fields.
                                    aEl.setOrderId(""+jObj.optInt("id"));
                                    aEl.setEmail(jObj.optString("email"));
                                    aEl.setFullname(jObj.optString("name"));
                                    aEl.setMobileNumber(jObj.optString("mobile"));
                                    aEl.setRegion(jObj.optString("region"));
                                    aEl.setCarNumber(jObj.optString("car_number"));
                                    aEl.setTimeStamp(jObj.optString("time_stamp"));

                                    archiveList.add(aEl);
                                }

                                // Lookups run on every answer; the same views are found each time,
                                // and only the adapter and list data are new.
                                emptyView = (TextViewWithoutSize) v.findViewById(R.id.archive_activity_empty_view);

                                listAdapter = new ArchiveAdapter(getActivity(), archiveList,new OnArchiveClicked() {
                                    @Override
                                    public void buttonClicked(String id, String name, String email, String mobile, String region,
                                                              String stamp) {
                                        // The clicked row's fields are passed straight through, so
                                        // the details screen needs no further request.
                                        OrderDetails fr = OrderDetails.newInstance(id,name,email,mobile,region,stamp);
                                        Utils.replaceFragment(getFragmentManager(),fr,R.id.frameLayout,true);
                                    }
                                });
                                list = (RecyclerView) v.findViewById(R.id.recyclerview_archive);
                                layoutManager = new LinearLayoutManager(getActivity());
                                list.setLayoutManager(layoutManager);
                                list.setAdapter(listAdapter);

                                // An empty array still installs an empty adapter, which clears the
                                // old rows, and then shows the empty view.
                                if (archiveList.size() > 0) {
                                    hideEmptyView();
                                }else {
                                    showEmptyView();
                                }

                                pBar.setVisibility(View.GONE);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // On a parse failure the list from an earlier pick stays on
                                // screen, and the toast tells the user there are no requests.
                                FirebaseCrash.report(e);

                                pBar.setVisibility(View.GONE);
                                Toast.makeText(getContext(), R.string.no_requests_yet, Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network error only hides the progress bar. It shows no message and
                            // leaves the previous list as it was.
                            pBar.setVisibility(View.GONE);
                        }
                    }, map);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return v;
    }

    /**
     * emptyView is null until a response has assigned it, so this must only be called after that
     * lookup.
     */
    private void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    /**
     * This has the same precondition as hideEmptyView: it is only reached from the response
     * handler, after emptyView is set.
     */
    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }
}
