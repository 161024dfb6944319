package com.dalronor.BillOfLade.mvp.base;

import android.content.Intent;
import android.os.Bundle;

import io.reactivex.ObservableTransformer;

/**
 * MVP Activity 基类：getP() 提供 Presenter（在 onCreate 最先取得一次，即 mPresenter），
 * 并把生命周期回调转发给它
 */
public abstract class MvpActivity<P> extends MvcActivity {

    private P mPresenter;

    public abstract P getP();

    public P getMPresenter() {
        return mPresenter;
    }

    private BasePresenter<?, ?> basePresenter() {
        return (BasePresenter<?, ?>) mPresenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPresenter = getP();
        super.onCreate(savedInstanceState);
        basePresenter().onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        basePresenter().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        basePresenter().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        basePresenter().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        basePresenter().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        basePresenter().onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        basePresenter().onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        basePresenter().onActivityResult(requestCode, resultCode, data);
    }

    // 子类以 <VT : Any>、可空返回等写法覆写，由这里的 Java 声明承接
    @Override
    public <VT> ObservableTransformer<VT, VT> getMultipleStatusViewTransformer() {
        return super.getMultipleStatusViewTransformer();
    }

    @Override
    public <VT> ObservableTransformer<VT, VT> getSmartRefreshTransformer() {
        return super.getSmartRefreshTransformer();
    }
}
