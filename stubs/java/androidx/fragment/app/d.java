/** Stand-in for androidx's Fragment (obfuscated as androidx.fragment.app.d): the framework's android.app.Fragment, whose arguments, getActivity, onCreateView and onDestroy the pages use. */
package androidx.fragment.app;

public class d extends android.app.Fragment {
}
