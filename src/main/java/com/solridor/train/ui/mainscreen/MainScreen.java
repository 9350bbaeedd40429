/*
 * Builds the hub's view and answers its taps. The binding fills the widget fields, onCreateView
 * wires the station suggestions, date field, search button and ad, and each click handler starts
 * another activity, opens a web page in WebViewActivity or runs a between-stations search. A
 * search takes the codes from the "NAME-CODE" texts, keeps its date in searchDate and passes the
 * codes to the presenter. The answer comes back through onStatusReceived, which opens
 * TrainListActivity or shows a message for the response code. The language dialog saves a locale
 * and restarts MainActivity in it.
 */
package com.solridor.train.ui.mainscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bluelinelabs.conductor.Controller;
import com.dd.processbutton.iml.ActionProcessButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.solridor.train.Activity.CancelTrainActivity;
import com.solridor.train.Activity.FareActivity;
import com.solridor.train.Activity.LiveStationInfoActivity;
import com.solridor.train.Activity.LiveTrainStatusActivity;
import com.solridor.train.Activity.MainActivity;
import com.solridor.train.Activity.PNR_StatusActivity;
import com.solridor.train.Activity.SeatAvaiblityActivity;
import com.solridor.train.Activity.TrainBetweenStationActivity;
import com.solridor.train.Activity.TrainDetailActivity;
import com.solridor.train.Activity.TrainListActivity;
import com.solridor.train.Activity.TrainSearchActivity;
import com.solridor.train.Activity.WebViewActivity;
import com.solridor.train.Model.LiveTrainStatus;
import com.solridor.train.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The hub shown by MainActivity: one button per screen, and a between-stations search done in
 * place through MainScreenPresenter. MainScreen_ViewBinding sets the fields and calls the handlers.
 */
public class MainScreen extends Controller {

    AdView adView;
    Button btnLiveTrainStatus;
    ActionProcessButton btnSearch;
    ImageView btnClearSource;
    ImageView btnClearDestination;
    AutoCompleteTextView txtSource;
    AutoCompleteTextView txtDestination;
    EditText txtDate;
    /**
     * When checked, a search uses the current day and ignores txtDate. Picking a date in the
     * dialog unchecks it.
     */
    CheckBox chkToday;

    private Unbinder unbinder;
    /**
     * A new presenter is made each time the view is created, so it holds the current activity and
     * router.
     */
    private MainScreenPresenter presenter;
    // Locale.US keeps the digits ASCII whatever the app language, because the date goes into the
    // request path.
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    // The date of the last search, handed on as DAY when its answer arrives.
    private String searchDate;

    public MainScreen() {
    }

