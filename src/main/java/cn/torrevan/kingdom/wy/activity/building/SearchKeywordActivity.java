/*
 * Lets the user pick a lease search keyword. Typed text or a tapped history entry is handed back
 * to the caller with result code 200, and then the screen closes. Past keywords live in a
 * SharedPreferences file whose name and key are both "keyword_share". At start they are copied
 * into an insertion-ordered set and drawn once as chips; the whole set is rewritten on each search
 * and removed on request. In parallel, a server request fills a numbered list of hot leases, each
 * of which opens the lease detail screen.
 */
package cn.torrevan.kingdom.wy.activity.building;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torrevan.kingdom.wy.BaseActivity;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.activity.webview.building.LeaseDetailActivity;
import cn.torrevan.kingdom.wy.activity.webview.building.LeaseListActivity;
import cn.torrevan.kingdom.wy.config.ApiRequests;
import cn.torrevan.kingdom.wy.config.FunctionIds;
import cn.torrevan.kingdom.wy.util.CommonUtils;
import cn.torrevan.kingdom.wy.util.DisplayUtils;
import cn.torrevan.kingdom.wy.util.StringUtil;
import cn.torrevan.kingdom.wy.util.UiUtils;
import cn.torrevan.kingdom.wy.model.Leaseinfo;
import cn.torrevan.kingdom.wy.model.ResponseResult;
import cn.torrevan.kingdom.wy.widget.AutoNextLineLinearlayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchKeywordActivity extends BaseActivity implements View.OnClickListener {
    private TextView cancelView;
    private EditText searchEdit;
    private AutoNextLineLinearlayout historySetLayout;
    private TextView clearHistoryView;
    private AutoNextLineLinearlayout hotSetLayout;
    private View historyContainer;
    private AutoNextLineLinearlayout hotSearchLayout;
    private LinearLayout hotLeaseLayout;

    /**
     * Used both as the SharedPreferences file name and as the key of the string set inside it.
     */
    String prefsKey = "keyword_share";
    SharedPreferences prefs;
    /**
     * Keeps insertion order for display. Adding a keyword that is already present leaves its
     * position unchanged.
     */
    Set<String> historyKeywords = new LinkedHashSet<>();
    private List<Leaseinfo> leaseList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_keyword);

        prefs = getSharedPreferences(prefsKey, MODE_PRIVATE);
        // 复制一份，SharedPreferences 返回的集合不能直接修改
        historyKeywords = new LinkedHashSet<>(prefs.getStringSet(prefsKey, new LinkedHashSet<String>()));

        // showHistory reads historyKeywords, so the set is loaded before it runs. The hot list
        // request is asynchronous and fills in later.
        initViews();
        showHistory();
        requestHotLeases();
        setClickListeners();
        setupSearchAction();
    }

    public void initViews() {
        ImageView backBtn = findView(R.id.btn_bak);
        // The back button is hidden but still takes space, so its margins are zeroed to shrink the
        // gap it leaves.
        backBtn.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) backBtn.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);

        findView(R.id.sharebtn).setVisibility(View.GONE);
        cancelView = findView(R.id.cansel_btn);
        cancelView.setVisibility(View.VISIBLE);

        searchEdit = findView(R.id.search_title_txt);
        // The search field gets focus and the keyboard opens as soon as the screen appears.
        CommonUtils.focusAndShowInput(this, searchEdit);

        hotSearchLayout = findView(R.id.hot_search);
        hotLeaseLayout = findView(R.id.hot_lease);

        hotSetLayout = findView(R.id.hot_set);
        historySetLayout = findView(R.id.history_set);
        historyContainer = findView(R.id.history_search);
        clearHistoryView = findView(R.id.clear_histroy);
    }

    public void requestHotLeases() {
        Map<String, String> request = new HashMap<>();
        request.put("isRecomDiscount", "2");
        ApiRequests.sendRequest(this, request, FunctionIds.funcIdCode9001505, searchHandler);

    }

    /**
     * Parses the reply into leaseList and draws the rows only on success (what 1); any other reply
     * draws nothing.
     */
    Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ResponseResult commonResponse = (ResponseResult) msg.obj;
                leaseList = new Gson().fromJson(commonResponse.getDataJson(), new TypeToken<List<Leaseinfo>>() {
                }.getType());
                showHotLeases();
            }
        }
    };

    /**
     * Appends one row per lease without clearing hotLeaseLayout first, so each call adds rows
     * after any already there. Each row shows its 1-based rank and the house name; for example,
     * the first lease is labelled 1.
     */
    public void showHotLeases() {
        for (int i = 0; i < leaseList.size(); i++) {
            LinearLayout layout;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layout = new LinearLayout(this);
            layout.setLayoutParams(layoutParams);
            layout.setPadding(0, DisplayUtils.dip2px(this, 10),
                    0, DisplayUtils.dip2px(this, 10));

            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView label = new TextView(this);
            label.setLayoutParams(labelParams);
            label.setText(String.valueOf(i + 1));
            label.setTextSize(16);
            label.setTextColor(getResources().getColor(R.color.news_head_selected_color));

            layout.addView(label);

            TextView keywordView = new TextView(this);
            LinearLayout.LayoutParams keywordParams = new LinearLayout.LayoutParams(layoutParams); // 行与关键字各用一份
            keywordParams.setMargins(DisplayUtils.dip2px(this, 15), 0, 0, 0);
            keywordView.setLayoutParams(keywordParams);
            keywordView.setText(leaseList.get(i).getHouseName());
            keywordView.setTextSize(16);
            keywordView.setTextColor(getResources().getColor(R.color.news_head_selected_color));

            layout.addView(keywordView);

            // The row keeps its lease as its tag, so the shared click listener reads the lease
            // from the clicked view rather than from the loop index.
            layout.setTag(leaseList.get(i));
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Leaseinfo leaseinfo = (Leaseinfo) view.getTag();
                    Intent intent = new Intent(SearchKeywordActivity.this, LeaseDetailActivity.class);
                    // The detail screen receives the lease id as a string under "id".
                    intent.putExtra("id", String.valueOf(leaseinfo.getId()));
                    startActivity(intent);
                }
            });

            hotLeaseLayout.addView(layout);
        }
    }

    /**
     * Runs only from onCreate, so the chips reflect the set as loaded. The container is only ever
     * made visible, and only for a non-empty set.
     */
    public void showHistory() {
        if (historyKeywords.size() > 0) {
            historyContainer.setVisibility(View.VISIBLE);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        Iterator<String> it = historyKeywords.iterator();
        // Clearing first keeps chips from doubling if this runs again.
        historySetLayout.removeAllViews();
        while (it.hasNext()) {
            String word = it.next();
            TextView textView;
            textView = new TextView(this);
            textView.setText(word);
            textView.setBackground(getResources().getDrawable(R.drawable.bg_gray_cricle2));
            textView.setTextSize(14);
            textView.setTextColor(getResources().getColor(R.color.news_head_selected_color));
            // Padding is given in raw pixels, not dp, so chips get relatively tighter on denser
            // screens.
            textView.setPadding(20, 10, 20, 10);

            historySetLayout.addView(textView, layoutParams);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tapped chip returns its text the same way a typed search does, but it
                    // leaves the stored history untouched.
                    if (!CommonUtils.isDoubleClick()) {
                        TextView textView = (TextView) view;
                        Intent intent = new Intent(SearchKeywordActivity.this, LeaseListActivity.class);
                        intent.putExtra("searchTitle", textView.getText().toString());
                        setResult(200, intent);
                        finish();
                    }
                }
            });
        }
    }

    public void setupSearchAction() {
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action triggers a search, not only the search key. Blank text just
                // shows a toast and keeps the screen open.
                String searchTitle = searchEdit.getText().toString();
                if (StringUtil.isBlank(searchTitle)) {
                    UiUtils.showToast(SearchKeywordActivity.this, "请输入");
                } else {
                    // The whole set is written back on every search. commit writes synchronously
                    // before finish runs, so the new keyword is stored even as the screen closes.
                    historyKeywords.add(searchTitle);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.remove(prefsKey);
                    editor.putStringSet(prefsKey, historyKeywords);
                    editor.commit();

                    Intent intent = new Intent(SearchKeywordActivity.this, LeaseListActivity.class);
                    intent.putExtra("searchTitle", searchTitle);
                    setResult(200, intent);
                    finish();
                }
                // Returning false reports the editor action as not consumed.
                return false;
            }
        });
    }

    public void setClickListeners() {
        clearHistoryView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cansel_btn:
                finish();
                break;
            case R.id.clear_histroy:
                // Clears the chips, the in-memory set and the stored key together, so the screen
                // and storage agree.
                historySetLayout.removeAllViews();
                historyKeywords.clear();
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove(prefsKey);
                editor.commit();
                break;
            default:
                break;
        }
    }
}
