/*
 * Shows a panel, stacked over the sub-account list, whose single button asks the parent
 * BaseSubAccountSystem to remove it again. The parent's addDefaultLoginView creates it and adds
 * it. It must stay that parent's child, because the button casts getParentFragment() to that type.
 */
package com.example.universalsdk.SubAccountSystem.UI;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Resource.MResource;

public class DefaultLoginView extends Fragment {

    public DefaultLoginView() {

    }

    public static DefaultLoginView newInstance(String param1, String param2) {
        DefaultLoginView fragment = new DefaultLoginView();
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
        View view = inflater.inflate(MResource.getIdByName(getContext(), "layout", "universal_fragment_default_login_view"), container, false);

        // The left and right padding are each 7% of the universal width, so a width of 1000 gives
        // 70 pixels, truncated to whole pixels.
        view.setPadding(Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalWidth() * 0.07).intValue(), 0,
                Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalWidth() * 0.07).intValue(), 0);

        // Clicking goes through removeDefaultLoginView. That removes this fragment and also clears
        // the parent's reference, so the next open builds a new panel.
        Button backButton = view.findViewById(MResource.getIdByName(getContext(), "id", "defaultLoginView_button"));
        backButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,CommonStatus.getInstance().getSdkResources().getTextSize(16));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((BaseSubAccountSystem)getParentFragment()).removeDefaultLoginView();

            }
        });

        // Consume clicks so they don't reach the views underneath
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return view;
    }
}
