/*
 * Builds the sub-account selection screen shown inside BaseSubAccountSystem. It shows the current
 * account, lists the sub-accounts for pid through SubAccountSelectAdapter, and offers buttons that
 * open the explanation or default-login panels in the parent or switch to another account.
 * onCreate reads account, token and pid from the arguments. onCreateView then sets margins from
 * the universal width and calls setTextLayout, setButtonStyle and setSubAccountLayout in that
 * order. Choosing a row hands the sub-account user_id to SubAccountSystemController for login.
 * Switching account finishes the activity and starts UniversalActivity on the login page.
 */
package com.example.universalsdk.SubAccountSystem.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Common.SDKResources;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.SubAccountSystem.Adapter.SubAccountSelectAdapter;
import com.example.universalsdk.SubAccountSystem.Controller.SubAccountSystemController;
import com.example.universalsdk.SubAccountSystem.InterFace.SubAccountSelectionCallback;
import com.example.universalsdk.UniversalActivity;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;

public class BaseSubAccountView extends Fragment {

    /**
     * Filled from the arguments in onCreate, which runs before onCreateView. account is shown in
     * the account label and pid is passed to the list adapter.
     */
    private String account, pid, token;

    private SubAccountSelectAdapter subAccountSelectAdapter;

    /**
     * One controller per fragment instance, used for every row selection.
     */
    private SubAccountSystemController controller = new SubAccountSystemController();

    public BaseSubAccountView() {

    }

    public static BaseSubAccountView newInstance(String param1, String param2) {
        BaseSubAccountView fragment = new BaseSubAccountView();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            account = getArguments().getString("account");
            token = getArguments().getString("token");
            pid = getArguments().getString("pid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(MResource.getIdByName(getContext(), "layout", "universal_fragment_base_sub_account_view"), container, false);

        // The cast needs this view's parent to be a LinearLayout; otherwise it throws. The side
        // margins are 7% of the universal width each, so a width of 1000 gives 70 pixels on the
        // left and right.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.findViewById(MResource.getIdByName(getContext(), "id", "baseSubAccount_linear1")).getLayoutParams();

        layoutParams.setMargins(Double.valueOf(CommonStatus.getInstance().getSdkResources()
                .getUniversalWidth() * 0.07).intValue(), 0,
                Double.valueOf(CommonStatus.getInstance().getSdkResources()
                        .getUniversalWidth() * 0.07).intValue(), 0);


        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) view.findViewById(MResource.getIdByName(getContext(), "id", "baseSubAccount_linear2")).getLayoutParams();

        layoutParams2.setMargins(Double.valueOf(CommonStatus.getInstance().getSdkResources()
                .getUniversalWidth() * 0.07).intValue(), 0,
                Double.valueOf(CommonStatus.getInstance().getSdkResources()
                        .getUniversalWidth() * 0.07).intValue(), 0);

        // These helpers only touch the inflated view, but setTextLayout needs account, which
        // onCreate has already read by this point.
        setTextLayout(view);

        setButtonStyle(view);

        setSubAccountLayout(view);

        return view;
    }

    /**
     * Text sizes come from SDKResources.getTextSize for each base size. The account label shows
     * the account taken from the arguments.
     */
    private void setTextLayout(View view){

        TextView selectTitleText = view.findViewById(MResource.getIdByName(getContext(), "id", "selectSubAccount_title"));
        selectTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(19));

