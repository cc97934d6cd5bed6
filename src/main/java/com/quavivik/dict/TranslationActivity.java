/*
 * A tab screen for translating typed text between two languages chosen in spinners. onClick checks
 * the input and connectivity, maps the spinner positions to language codes, and starts
 * TranslateTask with the source code, the target code and the text, in that order. The task
 * disables the output box while the request runs. It then parses the JSON reply, showing "content"
 * when "status" is "0" and a failure message in every other case.
 */
package com.quavivik.dict;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import common.AbstractRequestTask;
import common.DownloadUtils;
import core.RawWordUpdater;

import org.json.JSONObject;

public class TranslationActivity extends BaseActivityForTab implements View.OnClickListener {
	private EditText edit_from;
	private EditText edit_to;
	private Button btn_query;
	private ImageButton btn_exchange;
	private Spinner spinner_from;
	private Spinner spinner_to;
	private Resources res;
	private InputMethodManager imm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.translation);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		res = getResources();
		translationInit();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.translation_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	private void translationInit() {
		// 获取副界面组件
		btn_exchange = (ImageButton) findViewById(R.id.translate_button_exchange);
		btn_exchange.setOnClickListener(this);
		
		edit_from = (EditText) findViewById(R.id.translate_edit_from);
		edit_to = (EditText) findViewById(R.id.translate_edit_to);
		// The output box uses the typeface returned by RawWordUpdater.loadTypeface.
		edit_to.setTypeface(RawWordUpdater.loadTypeface(this));

		btn_query = (Button) findViewById(R.id.translate_button_search);
		btn_query.setOnClickListener(this);

		spinner_from = (Spinner) this.findViewById(R.id.translate_spinner_from);
		spinner_to = (Spinner) this.findViewById(R.id.translate_spinner_to);
		String[] langs = res.getStringArray(R.array.langs_type_explanation);
		// One adapter, built from langs_type_explanation, backs both spinners. onClick uses the
		// selected positions to index langs_type, so the two arrays must list languages in the
		// same order and with the same length.
		ArrayAdapter<String> catagoryAdapter = new ArrayAdapter<String>(this, R.layout.my_spinner, langs);
		catagoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_from.setAdapter(catagoryAdapter);
		// Starting at positions 0 and 1 makes the source and target languages differ by default.
		spinner_from.setSelection(0);
		spinner_to.setAdapter(catagoryAdapter);
		spinner_to.setSelection(1);
	}
	
	/**
	 * onPostExecute receives the base task's result and casts it to String, so a non-String result
	 * would throw a ClassCastException.
	 */
	class TranslateTask extends AbstractRequestTask {
		@Override
		protected void onPostExecute(Object param) {
			showTranslation((String)param);
		}
		
		/**
		 * Re-enables the output box before branching, so it is usable again on both the success
		 * and the failure path.
		 */
		protected void showTranslation(String result) {
			super.onPostExecute(result);
			edit_to.setEnabled(true);
			if (TextUtils.isEmpty(result)) {
				showFailure();
			} else {
				try {
					String validJson = result.trim();
					// The Java literal is two backslashes followed by a space; each such sequence
					// becomes a newline before parsing. For example, the raw text a\\ b becomes
					// "a", a newline, then "b".
					String replaceNewLine = validJson.replace("\\\\ ", "\n");
					JSONObject json = new JSONObject(replaceNewLine);
					// Values are converted with string concatenation, so both a numeric 0 and the
					// string "0" match the status check below.
					String status = json.has("status") ? (json.get("status") + "") : null;
					if (status != null && "0".equals(status)) {
						String content = json.has("content") ? (json.get("content") + "") : null;
						// A missing or empty content field is treated as a failed translation.
						if(content != null && !"".equals(content))
							edit_to.setText(content);
						else// 翻译为空
							showFailure();
					} else {// 没有翻译状态为空
						showFailure();
					}
				} catch (Exception e) {
					// Malformed JSON, or any other exception while parsing, falls through to the
					// same failure display.
					e.printStackTrace();
					showFailure();
				}
			}
		}
		
		private void showFailure() {
			edit_to.setText(R.string.translation_fail);
			Toast.makeText(TranslationActivity.this, "查询不到结果", Toast.LENGTH_SHORT).show();
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows a placeholder and locks the box until showTranslation re-enables it.
			edit_to.setText(R.string.OnTranslate);
			edit_to.setEnabled(false);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.translate_button_exchange:
			// Swaps the two spinner selections through a temporary position.
			int temp = spinner_from.getSelectedItemPosition();
			spinner_from.setSelection(spinner_to.getSelectedItemPosition());
			spinner_to.setSelection(temp);
			break;
		case R.id.translate_button_search:
			//隐藏软键盘
			imm.hideSoftInputFromWindow(view.getWindowToken(),
	    			 InputMethodManager.HIDE_NOT_ALWAYS);
			
			// Trimming means input made only of spaces counts as empty and is rejected.
			String query = edit_from.getText().toString().trim();
			if (TextUtils.isEmpty(query)) {
				shortToast(R.string.PleaseInputSentence);
				return;
			}
			if (!DownloadUtils.isNetworkAvailable(this)) {
				shortToast(R.string.NetWorkUnavailable);
				return;
			}
			
			String resourceLanguage = res.getStringArray(R.array.langs_type)[spinner_from.getSelectedItemPosition()];
			String outputLanguage = res.getStringArray(R.array.langs_type)[spinner_to.getSelectedItemPosition()];
			// The parameter order is source code, target code, then query text.
			new TranslateTask().execute(new String[]{resourceLanguage, outputLanguage, query});
			break;
		}
	}
}
