/*
 * Buffers upstream items in a bounded deque while the downstream has not requested them. When the
 * deque holds bufferSize items, the configured overflow strategy is applied. Upstream is asked for
 * Long.MAX_VALUE items, so onNext only enqueues, and drain hands items to the downstream as far as
 * its requests allow. The subscriber is also an AtomicInteger work counter: the thread that moves
 * it from zero runs drain, and other callers just increment it so the running loop repeats. The
 * deque is guarded by its own monitor because onNext and drain touch it from different threads.
 */
package io.reactivex.internal.operators.flowable;

import io.reactivex.BackpressureOverflowStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.functions.Action;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.BackpressureHelper;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class FlowableOnBackpressureBufferStrategy<T> extends AbstractFlowableWithUpstream<T, T> {

    final long bufferSize;

    final Action onOverflow;

    final BackpressureOverflowStrategy overflowStrategy;

    public FlowableOnBackpressureBufferStrategy(Flowable<T> source,
            long bufferSize,
            Action onOverflow,
            BackpressureOverflowStrategy strategy) {
        super(source);
        this.bufferSize = bufferSize;
        this.onOverflow = onOverflow;
        this.overflowStrategy = strategy;
    }
    @Override
    protected void subscribeActual(Subscriber<? super T> subscriber) {
        source.subscribe(new OnBackpressureBufferStrategySubscriber<>(subscriber, onOverflow, overflowStrategy, bufferSize));
    }

    /**
     * Serves both as the upstream subscriber and as the downstream's subscription. Its int value
     * counts pending drain requests.
     */
    static final class OnBackpressureBufferStrategySubscriber<T>
    extends AtomicInteger
    implements FlowableSubscriber<T>, Subscription {

        private static final long serialVersionUID = 3240706908776709697L;

        final Subscriber<? super T> downstream;

        final Deque<T> queue;

        final BackpressureOverflowStrategy overflowStrategy;

        final long bufferSize;

        /**
         * Outstanding downstream demand. request adds to it, and produced subtracts what each
         * drain pass emitted.
         */
        final AtomicLong requested;

        Subscription upstream;

        volatile boolean cancelled;

        volatile boolean done;

        /**
         * Written before the volatile done flag, so a reader that sees done as true also sees the
         * error.
         */
        Throwable error;

        final Action onOverflow;

        OnBackpressureBufferStrategySubscriber(Subscriber<? super T> actual,
                Action onOverflow,
                BackpressureOverflowStrategy overflowStrategy,
                long bufferSize) {
            this.downstream = actual;
            this.onOverflow = onOverflow;
            this.overflowStrategy = overflowStrategy;
            this.bufferSize = bufferSize;
            this.requested = new AtomicLong();
            this.queue = new ArrayDeque<T>();
        }

        /**
         * Synchronizes on the deque because onNext may be adding to it from another thread.
         */
        void clearQueue(Deque<T> queue) {
            synchronized (queue) {
                queue.clear();
            }
        }

        @Override
        public void onSubscribe(Subscription s) {

            if (SubscriptionHelper.validate(this.upstream, s)) {

                this.upstream = s;
                downstream.onSubscribe(this);

                // Requests everything from upstream; backpressure is then handled locally by the
                // bounded buffer.
                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }

            boolean callOnOverflow = false;
            boolean callError = false;

            Deque<T> queue = this.queue;

            synchronized (queue) {
                // Full means exactly bufferSize items. Each drop case removes one item before
                // adding, so the deque never grows past that size. Example: with bufferSize 2
                // holding [a, b] and a new item c, DROP_LATEST gives [a, c], DROP_OLDEST gives [b,
                // c], and DROP_ERROR keeps [a, b] and signals an error.
                if (queue.size() == bufferSize) {
                    switch (overflowStrategy) {
                    case DROP_LATEST:
                        queue.pollLast();
                        queue.offer(t);
                        callOnOverflow = true;
                        break;
                    case DROP_OLDEST:
                        queue.poll();
                        queue.offer(t);
                        callOnOverflow = true;
                        break;
                    default: //DROP_ERROR
                        callError = true;
                        break;

                    }
                } else {
                    queue.offer(t);
                }
            }

            // onOverflow runs outside the lock. If it throws, upstream is cancelled and the error
            // goes through onError, so it reaches the downstream through drain.
            if (callOnOverflow) {
                if (onOverflow != null) {
                    try {
                        onOverflow.run();
                    } catch (Throwable e) {
                        Exceptions.throwIfFatal(e);
                        upstream.cancel();
                        onError(e);
                    }
                }
            } else
                if (callError) {
                    // With no room and no drop strategy, upstream is cancelled and the stream
                    // fails with MissingBackpressureException.
                    upstream.cancel();
                    onError(new MissingBackpressureException());
                } else {
                    drain();
                }
        }

        @Override
        public void onError(Throwable t) {
            // A second terminal error cannot reach the downstream, so it goes to the global
            // RxJavaPlugins handler.
            if (done) {
                RxJavaPlugins.onError(t);
                return;
            }
            error = t;
            done = true;
            drain();
        }

        @Override
        public void onComplete() {
            done = true;
            drain();
        }

        @Override
        public void request(long n) {
            if (SubscriptionHelper.validate(n)) {
                BackpressureHelper.add(requested, n);
                drain();
            }
        }

        @Override
        public void cancel() {
            cancelled = true;
            upstream.cancel();
            // Clears the queue only when no drain is running. Otherwise the running drain sees
            // cancelled and clears the queue itself.
            if (getAndIncrement() == 0) {
                clearQueue(queue);
            }
        }

        void drain() {
            // Only one thread drains at a time. A concurrent call increments the counter, so the
            // running loop makes another pass.
            if (getAndIncrement() != 0) {
                return;
            }

            int missed = 1;

            Deque<T> queue = this.queue;
            Subscriber<? super T> subscriber = this.downstream;

            for (;;) {

                long r = requested.get();
                long e = 0L;

                while (e != r) {
                    if (cancelled) {
                        clearQueue(queue);
                        return;
                    }

                    // done is read before polling, so an empty poll seen with done set means no
                    // further item can arrive.
                    boolean d = done;

                    T v;

                    boolean empty;

                    synchronized (queue) {
                        v = queue.poll();
                    }

                    empty = v == null;

                    // An error is delivered at once and drops any buffered items, while completion
                    // waits until the queue is empty.
                    if (d) {
                        Throwable ex = error;
                        if (ex != null) {
                            clearQueue(queue);
                            subscriber.onError(ex);
                            return;
                        } else
                            if (empty) {
                                subscriber.onComplete();
                                return;
                            }
                    }

                    if (empty) {
                        break;
                    }

                    subscriber.onNext(v);

                    e++;
                }

                // Demand is used up, or was zero. Terminal events are still checked, so an error,
                // or completion on an empty queue, is not held back by a lack of requests.
                if (e == r) {
                    if (cancelled) {
                        clearQueue(queue);
                        return;
                    }

                    boolean d = done;

                    boolean empty;

                    synchronized (queue) {
                        empty = queue.isEmpty();
                    }

                    if (d) {
                        Throwable ex = error;
                        if (ex != null) {
                            clearQueue(queue);
                            subscriber.onError(ex);
                            return;
                        } else
                            if (empty) {
                                subscriber.onComplete();
                                return;
                            }
                    }
                }

                if (e != 0L) {
                    BackpressureHelper.produced(requested, e);
                }

                // Subtracts the passes already handled; a non-zero result means drain was called
                // again in the meantime. Example: missed is 1 and two concurrent calls raise the
                // counter to 3, so addAndGet(-1) gives 2 and the loop repeats.
                missed = addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }
    }
}
