/*
 * GET request whose verb and request building come entirely from Method.
 */
package com.zalrodor.provider.core.network.methods

class Get(url: String) : Method(url)
