/*
 * Runs the dictionary query screen. On each search, the text in the edit box is reset into the
 * shared QueryState. The result then comes from a cached or downloaded HTML page run through
 * AsyncTasks, or from the local reader and AppDataManager lookups, and is shown in the WebView.
 * Subclasses supply the layout, views and list adapter through the empty hook methods, and
 * onCreate must call them before setDictChooseIcon and the list binding, which read viewHolder
 * fields. The type index in currentInfo selects entries in ICON_IDs, QUERY_URL and
 * MAP_OF_TYPES_CN, so these five-entry arrays stay parallel. Links tapped in the page come back
 * through overrideUrlLoading, which dispatches them to audio, word-book edits, a new search or an
 * external viewer.
 */
package com.quavivik.dict;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import common.AccountDbAdapter;
import common.AppDataManager;
import core.ContentWebViewClient;
import core.CallJsRunnable;
import common.DictDbAdapter;
import common.DictInfo;
import common.DisplayScale;
import common.DownloadUtils;
import core.EditorActionListener;
import common.FontSizeRunnable;
import common.HtmlTemplate;
import core.LocalDictReader;
import common.MessageHandler;
import core.NetworkType;
import core.PronounceListener;
import core.QueryRules;
import core.QueryState;
import core.RawWordUpdater;
import core.SearchTextWatcher;
import core.SuggestAdapter;
import core.SuggestItem;
import core.SuggestItemClickListener;
import core.TypeChooserAdapter;
import common.UserSession;
import core.WordPicAddRunnable;
import core.WordPicDelRunnable;

public class BaseActivityForQuery extends BaseActivityForTab implements PronounceListener{
	/**
	 * resetResultInfo uses this in place of ALL_TYPES when the query is a Chinese word, indexed by
	 * the same type index.
	 */
	protected static final int[] MAP_OF_TYPES_CN={
												12, 
												21, 
												22, 
												32,
												42,
												};
	/**
	 * These are the type button and chooser icons, indexed by currentInfo's type index.
	 */
	protected static final int[] ICON_IDs={
											R.drawable.cntoen,
											R.drawable.jptocn,
											R.drawable.cntojp,
											R.drawable.cntofr,
											R.drawable.cntokr,
											};
	/**
	 * Base URL per type index. The URL-encoded word is appended to it, so index 1 with "neko"
	 * requests the second entry followed by "neko".
	 */
	protected static final String[] QUERY_URL = {
		"http://dict.example/em/Android/en/1.6.7/",//en==1.6.7  
		"http://dict.example/em/Android/jp/", //jp 
		"http://dict.example/em/Android/cj/",//cj
		"http://dict.example/em/Android/fr/", //fr
		"http://dict.example/em/Android/kr/", //kr	
	};
	
	
    public Button[] frBtn = new Button[6];
	/******** 法语拼写****/
	public static final char[][] fr ={
		{'a','à','â','ä','æ'},
		{'e','é','è','ê','ë','œ','æ',},
		{'i','î','ï'},
		{'o','ô','ö','œ'},
		{'u','ù','û','ü'},
		{'c','ç'},
		{'A','À','Â','Ä','Æ'},
		{'E','É','È','Ê','Ë','Œ','Æ'},
		{'I','Î','Ï'},
		{'O','Ô','Ö','Œ'},
		{'U','Ù','Û','Ü'},
		{'C','Ç'},
	}; 
	/**
	 * Matches only the base letter in column 0 of each row and returns that row. For example, 'e'
	 * gives 1, 'C' gives 11, and both 'é' and 'x' give -1.
	 */
	public int isFrChar(char c)
	{
		for(int i=0;i<fr.length;i++)
		{
			if(c==fr[i][0])
				return i;
		}
		return -1;
	}
	/**
	 * This flag is static, so one value is shared by every instance of this activity and its
	 * subclasses.
	 */
	public static boolean isSearchFromAnotherActivity=false;
	/**
	 * Shared query state: type and type index, font size index, online flag, the current result
	 * and the selected suggestion. Most methods below read or rewrite it.
	 */
	public QueryState currentInfo;
	public SuggestAdapter searchListAdapter;
	public ViewHolder viewHolder;
	public List<SuggestItem> suggestList;
	private TypeChooserAdapter typeAdapter;
	public Handler myHandler;
	public HtmlTemplate htmlString;
	public LocalDictReader localDictReader;
	public AccountDbAdapter userDBAdapter;//收藏生词本工具类
	protected TextWatcher textWatcher = new SearchTextWatcher(this);
	protected TextView.OnEditorActionListener onEditorActionListener=new EditorActionListener(this);
	private InputMethodManager imm;
	protected WebViewClient webviewClient = new ContentWebViewClient(this);
	private int heightDiff;
	private AlertDialog chooseIcon_dialog;
	