        TextView currentAccountText = view.findViewById(MResource.getIdByName(getContext(), "id", "baseSubAccount_text3"));
        currentAccountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(14));

        TextView subAccountTipText = view.findViewById(MResource.getIdByName(getContext(), "id", "baseSubAccount_text1"));
        subAccountTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(11));

        TextView subAccountTip2Text = view.findViewById(MResource.getIdByName(getContext(), "id", "baseSubAccount_text2"));
        subAccountTip2Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(11));

        TextView accountLabel = view.findViewById(MResource.getIdByName(getContext(), "id", "baseSubAccount_accountLabel"));
        accountLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(14));
        accountLabel.setText(account);
    }

    /**
     * Sets the list's side margins and installs an adapter built from pid and the context. Row
     * taps come back through the selection callback.
     */
    private void setSubAccountLayout(View view){
        ListView subAccountListView = view.findViewById(MResource.getIdByName(getContext(), "id", "baseSubAccount_listView"));
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) subAccountListView.getLayoutParams();

        // 6.5% of the universal width on each side; a width of 1000 gives 65 pixels.
        layoutParams3.setMargins(Double.valueOf(CommonStatus.getInstance().getSdkResources()
                .getUniversalWidth() * 0.065).intValue(), 0,
                Double.valueOf(CommonStatus.getInstance().getSdkResources()
                        .getUniversalWidth() * 0.065).intValue(), 0);

        // The callback ignores the selected name and pid. It logs in with the sub-account user_id
        // plus the current user's token.
        subAccountListView.setAdapter(subAccountSelectAdapter = new  SubAccountSelectAdapter(pid, getContext(), new SubAccountSelectionCallback() {
            @Override
            public void selectSubAccount(String name, String pid, String user_id) {

                controller.startChildLoginLogic(user_id, CommonStatus.getInstance().getUserStatus().getUserToken(), getActivity());

            }
        }));
    }

    /**
     * Both icon buttons are square and sized from the universal height, not the width: a height of
     * 600 gives 39 by 39 pixels (600*0.065). Their click handlers cast getParentFragment(), so
     * this fragment must be a child of BaseSubAccountSystem.
     */
    private void setButtonStyle(View view){
        ImageView subAccountExplainButton = view.findViewById(MResource.getIdByName(getContext(), "id", "baseSubAccount_subAccountExplainButton"));

        subAccountExplainButton.getLayoutParams().width = Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalHeight()*0.065).intValue();
        subAccountExplainButton.getLayoutParams().height = Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalHeight()*0.065).intValue();

        subAccountExplainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseSubAccountSystem)getParentFragment()).addExplainSubAccountView();
            }
        });

        // Opens the default-login panel on top of this view through the parent's shared container.
        Button defaultLoginButton = view.findViewById(MResource.getIdByName(getContext(), "id", "baseSubAccount_defaultLoginButton"));
        defaultLoginButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,CommonStatus.getInstance().getSdkResources().getTextSize(11));
        defaultLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseSubAccountSystem)getParentFragment()).addDefaultLoginView();
            }
        });

        ImageView changeAccountButton = view.findViewById(MResource.getIdByName(getContext(), "id", "baseSubAccount_changeAccountButton"));

        changeAccountButton.getLayoutParams().width = Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalHeight()*0.065).intValue();
        changeAccountButton.getLayoutParams().height = Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalHeight()*0.065).intValue();

        changeAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null activity skips the whole switch, so the page and account list are left
                // untouched in that case.
                Activity currentActivity = getActivity();
                if (currentActivity != null) {
                    currentActivity.finish();

                    // Called right after finish() so that the fade animations apply to this
                    // activity closing.
                    currentActivity.overridePendingTransition(MResource.getIdByName(getContext(), "anim", "fade_in"), MResource.getIdByName(getContext(), "anim", "fade_out"));

                    // The saved user info is copied into the user status only when some exists;
                    // otherwise the previous account list stays as it is.
                    if (SaveInfoUtils.getInstance().getUserInfo() != null) {
                        CommonStatus.getInstance().getUserStatus().setAccountsList(SaveInfoUtils.getInstance().getUserInfo());
                    }

                    // The page choice is stored in shared SDK state before the launch, so it is
                    // already in place when the new UniversalActivity starts.
                    CommonStatus.getInstance().getSdkResources().setPage(SDKResources.EnumPage.LoginPage);

                    // Started from the context kept in SDKResources, not from the activity that
                    // was just finished.
                    Intent intent = new Intent(CommonStatus.getInstance().getSdkResources().getUniversalContext(), UniversalActivity.class);
                    CommonStatus.getInstance().getSdkResources().getUniversalContext().startActivity(intent);
                }

            }
        });
    }
}
