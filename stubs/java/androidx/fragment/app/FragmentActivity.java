/** Stand-in for androidx's FragmentActivity: a framework Activity whose support fragment manager is the framework's FragmentManager. */
package androidx.fragment.app;

import android.app.Activity;
import android.app.FragmentManager;

public class FragmentActivity extends Activity {
    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}
