/*
 * Shows the open convention's menu as a vertical list of text views, one per entry. The entries
 * are loaded through MenuData and cached in the fragment. A static field points at the last
 * constructed instance, so other code can reach the shown menu. setupMenu appends views without
 * clearing the layout. To show fresh entries, call resetMenu before setupMenu, and call reset
 * first if the stored menu must be read again.
 */
package net.caldetra.mea.view.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.caldetra.mea.database.MenuData;
import net.caldetra.mea.model.greenDao.MenuEntry;
import net.caldetra.mea.settings.GlobalPreferences;

/**
 * The main menu: one entry per stored menu item of the open convention. The newest one created is
 * the instance.
 */
public class MainMenuFragment extends Fragment {

    private static MainMenuFragment sInstance;

    private LinearLayout mMenuLayout;
    /** The stored menu as last loaded; null until setupMenu loads it. */
    private List<MenuEntry> mMenuEntries;

    public MainMenuFragment() {
        // Every construction, including the system's re-creation of the fragment, replaces the
        // static instance.
        sInstance = this;
    }

    public static MainMenuFragment getInstance() {
        if (sInstance == null) {
            sInstance = new MainMenuFragment();
        }
        return sInstance;
    }

    public static boolean isMainMenuFragmentInitialized() {
        return sInstance != null;
    }

    /** Drops the loaded menu, so that the next setupMenu loads the stored one. */
    public static void reset() {
        // An instance must already exist; isMainMenuFragmentInitialized tells whether one does.
        sInstance.mMenuEntries = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMenuLayout = new LinearLayout(getActivity());
        mMenuLayout.setOrientation(LinearLayout.VERTICAL);
        // Filling the layout before it is returned means the first view drawn already holds the
        // entries.
        setupMenu();
        return mMenuLayout;
    }

    /** Clears the shown entries. */
    public void resetMenu() {
        // onCreateView must have run first, because mMenuLayout is created there.
        mMenuLayout.removeAllViews();
    }

    public void setupMenu() {
        // The menu is loaded once and kept until reset; it belongs to the convention that was open
        // when it was loaded.
        if (mMenuEntries == null) {
            mMenuEntries = MenuData.getInstance().getMenu(GlobalPreferences.getInstance().getCurrentConventionLong());
        }
        for (MenuEntry entry : mMenuEntries) {
            TextView entryView = new TextView(getActivity());
            entryView.setText(entry.getTitle());
            mMenuLayout.addView(entryView);
        }
    }
}
