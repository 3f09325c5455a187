package com.app.golden.shield.sphere.andr.qdhat.activities;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.app.golden.shield.sphere.andr.qdhat.MyApplication;
import com.app.golden.shield.sphere.andr.qdhat.R;
import com.app.golden.shield.sphere.andr.qdhat.fragments.ArchiveFragment;
import com.app.golden.shield.sphere.andr.qdhat.fragments.EngineeringInsurance;
import com.app.golden.shield.sphere.andr.qdhat.fragments.FireInsurance;
import com.app.golden.shield.sphere.andr.qdhat.fragments.GeneralInsurance;
import com.app.golden.shield.sphere.andr.qdhat.fragments.HealthInsuranceGroup;
import com.app.golden.shield.sphere.andr.qdhat.fragments.HealthInsuranceIndv;
import com.app.golden.shield.sphere.andr.qdhat.fragments.HomeFragment;
import com.app.golden.shield.sphere.andr.qdhat.fragments.LoginFragment;
import com.app.golden.shield.sphere.andr.qdhat.fragments.OpenNewAccident;
import com.app.golden.shield.sphere.andr.qdhat.fragments.PermittingInsurance;
import com.app.golden.shield.sphere.andr.qdhat.fragments.ProfileFragment;
import com.app.golden.shield.sphere.andr.qdhat.fragments.RegisterFragment;
import com.app.golden.shield.sphere.andr.qdhat.fragments.ServantInsurance;
import com.app.golden.shield.sphere.andr.qdhat.fragments.SuggestionsForm;
import com.app.golden.shield.sphere.andr.qdhat.interfaces.OnButtonClicked;
import com.app.golden.shield.sphere.andr.qdhat.utilities.Utils;

/**
 * The launcher: the login screen while no user is stored, else the home screen and its forms.
 */
public class MainActivity extends AppCompatActivity implements OnButtonClicked {

    private static final int PERMISSIONS_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST);
        if (savedInstanceState == null) {
            if (isLoggedIn()) {
                showHome();
            } else {
                Utils.replaceFragment(getSupportFragmentManager(), LoginFragment.newInstance(), R.id.frameLayout, false);
            }
        }
    }

    private boolean isLoggedIn() {
        return MyApplication.prefs.getInt("user_id", -1) != -1;
    }

    private void showHome() {
        Utils.replaceFragment(getSupportFragmentManager(), new HomeFragment(), R.id.frameLayout, false);
        invalidateOptionsMenu();
    }

    /** Hands the clicks on, also to the screens that the fragment manager brings back after a restart. */
    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment instanceof HomeFragment) {
            ((HomeFragment) fragment).setBtnClicked(this);
        } else if (fragment instanceof LoginFragment) {
            ((LoginFragment) fragment).setBtnClicked(this);
        }
    }

    @Override
    public void buttonClicked(int viewId) {
        Fragment fragment;
        switch (viewId) {
            case R.id.button_login:
                showHome();
                return;
            case R.id.button_login_register:
                fragment = RegisterFragment.newInstance();
                break;
            case R.id.button_home_health_indv:
                fragment = HealthInsuranceIndv.newInstance();
                break;
            case R.id.button_home_health_group:
                fragment = HealthInsuranceGroup.newInstance();
                break;
            case R.id.button_home_fire:
                fragment = FireInsurance.newInstance();
                break;
            case R.id.button_home_engineering:
                fragment = EngineeringInsurance.newInstance();
                break;
            case R.id.button_home_general_accidants:
                fragment = GeneralInsurance.newInstance();
                break;
            case R.id.button_home_open_new_acc_accidants:
                fragment = OpenNewAccident.newInstance();
                break;
            case R.id.button_home_servant_accidants:
                fragment = ServantInsurance.newInstance();
                break;
            case R.id.button_home_premitting:
                fragment = PermittingInsurance.newInstance();
                break;
            default:
                // cars, new offers, marine and life have no form
                return;
        }
        Utils.replaceFragment(getSupportFragmentManager(), fragment, R.id.frameLayout, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isLoggedIn()) {
            getMenuInflater().inflate(R.menu.main_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment fragment;
        switch (item.getItemId()) {
            case R.id.menu_profile:
                fragment = ProfileFragment.newInstance();
                break;
            case R.id.menu_archive:
                fragment = ArchiveFragment.newInstance();
                break;
            case R.id.menu_suggestions:
                fragment = SuggestionsForm.newInstance();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        Utils.replaceFragment(getSupportFragmentManager(), fragment, R.id.frameLayout, true);
        return true;
    }
}
