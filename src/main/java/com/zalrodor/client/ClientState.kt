/*
 * States reported to BillingClientStateListener; ERROR is the only one.
 */
package com.zalrodor.client

enum class ClientState { ERROR }
