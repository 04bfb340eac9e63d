/*
 * Builds the launcher screen in code as a horizontal row with a menu container and a content
 * container, and on a fresh start fills them with the main menu and dashboard fragments.
 */
package net.caldetra.mea;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.caldetra.mea.view.fragments.DashboardFragment;
import net.caldetra.mea.view.fragments.MainMenuFragment;

/**
 * The launcher: the main menu beside the content, which starts with the dashboard.
 */
public class MainActivity extends Activity {

    /**
     * Fixed view ids let the fragment transaction, and the restore after a recreation, find the
     * two containers.
     */
    public static final int MENU_ID = 1;
    public static final int CONTENT_ID = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        FrameLayout menu = new FrameLayout(this);
        menu.setId(MENU_ID);
        // Width 0 with weights 1 and 2 splits the row between menu and content as one third to two
        // thirds.
        layout.addView(menu, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        FrameLayout content = new FrameLayout(this);
        content.setId(CONTENT_ID);
        layout.addView(content, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2));
        setContentView(layout);

        // After a recreation the FragmentManager puts the saved fragments back itself; adding them
        // again would stack a second menu and dashboard.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(MENU_ID, new MainMenuFragment())
                    .add(CONTENT_ID, new DashboardFragment())
                    .commit();
        }
    }
}
