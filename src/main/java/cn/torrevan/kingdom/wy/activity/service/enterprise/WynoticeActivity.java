/*
 * Lists notices page by page. loadNotices requests page pageNo of size pageSize with fixed type
 * and status filters, and handler adds each returned page to notices, the list the adapter shows.
 * Pulling the header resets to page 1, pulling the footer asks for the next page, and tapping a
 * row opens NoticedetailActivity with that Notice.
 */
package cn.torrevan.kingdom.wy.activity.service.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.torrevan.kingdom.wy.BaseActivity;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.adapter.NoticeListAdapter;
import cn.torrevan.kingdom.wy.config.ApiRequests;
import cn.torrevan.kingdom.wy.config.FunctionIds;
import cn.torrevan.kingdom.wy.model.Notice;
import cn.torrevan.kingdom.wy.model.ResponseResult;
import cn.torrevan.kingdom.wy.widget.PullToRefreshView;
import cn.torrevan.kingdom.wy.widget.StickyScrollView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WynoticeActivity extends BaseActivity {

    private PullToRefreshView refreshView;
    private StickyScrollView scrollView;
    private View emptyView;
    private ListView listView;

    private NoticeListAdapter adapter;
    private List<Notice> notices;
    /**
     * pageNo starts at 1 and is shared by both refresh listeners and the handler, which uses it to
     * tell a first page from a later one.
     */
    private int pageNo = 1, pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wynotice);
        setTitleRes(R.string.service_company_notice_text);

        initViews();
        setRefreshListeners();
    }

    public void initViews() {
        refreshView = findView(R.id.ptrv_reviewlist);
        scrollView = findView(R.id.service_frag_scrollview);
        emptyView = findView(R.id.empty_view);
        listView = findView(R.id.defaultListView);
        // The empty view appears whenever notices has no entries, including before the first
        // response.
        listView.setEmptyView(emptyView);
        listView.setFocusable(false);

        notices = new ArrayList<Notice>();
        adapter = new NoticeListAdapter(this, notices);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes straight into notices, the same list the adapter holds.
                startActivity(new Intent(WynoticeActivity.this, NoticedetailActivity.class).putExtra("notice", notices.get(position)));
            }
        });
        loadNotices();
    }

    private void loadNotices() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(pageNo));
        params.put("rows", String.valueOf(pageSize));
        params.put("type", "2");
        params.put("status", "2");
        ApiRequests.sendPagedRequest(WynoticeActivity.this, params, FunctionIds.funcIdCode1101105, handler);
    }

    public void setRefreshListeners() {
        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // pageNo is advanced before the request, so both the request and the handler see
                // the new page; from page 1, the request asks for page 2 and the handler appends
                // its rows.
                pageNo++;
                loadNotices();
                // Both indicators are reset right after the request is sent, not when the response
                // arrives.
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }
        });

        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Clearing here removes the old rows at once; the handler clears again for page 1,
                // so rows are not doubled.
                notices.clear();
                adapter.notifyDataSetChanged();
                pageNo = 1;
                loadNotices();
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // On page 1 the list is cleared whatever the outcome, so a failed first load shows the
            // empty view.
            if (pageNo == 1) {
                notices.clear();
            }

            if (msg.what == 1) {
                ResponseResult result = (ResponseResult) msg.obj;
                List<Notice> pageNotices = new Gson().fromJson(result.getDataJson(), new TypeToken<List<Notice>>() {
                }.getType());
                // Later pages are appended; for example, pages 1 and 2 at size 10 give up to 20
                // rows.
                notices.addAll(pageNotices);
            }
            adapter.notifyDataSetChanged();
        }
    };
}
