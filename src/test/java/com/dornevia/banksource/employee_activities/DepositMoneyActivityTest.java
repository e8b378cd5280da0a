package com.dornevia.banksource.employee_activities;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import com.dornevia.banksource.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.date.MonthAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

import memberbank.BankService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DepositMoneyActivityTest {

    BankService bank;

    @Before
    public void setUp() throws Exception {
        bank = BankSupport.start();
        BankSupport.signIn();
    }

    @Test
    public void showsTheAccountsDetails() throws Exception {
        DepositMoneyActivity screen = BankSupport.openAccount("SA1001");

        assertEquals("1500.0", screen.balance.getText().toString());
        assertEquals("Asha Verma", screen.name.getText().toString());
        assertEquals("9800000001", screen.cont.getText().toString());
        assertEquals(8, ((BitmapDrawable) screen.imageView.getDrawable()).getBitmap().getWidth());
        assertEquals(16, ((BitmapDrawable) screen.sign.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void datePickerOpensOnTodayAndWritesTheChosenDate() throws Exception {
        DepositMoneyActivity screen = BankSupport.openAccount("SA1001");
        screen.tDate.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DatePickerDialog picker = (DatePickerDialog) screen.getFragmentManager().findFragmentByTag("receive_date");
        MonthAdapter.CalendarDay shown = picker.getSelectedDay();
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.YEAR), shown.getYear());
        assertEquals(today.get(Calendar.MONTH), shown.getMonth());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), shown.getDay());

        picker.onDayOfMonthSelected(2026, Calendar.JULY, 5);
        picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        assertEquals("5-July-2026", screen.tDate.getText().toString());
    }

    @Test
    public void depositAddsToTheBalanceAndGoesHome() throws Exception {
        final DepositMoneyActivity screen = BankSupport.openAccount("SA1002");
        String before = bank.find("2").get("AccountBalance");
        screen.onDateSet(null, 2026, Calendar.JULY, 5);
        screen.amount.setText("250");
        screen.findViewById(R.id.dm_deposit).performClick();
        BankSupport.await(() -> screen.isFinishing());

        assertEquals(Main2Activity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Deposited 250. New balance: 3000.50", ShadowToast.getTextOfLatestToast());
        assertEquals("2750.50", before);
        assertEquals("3000.50", bank.find("2").get("AccountBalance"));
        Map<String, String> kept = bank.deposits.get(bank.deposits.size() - 1);
        assertEquals("1", kept.get("BranchId"));
        assertEquals("EMP007", kept.get("EmployeeCode"));
        assertEquals("5-July-2026", kept.get("TransactionDate"));
        assertEquals("2750.5", kept.get("PreviousAccountBalance"));
    }

    @Test
    public void failedDepositToastsAndStays() throws Exception {
        final DepositMoneyActivity screen = BankSupport.openAccount("SA1001");
        screen.onDateSet(null, 2026, Calendar.JULY, 5);
        screen.amount.setText("100");
        try {
            for (int status : new int[] {200, 500}) {
                BankSupport.answerAll(status, "<html>Service unavailable</html>");
                ShadowToast.reset();
                screen.findViewById(R.id.dm_deposit).performClick();
                BankSupport.await(() -> screen.progress.getVisibility() == View.GONE);
                assertEquals("Error submitting money!", ShadowToast.getTextOfLatestToast());
                assertFalse(screen.isFinishing());
            }
        } finally {
            BankSupport.restore();
        }
    }

    @Test
    public void missingDateOrAmountToastsAndSendsNothing() throws Exception {
        DepositMoneyActivity screen = BankSupport.openAccount("SA1001");
        View deposit = screen.findViewById(R.id.dm_deposit);

        screen.amount.setText("100");
        deposit.performClick();
        assertEquals("Please select a date", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.progress.getVisibility());

        screen.onDateSet(null, 2026, Calendar.JULY, 5);
        screen.amount.setText("");
        deposit.performClick();
        assertEquals("Enter a valid amount", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.progress.getVisibility());

        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
