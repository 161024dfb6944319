// Stand-in for OkRx2 (com.lzy.okrx2): the request as an Observable of its converted body. The
// call runs when subscribed (on the subscriber's scheduler) and is cancelled on dispose.
package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.request.base.Request;

import io.reactivex.Observable;
import okhttp3.Call;

public class ObservableBody<T> implements CallAdapter<T, Observable<T>> {

    @Override
    public Observable<T> adapt(Request<T, ?> request) {
        return Observable.create(emitter -> {
            Call call = request.getRawCall();
            emitter.setCancellable(call::cancel);
            try {
                T body = request.convert(call);
                if (body != null) emitter.onNext(body);
                emitter.onComplete();
            } catch (Throwable t) {
                emitter.tryOnError(t);
            }
        });
    }
}
