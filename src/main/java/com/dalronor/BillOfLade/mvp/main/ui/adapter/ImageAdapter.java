/*
 * Feeds a banner whose items are drawable resource ids. onCreateHolder builds one ImageView for
 * each page, sized to fill its parent and center-cropped, and wraps it in an ImageHolder.
 * onBindView then shows the id for that position. updateData swaps the whole list and tells the
 * banner to redraw.
 */
package com.dalronor.BillOfLade.mvp.main.ui.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalronor.BillOfLade.mvp.main.ui.view_holder.ImageHolder;
import com.youth.banner.adapter.BannerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BannerAdapter<Integer, ImageHolder> {
    public ImageAdapter(List<Integer> datas) {
        super(datas);
    }

    public void updateData(List<Integer> datas) {
        // Replaces the current pages with the given list.
        List<Integer> items = new ArrayList<>(datas);
        // The copy is made before clearing, so passing the adapter's own list does not leave the
        // banner empty.
        mDatas.clear();
        mDatas.addAll(items);
        //有变化示意adapter更新数据 类似RecyclerView.Adapter.notifyDataSetChanged()
        notifyDataSetChanged();
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Center-crop fills the page and cuts off overflow instead of leaving bands at the edges.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, Integer data, int position, int size) {
        // Each item must be a valid drawable resource id, because it is passed straight to
        // setImageResource.
        holder.imageView.setImageResource(data);
    }

}
