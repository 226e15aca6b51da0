/*
 * Real-name verification fragment. It inflates common_verify_id, sizes the title, button and info
 * text, and takes the name and ID-card EditTexts from two child commonView_edit fragments.
 * Pressing confirm first checks the ID number with VerifyStringUtils; if it returns a message,
 * that message is shown and nothing is sent. Otherwise the name and number are posted for the main
 * user on the shared executor. On status 1 the stored user info is reloaded and successCallback
 * receives the name and number on the UI thread; on failure the server's message is shown.
 * setDialog must be called before onCreateView for dialog sizing to apply.
 */
package com.example.universalsdk.CommonUI;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.User.Login.Model.Impl.LoginModelImpl;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.SendHttp;
import com.example.universalsdk.Utils.VerifyStringUtils;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

public class CommonVerifyId extends Fragment {
    private EditText nameEdit;
    private EditText idEdit;
    /**
     * Read only once, in setTitleLayout during onCreateView, so changing it later does not affect
     * the current view.
     */
    private Boolean isDialog = false;
    private View inflate;
    /**
     * Optional; when it is null, a successful verification still refreshes the user info but
     * notifies no one.
     */
    private CommonCallback successCallback = null;

    /**
     * 设置是否当dialog使用
     *
     * @param dialog
     */
    public void setDialog(Boolean dialog) {
        isDialog = dialog;
    }

    public void setSuccessCallback(CommonCallback successCallback) {
        this.successCallback = successCallback;
    }

    /**
     * 设置dialog大小
     */
    public void setDialogSize() {
        // Needs inflate, so it only works after onCreateView has assigned it; setTitleLayout calls
        // it at exactly that point.
        View view = inflate.findViewById(MResource.getIdByName(getContext(), "id", "commonVerifyId_layout"));
        view.setBackground(getResources().getDrawable(
                MResource.getIdByName(getContext(), "drawable", "dialog_shape")
        ));
        ViewGroup.LayoutParams param = view.getLayoutParams();
        // Height and width are taken directly from the SDK's universal size and truncated to whole
        // pixels.
        param.height = Double.valueOf(CommonStatus.getInstance().getSdkResources()
                .getUniversalHeight()).intValue();
        param.width = Double.valueOf(CommonStatus.getInstance().getSdkResources()
                .getUniversalWidth()).intValue();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        inflate = inflater.inflate(
                MResource.getIdByName(getContext(), "layout", "common_verify_id"),
                container, false);
        // Order matters: setTitleLayout may call setDialogSize, and setButtonLayout's listener
        // reads the EditTexts that setEditLayout fills.
        setTitleLayout(inflate);
        setEditLayout();
        setButtonLayout();
        setInfoLayout(inflate);
        return inflate;
    }
    /**
     * 设置TitleLayout
     *
     * @param view 渲染后的view
     */
    private void setTitleLayout(View view) {
        if (isDialog) {
            setDialogSize();
        }
        TextView titleView = view.findViewById(MResource.getIdByName(getContext(), "id", "commonVerifyId_title"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources()
                .getTextSize(19));
    }
    /**
     * 设置编辑框属性
     */
    private void setEditLayout() {
        // The child fragments are declared in the inflated layout, so they are found through the
        // child fragment manager; a missing id returns null and then fails on getEditView.
        commonView_edit realName = (commonView_edit) this.getChildFragmentManager().findFragmentById(
                MResource.getIdByName(this.getContext(), "id", "commonVerifyId_realNameEdit")
        );
        nameEdit = realName.getEditView();
        nameEdit.setHint(getResources().getString(MResource.getIdByName(getContext(), "string", "placeRealName")));
        commonView_edit idCard = (commonView_edit) this.getChildFragmentManager().findFragmentById(
                MResource.getIdByName(this.getContext(), "id", "commonVerifyId_idCardEdit")
        );
        idEdit = idCard.getEditView();
        idEdit.setHint(getResources().getString(MResource.getIdByName(getContext(), "string", "placeIdCard")));
    }

    /**
     * 设置确定按钮
     */
    private void setButtonLayout() {
        Button sure = inflate.findViewById(MResource.getIdByName(getContext(), "id", "commonVerifyId_button"));
        sure.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources()
                .getTextSize(16));
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // verifyIdCard returns null for an acceptable number and otherwise a message to
                // show; the name field is not checked here.
                String info = VerifyStringUtils.verifyIdCard(idEdit.getText().toString());
                if (info != null) {
                    //不合格实名认证
                    NoticeDialog.getInstance().showDialog(getContext(), info, null);
                } else {
                    // startVerifyIdLogic makes blocking network calls, so it runs on the executor, not the UI
                    // thread.
                    CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            startVerifyIdLogic();
                        }
                    });
                }
            }
        });
    }
    /**
     * 设置infoLayout属性
     * @param view 渲染后的view
     */
    private void setInfoLayout(View view) {
        TextView info = view.findViewById(MResource.getIdByName(getContext(), "id", "commonVerifyId_textInfo"));
        info.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources()
                .getTextSize(9));
    }

    /**
     * 发送实名认证
     *
     * @param real_name
     * @param idcard
     * @return baseModel
     */
    @SuppressWarnings("AlibabaAvoidManuallyCreateThread")
    private BaseMapper sendVerifyId(final String real_name, final String idcard) {
        HashMap<String, String> map = BuildParameters.getInstance().startBuild(new HashMap<String, String>() {
            {
                // The user id is the main user id from the shared status, not a value entered on
                // this screen.
                put("user_id", CommonStatus.getInstance().getUserStatus().getMainUserId());
                put("idcard", idcard);
                put("real_name", real_name);
            }
        });
        JSONObject sendHttp = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("idcard_change"), map);
        return new Gson().fromJson(sendHttp.toString(), BaseMapper.class);
    }

    /**
     * 实名认证需要处理的
     */
    private void startVerifyIdLogic() {
        // Nothing is sent if the fragment is already detached when the task starts. The result is
        // posted to the activity taken then, and shown only while the fragment is still attached.
        final Activity activity = getActivity();
        if (activity != null) {
            final BaseMapper baseMapper = sendVerifyId(nameEdit.getText().toString(), idEdit.getText().toString());
            // Every status except 1 is treated as a failure and reported with the server's
            // message.
            if (baseMapper.getStatus() != 1) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            NoticeDialog.getInstance().showDialog(getContext(), baseMapper.getReturn_msg(), null);
                        }
                    }
                });
            } else {
                // The id is saved first and written back after the reload, so the refreshed user
                // info keeps the id it had before the call.
                String id = CommonStatus.getInstance().getUserStatus().getUserInfo().getId();
                // getUserInfo runs here on the executor thread, so it blocks like the verify
                // request, and its result replaces the stored user info.
                CommonStatus.getInstance().getUserStatus().setUserInfo(
                        new LoginModelImpl().getUserInfo(CommonStatus.getInstance().getUserStatus().getUserInfo().getId(),
                                CommonStatus.getInstance().getUserStatus().getUserInfo().getAccount())
                );
                CommonStatus.getInstance().getUserStatus().getUserInfo().setId(id);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fields are read again on the UI thread, so the callback receives
                        // their text at that moment.
                        if (successCallback != null && getActivity() != null) {
                            successCallback.callback(nameEdit.getText().toString(), idEdit.getText().toString());
                        }
                    }
                });
            }
        }
    }
}
