package com.zalrodor.provider.model.response

import com.zalrodor.provider.core.model.Model

class InitAuthenticationInfo : Model() {

    /**
     * Prefixes "https:" to a protocol-relative value such as "//host/a.png"; an empty field yields
     * just "https:".
     */
    val avatar: String = ""
        get() = "https:$field"

    var username: String = ""

}
