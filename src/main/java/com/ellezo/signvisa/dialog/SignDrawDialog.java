/*
 * Shows a bottom sheet of drawing pads in a pager that can't be swiped and saves each pad as a PNG
 * in the external cache dir. The saved paths go to an UploadListSuccessListener. Callers set
 * signType, contents and handHint before show(). Type "1" makes one page per contents entry, each
 * with its own hint and with left/right arrows; any other type makes a single page. Saving checks
 * that every pad has strokes before it writes any file.
 */
package com.ellezo.signvisa.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ellezo.signvisa.R;
import com.ellezo.signvisa.adapter.ViewPagerAdapter;
import com.ellezo.signvisa.callback.UploadListSuccessListener;
import com.ellezo.signvisa.util.ToastUtil;
import com.ellezo.signvisa.view.DrawingBocView;
import com.ellezo.signvisa.view.NoScrollBocViewPager;

import java.util.ArrayList;
import java.util.List;

public class SignDrawDialog {
	/**
	 * When the type is "1" and contents is null, this is not reassigned, so it keeps the count
	 * from an earlier show() (0 on the first).
	 */
	int pageCount;
	List<DrawingBocView> imageViews = new ArrayList<>();
	ViewPagerAdapter adapter;
	private List<View> pageViews = new ArrayList<>();
	private List<String> contents;
	private String signType;
	private String handHint;
	private Context context;
	public BottomSheetDialog dialog;
	private UploadListSuccessListener uploadListener;
	/**
	 * Reused across saves and cleared at the start of each one.
	 */
	List<String> paths = new ArrayList<>();
	public SignDrawDialog(Context context,UploadListSuccessListener uploadListener) {
		this.context = context;
		this.uploadListener = uploadListener;
	}
	
