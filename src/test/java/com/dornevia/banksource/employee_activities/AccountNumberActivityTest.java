package com.dornevia.banksource.employee_activities;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountNumberActivityTest {

    @Before
    public void setUp() throws Exception {
        BankSupport.start();
        BankSupport.signIn();
    }

    @Test
    public void foundAccountOpensItsDepositScreen() throws Exception {
        AccountNumberActivity search = BankSupport.search("SA1002");

        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals(DepositMoneyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("sid", 0));
        assertEquals("SA1002", started.getStringExtra("san"));
        assertTrue(search.isFinishing());
    }

    @Test
    public void failedSearchesToastAndHideProgress() throws Exception {
        assertSearchFails("", "Please enter an account number.");
        assertSearchFails("SA1001&SavingAcNo=SA1002", "Account does not exist.");
        try {
            BankSupport.answerAll(200, "<html>Service unavailable</html>");
            assertSearchFails("SA1001", "Error!");
            BankSupport.answerAll(500, "");
            assertSearchFails("SA1001", "Error!");
        } finally {
            BankSupport.restore();
        }
    }

    private void assertSearchFails(String accountNo, String toast) throws Exception {
        ShadowToast.reset();
        AccountNumberActivity search = BankSupport.search(accountNo);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.progress.getVisibility());
        assertFalse(search.isFinishing());
    }
}
