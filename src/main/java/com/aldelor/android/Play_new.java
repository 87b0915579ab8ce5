/*
 * Runs one timed multiple-choice test. The questions come from a get_question POST and are shown
 * one at a time; each option picked is stored as a key "a" to "d" in useranswer, at the same index
 * as the question. useranswer is sized only when the questions arrive, and showQuestion,
 * saveAnswer and submit all index it by question position, so it must exist first. submit runs
 * from the button or when the countdown ends. It cancels the timer, scores the answers, records
 * the test through DatabaseHandler, swaps the question panel for the result panel and loads the
 * premium-test list. The static handler lets another class close this screen.
 */
package com.aldelor.android;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.aldelor.android.adapter.Result_Test_Adapter;
import com.aldelor.android.getset.Home_getset;
import com.aldelor.android.utils.Constants;
import com.aldelor.android.utils.DatabaseHandler;
import com.aldelor.android.utils.NetworkConnection;
import com.aldelor.android.utils.UserSharedPreferences;
import com.aldelor.android.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plays one premium test (Utility.check_key: "test_id", "testname", "time" in minutes): its
 * get_question questions one at a time against a countdown, then the score and the premium tests.
 */
public class Play_new extends AppCompatActivity {
    /** Message 0 finishes this screen (Result_Test_Adapter sends it when the next test opens). */
    public static Handler h;

    /**
     * Index i ties KEYS, optionIds and options together. The key is what gets stored as an answer,
     * and "option" plus the key names both the JSON field holding the option text and the value
     * expected in "answer".
     */
    static final String[] KEYS = {"a", "b", "c", "d"};
    final int[] optionIds = {R.id.optiona, R.id.optionb, R.id.optionc, R.id.optiond};

