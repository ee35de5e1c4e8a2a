/** Stand-in for androidx's Fragment: the framework's android.app.Fragment, whose arguments, getActivity, onCreateView and onDestroy the pages use. */
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
}
