package com.app.golden.shield.sphere.andr.qdhat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.app.golden.shield.sphere.andr.qdhat.fragments.HomeFragment;
import com.app.golden.shield.sphere.andr.qdhat.fragments.LoginFragment;
import com.app.golden.shield.sphere.andr.qdhat.fragments.ProfileFragment;
import com.app.golden.shield.sphere.andr.qdhat.fragments.RegisterFragment;
import com.app.golden.shield.sphere.andr.qdhat.fragments.SuggestionsForm;
import com.app.golden.shield.sphere.andr.qdhat.services.MyFirebaseInstanceIDService;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

    private void login(String email, String password) {
        type(R.id.edittext_login_email, email);
        type(R.id.edittext_login_password, password);
        click(R.id.button_login);
    }

    /** Registers through the register screen, which the login screen opens. */
    private void register(String email, String password, String repeat) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        type(R.id.edittext_full_name, "Omar Haddad");
        type(R.id.edittext_email, email);
        type(R.id.edittext_mobile_number, "0781234567");
        type(R.id.edittext_password, password);
        type(R.id.edittext_repassword, repeat);
        type(R.id.edittext_address, "Irbid");
        select(R.id.spinner_register_gender, 1);
        click(R.id.button_register);
    }

    @Test
    public void logsInAfterAWrongPassword() throws Exception {
        launch();
        click(R.id.button_login_register);
        register("login@example.com", "secret", "secret");
        await(() -> shown() instanceof LoginFragment);

        login("login@example.com", "");
        assertEquals(app.getString(R.string.please_fill_all_fields_login), ShadowToast.getTextOfLatestToast());

        login("login@example.com", "wrong");
        await(() -> app.getString(R.string.wrong_email_or_password).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown() instanceof LoginFragment);

        login("login@example.com", "secret");
        await(() -> shown() instanceof HomeFragment);
        assertEquals("Omar Haddad", MyApplication.prefs.getString("username", null));
        assertEquals("0781234567", MyApplication.prefs.getString("phone_number", null));
        assertEquals("Irbid", MyApplication.prefs.getString("address", null));
        assertEquals("0", MyApplication.prefs.getString("gender", null));
        assertTrue(MyApplication.prefs.getInt("user_id", -1) > 0);
        Toolbar actionBar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        assertTrue(actionBar.getMenu().findItem(R.id.menu_profile) != null);
    }

    @Test
    public void registersWithMatchingPasswordsAndDeviceId() throws Exception {
        launch();
        click(R.id.button_login_register);
        assertTrue(shown() instanceof RegisterFragment);

        int users = backend.users().size();
        register("new@example.com", "secret", "other");
        assertEquals(app.getString(R.string.password_not_match_error), ((EditText) view(R.id.edittext_password)).getError());
        assertEquals(users, backend.users().size());

        register("new@example.com", "secret", "secret");
        await(() -> shown() instanceof LoginFragment);
        Map<String, String> user = backend.users().get(users);
        assertEquals("new@example.com", user.get("email"));
        assertEquals("356938035643809", user.get("imei"));
        assertEquals("0", user.get("gender"));

        // The same email again: the backend answers "0", and the form says so and stays.
        click(R.id.button_login_register);
        register("new@example.com", "secret", "secret");
        await(() -> app.getString(R.string.somthing_goes_wrong_register).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown() instanceof RegisterFragment);
        activity.onBackPressed();
        idle();

        login("new@example.com", "secret");
        await(() -> shown() instanceof HomeFragment);
    }

    @Test
    public void editsTheProfile() throws Exception {
        launch();
        click(R.id.button_login_register);
        register("profile@example.com", "secret", "secret");
        await(() -> shown() instanceof LoginFragment);
        login("profile@example.com", "secret");
        await(() -> shown() instanceof HomeFragment);

        shadowOf(activity).clickMenuItem(R.id.menu_profile);
        idle();
        assertTrue(shown() instanceof ProfileFragment);
        assertEquals("Omar Haddad", ((EditText) view(R.id.edittext_profile_full_name)).getText().toString());
        type(R.id.edittext_profile_full_name, "Omar K. Haddad");
        select(R.id.spinner_profile_gender, 2);
        click(R.id.button_profile_save);
        await(() -> shown() instanceof HomeFragment);

        assertEquals("Omar K. Haddad", MyApplication.prefs.getString("username", null));
        assertEquals("1", MyApplication.prefs.getString("gender", null));
        Map<String, String> user = backend.users().get(MyApplication.prefs.getInt("user_id", -1) - 1);
        assertEquals("Omar K. Haddad", user.get("name"));
        assertEquals("secret", user.get("password"));
    }

    @Test
    public void aProfileTheBackendRefusesStaysOpen() throws Exception {
        launchLoggedIn(999); // no such user on the backend: it answers "0"
        shadowOf(activity).clickMenuItem(R.id.menu_profile);
        idle();
        click(R.id.button_profile_save);
        await(() -> app.getString(R.string.somthing_goes_wrong_register).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown() instanceof ProfileFragment);
    }

    @Test
    public void sendsASuggestion() throws Exception {
        launchLoggedIn(7);
        shadowOf(activity).clickMenuItem(R.id.menu_suggestions);
        idle();
        assertTrue(shown() instanceof SuggestionsForm);
        type(R.id.edittext_suggestions_name, "Sara Ali");
        type(R.id.edittext_suggestions_mobile, "0791234567");
        type(R.id.edittext_suggestions_email, "sara@example.com");
        int sent = backend.suggestions().size();
        click(R.id.button_suggestions_next);
        assertEquals(app.getString(R.string.please_fill_all_fields_login), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, backend.suggestions().size());

        type(R.id.edittext_suggestions_notice, "Please add car insurance");
        // Turned while the suggestion is on its way (the backend answers nothing while its lock
        // is held): the dialog goes with the old screen, and the late answer finds the form gone.
        synchronized (backend) {
            click(R.id.button_suggestions_next);
            recreate();
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        await(() -> backend.suggestions().size() > sent);
        settle();
        assertTrue(shown() instanceof SuggestionsForm);
        Map<String, String> suggestion = backend.suggestions().get(sent);
        assertEquals("7", suggestion.get("userId"));
        assertEquals("Please add car insurance", suggestion.get("notice"));

        // With no answer at all, the post gives up after its one retry (15 s, then 30 s) and
        // says so.
        synchronized (backend) {
            click(R.id.button_suggestions_next);
            await(() -> app.getString(R.string.somthing_goes_wrong_register).equals(ShadowToast.getTextOfLatestToast()), 60000);
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The form made anew sends again, and the answer closes it.
        click(R.id.button_suggestions_next);
        await(() -> shown() instanceof HomeFragment);
    }

    @Test
    public void aRefreshedTokenIsStoredAndSentWithTheNextRegistration() throws Exception {
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        String token = MyApplication.prefs.getString("FCMToken", null);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), token);

        launch();
        click(R.id.button_login_register);
        int users = backend.users().size();
        register("token@example.com", "secret", "secret");
        await(() -> backend.users().size() > users);
        assertEquals(token, backend.users().get(users).get("FCMToken"));
    }
}