	public LinearLayout music_popunwindwow;

	public PopupWindow mPopupWindow;
	
	/**
	 * Its fields are assigned by a subclass's initViews; closeDropdownList, the tasks and the
	 * display methods all dereference them.
	 */
	public class ViewHolder{
		public EditText edit_dict;
		ListView listView_suggest;
		public WebView wbv_content;
		ImageButton btn_type;
		ImageButton btn_query;
		public ImageButton btn_add;
		public ImageButton btn_sound;
		public RelativeLayout rl_progressBar;
		ImageView iv_clear;

		protected ViewHolder() {
		}
	}

	 
	/******联网查词时所需的AsyncTask*******/
	class LocalQueryTask extends AsyncTask<String, Void, String> {
		
		private LocalQueryTask() {
		}
		
		@Override
		protected String doInBackground(String... params) {
			return loadLocalPage(params);
		}
		
		@Override
		protected void onPostExecute(String result) {
			showLocalResult(result);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			viewHolder.rl_progressBar.setVisibility(View.VISIBLE);
		}
		
		/**
		 * Returns null when the key resolves outside the cache directory, when no cached file
		 * exists, or when reading fails. The URL in params[1] is not used on this path. Bytes are
		 * decoded with the platform default charset.
		 */
		protected String loadLocalPage(String... params) {
			String html = null;
			try {
				File cachedFile = cacheFileFor(params[0]);
				if (cachedFile != null && cachedFile.exists()) {
					InputStream fis = new FileInputStream(cachedFile);
					byte[] data = RawWordUpdater.readBytes(fis);
					fis.close();
					html = new String(data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return html;
		}
		
		protected void showLocalResult(String result) {
			// This method stands in for the body of onPostExecute, so it calls the superclass hook
			// itself.
			super.onPostExecute(result);
			if (result != null) {
				viewHolder.wbv_content.loadDataWithBaseURL("file:///android_asset/", result, "text/html", "utf-8", null);
			}else{
				// On a cache miss it falls back to the local or AppDataManager lookup instead of
				// going to the network.
				lookupWordAndShowResult();
			}
	
		}
	}
	
	/**
	 * On a cache hit it shows the cached page. While the network is up, it also deletes that cache
	 * entry and, after display, starts a second, silent task that downloads and re-caches the
	 * page. On a cache miss it downloads params[1] and stores it.
	 */
	class NetworkQueryTask extends AsyncTask<String, Void, String> {
		
		/**
		 * When false, the task only refreshes the cache: no progress bar, no page display and no
		 * follow-up task.
		 */
		private boolean active = true;
		/**
		 * Set only when a cached page was served while the network was available;
		 * showNetworkResult uses it to start the refresh task.
		 */
		private String[] pendingParams = null;
		
		private NetworkQueryTask() {
		}
		
		@Override
		protected String doInBackground(String... params) {
			return loadOrFetchPage(params);
		}
		
		@Override
		protected void onPostExecute(String result) {
			showNetworkResult(result);
		}
		
		private void setActive(boolean flag) {
			this.active = flag;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!active) return;
			viewHolder.rl_progressBar.setVisibility(View.VISIBLE);
		}
		
		/**
		 * Any exception on the download branch yields null. On the cache branch, the page already
		 * read is still returned even if later steps fail.
		 */
		protected String loadOrFetchPage(String... params) {
			String html = null;
			File cachedFile = cacheFileFor(params[0]);
			FileOutputStream fos = null;
			if (cachedFile != null && cachedFile.exists()) {
				InputStream fis = null;
				try {
					fis = new FileInputStream(cachedFile);
					byte[] data = RawWordUpdater.readBytes(fis);
					// Deleting the file makes the follow-up task miss the cache and take the
					// download branch, while this call still returns the page it just read.
					if (DownloadUtils.isNetworkAvailable(BaseActivityForQuery.this)) {
						this.pendingParams = params;
						cachedFile.delete();
					}
					html = new String(data);
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(fis!=null){
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				try {
					html = DownloadUtils.httpGet(params[1], "");
					// An error page is returned for display as it is, but it is neither encoded
					// nor cached.
					if (html != null && !QueryRules.isErrorPage(html)) {
						// The encoded form is both cached and returned, so a later cache read
						// yields the same text that a fresh download shows.
						html = RawWordUpdater.encodeString(html);
						// A null cache file means the key escaped the cache directory. The page is
						// still returned but not stored.
						if (cachedFile != null) {
							fos = new FileOutputStream(cachedFile);
							fos.write(html.getBytes("utf-8"));
							fos.flush();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					html = null;
				}finally{
					if(fos!=null){
						try {
							fos.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			return html;
		}
		protected void showNetworkResult(String result) {
			super.onPostExecute(result);
			if (!active) return;
			if (result != null) {
				viewHolder.wbv_content.loadDataWithBaseURL("file:///android_asset/", result, "text/html", "utf-8", null);
				// When isRawWord is true (word not yet in the user's word book),
				// WordPicDelRunnable is posted; otherwise WordPicAddRunnable is posted.
				if(isRawWord()){
					setWordPicDel();
				}else{
					setWordPicAdd();
				}
			} else {
				// A null result means the download failed, so the user is told and the local
				// lookup fills the page instead.
				shortToast(R.string.NetWorkError);
				lookupWordAndShowResult();
			}
			// The refresh task is created inactive. Its own showNetworkResult returns at the
			// active check, so the chain stops after one refresh.
			if (pendingParams != null && pendingParams.length >= 2 && active) {
				NetworkQueryTask nq = new NetworkQueryTask();
				nq.setActive(false);
				nq.execute(pendingParams[0], pendingParams[1]);
			}
		}
	}
	
	/*************重写方法*********/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentInfo=new QueryState();
		htmlString=new HtmlTemplate(getAssets());
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// This hook runs before any view lookups so that a subclass can inflate its layout first.
		setContentView();
		/**查询结果的管理表，管理历史记录和收藏生词**/
        userDBAdapter = new AccountDbAdapter();
    	// The account database stays open for the activity's lifetime and is closed in onDestroy.
    	userDBAdapter.open();
    	
        myHandler = new MessageHandler(this);
        /****本地查词读取********/
        localDictReader=new LocalDictReader(this.getAssets(),this);
        
        suggestList = new ArrayList<SuggestItem>();
        // The subclass hook must create searchListAdapter here, because it is bound to the list
        // further down.
        initSearchListAdapter();
        viewHolder=new ViewHolder();
        
        // initViews must fill viewHolder before setDictChooseIcon, which sets the type icon and
        // hides the keyboard through viewHolder fields.
        initViews();
        recoverType();
        setDictChooseIcon();
        
        viewHolder.listView_suggest.setAdapter(searchListAdapter);
        viewHolder.listView_suggest.setOnItemClickListener(new SuggestItemClickListener(this));
        
        // Installed dictionaries are registered with AppDataManager only when storage is ready;
        // otherwise none are added.
        if(DownloadUtils.isStorageReady()){
	        List<DictInfo> list=new ArrayList<DictInfo>();
			DictDbAdapter dbAdapter=new DictDbAdapter(this);
			dbAdapter.open();
			dbAdapter.loadDicts(list);
			dbAdapter.close();
			int count=list.size();
			for(int i=0;i<count;i++){
				AppDataManager.getInstance().add(list.get(i));
			}
        }
        
        /** 法语录入***/
    	music_popunwindwow = (LinearLayout) View.inflate(this, R.layout.fr_popwindow, null);
    	mPopupWindow  = new PopupWindow(music_popunwindwow,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    	// A background drawable is set so that setOutsideTouchable lets touches outside the popup
    	// dismiss it.
    	mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    	mPopupWindow.setOutsideTouchable(true);
	}
	
	protected void  setContentView(){
		
	}
	
	/**
	 * Takes the canonical parent of CACHE_DIR plus "_" as the cache directory and accepts the key
	 * only if its canonical parent is that same directory. A key such as "neko_5" is accepted,
	 * while "../neko_5" or "a/neko_5" returns null. Canonicalisation failures also return null.
	 */
	private File cacheFileFor(String key) {
		try {
			File dir = new File(DisplayScale.CACHE_DIR + "_").getCanonicalFile().getParentFile();
			File file = new File(DisplayScale.CACHE_DIR + key);
			File parent = file.getCanonicalFile().getParentFile();
			if (dir == null || parent == null || !dir.equals(parent)) {
				return null;
			}
			return file;
		} catch (IOException e) {
			return null;
		}
	}
	
	public boolean processMessage(Message msg) {
		// Message 8 carries a "position" in its bundle and applies that dictionary type. Any other
		// message returns false so the caller can handle it.
		switch(msg.what){
			case 8 :
				chooseIcon(msg.getData());
				return true;
			default : return false;
		}
	}
	
	protected void initSearchListAdapter(){
		 
	}
	
	/**
	 * Subclasses call this from the no-argument hook, passing the row layout for suggestion items.
	 */
	protected void initSearchListAdapter(int layoutr){
        searchListAdapter= new SuggestAdapter(this, suggestList,layoutr);
	}
	
	protected void initViews(){
	}
   
	protected void recoverType() {
	}
	
	protected void recoverType(String pref_type) {
		// Falls back to ALL_TYPES[0] when nothing has been saved under this key.
		SharedPreferences settings = getSharedPreferences("Settings", MODE_PRIVATE);
		int type = settings.getInt(pref_type, ALL_TYPES[0]);
		currentInfo.setType(type);
	}
	
	protected void storeType(String pref_type) {
		SharedPreferences.Editor settings = getSharedPreferences("Settings", MODE_PRIVATE).edit();
		// Stores ALL_TYPES at the current index, not the current type, so a type mapped through
		// MAP_OF_TYPES_CN is saved as its base type.
		settings.putInt(pref_type, ALL_TYPES[currentInfo.getTypeIndex()]);
		settings.commit();
	}
	
	protected void setDictChooseIcon(){
		// Scans ALL_TYPES from the top and picks the highest index whose value is at most the
		// current type. A type below every entry leaves the previous index unchanged.
		for (int i = ALL_TYPES.length - 1; i >= 0; i--) {
			if (currentInfo.getType() >= ALL_TYPES[i]) {
				currentInfo.setTypeIndex(i);
				break;
			}
		}
		// Only the first three types, indices 0 to 2, have a local dictionary to load.
		if(currentInfo.getTypeIndex()<=2){
				localDictReader.loadDictType(currentInfo.getType());
		}
		AppDataManager.getInstance().setType(currentInfo.getType());
		viewHolder.btn_type.setImageResource(ICON_IDs[currentInfo.getTypeIndex()]);
		closeDropdownList();
	}
		
	/**
	 * 修改dictionary的类型
	 * @param bundle
	 */
	private void chooseIcon(Bundle bundle) {
		// The dialog exists only after showTypeDialog has run, and message 8 arrives after a
		// choice is made in it.
		chooseIcon_dialog.dismiss();
		int position = bundle.getInt("position");
		currentInfo.setType(ALL_TYPES[position]);
		setDictChooseIcon();
	}
	
	@Override
	protected void onResume() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// Setting "1" means online on any connection and the default "2" means online only on
		// Wi-Fi; any other number counts as offline. A non-numeric value would throw here.
		int networkSettingIndex = Integer.parseInt(settings.getString(getString(R.string.networkSetKey), String.valueOf(2)));
		int fontSizeIndex = Integer.parseInt(settings.getString(getString(R.string.fontSizeSetKey), String.valueOf(0)));
		currentInfo.setFontSizeIndex(fontSizeIndex);
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// For example, on mobile data with setting 2 the screen is offline, and on Wi-Fi with
		// setting 1 or 2 it is online.
		currentInfo.setOnline(info != null && info.isAvailable() && (networkSettingIndex == 1 || (info.getType() == ConnectivityManager.TYPE_WIFI && networkSettingIndex == 2)));
		callFontSizeSetJS();
		// The listener is registered on every resume, and AppDataManager is resynced to this
		// screen's type.
		AppDataManager.getInstance().addListener(this);
		AppDataManager.getInstance().setType(currentInfo.getType());
		super.onResume();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the suggestions and hiding the keyboard keeps them from showing when the screen
		// returns.
		closeDropdownList();
	}	
	
	
	@Override
	protected void onDestroy() {
		/***关闭存放历史记录和收藏生词的查询results表***/
		userDBAdapter.close();
		super.onDestroy();
	}

	
	private void callFontSizeSetJS(){
		// Page updates are posted to the handler, so they run after the current message finishes.
		myHandler.post(new FontSizeRunnable(this));
	}
	
	private void setWordPicAdd(){
		myHandler.post(new WordPicAddRunnable(this));
	}
	
	private void setWordPicDel(){
		myHandler.post(new WordPicDelRunnable(this));
	}
	
	public void callJS() {
		myHandler.post(new CallJsRunnable(this));
	}
	

	
	public void getComment(String str) {
		// The decoded, trimmed text is stored as the pronunciation, not the comment.
		currentInfo.getResult().setPronounce(RawWordUpdater.decodeString(str.trim()));
	}
		
	public void getPronounce(String str) {
		// The text is stored as the result's word.
		currentInfo.getResult().setWord(str);
	}
	
	public int getFontSize(){
		// The font size index must be 0 to 2; 0 gives 16.
		return FONT_SIZEs[currentInfo.getFontSizeIndex()];
	}
	
	public boolean isRawWord(){
		String strAccount=UserSession.getUserName(this);
		// True when the word is not yet saved for this user and type.
		return !userDBAdapter.hasWord(currentInfo.getResult().getWord(), strAccount,String.valueOf(currentInfo.getType()));
	}
	
	@Override
	public void wordPronounceExchange(String word,String pronounce){
		
	}
	
	private void showResultWithMeanings(){
		String p=currentInfo.getResult().getPronounce();
		// A non-empty pronunciation is wrapped in brackets ("ap" becomes "[ap]"); an empty one
		// fills the placeholder with nothing.
		String t="";
		if(TextUtils.isEmpty(p)){
			t=p;
		}else{
			t="["+p+"]";
		}
		viewHolder.wbv_content.loadDataWithBaseURL("file:///android_asset/", 
				htmlString.getWordTemplate()
			.replace("#word#", currentInfo.getResult().getWord())
			.replace("#pronounce#", t)
			.replace("#comment#", currentInfo.getResult().getComment().replace("\n", "<br>"))
			.replace("search:lock", "search:"+currentInfo.getType()), 
			"text/html", "utf-8", "file:///android_asset/dictHomePage");
	}
	
	private void showResultNoMeanings(){
		viewHolder.wbv_content.loadDataWithBaseURL("file:///android_asset/", 
				htmlString.getNoMeaningTemplate()
				.replace("search:lock", "search:"+currentInfo.getType()), 
				"text/html", "utf-8", "file:///android_asset/dictHomePage");
	}
	
	public void setClearIconVisibility(boolean visible){
		
	}
	

	public void handleDropdownEnabled() {
	
	}
	
	private void closeDropdownList(){
	    // The list is cleared and the adapter notified only when there is something to remove.
	    if (suggestList.size()>0){
	    	suggestList.clear();
	    	searchListAdapter.notifyDataSetChanged();
	    }
    	imm.hideSoftInputFromWindow(viewHolder.edit_dict.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	private void queryWordLocal() {
		try {
			// The key and URL match loadNetworkPage, so this reads the same cache entry the
			// network task writes, for example "neko" plus "_" plus the type.
			String queryKey = currentInfo.getResult().getWord() + "_"+currentInfo.getType();
			String queryUrl = QUERY_URL[currentInfo.getTypeIndex()] + URLEncoder.encode(currentInfo.getResult().getWord());
			new LocalQueryTask().execute(new String[] {
					queryKey,
					queryUrl
					});
	    } catch (Exception e) {
	    	// If building the request fails, it goes straight to the local lookup.
	    	lookupWordAndShowResult();
	    }
	}
	
	private void lookupWordAndShowResult(){
			// Text set through setEditText takes this branch. A selected suggestion supplies the
			// word and its start and end, with negatives clamped to 0; with no suggestion both
			// stay 0.
			if(!currentInfo.isDirectInput()){
				if(currentInfo.getSelectedSuggestion()!=null) currentInfo.getResult().setWord(currentInfo.getSelectedSuggestion().getWord());
				int start=0;
				int end=0;
				
				if(currentInfo.getSelectedSuggestion()!=null){
					if(currentInfo.getSelectedSuggestion().getStart() >=0){
						start=currentInfo.getSelectedSuggestion().getStart();
					}else{
						start=0;
					}
					if(currentInfo.getSelectedSuggestion().getEnd()>=0){
						end=currentInfo.getSelectedSuggestion().getEnd();
					}else{
						end=0;
					}
				}
				if(currentInfo.isOnline())
				{
					AppDataManager.getInstance().lookupOnline(start, end, currentInfo.getResult());
				}else{
					localDictReader.lookup(start, end, currentInfo.getResult());
				}
				// Clearing the suggestion means it is used for one lookup only.
				currentInfo.setSelectedSuggestion(null);
			}else{
				// For typed input, the local reader is tried for types 0 to 2, and AppDataManager
				// fills in only when that left no comment.
				if(currentInfo.getTypeIndex()<=2){
					localDictReader.lookup(currentInfo.getResult());
				}
				if(TextUtils.isEmpty(currentInfo.getResult().getComment())){
					AppDataManager.getInstance().lookupWord(currentInfo.getResult());
				}
			}
			// An empty comment chooses the no-meaning template.
			if(TextUtils.isEmpty(currentInfo.getResult().getComment())){
				showResultNoMeanings();
			}else{
				showResultWithMeanings();
			}
	}
	
	protected void addWord_inWebView(String name){
		// The URL must decode to at least three "|"-separated parts. Part 2 is encrypted as the
		// stored text, parts 0 and 1 fill the last two columns, and the split limit of 3 keeps any
		// later "|" inside part 2.
		String[] values=URLDecoder.decode(name.replace("addmydict:", "")).split("\\|", 3);
		viewHolder.wbv_content.getSettings().setJavaScriptEnabled(true);
		// An unsaved word is inserted, and the icon runnable depends on whether the insert
		// returned -1. A saved word is deleted without checking the count.
		if(isRawWord()){
			
			String strAccount=UserSession.getUserName(this);
			if(userDBAdapter.addRawWord(currentInfo.getResult().getWord(), RawWordUpdater.encrypt(values[2],"RAW_WORD_KEY_PLACEHOLDER")
					, Integer.toString(currentInfo.getType()), System.currentTimeMillis(),strAccount, "",values[0],values[1])!=-1){
				shortToast(R.string.AddWordSuccess);
				setWordPicAdd();
			}
			else {
				setWordPicDel();
				shortToast(R.string.AddWordFail);
			}
		}else{
			String strAccount=UserSession.getUserName(this);
			userDBAdapter.deleteRawWord(currentInfo.getResult().getWord(), strAccount, Integer.toString(currentInfo.getType()));
			setWordPicDel();
			shortToast(R.string.DeleteWordSuccess);
		}
	}

	
	private void resetResultInfo(){
		currentInfo.getResult().clear();
		// The type index is left as is. Only the type number is switched between the Chinese
		// mapping and ALL_TYPES, so the icon does not change.
		currentInfo.getResult().setQuery(viewHolder.edit_dict.getText().toString());
		if(QueryRules.isChineseWord(currentInfo.getResult().getWord()))
			currentInfo.setType(MAP_OF_TYPES_CN[currentInfo.getTypeIndex()]);
		else
			currentInfo.setType(ALL_TYPES[currentInfo.getTypeIndex()]);
	}
	
	private void loadNetworkPage(){
			// With no network it only shows a toast; no local fallback is tried.
			if(DownloadUtils.isNetworkAvailable(this)){
				String queryKey = currentInfo.getResult().getWord() + "_"+currentInfo.getType();
				String queryUrl = QUERY_URL[currentInfo.getTypeIndex()] + URLEncoder.encode(currentInfo.getResult().getWord());
				Log.e("url",queryUrl);
				new NetworkQueryTask().execute(new String[] {queryKey, queryUrl});
			}else{
				shortToast(R.string.NetWorkUnavailable);
			}
	}
	
	protected void loadNetworkPageByClick(){
		this.closeDropdownList();
		this.resetResultInfo();
		// This always goes to the network path, whatever NetworkType reports.
		this.loadNetworkPage();
		// History is saved as soon as the task starts, so it records the comment as
		// resetResultInfo left it.
		userDBAdapter.saveHistory(currentInfo.getResult().getWord(), currentInfo.getResult().getComment(), currentInfo.getType(), 
				System.currentTimeMillis());
	}
	
	/**
	 * 点击搜索按钮时，不论输入框内是否适合候选词，都通过原始的单词去搜索
	 */
	public void dict_doSearch(){
		String source=viewHolder.edit_dict.getText().toString();
		// Trimming goes through setEditText, which marks the input as not direct.
		if (!source.equals(source.trim())){
			setEditText(source.trim());
		}
		if(TextUtils.isEmpty(viewHolder.edit_dict.getText().toString())){
			shortToast(R.string.PleaseInputWord);
		}
		else{
			// directly call the query function
			do_search();
		}
	}
	
	/**
	 * 点击查询时
	 */
	public void do_search() {
		
			// NetworkType 0 routes to the cache-then-local path; any other value goes to the
			// network task.
			closeDropdownList();
			resetResultInfo();
			
			if(NetworkType.getType(this)!=0)
				loadNetworkPage();
			else 
				queryWordLocal();
			userDBAdapter.saveHistory(currentInfo.getResult().getWord(), currentInfo.getResult().getComment(), currentInfo.getType(), 
					System.currentTimeMillis());
	}
	
	public void setEditText(String word){
		// Marking the input as not direct makes lookupWordAndShowResult use the selected
		// suggestion. The cursor is moved to the end of the text.
		currentInfo.setDirectInput(false);
		viewHolder.edit_dict.setText(word);
		viewHolder.edit_dict.setSelection(word.length());
	}
	
	protected void startActivityByUrl(String url){
		try {
			Uri uri = Uri.parse(url);
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void showTypeDialog(){
		// The dialog and adapter are built once and reused; later calls only move the selection to
		// the current type.
		if(chooseIcon_dialog==null){
			typeAdapter =new TypeChooserAdapter(this, myHandler, currentInfo.getType(), ICON_IDs,ALL_TYPES);
			chooseIcon_dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.PleaseChoose)
					.setAdapter(typeAdapter, null).create();
		}else{
			typeAdapter.setSelected(currentInfo.getType());
		}
		chooseIcon_dialog.show();
		
	}
	
	protected void responseBtnAddClick(){
		String strAccount=UserSession.getUserName(this);
		if(isRawWord()){
			// Adding stores the comment, pronunciation, rank and level; -1 from the insert means
			// it failed.
			if((userDBAdapter.addRawWord(currentInfo.getResult().getWord(),
							currentInfo.getResult().getComment(), 
							Integer.toString(currentInfo.getType()), System.currentTimeMillis(),strAccount
							,currentInfo.getResult().getPronounce(),String.valueOf(currentInfo.getResult().getRank()),String.valueOf(currentInfo.getResult().getLevel()) ))!=-1){
				viewHolder.btn_add.setImageResource(R.drawable.delete_word_icon);
				shortToast(R.string.AddWordSuccess);
			}
			else {
				shortToast(R.string.AddWordFail);
			}
		}else{
			// The delete counts as successful only when exactly one row is removed.
			if((userDBAdapter.deleteRawWord(currentInfo.getResult().getWord(),strAccount,Integer.toString(currentInfo.getType()) ))==1){
				viewHolder.btn_add.setImageResource(R.drawable.some_add_word_icon);
				shortToast(R.string.DeleteWordSuccess);
			}
			else {
				shortToast(R.string.DeleteWordFail);
			}
		}
	}
	
	
	/************************************************************************************************
	 * ************************************监听实现****************************************************
	 * **********************************************************************************************
	 */

	/**
	 * 联网获取url操作
	 * @param url         url地址
	 */
	public boolean overrideUrlLoading(String url) {
		// Checks run in order: speech, add-word, search, reload, then anything else goes to an
		// external viewer. Returning true keeps the WebView from loading any of these URLs itself.
		if (QueryRules.isSpeechUrl(url)) {
			String f = URLDecoder.decode(url.replace("speech:", ""));
			loadWordAudio(RawWordUpdater.encrypt(f,"SPEECH_KEY_PLACEHOLDER"),currentInfo.getType());
		}else if(QueryRules.isAddWordUrl(url)){
			addWord_inWebView(url);		
		}else if(QueryRules.isSearchUrl(url)){
			// The asset prefix is stripped and the rest is decoded and trimmed, then searched
			// through the network path.
			this.setEditText(URLDecoder.decode(url.replace("file:///android_asset/", "")).trim());
			this.loadNetworkPageByClick();
		}else if(QueryRules.isReloadUrl(url)){
			this.loadNetworkPageByClick();
		}else{
			startActivityByUrl(url);
		}
		return true;
	}

	
}
