// Stand-in for the MSA OAID SDK (com.bun.miitmdid, a vendor AAR that no registry serves):
// the callback that receives the identifier supplier.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier idSupplier);
}
