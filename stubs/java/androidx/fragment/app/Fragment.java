// Stand-in for androidx.fragment's Fragment: the members the SDK's screens use, driven by the small FragmentManager here.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    FragmentActivity mActivity;
    Fragment mParentFragment;
    FragmentManager mChildFragmentManager;
    Bundle mArguments;
    View mView;
    /** The container id for a transaction's fragment, the tag's android:id for a layout's one. */
    int mFragmentId;
    String mTag;

    public void setArguments(Bundle args) {
        mArguments = args;
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    /** null once the fragment is removed or destroyed. */
    public final FragmentActivity getActivity() {
        return mActivity;
    }

    public Context getContext() {
        return mActivity;
    }

    public final Resources getResources() {
        // Once the fragment is detached this throws NullPointerException, and so does
        // startActivity, where AndroidX throws IllegalStateException for a fragment that is not
        // attached.
        return mActivity.getResources();
    }

    public void startActivity(Intent intent) {
        mActivity.startActivity(intent);
    }

    public final Fragment getParentFragment() {
        return mParentFragment;
    }

    public final FragmentManager getChildFragmentManager() {
        if (mChildFragmentManager == null) {
            mChildFragmentManager = new FragmentManager(null, this);
        }
        return mChildFragmentManager;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewStateRestored(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }
}
