package app.sh.iuiot.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.MainSupport;
import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;
import standin.AccountPaths;

/** The user centre, opened from the main screen's avatar, and the profile editors it opens. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    AccountPaths.User user;

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
    }

    @After
    public void stop() {
        Accounts.reset();
        AppRun.stopStandIns();
    }

    /** Logs the usual account in and taps the avatar on the main screen. */
    UserCenterActivity userCentre() throws Exception {
        user = Accounts.signedUpUser();
        // The notes are set before logging in, so the centre and the signature screen both start
        // out showing "Home first".
        user.notes = "Home first";
        ZZGX2 main = Accounts.logIn(user);
        main.findViewById(R.id.zzgx3_imageView).performClick();
        UserCenterActivity centre = MainSupport.follow(UserCenterActivity.class, 10000);
        assertNotNull(centre);
        return centre;
    }

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheAccountAndGenderIsSaved() throws Exception {
        UserCenterActivity centre = userCentre();
        assertEquals(user.name, text(centre, R.id.tv_user_center_name));
        assertEquals(user.phone, text(centre, R.id.tv_user_center_phone_number));
        assertEquals("Home first", text(centre, R.id.tv_user_center_introduction));
        assertEquals(Accounts.paths().family(user.familyId).name, text(centre, R.id.tv_user_center_family_name));
        // gender: pick "male" in the dialog and confirm
        centre.findViewById(R.id.rl_user_sex).performClick();
        AlertDialog dialog = (AlertDialog) MainSupport.dialog();
        // The item at position 1 is the male choice: confirming it stores gender 1 and shows the
        // male string.
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(1), 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One app_update_userinfo call with the busy flag cleared means the answer has been
        // handled, so the stored gender and the label can be read.
        MainSupport.waitFor(() -> AppRun.server.callsTo("app_update_userinfo").size() == 1 && !centre.busy, 10000,
                "the gender is sent");
        assertEquals(1, user.gender);
        assertEquals(centre.getString(R.string.male), text(centre, R.id.tv_user_center_sex));
    }

    @Test
    public void avatarFromTheGalleryIsCroppedUploadedAndShownOnTheMainScreen() throws Exception {
        UserCenterActivity centre = userCentre();
        centre.findViewById(R.id.rl_user_head_icon).performClick();
        AlertDialog source = (AlertDialog) MainSupport.dialog();
        // clickOnItem takes the index the screen keeps for the album choice, so the test does not
        // rely on the dialog's item order.
        org.robolectric.Shadows.shadowOf(source).clickOnItem(centre.sourceAlbum);
        // the gallery hands back a picture, the crop screen the 144 px square
        Intent pick = org.robolectric.Shadows.shadowOf(centre).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        org.robolectric.Shadows.shadowOf(centre).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://media/external/images/media/7")));
        Intent crop = org.robolectric.Shadows.shadowOf(centre).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop asks for an output 144 px wide, and its answer hands back a 144 by 144 bitmap
        // as the "data" extra.
        assertEquals(144, crop.getIntExtra("outputX", 0));
        Bitmap square = Bitmap.createBitmap(144, 144, Bitmap.Config.ARGB_8888);
        org.robolectric.Shadows.shadowOf(centre).receiveResult(crop, android.app.Activity.RESULT_OK,
                new Intent().putExtra("data", square));
        MainSupport.waitFor(() -> user.headIco.startsWith(AppRun.server.address()), 10000, "the avatar uploaded");
        // The upload call names the user by id and carries image bytes that are not empty.
        assertEquals(String.valueOf(user.id), AppRun.server.callsTo("app_upload_img").get(0).get("id"));
        assertTrue(AppRun.server.upload("upload_img").length > 0);
        // Waiting for busy to clear lets the screen finish the upload before it is left.
        MainSupport.waitFor(() -> !centre.busy, 10000, "the upload finished");
        // back on the main screen the new avatar shows
        centre.findViewById(R.id.back_title).performClick();
        ZZGX2 main = MainSupport.follow(ZZGX2.class, 10000);
        assertNotNull(main);
        // A bitmap drawable on the main screen's avatar shows the new picture was loaded there.
        assertTrue(((ImageView) main.findViewById(R.id.zzgx3_imageView)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void ageAndFamilyNameAreChangedOnTheirOwnScreen() throws Exception {
        UserCenterActivity centre = userCentre();
        centre.findViewById(R.id.rl_user_center_age).performClick();
        UserCenterChangeActivity change = MainSupport.follow(UserCenterChangeActivity.class, 10000);
        assertNotNull(change);
        MainSupport.type(change, R.id.et_user_center_change_info, "34");
        Accounts.click(change, R.id.sure);
        MainSupport.waitForDialog(change.getString(R.string.change_success));
        MainSupport.confirm();
        // A new user-centre screen follows the success dialog, so values are read from it, not
        // from the first centre.
        UserCenterActivity back = MainSupport.follow(UserCenterActivity.class, 10000);
        assertEquals("34", text(back, R.id.tv_user_center_age));
        assertEquals(34, user.age);
        // the owner renames the family
        back.findViewById(R.id.rl_user_family_name).performClick();
        change = MainSupport.follow(UserCenterChangeActivity.class, 10000);
        MainSupport.type(change, R.id.et_user_center_change_info, "Seaside");
        Accounts.click(change, R.id.sure);
        MainSupport.waitForDialog(change.getString(R.string.change_success));
        MainSupport.confirm();
        back = MainSupport.follow(UserCenterActivity.class, 10000);
        assertEquals("Seaside", text(back, R.id.tv_user_center_family_name));
        assertEquals("Seaside", Accounts.paths().family(user.familyId).name);
    }

    @Test
    public void signatureIsSaved() throws Exception {
        UserCenterActivity centre = userCentre();
        centre.findViewById(R.id.rl_user_introduction).performClick();
        UserCenterSignatureActivity signature = MainSupport.follow(UserCenterSignatureActivity.class, 10000);
        // The signature screen opens already filled with the current notes.
        assertEquals("Home first", text(signature, R.id.et_user_center_change_signature));
        MainSupport.type(signature, R.id.et_user_center_change_signature, "Back at six");
        Accounts.click(signature, R.id.sure);
        MainSupport.waitForDialog(signature.getString(R.string.change_success));
        MainSupport.confirm();
        UserCenterActivity back = MainSupport.follow(UserCenterActivity.class, 10000);
        assertEquals("Back at six", text(back, R.id.tv_user_center_introduction));
        assertEquals("Back at six", user.notes);
    }

    @Test
    public void phoneNumberChangesWithTheCodeSentToTheNewNumber() throws Exception {
        UserCenterActivity centre = userCentre();
        String oldPhone = user.phone;
        centre.findViewById(R.id.rl_user_phone_number).performClick();
        UserCenterPhoneNumber phone = MainSupport.follow(UserCenterPhoneNumber.class, 10000);
        MainSupport.type(phone, R.id.et_new_phone_number, "13712345678");
        Accounts.click(phone, R.id.verification_btn);
        MainSupport.waitFor(() -> phone.codeReceived, 10000, "the code is sent");
        String code = Accounts.deliverLastSms("13712345678");
        MainSupport.waitForText(phone, R.id.et_verification_code, code);
        Accounts.click(phone, R.id.sure);
        MainSupport.waitForDialog(phone.getString(R.string.change_success));
        MainSupport.confirm();
        assertEquals("13712345678", user.phone);
        UserCenterActivity back = MainSupport.follow(UserCenterActivity.class, 10000);
        assertEquals("13712345678", text(back, R.id.tv_user_center_phone_number));
        assertFalse(oldPhone.equals(user.phone));
    }

    @Test
    public void passwordChangeRefusesAWrongOldPasswordAndSavesTheNewOne() throws Exception {
        UserCenterActivity centre = userCentre();
        centre.findViewById(R.id.rl_user_password).performClick();
        UserCenterChangePassword password = MainSupport.follow(UserCenterChangePassword.class, 10000);
        // The old password is wrong while the new one and its repeat agree, so only the
        // old-password check can refuse.
        MainSupport.type(password, R.id.pwd, "not-mine");
        MainSupport.type(password, R.id.pwd2, "newpass34");
        MainSupport.type(password, R.id.re_new_pwd, "newpass34");
        Accounts.click(password, R.id.sure);
        MainSupport.waitForDialog(password.getString(R.string.old_pwd_not_correct));
        // A refused change leaves the stored md5 of the original password in place.
        assertEquals(AccountPaths.md5(Accounts.PASSWORD), user.md5);
        MainSupport.confirm();
        // Only the old password is retyped; the new password fields keep "newpass34" from the
        // first try.
        MainSupport.type(password, R.id.pwd, Accounts.PASSWORD);
        Accounts.click(password, R.id.sure);
        MainSupport.waitForDialog(password.getString(R.string.change_success));
        assertEquals(AccountPaths.md5("newpass34"), user.md5);
        MainSupport.confirm();
        assertNotNull(MainSupport.follow(UserCenterActivity.class, 10000));
    }

    @Test
    public void beingAuthorisedByOthersCanBeRefused() throws Exception {
        UserCenterActivity centre = userCentre();
        // A newly signed-up account starts with the toggle checked.
        assertTrue(centre.grantedToggle.isChecked());
        // The click goes to the toggle view inside the granted_toggle_view row.
        centre.findViewById(R.id.granted_toggle_view).findViewById(R.id.toggleView).performClick();
        // One set_canbeauth_tome call with busy cleared means the refusal was sent and its answer
        // handled; the account then refuses authorisation and the toggle shows unchecked.
        MainSupport.waitFor(() -> AppRun.server.callsTo("set_canbeauth_tome").size() == 1 && !centre.busy, 10000,
                "the setting is sent");
        assertTrue(user.notBeAuth);
        assertFalse(centre.grantedToggle.isChecked());
    }
}
