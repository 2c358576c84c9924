/*
 * Abstract fragment base that splits view creation into three hooks: subclasses inflate in
 * createView, bind widgets in setupViews, and then receive onActivityReady with the hosting
 * activity. onViewCreated stores the root view before setupViews runs. Both onViewCreated and
 * onActivityCreated try to dispatch readiness, so the callback fires from whichever of them first
 * runs with an attached activity.
 */
package us.syvitro.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    protected View view;
    protected AppCompatActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Stored before setupViews so that subclass hooks can already use the view field.
        this.view = view;
        setupViews(view);
        dispatchActivityReady();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * The activity field doubles as the guard: after the first successful dispatch, later calls do
     * nothing. While getActivity() is still null nothing happens, and the next lifecycle call
     * tries again.
     */
    private void dispatchActivityReady() {
        if (getActivity() != null && activity == null) {
            activity = (AppCompatActivity) getActivity();
            onActivityReady(activity);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container);

    protected abstract void setupViews(View view);

    protected abstract void onActivityReady(AppCompatActivity activity);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dispatchActivityReady();
    }

}
