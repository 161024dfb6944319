/*
 * Checks which screen each signer is sent to, judged from the intent that a tap on a signer row
 * starts. A 担保人 goes to the remote module's SplashActivity for a result. A 共同借款人 goes to
 * DispatchActivity with two steps, and the first signer of the credit order also goes to
 * DispatchActivity. DispatchActivity then passes on only the steps still left to
 * AuthenticationSignActivity.
 */
package com.ellezo.signvisa.util

import com.ellezo.remotesign.SplashActivity
import com.ellezo.remotesign.bean.parameter.SignParameter
import com.ellezo.signvisa.R
import com.ellezo.signvisa.SignFlow
import com.ellezo.signvisa.activity.AuthenticationSignActivity
import com.ellezo.signvisa.activity.DispatchActivity
import com.ellezo.signvisa.view
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Each signer's next step opens the screen SignLauncher routes it to. */
@RunWith(RobolectricTestRunner::class)
class SignLauncherTest {
    private val server = SignFlow.startServer()

    @After
    fun stop() = server.stop()

    @Test
    fun stepsAreRoutedByType() {
        val (_, entry) = SignFlow.openEntry()

        // 担保人: body check -> the remote-signing module, for result 10986
        SignFlow.tapSigner(entry, 0, 2)
        // The remote module is started for a result, so its outcome comes back to the entry under
        // request code 10986.
        val remote = shadowOf(entry).nextStartedActivityForResult
        assertEquals(SplashActivity::class.java.name, remote.intent.component!!.className)
        assertEquals(10986, remote.requestCode)
        // SignParameter travels as a Serializable extra and carries the order number and userType
        // 3 for this signer.
        val parameter = remote.intent.getSerializableExtra("parameter_signlaunch") as SignParameter
        assertEquals(SignFlow.ORDER, parameter.orderNo)
        assertEquals(3, parameter.userType)

        // 共同借款人: element check first, then the contract
        val dispatch = SignFlow.tapSigner(entry, 0, 1)
        assertEquals(DispatchActivity::class.java.name, dispatch.component!!.className)
        // Steps are listed in the order they run: threeElementAuth first, then contractSign.
        assertEquals(arrayListOf("threeElementAuth", "contractSign"), dispatch.getStringArrayListExtra("steps"))
        val dispatchActivity = Robolectric.buildActivity(DispatchActivity::class.java, dispatch).setup().get()
        // Finishing the element step with tv_next starts the contract step, and its steps list has
        // dropped the step just done.
        dispatchActivity.view<android.view.View>(R.id.tv_next).performClick()
        val sign = shadowOf(dispatchActivity).nextStartedActivity
        assertEquals(AuthenticationSignActivity::class.java.name, sign.component!!.className)
        assertEquals(arrayListOf("contractSign"), sign.getStringArrayListExtra("steps"))
    }

    @Test
    fun creditMaterialsSceneSignsInDispatch() {
        val (_, entry) = SignFlow.openEntry(SignFlow.CREDIT_ORDER)
        val started = SignFlow.tapSigner(entry, 0, 0)
        // Only the component class is checked here, not the steps the intent carries.
        assertEquals(DispatchActivity::class.java.name, started.component!!.className)
    }
}
