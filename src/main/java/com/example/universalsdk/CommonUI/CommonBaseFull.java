/*
 * Full-screen fragment shell with a title bar and a back button. onCreateView inflates the
 * common_base_full layout, sizes the title text and makes the back button a square one tenth of
 * the SDK's universal float value on each side. setTitleAndCallback fills in the title and
 * connects the back button to a callback afterwards. It must therefore run only after onCreateView
 * has stored the inflated view, and only while the fragment is attached to an activity.
 */
package com.example.universalsdk.CommonUI;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Resource.MResource;

public class CommonBaseFull extends Fragment {
    /**
     * 渲染后的view
     */
    private View inflate;

    /**
     * The view updates are posted to the UI thread through the activity, so this may be called
     * from any thread, but getActivity() and inflate must both be non-null by then.
     */
    public void setTitleAndCallback(String title, Boolean closeAll, CommonCallback callback) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((TextView) inflate.findViewById(MResource.getIdByName(getContext(), "id", "baseFull_title"))).setText(title);
                ((Button) inflate.findViewById(MResource.getIdByName(getContext(), "id", "baseFull_backButton"))).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The back button reports two empty strings; what going back means is left
                        // to the receiver.
                        callback.callback("", "");
                    }
                });
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        inflate = inflater.inflate(
                MResource.getIdByName(getContext(), "layout", "common_base_full"),
                container, false);
        ((TextView) inflate.findViewById(MResource.getIdByName(getContext(), "id", "baseFull_title")))
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance()
                        .getSdkResources().getTextSize(18));
        ViewGroup.LayoutParams param =
                ((Button)
                        inflate.findViewById(MResource.getIdByName(getContext(), "id", "baseFull_backButton")))
                        .getLayoutParams();
        // Example: a universal float of 1080 gives a 108 by 108 pixel button, because intValue
        // truncates the product toward zero.
        param.width = Double.valueOf(CommonStatus.getInstance()
                .getSdkResources().getUniversalFloat() * 0.1).intValue();
        param.height = Double.valueOf(CommonStatus.getInstance()
                .getSdkResources().getUniversalFloat() * 0.1).intValue();
        return inflate;
    }
}
