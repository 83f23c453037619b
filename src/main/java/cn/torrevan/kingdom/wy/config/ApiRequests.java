/*
 * Builds Volley POST requests to the back end. Each method adds a "funcid" entry, signs the
 * parameters through ResponseParser.signParams and queues the request on the shared VolleyManager
 * queue. A response is parsed into a ResponseResult and wrapped in a Message whose what is 0
 * unless the code is exactly 0. The message goes straight to the handler's handleMessage. Network
 * errors dismiss the shared progress dialog and show a toast instead of reaching the handler. The
 * methods differ in endpoint (main or mainByPage), in parser and in what they do on success.
 */
package cn.torrevan.kingdom.wy.config;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.torrevan.kingdom.wy.model.ResponseResult;
import cn.torrevan.kingdom.wy.util.ResponseParser;
import cn.torrevan.kingdom.wy.util.UiUtils;
import cn.torrevan.kingdom.wy.util.VolleyManager;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class ApiRequests {

	/**
	 * Posts to the main endpoint and parses with parseResultJson. A null handler means the result
	 * is dropped.
	 */
	public static void sendCommonRequest(final Context context,
			final Map<String, String> params, final String funcId,
			final Handler handler) {
		StringRequest jsonRequest = new StringRequest(
								Method.POST, 
								"http://server.example/wypt/main", 
								new Response.Listener<String>() {
									
									@Override
									public void onResponse(String response) {
										// The raw body is logged at error level on every response.
										Log.e("sendCommonRequest", response);
										
										ResponseResult result = new ResponseResult();
									
										Message message = new Message();
										
										result = ResponseParser.parseResultJson(response);
										
										// A null code counts as failure. For example, code 0 gives
										// what 1, while code 5 or null gives what 0.
										if(result.getCode() == null || result.getCode() !=0){
											message.what = 0;
										}else{
											message.what = 1;
										}
										
										message.obj = result;
										// handleMessage is called directly rather than sent, so it
										// runs at once inside the Volley callback with the
										// ResponseResult in message.obj.
										if(handler != null)
											handler.handleMessage(message);
									}
									
								}, 
								new Response.ErrorListener() {

									@Override
									public void onErrorResponse(VolleyError error) {
										UiUtils.dismissProgressDialog();
										UiUtils.showToast(context, "获取数据失败:" + error.getMessage());
									}
								}){
					    @Override
					    protected Map<String, String> getParams(){		
					    	// getParams runs when Volley builds the body and writes funcid into
					    	// the caller's own map, so a reused map carries the last funcid.
					    	params.put("funcid", funcId);
							return ResponseParser.signParams(params);
					    }
			};
		// Every request in this class uses the same tag, so cancelling "tag" on the queue cancels
		// all of them together.
		jsonRequest.setTag("tag");
		VolleyManager.getInstance(context).addToRequestQueue(jsonRequest);
	}
	
	/**
	 * Sends with a fixed funcid and parses with parseResultMap. On failure it toasts the server
	 * message and skips the runnable. On success it posts the runnable to the handler, then toasts
	 * if showSuccess is set.
	 */
	public static void sendSmsCode(final Context context,
			final Map<String, String> params, final boolean showSuccess,
			final Handler handler, final Runnable runnable) {

		StringRequest jsonRequest = new StringRequest(
								Method.POST, 
								"http://server.example/wypt/main", 
								new Response.Listener<String>() {
									
									@Override
									public void onResponse(String response) {
										ResponseResult result = new ResponseResult();
									
										result = ResponseParser.parseResultMap(response);
										
										if(result.getCode() == null || result.getCode() !=0){
											UiUtils.showToast(context, result.getMessage());
											return;
										}else{
											if(handler != null && runnable != null){
												// A zero delay still queues the runnable on the
												// handler's looper instead of running it inside this
												// callback.
												handler.postDelayed(runnable, 0);
											}
											if(showSuccess){
												UiUtils.showToast(context, "短信发送成功");
											}
										}
									}
									
								}, 
								new Response.ErrorListener() {

									@Override
									public void onErrorResponse(VolleyError error) {
										UiUtils.dismissProgressDialog();
										UiUtils.showToast(context, "短信发送失败");
									}
								}){
					    @Override
					    protected Map<String, String> getParams(){		
					    	params.put("funcid", "1201109");
							return ResponseParser.signParams(params);
					    }
			};
		jsonRequest.setTag("tag");
		VolleyManager.getInstance(context).addToRequestQueue(jsonRequest);
	}
	
	/**
	 * Adds loginFuncId and type "1" to the caller's map. handler is used without a null check, so
	 * it must not be null.
	 */
	public static void login(final Context context,
			final Map<String, String> params, final Handler handler) {
		StringRequest jsonRequest = new StringRequest(
								Method.POST, 
								"http://server.example/wypt/main", 
								new Response.Listener<String>() {
									
									@Override
									public void onResponse(String response) {
										ResponseResult result = new ResponseResult();
									
										result = ResponseParser.parseResultJson(response);
										Message message = new Message();
										if(result.getCode() == null || result.getCode() !=0){
											message.what = 0;
										}else{
											message.what = 1;
										}
										message.obj = result;
										handler.handleMessage(message);	
									}
									
								}, 
								new Response.ErrorListener() {

									@Override
									public void onErrorResponse(VolleyError error) {
										UiUtils.dismissProgressDialog();
										UiUtils.showToast(context, "登录失败:" + error.getMessage());
									}
								}){
		    @Override
		    protected Map<String, String> getParams(){		
		    	params.put("funcid", FunctionIds.loginFuncId);
		    	params.put("type", "1");
				return ResponseParser.signParams(params);
		    }
		};
		jsonRequest.setTag("tag");
		VolleyManager.getInstance(context).addToRequestQueue(jsonRequest);
	}
	
	/**
	 * Builds a new map from mobile and password on each call, so no caller map is changed. handler
	 * must not be null.
	 */
	public static void loginWithPassword(final Context context,
			final String mobile, final String password, final Handler handler) {
		StringRequest jsonRequest = new StringRequest(
								Method.POST, 
								"http://server.example/wypt/main", 
								new Response.Listener<String>() {
									
									@Override
									public void onResponse(String response) {
										ResponseResult result = new ResponseResult();
									
										result = ResponseParser.parseResultJson(response);
										Message message = new Message();
										if(result.getCode() == null || result.getCode() !=0){
											message.what = 0;
										}else{
											message.what = 1;
										}
										message.obj = result;
										handler.handleMessage(message);	
									}
									
								}, 
								new Response.ErrorListener() {

									@Override
									public void onErrorResponse(VolleyError error) {
										UiUtils.dismissProgressDialog();
										UiUtils.showToast(context, "登录失败:" + error.getMessage());
									}
								}){
		    @Override
		    protected Map<String, String> getParams(){		
		    	Map<String, String> params = new HashMap<String, String>();
		    	params.put("funcid", FunctionIds.passwordLoginFuncId);
		    	params.put("mobile", mobile);
		    	params.put("pwd", password);
		    	
				return ResponseParser.signParams(params);
		    }
		};
		jsonRequest.setTag("tag");
		VolleyManager.getInstance(context).addToRequestQueue(jsonRequest);
	}
	
	/**
	 * Posts to the paged endpoint and parses with parseResult, reporting what 1 or 0.
	 */
	public static void sendPagedRequest(final Context context,
			final Map<String, String> params, final String funcId,
			final Handler handler) {
		StringRequest jsonRequest = new StringRequest(
								Method.POST, 
								"http://server.example/wypt/mainByPage", 
								new Response.Listener<String>() {
									
									@Override
									public void onResponse(String response) {
										ResponseResult result = new ResponseResult();
									
										result = ResponseParser.parseResult(response);
									
										Message message = new Message();
										if(result.getCode() == null || result.getCode() !=0){
											message.what = 0;
										}else{
											message.what = 1;
										}

										message.obj = result;
										if(handler != null)
											handler.handleMessage(message);
									}
									
								}, 
								new Response.ErrorListener() {

									// Paged and plain request errors show a fixed long toast and
									// drop the error details.
									@Override
									public void onErrorResponse(VolleyError error) {
										UiUtils.dismissProgressDialog();
										Toast.makeText(context, "网络请求错误", Toast.LENGTH_LONG).show();
									}
								}){
					    @Override
					    protected Map<String, String> getParams(){		
					    	params.put("funcid", funcId);
							return ResponseParser.signParams(params);
					    }
			};
		jsonRequest.setTag("tag");
		VolleyManager.getInstance(context).addToRequestQueue(jsonRequest);
	}
	
	
	/**
	 * Posts to the main endpoint but parses with parseResultString.
	 */
	public static void sendRequest(final Context context,
			final Map<String, String> params, final String funcId,
			final Handler handler) {
		StringRequest jsonRequest = new StringRequest(
								Method.POST, 
								"http://server.example/wypt/main", 
								new Response.Listener<String>() {
									
									@Override
									public void onResponse(String response) {
										ResponseResult result = new ResponseResult();
										result = ResponseParser.parseResultString(response);
										Message message = new Message();
										if(result.getCode() == null || result.getCode() !=0){
											message.what = 0;
										}else{
											message.what = 1;
										}
										message.obj = result;
										if(handler != null)
											handler.handleMessage(message);
									}
									
								}, 
								new Response.ErrorListener() {

									@Override
									public void onErrorResponse(VolleyError error) {
										UiUtils.dismissProgressDialog();
										Toast.makeText(context, "网络请求错误", Toast.LENGTH_LONG).show();
									}
								}){
					    @Override
					    protected Map<String, String> getParams(){		
					    	params.put("funcid", funcId);
							return ResponseParser.signParams(params);
					    }
					    
			};
		jsonRequest.setTag("tag");
		VolleyManager.getInstance(context).addToRequestQueue(jsonRequest);
	}
	
	/**
	 * Success reports successWhat so that one handler can tell apart several queries. With
	 * successWhat 3, code 0 gives 3 and code 2 gives 0, so a successWhat of 0 would look like
	 * failure.
	 */
	public static void sendPagedRequestWithType(final Context context,
			final Map<String, String> params, final String funcId, final int successWhat,
			final Handler handler) {
		StringRequest jsonRequest = new StringRequest(
								Method.POST, 
								"http://server.example/wypt/mainByPage", 
								new Response.Listener<String>() {
									
									@Override
									public void onResponse(String response) {
										ResponseResult result = new ResponseResult();
										result = ResponseParser.parseResult(response);
										Message message = new Message();
										if(result.getCode() == null || result.getCode() !=0){
											message.what = 0;
										}else{
											message.what = successWhat;
										}
										message.obj = result;
										if(handler != null)
											handler.handleMessage(message);
									}
									
								}, 
								new Response.ErrorListener() {

									@Override
									public void onErrorResponse(VolleyError error) {
										UiUtils.dismissProgressDialog();
										Toast.makeText(context, "网络请求错误", Toast.LENGTH_LONG).show();
									}
								}){
					    @Override
					    protected Map<String, String> getParams(){		
					    	params.put("funcid", funcId);
							return ResponseParser.signParams(params);
					    }		    
			};
		jsonRequest.setTag("tag");
		VolleyManager.getInstance(context).addToRequestQueue(jsonRequest);
	}
	
	
	/**
	 * Takes the same steps as sendPagedRequest: paged endpoint, parseResult, and what 1 or 0.
	 */
	public static void sendPagedQuery(final Context context,
			final Map<String, String> params, final String funcId,
			final Handler handler) {
		StringRequest jsonRequest = new StringRequest(
								Method.POST, 
								"http://server.example/wypt/mainByPage", 
								new Response.Listener<String>() {
									
									@Override
									public void onResponse(String response) {
										ResponseResult result = new ResponseResult();
										result = ResponseParser.parseResult(response);
										Message message = new Message();
										if(result.getCode() == null || result.getCode() !=0){
											message.what = 0;
										}else{
											message.what = 1;
										}
										message.obj = result;
										if(handler != null)
											handler.handleMessage(message);
									}
									
								}, 
								new Response.ErrorListener() {

									@Override
									public void onErrorResponse(VolleyError error) {
										UiUtils.dismissProgressDialog();
										Toast.makeText(context, "网络请求错误", Toast.LENGTH_LONG).show();
									}
								}){
					    @Override
					    protected Map<String, String> getParams(){		
					    	params.put("funcid", funcId);
							return ResponseParser.signParams(params);
					    }
			};
		jsonRequest.setTag("tag");
		VolleyManager.getInstance(context).addToRequestQueue(jsonRequest);
	}
}
