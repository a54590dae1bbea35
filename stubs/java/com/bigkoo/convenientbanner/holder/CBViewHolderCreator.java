// Stand-in for ConvenientBanner's page-holder creator (written from the app's calls only):
// createHolder() makes a new holder for one page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator {
    Holder<?> createHolder();
}
