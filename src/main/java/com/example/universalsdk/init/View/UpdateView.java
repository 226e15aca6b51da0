/*
 * Shows an update prompt as a fragment whose title, text, link and force flag come from its
 * arguments, read once in onCreate. onCreateView inflates a layout found by name and sizes its
 * root to part of the SDK's universal width and height. It then fills in the texts and wires the
 * buttons. With the force flag "1" the exit button is hidden and the download button fills the
 * row; otherwise exit calls CancelUpdate on the host activity. Download opens the url with an
 * ACTION_VIEW intent.
 */
package com.example.universalsdk.init.View;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.UniversalActivity;

import java.util.Objects;

public class UpdateView extends Fragment {

    private String title;
    private String content;
    private String url;
    /**
     * setButtonFun compares this with "1", so the arguments must carry it. Any other value gives
     * the optional-update layout.
     */
    private String isForce;

    public UpdateView() {


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Without arguments, all four fields stay null.
        if (getArguments() != null) {
            title = getArguments().getString("title");
            content = getArguments().getString("content");
            url = getArguments().getString("url");
            isForce = getArguments().getString("isForce");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(MResource.getIdByName(getContext(), "layout", "fragment_update_view"), container, false);

        // The root has layout params here only because container is passed as the inflate root.
        // The cast truncates, so a universal width of 1081 gives 864 and a height of 1921 gives
        // 1152.
        view.getLayoutParams().width = (int) (CommonStatus.getInstance().getSdkResources().getUniversalWidth() * 0.8);
        view.getLayoutParams().height = (int) (CommonStatus.getInstance().getSdkResources().getUniversalHeight() * 0.6);

        setInfo(view);
        setButtonFun(view);

        return view;
    }

    private void setInfo(View view) {

        // View ids are resolved by name at run time through MResource, so the layout must define
        // these names.
        TextView titleView = view.findViewById(MResource.getIdByName(this.getContext(), "id", "updateTitleView"));
        // Text sizes are in dip, taken from the SDK resources by passing the base sizes 17 and 13
        // to getTextSize.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                CommonStatus.getInstance().getSdkResources().getTextSize(17));
        titleView.setText(title);

        TextView contentView = view.findViewById(MResource.getIdByName(this.getContext(), "id", "updateContentView"));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                CommonStatus.getInstance().getSdkResources().getTextSize(13));
        contentView.setText(content);

    }

    private void setButtonFun(View view) {

        Button updateExitButton = view.findViewById(MResource.getIdByName(this.getContext(), "id", "updateExitButton"));
        updateExitButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                CommonStatus.getInstance().getSdkResources().getTextSize(16));

        // In force mode no exit listener is set, so download is the only action left.
        if (isForce.equals("1")) {

            //强制更新
            updateExitButton.setVisibility(View.GONE);

            Button updateDownloadButton = view.findViewById(MResource.getIdByName(this.getContext(), "id", "updateDownloadButton"));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            // The weight-2 params set further down replace these weight-1 params, so in force mode
            // only the 20-pixel side padding remains from this step.
            updateDownloadButton.setPadding(20, 0, 20, 0);
            updateDownloadButton.setLayoutParams(params);

        } else {

            updateExitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // requireNonNull throws if the fragment is detached, and the cast requires the
                    // host to be a UniversalActivity.
                    UniversalActivity universalActivity = (UniversalActivity) Objects.requireNonNull(getActivity());
                    universalActivity.CancelUpdate();
                }
            });

        }

        Button updateDownloadButton = view.findViewById(MResource.getIdByName(this.getContext(), "id", "updateDownloadButton"));
        updateDownloadButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                CommonStatus.getInstance().getSdkResources().getTextSize(16));

        if (isForce.equals("1")) {
            // With the exit button gone, weight 2 makes the download button take the whole row.
            updateDownloadButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 2));
        }

        updateDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // url must be set, because Uri.parse rejects null. startActivity throws if no
                // installed app handles the link.
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        });
    }

}
