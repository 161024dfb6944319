package com.dalronor.BillOfLade

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.provider.ContactsContract
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.mvp.main.ui.activity.MainActivity
import com.dalronor.BillOfLade.mvp.main.ui.fragment.MeFragment
import com.dalronor.BillOfLade.mvp.user.ui.activity.LoginActivity
import com.google.gson.JsonArray
import com.luck.picture.lib.PictureSelectorActivity
import com.yanzhenjie.permission.bridge.BridgeActivity
import com.yanzhenjie.permission.bridge.BridgeService
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.backend.AppBackend
import stub.device.AddressBook
import java.io.File
import java.util.WeakHashMap

/** Steps the account jobs share: the server's data, waiting for answers, logging in through the real screens. */
object AccountFlow {

    /** Restarts the backend stand-in on a fresh copy of its data file, changed by [edit] (the server's state for a test). */
    fun freshBackend(edit: (JsonObject) -> Unit = {}) {
        System.clearProperty("app.backend.data")
        val data = JsonParser.parseString(AppBackend.dataFile().readText(Charsets.UTF_8)).asJsonObject
        edit(data)
        val file = File.createTempFile("app-backend", ".json").apply { deleteOnExit(); writeText(data.toString()) }
        System.setProperty("app.backend.data", file.path)
        AppBackend.startAsProxy()
        AppBackend.reset()
        permissionBridge()
        addressBook()
    }

    /** Registers the device's address book holding [contacts] ("name:number"), as the phone holds it (Robolectric has none). */
    fun addressBook(vararg contacts: String) {
        if (contacts.isEmpty()) System.clearProperty("device.contacts") else System.setProperty("device.contacts", contacts.joinToString(","))
        Robolectric.setupContentProvider(AddressBook::class.java, ContactsContract.AUTHORITY)
    }

