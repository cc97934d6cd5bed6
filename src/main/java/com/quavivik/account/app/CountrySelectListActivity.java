/*
 * Shows a fixed list of countries with their dialing codes and returns the tapped one to the
 * caller. The list comes from a JSON string built into onCreate. That string is parsed into
 * Country objects and handed to a RecyclerView adapter that initViews installed with an empty
 * list. Tapping a row calls onViewAction through ItemActionListener. onViewAction puts the row's
 * name and code under BindPhoneActivity's extra keys, sets RESULT_OK and finishes. Nothing is
 * fetched, so pull-to-refresh only stops its spinner.
 */
package com.quavivik.account.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quavivik.account.R;
import com.quavivik.account.app.model.Countries;
import com.quavivik.account.app.model.Country;
import com.quavivik.restvolley.JsonUtils;

import java.util.Collections;
import java.util.List;

/**
 * 国家区域列表选择界面
 */
public class CountrySelectListActivity extends AccountBaseActivity implements ItemActionListener {

    private RecyclerView countryList;

    /**
     * Starts as an immutable empty list so the adapter created in initViews reports zero items
     * until onCreate swaps in the parsed list.
     */
    private List<Country> countries = Collections.emptyList();

    @Override
    public void onViewAction(View view, int position) {
        // position is the adapter position captured when the row was bound, used as an index into
        // the same list the adapter shows. For example, tapping a row with code "852" returns
        // "852", which BindPhoneActivity displays as "+852".
        Country country = countries.get(position);
        Intent intent = new Intent().putExtra(BindPhoneActivity.EXTRA_BIND_PHONE_COUNTRY_NAME, country.getcName()).putExtra(BindPhoneActivity.EXTRA_BIND_PHONE_COUNTRY_NUM, country.getCode());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hj_account_activity_country_selecet_list;
    }

    @Override
    protected void initViews() {
        countryList = (RecyclerView) findViewById(R.id.hj_account_country_list);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        countryList.setLayoutManager(manager);

        // The adapter keeps the list reference it is given, which at this point is the empty one;
        // onCreate later replaces it through setCountries.
        CountryAdapter adapter = new CountryAdapter(countries, this);
        countryList.setAdapter(adapter);
        final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.hj_account_country_list_swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshing reloads nothing: the spinner is turned off as soon as it appears.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.hj_account_bind_phone_select_country);
        // Each entry carries cName, eName, py, code and area keys. This page reads only cName and
        // code, for the row text and for the returned result.
        String countryString = "{\"data\":[{\"cName\":\"\u963f\u62c9\u4f2f\u8054\u5408\u914b\u957f\u56fd\",\"eName\":\"United Arab Emirates\",\"py\":\"a la bo lian he qiu zhang guo\",\"code\":\"971\",\"area\":\"AE\"},{\"cName\":\"\u963f\u6839\u5ef7\",\"eName\":\"Argentina\",\"py\":\"a gen ting\",\"code\":\"54\",\"area\":\"AR\"},{\"cName\":\"\u5965\u5730\u5229\",\"eName\":\"Austria\",\"py\":\"ao de li\",\"code\":\"43\",\"area\":\"AT\"},{\"cName\":\"\u6fb3\u5927\u5229\u4e9a\",\"eName\":\"Australia\",\"py\":\"ao da li ya\",\"code\":\"61\",\"area\":\"AU\"},{\"cName\":\"\u5fb7\u56fd\",\"eName\":\"German\",\"py\":\"de guo\",\"code\":\"49\",\"area\":\"DE\"},{\"cName\":\"\u4fc4\u7f57\u65af\",\"eName\":\"Russia\",\"py\":\"e luo si\",\"code\":\"7\",\"area\":\"RU\"},{\"cName\":\"\u6cd5\u56fd\",\"eName\":\"France\",\"py\":\"fa guo\",\"code\":\"33\",\"area\":\"FR\"},{\"cName\":\"\u83f2\u5f8b\u5bbe\",\"eName\":\"Philippines\",\"py\":\"fei lu bin\",\"code\":\"63\",\"area\":\"PH\"},{\"cName\":\"\u97e9\u56fd\",\"eName\":\"Korea\",\"py\":\"han guo\",\"code\":\"82\",\"area\":\"KR\"},{\"cName\":\"\u8377\u5170\",\"eName\":\"Netherlands\",\"py\":\"he lan\",\"code\":\"31\",\"area\":\"NL\"},{\"cName\":\"\u52a0\u62ff\u5927\",\"eName\":\"Canada\",\"py\":\"jia na da\",\"code\":\"1\",\"area\":\"CA\"},{\"cName\":\"\u67ec\u57d4\u5be8\",\"eName\":\"Cambodia\",\"py\":\"jian bu zhai\",\"code\":\"855\",\"area\":\"KH\"},{\"cName\":\"\u9a6c\u6765\u897f\u4e9a\",\"eName\":\"Malaysia\",\"py\":\"ma lai xi ya\",\"code\":\"60\",\"area\":\"MY\"},{\"cName\":\"\u7f8e\u56fd\",\"eName\":\"United States\",\"py\":\"mei guo\",\"code\":\"1\",\"area\":\"US\"},{\"cName\":\"\u7f05\u7538\",\"eName\":\"Myanmar\",\"py\":\"mian dian\",\"code\":\"95\",\"area\":\"MM\"},{\"cName\":\"\u58a8\u897f\u54e5\",\"eName\":\"Mexico\",\"py\":\"mo xi ge\",\"code\":\"52\",\"area\":\"MX\"},{\"cName\":\"\u65e5\u672c\",\"eName\":\"Japan\",\"py\":\"ri ben\",\"code\":\"81\",\"area\":\"JP\"},{\"cName\":\"\u745e\u58eb\",\"eName\":\"Switzerland\",\"py\":\"rui shi\",\"code\":\"41\",\"area\":\"CH\"},{\"cName\":\"\u4e2d\u56fd\u53f0\u6e7e\",\"eName\":\"Taiwan (China)\",\"py\":\"zhong guo tai wan\",\"code\":\"886\",\"area\":\"TW\"},{\"cName\":\"\u6cf0\u56fd\",\"eName\":\"Thailand\",\"py\":\"tai guo\",\"code\":\"66\",\"area\":\"TH\"},{\"cName\":\"\u897f\u73ed\u7259\",\"eName\":\"Spain\",\"py\":\"xi ban ya\",\"code\":\"34\",\"area\":\"ES\"},{\"cName\":\"\u65b0\u52a0\u5761\",\"eName\":\"Singapore\",\"py\":\"xin jia po\",\"code\":\"65\",\"area\":\"SG\"},{\"cName\":\"\u65b0\u897f\u5170\",\"eName\":\"New Zealand\",\"py\":\"xin xi lan\",\"code\":\"64\",\"area\":\"NZ\"},{\"cName\":\"\u610f\u5927\u5229\",\"eName\":\"Italy\",\"py\":\"yi da li\",\"code\":\"39\",\"area\":\"IT\"},{\"cName\":\"\u5370\u5ea6\",\"eName\":\"India\",\"py\":\"yin du\",\"code\":\"91\",\"area\":\"IN\"},{\"cName\":\"\u5370\u5ea6\u5c3c\u897f\u4e9a\",\"eName\":\"Indonesia\",\"py\":\"yin du ni xi ya\",\"code\":\"62\",\"area\":\"ID\"},{\"cName\":\"\u82f1\u56fd\",\"eName\":\"United Kingdom\",\"py\":\"ying guo\",\"code\":\"44\",\"area\":\"GB\"},{\"cName\":\"\u8d8a\u5357\",\"eName\":\"Vietnam\",\"py\":\"yue nan\",\"code\":\"84\",\"area\":\"VN\"},{\"cName\":\"\u4e2d\u56fd\u5927\u9646\",\"eName\":\"China\",\"py\":\"zhong guo\",\"code\":\"86\",\"area\":\"CN\"},{\"cName\":\"\u4e2d\u56fd\u6fb3\u95e8\",\"eName\":\"Macau (China)\",\"py\":\"zhong guo ao men\",\"code\":\"853\",\"area\":\"MO\"},{\"cName\":\"\u4e2d\u56fd\u9999\u6e2f\",\"eName\":\"Hong Kong (China)\",\"py\":\"zhong guo xiang gang\",\"code\":\"852\",\"area\":\"HK\"}]}";
        Countries countriesEntities = JsonUtils.fromJson(countryString,
                Countries.class);

