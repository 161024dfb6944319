/*
 * Generic RecyclerView adapter base: subclasses supply the item layout id and the binding. The
 * base inflates rows, counts items from mDataList and hands each holder with its position to
 * onBindItemHolder. The holder caches looked-up child views by id, so repeated binds avoid
 * searching the row again.
 */
package com.dalronor.BillOfLade.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView 适配器基类：子类给出条目布局 getLayoutId() 和绑定 onBindItemHolder()，数据放在 dataList。
 */
public abstract class ListBaseAdapterX<T> extends RecyclerView.Adapter<ListBaseAdapterX.ViewHolder> {

    protected Context mContext;
    private final LayoutInflater mInflater;
    protected List<T> mDataList = new ArrayList<>();

    public ListBaseAdapterX(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public abstract int getLayoutId();

    public abstract void onBindItemHolder(ViewHolder holder, int position);

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Returns the live list, not a copy; changes made through it need a notify call before the
     * list shows them.
     */
    public List<T> getDataList() {
        return mDataList;
    }

    /** 替换全部数据（null 视为空）并刷新 */
    public void setDataList(Collection<T> list) {
        // The adapter keeps its own list and copies the items in, so later changes to the caller's
        // collection are not seen.
        mDataList.clear();
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> mViews = new SparseArray<>();

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View view = mViews.get(id);
            if (view == null) {
                // Each id is looked up once per holder; a missing view is stored as null and
                // looked up again next time.
                view = itemView.findViewById(id);
                mViews.put(id, view);
            }
            return (V) view;
        }
    }
}
