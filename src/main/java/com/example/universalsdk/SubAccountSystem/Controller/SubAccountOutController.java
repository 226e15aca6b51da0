/*
 * After a main account logs in, marks the session as logged in. It then either logs straight into
 * the saved default sub-account or opens UniversalActivity on the sub-account selection page,
 * passing the account, user ID and token as extras.
 */
package com.example.universalsdk.SubAccountSystem.Controller;

import android.content.Intent;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Common.SDKResources;
import com.example.universalsdk.UniversalActivity;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;

/**
 * 主账号登录完成后进入小号：有默认小号直接登录，否则打开小号选择页面
 */
public class SubAccountOutController {

    public void startSubAccountLoginLogic(String account, String user_id, String token) {
        // The login flag is set before either branch, so it is already true while the selection
        // page is still open.
        CommonStatus.getInstance().getUserStatus().setHasLogin(true);
        String defaultSubAccount = SaveInfoUtils.getInstance().getDefaultSubAccount(user_id);
        // A null default means none is saved for this user_id, and that case leads to the
        // selection page.
        if (defaultSubAccount != null) {
            new SubAccountSystemController().startDefaultSubAccountLoginLogic(defaultSubAccount);
        } else {
            showSelectSubAccountActivity(account, user_id, token);
        }
    }

    public void showSelectSubAccountActivity(String account, String user_id, String token) {
        CommonStatus.getInstance().getSdkResources().setPage(SDKResources.EnumPage.SubAccountSystem);
        Intent intent = new Intent(CommonStatus.getInstance().getSdkResources().getUniversalContext(), UniversalActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("user_id", user_id);
        intent.putExtra("token", token);
        CommonStatus.getInstance().getSdkResources().getUniversalContext().startActivity(intent);
    }
}
