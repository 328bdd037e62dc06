/*
 * A publish-style bus: a posted event reaches the subscribers present at that moment, filtered by
 * its integer type and its content's class, and is cast to that class.
 */
package com.jaltalor.rxcore;

import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * An event bus: post(type, content) reaches each toObservable(type, class) subscriber whose class
 * the content is an instance of.
 */
public class RxBus {

    private static final class Event {
        final int type;
        final Object content;

        Event(int type, Object content) {
            this.type = type;
            this.content = content;
        }
    }

    /**
     * SerializedSubject lets several threads post at once. PublishSubject keeps no history, so a
     * late subscriber misses earlier events.
     */
    private final Subject<Event, Event> bus = new SerializedSubject<>(PublishSubject.<Event>create());

    public void post(int type, Object content) {
        bus.onNext(new Event(type, content));
    }

    public <T> Observable<T> toObservable(final int type, final Class<T> clazz) {
        return new Observable<T>(bus.filter(new Func1<Event, Boolean>() {
            @Override
            public Boolean call(Event event) {
                // Null content never matches, since isInstance(null) is false. Posting type 3 with
                // an Integer reaches toObservable(3, Integer.class) and toObservable(3,
                // Number.class), but not toObservable(3, String.class).
                return event.type == type && clazz.isInstance(event.content);
            }
        }).map(new Func1<Event, T>() {
            @Override
            public T call(Event event) {
                return clazz.cast(event.content);
            }
        }));
    }
}
