package com.zalrodor.contract

/**
 * An exception with the used payload to using ZalroDor's services
 */
internal class IllegalPayloadException(message: String) : IllegalStateException(message)
