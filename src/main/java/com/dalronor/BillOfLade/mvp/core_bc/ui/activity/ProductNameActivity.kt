/*
 * Lets the user pick a product, either by tapping a category tag or by typing a search, and hands
 * the chosen item back to the calling screen. On start it reads a CreateAppBean from the intent
 * and asks the presenter for all categories. The presenter answers through
 * queryProductBigTypeSuccess, which fills the tag layout. Tag taps and text searches call
 * searchProductName, whose results come back through searchProductSuccess into the list.
 * mRequestType records which kind of request last succeeded, so the retry button can repeat it.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.CreateAppBean
import com.dalronor.BillOfLade.bean.create_apply.ProductChildBean
import com.dalronor.BillOfLade.bean.create_apply.ProductSuperBean
import com.dalronor.BillOfLade.common.extensions.closeKeyBoard
import com.dalronor.BillOfLade.mvp.base.MvpActivity
import com.dalronor.BillOfLade.mvp.core_bc.presenter.ProductNamePresenter
import com.dalronor.BillOfLade.mvp.core_bc.ui.adapter.ProductNameAdapter
import com.dalronor.BillOfLade.rx.transformer.MultipleStatusViewTransformer
import com.dalronor.BillOfLade.utils.UIUtil
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.activity_product_name.*

class ProductNameActivity : MvpActivity<ProductNamePresenter>() {

    override fun getP(): ProductNamePresenter = ProductNamePresenter().apply { setView(this@ProductNameActivity) }

    companion object {
        const val GET_APPLY_BEAN_KEY = "get_apply_bean_key"
    }

    // Starts at 21, the value the retry handler treats as the category request, so a failure
    // before any success retries getProductAllType.
    private var mRequestType = 21
    private val mNameList = ArrayList<ProductSuperBean>()
    private lateinit var mAdapter: ProductNameAdapter
    private val mResultData = ArrayList<ProductChildBean>()
    // Holds the typeNo of the last tapped tag, used to repeat a category search on retry when the
    // search box is empty.
    private var mProductNameBigTypeItemId: String? = ""

    override fun initView(savedInstanceState: Bundle?) {
        mEtSearchView.setHint(R.string.search_product)
        // The adapter keeps this same list instance, so results must be changed in place rather
        // than by replacing mResultData.
        mAdapter = ProductNameAdapter(this, R.layout.item_product_name, mResultData)
        mLvProductName.adapter = mAdapter
    }

    override fun addListener() {
        ivBackImg.setOnClickListener { backward() }
        mIvCleanText.setOnClickListener { mEtSearchView.setText("") }
        // The chosen item is returned with RESULT_OK under GET_APPLY_BEAN_KEY; a null item leaves
        // the screen open.
        mLvProductName.setOnItemClickListener { parent, view, position, id ->
            val item = mAdapter.getItem(position) as ProductChildBean?
            item?.let {
                val intent = Intent()
                intent.putExtra(GET_APPLY_BEAN_KEY, it)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
        // Gaining focus turns the search button into a cancel button and searches the current text
        // at once, even when it is empty.
        mEtSearchView.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                val s = mEtSearchView.text.toString().trim()
                mTvSearchBtn.setTextColor(UIUtil.getColor(R.color.blue_500))
                mTvSearchBtn.setText(R.string.cancel)
                getMPresenter().searchProductName(null, s)
            }
        }
        mEtSearchView.setOnEditorActionListener { v, actionId, event ->
            // 如果键盘按下搜索按钮,那么就搜索用户输入的内容
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //软键盘隐藏
                this@ProductNameActivity.closeKeyBoard(mEtSearchView)
                val s = mEtSearchView.text.toString().trim()
                getMPresenter().searchProductName(null, s)
            }
            // Returning false leaves the editor's default action handling in place.
            false
        }
        // Cancel restores the category view: clears the text and the button label, hides the
        // result list and drops any loading, empty or error state.
        mTvSearchBtn.setOnClickListener {
            multipleStatusView.showContent()
            mEtSearchView.setText("")
            mTvSearchBtn.text = ""
            mLvProductName.visibility = View.GONE
            mLlClickSearchLayout.visibility = View.VISIBLE
        }
        multipleStatusView.setOnRetryClickListener {
            if (mRequestType == 21) {
                getMPresenter().getProductAllType()
            } else {
                val s = mEtSearchView.text.toString().trim()
                // Blank text repeats the last category search; otherwise the typed text is
                // searched by keyword.
                if (TextUtils.isEmpty(s)) {
                    getMPresenter().searchProductName(mProductNameBigTypeItemId, null)
                } else {
                    getMPresenter().searchProductName(null, s)
                }
            }
        }
    }

    // Requests that use this transformer show their loading, empty and error states on
    // multipleStatusView.
    override fun <VT> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT> =
        MultipleStatusViewTransformer(multipleStatusView)

    lateinit var mApplyBean: CreateAppBean

    override fun processLogic(savedInstanceState: Bundle?) {
        // A missing or wrong-typed extra makes this cast throw.
        mApplyBean = intent.getSerializableExtra(GET_APPLY_BEAN_KEY) as CreateAppBean
        getMPresenter().getProductAllType()
    }

    // Replaces the stored categories and rebuilds the tag adapter on every call.
    fun queryProductBigTypeSuccess(productBigType: List<ProductSuperBean>, requestType: Int) {
        mNameList.clear()
        mNameList.addAll(productBigType)
        mRequestType = requestType
        mTagFlowLayout.adapter = object : TagAdapter<ProductSuperBean>(mNameList) {
            override fun getView(parent: FlowLayout, position: Int, product: ProductSuperBean): View {
                val tv = LayoutInflater.from(this@ProductNameActivity).inflate(
                    R.layout.item_search_tag, mTagFlowLayout, false
                ) as TextView
                tv.text = product.typeName
                return tv
            }
        }
        // A tag tap copies its name into the search box, hides the category layout and searches by
        // typeNo with no keyword.
        mTagFlowLayout.setOnTagClickListener { view, position, parent ->
            mTvSearchBtn.setTextColor(UIUtil.getColor(R.color.blue_500))
            mTvSearchBtn.setText(R.string.cancel)
            multipleStatusView.showLoading()
            val bean = mNameList[position]
            mEtSearchView.setText(bean.typeName)
            mLlClickSearchLayout.visibility = View.GONE
            mProductNameBigTypeItemId = bean.typeNo
            getMPresenter().searchProductName(mProductNameBigTypeItemId, null)
            false
        }
    }

    fun searchProductSuccess(products: List<ProductChildBean>, requestType: Int) {
        // An empty result shows the empty state and returns before mRequestType or the list are
        // touched, so earlier results stay in the adapter.
        if (products.isEmpty()) {
            multipleStatusView.showEmpty()
            return
        }
        mLlClickSearchLayout.visibility = View.GONE
        mLvProductName.visibility = View.VISIBLE
        mRequestType = requestType
        mResultData.clear()
        mResultData.addAll(products)
        mAdapter.notifyDataSetChanged()
    }

    override fun getLayoutId(): Int = R.layout.activity_product_name
}
