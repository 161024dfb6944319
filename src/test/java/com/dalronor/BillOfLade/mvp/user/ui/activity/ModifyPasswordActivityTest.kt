/*
 * Logs in through AccountFlow.meTab, opens the change-password screen from the Me tab, and submits
 * three kinds of bad input before a good one. The local submit fills the three SingleLineView
 * fields by id, taps confirm and returns AccountFlow.toast(), so each check reads the toast that
 * follows its own submission. After a successful change, the test checks that the login screen
 * starts, the main screen is finishing and the stored MD5 password is cleared. It then proves that
 * the old password fails and the new one logs in.
 */
package com.dalronor.BillOfLade.mvp.user.ui.activity

import android.view.View
import com.dalronor.BillOfLade.AccountFlow
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.ui.customer.SingleLineView
import com.dalronor.BillOfLade.utils.SPUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Change password from the Me tab; the fields' checks, then the old password fails and the new one logs in. */
@RunWith(RobolectricTestRunner::class)
class ModifyPasswordActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun checksTheFieldsThenOnlyTheNewPasswordLogsIn() {
        // The class has no @Before, so the test sets up the backend itself.
        AccountFlow.freshBackend()
        val (main, me) = AccountFlow.meTab("13800000002", "abc12345")
        me.requireView().findViewById<View>(R.id.olvModifyPassword).performClick()
        val screen = AccountFlow.open<ModifyPasswordActivity>(AccountFlow.nextStarted(main))
        fun submit(current: String, new: String, again: String): String? {
            listOf(R.id.mSlvPassword to current, R.id.mSlvNewPassword to new, R.id.mSlvConfigPassword to again)
                .forEach { (id, text) -> screen.findViewById<SingleLineView>(id).setEtRightText(text) }
            screen.findViewById<View>(R.id.tv_config_modify).performClick()
            return AccountFlow.toast()
        }
        // A five-character current password gets the current-password hint; the next line gives
        // the same treatment to a five-character new password.
        assertEquals(app.getString(R.string.hint_input_current_password), submit("abc12", "xyz98765", "xyz98765"))
        assertEquals(app.getString(R.string.hint_input_new_password), submit("abc12345", "xyz98", "xyz98"))
        // A confirmation that differs only in its last character gives the mismatch message.
        assertEquals("新密码与确认密码不一致,请重新输入。", submit("abc12345", "xyz98765", "xyz98766"))

        submit("abc12345", "xyz98765", "xyz98765")
        AccountFlow.assertStarted(LoginActivity::class.java, AccountFlow.nextStarted(screen))
        assertTrue(main.isFinishing)
        // An empty string, not null: the key stays but its value is cleared.
        assertEquals("", SPUtil.getSharedPreferences(app).getString("MD5Password", null))

        val login = AccountFlow.open(LoginActivity::class.java)
        AccountFlow.typeLogin(login, "13800000002", "abc12345")
        AccountFlow.waitFor { AccountFlow.toast() == "用户名或密码错误" }
        AccountFlow.login("13800000002", "xyz98765")
    }
}
