package com.quavivik.framework.automaticupdate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.framework.automaticupdate.model.VersionInfo;
import com.quavivik.framework.automaticupdate.service.VersionService;
import com.quavivik.framework.automaticupdate.utils.VersionCache;

/**
 * The update prompt that AppUpdater opens (extras "version", "app_alias", "is_update_url"): an
 * UpgradeDialog with the new version's title, description and button texts over a see-through
 * screen. Confirm downloads the new version through VersionService; cancel skips this version.
 * A forced upgrade has no cancel button and its dialog cannot be left.
 */
public class UpgradeActivity extends Activity implements UpgradeDialog.ActionListener {

    private VersionInfo.Content version;
    private UpgradeDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VersionInfo info = (VersionInfo) getIntent().getSerializableExtra("version");
        if (info == null || info.data == null) {
            finish();
            return;
        }
        version = info.data;
        dialog = new UpgradeDialog(this, version.isForceUpgrade ? UpgradeDialog.STYLE_HIDE_CANCEL : 0, this,
                version.title, version.desc,
                version.txtConfirm != null ? version.txtConfirm : getString(R.string.confirm),
                version.txtCancel != null ? version.txtCancel : getString(R.string.cancel));
        dialog.setForceMode(version.isForceUpgrade);
        dialog.show();
    }

    @Override
    public void onAction(int action) {
        if (action == UpgradeDialog.ACTION_CONFIRM) {
            startService(new Intent(this, VersionService.class)
                    .putExtra(VersionService.EXTRA_DOWNLOAD_URL, version.url));
            if (version.isForceUpgrade) {
                // the old version stays closed while the new one downloads
                return;
            }
        } else {
            new VersionCache(this).setSkippedVersion(version.ver);
        }
        dialog.dismiss();
        finish();
    }
}