    /**
     * Robolectric runs no bound service itself: hands AndPermission's bridge service (declared in
     * the manifest) to its bind, as the system would, so permission requests reach BridgeActivity.
     */
    fun permissionBridge() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent("com.dalronor.BillOfLade.andpermission.bridge").setPackage(app.packageName)
        val service = Robolectric.buildService(BridgeService::class.java, intent).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BridgeService::class.java), service.onBind(intent))
    }

    /** Idles the main looper until [condition] ([what]) holds (requests answer on io threads). */
    fun waitFor(timeoutMillis: Long = 15000, what: String = "condition", condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > deadline) throw AssertionError("$what not met in $timeoutMillis ms")
            Thread.sleep(20)
        }
    }

    /** Starts the activity an intent names, as the system would. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(intent: Intent): T {
        val type = Class.forName(intent.component!!.className) as Class<T>
        val controller = Robolectric.buildActivity(type, intent).setup()
        return controller.get().also { controllers[it] = controller }
    }

    private val controllers = WeakHashMap<Activity, ActivityController<*>>()

    /** Hands [intent] to a running single-task screen, as the system does when it is started again. */
    fun newIntent(activity: Activity, intent: Intent) {
        controllers.getValue(activity).newIntent(intent)
    }

    /** Leaves a screen and comes back to it (another screen was on top). */
    fun comeBack(activity: Activity) {
        controllers.getValue(activity).pause().stop().restart().start().resume()
    }

    /** Logs in, opens the Me tab and waits for the account it shows. */
    fun meTab(phone: String, password: String): Pair<MainActivity, MeFragment> {
        val main = loginToMain(phone, password)
        (main.findViewById<ViewGroup>(R.id.tab_layout).getChildAt(0) as ViewGroup).getChildAt(2).performClick()
        val me = main.supportFragmentManager.findFragmentByTag("我的") as MeFragment
        waitFor { me.view?.findViewById<TextView>(R.id.mTvUserName)?.text?.isNotEmpty() == true }
        return main to me
    }

    /** Taps confirm on the hint dialog shown last. */
    fun confirmHint() {
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.custom_hint_dialog_confirm).performClick()
    }

    /** The text of the latest toast, also of those shown with a view of their own (ToastUtils). */
    fun toast(): String? {
        shadowOf(Looper.getMainLooper()).idle()
        ShadowToast.getTextOfLatestToast()?.let { return it }
        fun find(view: View?): String? = when (view) {
            is TextView -> view.text.toString()
            is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        return find(ShadowToast.getLatestToast()?.view)
    }

    /** A table of the server's data as it stands now. */
    fun serverTable(name: String): JsonArray {
        val db = AppBackend::class.java.getDeclaredField("db").apply { isAccessible = true }.get(AppBackend) as JsonObject
        return db.getAsJsonArray(name) ?: JsonArray()
    }

    fun <T : Activity> open(type: Class<T>): T = open(Intent(RuntimeEnvironment.getApplication(), type))

    /** The next activity [from] started, waiting for it. */
    fun nextStarted(from: Activity): Intent {
        var next: Intent? = null
        // permission questions (AndPermission's BridgeActivity) are left unanswered
        waitFor { shadowOf(from).nextStartedActivity?.also { next = it }.let { it != null && it.component?.className != BridgeActivity::class.java.name } }
        return next!!
    }

    /** Types phone and password into the login screen and taps log in. */
    fun typeLogin(login: LoginActivity, phone: String, password: String) {
        login.findViewById<EditText>(R.id.mEtPhone).setText(phone)
        login.findViewById<EditText>(R.id.mEtPassword).setText(password)
        login.findViewById<TextView>(R.id.mTvLogin).performClick()
    }

    /** Logs in through LoginActivity; returns the screen with the role dialog shown. */
    fun login(phone: String, password: String): Pair<LoginActivity, Dialog> {
        val login = open(LoginActivity::class.java)
        val before = ShadowDialog.getLatestDialog()
        typeLogin(login, phone, password)
        waitFor { ShadowDialog.getLatestDialog().let { it != null && it !== before && it.isShowing && it.findViewById<TextView>(R.id.tv_confirm) != null } }
        return login to ShadowDialog.getLatestDialog()
    }

    /** Logs in, confirms the role and opens the main screen, as a user would. */
    fun loginToMain(phone: String, password: String): MainActivity {
        val (login, dialog) = login(phone, password)
        dialog.findViewById<TextView>(R.id.tv_confirm).performClick()
        return open(nextStarted(login))
    }

    /** Taps row [position] of a list once it is laid out. */
    fun clickRow(list: RecyclerView, position: Int) {
        waitFor { (list.adapter?.itemCount ?: 0) > position }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    fun assertStarted(type: Class<*>, intent: Intent) = assertEquals(type.name, intent.component?.className)

    /** The option or date picker shown last, once it is up. */
    fun picker(): View? = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }
        .lastOrNull { root -> views(root).any { it is NumberPicker } }

    /**
     * Turns the picker's wheels to [indexes] (first wheel first) and confirms; [open] opens it
     * (again each second while none shows: a first tap may only load the list).
     */
    fun pick(vararg indexes: Int, open: () -> Unit = {}) {
        var opened = 0L
        waitFor {
            if (picker() == null && System.currentTimeMillis() - opened > 1000) open().also { opened = System.currentTimeMillis() }
            picker() != null
        }
        val root = picker()!!
        views(root).filterIsInstance<NumberPicker>().zip(indexes.toList()).forEach { (wheel, i) -> wheel.value = i }
        views(root).filterIsInstance<TextView>().first { it.text == "确定" }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /**
     * Runs the licence screen an intent names: the photo (its text in the JPEG comment, as the
     * server's recognition reads it) is put in the album, picked and sent; returns the screen's result.
     */
    fun recogniseLicence(intent: Intent, text: String): Intent {
        val bytes = text.toByteArray()
        val jpeg = byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte(), 0xFE.toByte(), ((bytes.size + 2) shr 8).toByte(), (bytes.size + 2).toByte()) +
                bytes + byteArrayOf(0xFF.toByte(), 0xD9.toByte())
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
            .let { File(it, "licence.jpg").writeBytes(jpeg) }
        val screen = open<Activity>(intent)
        screen.findViewById<View>(R.id.targetImage).performClick()
        val pickIntent = shadowOf(screen).peekNextStartedActivity()
        val picker = pickPictures(screen, 0)
        shadowOf(screen).receiveResult(pickIntent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        screen.findViewById<View>(R.id.btnDiscern).performClick()
        waitFor(10_000) { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        return shadowOf(screen).resultIntent
    }

    /** Picks the pictures at [rows] in the picker [from] opened (the stand-in lists the public Pictures folder) and confirms. */
    fun pickPictures(from: Activity, vararg rows: Int): PictureSelectorActivity {
        val picker = open<PictureSelectorActivity>(nextStarted(from))
        val root = picker.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val views = (0 until root.childCount).map { root.getChildAt(it) }
        rows.forEach { shadowOf(views.filterIsInstance<ListView>().single()).performItemClick(it) }
        views.filterIsInstance<Button>().single { it.text == "确定" }.performClick()
        return picker
    }

    /** A23 as [from] started it for result: the licence [text] recognised as in [recogniseLicence]; the result goes back to [from]. */
    fun scanLicence(from: Activity, text: String) {
        val scanIntent = nextStarted(from)
        shadowOf(from).receiveResult(scanIntent, Activity.RESULT_OK, recogniseLicence(scanIntent, text))
    }
}
