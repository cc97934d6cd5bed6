package common;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

import core.RawWordUpdater;

/** The query screens' page templates, read from the assets. */
public class HtmlTemplate {
	private final AssetManager assets;

	public HtmlTemplate(AssetManager assets) {
		this.assets = assets;
	}

	/** The page of a found word, with #word#, #pronounce# and #comment# to fill in. */
	public String getWordTemplate() {
		return read("wordTemplate");
	}

	/** The page for a word the dictionaries don't have. */
	public String getNoMeaningTemplate() {
		return read("noMeaningTemplate");
	}

	private String read(String name) {
		try {
			InputStream in = assets.open(name);
			try {
				return new String(RawWordUpdater.readBytes(in), "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
