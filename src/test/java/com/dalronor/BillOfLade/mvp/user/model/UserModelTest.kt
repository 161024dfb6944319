/*
 * Calls UserModel's login and password change against the backend, which is reset before each test
 * so one test's password change does not carry into another. login sends the typed password as its
 * 32-character lower-case MD5. It returns a TestObserver that has already received its terminal
 * event, so it holds either one value or one error. ExceptionHandle turns that error into the
 * server's message for comparison.
 */
package com.dalronor.BillOfLade.mvp.user.model

import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.user.model.bean.RequestLoginBean
import com.dalronor.BillOfLade.mvp.user.model.bean.RequestUpdatePassword
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.utils.MD5Util
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.backend.AppBackend

/** Login and password change, through UserModel, RxUtils and OkGo to the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class UserModelTest {
    /**
     * JUnit creates a new test instance for each test, so each test gets its own model.
     */
    private val model = UserModel()

    @Before
    fun startBackend() {
        AppBackend.startAsProxy()
        AppBackend.reset() // 每个测试从数据文件的初始状态开始
    }

    /** As LoginPresenter sends it: the 32-character lower-case MD5 of what was typed. */
    private fun login(user: String, typed: String) = model.login(RequestLoginBean().apply {
        username = user
        password = MD5Util.md5To32Lower(typed)
    }).compose(DataTransformer()).test().apply { awaitTerminalEvent() }

    @Test
    fun loginSucceedsWithTheRightPasswordAndFailsWithTheServersMessage() {
        assertEquals("张明", login("13800000001", "123456").values().single().name)

        // A wrong password must fail with the server's message rather than return a user.
        val failed = login("13800000001", "654321")
        assertEquals("用户名或密码错误", ExceptionHandle.handleExceptionMsg(failed.errors().single()))
    }

    @Test
    fun afterAPasswordChangeTheOldPasswordFails() {
        // blockingFirst makes the change finish on the server before the logins below run.
        model.modifyPassword(RequestUpdatePassword().apply {
            userAccount = "13800000002"
            password = "abc12345"
            newPassword = "xyz98765"
        }).compose(DataTransformer()).blockingFirst()

        assertEquals("用户名或密码错误", ExceptionHandle.handleExceptionMsg(login("13800000002", "abc12345").errors().single()))
        assertEquals("李华", login("13800000002", "xyz98765").values().single().name)
    }
}
