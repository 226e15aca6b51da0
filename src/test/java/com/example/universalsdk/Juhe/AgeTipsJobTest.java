/*
 * Checks the age-appropriate tips icon the SDK shows over its login and sub-account pages.
 * Starting the game queries the tips for package id 1001 and shows a popup whose icon has a loaded
 * bitmap. Tapping the icon opens a page whose WebView loads tips.html under StandInServer.JUHE,
 * and the close button removes that page. After login, the sub-account page gets its own showing
 * tips popup.
 */
package com.example.universalsdk.Juhe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Juhe.View.JuHeAgeTips;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.SdkTestSupport;
import com.example.universalsdk.UniversalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

//健康游戏忠告
@RunWith(RobolectricTestRunner.class)
public class AgeTipsJobTest {

    @Test
    public void loginAndSubAccountPagesShowTipsIconThatOpensAndClosesTipsPage() throws Exception {
        StandInServer server = SdkTestSupport.fresh();
        server.addUser("player01", "pass1234", "");
        SdkTestSupport.startGame();
        UniversalActivity page = SdkTestSupport.nextActivity();
        assertEquals("1001", server.last.get("age_appropriate_tips/query").get("package_id"));
        JuHeAgeTips tips = CommonStatus.getInstance().getSdkResources().getTips();
        assertTrue(tips.isShowing());
        ImageView icon = tips.getContentView().findViewById(MResource.getIdByName(page, "id", "juhe_age_tips"));
        // A non-null bitmap shows the icon image was already loaded.
        assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());

        icon.performClick();
        SdkTestSupport.drain();
        WebView web = SdkTestSupport.view(page, "juHe_age_webView");
        assertEquals(StandInServer.JUHE + "tips.html", shadowOf(web).getLastLoadedUrl());

        SdkTestSupport.click(page, "jeHe_age_view_close_button");
        // Close removes the web view from the page, not just hides it.
        assertNull(SdkTestSupport.view(page, "juHe_age_webView"));

        SdkTestSupport.click(page, "agreement_check");
        SdkTestSupport.edit(page, "userLogin_accountEdit").setText("player01");
        SdkTestSupport.edit(page, "userLogin_passEdit").setText("pass1234");
        SdkTestSupport.click(page, "userLogin_loginButton");
        assertNotNull(SdkTestSupport.view(SdkTestSupport.nextActivity(), "baseSubAccount_listView"));
        // Each page gets a new tips instance, which replaces the old one in the shared SDK
        // resources.
        assertNotSame(tips, CommonStatus.getInstance().getSdkResources().getTips());
        assertTrue(CommonStatus.getInstance().getSdkResources().getTips().isShowing());
    }
}
