/*
 * Lets the user schedule a recipe, passed in the arguments under "recipe", as a named meal-plan
 * event. onViewCreated wires the views: typing a name updates a preview label and picks a cover
 * image from keywords, and tapping the date box opens a date picker whose onDateSet opens a time
 * picker. Both picker callbacks write into the shared calendar and the eventDate and eventTime
 * strings. Saving checks those strings and the name, stores the plan if its name is new, sets two
 * reminder alarms 24 hours and 1 hour before the event, reports the event and goes back. Back
 * presses are handed to MainActivity.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;

import low.budget.recipes.app.R;
import com.google.android.material.snackbar.Snackbar;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.mealplanner_SqlOperations;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.NotificationPublisher;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class AddToMealPlannerFragment extends Fragment implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    BaseValues baseValues;
    /**
     * The event moment being built. It is created when the view is made; onDateSet sets its date
     * fields and onTimeSet its hour and minute. Seconds and milliseconds keep their values from
     * creation, and the reminder times are derived from it.
     */
    Calendar calendar;

    ImageView coverImage;

    /**
     * These stay empty until chosen, and save refuses to store a plan while eventDate or eventTime
     * is empty. eventKeyword is the lower-cased name, shared with the picker callbacks so they can
     * re-pick the cover.
     */
    String eventTime="", eventDate="", eventKeyword="";
    mealplanner_SqlOperations plannerDb;

    Recipe recipe;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; data
     * arrives through the arguments instead.
     */
    public AddToMealPlannerFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mealplanner_popup, container, false);
    }

    /**
     * Sets one alarm at the event time shifted by additionalHour hours, negative for before, with
     * the notification carried as an extra of a broadcast to NotificationPublisher. Example: for
     * an event at 19:30, additionalHour -24 fires at 19:30 the day before and -1 fires at 18:30.
     * Any failure, such as a null activity, is printed and no alarm is set.
     */
    private void scheduleNotification(Notification notification, int delay, int additionalHour) {
        try {
        Intent notificationIntent = new Intent(getActivity(), NotificationPublisher.class);
        notificationIntent.putExtra("notification-id", 1);
        notificationIntent.putExtra("notification", notification);
        // The request code comes from the clock, truncated to int, plus the reminder's offset, so
        // the two reminders of one plan get separate PendingIntents even within one millisecond.
        int requestID = (int) System.currentTimeMillis() + additionalHour;
        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE exists from API 23, so older versions use FLAG_UPDATE_CURRENT alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            pendingIntent = PendingIntent.getBroadcast(getActivity(), requestID, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
        else
            pendingIntent = PendingIntent.getBroadcast(getActivity(), requestID, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

        long futureInMillis = SystemClock.elapsedRealtime() + delay;
            AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);

            // Offset a copy so the planned event time stays the same for every reminder
            Calendar alarmTime = (Calendar) calendar.clone();
            alarmTime.add(Calendar.HOUR_OF_DAY, additionalHour);
        Log.e("my_cal", ""+alarmTime.getTimeInMillis());

        // RTC_WAKEUP takes wall-clock milliseconds, matching Calendar.getTimeInMillis, and wakes
        // the device. AlarmManager delivers a time already past at once, so a plan made less than
        // 24 hours ahead gets its first reminder right away.
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pendingIntent);
    } catch (Exception e){
        e.printStackTrace();
    }
    }

    /**
     * Builds the reminder whose tap opens MainActivity with deeplink, message, tag and id extras.
     * The message adds only the hour of the event, so a plan titled Dinner at 19:30 reads "Dinner
     * Time: 19". Returns null below Jelly Bean.
     */
    private Notification buildNotification(String msg, String title) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("deeplinkURL", "planner-app.example/mealplan");
            intent.putExtra("message", title+" Time: "+calendar.get(calendar.HOUR_OF_DAY));
            intent.putExtra("tag", title);
            intent.putExtra("notifyID", 192);
            PendingIntent pIntent;

            // Request code 0 with FLAG_UPDATE_CURRENT means both reminders share one content
            // PendingIntent, and the later build replaces its extras; here both carry the same
            // values.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                pIntent = PendingIntent.getActivity(getActivity(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
            else
                pIntent = PendingIntent.getActivity(getActivity(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // On Android 8 and above, the notification is posted to the channel with id "Others",
            // and a channel with that id must exist for it to show.
            NotificationCompat.Builder iBuilder = new NotificationCompat.Builder(getActivity(), "Others")
                    .setSmallIcon(R.drawable.stat_foody)
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setContentIntent(pIntent);

            return iBuilder.build();
        } else {
            return null;
        }
    }



    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Each step sits in its own try, so a failure in one (for example, when the host is not
        // MainActivity) does not skip the rest. super.onResume runs last either way.
        try {
            getActivity().setTitle(getString(R.string.schedule_meal_plan));
        } catch (Exception e){
            e.printStackTrace();
        }

        try {
            ((MainActivity) getActivity()).appBarLayout.setExpanded(true, false);
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            ((MainActivity) getActivity()).updateToolbarState(true, false, true);
        } catch (Exception e){
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the title cannot be set, for instance when getActivity() is null, the method returns
        // before any listener is wired.
        try {
            getActivity().setTitle(getString(R.string.schedule_meal_plan));
        } catch (Exception e){
            e.printStackTrace();
            return;
        }
        // One try covers all the wiring, so an exception here, such as missing arguments, leaves
        // the later listeners unset.
        try {
            recipe = (Recipe) getArguments().getSerializable("recipe");

            try {
                // Reuses the host's BaseValues. When the host is not MainActivity the cast fails,
                // and a new instance is built for this context instead.
                baseValues = ((MainActivity) getActivity()).baseValues;
            } catch (Exception e){
                baseValues = new BaseValues(getActivity(), null, null);
            }

            plannerDb = new mealplanner_SqlOperations(getActivity());
                final EditText eventName = (EditText) view.findViewById(R.id.event_name_edittext);
                final TextView eventNameText = (TextView) view.findViewById(R.id.event_name_text);
                coverImage = (ImageView) view.findViewById(R.id.planner_cover_image);
                final CardView saveButton = (CardView) view.findViewById(R.id.card_view);
                final CardView dateTimeBox=(CardView) view.findViewById(R.id.card_view2);
                eventNameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH);
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
                calendar = Calendar.getInstance();

                // The initial cover depends on the current hour: before 11 gives morning, 11 to 15
                // gives lunch, and 16 on gives dinner. For example, 15:59 gives lunch and 16:00
                // gives dinner.
                int timeNow = calendar.get(Calendar.HOUR_OF_DAY);
                if(timeNow<11)
                    coverImage.setImageResource(R.drawable.planner_morning);
                else if(timeNow<16)
                    coverImage.setImageResource(R.drawable.planner_lunch);
                else if(timeNow>=16)
                    coverImage.setImageResource(R.drawable.planner_dinner);

                eventName.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        eventNameText.setText(eventName.getText().toString());
                        eventKeyword = eventName.getText().toString().toLowerCase();
                        if(eventKeyword.contains("birthday")|eventKeyword.contains("anniversary")|eventKeyword.contains("wedding")
                                |eventKeyword.contains("get together")){
                            coverImage.setImageResource(R.drawable.planner_bday_shadow);
                        } else if(eventKeyword.contains("party")|eventKeyword.contains("bbq")|eventKeyword.contains("barbecue")
                                |eventKeyword.contains("barbeque")|eventKeyword.contains("fun")){
                            coverImage.setImageResource(R.drawable.planner_bbq_party);
                        } else if(eventKeyword.contains("morning")|eventKeyword.contains("wake up")|eventKeyword.contains("early")
                                |eventKeyword.contains("breakfast")|eventKeyword.contains("starter")){
                            coverImage.setImageResource(R.drawable.planner_morning);
                        } else if(eventKeyword.contains("dinner")|eventKeyword.contains("supper")|eventKeyword.contains("date")){
                            coverImage.setImageResource(R.drawable.planner_dinner);
                        } else if(eventKeyword.contains("lunch")|eventKeyword.contains("meal")|eventKeyword.contains("family")){
                            coverImage.setImageResource(R.drawable.planner_lunch);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                });

                // Opens the date picker at today's date with this fragment as listener, and the
                // flow continues in onDateSet.
                dateTimeBox.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View theview) {
                        try {
                            Calendar now = Calendar.getInstance();
                            DatePickerDialog dpd = DatePickerDialog.newInstance(AddToMealPlannerFragment.this,
                                    now.get(now.YEAR),
                                    now.get(now.MONTH),
                                    now.get(now.DAY_OF_MONTH)
                            );
                            dpd.show(getActivity().getSupportFragmentManager(), "Datepickerdialog");
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                saveButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View theview) {
                        // Single quotes and commas are removed, so "Sam's, dinner" becomes "Sams
                        // dinner". A name made only of those characters becomes empty and is
                        // rejected below.
                        String plannertitle = eventName.getText().toString().replace("'","").replace(",","");
                        // Date and time are checked before the name, so an empty name with no date
                        // shows the date-and-time toast.
                        if(eventDate==null||eventDate.isEmpty()||eventTime==null||eventTime.isEmpty()){
                            Toast.makeText(getActivity(), "Please select a date and time",
                                    Toast.LENGTH_LONG).show();
                        } else if (!plannertitle.equals("")) {
                            // The database is opened for this save only and is closed on both the
                            // insert branch and the duplicate branch.
                            plannerDb.open();
                            boolean exist = plannerDb.checkPlannerExist(plannertitle);
                            if (!exist) {
                                try{
                                    Log.e("meal plan times", eventDate+eventTime);
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                                // The stored name is plannertitle, the name the duplicate check looks up.
                                plannerDb.insert_mealplan(plannertitle,
                                        recipe.getRecipeName(), recipe.getShortCode(), eventDate, eventTime,recipe.getImgUrl());
                                plannerDb.close();
                                try {
                                    // The reminders are set after the row is stored, so if
                                    // scheduling fails the plan stays saved. Their titles use the
                                    // name as typed, not the stripped one. The offsets -24 and -1
                                    // give reminders a day and an hour before the event.
                                    scheduleNotification(buildNotification("Prepare for your planned meal", eventName.getText().toString()), 5 * 1000,-24);
                                    scheduleNotification(buildNotification("Your planned meal is coming up.", eventName.getText().toString()), 5 * 1000,-1);
                                } catch (Exception e){
                                    e.printStackTrace();
                                }

                                BaseValues.mealPlanCreated=true;

                                HashMap<String, String> data = new HashMap<>();
                                data.put("planner title",eventName.getText().toString());
                                try {
                                    // The decoded prefix gets query parameters for the event name,
                                    // date, time and recipe code, plus whatever
                                    // append_UrlParameters adds. Name and time are URL-encoded, so
                                    // a time of "19:05" is sent as "19%3A05".
                                    String url=new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va3JlY2lwZXMuaW4vc2VjdXJlLnBocD9zcmNsb2M9dXNhZ2VfZGF0YV91cmw=", Base64.DEFAULT))
                                            +"&mealplanner&event="+ URLEncoder.encode(eventName.getText().toString())+"&eventdate="+eventDate+
                                            "&eventtime="+ URLEncoder.encode(eventTime)+"&code="+recipe.getShortCode()+
                                            "&ingredients=1"+baseValues.append_UrlParameters();
                                    baseValues.sendMealPlannerData(url);
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                                try {
                                    BaseValues.logAnalytics("MealPlanner", "New mealplan created", eventName.getText().toString()+" #"+recipe.getShortCode(),false);
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                                try {
                                    // Goes back through the activity's back dispatcher, so the
                                    // callback registered in onCreate hands this to
                                    // MainActivity.handleBackPress, just like a back key press.
                                    getActivity().onBackPressed();
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            } else {
                                plannerDb.close();
                                Snackbar.make(theview, getString(R.string.planner_exists), Snackbar.LENGTH_LONG).show();
                            }
                        } else {
                            Snackbar.make(theview, getString(R.string.planner_name_empty), Snackbar.LENGTH_LONG).show();
                        }
                    }
                });
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            // This runs even if the wiring failed; a null recipe throws here and the error is only
            // printed.
            BaseValues.logAnalytics("MealPlanner", "Mealplanner page loaded", recipe.getRecipeName()+" #"+recipe.getShortCode(),true);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH);
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            eventTime = timeFormat.format(calendar.getTime());

            if (eventKeyword.contains("birthday") | eventKeyword.contains("anniversary") | eventKeyword.contains("wedding")
                    | eventKeyword.contains("get together")) {
                coverImage.setImageResource(R.drawable.planner_bday_shadow);
            } else if (eventKeyword.contains("party") | eventKeyword.contains("bbq") | eventKeyword.contains("barbecue")
                    | eventKeyword.contains("barbeque") | eventKeyword.contains("fun")) {
                coverImage.setImageResource(R.drawable.planner_bbq_party);
            } else if (eventKeyword.contains("morning") | eventKeyword.contains("wake up") | eventKeyword.contains("early")
                    | eventKeyword.contains("breakfast") | eventKeyword.contains("starter")) {
                coverImage.setImageResource(R.drawable.planner_morning);
            } else if (eventKeyword.contains("dinner") | eventKeyword.contains("supper") | eventKeyword.contains("date")) {
                coverImage.setImageResource(R.drawable.planner_dinner);
            } else if (eventKeyword.contains("lunch") | eventKeyword.contains("meal") | eventKeyword.contains("family")) {
                coverImage.setImageResource(R.drawable.planner_lunch);
            } else {
                if (hourOfDay < 11) {
                    coverImage.setImageResource(R.drawable.planner_morning);
                } else if (hourOfDay < 16) {
                    coverImage.setImageResource(R.drawable.planner_lunch);
                } else if (hourOfDay >= 16) {
                    coverImage.setImageResource(R.drawable.planner_dinner);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH);
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            eventDate = dateFormat.format(calendar.getTime());

            Calendar now = Calendar.getInstance();
            // The time picker starts at the current time in 12-hour mode (false) and also reports
            // back to this fragment.
            TimePickerDialog tpd = TimePickerDialog.newInstance(
                    AddToMealPlannerFragment.this,
                    now.get(Calendar.HOUR_OF_DAY),
                    now.get(Calendar.MINUTE),
                    false
            );

            tpd.show(getActivity().getSupportFragmentManager(), "Datepickerdialog");

            if (eventKeyword.contains("birthday") | eventKeyword.contains("anniversary") | eventKeyword.contains("wedding")
                    | eventKeyword.contains("get together")) {
                coverImage.setImageResource(R.drawable.planner_bday_shadow);
            } else if (eventKeyword.contains("party") | eventKeyword.contains("bbq") | eventKeyword.contains("barbecue")
                    | eventKeyword.contains("barbeque") | eventKeyword.contains("fun")) {
                coverImage.setImageResource(R.drawable.planner_bbq_party);
            } else if (eventKeyword.contains("morning") | eventKeyword.contains("wake up") | eventKeyword.contains("early")
                    | eventKeyword.contains("breakfast") | eventKeyword.contains("starter")) {
                coverImage.setImageResource(R.drawable.planner_morning);
            } else if (eventKeyword.contains("dinner") | eventKeyword.contains("supper") | eventKeyword.contains("date")) {
                coverImage.setImageResource(R.drawable.planner_dinner);
            } else if (eventKeyword.contains("lunch") | eventKeyword.contains("meal") | eventKeyword.contains("family")) {
                coverImage.setImageResource(R.drawable.planner_lunch);
            } else {
                // With no keyword the cover resets to the morning image until onTimeSet picks one
                // by hour.
                coverImage.setImageResource(R.drawable.planner_morning);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The callback is enabled and tied to this fragment's lifecycle. It intercepts back
            // presses only while the fragment is at least started, is removed when the fragment is
            // destroyed, and delegates to MainActivity.handleBackPress.
            OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
                @Override
                public void handleOnBackPressed() {
                    try {
                        ((MainActivity)getActivity()).handleBackPress();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            try {
                requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
            } catch (Exception e){
                e.printStackTrace();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
