/*
 * Checks where the app opens and how the home screen routes. No stored user opens the login
 * fragment, while a stored user opens home, which keeps working after a recreate. Each home button
 * is then clicked in turn and checked against the form class at the same index. The form is popped
 * off again so the next button starts from home.
 */
package com.app.golden.shield.sphere.andr.qdhat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.golden.shield.sphere.andr.qdhat.fragments.EngineeringInsurance;
import com.app.golden.shield.sphere.andr.qdhat.fragments.FireInsurance;
import com.app.golden.shield.sphere.andr.qdhat.fragments.GeneralInsurance;
import com.app.golden.shield.sphere.andr.qdhat.fragments.HealthInsuranceGroup;
import com.app.golden.shield.sphere.andr.qdhat.fragments.HealthInsuranceIndv;
import com.app.golden.shield.sphere.andr.qdhat.fragments.HomeFragment;
import com.app.golden.shield.sphere.andr.qdhat.fragments.LoginFragment;
import com.app.golden.shield.sphere.andr.qdhat.fragments.OpenNewAccident;
import com.app.golden.shield.sphere.andr.qdhat.fragments.PermittingInsurance;
import com.app.golden.shield.sphere.andr.qdhat.fragments.ServantInsurance;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void opensLoginWithoutStoredUser() {
        launch();
        assertTrue(shown() instanceof LoginFragment);
    }

    @Test
    public void opensHomeWithStoredUser() {
        // launchLoggedIn stores the user before launch, so the activity opens straight on home
        // without going through login.
        launchLoggedIn(1);
        assertTrue(shown() instanceof HomeFragment);
        // turned: the home screen made anew still opens the forms
        recreate();
        click(R.id.button_home_fire);
        assertTrue(shown() instanceof FireInsurance);
    }

    @Test
    public void homeButtonsOpenTheirForms() {
        launchLoggedIn(1);
        int[] buttons = {R.id.button_home_health_indv, R.id.button_home_health_group, R.id.button_home_fire,
                R.id.button_home_engineering, R.id.button_home_general_accidants,
                R.id.button_home_open_new_acc_accidants, R.id.button_home_servant_accidants, R.id.button_home_premitting};
        Class<?>[] forms = {HealthInsuranceIndv.class, HealthInsuranceGroup.class, FireInsurance.class,
                EngineeringInsurance.class, GeneralInsurance.class, OpenNewAccident.class, ServantInsurance.class,
                PermittingInsurance.class};
        // The two arrays are paired by index, so any new button needs its form class at the same
        // position.
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            assertEquals(forms[i], shown().getClass());
            // The pop brings home back only if the form was added to the back stack; otherwise the
            // assertion below fails.
            activity.getSupportFragmentManager().popBackStackImmediate();
            assertTrue(shown() instanceof HomeFragment);
        }
        // cars has no form: home stays
        click(R.id.button_home_cars_insurance);
        assertTrue(shown() instanceof HomeFragment);
    }
}
