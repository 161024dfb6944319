/*
 * Shows the signing records of one order in a list and lets the user start a re-sign for one
 * record. The ElectronSignBean passed in the launching intent supplies the host and the order
 * fields. loadData posts a J031 request, and the shared httpListener turns its data array into the
 * list adapter. Tapping an item stores that record's batch number, id, user id and bean in fields,
 * and then Again posts a J032 request. Its success hands those fields back to the caller with
 * result code 259 and closes the screen. Both requests use the same listener and are told apart by
 * their what value, 1 or REQUST_AGAIN.
 */
package com.ellezo.signvisa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ellezo.signvisa.R;
import com.ellezo.signvisa.adapter.SignRecordAdapter;
import com.ellezo.signvisa.base.BaseActivity;
import com.ellezo.signvisa.config.Config;
import com.ellezo.signvisa.entity.ElectronSignBean;
import com.ellezo.signvisa.entity.SignRecordBean;
import com.ellezo.signvisa.http.Result;
import com.ellezo.signvisa.http.SimpleHttpListener;
import com.ellezo.signvisa.http.StringRequest;
import com.ellezo.signvisa.util.IntentUtil;
import com.ellezo.signvisa.util.ToastUtil;
import com.yolanda.nohttp.RequestMethod;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SignRecordActivity extends BaseActivity {
	RecyclerView recyclerView;
	SignRecordAdapter adapter;
	List<SignRecordBean> signObjsBeanList;
	ElectronSignBean electronSignBean;
	private StringRequest request;
	
	/**
	 * Its value 1 equals the what that loadData passes and that onSucceed treats as the
	 * record-list reply.
	 */
	public static final int REQUST_FILLDATA=1;
	public static final int REQUST_AGAIN=2;
	/**
	 * These four are set together from the tapped record in onInstallClick before Again runs.
	 * Again sends userId and econtractBatchNo, and the J032 success branch returns signTaskId,
	 * econtractBatchNo and resultsignBean to the caller.
	 */
	String userId;
	String signTaskId;
	String econtractBatchNo;
	SignRecordBean resultsignBean;
	
	/**
	 * The caller gets request code 124 in onActivityResult. The bean travels under the key "data",
	 * which findWidgets reads back.
	 */
	public static void launch(Activity activity,ElectronSignBean signBean) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", signBean);
		IntentUtil.startActivityForResult(activity, SignRecordActivity.class, bundle,124);
	}

	@Override
	protected void findWidgets() {
		initToolbar("签约记录");
		electronSignBean = (ElectronSignBean) getIntent().getSerializableExtra("data");
		recyclerView = (RecyclerView) findView(R.id.recyclerView);
		
	}

	@Override
	protected void initComponent() {
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
	}

	@Override
	protected void initListener() {
		
		// Loading starts here and needs electronSignBean from findWidgets for the host and the
		// body. The reply handler also needs the RecyclerView and the layout manager set in
		// initComponent.
		loadData();
	}


	@Override
	public void loadData() {
		request = new StringRequest(electronSignBean.getHost(), RequestMethod.POST);
		try {
			JSONObject  object=new JSONObject();
			object.put("orderNo",electronSignBean.getOrderNo());
			object.put("serviceId","J031");
			object.put("assurerNo",electronSignBean.getAssurerNo());
			
			request.setDefineRequestBodyForJson(object);
			// The what value is 1, so onSucceed takes the record-list branch.
			request(1, request, httpListener,true, true, true, Config.LoadWiat);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCreateView(R.layout.ellezo_activity_sign_record);
	}
	
	private SimpleHttpListener<String> httpListener = new SimpleHttpListener<String>() {

		@Override
		public void onFailed(int what) {
			super.onFailed(what);

		}

		@Override
		public void onSucceed(int what, Result<String> result) {
			String json = result.getResult();
			try {
				JSONObject object = new JSONObject(json);
				// Any code other than "0" shows the server message and neither branch runs, so the
				// list and the screen stay as they are.
				if(!"0".equals(object.getString("code"))) {
					ToastUtil.show2(object.getString("msg"));
				}else {
					if(what==1) {
						signObjsBeanList = new Gson().fromJson(object.getString("data"), new TypeToken<List<SignRecordBean>>() {
						}.getType());
						
						// A null list skips this toast, while an empty one shows it. In both cases
						// the adapter is still built and attached below.
						if(signObjsBeanList!=null&&signObjsBeanList.size()==0) {
							ToastUtil.show2("暂无数据");
						}
						adapter = new SignRecordAdapter(SignRecordActivity.this, signObjsBeanList,electronSignBean.getTaskCode());
						recyclerView.setAdapter(adapter); 
						// The click handler indexes signObjsBeanList by adapter position, so the
						// same list must back the adapter. A reload replaces both together.
						adapter.setListener(new SignRecordAdapter.InstallClickListener() {
							
							@Override
							public void onInstallClick(View view, int position) {
								econtractBatchNo=signObjsBeanList.get(position).getEcontractBatchNo();
								signTaskId=signObjsBeanList.get(position).getId();
								userId=signObjsBeanList.get(position).getUserId();
								resultsignBean=signObjsBeanList.get(position);
								Again();
								
							}
						});
						
					}else if(what==REQUST_AGAIN) {
						ToastUtil.show2("重签发起成功，请在列表内完成重签任务");
						Intent intent=new Intent();
						Bundle bundle=new Bundle();
						bundle.putString(Config.CONTRACTNO,econtractBatchNo);
						bundle.putString(Config.SIGNTASKID,signTaskId);
						bundle.putSerializable("data",resultsignBean);
						intent.putExtras(bundle);
						// The caller reads result 259 with CONTRACTNO, SIGNTASKID and the record
						// under "data". The values are the ones stored by the last tap.
						setResult(259,intent);
						finishActivity();
					}
					

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Posts the re-sign request for the record chosen in onInstallClick. It must run after those
	 * fields are set, because it reads econtractBatchNo and userId from them, and it uses what
	 * REQUST_AGAIN so the listener takes the return branch.
	 */
	private void Again() {
		request = new StringRequest(electronSignBean.getHost(), RequestMethod.POST);
		try {
			JSONObject  object=new JSONObject();
			//orderNo、econtractBatchno、serviceId、taskCode、userId、processDefKey、assurerNo
			object.put("orderNo",electronSignBean.getOrderNo());
			object.put("econtractBatchno",econtractBatchNo);
			object.put("serviceId","J032");
			object.put("taskCode",electronSignBean.getTaskCode());
			object.put("userId",userId);
			object.put("processDefKey",electronSignBean.getProductCode());
			object.put("assurerNo",electronSignBean.getAssurerNo());
			
			
			request.setDefineRequestBodyForJson(object);
			request(REQUST_AGAIN, request, httpListener,true, true, true, Config.LoadWiat);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

}
