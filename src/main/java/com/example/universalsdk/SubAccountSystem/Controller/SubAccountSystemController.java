/*
 * Sends the sub-account requests (list, register, child login) and shows the ad notice dialog that
 * sits between a successful child login and the login-success callback. Each `send*` method posts
 * to the URL stored under its key in `SendHttp`'s URL map, using parameters built by
 * `BuildParameters`, and parses the returned JSON with Gson. These calls return their result
 * directly, so the `start*` methods run them on the shared `CommonStatus` executor and switch back
 * with `runOnUiThread`. Status 1 counts as success; any other status shows `return_msg` in
 * `NoticeDialog`. On a child-login success the shared user info gets the new id and account, and
 * `LoginSuccess` fires only after the notice is closed or skipped.
 */
package com.example.universalsdk.SubAccountSystem.Controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.CommonDialog;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.SubAccountSystem.Mapper.ChildLoginMapper;
import com.example.universalsdk.SubAccountSystem.Mapper.SubAccountListMapper;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.LoadUrlBitMap;
import com.example.universalsdk.Utils.SendHttp;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

@SuppressLint("ResourceType")
public class SubAccountSystemController {

    /*
     * Gets and shows up an AD Notice Dialog.
     * Notice type 1 always shows it, type 2 shows it once a day, any other type skips it.
     *
     * Params:
     * context          : The system UI context.
     * closeCallback    : Called when the notice is closed or skipped.
     * */
    public void showAdNotice(Context context, CommonCallback closeCallback) {
        // The notice type comes from the init mapper held in the SDK resources.
        switch (CommonStatus.getInstance().getSdkResources().getInitMapper().getSdk_notice_type()) {
            case 1:
                break;
            case 2:
                @SuppressLint("SimpleDateFormat")
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                // Days are compared as `dd/MM/yyyy` strings, so the stored day and the current day
                // must use the same pattern.
                String nowDate = format.format(new Date());
                Log.v("universalNotice", nowDate +":"+ SaveInfoUtils.getInstance().getAdNoticeDay());
                if (SaveInfoUtils.getInstance().getAdNoticeDay().equals(nowDate)) {
                    closeCallback.callback("", "");
                    return;
                }
                else {
                    // The day is stored when the notice is about to show, not when it is closed,
                    // so a second call on the same day skips it even if the first notice is still
                    // open.
                    SaveInfoUtils.getInstance().setAdNoticeDay(nowDate);
                }
                break;
            default:
                closeCallback.callback("", "");
                return;
        }

        View adNoticeView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "universal_ad_notice_dialog"), null);
        CommonDialog adDialog = new CommonDialog(context, adNoticeView, false, false);
        ImageView closeButton = adNoticeView.findViewById(MResource.getIdByName(context, "id", "ad_notice_close_btn"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once the dialog is shown, this button is the only path that calls
                // `closeCallback`, so the callers' `LoginSuccess` waits for it.
                closeCallback.callback("", "");
                adDialog.dismiss();
            }
        });

        final ImageView linkImage = adNoticeView.findViewById(MResource.getIdByName(context, "id", "ad_image"));
        // The image loads on a new thread rather than the shared executor, so the download does
        // not queue behind the sub-account requests.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap httpBitmap = new LoadUrlBitMap().getHttpBitmap(CommonStatus.getInstance().getSdkResources().getInitMapper().getSdk_notice_image_url());
                ((Activity) CommonStatus.getInstance().getSdkResources().getUniversalContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        linkImage.setImageBitmap(httpBitmap);
                        // The link listener is attached only after the bitmap has loaded, so taps
                        // before that do nothing.
                        linkImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A failure to parse the URI or start the activity is ignored, and
                                // the dialog stays open.
                                try {
                                    Uri uri = Uri.parse(CommonStatus.getInstance().getSdkResources().getInitMapper().getSdk_notice_link_url());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    context.startActivity(intent);
                                }catch (Exception e) {}
                            }
                        });
                    }
                });
            }
        }).start();
        
        // The window is sized after `show`. Width is 1.2 times the universal width and height
        // equals the universal height; for example, a width of 500 gives 600.
        adDialog.show();
        adDialog.getWindow().setLayout(Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalWidth() * 1.2).intValue(), Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalHeight()).intValue());
    }




    public SubAccountListMapper sendGetSubAccountList(String pid) {
        // The post result is read directly, so this method must run off the UI thread. The adapter
        // calls it from the executor.
        JSONObject res = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("user/child_list"),
                BuildParameters.getInstance().startBuild(new HashMap<String, String>(){
                    {
                        put("pid", pid);
                    }
                }));

        return new Gson().fromJson(res.toString(), SubAccountListMapper.class);
    }

    /**
     * Used only by `startRegisterSubAccountLogic`.
     */
    private BaseMapper sendRegisterSubAccount(final String nickName, final String pid) {
        JSONObject res = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("user/child_register"),
                BuildParameters.getInstance().startBuild(new HashMap<String, String>(){
                    {
                        put("nickname", nickName);
                        put("pid", pid);
                    }
                }));

        return  new Gson().fromJson(res.toString(), BaseMapper.class);
    }



    /**
     * Shared by both child-login flows. The caller supplies the token.
     */
    private ChildLoginMapper sendChildLogin(final String user_id, final String token) {
        JSONObject res = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("user/child_login"),
                BuildParameters.getInstance().startBuild(new HashMap<String, String>(){
                    {
                        put("user_id", user_id);
                        put("token", token);
                    }
                }));

        return  new Gson().fromJson(res.toString(), ChildLoginMapper.class);
    }

    public void startChildLoginLogic(final String user_id, final String token, final Activity context) {
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final ChildLoginMapper childLoginMapper = sendChildLogin(user_id, token);
                // A null activity is checked only after the request, so the response is thrown
                // away and no callback runs.
                if (context == null) {
                    return;
                }
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (childLoginMapper.getStatus() != 1) {
                            NoticeDialog.getInstance().showDialog(context, childLoginMapper.getReturn_msg(), null);
                        }else {
                            // The calling activity is finished first, so the ad notice is shown in
                            // the universal context instead.
                            context.finish();

                            CommonStatus.getInstance().getUserStatus().getUserInfo().setId(childLoginMapper.getUser_id());
                            CommonStatus.getInstance().getUserStatus().getUserInfo().setAccount(childLoginMapper.getAccount());

                            showAdNotice(CommonStatus.getInstance().getSdkResources().getUniversalContext(), new CommonCallback() {
                                @Override
                                public void callback(String status, String errMsg) {
                                    // The token passed in is forwarded unchanged to the login
                                    // callback.
                                    CommonStatus.getInstance().getUserStatus().getLoginCallback().LoginSuccess(childLoginMapper.getAccount(), token, childLoginMapper.getUser_id());
                                }
                            });

                        }
                    }
                });
            }
        });
    }

    public void startRegisterSubAccountLogic(final String nickName, final String pid, final Context context, final CommonCallback callback) {
        // An empty nickname shows a prompt and sends no request.
        if (nickName.isEmpty()) {
            NoticeDialog.getInstance().showDialog(context, context.getResources().getString(MResource.getIdByName(context, "string", "placeEnterSubAccountName")), null);
            return;
        }

        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final BaseMapper baseMapper = sendRegisterSubAccount(nickName, pid);
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (baseMapper.getStatus() != 1) {
                            NoticeDialog.getInstance().showDialog(context, baseMapper.getReturn_msg(), null);
                        }else {
                            // `callback` runs only on success. On failure only the notice dialog
                            // appears, so the adapter's list is not fetched again.
                            callback.callback("", "");
                        }
                    }
                });
            }
        });
    }

    /**
     * Logs into a sub-account with the stored user token. Every UI step uses the universal
     * context, and no activity is finished.
     */
    public void startDefaultSubAccountLoginLogic(final String user_id) {
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final ChildLoginMapper childLoginMapper = sendChildLogin(user_id, CommonStatus.getInstance().getUserStatus().getUserToken());

                ((Activity)CommonStatus.getInstance().getSdkResources().getUniversalContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (childLoginMapper.getStatus() != 1) {
                            NoticeDialog.getInstance().showDialog(CommonStatus.getInstance().getSdkResources().getUniversalContext(), childLoginMapper.getReturn_msg(), null);
                        }else {
                            CommonStatus.getInstance().getUserStatus().getUserInfo().setId(childLoginMapper.getUser_id());
                            CommonStatus.getInstance().getUserStatus().getUserInfo().setAccount(childLoginMapper.getAccount());

                            showAdNotice(CommonStatus.getInstance().getSdkResources().getUniversalContext(), new CommonCallback() {
                                @Override
                                public void callback(String status, String errMsg) {
                                    // The token is read again here, when the notice closes, not
                                    // when the request was sent.
                                    CommonStatus.getInstance().getUserStatus().getLoginCallback().LoginSuccess(childLoginMapper.getAccount(), CommonStatus.getInstance().getUserStatus().getUserToken(), childLoginMapper.getUser_id());
                                }
                            });

                        }
                    }
                });
            }
        });
    }

}
