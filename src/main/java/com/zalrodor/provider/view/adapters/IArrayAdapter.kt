/*
 * Adapter edits: add or remove one item, or swap in a whole array.
 */
package com.zalrodor.provider.view.adapters

interface IArrayAdapter<T> {
    fun add(t: T)
    fun remove(t: T)
    fun swap(array: Array<T>)
}
