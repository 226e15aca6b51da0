/*
 * Shows an explanation panel over the sub-account list, padded left and right by 7% of the
 * universal width. Its text comes from the SDK init data when that holds a non-empty description;
 * otherwise the layout's own text remains. The confirm button asks the parent BaseSubAccountSystem
 * to remove the panel. The panel must therefore be added as that parent's child, which
 * addExplainSubAccountView does.
 */
package com.example.universalsdk.SubAccountSystem.UI;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Resource.MResource;

public class SubAccountExplainView extends Fragment {

    public SubAccountExplainView() {

    }

    public static SubAccountExplainView newInstance(String param1, String param2) {
        SubAccountExplainView fragment = new SubAccountExplainView();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(MResource.getIdByName(getContext(), "layout", "universal_fragment_sub_account_explain_view"), container, false);

        // For a universal width of 1000, intValue() of 1000*0.07 gives 70 pixels on each side.
        view.setPadding(Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalWidth() * 0.07).intValue(), 0,
                Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalWidth() * 0.07).intValue(), 0);

        Button subAccountExplainViewConfirmButton = view.findViewById(MResource.getIdByName(getContext(), "id", "subAccountExplainView_confirmButton"));
        subAccountExplainViewConfirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,CommonStatus.getInstance().getSdkResources().getTextSize(16));
        // Removing goes through the parent so that its cached reference is cleared together with
        // the fragment.
        subAccountExplainViewConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((BaseSubAccountSystem)getParentFragment()).removeExplainSubAccountView();

            }
        });

        // The description is read each time the view is created, so a later change in the init
        // data shows up the next time the panel is opened.
        String description = CommonStatus.getInstance().getSdkResources().getInitMapper().getChild_account_description();
        // TextUtils.isEmpty is also true for null, so the text view is only looked up and changed
        // when there is real text. An empty description leaves the layout's default wording.
        if (description != null && !TextUtils.isEmpty(description)) {
            TextView explainText = view.findViewById(MResource.getIdByName(getContext(), "id", "subAccountExplainView_text"));
            explainText.setText(description);
        }

        // Consume clicks so they don't reach the views underneath
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return view;
    }
}
