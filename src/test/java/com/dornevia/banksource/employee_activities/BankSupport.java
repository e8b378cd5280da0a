package com.dornevia.banksource.employee_activities;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dornevia.banksource.utils.SavedPrefs;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.Callable;

import memberbank.BankService;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test support: the bank stand-in from stubs/, the sign-in's preferences and a bounded wait. */
final class BankSupport {

    static BankService bank;
    static HttpServer server;

    /** Starts the stand-in once a run, before API_URLs is first read, and points rootUrl at it. */
    static synchronized BankService start() throws IOException {
        if (bank == null) {
            bank = new BankService(BankService.DATA);
            server = BankService.start(0, bank);
            System.setProperty("banksource.rootUrl",
                    "http://127.0.0.1:" + server.getAddress().getPort() + BankService.PATH);
        }
        return bank;
    }

    /** Makes the stand-in answer every call with this status and body, until restore(). */
    static void answerAll(final int status, final String body) {
        server.removeContext(BankService.PATH);
        server.createContext(BankService.PATH, exchange -> {
            exchange.sendResponseHeaders(status, body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
    }

    static void restore() {
        server.removeContext(BankService.PATH);
        server.createContext(BankService.PATH, bank);
    }

    /** Writes the preferences as the employee's sign-in does. */
    static void signIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences(SavedPrefs.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString("auth_name", "teller").putInt("login_as", 2).putString("employee_id", "7")
                .putString("employee_code", "EMP007").putString("branch_id", "1").commit();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Types the number into the search screen and taps search; returns once it has an answer. */
    static AccountNumberActivity search(String accountNo) throws Exception {
        final AccountNumberActivity search = Robolectric.setupActivity(AccountNumberActivity.class);
        search.editText.setText(accountNo);
        search.button.performClick();
        await(() -> search.isFinishing() || search.progress.getVisibility() == View.GONE);
        return search;
    }

    /** Opens the deposit screen that the search starts, once its details are in. */
    static DepositMoneyActivity openAccount(String accountNo) throws Exception {
        Intent started = shadowOf(search(accountNo)).getNextStartedActivity();
        final DepositMoneyActivity screen =
                Robolectric.buildActivity(DepositMoneyActivity.class, started).setup().get();
        await(() -> screen.progress.getVisibility() == View.GONE);
        return screen;
    }
}
