// Stand-in for ConvenientBanner's page-click listener (written from the app's calls only):
// onItemClick(position) hears the tapped page's position in the list.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