    @NonNull
    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, @Nullable Bundle savedViewState) {
        View view = inflater.inflate(R.layout.main_screen, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The presenter gets the activity, this controller as the receiver of onStatusReceived,
        // and the router.
        presenter = new MainScreenPresenter(getActivity(), this, getRouter());

        String[] stations = getResources().getStringArray(R.array.list_of_stations);
        // Each field gets its own adapter, since an ArrayAdapter keeps its own filter state.
        txtSource.setThreshold(1);
        txtSource.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, stations));
        // With threshold 1, the station list drops down after the first typed character.
        txtDestination.setThreshold(1);
        txtDestination.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, stations));

        // Not focusable, so no keyboard opens; the date changes only through the picker.
        txtDate.setFocusable(false);
        txtDate.setClickable(true);
        // The field starts on the current day, in the same dd-MM-yyyy form the picker writes.
        txtDate.setText(dateFormat.format(Calendar.getInstance().getTime()));

        btnSearch.setMode(ActionProcessButton.Mode.ENDLESS);
        // Progress 0 leaves the button in its normal state, not loading.
        btnSearch.setProgress(0);

        // A fresh ad request is made for each new view.
        adView.loadAd(new AdRequest.Builder().build());
        return view;
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        super.onDestroyView(view);
        // Conductor keeps the controller after its view is gone, so the widget references are
        // released here and bound again in the next onCreateView.
        unbinder.unbind();
        unbinder = null;
    }

    void onTxtSourceTextChanged(Editable text) {
        // The clear button shows only while the field holds text, so emptying the field hides it.
        btnClearSource.setVisibility(text.length() != 0 ? View.VISIBLE : View.GONE);
    }

    void onTxtDestinationTextChanged(Editable text) {
        btnClearDestination.setVisibility(text.length() != 0 ? View.VISIBLE : View.GONE);
    }

    void onBtnClearSourceClick() {
        txtSource.setText("");
        // The button is hidden directly as well, the same state onTxtSourceTextChanged gives for
        // empty text.
        btnClearSource.setVisibility(View.GONE);
    }

    void onBtnClearDestinationClick() {
        txtDestination.setText("");
        btnClearDestination.setVisibility(View.GONE);
    }

    void onBtnSwapSourceDstClick() {
        // Both texts are read before either setText, because the first setText would otherwise
        // overwrite the source text.
        String source = txtSource.getText().toString();
        String destination = txtDestination.getText().toString();
        // setText runs both watchers, so the clear buttons follow the swapped texts.
        txtSource.setText(destination);
        txtDestination.setText(source);
    }

    void onTxtDateClick() {
        // The picker opens on the current day. The same instant later sets the minimum date.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // The picker's month is zero-based, as Calendar.MONTH is, so it is passed on
                // unchanged. The time of day stays the current one, and the format drops it.
                picked.set(year, month, dayOfMonth);
                txtDate.setText(dateFormat.format(picked.getTime()));
                // A picked date is the journey date, so it is no longer "today".
                chkToday.setChecked(false);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Min date is the current moment, so earlier days cannot be picked.
        datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        datePickerDialog.show();
    }

    void onBtnSearchClick() {
        String source = txtSource.getText().toString();
        String destination = txtDestination.getText().toString();
        try {
            // A text of one character or less is rejected here. "MUMBAI CENTRAL" passes this check
            // and fails at the split below.
            if (source.length() > 1 && destination.length() > 1) {
                // Entries read "NAME-CODE": the code is the part after the first dash. Text with
                // no dash throws here, and the catch shows Invalid_Station_Name as the other
                // search screens do.
                String sourceCode = source.split("-")[1];
                // For example "NEW DELHI-NDLS" gives "NDLS", and "A-B-C" gives "B". "X-" splits to
                // just ["X"], because trailing empty strings are dropped, so index 1 throws and
                // the catch shows the toast.
                String destinationCode = destination.split("-")[1];
                // The date is fixed when the search starts, so a slow answer still carries the day
                // that was asked for.
                searchDate = chkToday.isChecked()
                        ? dateFormat.format(Calendar.getInstance().getTime())
                        : txtDate.getText().toString();
                // searchDate is set before this call, so onStatusReceived reads the date of this
                // search.
                presenter.searchTrains(sourceCode, destinationCode, searchDate);
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.Invalid_Station_Name), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), getResources().getString(R.string.Invalid_Station_Name), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The answer to searchTrains: on 200 the trains open in TrainListActivity with the same extras
     * TrainBetweenStationActivity gives it, otherwise the message for the code.
     */
    void onStatusReceived(LiveTrainStatus liveTrainStatus) {
        Activity activity = getActivity();
        try {
            // A missing response_code unboxes to NullPointerException, which the catch turns into
            // the generic error. Codes not listed show nothing.
            switch (liveTrainStatus.getResponseCode()) {
                case 200:
                    Intent intent = new Intent(activity, TrainListActivity.class);
                    // If the trains list is not Serializable, the cast throws ClassCastException
                    // inside the try, and the generic error is shown instead.
                    intent.putExtra("DATA", (Serializable) liveTrainStatus.getTrains());
                    intent.putExtra("DAY", searchDate);
                    intent.putExtra("FLAG", false);
                    activity.startActivity(intent);
                    break;
                // Each listed code has its own message. 405 uses the between-stations text rather
                // than the plain 405 one.
                case 230:
                    showMessage(R.string.error_230);
                    break;
                case 405:
                    showMessage(R.string.error_405_beetween);
                    break;
                case 404:
                    showMessage(R.string.error_404);
                    break;
                case 500:
                    showMessage(R.string.error_500);
                    break;
                case 501:
                    showMessage(R.string.error_501);
                    break;
                case 502:
                    showMessage(R.string.error_502);
                    break;
                case 221:
                    showMessage(R.string.error_221);
                    break;
                case 220:
                    showMessage(R.string.error_220);
                    break;
                case 211:
                    showMessage(R.string.error_211);
                    break;
                case 210:
                    showMessage(R.string.error_210);
                    break;
            }
        } catch (Exception e) {
            // A null status, a missing code or a failed start all end here.
            showMessage(R.string.error);
        }
    }

    void showMessage(int message) {
        // The string id is resolved on the activity, so the text follows the current language.
        Toast.makeText(getActivity(), getActivity().getString(message), Toast.LENGTH_LONG).show();
    }

    void onBtnLiveStatusClick() {
        open(LiveTrainStatusActivity.class);
    }

    void onBtnBetweenStationClick() {
        open(TrainBetweenStationActivity.class);
    }

    void onStationInfoClick() {
        open(LiveStationInfoActivity.class);
    }

    void onBtnPnrClick() {
        open(PNR_StatusActivity.class);
    }

    void onBtnSeatAvailabilityClick() {
        open(SeatAvaiblityActivity.class);
    }

    void onBtnFareInquiryClick() {
        open(FareActivity.class);
    }

    void onBtnBookCancelClick() {
        open(CancelTrainActivity.class);
    }

    void onBtnTrainSchedClick() {
        open(TrainSearchActivity.class);
    }

    // TrainDetailActivity is the rescheduled-trains search.
    void onTrainNameClick() {
        open(TrainDetailActivity.class);
    }

    void onBtnSeatmapClick() {
        openWebPage(R.string.main_seatmap_link);
    }

    void onBtnForYouClick() {
        openWebPage(R.string.main_for_you_link);
    }

    private void open(Class<? extends Activity> screen) {
        // An explicit intent with no extras, so every screen opened this way starts empty.
        getActivity().startActivity(new Intent(getActivity(), screen));
    }

    private void openWebPage(int link) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        // The link is resolved now, so a translated link string follows the chosen language.
        intent.putExtra("web_link", getActivity().getString(link));
        getActivity().startActivity(intent);
    }

    /**
     * The mlanguage dialog: a choice is applied and saved as SplaceActivity does, and MainActivity
     * restarts in the new language.
     */
    void onBtnLanguageClick() {
        // There is no parent view, because the layout goes into the dialog through setView.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.mlanguage, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setView(dialogView);
        // Back or a tap outside closes the dialog and changes nothing.
        dialogBuilder.setCancelable(true);
        final AlertDialog languageDialog = dialogBuilder.create();
        dialogView.findViewById(R.id.english).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before setAppLocale finishes the activity that owns its
                // window.
                languageDialog.dismiss();
                setAppLocale("en");
            }
        });
        dialogView.findViewById(R.id.hindi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languageDialog.dismiss();
                setAppLocale("hi");
            }
        });
        languageDialog.show();
    }

    private void setAppLocale(String localeCode) {
        Activity activity = getActivity();
        Locale locale = new Locale(localeCode);
        // Stored under Saved_Locale in "myPref", where SplaceActivity keeps it.
        SharedPreferences.Editor editor = activity.getSharedPreferences("myPref", Context.MODE_PRIVATE).edit();
        editor.putString("Saved_Locale", localeCode);
        // commit writes synchronously, so the locale is stored before the activity is finished and
        // restarted.
        editor.commit();
        // This changes the default locale for the whole process. dateFormat was built with
        // Locale.US, so request dates keep the same digits.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // This updates the base context's resources, so strings loaded after the restart come in
        // the new language.
        activity.getBaseContext().getResources().updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());

        Intent refresh = new Intent(activity, MainActivity.class);
        // CLEAR_TOP removes the activities above MainActivity. NO_ANIMATION, together with the two
        // overridePendingTransition(0, 0) calls, keeps the restart free of transitions.
        refresh.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        refresh.putExtra("KEY", 0);
        // The old instance is finished before the new one starts, so only the relaunched
        // MainActivity remains.
        activity.finish();
        activity.overridePendingTransition(0, 0);
        activity.startActivity(refresh);
        activity.overridePendingTransition(0, 0);
    }
}
