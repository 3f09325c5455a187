package com.app.golden.shield.sphere.andr.qdhat.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.golden.shield.sphere.andr.qdhat.R;

/**
 * The details of one request picked in the archive.
 */
public class OrderDetails extends Fragment {

    public static OrderDetails newInstance(String id, String name, String email, String mobile, String region, String stamp) {
        OrderDetails myFragment = new OrderDetails();
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("name", name);
        args.putString("email", email);
        args.putString("mobile", mobile);
        args.putString("region", region);
        args.putString("stamp", stamp);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_layout_order_details, container, false);
        Bundle args = getArguments();
        ((TextView) v.findViewById(R.id.textview_order_details_id)).setText(args.getString("id"));
        ((TextView) v.findViewById(R.id.textview_order_details_name)).setText(args.getString("name"));
        ((TextView) v.findViewById(R.id.textview_order_details_email)).setText(args.getString("email"));
        ((TextView) v.findViewById(R.id.textview_order_details_mobile)).setText(args.getString("mobile"));
        ((TextView) v.findViewById(R.id.textview_order_details_region)).setText(args.getString("region"));
        ((TextView) v.findViewById(R.id.textview_order_details_stamp)).setText(args.getString("stamp"));
        return v;
    }
}
