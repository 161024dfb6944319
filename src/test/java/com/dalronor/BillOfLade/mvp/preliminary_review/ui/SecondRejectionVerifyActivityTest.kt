/*
 * Checks the screen that records an applicant or guarantor for verification. fill types a name and
 * phone into the two input rows and always taps submit, and the test then reads either the latest
 * toast or the next started screen. On success, SendSecondRejectionResultActivity receives the
 * share URL under user_share_url, shows it for long-press copy, and shares it to WeChat from its
 * title button. The guarantor case starts the screen with an application bean and the guarantor
 * flag. It must pick a relation in a NumberPicker dialog before submit goes through. find walks
 * the view tree to reach widgets inside that dialog.
 */
package com.dalronor.BillOfLade.mvp.preliminary_review.ui

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.application.AppConfig
import com.dalronor.BillOfLade.bean.create_apply.CreateAppBean
import com.dalronor.BillOfLade.mvp.preliminary_review.ui.PreReviewScreens.next
import com.dalronor.BillOfLade.ui.customer.SingleLineView
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The server stores the record, the link carries its id, it is copied and shared to WeChat. */
@RunWith(RobolectricTestRunner::class)
class SecondRejectionVerifyActivityTest {

    /**
     * Submit is tapped even when a field is empty, so a missing value produces a validation toast
     * instead of a started screen.
     */
    private fun fill(screen: SecondRejectionVerifyActivity, name: String, phone: String) {
        screen.findViewById<SingleLineView>(R.id.mSlvCustomerName).etRightText.setText(name)
        screen.findViewById<SingleLineView>(R.id.mSlvCustomerPhone).etRightText.setText(phone)
        screen.findViewById<View>(R.id.tv_submit).performClick()
    }

    /**
     * Depth-first search returning the first view of type; when text is given, the view is cast to
     * TextView, so text is only meaningful for TextView types.
     */
    private fun <T : View> find(view: View, type: Class<T>, text: String? = null): T? = when {
        type.isInstance(view) && (text == null || (view as TextView).text == text) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), type, text) }.firstOrNull()
        else -> null
    }

    @Test
    fun applicantLinkIsStoredCopiedAndShared() {
        PreReviewScreens.loggedIn()
        val screen = Robolectric.buildActivity(SecondRejectionVerifyActivity::class.java).setup().get()
        // An empty name with a valid phone must be refused with the name prompt and start nothing.
        fill(screen, "", "13700005555")
        assertEquals("请输入主申人姓名", ShadowToast.getTextOfLatestToast())
        fill(screen, "吴一", "13700005555")
        val sent = next(screen, SendSecondRejectionResultActivity::class.java)
        val url = sent.intent.getStringExtra("user_share_url")!!
        // Regex.escape keeps the dots, question mark and ampersands of the fixed prefix literal;
        // after it must come a record id starting with MV and word characters, then #/index.
        assertTrue(url, Regex(Regex.escape(AppConfig.BASE_URL_H5 + "ctv/?AuthCustomerType=masterMan&type=03&recordId=") + "MV\\w+#/index").matches(url))

        val link = sent.findViewById<TextView>(R.id.mTvLongPressCopyText)
        assertEquals(url, link.text.toString())
        // The long press must put the same URL on the system clipboard as item 0 of the primary
        // clip.
        link.performLongClick()
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(url, clipboard.primaryClip!!.getItemAt(0).text.toString())

        sent.findViewById<View>(R.id.ivTitleRightImg).performClick()
        // The last entry of ShareAction.shared() is taken as the share started by the title
        // button; its platform, URL, title and description are checked.
        val share = ShareAction.shared().last()
        assertEquals(SHARE_MEDIA.WEIXIN, share.platform)
        val web = share.media as UMWeb
        assertEquals(url, web.toUrl())
        assertEquals("请进行人脸核身验证", web.title)
        assertEquals("验证通过后可做融资申请或者作为担保人", web.description)
    }

    @Test
    fun guarantorPicksARelationFromTheListAndGetsTheBondsmanLink() {
        PreReviewScreens.loggedIn()
        val app = CreateAppBean().apply { customertype = "05"; customername = "某某公司"; applyId = "AP9"; serialno = "SN9" }
        val intent = Intent(RuntimeEnvironment.getApplication(), SecondRejectionVerifyActivity::class.java)
            .putExtra("user_base_data_ext", app).putExtra("user_type_is_guarantor", true).putExtra("user_customer_type", "05")
        val screen = Robolectric.buildActivity(SecondRejectionVerifyActivity::class.java, intent).setup().get()
        fill(screen, "郑二", "13700006666")
        // For a guarantor, submit with name and phone filled is still refused until a relation is
        // chosen.
        assertEquals("请选择与主申人关系", ShadowToast.getTextOfLatestToast())

        screen.findViewById<View>(R.id.mSlvDealerName).performClick()
        // The relation picker is the latest dialog; its wheel and its confirm button are found by
        // walking the decor view.
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        val wheel = find(picker, NumberPicker::class.java)!!
        assertEquals(listOf("父亲", "母亲", "直系亲属", "兄弟姐妹", "同事", "朋友", "其他"), wheel.displayedValues.toList())
        // Value 4 selects the fifth displayed entry, yet getRelationship later returns "06", so
        // the stored code is not the wheel index itself.
        wheel.value = 4
        find(picker, TextView::class.java, "确定")!!.performClick()
        fill(screen, "郑二", "13700006666")
        val sent = next(screen, SendSecondRejectionResultActivity::class.java)
        // The guarantor link uses bondsMan and the customer type 05 passed in the extras instead
        // of masterMan and 03.
        assertTrue(sent.intent.getStringExtra("user_share_url")!!.startsWith(AppConfig.BASE_URL_H5 + "ctv/?AuthCustomerType=bondsMan&type=05&recordId=MV"))
        assertEquals("06", screen.getRelationship())
        // a record id made on the result screen keeps the guarantor's customer type in the link
        sent.submitDataSuccess(sent.getRequestBean())
        assertTrue(sent.findViewById<TextView>(R.id.mTvLongPressCopyText).text.startsWith(AppConfig.BASE_URL_H5 + "ctv/?AuthCustomerType=bondsMan&type=05&recordId=MV"))
    }
}
