/*
 * Drives DoHttp.execute against the test backend and records which callback fires, as text, in the
 * one-element result array. post clears that slot, sends the request and waits until a callback
 * has filled the slot, so each call sees only its own answer. The tests map out the split: code 0,
 * 10101 and 10011 reach success with their code, other error codes and transport errors reach
 * fail, and a request made without logging in reaches neither callback but starts the login
 * screen.
 */
package cn.com.melvelio.shellpublic.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import cn.com.melvelio.shellpublic.AppTestCase;
import cn.com.melvelio.shellpublic.module.user.login.LoginActivity;

/** How DoHttp.execute hands the backend's answer codes to the callers. */
public class DoHttpTest extends AppTestCase {

    /**
     * Holds the last outcome as "success <code>" or "fail <message>", and is null while none has
     * come.
     */
    private final String[] result = new String[1];

    /**
     * Each call gets a new callback object, but all of them write to the same slot.
     */
    private MyHttpCallBack recorder() {
        return new MyHttpCallBack() {
            @Override
            public void success(HttpEntity httpEntity) {
                result[0] = "success " + httpEntity.getCode();
            }

            @Override
            public void fail(String msg) {
                result[0] = "fail " + msg;
            }
        };
    }

    private String post(String url, JSONObject body) {
        // Cleared first, so an answer left over from an earlier post cannot satisfy the wait
        // below.
        result[0] = null;
        DoHttp.execute(body, url, recorder());
        waitUntil(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void codesZeroAndUnknownPhoneReachSuccess() {
        JSONObject login = new JSONObject();
        login.put("telephone", PHONE);
        login.put("password", PASSWORD);
        login.put("terminal", "JZB_PUB");
        assertEquals("success 0", post(new UrlConstant().getALOGIN(), login));

        JSONObject unknown = new JSONObject();
        unknown.put("telephone", "13912345678");
        unknown.put("password", PASSWORD);
        unknown.put("terminal", "JZB_PUB");
        // A phone number with no account still reaches success, carrying 10101 for the caller to
        // handle.
        assertEquals("success 10101", post(new UrlConstant().getALOGIN(), unknown));
    }

    @Test
    public void wrongPayPasswordReachesSuccessWithItsCode() {
        login();
        JSONObject body = new JSONObject();
        body.put("pwd", "000000");
        // A wrong pay password comes back through success with code 10011, not through fail.
        assertEquals("success 10011", post(new UrlConstant().getCHECKPAYPSD(), body));
    }

    @Test
    public void otherCodesFailWithTheServersMessage() {
        JSONObject body = new JSONObject();
        body.put("telephone", PHONE);
        body.put("password", "wrong-password");
        body.put("terminal", "JZB_PUB");
        String answer = post(new UrlConstant().getALOGIN(), body);
        // Only checks that some message follows "fail ", not its wording.
        assertTrue(answer, answer.startsWith("fail ") && answer.length() > 5);
    }

    @Test
    public void expiredTokenStartsReloginAndCallsNeither() {
        result[0] = null;
        // No login came first and the body is empty, so the request carries no valid token.
        DoHttp.execute(new JSONObject(), new UrlConstant().getGETRESUME(), recorder());
        Intent[] started = new Intent[1];
        // Polls until some activity is started and keeps that intent for the check below.
        waitUntil(() -> (started[0] = nextStarted()) != null);
        assertEquals(LoginActivity.class.getName(), started[0].getComponent().getClassName());
        // Gives a late callback time to run, so the null below means that neither callback fired,
        // not that one has not fired yet.
        idleFor(200);
        assertNull(result[0]);
    }

    @Test
    public void transportErrorReachesFail() {
        // No backend answers at this address, so the failure comes from the transport, not from a
        // server code.
        String answer = post("https://8080.app.example:9/nothing", new JSONObject());
        // The check is startsWith("fail") without the space, so a fail with an empty message also
        // passes.
        assertTrue(answer, answer.startsWith("fail"));
    }
}
