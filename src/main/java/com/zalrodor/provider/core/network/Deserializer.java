/*
 * A hook for reshaping a response body before HttpClient passes it on.
 */
package com.zalrodor.provider.core.network;

/** Turns a response body into the body that HttpClient hands on. */
public interface Deserializer {
    String deserialize(String json);
}
