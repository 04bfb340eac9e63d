/*
 * Keeps one static reference to the content fragment on screen, set by whoever shows it and null
 * until then.
 */
package net.caldetra.mea.controll;

import net.caldetra.mea.view.fragments.MeaFragment;

public class ViewController {

    private static MeaFragment sCurrentFragment;

    /** The content fragment on screen. */
    public static MeaFragment getCurrentFragment() {
        return sCurrentFragment;
    }

    public static void setCurrentFragment(MeaFragment fragment) {
        sCurrentFragment = fragment;
    }
}
