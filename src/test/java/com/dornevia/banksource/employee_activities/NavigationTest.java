package com.dornevia.banksource.employee_activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.dornevia.banksource.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Before
    public void setUp() throws Exception {
        BankSupport.start();
    }

    @Test
    public void launcherOpensHomeWhichOpensBothScreens() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class, launch).setup().get();
        assertStarted(Main2Activity.class, launch);

        home.findViewById(R.id.main_deposit).performClick();
        assertStarted(AccountNumberActivity.class, shadowOf(home).getNextStartedActivity());
        home.findViewById(R.id.main_new_fd).performClick();
        assertStarted(AddNewFDActivity.class, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void backOnEachScreenGoesHome() {
        assertBackGoesHome(AccountNumberActivity.class, R.id.an_back);
        assertBackGoesHome(DepositMoneyActivity.class, R.id.dm_back);
        assertBackGoesHome(AddNewFDActivity.class, 0);
    }

    @Test
    public void newFdScreenOpensWithItsLayout() {
        AddNewFDActivity screen = Robolectric.setupActivity(AddNewFDActivity.class);
        ArrayList<View> shown = new ArrayList<>();
        screen.getWindow().getDecorView()
                .findViewsWithText(shown, screen.getString(R.string.new_fd), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
    }

    /** The toolbar's back text, where the screen has one, then the system back key. */
    private void assertBackGoesHome(Class<? extends Activity> screenClass, int backText) {
        if (backText != 0) {
            Activity screen = Robolectric.setupActivity(screenClass);
            screen.findViewById(backText).performClick();
            assertWentHome(screen);
        }
        Activity screen = Robolectric.setupActivity(screenClass);
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertWentHome(screen);
    }

    private void assertWentHome(Activity screen) {
        assertStarted(Main2Activity.class, shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());
    }

    private void assertStarted(Class<? extends Activity> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }
}
