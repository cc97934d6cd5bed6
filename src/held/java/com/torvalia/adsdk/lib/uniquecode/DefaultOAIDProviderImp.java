/*
 * Supplies the OAID to an OAIDCallback by getting the OAIDHelper singleton through reflection and
 * asking it for the ID with the SDK context. The ID arrives asynchronously through an
 * AppIdsUpdater, which forwards it to onUpdate. Failures in the lookup, and exceptions thrown by
 * the callback's own onUpdate, go to onError.
 */
package com.torvalia.adsdk.lib.uniquecode;

import androidx.annotation.MainThread;

import com.torvalia.adsdk.lib.PtgAdSdk;
import com.torvalia.adsdk.lib.interf.OAIDProvider;
import com.torvalia.adsdk.lib.utils.Logger;
import com.torvalia.support.oaid.AppIdsUpdater;
import com.torvalia.support.oaid.OAIDHelper;

public class DefaultOAIDProviderImp implements OAIDProvider {
    @Override
    public void onGetOAID(final OAIDCallback callback) {
        try {
            // A missing class or getInstance method throws here and ends in onError. If
            // getInstance returns null, neither callback method is ever called.
            Object oaidHelperObj = Class.forName("com.torvalia.support.oaid.OAIDHelper").getDeclaredMethod("getInstance").invoke(null);
            if (oaidHelperObj != null) {
                ((OAIDHelper) oaidHelperObj).getOAid(PtgAdSdk.getContext(), new AppIdsUpdater() {
                    @Override
                    public void OnIdsAvalid(@MainThread String oaid) {
                        try {
                            callback.onUpdate(oaid);
                        } catch (Exception e) {
                            callback.onError(e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            callback.onError(e);
            e.printStackTrace();
            Logger.e("[DefaultOAIDProviderImp] onGetOAID fail " + e.getMessage());
        }
    }
}
