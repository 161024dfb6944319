package com.dalronor.BillOfLade.mvp.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Presenter 基类：V 为界面（Activity / Fragment），M 为数据模型（由第二个泛型参数的无参构造创建）；
 * 界面的生命周期回调转发到这里
 */
public class BasePresenter<V, M> {
    private V view;
    private M model;

    public V getView() {
        return view;
    }

    public void setView(V view) {
        this.view = view;
    }

    @SuppressWarnings("unchecked")
    public M getModel() {
        if (model == null) {
            Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];
            try {
                model = ((Class<M>) type).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create model " + type, e);
            }
        }
        return model;
    }

    /** 界面为 Activity 时，请求在其生命周期到 event 时结束 */
    public <T> LifecycleTransformer<T> bindActivityUntilEvent(ActivityEvent event) {
        return ((RxAppCompatActivity) view).bindUntilEvent(event);
    }

    /** 界面为 Fragment 时，请求在其生命周期到 event 时结束 */
    public <T> LifecycleTransformer<T> bindFragmentUntilEvent(FragmentEvent event) {
        return ((RxFragment) view).bindUntilEvent(event);
    }

    /** 请求在界面销毁时结束 */
    public <T> LifecycleTransformer<T> bindUntilOnDestroyEvent() {
        if (view instanceof RxFragment) return bindFragmentUntilEvent(FragmentEvent.DESTROY);
        return bindActivityUntilEvent(ActivityEvent.DESTROY);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onAttach(Activity activity) {
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onDestroyView() {
    }

    public void onDetach() {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }
}
