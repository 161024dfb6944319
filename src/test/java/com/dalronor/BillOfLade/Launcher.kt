package com.dalronor.BillOfLade

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.ContactsContract
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ellezo.remotesign.request.RetrofitHelper
import com.ellezo.remotesign.utils.SpUtils
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.backend.AppBackend
import stub.device.AddressBook
import stub.remotesign.RemoteSignServer
import stub.signserver.SignServer

/**
 * Starts the app as Android would, under Robolectric: the manifest's Application class (made by
 * Robolectric from the manifest) and the manifest's launcher activity, with the app-server,
 * e-signing server and remote-sign server stand-ins running; lets the splash timer pass and prints the screen reached
 * (its activity and visible texts).
 *
 *     mvn -B -q test -Dtest=Launcher -DfailIfNoTests=false
 */
@RunWith(RobolectricTestRunner::class)
class Launcher {

    @Test
    fun start() {
        val screen = AppStart.launch()
        AppStart.signServers()
        println("screen: ${screen.javaClass.name}")
        AppStart.visibleTexts(screen).forEach { println("  $it") }
    }
}

/** The start of the app, shared by the launcher and the start test. */
object AppStart {

    /** The launcher activity the manifest names (action MAIN, category LAUNCHER). */
    fun launcherIntent(): Intent {
        val context = RuntimeEnvironment.getApplication()
        return context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: error("the manifest names no launcher activity")
    }

    /**
     * Starts the app-server stand-in (the JVM's HTTP proxy points at it), then the launcher
     * activity, and follows the screen it opens once its timer has passed.
     */
    fun launch(timeoutMillis: Long = 5000): Activity {
        AppBackend.startAsProxy()
        AccountFlow.permissionBridge() // Android binds AndPermission's bridge service; Robolectric is told to
        Robolectric.setupContentProvider(AddressBook::class.java, ContactsContract.AUTHORITY) // the phone's address book (the device.contacts setting)
        val first = start(launcherIntent())
        val deadline = System.currentTimeMillis() + timeoutMillis
        var next: Intent? = null
        while (next == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            next = shadowOf(first).nextStartedActivity
        }
        return if (next == null) first else start(next)
    }

    /**
     * The e-signing SDK's server (the proxy after the app's backend) and the remote-sign server, which
     * tells it of each video session it records as signed; the remote-sign module is pointed at it
     * through its own setting, as the host app deploys it. The VM is named as on the device, so that
     * Retrofit and OkHttp hand the module's replies to the main thread.
     */
    fun signServers(): Pair<SignServer, RemoteSignServer> {
        System.setProperty("java.vm.name", "Dalvik")
        val sign = SignServer().apply { startAsHttpProxy() }
        val remote = RemoteSignServer().onSigned(sign::bodyAuthDone).start()
        SpUtils.getInstance().init(RuntimeEnvironment.getApplication())
        RetrofitHelper.getInstance().setURL(remote.url())
        return sign to remote
    }

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** The texts of the screen's views that are shown, in layout order. */
    fun visibleTexts(activity: Activity): List<String> {
        val texts = ArrayList<String>()
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return texts
    }
}
