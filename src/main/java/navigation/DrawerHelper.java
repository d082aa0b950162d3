package navigation;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import droid.mask.maskchat.R;

/**
 * Wraps the activity's content view in a DrawerLayout with a left menu, opened and closed from the
 * toolbar's navigation button. Call attach() after setContentView.
 */
public class DrawerHelper {
    private static final int MENU_WIDTH_DP = 280;

    private final Activity activity;
    private Toolbar toolbar;
    private boolean menuOpened;
    private Bundle savedState;
    private int menuLayoutRes;

    public DrawerHelper(Activity activity) {
        this.activity = activity;
    }

    public DrawerHelper withToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    public DrawerHelper withMenuOpened(boolean menuOpened) {
        this.menuOpened = menuOpened;
        return this;
    }

    public DrawerHelper withSavedState(Bundle savedState) {
        this.savedState = savedState;
        return this;
    }

    public DrawerHelper withMenuLayout(int menuLayoutRes) {
        this.menuLayoutRes = menuLayoutRes;
        return this;
    }

    public DrawerLayout attach() {
        ViewGroup contentFrame = activity.findViewById(android.R.id.content);
        View content = contentFrame.getChildAt(0);

        DrawerLayout drawerLayout = new DrawerLayout(activity);
        drawerLayout.setId(R.id.drawer_helper_layout);

        if (content != null) {
            contentFrame.removeView(content);
            drawerLayout.addView(content, new DrawerLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        View menu = LayoutInflater.from(activity).inflate(menuLayoutRes, drawerLayout, false);
        // A drawer without a background would show the content through it, and one that is not
        // clickable would pass its touches on to the content.
        if (menu.getBackground() == null) {
            TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            menu.setBackground(a.getDrawable(0));
            a.recycle();
        }
        menu.setClickable(true);
        int width = Math.round(MENU_WIDTH_DP * activity.getResources().getDisplayMetrics().density);
        drawerLayout.addView(menu, new DrawerLayout.LayoutParams(
                width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));

        contentFrame.addView(drawerLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                activity, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);

        // On a recreation the DrawerLayout restores its own open state through its id, so the
        // start state applies only to a fresh start.
        if (menuOpened && savedState == null) {
            drawerLayout.openDrawer(Gravity.START, false);
        }
        toggle.syncState();
        return drawerLayout;
    }
}
