/*
 * Plays a one-minute prayer audio fetched from a server and shows a countdown to the next full
 * hour. A play tap runs playFunction; when no player is loaded, it posts a JSON body with a
 * timestamp, a language abbreviation and a token through Volley. The response's omp_data URL is
 * prepared in a MediaPlayer, and onPrepared calls controlAudio, which starts playback and a 100 ms
 * progress loop. Later taps toggle pause and play, and stop() releases the player so the next tap
 * fetches again. When a prayer ends, or the hourly CountDownTimer fires during playback, the
 * player is released and a new prayer is fetched.
 */
package com.app.vsionteq.omega.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.StringRequest;
import com.app.vsionteq.omega.ApiHelper;
import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.data.Constant;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.model.OneMinutePrayerProperties;
import com.app.vsionteq.omega.utils.ScreenUtils;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.grantland.widget.AutofitHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most view and player fields are static, so every instance shares them and the static helpers
 * stopPlayingPrayer and hidePopups can reach them; each onCreateView overwrites them with the
 * newest views.
 */
public class PagePrayerFragment extends Fragment {
    public static String dataSource = "http://radio-stream.example:8080/hls/live.m3u8" ;
    public static PopupWindow popupWindow;
    public static TextView languageTxt;
    /**
     * values holds the picker labels and valuesISO the abbreviations sent to the server and shown
     * on the button; both are indexed by the stored prayerLanguage, so the two arrays must keep
     * the same order and length.
     */
    public static String[] values = new String[] { "English", "Spanish", "Portuguese", "Tagalog"};
    public static String [] valuesISO = new String[] { "EN", "ES", "PT", "TL"};
    View view;
    TextView tvTimer;
    public static ImageView playBtn, pauseBtn;
    /**
     * mMediaPlayer holds the loaded prayer; null means nothing is loaded, which makes playFunction
     * fetch a new one instead of toggling playback.
     */
    public static MediaPlayer mMediaPlayer, mediaPlayer;
    public static ProgressBar pbMedia;
    Handler mHandler = new Handler();
    public static Snackbar errorSnackbar, loadingSnackbar;
    public static ImageView progressbarLoading;
    public static OneMinutePrayerProperties omp;
    public LinearLayout parentLayout;
    public static int curHour, curMinutes, curYear, curMont, curDay;
    private RelativeLayout languageBtn;
    private Gson gson = new Gson();
    /**
     * Set when a prayer plays to its end and cleared by stop(); getBody reads it to choose the
     * timestamp it sends.
     */
    public boolean prayerFinished = false;
    public TextView toolbarTitle;
    public static boolean isPlaying = false;
    /**
     * Static, so a timer started by an earlier instance of the fragment can still be found and
     * cancelled by stopCountdown.
     */
    private static CountDownTimer countDownTimer;
    /**
     * The last queued prayer request, kept so that a cancel tap or a language change can stop its
     * response from starting audio.
     */
    private Request<?> pendingPrayerRequest;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //initialize
        view = inflater.inflate(R.layout.activity_prayer, container, false);
        // Stores the default font path once, so later reads of currentFontStyle without a
        // fallback, as for languageTxt below, find a value.
        if(!SharedPrefsHelper.getInstance().has("currentFontStyle")){
            SharedPrefsHelper.getInstance().save("currentFontStyle", "fonts/futuranormal.ttf");
        }
        ScreenUtils.setFontStyle(SharedPrefsHelper.getInstance().get("currentFontStyle","fonts/futuranormal.ttf"));
        omp = new OneMinutePrayerProperties();
        mediaPlayer = new MediaPlayer() ;
        parentLayout = (LinearLayout) view.findViewById(R.id.prayerlayout);
        playBtn = (ImageView) view.findViewById(R.id.btn_play);
        pauseBtn = (ImageView) view.findViewById(R.id.btn_pause) ;
        languageBtn = (RelativeLayout) view.findViewById(R.id.btn_language);
        languageTxt = (TextView) view.findViewById(R.id.txt_language);
        languageTxt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), SharedPrefsHelper.getInstance().get("currentFontStyle")), Typeface.BOLD);
        pbMedia = (ProgressBar)view.findViewById(R.id.progress_bar_prayer);
        pauseBtn.setVisibility(View.INVISIBLE);
        tvTimer = (TextView)view.findViewById(R.id.countdown_prayer);
        toolbarTitle = (TextView)view.findViewById(R.id.txt_title);
        AutofitHelper.create(toolbarTitle);
        Calendar c = Calendar.getInstance();
        // Milliseconds to the top of the next hour: at 14:37:20 this is ((60-37-1)*60 +
        // (60-20))*1000 = 1,360,000, which the timer shows as 22:40.
        int msUntilNextHour = ( (60-c.get(Calendar.MINUTE)-1)*60 + (60-c.get(Calendar.SECOND))  )*1000;
        // Cancels any timer left by an earlier instance before starting a new one; otherwise two
        // timers would tick and both would run the hourly restart.
        stopCountdown();
        startTimer(msUntilNextHour);
        progressbarLoading =(ImageView) view.findViewById(R.id.progressloading);
        setUpGlide();
        selectBackground(SharedPrefsHelper.getInstance().get("wallpaper","0"));
        if(!SharedPrefsHelper.getInstance().has("prayerLanguage")){
            // With no saved choice, the language index defaults to 3, which is TL in valuesISO.
            SharedPrefsHelper.getInstance().save("prayerLanguage", 3);
        }
        isNetworkAvailable(getActivity());
        //onclicklisteners =========================================================================
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playFunction();
            }
        });

        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    controlAudio();
                } catch (IOException e) {
                    Log.e("error", "pageprayerfragment - pausebtnonclick "+e.toString());
                }
            }
        });

        // The loading animation doubles as a cancel button: it drops the pending request and
        // releases any player, so the next play tap fetches again.
        progressbarLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playBtn.setVisibility(View.VISIBLE);
                pauseBtn.setVisibility(View.INVISIBLE);
                progressbarLoading.setVisibility(View.INVISIBLE);
                cancelPrayerRequest();
                stop();
                if(errorSnackbar != null) {
                    errorSnackbar.dismiss();
                }
            }
        });
        // The button shows the abbreviation of the saved language, read with 0 as the fallback
        // index.
        languageTxt.setText(valuesISO[SharedPrefsHelper.getInstance().get("prayerLanguage",0)]);
        languageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View popupView = inflater.inflate(R.layout.dialog_prayer_languages, null);
                // Focusable and full-screen, so the popup takes every touch; the full-size
                // language_layout below then acts as the outside area that closes it.
                popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
                if (popupWindow.isShowing()){
                    popupWindow.dismiss();
                } else {
                    popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

                }

                //dismiss when clicked outside
                final LinearLayout popupParentLayout = (LinearLayout) popupView.findViewById(R.id.language_layout);
                final TextView doneBtn = (TextView) popupView.findViewById(R.id.btn_done);
                final NumberPicker npLanguage = (NumberPicker) popupView.findViewById(R.id.language_picker);
                npLanguage.setMinValue(0);
                npLanguage.setMaxValue(values.length - 1);
                npLanguage.setWrapSelectorWheel(true);
                npLanguage.setDisplayedValues(values);
                // Blocking descendant focus keeps the picker's text field from taking focus, so
                // only the wheel changes the value.
                npLanguage.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                // The wheel starts on the saved index, or 0 if none is stored.
                npLanguage.setValue(SharedPrefsHelper.getInstance().get("prayerLanguage",0));
                setDividerColor(npLanguage, 0x33B5B5B5);

                popupParentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });

                doneBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("prayer123", "language: "+npLanguage.getValue());
                        // The picker range is 0 to values.length - 1, so each of the four indices
                        // is saved unchanged.
                        if(npLanguage.getValue() == 0){
                            SharedPrefsHelper.getInstance().save("prayerLanguage", 0);
                        } else if(npLanguage.getValue() == 1){
                            SharedPrefsHelper.getInstance().save("prayerLanguage", 1);
                        } else if(npLanguage.getValue() == 3){
                            SharedPrefsHelper.getInstance().save("prayerLanguage", 3);
                        } else if(npLanguage.getValue() == 2){
                            SharedPrefsHelper.getInstance().save("prayerLanguage", 2);
                        }
                        languageTxt.setText(valuesISO[SharedPrefsHelper.getInstance().get("prayerLanguage",0)]);
                        // Changing language ends any current prayer: the progress loop, the
                        // pending request and the player are all cleared, so the next play fetches
                        // audio in the new language.
                        mHandler.removeCallbacks(UpdateTime);
                        progressbarLoading.setVisibility(View.INVISIBLE);
                        playBtn.setVisibility(View.VISIBLE);
                        pauseBtn.setVisibility(View.INVISIBLE);
                        cancelPrayerRequest();
                        stop();
                        popupWindow.dismiss();
                    }
                });

            }
        });
        return view;
    }

    /*
    Function selects what image loads depending on the one selected from settings
    * */
    public void selectBackground(String value) {
        // The stored wallpaper is a numeric string; 1 to 5 pick a wallpaper, and any other number,
        // including the default 0, picks the plain background. A non-numeric value makes parseInt
        // throw NumberFormatException.
        switch (Integer.parseInt(value)){
            case 1:
                parentLayout.setBackground((App.getInstance().getResources().getDrawable(R.drawable.wallpaper_1)));
                break;
            case 2 :
                parentLayout.setBackground((App.getInstance().getResources().getDrawable(R.drawable.wallpaper_2)));
                break;
            case 3:
                parentLayout.setBackground((App.getInstance().getResources().getDrawable(R.drawable.wallpaper_3)));
                break;
            case 4:
                parentLayout.setBackground((App.getInstance().getResources().getDrawable(R.drawable.wallpaper_4)));
                break;
            case 5:
                parentLayout.setBackground((App.getInstance().getResources().getDrawable(R.drawable.wallpaper_5)));
                break;
            default:
                parentLayout.setBackground((App.getInstance().getResources().getDrawable(R.drawable.background)));
        }
    }

    /*
    Using glide to load gif
    * */
    public void setUpGlide() {
        // Loads the animated loading image into progressbarLoading through Glide, tied to the
        // application context rather than to the fragment.
        Glide.with(App.getInstance()).load(R.drawable.loadinggif).into(progressbarLoading);
    }

    /*
    Method to check for internet connection
    * */
    public boolean isNetworkAvailable(Context context) {
        // Uses the application's ConnectivityManager, not the passed context, and returns true
        // only when there is an active network that reports itself connected.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
    Method for http request
     */
    private void fetchPrayer(String url) {
        Map<String, String> postParam= new HashMap<String, String>();
        postParam.put("dev_token", Constant.API_DEVTOKEN);
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest (Request.Method.POST, url,
                new JSONObject(postParam),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("t", "x");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.v("t", "x");

                    }

                });

        StringRequest strRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("t", "x");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.v("t", "x");

                    }

                });

        // This is the request queued below; its response drives loading the prayer audio and
        // starting it automatically.
        StringRequest prayerRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject object = new JSONObject(response);
                    // A missing success_flag throws JSONException and lands in the catch below,
                    // showing the same error snackbar as a false flag.
                    if (object.getBoolean("success_flag")) {

                        omp.audioURL = object.getString("omp_data");
                        try {
                            // Resets the progress to zero before the new audio loads.
                            finalTime = 0;
                            startTime = 0;
                            pbMedia.setProgress((int)startTime);
                            Drawable drawable = App.getInstance().getResources().getDrawable(R.drawable.circular_progress_bar_marygold);
                            pbMedia.setProgressDrawable(drawable);
                            // mMediaPlayer is assigned here, before prepareAsync, so a tap on the
                            // loading image during preparation can release it through stop().
                            mMediaPlayer = new MediaPlayer();
                            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mMediaPlayer.setDataSource(omp.audioURL);
                            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer player, int i, int i1) {
                                    // On a playback error the buttons return to the idle state and
                                    // the player is released and cleared, so the next play tap
                                    // fetches again.
                                    playBtn.setVisibility(View.VISIBLE);
                                    pauseBtn.setVisibility(View.INVISIBLE);
                                    progressbarLoading.setVisibility(View.INVISIBLE);
                                    stop();
                                    showSnackbar2();
                                    return false;
                                }
                            });
                            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer player) {
                                    try {
                                        // Once prepared, the player is not yet playing, so
                                        // controlAudio takes its start branch and the prayer
                                        // begins without another tap.
                                        controlAudio();
                                    } catch (IOException e) {
                                        Log.e("erroromp", "pageprayerfragment - mmediaplayer onpreparedlistener - "+e.toString());
                                        showSnackbar2();
                                    }
                                }
                            });
                            // Preparation runs asynchronously; the loading image stays visible
                            // until onPrepared starts playback or an error hides it.
                            mMediaPlayer.prepareAsync();

                        } catch (IOException e) {
                            showSnackbar2();
                            Log.e("erroromp", "pageprayerfragment - fetchprayer " +e.toString());
                        }

                    } else  {
                        showSnackbar2();
                    }

                } catch (JSONException e) {
                    showSnackbar2();
                    Log.e("erroromp", "pageprayerfragment - fetchprayer - jsonexception - "+e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showSnackbar2();
                Log.v("erroromp", "x");
                Log.d("erroromp", "error: " + error.toString());

            }
        }
            )
        {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Volley calls getBody when it sends the request, so the time, the language
                    // and prayerFinished are read at send time.
                    Map<String, String> params = new HashMap<String, String>();
                    Calendar calendar = Calendar.getInstance();
                    // after a finished prayer, ask for the one at minute 10 of the hour
                    if (prayerFinished){
                        calendar.set(Calendar.MINUTE, 10);
                    }
                    // With prayerFinished set at 14:37:20, the timestamp becomes the same date at
                    // 14:10:20; otherwise it is the current local time, formatted with the default
                    // locale.
                    String formattedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(calendar.getTime());

                    params.put("timestamp", formattedDate);
                    params.put("lang_abbr", valuesISO[SharedPrefsHelper.getInstance().get("prayerLanguage",0)]);
                    params.put("dev_token", Constant.API_DEVTOKEN);

                    // The body is a JSON object of three strings, encoded with the platform
                    // default charset.
                    return new JSONObject(params).toString().getBytes();
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type","application/json; charset=utf-8");
                    return params;
                }

                //set content type
                @Override
                public String getBodyContentType()
                {
                    return "application/json";
                }
        };

        // Kept so cancelPrayerRequest can stop this request before its response arrives.
        pendingPrayerRequest = prayerRequest;
        ApiHelper.getInstance().addToRequestQueue(prayerRequest);
    }

    //Count down to the start of the next hour, then restart
    private void startTimer(int durationMs) {
        countDownTimer = new CountDownTimer(durationMs, 1000) {

            @Override
            public void onTick(long l) {
                // Shows the minutes and seconds within the hour: with 1,360,000 ms left, the
                // minutes are 22 and the seconds 1360 - 1320 = 40, giving 22:40.
                String hms = String.format("%02d:%02d",
                           TimeUnit.MILLISECONDS.toMinutes(l) -
                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(l)),
                            TimeUnit.MILLISECONDS.toSeconds(l) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(l))

                 );
                tvTimer.setText(hms);
            }

            // At the top of the hour, a playing prayer is released and a new one is fetched at
            // once. A loaded but paused one is released and the play button is shown, and with no
            // player nothing changes. The timer then restarts for the next hour.
            @Override
            public void onFinish() {
                //when timer ends
                if(mMediaPlayer==null) {

                } else if(mMediaPlayer.isPlaying()) {
                    // stop() must run first, because playFunction fetches only when mMediaPlayer
                    // is null; otherwise it would just toggle the old player.
                    stop();
                    playBtn.setVisibility(View.INVISIBLE);
                    pauseBtn.setVisibility(View.INVISIBLE);
                    progressbarLoading.setVisibility(View.VISIBLE);
                    playFunction();

                } else {
                    stop();
                    playBtn.setVisibility(View.VISIBLE);
                    pauseBtn.setVisibility(View.INVISIBLE);
                    progressbarLoading.setVisibility(View.INVISIBLE);
                }
                Calendar c = Calendar.getInstance();
                int msUntilNextHour = ( (60-c.get(Calendar.MINUTE)-1)*60 + (60-c.get(Calendar.SECOND))  )*1000;
                // Cleared before startTimer stores the new timer in the same static field.
                countDownTimer = null;
                startTimer(msUntilNextHour);
            }
        }.start();
    }

    //cancel the running countdown
    private void stopCountdown() {
        // Does nothing when no timer is running.
        if (countDownTimer != null){
        countDownTimer.cancel();
        countDownTimer = null;
        }
    }

    //cancel the prayer request that is still in flight
    private void cancelPrayerRequest() {
        // Volley does not deliver a response for a cancelled request, so the prayer will not start
        // after the user has backed out.
        if (pendingPrayerRequest != null) {
            pendingPrayerRequest.cancel();
            pendingPrayerRequest = null;
        }
    }

    /*
    Method for the play button: loads the prayer or toggles playback of the loaded one
    * */
    public void playFunction() {
        // Without a network, only the no-internet snackbar is shown. With one, old snackbars are
        // dismissed; then either a new prayer is fetched when none is loaded, or the loaded one is
        // started or paused.
        if(isNetworkAvailable(getActivity())) {
            if(noInternetSnackbar != null) {
                noInternetSnackbar.dismiss();
            }
            if(errorSnackbar != null) {
                errorSnackbar.dismiss();
            }
            if(mMediaPlayer == null) {
                // Only the loading image stays visible while the request and preparation run.
                progressbarLoading.setVisibility(View.VISIBLE);
                playBtn.setVisibility(View.INVISIBLE);
                pauseBtn.setVisibility(View.INVISIBLE);
                fetchPrayer(Constant.API_REQUEST_ONE_MINUTE_PRAYER);
            } else {
                try {
                    controlAudio();
                } catch (IOException e) {
                    Log.e("error", "pageprayerfragment - playfunction - "+e.toString());
                    showSnackbar2();
                }
            }

        } else {
            showSnackbarNoInternet();
        }

    }

    //Display snackbar for NO INTERNET Connection and keep on displaying untill internet connection is established
    public static Snackbar noInternetSnackbar;
    private void showSnackbarNoInternet() {
        try {
            // Indefinite, so it stays until retry finds a network or another code path dismisses
            // it.
            noInternetSnackbar = Snackbar.make(parentLayout, R.string.no_internet, Snackbar.LENGTH_INDEFINITE);

            noInternetSnackbar.setAction(R.string.blog_retry, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A Snackbar action dismisses the bar when clicked, so while there is still no
                    // network a new snackbar is built to keep the message on screen.
                    if (isNetworkAvailable(getActivity())) {
                        noInternetSnackbar.dismiss();
                    } else {
                        showSnackbarNoInternet();
                    }
                }
            });
            noInternetSnackbar.show();
        } catch (Exception e) {
            //show regular toast instead

            Toast toast = Toast.makeText(App.getInstance(), R.string.no_internet, Toast.LENGTH_LONG);
            // Fallback for when building or showing the snackbar throws: a long toast, centred and
            // moved 100 pixels up.
            toast.setGravity(Gravity.CENTER, 0, -100);
            toast.show();
        }
    }

    //Update the progress bar with the playback position
    public Runnable UpdateTime = new Runnable() {
        @Override
        public void run() {
           // Repeats every 100 ms while posted. Once stop() sets mMediaPlayer to null, the call
           // below throws, and the catch removes the callback, which ends the loop.
           try {
               startTime = mMediaPlayer.getCurrentPosition();
               pbMedia.setProgress((int)startTime);

               mHandler.postDelayed(this, 100);
           } catch (Exception e) {
               Log.e("errorprayer", e.toString());
               mHandler.removeCallbacks(UpdateTime);
           }
        }
    };

    /**
     * Playback position and duration in milliseconds, shared with the progress bar; stop() and
     * stopPlayingPrayer reset both to 0.
     */
    public static double startTime = 0;
    public static double finalTime = 0;
    /**
     * 0 until the progress bar maximum has been set for the current prayer, then 1; it goes back
     * to 0 when the player is released, so the next prayer sets its own maximum.
     */
    public static int oneTimeOnly = 0;

    /**
     * Toggles the current player. When it is not playing, this sets up progress and completion
     * handling and starts it; when it is playing, it pauses it. With no player it only logs the
     * state.
     */
    public void controlAudio() throws IOException {


        //If prayer has already started:
        if (mMediaPlayer != null) {
            if (!mMediaPlayer.isPlaying()) {

                isPlaying = true;
                finalTime = mMediaPlayer.getDuration();
                 startTime = mMediaPlayer.getCurrentPosition();

                // The maximum is set once per loaded prayer; resuming after a pause keeps the same
                // duration.
                if (oneTimeOnly == 0) {
                     pbMedia .setMax((int) finalTime);

                    oneTimeOnly = 1;
                }

                pbMedia .setProgress((int) startTime);
                Drawable drawable = App.getInstance().getResources().getDrawable(R.drawable.circular_progress_bar_marygold);
                pbMedia.setProgressDrawable(drawable);
                // Starts the progress loop. Pausing does not remove it, so it keeps reposting and
                // reading the paused position.
                mHandler.postDelayed(UpdateTime, 100);


                // When the prayer ends, the player is released and the state reset. prayerFinished
                // is then set after stop() has cleared it, and playFunction fetches the next
                // prayer using the minute-10 timestamp.
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        mMediaPlayer.release();
                        stop();
                        prayerFinished = true;
                        playBtn.setVisibility(View.VISIBLE);
                        pauseBtn.setVisibility(View.INVISIBLE);
                        progressbarLoading.setVisibility(View.GONE);
                        mHandler.removeCallbacks(UpdateTime);
                        playFunction();

                    }
                });
                playBtn.setVisibility(View.INVISIBLE);
                pauseBtn.setVisibility(View.VISIBLE);
                progressbarLoading.setVisibility(View.GONE);
                mMediaPlayer.start();


            } else {
                isPlaying = false;
                // Pausing keeps the player, so a later play tap resumes from the same position
                // through the branch above.
                mMediaPlayer.pause();
                playBtn.setVisibility(View.VISIBLE);
                pauseBtn.setVisibility(View.INVISIBLE);
                progressbarLoading.setVisibility(View.GONE);
            }
        }
        Log.d("jbee", "Audio player = " + isPlaying);
    }




    private void setDividerColor(NumberPicker picker, int color) {

        // Reaches NumberPicker's private mSelectionDivider field by reflection and replaces it
        // with a solid drawable of the given ARGB colour; if no field has that name, the picker
        // keeps its default divider.
        java.lang.reflect.Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (java.lang.reflect.Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(color);
                    // Reflection errors are printed, and the divider stays as it was.
                    pf.set(picker, colorDrawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;

            }
        }

    }



    private void showSnackbar2() {
        // An indefinite error bar with centred text, kept in the static errorSnackbar so play,
        // cancel and hidePopups can dismiss it.
        errorSnackbar = Snackbar.make(parentLayout, R.string.error_fetching, Snackbar.LENGTH_INDEFINITE);
        TextView textView = (TextView) errorSnackbar.getView().findViewById(R.id.snackbar_text);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else {
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        errorSnackbar.show();
    }

    /**
     * Static, so other screens can dismiss this fragment's snackbars without an instance; each one
     * is skipped if it was never created.
     */
    public static void hidePopups() {
        if(noInternetSnackbar != null) {
            noInternetSnackbar.dismiss();
        }
        if(errorSnackbar != null) {
            errorSnackbar.dismiss();
        }
    }
    /**
     * Returns to the unloaded state: counters and flags are reset and the player is released and
     * set to null, so the next play fetches a new prayer. Views are left as they are, and callers
     * set the buttons themselves.
     */
    public void stop(){
        prayerFinished = false;
        isPlaying = false;
        startTime = 0;
        finalTime = 0;
        oneTimeOnly = 0;
        if( mMediaPlayer != null) {
            mMediaPlayer.release();

        }
        mMediaPlayer = null;

    }

    @Override
    public void onPause() {
        super.onPause();


    }

    /**
     * Stops and releases the prayer audio and resets the buttons.
     */

    public static void stopPlayingPrayer(){
        // Static variant of stop() that also resets the buttons; prayerFinished is an instance
        // field and stays unchanged. The catch handles the static views being null when the
        // fragment has never been created.
        try {
            isPlaying = false;

            startTime = 0;
            finalTime = 0;
            oneTimeOnly = 0;
            if( mMediaPlayer != null) {
                mMediaPlayer.release();

            }
            mMediaPlayer = null;

            playBtn.setVisibility(View.VISIBLE);
            pauseBtn.setVisibility(View.INVISIBLE);
            progressbarLoading.setVisibility(View.INVISIBLE);
        }catch (Exception e){
            Log.e("error", e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the wallpaper, so a change made in settings shows when the fragment comes
        // back.
        selectBackground(SharedPrefsHelper.getInstance().get("wallpaper","0"));
    }
}
