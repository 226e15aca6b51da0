/*
 * Hosts the sub-account screen as a fragment sized to the SDK's universal width and height, and
 * stacks child fragments in one shared container. The account list is added first; an explanation
 * panel or a default-login panel is laid on top of it on request. account, pid and token arrive as
 * arguments in onCreate and are handed on to the list child. The children call the add and remove
 * methods through getParentFragment(), and each panel is cached in a field so that remove can find
 * what add put in.
 */
package com.example.universalsdk.SubAccountSystem.UI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.UniversalActivity;

public class BaseSubAccountSystem extends Fragment {

    /**
     * Read from the arguments in onCreate. They stay null when no arguments were set, and the list
     * child then receives null values too.
     */
    private String account, pid, token;
    private BaseSubAccountView baseSubAccountView;

    private SubAccountExplainView subAccountExplainView;
    private DefaultLoginView defaultLoginView;

    public BaseSubAccountSystem() {

    }

    public static BaseSubAccountSystem newInstance(String param1, String param2) {
        BaseSubAccountSystem fragment = new BaseSubAccountSystem();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            account = getArguments().getString("account");
            token = getArguments().getString("token");
            pid = getArguments().getString("pid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(MResource.getIdByName(getContext(), "layout", "universal_fragment_base_sub_account_system"), container, false);
        // With attachToRoot false the inflater still gives the root layout params generated by the
        // container, which these size assignments rely on. The sizes are truncated to whole
        // pixels.
        view.getLayoutParams().width = Double.valueOf(CommonStatus
                .getInstance().getSdkResources()
                .getUniversalWidth()).intValue();
        view.getLayoutParams().height = Double.valueOf(CommonStatus
                .getInstance().getSdkResources()
                .getUniversalHeight()).intValue();

        // Arguments are attached only when the child is first created; later calls reuse that
        // instance with its original account, pid and token. On re-creation the FragmentManager
        // has already restored it.
        if (savedInstanceState == null) {
            insertBaseSubAccountView();
        }

        ((UniversalActivity)getActivity()).showAgeAppropriateView();

        return view;
    }

    /**
     * Builds the list child once, passing pid, token and account in its arguments. All children
     * use the same container id, so anything added later is drawn over this view.
     */
    private void insertBaseSubAccountView() {
        if (baseSubAccountView == null) {
            baseSubAccountView = new BaseSubAccountView();
            Bundle bundle = new Bundle();
            bundle.putString("pid", pid);
            bundle.putString("token", token);
            bundle.putString("account", account);
            baseSubAccountView.setArguments(bundle);
        }

        // commit() schedules the add to run later on the main thread instead of applying it at
        // once.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        fragmentTransaction.add(MResource.getIdByName(getContext(), "id", "baseSubAccountSystem_contentLayout"), baseSubAccountView);
        fragmentTransaction.commit();

    }

    /**
     * Adds the cached explanation panel over the list, creating it if needed. Call it only while
     * the panel is not already added, because adding the same fragment instance twice makes the
     * transaction fail.
     */
    public void addExplainSubAccountView() {

        if (subAccountExplainView == null) {
            subAccountExplainView = new SubAccountExplainView();
        }

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        fragmentTransaction.add(MResource.getIdByName(getContext(), "id", "baseSubAccountSystem_contentLayout"), subAccountExplainView);
        fragmentTransaction.commit();

    }

    /**
     * Does nothing when no panel is cached. Otherwise it removes the panel and clears the field,
     * so the next add builds a fresh instance.
     */
    public void removeExplainSubAccountView() {

        if (subAccountExplainView != null) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

            fragmentTransaction.remove(subAccountExplainView);
            fragmentTransaction.commit();

            subAccountExplainView = null;
        }

    }

    /**
     * Same pattern as the explanation panel: it reuses or creates the cached default-login panel
     * and stacks it over the list in the shared container.
     */
    public void addDefaultLoginView() {

        if (defaultLoginView == null) {
            defaultLoginView = new DefaultLoginView();
        }

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        fragmentTransaction.add(MResource.getIdByName(getContext(), "id", "baseSubAccountSystem_contentLayout"), defaultLoginView);
        fragmentTransaction.commit();

    }

    /**
     * Removes the panel and drops the reference, so the next addDefaultLoginView call creates a
     * new fragment.
     */
    public void removeDefaultLoginView() {

        if (defaultLoginView != null) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

            fragmentTransaction.remove(defaultLoginView);
            fragmentTransaction.commit();

            defaultLoginView = null;
        }

    }
}
