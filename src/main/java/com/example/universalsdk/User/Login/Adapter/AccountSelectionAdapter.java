/*
 * Feeds a dropdown list of saved accounts held in CommonStatus's shared user status. Each row
 * shows the username and the last login time. Tapping a row passes that account's username and
 * password to AccountSelectionCallback. The delete icon removes the stored user file on the shared
 * single-thread executor, then switches to the UI thread to drop the entry from the in-memory
 * list. It then either refreshes the rows or, once the list is empty, calls the callback with
 * empty strings. The adapter keeps no copy of the list, so every count and row read goes straight
 * to that shared list.
 */
package com.example.universalsdk.User.Login.Adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Mapper.StoreUserInfoMapper;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.User.Login.InterFace.AccountSelectionCallback;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AccountSelectionAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;//下拉列表所需layout
    private AccountSelectionCallback callback;

    public AccountSelectionAdapter(Context context, AccountSelectionCallback callback) {
        this.callback = callback;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count is read live from the shared accounts list, so any change to that list must be
        // followed by a notify call, or the list view will ask for rows past its end.
        return CommonStatus.getInstance().getUserStatus().getAccountsList().size();
    }

    @Override
    public Object getItem(int position) {
        // The position itself is returned as the item; rows take their account from the shared
        // list by index rather than through getItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(MResource.getIdByName(context, "layout", "view_accountselection_list"), null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Username and password are looked up by position at click time, so the callback
                // gets whatever entry sits at that index when the row is tapped.
                callback.selectAccount(CommonStatus.getInstance().getUserStatus().getAccountsList().get(position).getUsername(),
                        CommonStatus.getInstance().getUserStatus().getAccountsList().get(position).getPassword());
            }
        });
        final TextView accountText = (TextView) view.findViewById(MResource.getIdByName(context,"id","accountSelection_accountText"));
        accountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(16));
        accountText.setText(CommonStatus.getInstance().getUserStatus().getAccountsList().get(position).getUsername());
        TextView timeText = (TextView) view.findViewById(MResource.getIdByName(context,"id","accountSelection_timeText"));
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(12));
        // Logintime is handed to Date as epoch milliseconds and formatted as year-month-day and
        // 24-hour hours:minutes in the device's default time zone.
        timeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(CommonStatus.getInstance().getUserStatus().getAccountsList().get(position).getLogintime())));
        ImageView deleteButton = (ImageView) view.findViewById(MResource.getIdByName(context,"id","accountSelection_deleteButton"));
        // The icon is square, with each side 6.5% of the universal height; a height of 410 gives
        // 26.65, truncated by intValue to 26 pixels.
        deleteButton.getLayoutParams().width = Double.valueOf(0.065 * CommonStatus.getInstance().getSdkResources().getUniversalHeight()).intValue();
        deleteButton.getLayoutParams().height = Double.valueOf(0.065 * CommonStatus.getInstance().getSdkResources().getUniversalHeight()).intValue();
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击时取出这一行的账号，列表只在主线程上修改
                final StoreUserInfoMapper account = CommonStatus.getInstance().getUserStatus().getAccountsList().get(position);
                // The account object is captured on the UI thread at click time, so the later
                // removal targets that entry even if the row's position has changed meanwhile.
                CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Deleting the stored user file runs on the executor, off the UI thread;
                        // the in-memory list is touched only after this finishes, and only on the
                        // UI thread, as the comment above requires.
                        SaveInfoUtils.getInstance().removeUserInfo(account.getUsername());//删掉这个用户文件
                        ((Activity) CommonStatus.getInstance().getSdkResources().getUniversalContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Removal is by object rather than by index, so the entry captured
                                // at click time is the one removed.
                                CommonStatus.getInstance().getUserStatus().getAccountsList().remove(account);
                                if (CommonStatus.getInstance().getUserStatus().getAccountsList().size() > 0) {
                                    // Invalidated rather than changed, so the list view rebuilds
                                    // its rows from the shortened list.
                                    notifyDataSetInvalidated();//进行通知更新数据
                                } else {
                                    // Empty username and password tell the callback that no saved
                                    // account is left to pick.
                                    callback.selectAccount("", "");
                                }
                            }
                        });
                    }
                });
            }
        });
        return view;
    }
}
