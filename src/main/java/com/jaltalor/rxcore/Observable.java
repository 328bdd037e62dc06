/*
 * Wraps an RxJava 1 observable so that callers see only this package's types. Operators return new
 * wrappers over the underlying rx.Observable, and subscriptions come back wrapped as this
 * package's Subscription. One main-thread scheduler is built from a Handler on first use and
 * shared by subscribeOnMainUI and interval.
 */
package com.jaltalor.rxcore;

import android.os.Handler;
import android.os.Looper;

import com.jaltalor.rxcore.functions.Action1;
import com.jaltalor.rxcore.functions.Func1;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * The platform's observable: a thin face over RxJava 1. Work runs on the io scheduler and
 * subscribeOnMainUI delivers on the main thread.
 */
public class Observable<T> {

    /**
     * Created once by mainThread() on first use and then reused.
     */
    private static Scheduler mainScheduler;

    private final rx.Observable<T> source;

    public Observable(rx.Observable<T> source) {
        this.source = source;
    }

    /** The main (UI) thread as an Rx scheduler. */
    public static synchronized Scheduler mainThread() {
        // Synchronized so that concurrent first calls build a single scheduler. Each task is
        // posted to the main looper's queue and runs there in order.
        if (mainScheduler == null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            mainScheduler = Schedulers.from(new Executor() {
                @Override
                public void execute(Runnable command) {
                    handler.post(command);
                }
            });
        }
        return mainScheduler;
    }

    /** Runs the work in the background and hands the results to the observer on the main thread. */
    public Subscription subscribeOnMainUI(Observer<? super T> observer) {
        // subscribeOn moves the source's work onto the io pool, and observeOn moves each onNext,
        // onCompleted and onError back to the main thread, so the observer may touch views.
        return wrap(source.subscribeOn(Schedulers.io()).observeOn(mainThread()).subscribe(observer));
    }

    public Subscription subscribe(Observer<? super T> observer) {
        return wrap(source.subscribe(observer));
    }

    public Subscription subscribe(Action1<? super T> onNext) {
        return wrap(source.subscribe(onNext));
    }

    public <R> Observable<R> map(Func1<? super T, ? extends R> func) {
        return new Observable<R>(source.map(func));
    }

    /** One item, made by func when subscribed. */
    public static <T> Observable<T> create(final Func1<Void, T> func) {
        // fromCallable runs func on the subscribing thread, once per subscription, with null as
        // its Void argument. An exception thrown by func reaches onError.
        return new Observable<T>(rx.Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() {
                return func.call(null);
            }
        }));
    }

    /** 0, 1, 2, ... on the main thread, the first after initialDelay, then every period. */
    public static Observable<Long> interval(long initialDelay, long period, TimeUnit unit) {
        // Ticks are emitted on the main thread and continue until the returned subscription is
        // unsubscribed.
        return new Observable<Long>(rx.Observable.interval(initialDelay, period, unit, mainThread()));
    }

    public static RxBus createRxBus() {
        return new RxBus();
    }

    public rx.Observable<T> toRx() {
        return source;
    }

    /**
     * Adapts an rx.Subscription to this package's Subscription by forwarding both calls.
     */
    static Subscription wrap(final rx.Subscription s) {
        return new Subscription() {
            @Override
            public void unsubscribe() {
                s.unsubscribe();
            }

            @Override
            public boolean isUnsubscribed() {
                return s.isUnsubscribed();
            }
        };
    }
}
