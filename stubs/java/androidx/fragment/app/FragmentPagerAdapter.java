/**
 * Stand-in for androidx's FragmentPagerAdapter: each page is a fragment
 * made once by getItem and added to the pager (tagged by pager id and position); the current one is shown, the
 * others hidden.
 */
package androidx.fragment.app;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    private final List<android.app.Fragment> pages = new ArrayList<>();
    private FragmentTransaction transaction;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // androidx tags pages "android:switcher:" plus pager id and item id; this tag differs.
        String tag = "pager:" + container.getId() + ":" + position;
        android.app.Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = getItem(position);
            transaction().add(container.getId(), fragment, tag);
        }
        pages.add(fragment);
        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        for (android.app.Fragment page : pages) {
            // androidx does not hide pages here; this shows the current page and hides every other
            // one.
            if (page == object) {
                transaction().show(page);
            } else {
                transaction().hide(page);
            }
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitAllowingStateLoss();
            transaction = null;
        }
    }

    private FragmentTransaction transaction() {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        return transaction;
    }
}
