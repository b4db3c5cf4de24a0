/*
 * Lets callers search for issuers without depending on IssuerCertificateIndex, which the tests use
 * through this interface.
 */
package certificate

import java.security.cert.X509Certificate

/** Finds the certificate that signed a given one, or null. */
interface IssuerLookup {
    fun findIssuer(certificate: X509Certificate): X509Certificate?
}
