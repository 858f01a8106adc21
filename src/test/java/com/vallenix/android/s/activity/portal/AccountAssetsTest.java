package com.vallenix.android.s.activity.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.gaokao.shensoiagpwioqetwt.R;
import com.vallenix.android.common.util.ApeRegUtils;
import com.vallenix.android.gaozhong.TestLooper;
import com.vallenix.android.gaozhong.ui.input.RichInputCell;
import com.vallenix.android.s.activity.misc.EditPasswordActivity;
import com.vallenix.android.s.activity.misc.PersonalInfoActivity;
import com.vallenix.android.s.data.User;
import com.vallenix.android.s.data.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

import backend.BackendStandIn;
import unnamed.ApiUrls;
import unnamed.AppPreferences;
import unnamed.JsonUtil;
import unnamed.RsaUtils;
import unnamed.SessionUserStore;
import unnamed.UserLogic;

/**
 * The jobs that read the assets rsa_public_key.pem (password login, trial login, password change) and
 * forbidden_words.txt (nickname check), each driven from the screen the app opens for it. What the app
 * encrypts is decrypted with the stand-in's private key, stubs/backend/rsa_private_key.pem.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountAssetsTest {

    private static final String ACCOUNTS = "/accounts/android";

    private final BackendStandIn backend = new BackendStandIn();

    @Before
    public void setUp() throws Exception {
        ApiUrls.setCustomHost(backend.start());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void passwordLoginSendsTheEncryptedPasswordAndGoesOnToTheProfile() throws Exception {
        backend.put(ACCOUNTS + "/login", "{\"id\":42}");
        UserLogic.setLoginType(ApeRegUtils.LoginType.PASSWORD);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        type(activity, R.id.input_account, "13800000000");
        type(activity, R.id.input_password, "abc12345");
        activity.findViewById(R.id.text_login).performClick();

        Intent next = waitForStart(activity);
        assertEquals(UserInfoEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(42, UserLogic.getInstance().getUser().getId());
        assertEquals("abc12345", decrypt(form(ACCOUNTS + "/login", "password")));
        TestLooper.waitUntil("the login progress dialog to close", 100,
                () -> activity.getSupportFragmentManager().findFragmentByTag("unnamed.LoginProgressDialog") == null);
    }

    @Test
    public void rememberedPasswordLoginSendsTheStoredPassword() throws Exception {
        backend.put(ACCOUNTS + "/login", "{\"id\":42}");
        UserLogic.setLoginType(ApeRegUtils.LoginType.PASSWORD);
        AppPreferences.getInstance().setUserAccount("13800000000");
        UserLogic.setLoginAccount(RsaUtils.encrypt("abc12345"));
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.text_login).performClick();

        Intent next = waitForStart(activity);
        assertEquals(UserInfoEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("abc12345", decrypt(form(ACCOUNTS + "/login", "password")));
    }

    @Test
    public void trialRegistersTheTrialUserThroughTheBackend() throws Exception {
        backend.put(ACCOUNTS + "/trial/register", "{\"id\":43}");
        LoginRegisterActivity activity = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        activity.findViewById(R.id.text_trial).performClick();

        TestLooper.waitUntil("the trial user's login", 100,
                () -> Integer.valueOf(43).equals(SessionUserStore.getInstance().getUserId()));
        assertEquals(Integer.valueOf(43), SessionUserStore.getInstance().getUserId());
        assertEquals("ape-" + AppPreferences.getInstance().getTrialUserToken(),
                decrypt(form(ACCOUNTS + "/trial/register", "deviceToken")));
    }

    @Test
    public void passwordChangeSendsTheEncryptedPasswordAndLogsOut() throws Exception {
        backend.put(ACCOUNTS + "/password", "");
        logIn("{\"userId\":42,\"nickname\":\"ape\",\"phaseId\":2}");
        Activity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        info.findViewById(R.id.cell_edit_password).performClick();
        Activity edit = Robolectric.buildActivity(EditPasswordActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        type(edit, R.id.input_vericode, "123456");
        type(edit, R.id.input_password_new, "abc12345");
        type(edit, R.id.input_password_confirm, "abc12345");
        edit.findViewById(R.id.text_submit).performClick();

        Intent next = waitForStart(edit);
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(UserLogic.getInstance().isLoggedIn());
        assertEquals("abc12345", decrypt(form(ACCOUNTS + "/password", "password")));
    }

    @Test
    public void aNicknameWithAListedWordGetsTheForbiddenTip() {
        logIn("{\"userId\":42,\"phaseId\":2}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoEditActivity.class)
                .putExtra("phase_id", 2).putExtra("from_bind", false);
        Activity activity = Robolectric.buildActivity(UserInfoEditActivity.class, intent).setup().get();
        type(activity, R.id.input_nick, "管理员小明");
        assertEquals(activity.getString(R.string.tip_nick_forbidden),
                ((TextView) activity.findViewById(R.id.message)).getText().toString());
    }

    private static void logIn(String userInfo) {
        UserLogic.saveUser("13800000000", JsonUtil.fromJson2("{\"id\":42}", User.class));
        UserLogic.setUserInfo(JsonUtil.fromJson2(userInfo, UserInfo.class));
    }

    private static void type(Activity activity, int inputId, String text) {
        ((RichInputCell) activity.findViewById(inputId)).getInputView().setText(text);
    }

    private String form(String path, String key) throws Exception {
        for (String pair : backend.body(path).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(key)) {
                return URLDecoder.decode(kv[1], "UTF-8");
            }
        }
        return null;
    }

    private static String decrypt(String base64) throws Exception {
        String pem = new String(Files.readAllBytes(Paths.get("stubs/backend/rsa_private_key.pem")), StandardCharsets.US_ASCII);
        String key = pem.replaceAll("(?s).*-----BEGIN PRIVATE KEY-----|-----END PRIVATE KEY-----.*|\\s", "");
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(key))));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private static Intent waitForStart(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        TestLooper.waitUntil("the next screen", 100,
                () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
