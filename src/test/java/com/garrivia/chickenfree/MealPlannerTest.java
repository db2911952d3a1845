/*
 * Opens the add-to-meal-planner screen from the recipe screen as a logged-in user and drives it
 * with private helpers. plan() runs open, name, pickDate, pickTime and save in that order, for a
 * plan at 19:30 three days ahead. open() sets the shared fields screen, planner and day, so it
 * must run before the other helpers in each case. The cases check the cover picked by name and by
 * hour, that saving needs a date and time, the stored plan, its two alarms and its report to the
 * server, a due reminder's notification, and the refusal of empty and duplicate names.
 */
package com.garrivia.chickenfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.mealplanner_SqlOperations;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.OtherFragments.AddToMealPlannerFragment;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.recipe.adapter.RecipeScreen;
import low.budget.recipes.app.R;

/**
 * The meal planner, opened from the recipe screen of a logged-in user, and its reminders.
 * Its package is instrumented so that its clock reads stand still, as when both reminders are set within one millisecond.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.garrivia.chickenfree.OtherFragments")
public class MealPlannerTest {

    /**
     * Set by open() and read by every helper after it.
     */
    private RecipeScreen screen;
    private View planner;
    /** The picked day: three days from now. */
    private final Calendar day = Calendar.getInstance();

    /**
     * Taps the meal-plan button and advances the main looper by 500 ms so the screen change has
     * run. It then resets day to now plus three days, which every later pick uses.
     */
    private void open() throws Exception {
        screen = RecipeScreen.open("Red Lentil Soup", true);
        screen.row("mainImg").findViewById(R.id.mealplan_button_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Fragment fragment = RecipeScreen.current(screen.activity);
        assertTrue(fragment instanceof AddToMealPlannerFragment);
        planner = fragment.getView();
        day.setTimeInMillis(System.currentTimeMillis());
        day.add(Calendar.DAY_OF_MONTH, 3);
    }

    /**
     * The date and time pickers share one tag, so this returns the one shown last; after OK on the
     * date, that is the time picker.
     */
    private Fragment picker() {
        return screen.activity.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
    }

    /** Taps the date/time box, picks the day and taps OK: the time picker follows. */
    private void pickDate() {
        planner.findViewById(R.id.card_view2).performClick();
        TestApp.idle();
        DatePickerDialog date = (DatePickerDialog) picker();
        date.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // OK on the date picker opens the time picker, which is why pickTime can follow at once.
        date.getView().findViewById(R.id.mdtp_ok).performClick();
        TestApp.idle();
    }

    private void pickTime(int hour, int minute) {
        TimePickerDialog time = (TimePickerDialog) picker();
        ((RadialPickerLayout) time.getView().findViewById(R.id.mdtp_time_picker)).setTime(new Timepoint(hour, minute));
        // OK applies the time set on the radial layout.
        time.getView().findViewById(R.id.mdtp_ok).performClick();
        TestApp.idle();
    }

    private void name(String name) {
        ((EditText) planner.findViewById(R.id.event_name_edittext)).setText(name);
    }

    /**
     * The cover is compared by the resource id its drawable was created from, read through its
     * Robolectric shadow.
     */
    private int cover() {
        return shadowOf(((ImageView) planner.findViewById(R.id.planner_cover_image)).getDrawable()).getCreatedFromResId();
    }

    private void save() {
        // card_view is the save button; idling lets its result, such as a toast, snackbar or pop,
        // appear.
        planner.findViewById(R.id.card_view).performClick();
        TestApp.idle();
    }

    /** Plans the recipe as name on the picked day at 19:30. */
    private void plan(String name) throws Exception {
        open();
        name(name);
        pickDate();
        pickTime(19, 30);
        save();
    }

    private String snackbar() {
        return ((TextView) screen.activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    /**
     * The alarms scheduled so far, in the order they were set.
     */
    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) screen.activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void opensFromTheRecipeScreenWithACoverThatFollowsTheEventName() throws Exception {
        open();
        assertEquals("Schedule meal plan", screen.activity.getTitle().toString());
        name("Birthday party");
        // The cover follows the name as typed: "Birthday", "BBQ" and "lunch" each pick their own
        // drawable. The name is also echoed into event_name_text.
        assertEquals(R.drawable.planner_bday_shadow, cover());
        assertEquals("Birthday party", ((TextView) planner.findViewById(R.id.event_name_text)).getText().toString());
        name("BBQ");
        assertEquals(R.drawable.planner_bbq_party, cover());
        name("Family lunch");
        assertEquals(R.drawable.planner_lunch, cover());
    }

    @Test
    public void theDateIsPickedFirstThenTheTimeWhichSetsTheCoverByTheHour() throws Exception {
        open();
        name("Sunday");
        pickDate();
        assertTrue(picker() instanceof TimePickerDialog);
        // With only a date picked, the cover is the morning image, and saving is refused with a
        // toast. Picking 19:30 switches the cover to dinner.
        assertEquals(R.drawable.planner_morning, cover());
        save();
        assertEquals("Please select a date and time", ShadowToast.getTextOfLatestToast());
        pickTime(19, 30);
        assertEquals(R.drawable.planner_dinner, cover());
    }

    @Test
    public void saveStoresThePlanSetsTwoRemindersReportsAndGoesBack() throws Exception {
        // Static, so it is cleared before planning to make the later true come from this save.
        BaseValues.mealPlanCreated = false;
        plan("Birthday dinner");
        mealplanner_SqlOperations plans = new mealplanner_SqlOperations(screen.activity);
        assertTrue(plans.checkPlannerExist("Birthday dinner"));
        plans.close();
        assertTrue(BaseValues.mealPlanCreated);
        assertTrue(RecipeScreen.current(screen.activity) instanceof RecipeFragment);

        // The two alarms are expected 24 h and 1 h before 19:30 on the picked day, each within
        // 1000 ms. For an event at time T, they are T − 86,400,000 ms and T − 3,600,000 ms.
        Calendar event = (Calendar) day.clone();
        event.set(Calendar.HOUR_OF_DAY, 19);
        event.set(Calendar.MINUTE, 30);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms();
        assertEquals(2, alarms.size());
        for (int i = 0; i < 2; i++)
            assertEquals(event.getTimeInMillis() - (i == 0 ? 24 : 1) * 3600_000L, alarms.get(i).triggerAtTime, 1000);

        // The report reaches the server after save returns, so the test waits for a plan named
        // "Birthday dinner" before reading it.
        TestApp.waitFor(() -> TestApp.server.mealPlans.stream().anyMatch(p -> "Birthday dinner".equals(p.get("event"))));
        Map<String, String> report = TestApp.server.mealPlans.stream().filter(p -> "Birthday dinner".equals(p.get("event"))).findFirst().get();
        // eventdate is formatted as dd/MM/yy with the English locale, and eventtime as 19:30.
        assertEquals(new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH).format(day.getTime()), report.get("eventdate"));
        assertEquals("19:30", report.get("eventtime"));
        assertEquals("red-lentil-soup", report.get("code"));
    }

    @Test
    public void aReminderThatComesDuePostsItsNotification() throws Exception {
        plan("Picnic");
        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) screen.activity.getSystemService(Context.ALARM_SERVICE));
        // Firing the first alarm, the one 24 h ahead, posts exactly one notification, titled with
        // the plan name.
        alarmManager.fireAlarm(alarms().get(0));
        TestApp.idle();
        List<Notification> posted = shadowOf((NotificationManager) screen.activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Picnic", shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals("Prepare for your planned meal", shadowOf(posted.get(0)).getContentText().toString());
    }

    @Test
    public void anEmptyNameOrAnExistingPlanIsRefusedEvenWithAnApostrophe() throws Exception {
        plan("Mum's dinner");
        assertTrue(RecipeScreen.current(screen.activity) instanceof RecipeFragment);
        // A name of only an apostrophe and a comma gets the empty-name message. Then the stored
        // "Mum's dinner" is refused as a duplicate. The screen stays open, and only the first
        // plan's two alarms exist.
        plan("',");
        assertEquals("Please enter a name for the meal plan", snackbar());
        name("Mum's dinner");
        save();
        assertEquals("A meal plan with this name already exists", snackbar());
        assertTrue(RecipeScreen.current(screen.activity) instanceof AddToMealPlannerFragment);
        assertEquals(2, alarms().size());
    }
}
