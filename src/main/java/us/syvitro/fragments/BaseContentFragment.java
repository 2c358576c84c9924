/*
 * Abstract fragment base that holds the hosting activity, the root view and a list widget as
 * fields for subclasses, and adds no behaviour of its own.
 */
package us.syvitro.fragments;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseContentFragment extends Fragment {

    public AppCompatActivity activity;
    protected View view;
    protected RecyclerView recyclerView;

    private String emptyText = "";

}
