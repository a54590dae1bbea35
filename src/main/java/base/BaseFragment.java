/*
 * Subclasses supply createContentView and the FragmentContract hooks, and the base wires them in a
 * fixed lifecycle order. onAttach sets the context, an API service and the loading helper, so
 * apiService, showLoading and hideLoading are ready by the time onCreateView runs.
 */
package base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valrira.mpew.net.APIService;
import com.valrira.mpew.net.RetrofitBuilder;

import adapters.ImageFetcher;
import adapters.LoadingHelper;
import butterknife.ButterKnife;
import contract.FragmentContract;

/**
 * Base of the page fragments. Its onCreateView makes the content view, binds the views, then
 * runs initNetwork, initViews and bindListeners; it reports the page being shown or hidden to
 * onUserVisibilityChanged. Gives the context, the API, an image loader and one loading dialog.
 */
public abstract class BaseFragment extends Fragment implements FragmentContract {
    protected Context context;
    protected APIService apiService;
    /**
     * Each fragment gets its own ImageLoader, but all of them go through ImageFetcher's shared
     * cache and pool.
     */
    protected ImageLoader mImageLoader = new ImageLoader();
    private LoadingHelper loadingHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        apiService = RetrofitBuilder.createApiService();
        loadingHelper = new LoadingHelper(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createContentView(inflater, container);
        // Binding happens before the hooks run so the annotated fields are set when initNetwork
        // and initViews read them.
        ButterKnife.bind(this, view);
        // SyncCourseFragment's initNetwork reads the saved choices that its initViews shows, so it
        // runs first; its requests answer later, on the main thread, after the views exist.
        initNetwork();
        initViews(view);
        bindListeners();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Negated because the hook takes visibility while onHiddenChanged passes hidden; the empty
        // default leaves overriding optional.
        onUserVisibilityChanged(!hidden);
    }

    @Override
    public void onUserVisibilityChanged(boolean isVisible) {
    }

    public void showLoading(String message) {
        // Works only after onAttach has created the helper; before that loadingHelper is null.
        loadingHelper.show(message);
    }

    public void hideLoading() {
        loadingHelper.dismiss();
    }

    /**
     * Loads an image from a URL off the main thread and sets it on the view on the main thread.
     */
    public static class ImageLoader {
        public void loadImage(String url, ImageView imageView) {
            ImageFetcher.load(url, imageView);
        }
    }
}
