/*
 * Sync screen whose whole view is a horizontal progress bar; updateAppStructureProgress sets the
 * bar's value directly.
 */
package net.caldetra.mea.view.fragments.convention.sync;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import net.caldetra.mea.view.fragments.MeaFragment;

/**
 * Shows the progress of a convention's synchronisation.
 */
public class ConventionSyncFragment extends MeaFragment {

    private ProgressBar mProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mProgressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        return mProgressBar;
    }

    /**
     * onCreateView must have run first; with the bar's default maximum of 100, a value of 100
     * shows it full.
     */
    public void updateAppStructureProgress(int progress) {
        mProgressBar.setProgress(progress);
    }
}
