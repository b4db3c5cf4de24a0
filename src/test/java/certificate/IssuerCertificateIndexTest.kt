/*
 * Checks that IssuerCertificateIndex picks an issuer by key verification rather than by name, and
 * that it keeps its input order.
 */
package certificate

import okhttp3.tls.HeldCertificate
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class IssuerCertificateIndexTest {

    /** A CA named Root; with a signer, one that has the signer's key. */
    private fun ca(signer: HeldCertificate? = null) = HeldCertificate.Builder().commonName("Root").certificateAuthority(0)
        .apply { signer?.let { keyPair(it.keyPair) } }.build()

    @Test
    fun findsTheFirstTrustedCaWhoseKeyVerifies() {
        val stranger = ca()
        val signer = ca()
        val leaf = HeldCertificate.Builder().commonName("leaf").signedBy(signer).build().certificate
        // Same subject throughout; the twin shares the signer's key but comes later.
        val twin = ca(signer).certificate
        val lookup: IssuerLookup = IssuerCertificateIndex(stranger.certificate, signer.certificate, twin)
        assertSame(signer.certificate, lookup.findIssuer(leaf))
        // With only the stranger, whose key differs, nothing verifies and the lookup gives null.
        assertNull(IssuerCertificateIndex(stranger.certificate).findIssuer(leaf))
    }
}
