/*
 * Shows one contract picture full-screen, loaded from a URL or a local file path given in the
 * launching intent. The back button closes the screen with no result set, while the other button
 * returns RESULT_OK carrying the picture index the screen was opened with, so the caller can tell
 * which picture was acted on.
 */
package com.ellezo.remotesign.sign.launch.multiple.ICBC;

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

/**
 * @Description: 工行预览图片界面
 */
public class ICBCCheckPicActivity extends BaseActivity {
    private ImageView mPhotoIv;
    private int index;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_big_photo);
        mPhotoIv = (ImageView)findViewById(R.id.iv_bigphoto);
        initData();
        initEvent();
    }

    private void initData(){
        // Defaults to 0 when the extra is absent and is sent back unchanged in the result.
        index = getIntent().getIntExtra("icbc_pic_index", 0);
        String path = getIntent().getStringExtra("big_pic_path");
        if(!TextUtils.isEmpty(path)){
            // Any path starting with "http", https included, goes through Picasso; anything else
            // is decoded as a local file, and a file that cannot be decoded leaves the view empty.
            if(path.startsWith("http")){
                Picasso.get().load(path).into(mPhotoIv);
            }else{
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if(null != bitmap){
                    mPhotoIv.setImageBitmap(bitmap);
                }
            }
        }
    }

    private void initEvent(){
        findViewById(R.id.fl_bigphoto_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.fl_bigphoto_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                data.putExtra("icbc_pic_index", index);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
