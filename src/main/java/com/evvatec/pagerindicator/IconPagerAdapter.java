package com.evvatec.pagerindicator;

/**
 * Adapter that also gives an icon resource for each page, for indicators that draw icons.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
