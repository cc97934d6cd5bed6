package common;

import android.content.res.AssetManager;

/** The sentence screen's page templates, read from the assets. */
public class HtmlTemplate {
	private final AssetManager assets;

	public HtmlTemplate(AssetManager assets) {
		this.assets = assets;
	}
}
