/*
 * Shows the home menu and forwards the view id of whichever of its twelve buttons is tapped to the
 * OnButtonClicked listener set on it. That listener decides what each button opens.
 */
package com.app.golden.shield.sphere.andr.qdhat.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.golden.shield.sphere.andr.qdhat.R;
import com.app.golden.shield.sphere.andr.qdhat.interfaces.OnButtonClicked;

public class HomeFragment extends Fragment implements View.OnClickListener {
    /**
     * The host sets this through setBtnClicked; while it is null, taps on the menu do nothing.
     */
    OnButtonClicked btnClicked;

    public OnButtonClicked getBtnClicked() {
        return btnClicked;
    }

    public void setBtnClicked(OnButtonClicked btnClicked) {
        this.btnClicked = btnClicked;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_fragment, container, false);

        v.findViewById(R.id.button_home_cars_insurance).setOnClickListener(this);
        v.findViewById(R.id.button_home_health_indv).setOnClickListener(this);
        v.findViewById(R.id.button_home_health_group).setOnClickListener(this);
        v.findViewById(R.id.button_home_fire).setOnClickListener(this);
        v.findViewById(R.id.button_home_new_offers).setOnClickListener(this);
        v.findViewById(R.id.button_home_marine).setOnClickListener(this);
        v.findViewById(R.id.button_home_engineering).setOnClickListener(this);
        v.findViewById(R.id.button_home_life).setOnClickListener(this);
        v.findViewById(R.id.button_home_general_accidants).setOnClickListener(this);
        v.findViewById(R.id.button_home_open_new_acc_accidants).setOnClickListener(this);
        v.findViewById(R.id.button_home_servant_accidants).setOnClickListener(this);
        v.findViewById(R.id.button_home_premitting).setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View view) {
        // All twelve buttons share this handler, so the listener can tell them apart only by view
        // id, for example R.id.button_home_fire.
        if(btnClicked != null)
            btnClicked.buttonClicked(view.getId());
    }
}
