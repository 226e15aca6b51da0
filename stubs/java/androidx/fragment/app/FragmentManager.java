// Stand-in for androidx.fragment's FragmentManager: a small one for an activity or a fragment's children. It adds,
// removes and finds fragments, and builds <fragment android:name android:id> tags at inflate time.
package androidx.fragment.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final FragmentActivity mActivity;
    private final Fragment mParent;
    private final List<Fragment> mAdded = new ArrayList<>();

    FragmentManager(FragmentActivity activity, Fragment parent) {
        mActivity = activity;
        mParent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /** The last added fragment whose container id (or layout tag id) is id, else null. */
    public Fragment findFragmentById(int id) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            if (mAdded.get(i).mFragmentId == id) {
                return mAdded.get(i);
            }
        }
        return null;
    }

    public Fragment findFragmentByTag(String tag) {
        // A null tag throws NullPointerException here, and the earliest added match wins; AndroidX
        // returns null for a null tag and searches newest first.
        for (Fragment fragment : mAdded) {
            if (tag.equals(fragment.mTag)) {
                return fragment;
            }
        }
        return null;
    }

    List<Fragment> getFragments() {
        return new ArrayList<>(mAdded);
    }

    private FragmentActivity activity() {
        return mParent != null ? mParent.mActivity : mActivity;
    }

    void addFragment(int containerViewId, Fragment fragment) {
        View root = mParent != null ? mParent.mView : activity().getWindow().getDecorView();
        // A missing container gives null here and then a NullPointerException when the view is
        // added, where AndroidX throws IllegalArgumentException naming the id.
        ViewGroup container = root.findViewById(containerViewId);
        fragment.mFragmentId = containerViewId;
        createFragment(fragment, container);
        if (fragment.mView != null) {
            container.addView(fragment.mView);
        }
    }

    /** Attaches the fragment here and runs onCreate and onCreateView; the caller places the view. */
    private void createFragment(Fragment fragment, ViewGroup container) {
        mAdded.add(fragment);
        fragment.mActivity = activity();
        fragment.mParentFragment = mParent;
        // Only onCreate, onCreateView and onViewStateRestored run, each with null state; AndroidX
        // also attaches the fragment and moves it on to started and resumed.
        fragment.onCreate(null);
        final FragmentManager children = fragment.getChildFragmentManager();
        LayoutInflater inflater = LayoutInflater.from(fragment.mActivity).cloneInContext(fragment.mActivity);
        inflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                return children.onCreateView(parent, name, context, attrs);
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                return null;
            }
        });
        fragment.mView = fragment.onCreateView(inflater, container, null);
        fragment.onViewStateRestored(null);
    }

    /** A layout's <fragment> tag: the fragment is created at once in this manager and its view carries the tag's id. */
    View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (!"fragment".equals(name)) {
            return null;
        }
        // Only android:name is read here; AndroidX also takes the class attribute and android:tag.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.name, android.R.attr.id});
        String className = a.getString(0);
        int id = a.getResourceId(1, View.NO_ID);
        a.recycle();
        Fragment fragment;
        try {
            fragment = (Fragment) context.getClassLoader().loadClass(className).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Unable to instantiate fragment " + className, e);
        }
        fragment.mFragmentId = id;
        createFragment(fragment, (ViewGroup) parent);
        fragment.mView.setId(id);
        return fragment.mView;
    }

    /** Destroys its children first, takes its view out, calls onDestroy and detaches it (getActivity() is then null). */
    void removeFragment(Fragment fragment) {
        if (!mAdded.remove(fragment)) {
            return;
        }
        fragment.getChildFragmentManager().destroyAll();
        if (fragment.mView != null && fragment.mView.getParent() != null) {
            ((ViewGroup) fragment.mView.getParent()).removeView(fragment.mView);
        }
        fragment.onDestroy();
        fragment.mView = null;
        fragment.mActivity = null;
    }

    void destroyAll() {
        for (Fragment fragment : getFragments()) {
            removeFragment(fragment);
        }
    }
}
