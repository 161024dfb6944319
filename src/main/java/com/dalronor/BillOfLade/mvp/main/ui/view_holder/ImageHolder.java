/*
 * Holds one banner page's ImageView. The constructor casts the given view, so anything that is not
 * an ImageView throws ClassCastException.
 */
package com.dalronor.BillOfLade.mvp.main.ui.view_holder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class ImageHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;

    public ImageHolder(View view) {
        super(view);
        this.imageView = (ImageView) view;
    }

}
