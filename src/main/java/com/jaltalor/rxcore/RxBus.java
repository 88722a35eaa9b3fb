package com.jaltalor.rxcore;

/**
 * 事件总线，由 {@link Observable#createRxBus()} 按 RxJava 版本创建。
 */
public interface RxBus {

    boolean hasObservers();

    /**
     * 发送一条 {@link RxMessage}(code, obj)。
     */
    void post(int code, Object obj);

    /**
     * 直接发送对象。
     */
    void send(Object o);

    Observable<Object> toObservable();

    /**
     * 接收 post 发出且 code 相同、内容为 eventType 的消息内容。
     */
    <T> Observable<T> toObservable(int code, Class<T> eventType);

    /**
     * 接收 send 发出的 eventType 对象。
     */
    <T> Observable<T> toObservable(Class<T> eventType);
}
