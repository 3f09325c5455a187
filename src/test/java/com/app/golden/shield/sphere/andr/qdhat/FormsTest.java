/*
 * Drives each insurance form from the home screen. A test fills the form's fields, picks spinner
 * entries and a company loaded from the backend, answers camera requests with a bitmap, submits,
 * and checks the fields the backend recorded. Several tests hold the backend's monitor while
 * acting, so no answer arrives; this covers submitting before the companies load, turning the
 * device mid-request and leaving early. Others check that a short mobile, a wrong-length ssn, a
 * missing photo or disabled GPS sends nothing, and that the camera activity returns its picture
 * under "img".
 */
package com.app.golden.shield.sphere.andr.qdhat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.Spinner;

import com.app.golden.shield.sphere.andr.qdhat.activities.CameraActivityWithOpenCv;
import com.app.golden.shield.sphere.andr.qdhat.fragments.HomeFragment;
import com.app.golden.shield.sphere.andr.qdhat.utilities.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FormsTest extends AppTestBase {

    /**
     * Sets GPS on with the fixed position and stores user 5, then taps the home button of the form
     * under test; submitted relies on that user id.
     */
    private void open(int homeButton) {
        gps(true);
        launchLoggedIn(5);
        click(homeButton);
    }

    /** Picks the second company that get_companies.php loaded (stubs/backend/companies.tsv). */
    private void pickCompany(int spinnerId) throws Exception {
        // Waits only until the spinner has an adapter, which means the companies answer has
        // arrived, then chooses position 2; each test asserts the company id it expects for its
        // own form.
        final Spinner spinner = view(spinnerId);
        await(() -> spinner.getAdapter() != null);
        select(spinnerId, 2);
    }

    /**
     * Callers pass the count from before the click, so the wait ends only on a new request
     * together with the return to HomeFragment. Every form must carry userId "5" from
     * launchLoggedIn.
     */
    private Map<String, String> submitted(int submitButton, int before) throws Exception {
        click(submitButton);
        await(() -> requestCount() > before && shown() instanceof HomeFragment);
        Map<String, String> request = lastRequest();
        assertEquals("5", request.get("userId"));
        return request;
    }

    /**
     * The backend records values as strings, so these are compared as text with the coordinates
     * gps planted.
     */
    private void assertPosition(Map<String, String> request) {
        assertEquals("31.95", request.get("latitude"));
        assertEquals("35.91", request.get("longitude"));
    }

    /**
     * Tapping the image view must start CameraActivityWithOpenCv for a result. The test then
     * answers that request itself with a 4x4 bitmap under "img", the key the camera activity uses,
     * as cameraHandsThePictureBackAsImg checks.
     */
    private void takePhoto(int imageViewId) {
        click(imageViewId);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CameraActivityWithOpenCv.class.getName(), started.intent.getComponent().getClassName());
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("img", picture));
        idle();
    }

    /**
     * The backend's upload log also holds uploads from other forms and tests, so entries are kept
     * only on matching endpoint and form_id. An upload without form_id never matches, because
     * equals is called on formId.
     */
    private List<BackendServer.Upload> uploads(String endpoint, String formId) {
        List<BackendServer.Upload> found = new ArrayList<>();
        for (BackendServer.Upload upload : backend.uploads()) {
            if (upload.endpoint.equals(endpoint) && formId.equals(upload.fields.get("form_id"))) {
                found.add(upload);
            }
        }
        return found;
    }

    /**
     * Fills every field except the company, which needs the backend's answer. The ssn is a
     * parameter so that ssnOfWrongLengthIsRefused can reuse this method. healthIndividual shows
     * how the positions are sent: gender and marital at position 2 go out as "1", and payment at
     * position 1 goes out as "0".
     */
    private void fillHealthIndividual(String ssn) {
        type(R.id.edittext_health_indv_name, "Sara Ali");
        type(R.id.edittext_health_indv_ssn, ssn);
        type(R.id.edittext_health_indv_birthdate, "1990-04-01");
        type(R.id.edittext_health_indv_family_num, "3");
        type(R.id.edittext_health_indv_region, "Amman");
        type(R.id.edittext_health_indv_deatiled_address, "Street 5");
        type(R.id.edittext_health_indv_mobile, "0791234567");
        type(R.id.edittext_health_indv_email, "sara@example.com");
        select(R.id.spinner_health_indv_gender, 2);
        select(R.id.spinner_health_indv_marital, 2);
        select(R.id.spinner_health_indv_payment, 1);
    }

    @Test
    public void healthIndividual() throws Exception {
        // Until the companies come (the backend answers nothing while its lock is held), none is
        // picked and the form is refused.
        synchronized (backend) {
            open(R.id.button_home_health_indv);
            fillHealthIndividual("9981234567");
            // With no company picked, the fill-all-fields toast appears and nothing leaves while
            // the lock is held.
            click(R.id.button_health_indv_next);
            assertEquals(app.getString(R.string.please_fill_all_fields_login), ShadowToast.getTextOfLatestToast());
        }
        pickCompany(R.id.spinner_health_indv_company);
        // Turned while the form is on its way: the late answer finds the form gone, and the
        // form made anew sends again.
        final int sent = requestCount();
        synchronized (backend) {
            click(R.id.button_health_indv_next);
            recreate();
        }
        await(() -> requestCount() > sent);
        // settle lets the late answer land on the destroyed form. pickCompany then waits for the
        // new form's own companies before it sends again.
        settle();
        pickCompany(R.id.spinner_health_indv_company);
        // Passing requestCount() here fixes the baseline before the click that happens inside
        // submitted.
        Map<String, String> request = submitted(R.id.button_health_indv_next, requestCount());
        assertEquals("2", request.get("type"));
        assertEquals("9981234567", request.get("ssn"));
        assertEquals("1", request.get("gender"));
        assertEquals("1", request.get("marital"));
        assertEquals("0", request.get("payment"));
        assertEquals("2", request.get("company"));
        assertPosition(request);
    }

    @Test
    public void healthGroup() throws Exception {
        // Back before the companies come (the backend answers nothing while its lock is held):
        // their late answer finds the form gone.
        gps(true);
        launchLoggedIn(5);
        // Holding the lock keeps the companies request unanswered until after back has been
        // pressed.
        synchronized (backend) {
            click(R.id.button_home_health_group);
            activity.onBackPressed();
            idle();
        }
        // settle lets the held answer arrive after the form is gone, and the check below confirms
        // that home is still shown.
        settle();
        assertTrue(shown() instanceof HomeFragment);
        // Sent before they come, with no company picked, the form is refused.
        synchronized (backend) {
            click(R.id.button_home_health_group);
            type(R.id.edittext_health_group_name, "Acme Ltd");
            type(R.id.edittext_health_group_mobile, "0771234567");
            type(R.id.edittext_health_group_email, "hr@acme.example");
            type(R.id.edittext_health_group_address, "Zarqa");
            select(R.id.spinner_health_group_payment, 2);
            click(R.id.button_health_group_next);
            assertEquals(app.getString(R.string.please_fill_all_fields_login), ShadowToast.getTextOfLatestToast());
        }
        // Only now, outside the lock, can the companies arrive and fill the spinner.
        pickCompany(R.id.spinner_health_group_company);
        Map<String, String> request = submitted(R.id.button_health_group_next, requestCount());
        assertEquals("3", request.get("type"));
        assertEquals("4", request.get("company"));
        assertEquals("Zarqa", request.get("region"));
        assertEquals("1", request.get("payment"));
        assertPosition(request);
    }

    @Test
    public void fire() throws Exception {
        open(R.id.button_home_fire);
        type(R.id.edittext_fire_insurance_name, "Sara Ali");
        type(R.id.edittext_fire_insurance_organization_name, "Ali Stores");
        type(R.id.edittext_fire_insurance_mobile, "0791234567");
        type(R.id.edittext_fire_insurance_email, "sara@example.com");
        select(R.id.spinner_fire_insurance_payment, 1);
        select(R.id.spinner_fire_insurance_category, 2);
        pickCompany(R.id.spinner_fire_insurance_company);
        Map<String, String> request = submitted(R.id.button_health_group_next, requestCount());
        assertEquals("4", request.get("type"));
        assertEquals("6", request.get("company"));
        assertEquals("Ali Stores", request.get("orgName"));
        assertEquals("1", request.get("category"));
        assertEquals("-1", request.get("materials"));
        assertPosition(request);
    }

    @Test
    public void engineering() throws Exception {
        open(R.id.button_home_engineering);
        type(R.id.edittext_engineering_name, "Sara Ali");
        type(R.id.edittext_engineering_mobile, "0791234567");
        type(R.id.edittext_engineering_email, "sara@example.com");
        type(R.id.edittext_engineering_notice, "A new bridge");
        // This form has no company spinner, so it is submitted straight after its text fields.
        Map<String, String> request = submitted(R.id.button_engineering_submit, requestCount());
        assertEquals("7", request.get("type"));
        assertEquals("A new bridge", request.get("notice"));
        assertPosition(request);
    }

    @Test
    public void generalAccidents() throws Exception {
        open(R.id.button_home_general_accidants);
        type(R.id.edittext_general_name, "Sara Ali");
        type(R.id.edittext_general_mobile, "0791234567");
        type(R.id.edittext_general_email, "sara@example.com");
        Map<String, String> request = submitted(R.id.button_general_submit, requestCount());
        assertEquals("9", request.get("type"));
        assertEquals("sara@example.com", request.get("email"));
        assertPosition(request);
    }

    @Test
    public void permitting() throws Exception {
        open(R.id.button_home_premitting);
        type(R.id.edittext_permitting_mobile, "0791234567");
        // Only the mobile is typed, and the form is expected to be accepted with it alone.
        Map<String, String> request = submitted(R.id.button_permitting_submit, requestCount());
        assertEquals("12", request.get("type"));
        assertEquals("0791234567", request.get("mobile"));
        assertPosition(request);
    }

    @Test
    public void openNewAccidentUploadsItsFourPhotos() throws Exception {
        open(R.id.button_home_open_new_acc_accidants);
        type(R.id.edittext_open_accident_name, "Sara Ali");
        type(R.id.edittext_open_accident_mobile, "0791234567");
        type(R.id.edittext_open_accident_email, "sara@example.com");
        type(R.id.edittext_open_accident_carNum, "12-34567");
        // Each of the four photos goes through the camera result injected by takePhoto; without
        // all of them the submit would be refused, as missingPhotoIsRefused shows for the servant
        // form.
        takePhoto(R.id.imageView_kroka_image);
        takePhoto(R.id.imageView_id_image);
        takePhoto(R.id.imageView_ilic_image);
        takePhoto(R.id.imageView_carLic_image);
        Map<String, String> request = submitted(R.id.button_open_accident_submit, requestCount());
        assertEquals("10", request.get("type"));
        assertEquals("12-34567", request.get("carNum"));
        final String formId = request.get("id");
        // Uploads go to upload_accidents.php separately from the form request, so they are awaited
        // on their own. Each upload must name its file field "image" and carry some bytes.
        await(() -> uploads("upload_accidents.php", formId).size() == 4);
        for (BackendServer.Upload upload : uploads("upload_accidents.php", formId)) {
            assertEquals("image", upload.fields.get("file_field"));
            assertTrue(upload.content.length > 0);
        }
    }

    private void fillServant() {
        type(R.id.edittext_servant_name, "Sara Ali");
        type(R.id.edittext_servant_mobile, "0791234567");
        type(R.id.edittext_servant_email, "sara@example.com");
        // Ticking this box is what the servant test later sees sent as firstTime "1".
        click(R.id.checkBox_is_first_time);
        takePhoto(R.id.imageView_contract_image);
        takePhoto(R.id.imageView_medical_test_image);
        takePhoto(R.id.imageView_sponser_image);
        takePhoto(R.id.imageView_servant_passport_image);
        takePhoto(R.id.imageView_income_proof_image);
    }

    @Test
    public void servantUploadsItsFivePhotos() throws Exception {
        open(R.id.button_home_servant_accidants);
        fillServant();
        Map<String, String> request = submitted(R.id.button_servant_submit, requestCount());
        assertEquals("11", request.get("type"));
        assertEquals("1", request.get("firstTime"));
        assertPosition(request);
        final String formId = request.get("id");
        await(() -> uploads("upload_servants.php", formId).size() == 5);
        List<String> types = new ArrayList<>();
        for (BackendServer.Upload upload : uploads("upload_servants.php", formId)) {
            types.add(upload.fields.get("type"));
        }
        // Sorting makes the check independent of the order in which uploads arrive; the type
        // fields must be 1 through 5, one for each photo.
        java.util.Collections.sort(types);
        assertEquals("[1, 2, 3, 4, 5]", types.toString());

        // Turned while the form is on its way (the backend answers nothing while its lock is
        // held): the photos still go up with the late answer's form id.
        click(R.id.button_home_servant_accidants);
        fillServant();
        final int sent = requestCount();
        synchronized (backend) {
            click(R.id.button_servant_submit);
            recreate();
        }
        await(() -> requestCount() > sent);
        // Read after the held request is recorded, so the uploads awaited belong to the form that
        // was in flight during the recreate.
        final String lateFormId = lastRequest().get("id");
        await(() -> uploads("upload_servants.php", lateFormId).size() == 5);
    }

    @Test
    public void gpsOffShowsTheAlertAndSendsNothing() {
        // Permission is granted and a last fix exists, so the only difference from the other tests
        // is the provider being off; the refusal appears as a showing alert dialog.
        gps(false);
        launchLoggedIn(5);
        click(R.id.button_home_engineering);
        type(R.id.edittext_engineering_name, "Sara Ali");
        type(R.id.edittext_engineering_mobile, "0791234567");
        type(R.id.edittext_engineering_email, "sara@example.com");
        int before = requestCount();
        click(R.id.button_engineering_submit);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(before, requestCount());
    }

    @Test
    public void shortMobileIsRefused() {
        open(R.id.button_home_general_accidants);
        type(R.id.edittext_general_name, "Sara Ali");
        // Six digits, against the ten used elsewhere, must draw the mobile_incorrect toast and
        // send nothing.
        type(R.id.edittext_general_mobile, "079123");
        type(R.id.edittext_general_email, "sara@example.com");
        int before = requestCount();
        click(R.id.button_general_submit);
        assertEquals(app.getString(R.string.mobile_incorrect), ShadowToast.getTextOfLatestToast());
        assertEquals(before, requestCount());
    }

    @Test
    public void ssnOfWrongLengthIsRefused() throws Exception {
        open(R.id.button_home_health_indv);
        // Five digits, against the ten in healthIndividual; the company is picked as well, so the
        // ssn is the only field at fault.
        fillHealthIndividual("99812");
        pickCompany(R.id.spinner_health_indv_company);
        int before = requestCount();
        click(R.id.button_health_indv_next);
        assertEquals(app.getString(R.string.ssn_error_message), ShadowToast.getTextOfLatestToast());
        assertEquals(before, requestCount());
    }

    @Test
    public void missingPhotoIsRefused() {
        open(R.id.button_home_servant_accidants);
        type(R.id.edittext_servant_name, "Sara Ali");
        type(R.id.edittext_servant_mobile, "0791234567");
        type(R.id.edittext_servant_email, "sara@example.com");
        // Only one of the five servant photos is taken, and the first-time box is left unticked.
        takePhoto(R.id.imageView_contract_image);
        int before = requestCount();
        click(R.id.button_servant_submit);
        assertEquals(app.getString(R.string.take_all_photos), ShadowToast.getTextOfLatestToast());
        assertEquals(before, requestCount());
    }

    @Test
    public void cameraHandsThePictureBackAsImg() {
        // Built on its own, without MainActivity; setup alone must make it start the system image
        // capture with CAMERA_PIC_REQUEST.
        ActivityController<CameraActivityWithOpenCv> controller = Robolectric.buildActivity(CameraActivityWithOpenCv.class).setup();
        CameraActivityWithOpenCv camera = controller.get();
        ShadowActivity.IntentForResult started = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        assertEquals(Constants.CAMERA_PIC_REQUEST, started.requestCode);
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The capture reply carries the bitmap under "data". The activity must then finish with
        // RESULT_OK and pass the same bitmap on under "img".
        shadowOf(camera).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertEquals(picture, shadowOf(camera).getResultIntent().getParcelableExtra("img"));
    }
}
