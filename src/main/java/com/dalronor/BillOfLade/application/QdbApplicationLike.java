package com.dalronor.BillOfLade.application;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.AddressSelectBean;
import com.dalronor.BillOfLade.utils.SPUtil;
import com.lzy.okgo.OkGo;

import org.litepal.LitePal;

/**
 * 应用入口：初始化网络请求（OkGo 与公共请求头）、数据库与工具库
 */
public class QdbApplicationLike extends Application {

    public static QdbApplicationLike instance;

    /** 省市区数据，首次加载后缓存 */
    public static AddressSelectBean mAddressSelectBean;

    public static QdbApplicationLike getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        LitePal.initialize(this);
        OkGo.getInstance().init(this);
        // 已登录过的用户，请求头带上其 id
        AppConfig.INSTANCE.setCommonHttpHeaders(
                SPUtil.INSTANCE.getSharedPreferences(this).getString("applyUserId", null));
    }
}
