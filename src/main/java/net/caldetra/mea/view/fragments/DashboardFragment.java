/*
 * Placeholder dashboard screen whose whole view is a text view reading Dashboard; as a MeaFragment
 * it becomes the current fragment when it resumes.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class DashboardFragment extends MeaFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView title = new TextView(getActivity());
        title.setText("Dashboard");
        return title;
    }
}
