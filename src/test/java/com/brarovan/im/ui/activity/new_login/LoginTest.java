/*
 * Drives the login screens under Robolectric against a fresh AppServer on server_url's port for
 * each test. Helpers start activities and click their views, then await polls while draining the
 * main looper, so results that request threads and the IM callback post back get delivered. Tests
 * check each path's next screen, its toast and what ends up in user_info or on the server.
 */
package com.brarovan.im.ui.activity.new_login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import appserver.AppServer;

import com.brarovan.im.LoginHelper;
import com.brarovan.im.R;
import com.brarovan.im.net.RequestAction;
import com.brarovan.im.ui.activity.*;
import com.brarovan.im.utils.UserInfoUtil;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.sh.sdk.shareinstall.ShareInstall;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.simple.eventbus.EventBus;

import push.PushSdk;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same address the app posts to, so app and server meet.
     */
    private final String url = app.getString(R.string.server_url);
    private AppServer server;

    // Ads only in the ad test: a Glide load left over from one test stalls the next.
    @Before
    public void startServer() throws Exception {
        server = new AppServer(url, new File("target/no-ads"));
    }

    @After
    public void stopServer() {
        // Frees the port for the next test's server.
        server.stop();
    }

    private static void await(BooleanSupplier done) throws Exception {
        // Up to 50 rounds of 100 ms, about 5 s, idling the main looper after each sleep; the final
        // assertTrue fails the test if the condition never held.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void assertToast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent opened(Activity activity, Class<?> screen) {
        // Consumes the next started intent, so another call sees the one after it; if none was
        // started, next is null and this throws.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private NewLoginActivity entry(String data) {
        return start(NewLoginActivity.class, new Intent(null, data == null ? null : Uri.parse(data)));
    }

    private NewLoginActivity authorize(SHARE_MEDIA platform, String openid, String gender) {
        // Registering the package makes CheckInstalledUtil's getPackageInfo succeed, so the client
        // counts as installed.
        shadowOf(app.getPackageManager()).addPackage(platform == SHARE_MEDIA.QQ ? "com.tencent.mobileqq" : "com.tencent.mm");
        // Map.of rejects null values, hence a map without gender; a null openid gives a null
        // account, which the tests treat as a cancelled authorization.
        UMShareAPI.setAccount(platform, openid == null ? null
                : gender == null ? Map.of("openid", openid) : Map.of("openid", openid, "gender", gender));
        NewLoginActivity activity = entry(null);
        activity.findViewById(platform == SHARE_MEDIA.QQ ? R.id.iv_qq : R.id.iv_wechat).performClick();
        return activity;
    }

    private int sexAfter(Activity login) throws Exception {
        // Waits for the login screen to finish, then reads the profile with the token the login
        // stored; for a new account the server keeps the posted form, so sex is the value the app
        // sent.
        await(login::isFinishing);
        return new RequestAction(app).getUserInfo().getData().getSex();
    }

    private InputPhoneActivity askCode(String phone) {
        InputPhoneActivity activity = start(InputPhoneActivity.class, null);
        ((TextView) activity.findViewById(R.id.tv_phone)).setText(phone);
        // Clicks without waiting; callers await the outcome.
        activity.findViewById(R.id.tv_get).performClick();
        return activity;
    }

    // No code: asks the server for one, as InputPhoneActivity does.
    private InputYzmActivity codeScreen(String phone, String code) throws Exception {
        if (code == null) {
            new RequestAction(app).sendCode("86", phone);
            // Read from the server's record, so the screen gets the exact code it will accept.
            code = server.sentCode(phone);
        }
        InputYzmActivity activity = start(InputYzmActivity.class, new Intent().putExtra("phone", phone));
        ((TextView) activity.findViewById(R.id.tv_code)).setText(code);
        // Callers press nothing after this: the tests expect the screen to submit once the code is
        // entered.
        return activity;
    }

    private void assertHomeReached(Activity activity, int reports) throws Exception {
        await(activity::isFinishing);
        assertEquals("queryConverMsg_", opened(activity, HomeActivity.class).getStringExtra("DATA"));
        assertToast(app.getString(R.string.login_success));
        // App.initPush registers the stored IM id, which must be the push alias.
        assertEquals(UserInfoUtil.getMiTencentId(), PushSdk.alias);
        // Counted against the value read before this login, so exactly one register report must
        // come from it.
        assertEquals(reports + 1, ShareInstall.getInstance().registerReports);
    }

    @Test
    public void entryHidesTheHeadAsksForPermissionsAndOpensPhoneLogin() {
        NewLoginActivity activity = entry(null);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_head).getVisibility());
        // Permission request code 123 is expected.
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.findViewById(R.id.tv_login).performClick();
        opened(activity, InputPhoneActivity.class);
        activity.finish();
        // Finishing must set bottom_silent as the enter transition.
        assertEquals(R.anim.bottom_silent, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void entryRecordsTheFirstInviterOnly() {
        entry(null);
        // No invite URI, so nothing is stored.
        assertNull(UserInfoUtil.getFromUid());
        entry("im://invite?from_uid=42");
        entry("im://invite?from_uid=7");
        // The later from_uid=7 must not replace 42.
        assertEquals("42", UserInfoUtil.getFromUid());
    }

    @Test
    public void entryLoadsTheFirstAdOrKeepsTheLayoutBackground() throws Exception {
        // The default ad directory, target/no-ads, gives the server no images: File.list is null
        // when it is missing, so the ad list is empty and the layout's own background stays.
        ImageView background = entry(null).findViewById(R.id.bg_image);
        // Absence cannot be awaited, so this waits a second and drains the looper before checking.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(background.getDrawable() instanceof GlideBitmapDrawable);
        server.stop();
        // Same port, now with images; the server sorts the names, so ad1.png is expected first.
        server = new AppServer(url, new File("stubs/appserver/ad"));
        ImageView loaded = entry(null).findViewById(R.id.bg_image);
        await(() -> loaded.getDrawable() instanceof GlideBitmapDrawable);
        // Glide's request, with the address it loaded, is the view's tag.
        assertEquals(url + "ad/ad1.png", ReflectionHelpers.getField(loaded.getTag(), "model"));
    }

    @Test
    public void noAppOrACancelledAuthorizationSendsNothing() throws Exception {
        NewLoginActivity activity = entry(null);
        activity.findViewById(R.id.iv_wechat).performClick();
        // No client package registered, so the not-installed toast shows.
        assertToast(app.getString(R.string.login_wx_cliend));
        activity.findViewById(R.id.iv_qq).performClick();
        assertToast(app.getString(R.string.login_qq_cliend));
        // Neither click built a login request.
        assertNull(activity.loginRequest);
        // Client present but no account: no request and a cancellation toast.
        assertNull(authorize(SHARE_MEDIA.WEIXIN, null, null).loginRequest);
        assertToast("授权取消");
    }

    @Test
    public void weChatLoginReachesHomeAsTheSameUserEachTime() throws Exception {
        // Read first, so assertHomeReached counts only this login's reports.
        int reports = ShareInstall.getInstance().registerReports;
        assertHomeReached(authorize(SHARE_MEDIA.WEIXIN, "wx", "男"), reports);
        String userId = UserInfoUtil.getMiTencentId();
        // The server finds the account bound to app_id:openid, so the second login returns the
        // first one's user with the sex stored then, expected as 1 for 男.
        assertEquals(1, sexAfter(authorize(SHARE_MEDIA.WEIXIN, "wx", "男")));
        assertEquals(userId, UserInfoUtil.getMiTencentId());
    }

    @Test
    public void qqGenderGivesSexAndAMissingOpenidIsRefused() throws Exception {
        // Each openid is new, so each creates an account with the sex sent: 2 expected for 女, 0
        // with no gender.
        assertEquals(2, sexAfter(authorize(SHARE_MEDIA.QQ, "f", "女")));
        assertEquals(0, sexAfter(authorize(SHARE_MEDIA.QQ, "x", null)));
        // An empty openid is refused by the server with its incomplete-authorization message, and
        // the login screen stays open.
        assertFalse(authorize(SHARE_MEDIA.QQ, "", "女").isFinishing());
        assertToast("授权信息不完整");
    }

    @Test
    public void aNumberGetsACodeAndOpensTheCodeScreen() throws Exception {
        // Spaces around the number must be trimmed before sending, since the server takes exactly
        // 11 digits only.
        InputPhoneActivity activity = askCode(" 13800000001 ");
        await(activity::isFinishing);
        assertEquals("13800000001", opened(activity, InputYzmActivity.class).getStringExtra("phone"));
        assertToast(app.getString(R.string.code_success));
        // The server recorded a code under the trimmed number.
        assertNotNull(server.sentCode("13800000001"));
    }

    @Test
    public void aBlankRefusedOrOfflineNumberStays() throws Exception {
        // A blank number animates the field and sends nothing.
        assertNotNull(askCode(" ").findViewById(R.id.tv_phone).getAnimation());
        assertToast(app.getString(R.string.phone_number_is_null));
        // Ten digits: the server refuses, its message is toasted and the screen stays.
        InputPhoneActivity refused = askCode("1380000000");
        assertToast("请输入11位手机号");
        assertFalse(refused.isFinishing());
        // No active network makes CommonUtils.isNetworkConnected false.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        askCode("13800000001");
        assertToast(app.getString(R.string.network_not_available));
        // One toast for each of the three attempts.
        assertEquals(3, ShadowToast.shownToastCount());
        // The offline attempt never reached the server.
        assertNull(server.sentCode("13800000001"));
    }

    @Test
    public void passwordLoginOpensItsScreen() {
        InputPhoneActivity activity = start(InputPhoneActivity.class, null);
        activity.findViewById(R.id.tv_password).performClick();
        opened(activity, PassWordLoginActivity.class);
    }

    @Test
    public void codeScreenShowsThePhoneCountsDownAndGoesBack() throws Exception {
        // An empty code, not null, so nothing is asked from the server.
        InputYzmActivity activity = codeScreen("13800000001", "");
        assertEquals("已发送到13800000001", ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString());
        View send = activity.findViewById(R.id.btn_send);
        // The countdown still runs at 59 s and has ended by 61 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(send.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(send.isEnabled());
        // The back arrow must finish with the bottom_silent transition.
        activity.findViewById(R.id.iv_back).performClick();
        assertEquals(R.anim.bottom_silent, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void aWrongCodeOrAFailedImLoginShowsAMessage() throws Exception {
        // No code was sent to this number in this test, so the server's lookup gives null and 0000
        // is refused with its wrong-code message.
        InputYzmActivity activity = codeScreen("13800000001", "0000");
        assertToast("验证码错误");
        // Drives the IM login directly with this screen as the view; an empty signature is
        // expected to fail with the retry message.
        new LoginHelper(activity).loginSDK("1001", "");
        assertToast("失败，请重试");
    }

    @Test
    public void anUnknownNumberSetsAPasswordAndSendAsksForANewCode() throws Exception {
        InputYzmActivity activity = codeScreen("13900000009", null);
        // Peeks without consuming, so opened below still gets the intent.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // An unknown number gets data code 3 from the server, which must lead to the password
        // screen carrying phone and code.
        Intent next = opened(activity, SeetingPassWordActivity.class);
        assertEquals("13900000009", next.getStringExtra("phone"));
        assertEquals(server.sentCode("13900000009"), next.getStringExtra("code"));
        // Lets the first countdown end so send is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        View send = activity.findViewById(R.id.btn_send);
        send.performClick();
        assertToast(app.getString(R.string.code_success));
        // The new request restarted the countdown.
        assertFalse(send.isEnabled());
    }

    @Test
    public void anIncompleteProfileIsStoredAndFilledIn() throws Exception {
        InputYzmActivity activity = codeScreen("13800000002", null);
        // 13800000002 is expected to have an incomplete profile.
        await(activity::isFinishing);
        opened(activity, WanShanZhiLiaoActivity.class);
        // An initRequest event must be posted under EVENT_INITREQUEST.
        assertEquals("initRequest", EventBus.getDefault().lastPosted("EVENT_INITREQUEST"));
        assertEquals("1002", UserInfoUtil.getMiTencentId());
    }

    @Test
    public void aCompleteProfileLogsInToTheImSdkAndOpensHome() throws Exception {
        int reports = ShareInstall.getInstance().registerReports;
        assertHomeReached(codeScreen("13800000001", null), reports);
        // setUserInfo stores one location string, expected as province, city and district joined
        // by commas.
        assertEquals("广东省,深圳市,南山区", app.getSharedPreferences("user_info", 0).getString("location", null));
    }
}
