// Stand-in for androidx.fragment's FragmentTransaction: records the operations and runs them, in order, on the
// main thread after commit().
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private final FragmentManager mManager;
    private final List<Runnable> mOps = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction add(final int containerViewId, final Fragment fragment) {
        mOps.add(new Runnable() {
            @Override
            public void run() {
                mManager.addFragment(containerViewId, fragment);
            }
        });
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        // This overwrites any earlier tag, where AndroidX throws IllegalStateException when the
        // fragment already has a different tag.
        fragment.mTag = tag;
        return add(containerViewId, fragment);
    }

    /** Removes the fragments this manager holds in the container, then adds the new one. */
    public FragmentTransaction replace(final int containerViewId, final Fragment fragment) {
        mOps.add(new Runnable() {
            @Override
            public void run() {
                for (Fragment f : mManager.getFragments()) {
                    if (f.mFragmentId == containerViewId) {
                        mManager.removeFragment(f);
                    }
                }
                mManager.addFragment(containerViewId, fragment);
            }
        });
        return this;
    }

    public FragmentTransaction remove(final Fragment fragment) {
        mOps.add(new Runnable() {
            @Override
            public void run() {
                mManager.removeFragment(fragment);
            }
        });
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        return setVisibility(fragment, android.view.View.GONE);
    }

    public FragmentTransaction show(Fragment fragment) {
        return setVisibility(fragment, android.view.View.VISIBLE);
    }

    private FragmentTransaction setVisibility(final Fragment fragment, final int visibility) {
        mOps.add(new Runnable() {
            @Override
            public void run() {
                if (fragment.mView != null) {
                    fragment.mView.setVisibility(visibility);
                }
            }
        });
        return this;
    }

    /** Posts the operations to the main thread's queue; they run when it next gets there. No back stack: -1. */
    public int commit() {
        // A second commit here posts the same operations again; AndroidX throws
        // IllegalStateException on a second commit, and also on a commit after the state is saved.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Runnable op : mOps) {
                    op.run();
                }
            }
        });
        return -1;
    }
}
