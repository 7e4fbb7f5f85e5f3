/*
 * Runs the game once the way a device would start it and prints what appears. It checks that the
 * launcher intent names DummyAppActivity and launches it. It then prints the started component,
 * whether the window keeps the screen on, the system UI flags in hex, and the view tree. The tree
 * is walked depth first, two spaces deeper per level. Each line gives the class, resource id name,
 * size, a hidden mark, and an image resource name or text.
 */
package org.cocos2dx.cpp;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The start: launches the game through the manifest's launcher intent and prints the screen. */
public class Start extends GameTest {
    @Test
    public void start() {
        Intent intent = launcherIntent();
        ComponentName component = intent.getComponent();
        assertEquals(DummyAppActivity.class.getName(), component.getClassName());
        launch(intent);
        View decor = activity.getWindow().getDecorView();
        System.out.println("Started " + component.flattenToShortString() + " by " + intent);
        System.out.println("keep screen on: "
                + ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0)
                + ", system UI flags: 0x" + Integer.toHexString(decor.getSystemUiVisibility()));
        print(decor, "");
    }

    private static void print(View view, String indent) {
        // Ids are looked up only when they are positive and resources exist. idName gives an empty
        // string for ids that have no resource entry.
        String id = (view.getId() > 0 && view.getResources() != null) ? idName(view) : "";
        String what = "";
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // The drawable's source resource is printed by name; a drawable not made from a
            // resource shows "?".
            int resId = org.robolectric.Shadows.shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            what = " image=" + (resId > 0 ? RuntimeEnvironment.getApplication().getResources().getResourceEntryName(resId) : "?");
        } else if (view instanceof TextView) {
            what = " text=\"" + ((TextView) view).getText() + "\"";
        }
        // "hidden" covers both INVISIBLE and GONE.
        System.out.println(indent + view.getClass().getName() + id + " " + view.getWidth() + "x" + view.getHeight()
                + (view.getVisibility() == View.VISIBLE ? "" : " hidden") + what);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private static String idName(View view) {
        try {
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "";
        }
    }
}
