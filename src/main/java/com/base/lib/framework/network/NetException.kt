package com.base.lib.framework.network

/**
 * Network-layer exception.
 */
class NetException : Exception {

    /**
     * Constructs a `NetException` with `null` as its error detail message.
     */
    constructor() : super() {

    }

    /**
     * Constructs a `NetException` with the specified detail message.
     *
     * @param detailMessage
     * the detail message for this exception.
     */
    constructor(detailMessage: String) : super(detailMessage) {

    }

    constructor(message: String, cause: Throwable) : super(message, cause)

    /**
     * The message is the cause's toString(), or null when the cause is null.
     */
    constructor(cause: Throwable?) : super(cause?.toString(), cause) {

    }
}
