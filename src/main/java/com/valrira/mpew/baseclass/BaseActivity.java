/*
 * Sets up the shared fields first, then the layout, then the bound views, and only then calls the
 * three hooks, so each hook can use context, apiService and the views. A subclass supplies
 * getLayoutId and overrides any of initView, initData and setListener, which run once, in that
 * order.
 */
package com.valrira.mpew.baseclass;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.valrira.mpew.net.APIService;
import com.valrira.mpew.net.RetrofitBuilder;

import adapters.LoadingHelper;
import butterknife.ButterKnife;

/**
 * Base of the app's activities: sets the layout, binds the views, then runs initView, initData
 * and setListener. Gives the context, the API and one loading dialog.
 */
public abstract class BaseActivity extends FragmentActivity {
    protected Context context;
    protected APIService apiService;
    private LoadingHelper loadingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Each activity builds its own API service here.
        apiService = RetrofitBuilder.createApiService();
        loadingHelper = new LoadingHelper(this);
        setContentView(getLayoutId());
        // Must follow setContentView, since binding looks the views up in the layout just set.
        ButterKnife.bind(this);
        initView();
        initData();
        setListener();
    }

    public abstract int getLayoutId();

    public void initView() {
    }

    public void initData() {
    }

    public void setListener() {
    }

    /**
     * A hook for a subclass to note that its page data has arrived.
     */
    public void onDataLoaded() {
    }

    public void showLoadingDialog(String message) {
        // loadingHelper is made in onCreate, so these calls work only from then on.
        loadingHelper.show(message);
    }

    public void hideLoadingDialog() {
        loadingHelper.dismiss();
    }
}
