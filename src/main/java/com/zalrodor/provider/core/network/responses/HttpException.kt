/*
 * Carries an HTTP status code, with the response body as the exception message.
 */
package com.zalrodor.provider.core.network.responses

class HttpException(
    val code: Int,
    responseBody: String,
) : Exception(responseBody)
