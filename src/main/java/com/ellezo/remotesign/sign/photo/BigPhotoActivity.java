/*
 * Shows one photo full screen. A path starting with "http" is loaded through Picasso and the
 * cancel control is hidden; any other non-empty path is decoded from local storage. Back closes
 * the screen without setting a result. Cancel returns RESULT_OK and sends the incoming direction
 * flag back under the same key.
 */
package com.ellezo.remotesign.sign.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ellezo.remotesign.R;
import com.ellezo.remotesign.common.view.BaseActivity;
import com.squareup.picasso.Picasso;

public class BigPhotoActivity extends BaseActivity
{
    private ImageView mPhotoIv;

    private String photoPath;

    /**
     * Read from the "big_pic_direction" extra, defaulting to false, and used only in the cancel
     * result.
     */
    private boolean isFront;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_photo);

        mPhotoIv = findViewById(R.id.iv_bigphoto);
        initData();
        initEvent();
    }

    private void initData()
    {
        isFront = getIntent().getBooleanExtra("big_pic_direction", false);
        photoPath = getIntent().getStringExtra("big_pic_path");

        if (!TextUtils.isEmpty(photoPath)) {
            if(photoPath.startsWith("http")){
                Picasso.get().load(photoPath).into(mPhotoIv);
                findViewById(R.id.fl_bigphoto_cancle).setVisibility(View.GONE);
            }else {
                // decodeFile returns null for a missing or undecodable file, and the view is then
                // left empty.
                Bitmap mBitmap = BitmapFactory.decodeFile(photoPath);
                if (mBitmap != null) {
                    mPhotoIv.setImageBitmap(mBitmap);
                }
            }
        }
    }

    private void initEvent()
    {
        findViewById(R.id.fl_bigphoto_back).setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                finish();
            }
        });
        findViewById(R.id.fl_bigphoto_cancle).setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.putExtra("big_pic_direction", isFront);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
