/*
 * Opens SignFeedActivity with a contract row read from the stub's contracts table, converted to
 * CompactBean with Gson the way the list receives it. It waits until the first feedback field is
 * filled. Then it checks the opinion, phase, role and time fields against the values the backend
 * keeps for that contract.
 */
package com.dalronor.BillOfLade.mvp.main.ui.activity

import android.content.Intent
import android.widget.TextView
import com.dalronor.BillOfLade.AccountFlow
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.compact.CompactBean
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stub.backend.AppBackend

/** The sign-off opinion of a contract the list hands over (get_compact_bean_key), as the server keeps it. */
@RunWith(RobolectricTestRunner::class)
class SignFeedActivityTest {

    @Before
    fun server() {
        AppBackend.startAsProxy()
        // Resetting restores the data file, so the chosen contract's opinion is the one asserted
        // below.
        AppBackend.reset() // 每个测试从数据文件的初始状态开始
    }

    @Test
    fun showsThePhaseOpinionNameRoleAndTime() {
        // 合同列表里“已否决”的合同，与列表从服务端取回时一样
        val row = AccountFlow.serverTable("contracts").map { it.asJsonObject }.first { it["objectno"].asString == "BC202611300011" }
        val intent = Intent(RuntimeEnvironment.getApplication(), SignFeedActivity::class.java)
            .putExtra("get_compact_bean_key", Gson().fromJson(row, CompactBean::class.java))
        val screen = Robolectric.buildActivity(SignFeedActivity::class.java, intent).setup().get()
        val text = { id: Int -> screen.findViewById<TextView>(id).text.toString() }
        // The opinion is fetched asynchronously, so the test waits until the first field is
        // filled.
        AccountFlow.waitFor { text(R.id.mTvFeedOne).isNotEmpty() }
        // The four fields are read in order and compared as one list.
        assertEquals(listOf("收入不足以覆盖月供，否决", "信审终审", "信审主管", "2026-11-30 15:20:00"),
            listOf(R.id.mTvFeedOne, R.id.mTvPhaseName, R.id.mTvOperationalRole, R.id.mTvOperationalTime).map(text))
    }
}
