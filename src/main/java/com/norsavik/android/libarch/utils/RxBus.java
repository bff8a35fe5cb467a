/*
 * Holds one shared PublishProcessor wrapped by toSerialized, so post may be called from several
 * threads; toFlowable hands out the processor itself and toObservable a view of the same stream.
 */
package com.norsavik.android.libarch.utils;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

/**
 * The app's event bus: every event posted reaches every subscriber of that moment.
 */
public class RxBus {

    private static final RxBus instance = new RxBus();

    private final FlowableProcessor<Object> bus = PublishProcessor.create().toSerialized();

    public static RxBus getInstance() {
        return instance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public Flowable<Object> toFlowable() {
        return bus;
    }

    public Observable<Object> toObservable() {
        return bus.toObservable();
    }
}
