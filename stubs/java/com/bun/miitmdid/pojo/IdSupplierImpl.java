// Stand-in for the MSA OAID SDK (com.bun.miitmdid, a vendor AAR that no registry serves):
// a supplier for a device without an OAID service: not supported, empty id.
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

public class IdSupplierImpl implements IdSupplier {
    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public String getOAID() {
        return "";
    }
}
