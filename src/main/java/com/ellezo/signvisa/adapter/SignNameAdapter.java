/*
 * Shows signers grouped by template: each outer row displays a SignNameBean's template name and
 * hosts a nested SignItemAdapter over its task list. A tap on a signer row goes from
 * SignItemHolder.onClick to the ItemClickListener that the outer bind installs, which forwards the
 * outer position, the inner position and the tapped view to the SignCallback given to the
 * constructor. Inner rows show sign method, signer name with user type, phone, ID number, status,
 * keep time and a sex icon derived from the ID number.
 */
package com.ellezo.signvisa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellezo.signvisa.R;
import com.ellezo.signvisa.entity.SignNameBean;

import java.util.List;

public class SignNameAdapter extends RecyclerView.Adapter{
    public  Context context;
    /**
     * Holds only the inner adapter from the latest bind; every outer row owns its own instance
     * through its RecyclerView.
     */
    SignItemAdapter taskAdapter;
    List<SignNameBean> signNames;
     /**
      * Must be non-null, because each inner tap calls it directly.
      */
     private  SignCallback listener;
    public SignNameAdapter( Context context, List<SignNameBean> signNames,SignCallback listener) {
        this.context = context;
        this.signNames = signNames;
        this.listener =listener;
    }

    public SignNameHolder createHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.ellezo_boc_item_enter, viewGroup, false);
        return new SignNameHolder(view);
    }

    public  void bindViewHolder(SignNameHolder holder, int position) {
        SignNameBean item = signNames.get(position);
        holder.contractView.setText(item.getTempName());

        // A new layout manager and inner adapter are attached on each bind because a recycled
        // holder may still show another group's tasks.
        holder.childList.setLayoutManager(new LinearLayoutManager(context));

        taskAdapter = new SignItemAdapter(context, item.getTaskList());
        holder.childList.setAdapter(taskAdapter);
        // position is captured from this bind, while the inner index comes from the clicked
        // holder, so the first signer of the third group reports (2, 0).
        taskAdapter.setListener(new SignItemAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int childPosition) {
                listener.getleteback(position,childPosition,view);
            }
        });
    }



    public static class SignNameHolder extends RecyclerView.ViewHolder {
        public TextView contractView;
        RecyclerView childList;

        public SignNameHolder(View converView) {
            super(converView);
            contractView = converView.findViewById(R.id.tv_contract);
            childList = converView.findViewById(R.id.recycler_view);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return null == signNames ? 0 : signNames.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SignNameHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    /**
     * Binds one group's signers; clicks are reported only after setListener, which the outer
     * adapter calls right after creating it.
     */
    public static class SignItemAdapter extends RecyclerView.Adapter {
        Context context;
        private List<SignNameBean.TaskList> taskList;
        public ItemClickListener listener;
        public SignItemAdapter(Context context, List<SignNameBean.TaskList> taskList) {
            this.taskList = taskList;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return null == taskList ? 0 : taskList.size();
        }

        public SignItemHolder createHolder(ViewGroup parent, int i) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new SignItemHolder(inflater.inflate(R.layout.ellezo_boc_item_sign_record, parent, false));
        }

        /**
         * desc: 设置item点击事件
         */
        public  void setListener(ItemClickListener listener) {
            this.listener = listener;
        }

        public void bindViewHolder(SignItemHolder holder, int i) {
            SignNameBean.TaskList item = taskList.get(i);
            holder.signView.setText(item.getSignMethodName());
            String name =item.getUserName();
            String userTypeName =item.getUserTypeName();
            // Empty or null parts become blank so the text never shows "null"; a name with no user
            // type is shown as the name followed by "()".
            if (TextUtils.isEmpty(name)) {
                name = "";
            }
            if (TextUtils.isEmpty(userTypeName)) {
                userTypeName = "";
            }
            holder.nameView.setText(name +"(" + userTypeName + ")");

            // With no mobile the phone line collapses with GONE, and its text is cleared so a
            // recycled row cannot keep an old number.
            if (!TextUtils.isEmpty(item.getMobile())) {
                holder.phoneView.setText(item.getMobile());
                holder.phoneView.setVisibility(View.VISIBLE);
            } else {
                holder.phoneView.setText("");
                holder.phoneView.setVisibility(View.GONE);
            }
            holder.cardNoView.setText(item.getIdCard());
            holder.statusView.setText(item.getStatusName());

            // The start label is hidden only when status is "1"; every other status, null
            // included, shows it.
            if ("1".equals(item.getStatus())) {
                holder.startView.setVisibility(View.GONE);
            } else {
                holder.startView.setVisibility(View.VISIBLE);
            }


            // The keep time and its label show or hide together, depending only on whether a keep
            // time is present.
            if (!TextUtils.isEmpty(item.getKeepTime())) {
                holder.keepTimeView.setText(item.getKeepTime());
                holder.keepTimeView.setVisibility(View.VISIBLE);
                holder.keepNameView.setVisibility(View.VISIBLE);
            } else {
                holder.keepTimeView.setVisibility(View.GONE);
                holder.keepNameView.setVisibility(View.GONE);
            }

            // 18位身份证倒数第二位为偶数表示女性
            if (!TextUtils.isEmpty(item.getIdCard()) && item.getIdCard().length() == 18) {
                int sex =
                        Integer.valueOf(item.getIdCard().substring(item.getIdCard().length() - 2, item.getIdCard().length() - 1));
                if (sex % 2 == 0) {
                    holder.sexView.setImageResource(R.mipmap.icon_list_woman_btn);
                } else {
                    holder.sexView.setImageResource(R.mipmap.icon_list_man_btn);
                }
            } else {
                holder.sexView.setImageResource(R.mipmap.icon_list_man_btn  );
            }

        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((SignItemHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
        /**
         * Inflated from the same record layout as SignRecordAdapter; it looks up its views once
         * and makes the whole row the click target.
         */
        public class SignItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView signView;
            public TextView contractView;
            public TextView nameView;
            public TextView phoneView;
            public TextView cardNoView;
            public TextView statusView;
            public TextView timeView;
            TextView againView;
            TextView keepTimeView;
            TextView keepNameView;
            TextView startView;
            ImageView sexView;
            ImageView arrowView;
            public SignItemHolder(View converView) {
                super(converView);
                signView = converView.findViewById(R.id.tv_sign);
                contractView = converView.findViewById(R.id.tv_contract);
                nameView = converView.findViewById(R.id.tv_name);
                phoneView = converView.findViewById(R.id.tv_phone);
                cardNoView = converView.findViewById(R.id.tv_cardno);
                statusView = converView.findViewById(R.id.tv_status);
                timeView = converView.findViewById(R.id.tv_time);
                againView = converView.findViewById(R.id.tv_again);
                keepTimeView = converView.findViewById(R.id.tv_keeptime);
                keepNameView = converView.findViewById(R.id.tv_keep_name);
                startView = converView.findViewById(R.id.tv_ellezo_start);
                sexView =converView.findViewById(R.id.iv_sex);
                arrowView = converView.findViewById(R.id.iv_persion_arrow);
                converView.setOnClickListener(this);
            }
            @Override
            public void onClick(View view) {
                // Taps made before setListener, or while the listener is null, are ignored.
                if (listener != null) {
                    listener.onItemClick(view, getLayoutPosition());
                }
            }
        }


        public  interface ItemClickListener {
           void  onItemClick(View view, int position );
        }
    }


   /**
    * getleteback receives the outer group index, the inner row index within that group and the
    * tapped row view.
    */
   public interface SignCallback {
        void  getleteback(int groupPisontion,int chilPosition,View view);
    }



}
