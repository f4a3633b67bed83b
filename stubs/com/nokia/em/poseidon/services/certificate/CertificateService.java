// Replaces the host runtime's CertificateService: small working replacement (stubs/).
package com.nokia.em.poseidon.services.certificate;

/** The certificate service, registered with {@code PoseidonRuntime}. */
public interface CertificateService {
}