    /**
     * Set from the intent extras in onCreate. time is a count of minutes kept as text, which
     * startTimer parses.
     */
    String test_id = "", testname = "", time = "0";
    JSONArray questions = new JSONArray();
    /**
     * Holds one entry per question: "" when unanswered, otherwise "a" to "d". get_question
     * reallocates it when the questions arrive, so its length matches questions.length().
     */
    String[] useranswer = new String[0];
    /**
     * The index of the question on screen. showQuestion sets it, and saveAnswer writes to that
     * slot.
     */
    int current = 0;
    CountDownTimer timer;
    UserSharedPreferences user;
    NetworkConnection nw;
    ProgressDialog progress;
    TextView tv_question, tv_count, tv_timer, tv_score;
    RadioGroup radiogroup;
    RadioButton[] options = new RadioButton[4];
    Button btn_prev, btn_next, btn_submit;
    LinearLayout lay_test, lay_result;
    RecyclerView resultlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_new);
        // Each onCreate replaces the static handler, so message 0 finishes the instance that
        // created it most recently.
        h = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    finish();
                }
            }
        };
        test_id = getIntent().getStringExtra("test_id");
        testname = getIntent().getStringExtra("testname");
        // startTimer parses this extra as whole minutes, so it must hold an integer, optionally
        // with surrounding spaces.
        time = getIntent().getStringExtra("time");
        user = new UserSharedPreferences(this);
        nw = new NetworkConnection(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(testname);
        Utility.applyFontForToolbarTitle(toolbar, this);
        tv_question = (TextView) findViewById(R.id.tv_question);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_timer = (TextView) findViewById(R.id.tv_timer);
        tv_score = (TextView) findViewById(R.id.tv_score);
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        for (int i = 0; i < 4; i++) {
            options[i] = (RadioButton) findViewById(optionIds[i]);
        }
        btn_prev = (Button) findViewById(R.id.btn_prev);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        lay_test = (LinearLayout) findViewById(R.id.lay_test);
        lay_result = (LinearLayout) findViewById(R.id.lay_result);
        resultlist = (RecyclerView) findViewById(R.id.recyclerView);
        // The list stays empty until get_Premiumtest sets its adapter after a submit.
        resultlist.setLayoutManager(new LinearLayoutManager(this));

        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pick is saved before moving because showQuestion clears the radio group. For
                // example, on the third question with "b" chosen, Next stores "b" at index 2 and
                // then shows index 3.
                saveAnswer();
                // Prev is disabled at position 0, so this never asks for index -1.
                showQuestion(current - 1);
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAnswer();
                showQuestion(current + 1);
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        get_question();
    }

    /**
     * The group is cleared first so the previous question's choice does not carry over, and then
     * the stored key is checked again. Any JSON error is only logged, which can leave the view
     * partly updated.
     */
    private void showQuestion(int position) {
        try {
            current = position;
            JSONObject q = questions.getJSONObject(position);
            // The counter is 1-based: position 2 of 10 questions shows "3/10".
            tv_count.setText((position + 1) + "/" + questions.length());
            tv_question.setText(q.getString("question"));
            radiogroup.clearCheck();
            for (int i = 0; i < 4; i++) {
                options[i].setText(q.getString("option" + KEYS[i]));
                // equals is called on the KEYS side, so an answer of "" matches nothing and every
                // option stays unchecked.
                if (KEYS[i].equals(useranswer[position])) {
                    options[i].setChecked(true);
                }
            }
            // These checks keep navigation within 0 to length-1: Prev is off on the first question
            // and Next is off on the last.
            btn_prev.setEnabled(position > 0);
            btn_next.setEnabled(position < questions.length() - 1);
        } catch (Exception e) {
            Utility.Logg("question e", "" + e);
        }
    }

    /**
     * The slot is reset and then set to the key of the checked button. With nothing checked the id
     * is -1, which matches no option, so the slot stays "".
     */
    private void saveAnswer() {
        useranswer[current] = "";
        for (int i = 0; i < 4; i++) {
            if (radiogroup.getCheckedRadioButtonId() == optionIds[i]) {
                useranswer[current] = KEYS[i];
            }
        }
    }

    /**
     * An answer is right when the question's "answer" is the chosen option's key ("optionb");
     * +1 per right one, and Constants.Negative_Marks off per wrong one when Constants.Negative_Ans
     * is "yes". Unanswered questions count nothing.
     */
    private void submit() {
        // Cancelling here stops a running countdown from calling submit a second time through
        // onFinish.
        if (timer != null) {
            timer.cancel();
        }
        // Prev and Next only save when the user moves, so the pick on the question still on screen
        // must be saved before scoring.
        saveAnswer();
        int right = 0, wrong = 0;
        for (int i = 0; i < questions.length(); i++) {
            // Unanswered questions are skipped here and counted later as length - right - wrong.
            if (useranswer[i].length() == 0) {
                continue;
            }
            // optString gives "" for a missing field, which counts as wrong. The comparison
            // ignores case, so "OptionB" matches the pick "b".
            if (questions.optJSONObject(i).optString("answer").equalsIgnoreCase("option" + useranswer[i])) {
                right++;
            } else {
                wrong++;
            }
        }
        // For example, 10 questions with 6 right and 2 wrong at a penalty of 1 each give 6 - 2 =
        // 4.0, with 2 unanswered.
        float score = right;
        if (Constants.Negative_Ans.equalsIgnoreCase("yes")) {
            score = score - wrong * Constants.Negative_Marks;
        }
        new DatabaseHandler(this).insert_testkey(test_id);
        // This hides the question panel and shows the result panel. The example above reads
        // "Score: 4.0 / 10".
        lay_test.setVisibility(View.GONE);
        lay_result.setVisibility(View.VISIBLE);
        tv_score.setText("Score: " + score + " / " + questions.length() + "\nRight: " + right
                + "   Wrong: " + wrong + "   Unanswered: " + (questions.length() - right - wrong));
        // The premium list loads after the result is visible; if it fails, the list stays empty.
        get_Premiumtest();
    }

    private void startTimer() {
        // Minutes are converted to milliseconds: "15" gives 15 * 60 * 1000 = 900000 ms, ticking
        // every second. The 1000L keeps the product a long.
        timer = new CountDownTimer(Integer.parseInt(time.trim()) * 60 * 1000L, 1000) {
            @Override
            public void onTick(long ms) {
                // The remaining time is shown as mm:ss: 754000 ms is 754 s, which shows "12:34".
                // Times over 99 minutes show more minute digits.
                long s = ms / 1000;
                tv_timer.setText(String.format("%02d:%02d", s / 60, s % 60));
            }

            @Override
            public void onFinish() {
                tv_timer.setText("00:00");
                Toast.makeText(Play_new.this, "Time up", Toast.LENGTH_SHORT).show();
                submit();
            }
        }.start();
    }

    /**
     * This is called from onCreate and again from the retry action in internetconnection.
     */
    public void get_question() {
        if (!nw.isConnectingToInternet()) {
            internetconnection();
            return;
        }
        // The progress dialog is dismissed in both the success listener and the error listener.
        progress = Utility.progress(this);
        RequestQueue queue = ParseApplication.queue(this);
        StringRequest request = new StringRequest(Request.Method.POST, Constants.URL_new + "get_question", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utility.Logg("get_question", response);
                progress.dismiss();
                try {
                    JSONObject jobj = new JSONObject(response);
                    // The test starts only when the status is success and the data is non-empty.
                    // Otherwise a toast appears and no timer starts.
                    if (jobj.getString("status").equalsIgnoreCase("success") && jobj.getJSONArray("data").length() > 0) {
                        questions = jobj.getJSONArray("data");
                        // The array is sized to the question count and filled with "" before
                        // showQuestion(0) or submit can read it.
                        useranswer = new String[questions.length()];
                        Arrays.fill(useranswer, "");
                        lay_test.setVisibility(View.VISIBLE);
                        showQuestion(0);
                        // The countdown starts only after the first question is on screen.
                        startTimer();
                    } else {
                        Toast.makeText(Play_new.this, "No questions in this test", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Utility.Logg("get_question e", "" + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the dialog closes and the error is logged; there is no retry.
                progress.dismiss();
                Utility.Logg("get_question error", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it sends the request, and these values are posted as form
                // fields.
                Map<String, String> params = new HashMap<String, String>();
                params.put("test_id", test_id);
                params.put("user_id", user.getuserId());
                Utility.Logg("get_question params", "" + params);
                return params;
            }
        };
        queue.add(request);
    }

    /** The premium tests (first page), as Premium_Test_Fragment loads them. */
    public void get_Premiumtest() {
        // When offline, this returns silently without the retry dialog that get_question shows.
        if (!nw.isConnectingToInternet()) {
            return;
        }
        RequestQueue queue = ParseApplication.queue(this);
        StringRequest request = new StringRequest(Request.Method.POST, Constants.URL_new + "get_Premiumtest", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utility.Logg("response_prem", response);
                try {
                    // Each entry's id and raw "jsondata" string go into a Home_getset, and
                    // Result_Test_Adapter renders the list.
                    JSONArray data = new JSONObject(response).getJSONArray("data");
                    ArrayList<Object> tests = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject dataObject = data.getJSONObject(i);
                        Home_getset test = new Home_getset();
                        test.setId(dataObject.getInt("id"));
                        test.setJsonfield(dataObject.getString("jsondata"));
                        tests.add(test);
                    }
                    resultlist.setAdapter(new Result_Test_Adapter(Play_new.this, tests));
                } catch (Exception e) {
                    Utility.Logg("get_Premiumtest e", "" + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.Logg("get_Premiumtest error", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user.getuserId());
                params.put("course_id", "");
                params.put("index", "0");
                params.put("ref_code", user.getcode());
                return params;
            }
        };
        queue.add(request);
    }

    /**
     * The Runnable handed to Utility.internetconnection calls get_question again.
     */
    public void internetconnection() {
        Utility.internetconnection(this, new Runnable() {
            @Override
            public void run() {
                get_question();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks and onFinish from touching the screen after it is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
