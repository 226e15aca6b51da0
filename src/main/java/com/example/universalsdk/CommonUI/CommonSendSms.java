/*
 * Fragment holding a button that sends a verification code. The host must call setReplyString and
 * setType before the button is pressed. On click, the phone supplier must return exactly 11
 * characters; otherwise a notice is shown and nothing is sent. A valid phone is posted, with the
 * user id and type, on the shared single-thread executor, and the parsed reply is shown on the UI
 * thread. On status 1 the button turns gray, is disabled and counts down for 60 seconds, then
 * turns red and is enabled again. onDestroy cancels a countdown that is still running.
 */
package com.example.universalsdk.CommonUI;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.InterFace.ReplyString;
import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.SendHttp;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

public class CommonSendSms extends Fragment {
    /**
     * 发送类型
     */
    private String type;
    /**
     * 接口，获取手机号
     */
    private ReplyString getPhone;
    /**
     * 接口，获取用户ID
     */
    private ReplyString getUserId;
    /**
     * 计时器
     */
    private CountDownTimer timer;


    /**
     * 获取手机号
     * @param getPhone 接口
     * @param getUserId 接口
     */
    public void setReplyString(ReplyString getPhone, ReplyString getUserId) {
        // Both suppliers are queried when the button is clicked, and again on the executor when
        // the request is built, so they must be set before the view can be used.
        this.getPhone = getPhone;
        this.getUserId = getUserId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTextColor(final int color) {

    }


    /**
     * 渲染后的view
     */
    private View inflate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        inflate = inflater.inflate(
                MResource.getIdByName(getContext(), "layout", "common_send_sms"),
                container, false);
        final Button mSend = inflate.findViewById(MResource.getIdByName(getContext(), "id", "sendSms"));
        mSend.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources()
                .getTextSize(13));
        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked here, so any 11 characters pass; the server's reply
                // decides the rest.
                if (getPhone.getString().length() != 11) {
                    NoticeDialog.getInstance().showDialog(getContext(), getContext()
                            .getResources().getString(
                                    MResource.getIdByName(getContext(), "string", "notice_rightPhone")
                            ), null);
                } else {
                    // The request blocks on the network, so it runs on the shared executor;
                    // requests from repeated clicks run one after another.
                    CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            final BaseMapper baseMapper = sendSms(getPhone.getString(), getUserId.getString());
                            // 请求期间离开了页面，不再显示结果
                            Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Any status other than 1 counts as a failure and shows the
                                    // server's return_msg.
                                    if (baseMapper.getStatus() != 1) {
                                        NoticeDialog.getInstance().showDialog(getContext(), baseMapper.getReturn_msg(), null);
                                    } else {
                                        NoticeDialog.getInstance().showDialog(getContext(), getContext()
                                                .getResources().getString(
                                                        MResource.getIdByName(getContext(), "string", "notice_successSms")
                                                ), null);
                                        // The timer runs for 60000 ms with 1000 ms ticks, and the
                                        // label shows the milliseconds left divided by 1000; for
                                        // example, 45300 ms left shows 45秒.
                                        timer = new CountDownTimer(60000, 1000) {
                                            @Override
                                            public void onTick(long l) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mSend.setText(l / 1000 + "秒");
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFinish() {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mSend.setTextColor(getResources().getColor(
                                                                MResource.getIdByName(getContext(), "color", "red")
                                                        ));
                                                        mSend.setText(getContext().
                                                                getResources().getString(MResource.getIdByName(getContext(), "string", "sendSms")));
                                                        mSend.setEnabled(true);
                                                    }
                                                });
                                            }
                                        };
                                        // The button is disabled before the timer starts, so it
                                        // cannot send again until onFinish enables it.
                                        mSend.setTextColor(getResources().getColor(
                                                MResource.getIdByName(getContext(), "color", "gray")
                                        ));
                                        mSend.setEnabled(false);
                                        timer.start();
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
        return inflate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops later ticks and onFinish from touching the button after the fragment is
        // destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 发送验证码
     *
     * @param phone
     * @param user_id
     * @return baseModel
     */
    @SuppressWarnings("AlibabaAvoidManuallyCreateThread")
    private BaseMapper sendSms(final String phone, final String user_id) {
        // The three fields are passed through BuildParameters, and the map it returns is what gets
        // posted.
        HashMap<String, String> map = BuildParameters.getInstance().startBuild(new HashMap<String, String>() {
            {
                put("type", type);
                put("phone", phone);
                put("user_id", user_id);
            }
        });
        // The endpoint comes from the URL map under send_sms, and Gson maps the JSON reply to
        // BaseMapper.
        JSONObject sendHttp = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("send_sms"), map);
        return new Gson().fromJson(sendHttp.toString(), BaseMapper.class);
    }

}
