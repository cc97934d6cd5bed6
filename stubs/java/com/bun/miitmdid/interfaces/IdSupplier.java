// Stand-in for the MSA OAID SDK (com.bun.miitmdid, a vendor AAR that no registry serves):
// the identifier supplier handed to IIdentifierListener.onSupport.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
