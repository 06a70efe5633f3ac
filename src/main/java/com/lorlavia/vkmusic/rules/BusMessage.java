package com.lorlavia.vkmusic.rules;

/**
 * T - data sends context
 */
public final class BusMessage<T> {

    private final T data;

    private final BusMessageType msgType;

    public BusMessage(T data, BusMessageType msgType) {
        this.data = data;
        this.msgType = msgType;
    }

    //just types for situation when need sends action event without any data
    public BusMessage(BusMessageType msgType) {
        this.msgType = msgType;
        // Action-only messages always carry null data, so receivers should check getMsgType before
        // using getData.
        this.data = null;
    }

    public T getData() {
        return data;
    }

    public BusMessageType getMsgType() {
        return msgType;
    }
}