        countries = countriesEntities.getCountries();
        // The adapter is read back from the RecyclerView, so initViews must have set it before
        // this point. setCountries also tells the view to redraw.
        CountryAdapter adapter = (CountryAdapter) countryList.getAdapter();
        adapter.setCountries(countries);
    }

    /**
     * Holds the name and code text views of one row, so they are looked up once per inflated view
     * rather than on every bind.
     */
    static class CountryViewHolder extends RecyclerView.ViewHolder {
        TextView cNameView;

        TextView cNumView;

        public CountryViewHolder(View itemView) {
            super(itemView);
            cNameView = (TextView) itemView.findViewById(R.id.hj_account_country_list_item_cname);
            cNumView = (TextView) itemView.findViewById(R.id.hj_account_country_list_item_cnum);
        }
    }

    /**
     * Binds Country items to rows and forwards row clicks to the listener. The list is used by
     * reference and replaced whole through setCountries.
     */
    static class CountryAdapter extends RecyclerView.Adapter<CountryViewHolder> {
        private List<Country> countries;

        private ItemActionListener listener;

        public CountryAdapter(List<Country> countries, ItemActionListener listener) {
            this.countries = countries;
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(CountryViewHolder holder, final int position) {
            Country country = countries.get(position);
            holder.cNameView.setText(country.getcName());
            // The code is shown with a plus and a space, e.g. "+ 852", unlike the "+852" form
            // BindPhoneActivity uses.
            holder.cNumView.setText("+ " + country.getCode());
            if (listener != null) {
                // A fresh click listener is set on each bind, so the callback carries the position
                // this row was last bound to. With a null listener no click listener is set here.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onViewAction(v, position);
                    }
                });
            }
        }

        @Override
        public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hj_account_list_item_country, parent, false);
            return new CountryViewHolder(view);
        }

        public void setCountries(List<Country> countries) {
            this.countries = countries;
            // notifyDataSetChanged redraws every row, because the whole list may differ.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Both branches reduce to the list's size, which is 0 for an empty list.
            return countries.isEmpty() ? 0 : countries.size();
        }
    }
}
