package com.app.golden.shield.sphere.andr.qdhat.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.app.golden.shield.sphere.andr.qdhat.R;
import com.app.golden.shield.sphere.andr.qdhat.interfaces.OnButtonClicked;

/**
 * Home screen with twelve insurance-type buttons. It routes every click through one handler to the
 * OnButtonClicked receiver.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    /**
     * The receiver is set from outside and is not saved in the fragment's arguments or state. A
     * fragment recreated by the system has none until it is set again.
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

        Button btn1 = (Button) v.findViewById(R.id.button_home_cars_insurance);
        Button btn2 = (Button) v.findViewById(R.id.button_home_health_indv);
        Button btn3 = (Button) v.findViewById(R.id.button_home_health_group);
        Button btn4 = (Button) v.findViewById(R.id.button_home_fire);
        Button btn5 = (Button) v.findViewById(R.id.button_home_new_offers);
        Button btn6 = (Button) v.findViewById(R.id.button_home_marine);
        Button btn7 = (Button) v.findViewById(R.id.button_home_engineering);
        Button btn8 = (Button) v.findViewById(R.id.button_home_life);
        Button btn9 = (Button) v.findViewById(R.id.button_home_general_accidants);
        Button btn10 = (Button) v.findViewById(R.id.button_home_open_new_acc_accidants);
        Button btn11 = (Button) v.findViewById(R.id.button_home_servant_accidants);
        Button btn12 = (Button) v.findViewById(R.id.button_home_premitting);

        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);
        btn7.setOnClickListener(this);
        btn8.setOnClickListener(this);
        btn9.setOnClickListener(this);
        btn10.setOnClickListener(this);
        btn11.setOnClickListener(this);
        btn12.setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped while no receiver is set. The view ID is passed on so the receiver
        // can tell the twelve buttons apart.
        if(btnClicked != null)
            btnClicked.buttonClicked(view.getId());
    }
}
