// Stand-in for androidx.fragment's FragmentActivity: an Activity holding the small FragmentManager here, which also
// builds the <fragment> tags of the layouts the activity inflates.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class FragmentActivity extends Activity {
    private final FragmentManager mFragments = new FragmentManager(this, null);

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = mFragments.onCreateView(parent, name, context, attrs);
        return view != null ? view : super.onCreateView(parent, name, context, attrs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each fragment gets only onDestroy here, not the pause, stop and view callbacks that
        // AndroidX runs first.
        mFragments.destroyAll();
    }
}
