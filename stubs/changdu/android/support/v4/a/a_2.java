// Stand-in for the app's intent helper (short names a.a, b): hands on to the platform's
// Intent.makeMainActivity.
package changdu.android.support.v4.a;

import android.content.ComponentName;
import android.content.Intent;

public class a_2 {

    /** An intent that starts the given activity as a main entry point. */
    public static Intent b(ComponentName componentName) {
        return Intent.makeMainActivity(componentName);
    }
}
