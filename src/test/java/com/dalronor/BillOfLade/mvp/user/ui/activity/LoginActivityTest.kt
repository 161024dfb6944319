/*
 * Drives the login screen under Robolectric against a backend that AccountFlow.freshBackend sets
 * up again before and after every test, so data one test edits does not reach the next. Each test
 * types or grants what it needs, then waits on a toast, a saved preference or a LitePal row before
 * asserting, because the screen's network and location work finishes after the call that started
 * it. The permission tests set up Android permissions and a last known location before the
 * activity opens. Nothing is tapped after that, so whatever gets saved comes from the screen's
 * start-up. serverUser reads the backend's users table directly, to check what a showroom change
 * stored.
 */
package com.dalronor.BillOfLade.mvp.user.ui.activity

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalronor.BillOfLade.AccountFlow
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.mvp.main.ui.activity.MainActivity
import com.dalronor.BillOfLade.mvp.user.model.bean.CityBean
import com.dalronor.BillOfLade.utils.SPUtil
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Log in, then role and showroom, from the login screen against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter rather than a stored value, so each read calls SPUtil.getSharedPreferences again
     * instead of keeping one instance from construction.
     */
    private val prefs get() = SPUtil.getSharedPreferences(app)

    /**
     * Default server data for every test; the permission test then replaces it with an edited copy
     * through the lambda form of freshBackend.
     */
    @Before
    fun backend() = AccountFlow.freshBackend()

    /** Later tests get the server's own data again. */
    @After
    fun defaultServer() = AccountFlow.freshBackend()

    @Test
    fun theHashedPasswordLogsInAndAWrongOneShowsTheServersMessage() {
        val login = AccountFlow.open(LoginActivity::class.java)
        val button = login.findViewById<TextView>(R.id.mTvLogin)
        assertFalse(button.isEnabled) // both fields empty
        // 654321 is not this account's password, so the server's wrong-credentials message must
        // come back as a toast; waitFor keeps running until it does.
        AccountFlow.typeLogin(login, "13800000001", "654321")
        AccountFlow.waitFor { AccountFlow.toast() == "用户名或密码错误" }

        val (_, dialog) = AccountFlow.login("13800000001", "123456") // the server holds only the MD5 of 123456
        // The role dialog shows the manager name, role and showroom the server holds for this
        // account.
        assertEquals("张明", dialog.findViewById<TextView>(R.id.tv_market_manager_name).text.toString())
        assertEquals("金融经理", dialog.findViewById<TextView>(R.id.tv_role_name).text.toString())
        assertEquals("上海浦东展厅", dialog.findViewById<TextView>(R.id.tv_store_name).text.toString())
        // A successful login stores the typed phone under the phone key.
        assertEquals("13800000001", prefs.getString("phone", ""))
    }

    @Test
    fun thePermissionSwitchesDecideWhetherTheLocationIsSaved() {
        // the server switches the location on and the contacts off
        AccountFlow.freshBackend { data ->
            data.getAsJsonArray("permissions").forEach {
                val row = it.asJsonObject
                // Status becomes Y only for the row whose code is get_positioning_service and N
                // for every other row.
                row.addProperty("status", if (row.get("basicAuthorityCode").asString == "get_positioning_service") "Y" else "N")
            }
        }
        // READ_CONTACTS is not granted here, unlike in the next test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The extras carry city, cityCode and street; the test later finds city and street in the
        // saved CityBean row.
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = 31.2304; longitude = 121.4737; time = 1
            extras = Bundle().apply { putString("city", "上海市"); putString("cityCode", "289"); putString("street", "世纪大道") }
        })
        AccountFlow.open(LoginActivity::class.java)
        // Polls until LitePal holds CityBean id 1 with a name, since the location is saved after
        // the screen opens.
        AccountFlow.waitFor { LitePal.find(CityBean::class.java, 1L)?.name != null }
        val city = LitePal.find(CityBean::class.java, 1L)
        assertEquals("上海市" to "世纪大道", city.name to city.street)
        // The latitude is stored as text, so 31.2304 comes back as the string "31.2304".
        assertEquals("31.2304", city.latitude)
        // With a default of true, this passes only if false was actually written, so the contacts
        // switch being off must be saved.
        assertFalse(prefs.getBoolean("read_contacts_permission_is_open", true))
    }

    @Test
    fun theLocationSwitchOffSavesNoPlaceAndAllowedContactsGoStraightOn() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_CONTACTS)
        // One contact in name:phone form, so the address book has something to read.
        AccountFlow.addressBook("王五:13900001111")
        AccountFlow.open(LoginActivity::class.java)
        // Waits until the key exists, because reading it earlier would return the default true and
        // fail the next assertion.
        AccountFlow.waitFor { prefs.contains("access_coarse_location_is_open") }
        assertFalse(prefs.getBoolean("access_coarse_location_is_open", true))
        // No CityBean row with id 1 means no place was saved.
        assertNull(LitePal.find(CityBean::class.java, 1L))
        // the permission library reads the address book before it counts contacts as allowed
        AccountFlow.waitFor { prefs.getBoolean("read_contacts_permission_is_open", false) }
    }

    @Test
    fun anotherShowroomIsSavedOnTheServerAndTheConfirmedRoleOpensMain() {
        val (login, dialog) = AccountFlow.login("13800000001", "123456")
        // Tapping the showroom row starts the store picker, marked as coming from LoginActivity.
        dialog.findViewById<android.view.View>(R.id.rl_select_store).performClick()
        val pick = AccountFlow.nextStarted(login)
        assertEquals("LoginActivity", pick.getStringExtra("FROM"))
        val stores = AccountFlow.open<SelectStoreActivity>(pick)
        // Row index 1 is the second showroom, which ends up as S002.
        AccountFlow.clickRow(stores.findViewById<RecyclerView>(R.id.mRecyclerView), 1)
        val back = AccountFlow.nextStarted(stores)
        AccountFlow.assertStarted(LoginActivity::class.java, back)
        // The picker returns by starting LoginActivity again; handing that intent to the existing
        // login screen updates the open dialog.
        AccountFlow.newIntent(login, back)
        assertEquals("上海闵行展厅", dialog.findViewById<TextView>(R.id.tv_store_name).text.toString())
        // The new showroom is already on the server before the role is confirmed.
        assertEquals("S002", serverUser("13800000001").get("storeCode").asString)

        // Confirming starts MainActivity and writes the account's ids, store, role and direct-user
        // flag into preferences.
        dialog.findViewById<TextView>(R.id.tv_confirm).performClick()
        AccountFlow.assertStarted(MainActivity::class.java, AccountFlow.nextStarted(login))
        assertEquals("U1001", prefs.getString("applyUserId", null))
        assertEquals("S002", prefs.getString("store_code_key", null))
        assertEquals("101", prefs.getString("user_role_type_key", null))
        // The role list is saved as JSON array text that holds the single role 101.
        assertEquals("[\"101\"]", prefs.getString("user_role_type_list_ley", null))
        assertEquals("1", prefs.getString("is_direct_user_key", null))
    }

    /**
     * Takes the first users row whose username equals the phone; first throws if none matches.
     */
    private fun serverUser(phone: String): JsonObject = AccountFlow.serverTable("users").map { it.asJsonObject }.first { it.get("username").asString == phone }
}
