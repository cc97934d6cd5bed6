/*
 * Single-field edit screen for a username, nickname or email. start() packs a title, the current
 * value and the edit type name into intent extras, and onCreate reads them back. onCreate then
 * installs the OK handler for that type from ClickListenerFactory and fills the field. A watcher
 * keeps OK disabled while the text equals the starting value, and the handler ends the activity
 * with a result once an update succeeds.
 */
package com.quavivik.account.app.templates;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.quavivik.account.AccountTheme;
import com.quavivik.account.R;
import com.quavivik.account.app.AccountBaseActivity;
import com.quavivik.account.view.ClearEditText;

/**
 * 用户信息中的各种修改
 */
public class EditTextUpdateActivity extends AccountBaseActivity {

	public static final String	EXTRA_TITLE				= "extra_templates_activity_title";
	public static final String	EXTRA_EDIT_TEXT			= "extra_templates_edit_text";
	public static final String	EMPTY					= "";

	public static final String	EXTRA_EDIT_TYPE			= "exta_template_edit_type";

	private String				editType;
	private String				title;
	private String				originalText;

	private ClearEditText		editText;
	private Button				okButton;

	/**
	 * A null or empty title or text is stored as "", so later reads get "" rather than null. type
	 * must be non-null because its name() is stored.
	 */
	public static void start(Activity activity, String title, String editText, int requestCode, EditTextUpdateType type) {
		Intent intent = new Intent(activity, EditTextUpdateActivity.class);
		intent.putExtra(EXTRA_TITLE, TextUtils.isEmpty(title) ? EMPTY : title);
		intent.putExtra(EXTRA_EDIT_TEXT, TextUtils.isEmpty(editText) ? EMPTY : editText);
		intent.putExtra(EXTRA_EDIT_TYPE, type.name());
		activity.startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void applyThemeColors() {
		super.applyThemeColors();
		editText.setTextColor(AccountTheme.mainNormalColor);
		editText.setHintTextColor(AccountTheme.mainThinColor);
		okButton.setBackgroundResource(AccountTheme.buttonBackground);
	}

	@Override
	protected void initViews() {
		editText = (ClearEditText) findViewById(R.id.user_name_edit);
		okButton = (Button) findViewById(R.id.button_ok);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read into fields before super.onCreate runs, so title, text and type are
		// already set during any base-class setup.
		onNewIntent(getIntent());
		super.onCreate(savedInstanceState);
				
		setTitle(title);

		// valueOf throws if the type extra is missing or is not one of the three names, for
		// example when the activity is launched without start().
		okButton.setOnClickListener(ClickListenerFactory.create(this, EditTextUpdateType.valueOf(editType)));

		// The watcher is added before setText, so setting the starting value fires it once and
		// leaves OK disabled. With originalText "alice", the text "alice" equals the original.
		editText.addTextChangedListener(new ButtonEnableWatcher(okButton, originalText));
		editText.setText(originalText);



		switch (EditTextUpdateType.valueOf(editType)) {
		case NICKNAME:
			editText.setHint(R.string.edit_nickname_hint);	
			break;
		case USERNAME:
			editText.setHint(R.string.edit_username_hint);
			break;
		// EMAIL keeps the hint defined in the layout.
		case EMAIL:
			break;
		default:
			editText.setHint(EMPTY);	
		}
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (intent != null) {
			title = intent.getStringExtra(EXTRA_TITLE);
			originalText = intent.getStringExtra(EXTRA_EDIT_TEXT);
			editType = intent.getStringExtra(EXTRA_EDIT_TYPE);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_modify_username;
	}

	public ClearEditText getEditText() {
		return editText;
	}

	public static enum EditTextUpdateType {
		USERNAME, NICKNAME, EMAIL
	}

	static class ButtonEnableWatcher implements TextWatcher {

		private View	view;
		private String	originalText;

		public ButtonEnableWatcher(View view, String originalText) {
			this.view = view;
			this.originalText = originalText;
		}

		@Override
		public void afterTextChanged(Editable editable) {
		}

		@Override
		public void beforeTextChanged(CharSequence text, int start, int count, int after) {
			// This call sees the old text. The onTextChanged call that follows sets the final
			// state, so an empty field can leave OK enabled, and the click handlers check for
			// empty input themselves.
			view.setEnabled(!TextUtils.isEmpty(text) && !TextUtils.equals(text.toString(), originalText));
		}

		@Override
		public void onTextChanged(CharSequence chars, int start, int before, int count) {
			view.setEnabled(!TextUtils.equals(chars.toString(), originalText));
		}
	}

}
