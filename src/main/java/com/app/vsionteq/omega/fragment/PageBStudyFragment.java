/*
 * Collects a name, contact number, email, address and religion from a form, checks them on each
 * tap of the submit button, and posts them with Volley to Constant.API_REQUEST_BIBLESTUDY. The
 * click handler copies the inputs into public string fields, stops early when there is no
 * connection, and then updates per-field verified flags that persist between taps. When all four
 * flags hold, it sets hasSubmitted and calls submitSchedule, whose request body is read from those
 * same string fields. Every outcome of that request clears hasSubmitted and shows a dialog; a
 * success also empties the inputs and the flags. Separate public methods show and hide an
 * indefinite no-connection snackbar with a retry action.
 */
package com.app.vsionteq.omega.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.vsionteq.omega.ApiHelper;
import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.data.Constant;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.Map;

import me.grantland.widget.AutofitHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageBStudyFragment extends Fragment {
    private String content;
    public TextView title;
    private View view;
    private WebView webView;

    /**
     * Holds the most recently built no-connection snackbar, so that the retry action and
     * hideSnackbarNoInternetBStudy dismiss that one. It stays null until snackbarNoInternetBStudy
     * first builds one.
     */
    public Snackbar noInternetSnackbar;

    public boolean taskRunning = false;
    public boolean hasSubmitted = false;
    /**
     * The click handler sets these per-field results and the submission test reads the four
     * verified flags. numberVerified and emailVerified can carry over from an earlier tap whenever
     * their checks are skipped. emptyField is overwritten by each field check in turn.
     */
    public boolean nameVerified, numberVerified, emailVerified, addressVerified,
        emptyField;

    public EditText etName;
    public EditText etContactNumber;
    public EditText etEmail;
    public EditText etAddress;
    public EditText etReligion;
    public RelativeLayout submitBtn;
    public RelativeLayout parentLayout;

    /**
     * These strings are a snapshot of the inputs taken at the start of every tap, including taps
     * made while a request is pending. getParams in submitSchedule reads these fields, not the
     * EditTexts.
     */
    public String name;
    public String contactNumber;
    public String email;
    public String address;
    public String religion;

    @Nullable
    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.page_fragment_bstudy, container, false);

        // Without this call the fragment would not receive onCreateOptionsMenu or
        // onOptionsItemSelected.
        setHasOptionsMenu(true);

        title = view.findViewById(R.id.title_text);
        etName = view.findViewById(R.id.etext_name);
        etContactNumber = view.findViewById(R.id.etext_contactnum);
        etEmail = view.findViewById(R.id.etext_email);
        etAddress = view.findViewById(R.id.etext_address);
        etReligion = view.findViewById(R.id.etext_religion);
        submitBtn = view.findViewById(R.id.submitBtn);
        parentLayout = view.findViewById(R.id.parentLayout);

        // Lets the title's text size shrink so the text fits within the view's bounds.
        AutofitHelper.create(title);

        submitBtn.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All five inputs are copied before the connectivity and hasSubmitted checks,
                    // so these fields always hold the values from the latest tap.
                    name = etName.getText().toString();
                    contactNumber = etContactNumber.getText().toString();
                    email = etEmail.getText().toString();
                    address = etAddress.getText().toString();
                    religion = etReligion.getText().toString();
                    // Connectivity is tested before any validation. With no connection, no field
                    // is checked or recolored and no flag changes.
                    if (!isNetworkAvailable()) {
                        Toast noInternetToast = Toast.makeText(
                            getActivity().getBaseContext(),
                            R.string.no_internet,
                            Toast.LENGTH_SHORT
                        );
                        noInternetToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                        noInternetToast.show();
                    } else {
                        // hasSubmitted is true from the moment a request is queued until a
                        // response or error arrives. While it is set, taps skip all
                        // validation and only show the incomplete-information toast.
                        if (!hasSubmitted) {
                            // An empty name marks the field red and always clears nameVerified, so
                            // the number and email checks below are skipped on this tap.
                            if (name.isEmpty()) {
                                emptyField = true;
                                nameVerified = false;
                                etName.setBackground(
                                    getResources()
                                        .getDrawable(
                                            R.drawable.rounded_edittext_marygold_red
                                        )
                                );
                            } else {
                                emptyField = false;
                                // For example, Ruth passes, while R. Smith fails because it
                                // contains a period and 2Ruth fails because it starts with a
                                // digit.
                                boolean isValidName = isNameValid(name);
                                if (!isValidName) {
                                    nameVerified = false;
                                    etName.setBackground(
                                        getResources()
                                            .getDrawable(
                                                R.drawable.rounded_edittext_marygold_red
                                            )
                                    );
                                } else {
                                    // nameVerified is only set here. An empty or invalid name, or
                                    // a successful submission, sets it back to false.
                                    nameVerified = true;
                                    etName.setBackground(
                                        getResources()
                                            .getDrawable(
                                                R.drawable.rounded_edittext_marygold
                                            )
                                    );
                                }
                            }

                            // An empty number turns the field red and sets emptyField. Only an
                            // entry shorter than 6 characters, or a successful response, clears
                            // numberVerified.
                            if (contactNumber.isEmpty()) {
                                emptyField = true;
                                etContactNumber.setBackground(
                                    getResources()
                                        .getDrawable(
                                            R.drawable.rounded_edittext_marygold_red
                                        )
                                );
                            } else {
                                emptyField = false;
                                // The first check of the number waits until the name has passed;
                                // until then a non-empty number is left unmarked. Only the length
                                // is tested, not the characters. Example: with a valid name, 12345
                                // has length 5, which is less than 6, so the field turns red and a
                                // toast appears; 123456 sets numberVerified.
                                if (nameVerified && !numberVerified) {
                                    if (contactNumber.length() < 6) {
                                        etContactNumber.setBackground(
                                            getResources()
                                                .getDrawable(
                                                    R.drawable.rounded_edittext_marygold_red
                                                )
                                        );
                                        Toast noInternetToast = Toast.makeText(
                                            getActivity().getBaseContext(),
                                            getResources()
                                                .getString(
                                                    R.string
                                                        .invalid_contactNumer
                                                ),
                                            Toast.LENGTH_SHORT
                                        );
                                        noInternetToast.setGravity(
                                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                                            0,
                                            50
                                        );
                                        noInternetToast.show();
                                    } else {
                                        numberVerified = true;
                                        etContactNumber.setBackground(
                                            getResources()
                                                .getDrawable(
                                                    R.drawable.rounded_edittext_marygold
                                                )
                                        );
                                    }
                                } else if (numberVerified) {
                                    if (contactNumber.length() < 6) {
                                        numberVerified = false;
                                        etContactNumber.setBackground(
                                            getResources()
                                                .getDrawable(
                                                    R.drawable.rounded_edittext_marygold_red
                                                )
                                        );
                                        Toast noInternetToast = Toast.makeText(
                                            getActivity().getBaseContext(),
                                            getResources()
                                                .getString(
                                                    R.string
                                                        .invalid_contactNumer
                                                ),
                                            Toast.LENGTH_SHORT
                                        );
                                        noInternetToast.setGravity(
                                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                                            0,
                                            50
                                        );
                                        noInternetToast.show();
                                    } else {
                                        numberVerified = true;
                                    }
                                }
                            }

                            if (email.isEmpty()) {
                                emptyField = true;
                                emailVerified = false;
                                etEmail.setBackground(
                                    getResources()
                                        .getDrawable(
                                            R.drawable.rounded_edittext_marygold_red
                                        )
                                );
                            } else {
                                emptyField = false;
                                // Email is validated only after name and number have passed, and
                                // is checked again on every later tap. An empty or invalid email,
                                // or a successful submission, clears emailVerified.
                                if (
                                    nameVerified &&
                                    numberVerified
                                ) {
                                    boolean isValidEmail = isEmailValid(email);
                                    if (!isValidEmail) {
                                        emailVerified = false;
                                        etEmail.setBackground(
                                            getResources()
                                                .getDrawable(
                                                    R.drawable.rounded_edittext_marygold_red
                                                )
                                        );
                                        Toast noInternetToast = Toast.makeText(
                                            getActivity().getBaseContext(),
                                            getResources()
                                                .getString(
                                                    R.string.invalid_email2
                                                ),
                                            Toast.LENGTH_SHORT
                                        );
                                        noInternetToast.setGravity(
                                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                                            0,
                                            50
                                        );
                                        noInternetToast.show();
                                    } else {
                                        emailVerified = true;
                                        etEmail.setBackground(
                                            getResources()
                                                .getDrawable(
                                                    R.drawable.rounded_edittext_marygold
                                                )
                                        );
                                    }
                                }
                            }
                            // The address is checked only for being non-empty; any text sets
                            // addressVerified.
                            if (address.isEmpty()) {
                                emptyField = true;
                                addressVerified = false;
                                etAddress.setBackground(
                                    getResources()
                                        .getDrawable(
                                            R.drawable.rounded_edittext_marygold_red
                                        )
                                );
                            } else {
                                emptyField = false;
                                addressVerified = true;
                                etAddress.setBackground(
                                    getResources()
                                        .getDrawable(
                                            R.drawable.rounded_edittext_marygold
                                        )
                                );
                            }

                            // All four flags are required; religion is sent but never checked.
                            // Because numberVerified and emailVerified can carry over, values
                            // verified on an earlier tap still count here.
                            if (
                                nameVerified &&
                                numberVerified &&
                                emailVerified &&
                                addressVerified
                            ) {
                                Toast noInternetToast = Toast.makeText(
                                    getActivity().getBaseContext(),
                                    getResources()
                                        .getString(R.string.please_wait),
                                    Toast.LENGTH_SHORT
                                );
                                noInternetToast.setGravity(
                                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                                    0,
                                    50
                                );
                                noInternetToast.show();
                                // hasSubmitted is set before the request is queued, so taps during
                                // the round trip cannot start a second request. Every callback in
                                // submitSchedule clears it again.
                                hasSubmitted = true;
                                submitSchedule(Constant.API_REQUEST_BIBLESTUDY);
                            } else {
                                // At this point emptyField holds only the result of the address
                                // check, the last check to set it. The incomplete-information
                                // toast therefore appears only when the address is empty; other
                                // failures are signalled by the toasts and red backgrounds above.
                                if (emptyField) {
                                    Toast noInternetToast = Toast.makeText(
                                        getActivity().getBaseContext(),
                                        getResources()
                                            .getString(
                                                R.string
                                                    .incomplete_information
                                            ),
                                        Toast.LENGTH_SHORT
                                    );
                                    noInternetToast.setGravity(
                                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                                        0,
                                        50
                                    );
                                    noInternetToast.show();
                                }
                            }
                        } else {
                            Toast noInternetToast = Toast.makeText(
                                getActivity().getBaseContext(),
                                getResources()
                                    .getString(R.string.incomplete_information),
                                Toast.LENGTH_SHORT
                            );
                            noInternetToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                            noInternetToast.show();
                        }
                    }
                }
            }
        );
        return view;
    }

    @Override
    public void onCreateOptionsMenu(
        Menu menu,
        MenuInflater inflate
    ) {
        super.onCreateOptionsMenu(menu, inflate);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Shows the selected item's title followed by Clicked, then returns the default result
        // from Fragment, which is false.
        Snackbar.make(view, item.getTitle() + " Clicked", Snackbar.LENGTH_SHORT).show();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void submitSchedule(String url) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("dev_token", Constant.API_DEVTOKEN);
        // A POST whose form body comes from getParams below. Volley runs both listeners on the
        // main thread.
        StringRequest stringRequest = new StringRequest(
            Request.Method.POST,
            url,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // The body must be a JSON object with a boolean success_flag. A non-JSON
                        // body or a missing key throws and ends in the catch below.
                        JSONObject responseObj = new JSONObject(response);
                        boolean successFlag = responseObj.getBoolean(
                            "success_flag"
                        );
                        if (successFlag) {
                            // The inputs and flags are reset before the getActivity check, so they
                            // are cleared even when the fragment has been detached and no dialog
                            // can be shown.
                            hasSubmitted = false;
                            etName.setText("");
                            etContactNumber.setText("");
                            etEmail.setText("");
                            etAddress.setText("");
                            etReligion.setText("");
                            nameVerified = false;
                            numberVerified = false;
                            emailVerified = false;
                            addressVerified = false;
                            // The response can arrive after the fragment has left its activity.
                            // AlertDialog.Builder needs that activity as its context, so in that
                            // case the dialog is skipped.
                            if (getActivity() == null) {
                                return;
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                getActivity()
                            );
                            builder
                                .setMessage(R.string.submitted_request)
                                .setCancelable(false)
                                .setPositiveButton(
                                    "OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                            DialogInterface dialog,
                                            int id
                                        ) {
                                            dialog.dismiss();
                                        }
                                    }
                                );
                            AlertDialog alert = builder.create();
                            alert.show();
                        } else {
                            // hasSubmitted is cleared before error_messages is read, so it is
                            // reset even if reading that array throws.
                            hasSubmitted = false;
                            // error_messages must be an array holding at least one string. A
                            // missing or empty array throws JSONException, which leads to the
                            // generic failure dialog in the catch.
                            JSONArray errorArr = responseObj.getJSONArray(
                                "error_messages"
                            );
                            Log.d("bstudy123", errorArr.getString(0));
                            if (getActivity() == null) {
                                return;
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                getActivity()
                            );

                            String checker = errorArr.getString(0);
                            // A first message that contains the word required is shown to the user
                            // as it is. Any other first message is replaced by the generic
                            // failed_bstudy_request text, although the log above still records it.
                            if (!checker.contains("required")) {
                                builder
                                    .setMessage(R.string.failed_bstudy_request)
                                    .setCancelable(false)
                                    .setPositiveButton(
                                        "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                DialogInterface dialog,
                                                int id
                                            ) {
                                                dialog.dismiss();
                                            }
                                        }
                                    );
                            } else {
                                builder
                                    .setMessage(errorArr.getString(0))
                                    .setCancelable(false)
                                    .setPositiveButton(
                                        "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                DialogInterface dialog,
                                                int id
                                            ) {
                                                dialog.dismiss();
                                            }
                                        }
                                    );
                            }

                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    } catch (Exception e) {
                        // Catches any exception thrown while parsing or reading the response, so
                        // malformed JSON still re-enables submission and shows the generic failure
                        // dialog.
                        Log.e("error", e.toString());
                        hasSubmitted = false;
                        if (getActivity() == null) {
                            return;
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                            getActivity()
                        );
                        builder
                            .setMessage(R.string.failed_bstudy_request)
                            .setCancelable(false)
                            .setPositiveButton(
                                "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                        DialogInterface dialog,
                                        int id
                                    ) {
                                        dialog.dismiss();
                                    }
                                }
                            );
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley sends connection failures, timeouts and HTTP error statuses here
                    // instead of to onResponse.
                    Log.d("Error.Response", error.toString());
                    hasSubmitted = false;
                    if (getActivity() == null) {
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity()
                    );
                    builder
                        .setMessage(R.string.failed_bstudy_request)
                        .setCancelable(false)
                        .setPositiveButton(
                            "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                    DialogInterface dialog,
                                    int id
                                ) {
                                    dialog.dismiss();
                                }
                            }
                        );
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("devtoken", Constant.API_DEVTOKEN);
                params.put("uname", name);
                params.put("unumber", contactNumber);
                params.put("uemail", email);
                params.put("uaddress", address);
                params.put("ureligion", religion);
                return params;
            }
        };

        // The queue runs the request asynchronously. This method returns at once, and the outcome
        // arrives later in the listeners above.
        ApiHelper.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Uses the application context from App, so the check works whether or not the fragment is
     * attached. It returns true only when there is an active network and that network reports
     * connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) App
            .getInstance()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return (
            activeNetworkInfo != null &&
            activeNetworkInfo.isConnected()
        );
    }

    /**
     * matches() requires the whole string to fit Patterns.EMAIL_ADDRESS; a valid address followed
     * by extra text fails.
     */
    boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Does nothing when a connection exists. Otherwise it shows an indefinite snackbar whose retry
     * action dismisses it once a connection is present. If there is still no connection, the
     * action calls this method again, which builds a new snackbar and stores it in
     * noInternetSnackbar.
     */
    public void snackbarNoInternetBStudy() {
        if (!isNetworkAvailable()) {
            try {
                noInternetSnackbar =
                    Snackbar.make(parentLayout, R.string.no_internet, Snackbar.LENGTH_INDEFINITE);
                noInternetSnackbar.setAction(
                    R.string.blog_retry,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (isNetworkAvailable()) {
                                try {
                                    noInternetSnackbar.dismiss();
                                } catch (Exception ex) {
                                    Log.e("error", ex.toString());
                                }
                            } else {
                                snackbarNoInternetBStudy();
                            }
                        }
                    }
                );
                noInternetSnackbar.show();
            } catch (Exception ex) {
                Toast noInternetToast = Toast.makeText(
                    App.getInstance(),
                    R.string.no_internet,
                    Toast.LENGTH_LONG
                );
                noInternetToast.setGravity(Gravity.CENTER, 0, -100);
                noInternetToast.show();
            }
        }
    }

    public void hideSnackbarNoInternetBStudy() {
        try {
            // The catch covers the case where no snackbar has been built yet, in which this call
            // would throw NullPointerException.
            noInternetSnackbar.dismiss();
        } catch (Exception ex) {
            Log.e("error", ex.toString());
        }
    }

    public boolean isNameValid(String username) {
        // String.matches needs the whole name to fit: the first character must be A-Z or a-z, and
        // the remaining characters may be anything except a period. For example, Anne-Marie
        // passes, J.D fails, and an empty string fails.
        if (username.matches("[A-Za-z][^.]*")) {
            return true;
        } else {
            return false;
        }
    }
}
