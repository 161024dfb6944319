/*
 * Displays a flat list of LoanBean entries, one row each, with a name, a value and a unit taken
 * straight from the bean.
 */
package com.ellezo.signvisa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ellezo.signvisa.R;
import com.ellezo.signvisa.entity.LoanBean;

import java.util.List;

public class LoanAdapter extends RecyclerView.Adapter {
    public Context context;
    List<LoanBean> loans;


    public LoanAdapter(Context context, List<LoanBean> loans) {
        this.context = context;
        this.loans = loans;
    }

    @Override
    public int getItemCount() {
        // A null loans list yields zero rows rather than an exception.
        return null == loans ? 0 : loans.size();
    }


    public LoanHolder createHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.ellezo_item_loan_look, viewGroup, false);
        return new LoanHolder(view);
    }

    /**
     * All three texts are overwritten on each bind, so a recycled row never keeps text from an
     * earlier entry.
     */
    public void bindViewHolder(LoanHolder holder, int i) {
        LoanBean item = loans.get(i);
        holder.nameView.setText(item.getName());
        holder.valueView.setText(item.getValue());
        holder.unitView.setText(item.getUnit());
    }

    /**
     * Caches the three text views once per inflated row so that binding avoids repeated view
     * lookups.
     */
    public static class LoanHolder extends RecyclerView.ViewHolder {
        public TextView valueView;
        public TextView unitView;
        public TextView nameView;

        public LoanHolder(View converView) {
            super(converView);
            valueView = converView.findViewById(R.id.tv_value);
            unitView = converView.findViewById(R.id.tv_unit);
            nameView = converView.findViewById(R.id.tv_name);
        }
    }

    /**
     * The holder always comes from onCreateViewHolder, which returns a LoanHolder, so the cast
     * holds.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((LoanHolder)holder,position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }
}
