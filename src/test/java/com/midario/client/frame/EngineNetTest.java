/*
 * Robolectric tests that start a local AppServer, point ClientEngine at it, and make network
 * requests the way a program would. A Lua line calls netData with a callback that stores its
 * argument in the global result, and the helper then runs the main looper until result is set. The
 * tests check parsed reply data, the echoed session id and stored terminal id, inflation of
 * compressed replies, errCode 15 for a reply carrying X-HPSignature 0000, caching of image bytes,
 * and the error table for a refused connection.
 */
package com.midario.client.frame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.midario.client.frame.net.NetData;
import com.midario.client.frame.util.FileUtil;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.luaj.vm2.LuaValue;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** Program requests through the engine's NetData to the app server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EngineNetTest {

	private AppServer server;
	private ClientEngine engine;

	@Before
	public void setUp() {
		// Port 0 lets the server choose a free port; getBaseUrl gives the address used for init.
		server = AppServer.start(0);
		engine = ClientEngine.getInstance();
		engine.init(Robolectric.buildActivity(BaseActivity.class).setup().get(), "3.6", null, server.getBaseUrl(),
				"COLOURFUL.C");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	// Runs a program line that calls netData and waits for its callback to set `result`.
	private LuaValue request(String action, String params) throws Exception {
		// result is cleared first, so a value left by an earlier request cannot pass for this one.
		engine.globals.set("result", LuaValue.NIL);
		// action and params are pasted into Lua source, so params must be a Lua expression, such
		// as a table constructor or nil.
		engine.globals.load("netData('c1', 'appserver', '" + action + "', " + params
				+ ", nil, function(r) result = r end)").call();
		// Waits at most 500 rounds of 20 ms, about 10 seconds, running pending main-looper tasks
		// each round. On timeout the result is still nil.
		for (int i = 0; i < 500 && engine.globals.get("result").isnil(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return engine.globals.get("result");
	}

	@Test
	public void programRequestGivesParsedDataToCallback() throws Exception {
		// Tomorrow's date is used, and the reply must echo it under data.date.
		String date = LocalDate.now().plusDays(1).toString();
		LuaValue r = request("trainTickets.do", "{from = '北京', to = '上海', date = '" + date + "'}");
		assertEquals(0, r.get("errCode").toint());
		assertEquals("c1", r.get("connId").tojstring());
		assertEquals(date, r.get("data").get("date").tojstring());
		assertEquals("北京", r.get("data").get("trains").get(1).get("depSta").tojstring());
	}

	@Test
	public void sessionIdEchoedAndTerminalIdPersisted() throws Exception {
		LuaValue first = request("gameList.do", "nil");
		// Both ids are taken from the first reply; the second request must get the same session id
		// back.
		String session = first.get("resHeaders").get("X-HPSessionID").tojstring();
		String terminal = first.get("resHeaders").get("X-HPTerminalUserID").tojstring();
		LuaValue second = request("gameList.do", "nil");
		assertEquals(session, second.get("resHeaders").get("X-HPSessionID").tojstring());
		// The stored key is the base URL without its trailing slash, followed by the header name.
		String key = server.getBaseUrl().substring(0, server.getBaseUrl().length() - 1);
		assertEquals(terminal, engine.restoreValue(key + "X-HPTerminalUserID"));
	}

	@Test
	public void compressedReplyInflatedAndBadSignatureRefused() throws Exception {
		LuaValue r = request("gameList.do", "nil");
		// The reply is marked as compressed, yet the train data reads back as text, so the engine
		// must have inflated it.
		assertEquals("true", r.get("resHeaders").get("X-HPCompressed").tojstring());
		assertEquals("传奇世界", r.get("data").get("games").get(1).get("name").tojstring());

		ServerSocket socket = new ServerSocket(0);
		// One-shot raw socket server: it reads one request and answers with a fixed X-HPSignature
		// header and an empty JSON object as the body.
		Thread peer = new Thread(() -> {
			try (Socket s = socket.accept(); OutputStream out = s.getOutputStream()) {
				s.getInputStream().read(new byte[4096]);
				out.write(("HTTP/1.1 200 OK\r\nX-HPSignature: 0000\r\nContent-Length: 2\r\n"
						+ "Connection: close\r\n\r\n{}").getBytes("UTF-8"));
			} catch (Exception e) {
			}
		});
		peer.start();
		// appServerUrl is static, so this points every later request at the one-shot socket.
		ClientEngine.appServerUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/";
		assertEquals(15, request("gameList.do", "nil").get("errCode").toint());
		// The socket is closed only after the request has been answered.
		socket.close();
	}

	@Test
	public void imageBytesSavedUnderUrlWidthHeight() throws Exception {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("url", "logo.png");
		params.put("width", "8");
		params.put("height", "6");
		// NetData is called directly with url, width and height, and it must save the returned
		// bytes in a file named url_width_height, here logo.png_8_6.
		byte[] data = new NetData(engine.context, params).getData();
		assertNotNull(data);
		File saved = new File(FileUtil.buildPath(engine.context, "logo.png_8_6", (byte) 4));
		// The saved file must match the returned bytes byte for byte.
		assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void failedConnectionGivesErrorTable() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		// Closing the socket at once leaves a port with nothing listening, so the connection is
		// refused.
		closed.close();
		ClientEngine.appServerUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
		LuaValue r = request("gameList.do", "nil");
		// A refused connection comes back as a table with errCode -1, not as an exception.
		assertEquals(-1, r.get("errCode").toint());
		// the user reads the app's own text, not the exception's
		assertEquals("网络不可用，请检查网络设置[FF0]", r.get("errMsg").tojstring());
	}
}
