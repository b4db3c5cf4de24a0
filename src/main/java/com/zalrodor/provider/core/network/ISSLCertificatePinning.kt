/*
 * Supplies the certificate pinner applied to outgoing HTTP clients.
 */
package com.zalrodor.provider.core.network

import okhttp3.CertificatePinner

interface ISSLCertificatePinning {
    fun getX509certificaterRemoteEndpoint(): CertificatePinner
}
