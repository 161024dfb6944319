/*
 * Shows a modal list of re-sign tasks grouped under AgainTaskBean entries and reports which ones
 * the user checked. showAgainTasks counts all tasks to size the window, inflates the layout and
 * hands the list to bindEvents. bindEvents feeds an AgainTaskAdapter and wires the start button.
 * Pressing start closes the dialog and passes two comma-joined strings to the AgainTaskListener.
 * The first holds user types from checked tasks in groups of type "1", and the second holds batch
 * numbers from checked tasks in all other groups.
 */
package com.ellezo.signvisa.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellezo.signvisa.R;
import com.ellezo.signvisa.adapter.AgainTaskAdapter;
import com.ellezo.signvisa.callback.AgainTaskListener;
import com.ellezo.signvisa.entity.AgainTaskBean;

import java.util.List;

public class AgainTaskDialog {


	Dialog dialog;
	public Activity activity;
	
	AgainTaskListener listener;
	/**
	 * Total number of tasks across all groups, reset on each show. It only decides the window
	 * height.
	 */
	int taskCount;
	
	public AgainTaskDialog(Activity c,AgainTaskListener listener) {
		activity = c;
		this.listener=listener;
	}

	private void bindEvents(final Dialog dialog, View view, final List<AgainTaskBean> againTasks) {
		LinearLayout startLayout=(LinearLayout) view.findViewById(R.id.ellezo_boc_lin_start);
		RecyclerView recyclerView=(RecyclerView) view.findViewById(R.id.ellezo_boc_recyclerView);
		
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		AgainTaskAdapter adapter=new AgainTaskAdapter(activity, againTasks);
		recyclerView.setAdapter(adapter);
		
		startLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				StringBuilder userTypes=new StringBuilder();
				StringBuilder batchNos=new StringBuilder();
				for(AgainTaskBean againtaskBean:againTasks) {
					// A group with a null task list adds nothing to either string.
					if(againtaskBean.getTask()!=null) {
						// The group type decides which field of a checked task is collected, so
						// each group contributes to one string only.
						boolean isType=("1".equals(againtaskBean.getType()));
						for(AgainTaskBean.Task task:againtaskBean.getTask()) {
							if(isType) {
								if(task.isCheck()) {
									userTypes.append(task.getUserType()+",");
								}
							}else {
								if(task.isCheck()) {
									batchNos.append(task.getBatchNo()+",");
								}
							}
						}
					}
				}
				
				// drop the trailing comma
				String userTypeStr=userTypes.toString();
				// Each value was appended with a trailing comma, so one is removed. For example,
				// checked user types A and B build "A,B," and become "A,B". With nothing checked
				// the string stays empty.
				if(userTypeStr.length()!=0) {
					userTypeStr=userTypeStr.substring(0,userTypeStr.length()-1);
				}
				String batchNoStr=batchNos.toString();
				if(batchNoStr.length()!=0) {
					batchNoStr=batchNoStr.substring(0, batchNoStr.length()-1);
				}
				listener.onUploadSuccess(userTypeStr,batchNoStr);
			}
		});
		
	}

	public Dialog createDialog(Activity activity, int style) {
		return new Dialog(activity, style);
	}

	public void showAgainTasks(List<AgainTaskBean> againTasks) {
		taskCount=0;
		// A null list returns before any dialog is created, so nothing is shown and the listener
		// is never called.
		if(againTasks==null) return;
		for(AgainTaskBean againtaskBean:againTasks) {
			if(againtaskBean.getTask()!=null) {
				for(AgainTaskBean.Task task:againtaskBean.getTask()) {
					taskCount++;
				}
			}
		}
		dialog = createDialog(activity,R.style.Dialog_ellezo_gray_back);
		View view = View.inflate(dialog.getContext(), R.layout.ellezo_boc_again_task_dialog, null);

		dialog.setContentView(view);
		// With both outside touch and back disabled, the start button is the only way to close the
		// dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		Display d = activity.getWindowManager().getDefaultDisplay();
		android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = (int) (d.getWidth() * 0.9);
		// More than five tasks gets 80% of the display height, otherwise 60%. For example, on a
		// display 2000 px tall, six tasks give 1600 px and five give 1200 px.
		p.height=taskCount>5 ? (int) (d.getHeight() * 0.8) : (int) (d.getHeight() * 0.6);
		dialog.getWindow().setAttributes(p);
		
	
		bindEvents(dialog,view,againTasks);
		dialog.show();
	}



}
