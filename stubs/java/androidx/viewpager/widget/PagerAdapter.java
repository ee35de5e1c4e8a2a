/** Stand-in for androidx's PagerAdapter (never named in the code: the parameter of ViewPager.setAdapter and the base of FragmentPagerAdapter); what the stand-in ViewPager asks of its pages. */
package androidx.viewpager.widget;

import android.view.ViewGroup;

public abstract class PagerAdapter {
    public abstract int getCount();

    /** Makes (or finds) the page at position; called once per position. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /** The page at position is now the one shown. */
    public abstract void setPrimaryItem(ViewGroup container, int position, Object object);

    /** The changes of one update are done. */
    public abstract void finishUpdate(ViewGroup container);
}
