/*
 * Checks that RxUtils.postRequest, composed with DataTransformer, turns the BaseBean envelope
 * returned over HTTP into either its data or an ApiException. A local HttpServer is created before
 * each test and stopped after it. It picks the returnCode from the "code" field of the posted JSON
 * and keeps each parsed request body in received, so a test can also check what was sent. Every
 * test blocks on the first emission, so each exchange finishes before its assertions run.
 */
package com.dalronor.BillOfLade.http.callback

import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.common.exception.ApiException
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress

/**
 * The BaseBean envelope through RxUtils and OkGo against a server on 127.0.0.1: success codes 0
 * and 200 hand on the data, any other code fails with the server's message.
 */
@RunWith(RobolectricTestRunner::class)
class RxUtilsTest {
    private lateinit var server: HttpServer
    private val received = mutableListOf<JSONObject>()

    @Before
    fun startServer() {
        // Port 0 lets the system choose a free port; post reads it back from server.address, so no
        // fixed port is needed.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Answers with the returnCode the request asks for, and echoes its name as the data.
        server.createContext("/") { exchange ->
            val request = JSONObject(exchange.requestBody.bufferedReader().readText())
            received += request
            val code = request.getInt("code")
            val reply = JSONObject().put("returnCode", code)
            // Only codes 0 and 200 get a data field; any other code, such as 500, gets
            // returnMessage and msg but no data.
            if (code == 0 || code == 200) reply.put("data", "hello " + request.getString("name"))
            else reply.put("returnMessage", "密码错误").put("msg", "wrong password")
            val bytes = reply.toString().toByteArray()
            // The exact body length is declared before the body is written, as HttpServer
            // requires.
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    @After
    fun stopServer() {
        server.stop(0)
    }

    private fun post(code: Int) = RxUtils.postRequest<BaseBean<String>>(
        "http://127.0.0.1:${server.address.port}/app/login", RxUtils.STRING_TYPE,
        hashMapOf<Any, Any>("name" to "li", "code" to code)
    ).compose(DataTransformer())

    @Test
    fun successCodesHandOnTheData() {
        assertEquals("hello li", post(0).blockingFirst())
        assertEquals("hello li", post(200).blockingFirst())
        // received[0] is the request from post(0); its name shows the map given to postRequest
        // reached the server as a JSON body.
        assertEquals("li", received[0].getString("name"))
    }

    @Test
    fun otherCodeFailsWithTheServersMessage() {
        try {
            post(500).blockingFirst()
            fail("expected ApiException")
        } catch (e: ApiException) {
            assertEquals(500, e.code)
            // With both returnMessage and msg in the reply, the expected text is returnMessage's.
            assertEquals("密码错误", ExceptionHandle.handleExceptionMsg(e))
        }
    }
}
