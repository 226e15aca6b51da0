/*
 * Shows a pick list of the sub-accounts of one parent account `pid`, with an "add" row at position
 * 0 and one row per fetched sub-account after it. `refreshData` runs the list request on the
 * shared `CommonStatus` executor and then replaces `mapList` on the UI thread. The "add" row opens
 * `AddSubAccountDialog`, whose callback fetches the list again. Tapping a sub-account row hands
 * its account, pid and user id to the selection callback. The check button on each row sets or
 * clears the stored default sub-account for `pid` and redraws the list. `context` must be an
 * `Activity`, because it is cast to one to reach the UI thread.
 */
package com.example.universalsdk.SubAccountSystem.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.SubAccountSystem.Controller.SubAccountSystemController;
import com.example.universalsdk.SubAccountSystem.Dialog.AddSubAccountDialog;
import com.example.universalsdk.SubAccountSystem.InterFace.SubAccountSelectionCallback;
import com.example.universalsdk.SubAccountSystem.Mapper.SubAccountListDataMapper;
import com.example.universalsdk.SubAccountSystem.Mapper.SubAccountListMapper;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;

import java.util.ArrayList;

public class SubAccountSelectAdapter extends BaseAdapter {
    private final Context context;
    private final String pid;
    private final SubAccountSelectionCallback callback;
    /**
     * Used only for the list request in `refreshData`.
     */
    private final SubAccountSystemController controller = new SubAccountSystemController();
    private final LayoutInflater inflater;
    /**
     * Changed only inside `runOnUiThread` blocks, so `getView` and the click handlers always read
     * it on the UI thread.
     */
    private final ArrayList<SubAccountListDataMapper> mapList = new ArrayList<>();
    /**
     * User id of the stored default sub-account for `pid`, or null when none is stored. It is
     * written from the executor in `refreshData` and from the UI thread in the check-button
     * handler.
     */
    private String defaultSubAccount;
    public SubAccountSelectAdapter(String pid, Context context, SubAccountSelectionCallback callback) {
        this.callback = callback;
        this.context = context;
        this.pid = pid;
        inflater = LayoutInflater.from(context);
        // The fetch starts right away, so `getCount` returns 1 (only the "add" row) until the
        // response has been applied.
        refreshData();
    }

    public void refreshData() {
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The default is read before the request, so the check icons are already correct
                // when the new list is drawn.
                defaultSubAccount = SaveInfoUtils.getInstance().getDefaultSubAccount(pid);

                final SubAccountListMapper subAccountListMapper = controller.sendGetSubAccountList(pid);
                // Status 1 means success. Any other status shows `return_msg` and leaves the
                // current rows unchanged.
                if (subAccountListMapper.getStatus() != 1) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NoticeDialog.getInstance().showDialog(context, subAccountListMapper.getReturn_msg(), null);
                        }
                    });
                }
                else {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mapList.clear();
                            mapList.addAll(subAccountListMapper.getData());
                            // Invalidated rather than changed, because the whole list has been
                            // replaced.
                            notifyDataSetInvalidated();
                        }
                    });
                }
            }
        });
    }

    @Override
    public int getCount() {
        // The extra row is the "add" button. For example, 3 sub-accounts give 4 rows, and
        // positions 1 to 3 map to list indices 0 to 2.
        return mapList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not a list entry, so callers get no data from this method.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceType")
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (position == 0) {
            // A new view is inflated on every call and `view` is never reused, so no state from an
            // earlier row carries over.
            View addView = inflater.inflate(MResource.getIdByName(context, "layout", "universal_add_sub_account_button"), null);
            Button addButton = addView.findViewById(MResource.getIdByName(context, "id", "addSubButton_button"));
            addButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(11));
            addButton.requestLayout();
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AddSubAccountDialog().showDialog(pid, context, new CommonCallback() {
                        @Override
                        public void callback(String status, String errMsg) {
                            // The list is fetched again whatever status the dialog reports.
                            refreshData();
                        }
                    });
                }
            });

            return addView;
        }
        else {
            if (mapList.isEmpty()) {
                return null;
            }
            // Shifts past the "add" row. For example, position 2 reads `mapList.get(1)`. The
            // listeners capture this index and look it up in `mapList` only when tapped.
            final int index = position - 1;
            View singleView = inflater.inflate(MResource.getIdByName(context, "layout", "universal_single_sub_account_view"), null);

            singleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.selectSubAccount(mapList.get(index).getAccount(), mapList.get(index).getPid(), mapList.get(index).getUser_id());
                }
            });
            View icon = singleView.findViewById(MResource.getIdByName(context, "id", "singleSubAccount_icon"));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) icon.getLayoutParams();
            // The icon is a square whose side is 9% of the universal height. For example, a height
            // of 1000 gives 90.
            params.height = (int)(CommonStatus.getInstance().getSdkResources().getUniversalHeight() * 0.09);
            params.width = (int)(CommonStatus.getInstance().getSdkResources().getUniversalHeight() * 0.09);
            TextView mainText = singleView.findViewById(MResource.getIdByName(context, "id", "singleSubAccount_mainText"));
            mainText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(14));
            // A pid of "0" marks the main account, which is labelled with the
            // `mainAccountCantPayment` string instead of a nickname.
            if (mapList.get(index).getPid().equals("0")) {
                mainText.setText(context.getResources().getString(MResource.getIdByName(context, "string", "mainAccountCantPayment")));
            }
            else {
                mainText.setText(mapList.get(index).getNickname());
            }

            TextView subText = singleView.findViewById(MResource.getIdByName(context, "id", "singleSubAccount_subText"));
            subText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(11));
            // Label string, then a full-width colon, then the account name.
            subText.setText(context.getResources().getString(MResource.getIdByName(context, "string", "subAccount")) + "："+mapList.get(index).getAccount());

            ImageButton defaultButton = singleView.findViewById(MResource.getIdByName(context, "id", "singleSubAccount_defaultButton"));
            // A null default leaves every row grey. Only the row whose user id equals the default
            // gets the coloured icon.
            if (defaultSubAccount == null || !defaultSubAccount.equals(mapList.get(index).getUser_id())) {
                defaultButton.setImageDrawable(context.getResources().getDrawable(MResource.getIdByName(context, "drawable", "grey_yes_icon")));
            }
            else {
                defaultButton.setImageDrawable(context.getResources().getDrawable(MResource.getIdByName(context, "drawable", "universal_color_yes_icon")));
            }
            defaultButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the current default clears it, and tapping any other row makes that
                    // row the default. The field is then re-read from `SaveInfoUtils` so it
                    // matches what was stored, and `notifyDataSetChanged` redraws every row so the
                    // old default's icon turns grey.
                    if (defaultSubAccount != null && defaultSubAccount.equals(mapList.get(index).getUser_id())) {
                        SaveInfoUtils.getInstance().removeDefaultSubAccount(pid);
                        defaultSubAccount = SaveInfoUtils.getInstance().getDefaultSubAccount(pid);
                        notifyDataSetChanged();
                    }
                    else {
                        SaveInfoUtils.getInstance().setDefaultSubAccount(pid, mapList.get(index).getUser_id());
                        defaultSubAccount = SaveInfoUtils.getInstance().getDefaultSubAccount(pid);
                        notifyDataSetChanged();
                    }
                }
            });
            return singleView;
        }
    }
}
