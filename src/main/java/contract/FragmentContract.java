/*
 * Declares hooks only, with no state; onUserVisibilityChanged takes true when the page becomes
 * visible and false when it is hidden.
 */
package contract;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The steps of a page fragment: make the content view, set up its views, bind the listeners,
 * load the data; and hear when the page is shown or hidden.
 */
public interface FragmentContract {

    View createContentView(LayoutInflater inflater, ViewGroup container);

    void initViews(View rootView);

    void bindListeners();

    void initNetwork();

    void onUserVisibilityChanged(boolean isVisible);
}
