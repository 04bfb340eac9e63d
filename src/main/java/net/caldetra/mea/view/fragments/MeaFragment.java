/*
 * Base fragment that reports itself to ViewController on every resume, so the most recently
 * resumed subclass is the current fragment.
 */
package net.caldetra.mea.view.fragments;

import android.app.Fragment;

import net.caldetra.mea.controll.ViewController;

/**
 * Base of the content screens: the one resumed last is the current fragment.
 */
public class MeaFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        ViewController.setCurrentFragment(this);
    }
}
