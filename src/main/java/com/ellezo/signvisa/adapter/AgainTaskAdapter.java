/*
 * Shows a two-level list of tasks to be signed again. Each outer row is an AgainTaskBean group
 * with a type icon and name, and it holds a nested RecyclerView driven by ChildTaskAdapter over
 * that group's tasks. The group's type string flows down into the child adapter, where it picks
 * the child icon and decides whether the contract name is shown. Each task's checked state lives
 * in the Task bean itself, set either by a user tap or forced on by reSignMark, so callers can
 * read the selection back from the beans.
 */
package com.ellezo.signvisa.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellezo.signvisa.R;
import com.ellezo.signvisa.entity.AgainTaskBean;
import com.ellezo.signvisa.util.SignUtils;

import java.util.List;

public class AgainTaskAdapter extends RecyclerView.Adapter {
    public Context context;
    List<AgainTaskBean> againTasks;
    /**
     * Points only at the child adapter created by the most recent bind; each bound row keeps its
     * own adapter instance through its RecyclerView.
     */
    ChildTaskAdapter childAdapter;
    public AgainTaskAdapter(Context context, List<AgainTaskBean> againTasks) {
        this.context = context;
    this.againTasks=againTasks;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return null == againTasks ? 0 : againTasks.size();
    }

    public AgainTaskHolder createHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.ellezo_boc_item_again_task,
                        viewGroup,
                        false);
        return new AgainTaskHolder(view);
    }

    public void bindViewHolder(AgainTaskHolder holder, int i) {
        AgainTaskBean item = againTasks.get(i);
        holder.nameView.setText(item.getTypeName());
        holder.nameView.setCompoundDrawablePadding(SignUtils.dpToPx(10, context));
        Drawable keep_img;
        //    合同再签
        if ("1".equals(item.getType())) {
            keep_img = context.getResources().getDrawable(R.mipmap.ellezo_iocn_task_visa_btn);
        } else {
            keep_img = context.getResources().getDrawable(R.mipmap.ellezo_iocn_task_edit_btn);
        }
        // setCompoundDrawables does not size the drawable, so its bounds are set to the minimum
        // size first; otherwise the icon keeps empty bounds and does not show.
        keep_img.setBounds(0, 0, keep_img.getMinimumWidth(), keep_img.getMinimumHeight());
        holder.nameView.setCompoundDrawables(keep_img, null, null, null);

        // A fresh layout manager and child adapter are attached on every bind because the holder
        // may be recycled from another group; the child adapter gets the group's type so its rows
        // pick matching icons.
        holder.childList.setLayoutManager(new LinearLayoutManager(context));
        childAdapter=new ChildTaskAdapter(context,item.getTask(),item.getType());
        holder.childList.setAdapter(childAdapter);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((AgainTaskHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public static class AgainTaskHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        RecyclerView childList;
        public AgainTaskHolder(View converView) {
            super(converView);
            nameView = converView.findViewById(R.id.ellezo_tv_name);
            childList=converView.findViewById(R.id.ellezo_boc_recyclerView);
        }
    }


    /**
     * Binds the tasks of one group; type is the parent group's type string and is the same for
     * every row.
     */
    public static class ChildTaskAdapter extends RecyclerView.Adapter {
        Context context;
        private List<AgainTaskBean.Task> tasks;
        /**
         * Public and has no setter; row clicks are dropped while it stays null.
         */
        public ChildClickListener listener;
        String  type;
        public ChildTaskAdapter(Context context,List<AgainTaskBean.Task> tasks, String  type) {
            this.tasks=tasks;
            this.context=context;
            this.type=type;
        }
        @Override
        public int getItemCount() {
            return null==tasks? 0 : tasks.size();
        }
        public ChildTaskHolder createHolder(ViewGroup parent, int i) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new ChildTaskHolder(inflater.inflate(R.layout.ellezo_boc_item_child_task, parent, false));
        }

        public void bindViewHolder(ChildTaskHolder holder, int i) {
            AgainTaskBean.Task item = tasks.get(i);
            holder.nameView.setText(item.getName());
            holder.nameView.setCompoundDrawablePadding(SignUtils.dpToPx(10, context));
            Drawable keep_img;
            //    合同再签
            if ("1".equals(type)) {
                keep_img = context.getResources().getDrawable(R.mipmap.ellezo_icon_child_visa_btn);
                holder.contractView.setVisibility(View.GONE);
            } else {
                keep_img = context.getResources().getDrawable(R.mipmap.ellezo_icon_child_edit_btn);
                holder.contractView.setVisibility(View.VISIBLE);
            }
            keep_img.setBounds(0, 0, keep_img.getMinimumWidth(), keep_img.getMinimumHeight());
            holder.nameView.setCompoundDrawables(keep_img, null, null, null);
            //如果API字段reSignMark为0,那么选择框就被勾选且不能取消
            if ("0".equals(item.getReSignMark())) {
                holder.checkBox.setChecked(true);
                item.setCheck(true);
                holder.checkBox.setEnabled(false);
            } else {
                // Otherwise the box mirrors the bean, so a recycled row shows this task's own
                // state and not the previous task's.
                holder.checkBox.setChecked(item.isCheck());
                holder.checkBox.setEnabled(true);
            }

            // The contract name is wrapped in book-title marks, so a name X is shown as 《X》.
            holder.contractView.setText("《"+item.getContractName()+"》");
            // Set on every bind, replacing the listener left from the row's previous task.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The listener still attached from the previous bind fires when setChecked
                    // runs above; this check ignores such programmatic changes so they never write
                    // into another task's bean, and only a user tap updates item.
                    if (!buttonView.isPressed()) {
                        return;
                    }
                    item.setCheck(isChecked);
                }
            });
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((ChildTaskHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public class ChildTaskHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView nameView;
            public TextView contractView;
            AppCompatCheckBox checkBox;

            public ChildTaskHolder(View converView) {
                super(converView);
                nameView = converView.findViewById(R.id.ellezo_tv_name);
                contractView = converView.findViewById(R.id.ellezo_tv_contractName);
                checkBox = converView.findViewById(R.id.ellezo_cb_contract);
                converView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Reports the row's current layout position, which indexes into tasks.
                if (listener != null) {
                    listener.onItemClick(view, getLayoutPosition());
                }
            }
        }

        public  interface ChildClickListener {
          void  onItemClick(View view, int position );
        }
    }
}
