/*
 * Lists sign records for one task code, drawing each SignRecordBean into the shared record layout
 * with signer details, status, update time and a re-sign button. The button is offered only for
 * records that belong to the adapter's taskCode and whose status is not "3". Taps on it go to the
 * InstallClickListener registered through setListener, together with the record's position.
 */
package com.ellezo.signvisa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ellezo.signvisa.R;
import com.ellezo.signvisa.entity.SignRecordBean;
import com.ellezo.signvisa.util.SignUtils;

import java.util.List;

public class SignRecordAdapter extends RecyclerView.Adapter {
    public Context context;
    List<SignRecordBean> records;
    /**
     * Compared against each record's task code; it must be non-null because bind calls equals on
     * it.
     */
    String taskCode;
    InstallClickListener listener;

    public SignRecordAdapter(Context context, List<SignRecordBean> records,String taskCode) {
        this.context = context;
        this.records = records;
        this.taskCode=taskCode;
    }

    @Override
    public int getItemCount() {
        return null == records ? 0 : records.size();
    }

    public RecordHolder createHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.ellezo_boc_item_sign_record, viewGroup, false);

        return new RecordHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((RecordHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * desc: 再签按钮监听
     */
    public void setListener(InstallClickListener listener) {
        this.listener = listener;
    }

    public void bindViewHolder(RecordHolder holder, int i) {
        SignRecordBean item = records.get(i);

        holder.signView.setText(item.getSignMethodName());

        holder.contractView.setText(item.getTempName());
        String name =item.getName();
        // Name and user type both fall back to blank, so a record with no user type shows the name
        // followed by "()".
        String userTypeName =TextUtils.isEmpty(item.getUserTypeName()) ? "" : item.getUserTypeName();
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        holder.nameView.setText(name +"(" + userTypeName + ")");
        if (!TextUtils.isEmpty(item.getMobile())) {
            holder.phoneView.setText(item.getMobile());
            holder.phoneView.setVisibility(View.VISIBLE);
        } else {
            holder.phoneView.setText("");
            holder.phoneView.setVisibility(View.GONE);
        }
        // For user types "5" and "6" the ID field is cleared rather than left holding text from a
        // recycled row.
        if ("5".equals(item.getUserType()) || "6".equals(item.getUserType())) {
            holder.cardNoView.setText("");
        } else {
            holder.cardNoView.setText(item.getIdCard());
        }
        holder.statusView.setText(item.getStatusName());

        // The top line, both sections and the arrow are reset on every bind, so a recycled holder
        // always shows the full record and never the arrow.
        holder.topLine.setVisibility(View.VISIBLE);
        holder.topLayout.setVisibility(View.VISIBLE);
        holder.bottomLayout.setVisibility(View.VISIBLE);
        holder.centralLine.setVisibility(View.VISIBLE);
        holder.arrowView.setVisibility(View.GONE);
        holder.timeView.setText(SignUtils.formatTimestamp(item.getUpdateTime()));

        // 18位身份证倒数第二位为偶数表示女性
        if (!TextUtils.isEmpty(item.getIdCard()) && item.getIdCard().length() == 18) {
            int sex =
                    Integer.valueOf(item.getIdCard().substring(item.getIdCard().length() - 2, item.getIdCard().length() - 1));
            if (sex % 2 == 0) {
                holder.sexView.setBackgroundResource(R.mipmap.icon_list_woman_btn);
            } else {
                holder.sexView.setBackgroundResource(R.mipmap.icon_list_man_btn);
            }
        } else {
            holder.sexView.setBackgroundResource(R.mipmap.icon_list_man_btn);
        }


        // Two checks decide the button: status "3" hides it, and a record from another task code
        // hides it even when the first check showed it; INVISIBLE keeps the button's space in the
        // layout.
        if ("3".equals(item.getStatus())) {
            holder.againView.setVisibility(View.INVISIBLE);
        }else {
            holder.againView.setVisibility(View.VISIBLE);
        }
        if(!taskCode.equals(item.getTaskCode())){
            holder.againView.setVisibility(View.INVISIBLE);
        }
        // A new listener is set on each bind; i is the position from this bind, and the view
        // passed on is againView itself. setListener must have run before any tap, since listener
        // is used directly.
        holder.againView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onInstallClick(holder.againView,i);
            }
        });


    }

/**
     * desc: 再签
     */
    public interface InstallClickListener {
       /**
        * postition is the position, as of the last bind, of the record whose button was tapped.
        */
       void onInstallClick(View view,int postition);
    }

    /**
     * Looks up all record views once; unlike SignItemHolder it registers no row click, so only
     * againView reacts to taps.
     */
    public static class RecordHolder extends RecyclerView.ViewHolder {
        public TextView signView;
        public TextView contractView;
        public TextView nameView;
        public TextView phoneView;
        public TextView cardNoView;
        public TextView statusView;
        public TextView timeView;
        TextView againView;
        ImageView sexView;
        ImageView arrowView;
        View topLine;
        View centralLine;
        LinearLayout topLayout;
        RelativeLayout bottomLayout;

        public RecordHolder(View converView) {
            super(converView);
            signView = converView.findViewById(R.id.tv_sign);
            contractView = converView.findViewById(R.id.tv_contract);
            nameView = converView.findViewById(R.id.tv_name);
            phoneView = converView.findViewById(R.id.tv_phone);
            cardNoView = converView.findViewById(R.id.tv_cardno);
            statusView = converView.findViewById(R.id.tv_status);
            timeView = converView.findViewById(R.id.tv_time);
            againView = converView.findViewById(R.id.tv_again);
            sexView = converView.findViewById(R.id.iv_sex);
            topLine = converView.findViewById(R.id.view_top_lin);
            centralLine = converView.findViewById(R.id.central_line);
            topLayout = converView.findViewById(R.id.lin_top);
            bottomLayout = converView.findViewById(R.id.rel_buttom);
            arrowView = converView.findViewById(R.id.iv_persion_arrow);

        }
    }

}
