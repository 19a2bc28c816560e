package com.galvotor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvotor.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's run command, not a test: Ann signs in, MainActivity is launched, and the screen
 * that it opens is printed, its title and rows.
 */
public class AppRun extends AppTest {
    @Test
    public void run() throws Exception {
        signIn("ann@example.com");
        // MainActivity only starts the next screen, so that screen is built from the intent it
        // started.
        Intent intent = next(Robolectric.buildActivity(MainActivity.class).setup().get());
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        ListView list = screen.findViewById(android.R.id.list);
        // The list fills from a loader on another thread, so the looper is idled until rows
        // appear.
        waitFor(() -> list.getCount() > 0);

        System.out.println("== " + screen.getTitle());
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are built straight from the adapter. Each row must have text1 and text2, as
            // two-line list items do.
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("   " + ((TextView) row.findViewById(android.R.id.text1)).getText()
                    + "  " + ((TextView) row.findViewById(android.R.id.text2)).getText());
        }
    }
}
