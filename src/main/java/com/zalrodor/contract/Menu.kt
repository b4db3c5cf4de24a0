package com.zalrodor.contract

import java.io.Serializable

/** How a contract shows in the list of payment methods. */
class Menu(
    val title: String,
    val description: String,
    val provider: String,
    val imageUri: String?
) : Serializable
