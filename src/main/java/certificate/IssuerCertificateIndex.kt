/*
 * Indexes certificates by their subject principal so that findIssuer can find a certificate's
 * issuer among them. The constructor groups the given certificates into sets under each subject,
 * keeping first-seen order. A lookup takes the set stored under the target's issuer principal and
 * returns the first member whose public key verifies the target's signature. Two indexes are equal
 * when their maps hold the same groups.
 */
package certificate

import java.security.cert.X509Certificate
import java.util.LinkedHashMap

import javax.security.auth.x500.X500Principal

public class IssuerCertificateIndex(vararg certificates: X509Certificate) : IssuerLookup {
    val certificatesByIssuer: LinkedHashMap<X500Principal, MutableSet<X509Certificate>> = LinkedHashMap()

    init {
        for (cer in certificates) {
            // Keys are subject principals, so certificates that share a subject end up in one set,
            // and exact duplicates collapse into one entry.
            this.certificatesByIssuer.getOrPut(cer.subjectX500Principal) {
                mutableSetOf()
            } += cer
        }
    }

    /**
     * Returns null if no certificate has a subject equal to the target's issuer, or if no key in
     * that set verifies the signature.
     */
    override fun findIssuer(certificate: X509Certificate): X509Certificate? {
        val candidates = certificatesByIssuer[certificate.issuerX500Principal]
            ?: return null

        var selected: X509Certificate? = null
        for (candidate in candidates) {
            // verify throws on a signature mismatch or on an unsupported key, and either one just
            // moves on to the next candidate.
            try {
                certificate.verify(candidate.publicKey)
                selected = candidate
                break
            } catch (e: Exception) {
                // Not a match, skip to the next candidate
            }
        }

        return selected
    }

    override fun equals(other: Any?): Boolean {
        return other === this || (other is IssuerCertificateIndex)
            && other.certificatesByIssuer == this.certificatesByIssuer
    }

    override fun hashCode(): Int {
        return this.certificatesByIssuer.hashCode()
    }
}
