/*
 * Shows the current city's lease entries so the user can pick one, then hands the pick back by
 * broadcast. onCreate sets up the list and starts loadLeaseinfos, which sends the city code under
 * a function id through ApiRequests, with this activity's handler as the reply target. When a
 * message with what 1 arrives, handler parses the JSON into Leaseinfo objects and refills the
 * adapter's list in place. Tapping a row sends the entry as "leaseinfo" and finishes the activity.
 */
package cn.torrevan.kingdom.wy.activity.building;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cn.torrevan.kingdom.wy.BaseActivity;
import cn.torrevan.kingdom.wy.MyApplication;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.adapter.BuildNameAdapter;
import cn.torrevan.kingdom.wy.config.ApiRequests;
import cn.torrevan.kingdom.wy.config.FunctionIds;
import cn.torrevan.kingdom.wy.model.Leaseinfo;
import cn.torrevan.kingdom.wy.model.ResponseResult;
import cn.torrevan.kingdom.wy.widget.DefaultListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuildingAllNameForSelectedActivity extends BaseActivity {

	DefaultListView listView;
	BuildNameAdapter adapter;
	/**
	 * The adapter keeps this exact list instance, so replies must clear and refill it rather than
	 * assign a new list, or the adapter would keep showing the old rows.
	 */
	List<Leaseinfo> leaseinfos = new ArrayList<Leaseinfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_building_name_listview);
		setTitle("请选择");
		listView = findView(R.id.defaultListView);
	
		adapter=new BuildNameAdapter(this, leaseinfos);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Broadcast the chosen building to the waiting screen
				Intent intent = new Intent("cn.torrevan.kingdom.wy.intent.SELECTBUILD");
				// position indexes leaseinfos directly, which holds because the adapter was built
				// on this same list.
				intent.putExtra("leaseinfo", leaseinfos.get(position));
				sendBroadcast(intent);
				finish();
			}

		});
		loadLeaseinfos();
	}
	
	/**
	 * Only what == 1 is handled as a successful reply, and any other message is ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			if (msg.what == 1) {
				ResponseResult result = (ResponseResult) msg.obj;
				List<Leaseinfo> loaded = new Gson().fromJson(result.getDataJson(),
						new TypeToken<List<Leaseinfo>>() {
				}.getType());
				Log.e("Leaseinfo", new Gson().toJson(loaded));

				leaseinfos.clear();
				leaseinfos.addAll(loaded);
		
				adapter.notifyDataSetChanged();
				
			}
		}
	};
	
	public void loadLeaseinfos() {
		Map<String, String> params = new HashMap<String, String>();
		// The list is limited to the city currently selected in the application.
		params.put("city", MyApplication.getCurrentCity().getCityCode());
		ApiRequests.sendRequest(this, params, FunctionIds.funcIdCode6001106, handler);
	}
	
}
