package com.quavivik.privacypolicy.process;

import android.app.Activity;

import com.quavivik.privacypolicy.PolicyConfig;
import com.quavivik.privacypolicy.data.PolicyContentStore;
import com.quavivik.privacypolicy.data.PolicyManager;

import app.constant.ProgressListener;

/**
 * Runs the consent steps for a policy version that is not agreed yet: the first prompt of the
 * launch type, and after a refusal the second prompt. Agreeing at either step records the version
 * as agreed and reports onProgress(true, type); refusing the second reports onProgress(false, type).
 */
public class PrivacyStepProcessor {

    private final Activity activity;
    private final PolicyConfig config;
    private final LaunchType launchType;
    private final PrivacyDialogFactory factory;
    private final PolicyContentStore store;

    public PrivacyStepProcessor(Activity activity, PolicyConfig config, LaunchType launchType,
                                PrivacyDialogFactory factory, PolicyContentStore store) {
        this.activity = activity;
        this.config = config;
        this.launchType = launchType;
        this.factory = factory;
        this.store = store;
    }

    public void start() {
        showStep(launchType.getFirstType());
    }

    private void showStep(final int type) {
        PolicyData data = new PolicyData(store.getContent(), store.getVersion());
        PrivacyDialogFactory.DialogHandle handle = factory.create(activity, data, type, new PrivacyDialogFactory.DialogListener() {
            @Override
            public void onAgreed() {
                PolicyManager.getInstance().saveAgreement(store.getVersion(), true);
                report(true, type);
            }

            @Override
            public void onRefused() {
                if (type == launchType.getFirstType()) {
                    showStep(launchType.getSecondType());
                } else {
                    report(false, type);
                }
            }
        });
        if (handle == null) {
            // No dialog for this type: reported as onError(2).
            ProgressListener callback = config == null ? null : config.getCallback();
            if (callback != null) {
                callback.onError(2);
            }
            return;
        }
        handle.getDialog().setCancelable(config == null || config.isCancelable());
        handle.show();
    }

    private void report(boolean agreed, int type) {
        if (config != null && config.getCallback() != null) {
            config.getCallback().onProgress(agreed, type);
        }
    }
}