	/**
	 * A hidden state dismisses the dialog and then sets the behavior back to collapsed, so the
	 * sheet is not left hidden.
	 */
	private void setupBottomSheet() {
		View view = dialog.getDelegate().findViewById(com.google.android.material.R.id.design_bottom_sheet);
		BottomSheetBehavior behavior = BottomSheetBehavior.from(view);
		behavior.setPeekHeight(2800);
		behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
			@Override
			public void onStateChanged(View bottomSheet, int newState) {
				if (newState == BottomSheetBehavior.STATE_HIDDEN) {
					dialog.dismiss();
					behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
				}
			}

			@Override
			public void onSlide(View bottomSheet, float slideOffset) {

			}
		});
	}

	/**
	 * Each call makes a new dialog and rebuilds all pages, so imageViews and pageViews hold only
	 * this call's pads.
	 */
	public void show() {
		dialog = new BottomSheetDialog(context);
		View signView = LayoutInflater.from(context).inflate(R.layout.ellezo_dialog_sign_draw_boc, null, false);
		dialog.setContentView(signView);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		LinearLayout linearlayout = signView.findViewById(R.id.lin_total);
		TextView tv_cancel = signView.findViewById(R.id.tv_cancel);
		NoScrollBocViewPager viewpager = signView.findViewById(R.id.viewpager);
		ImageView trimLeft = signView.findViewById(R.id.trim_left);
		ImageView trimRight = signView.findViewById(R.id.trim_right);
		TextView tv_title = signView.findViewById(R.id.tv_title);
		viewpager.setScroll(false);
		TextView tv_undo = signView.findViewById(R.id.tv_undo);
		TextView tv_save = signView.findViewById(R.id.tv_save);
		TextView tv_contentHand = signView.findViewById(R.id.tv_contentHand);
		if ("1".equals(signType)) {
			tv_title.setText(context.getString(R.string.ellezo_estage_hand_power));
			tv_contentHand.setVisibility(View.VISIBLE);
			tv_contentHand.setText(handHint);
			if (contents != null) {
				pageCount = contents.size();
			}
			trimLeft.setVisibility(View.VISIBLE);
			trimRight.setVisibility(View.VISIBLE);
		} else {
			tv_title.setText(context.getString(R.string.ellezo_estage_hand_sign));
			tv_contentHand.setText("");
			tv_contentHand.setVisibility(View.GONE);
			pageCount = 1;
			trimLeft.setVisibility(View.GONE);
			trimRight.setVisibility(View.GONE);
		}
		imageViews.clear();
		pageViews = new ArrayList<>();
		for (int i = 0; i < pageCount; i++) {
			View pagerView = LayoutInflater.from(context).inflate(R.layout.dialog_panel_drawing_boc_view, null);
			DrawingBocView imageView = pagerView.findViewById(R.id.img_screenshot);
			if ("1".equals(signType)) {
				// Hints are numbered from 1: index 0 gives "(1)", followed by the content with
				// every occurrence of one fixed character removed. A null entry gets no hint.
				if (contents.get(i) != null) {
					imageView.setTexthint("("+(i+1)+")" + " 请签署“" + contents.get(i).replaceAll("摘", "") + "”");
				}
			}
			else {
				imageView.setTexthint(" ");
			}
			pageViews.add(pagerView);
			imageViews.add(imageView);
			imageView.init();
			// Every pad is initialised, then given pen size 14 and the black color resource.
			imageView.setPenSize(14);
			imageView.setPenColor(context.getResources().getColor(R.color.ellezo_black));
         }
		adapter = new ViewPagerAdapter(pageViews);
		viewpager.setAdapter(adapter);
		dialog.show();
		// Called after show(), so the bottom sheet view it looks up is in place.
		setupBottomSheet();
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		
		tv_undo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Undo acts only on the pad of the page now in view.
				imageViews.get(viewpager.getCurrentItem()).clear();
			}
		});
		
		trimRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The arrows stop at the first and last page instead of wrapping around.
				if (viewpager.getCurrentItem() != imageViews.size() - 1) {
					viewpager.setCurrentItem(viewpager.getCurrentItem() + 1);
				}
			}
		});
		
		trimLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewpager.getCurrentItem() != 0) {
					viewpager.setCurrentItem(viewpager.getCurrentItem() - 1);
				}
			}
		});
		
		tv_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				paths.clear();
				// First pass: a pad with no path entries stops the save with a toast. For type "1"
				// the toast gives the 1-based page number; otherwise it gives a general message.
				// No file has been written at that point.
				for (int i = 0; i < imageViews.size(); i++) {
					if (imageViews.get(i).getpath().size() == 0) {
						if ("1".equals(signType)) {
							int index = i + 1;
							ToastUtil.show2("请绘制第" + index +"签字内容");
						}
						else {
							ToastUtil.show2("您还没有绘制签名");
						}
						return;
					}
				}
				for (int i = 0; i < imageViews.size(); i++) {
					String parentFile = context.getExternalCacheDir().getPath();
					String currentTime = System.currentTimeMillis() + "";
					String random = (int)(Math.random()*10000)+"";
					// The name is "sign", then the millisecond time, then a random 0–9999 with no
					// padding: time "123" and random "45" give sign12345.png.
					String fileName = "sign"+ currentTime+random;
					if ("1".equals(signType)) {
						imageSize = 40;
					}
					else {
						imageSize = 80;
					}
					// The size argument is 40 for type "1" and 80 otherwise. Only pads whose save
					// returns true add a path and are cleared, so paths can be shorter than the
					// page count.
					if (imageViews.get(i).saveImage(signType, parentFile, fileName, Bitmap.CompressFormat.PNG, 100, imageSize)) {
						paths.add(parentFile + "/" + fileName + ".png");
						imageViews.get(i).clear();
					}
				}
				// The listener is called even when some saves failed. The dialog stays open, so
				// closing it is left to the listener or caller.
				uploadListener.onUploadSuccess(signType,paths);
			}
		});
		
		viewpager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int nHeight = viewpager.getHeight(); // 获得高度
				int nWidth = viewpager.getWidth(); // 获得宽度
				
			}
		});
	}
	int imageSize;

	public void setHandHint(String handHint) {
		this.handHint = handHint;
	}

	public void setContents(List<String> contents) {
		this.contents = contents;
	}

	/**
	 * show() must have run first, or dialog is null.
	 */
	public void dismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}
}
