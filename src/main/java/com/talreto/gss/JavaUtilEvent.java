/*
 * Queues HTTP and billing events from any thread and hands them to native code on the thread that
 * calls event_proc. Each push method wraps its arguments in an EventElement, boxing ints, and
 * appends it under the lock on event_queue_. event_proc drains the queue first in, first out,
 * casts the params back by position and calls the matching native method, so native code sees
 * events in the order they were pushed.
 */
package com.talreto.gss;

import java.util.LinkedList;

public class JavaUtilEvent {
    private enum EVENT {
        HTTP_RESPONCE,
        HTTP_RECEIVE_DATA,
        HTTP_FINISH,
        HTTP_ERROR,
        BILLING_PRODUCTS_REQUEST,
        BILLING_REQUEST_DID_FINISH,
        BILLING_PAYMENT_QUEUE,
        CONSUME_PURCHASE_ITEM,
        RESTORE_PURCHASE_ITEM,
        DELAY_CONSUME_PURCHASE_ITEM,
    }

    /**
     * Pairs an event kind with its arguments; params is null for events that carry none, and each
     * push method fixes the positions that event_proc reads back.
     */
    private static class EventElement {
        public final EVENT event;
        public final Object[] params;
        public EventElement(EVENT event, Object[] params) {
            this.event = event;
            this.params = params;
        }
    }

    /**
     * Shared between pushing threads and the event_proc thread; every access is inside
     * synchronized (event_queue_).
     */
    private static LinkedList<EventElement> event_queue_ = new LinkedList<EventElement>();

    private static void push(EventElement event) {
        synchronized (event_queue_) {
            event_queue_.addLast(event);
        }
    }

    public static void pushHttpResponce(int code) {
        push(new EventElement(EVENT.HTTP_RESPONCE, new Object[] {code}));
    }

    public static void pushHttpReceiveData(byte[] data) {
        push(new EventElement(EVENT.HTTP_RECEIVE_DATA, new Object[] {data}));
    }

    public static void pushHttpFinish() {
        push(new EventElement(EVENT.HTTP_FINISH, null));
    }

    public static void pushHttpError(String tag, String msg) {
        push(new EventElement(EVENT.HTTP_ERROR, new Object[] {tag, msg}));
    }

    public static void pushBillingProductsRequest(String iphone_product_id) {
        push(new EventElement(EVENT.BILLING_PRODUCTS_REQUEST, new Object[] {iphone_product_id}));
    }

    public static void pushBillingRequestDidFinish() {
        push(new EventElement(EVENT.BILLING_REQUEST_DID_FINISH, null));
    }

    /**
     * transaction_state is boxed to Integer and read back at index 0 in event_proc; the order
     * state, product id, iv must match there.
     */
    public static void pushBillingPaymentQueue(int transaction_state, String iphone_product_id, String iv) {
        push(new EventElement(EVENT.BILLING_PAYMENT_QUEUE, new Object[] {transaction_state, iphone_product_id, iv}));
    }

    public static void pushConsumePurchaseItem() {
        push(new EventElement(EVENT.CONSUME_PURCHASE_ITEM, null));
    }

    public static void pushRestorePurchaseItem(String iphone_product_id) {
        push(new EventElement(EVENT.RESTORE_PURCHASE_ITEM, new Object[] {iphone_product_id}));
    }
    /**
     * The receipt lands in params[0], which event_proc passes to eventDelayConsume as its
     * productID argument, and the key becomes its iv.
     */
    public static void pushDelayConsumePurchaseItem(String _receipt, String _key) {
        push(new EventElement(EVENT.DELAY_CONSUME_PURCHASE_ITEM, new Object[] {_receipt, _key}));
     }

    private native static void eventHttpResponce(int code);
    private native static void eventHttpReceiveData(byte[] data);
    private native static void eventHttpFinish();
    private native static void eventHttpError(String tag, String msg);
    private native static void eventBillingPaymentQueue(int transactionState, String productID, String iv);
    private native static void eventDelayConsume(String productID, String iv);

    public static void event_proc() {
        // The lock is held while native callbacks run, so another thread calling push blocks until
        // the whole drain ends; a push made from inside a callback on this thread re-enters the
        // lock and is handled in the same loop.
        synchronized (event_queue_) {
            while (!event_queue_.isEmpty()) {
                EventElement e = event_queue_.removeFirst();
                switch (e.event) {
                case HTTP_RESPONCE: {
                    // The casts rely on the push methods' layout; if one throws, the exception
                    // leaves event_proc and the events behind it stay queued.
                    int code = (Integer) e.params[0];
                    eventHttpResponce(code);
                } break;

                case HTTP_RECEIVE_DATA: {
                    byte[] data = (byte[]) e.params[0];
                    eventHttpReceiveData(data);
                } break;

                case HTTP_FINISH: {
                    eventHttpFinish();
                } break;

                case HTTP_ERROR: {
                    String tag = (String) e.params[0];
                    String msg = (String) e.params[1];
                    eventHttpError(tag, msg);
                } break;

                // These kinds are removed from the queue without any native call.
                case BILLING_PRODUCTS_REQUEST: {
                } break;

                case BILLING_REQUEST_DID_FINISH: {
                } break;

                case DELAY_CONSUME_PURCHASE_ITEM: {
                    String id = (String) e.params[0];
                    String iv = (String) e.params[1];
                    eventDelayConsume(id, iv);
                } break;

                case BILLING_PAYMENT_QUEUE: {
                    int transaction_state = (Integer) e.params[0];
                    String id = (String) e.params[1];
                    String iv = (String) e.params[2];
                    eventBillingPaymentQueue(transaction_state, id, iv);
                } break;

                case CONSUME_PURCHASE_ITEM: {
                } break;

                case RESTORE_PURCHASE_ITEM: {
                } break;

                default: {
                    assert(false);
                } break;
                }
            }
        }
    }
}
