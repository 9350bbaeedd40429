/*
 * Connects the views of a MainScreen layout to the screen's fields and sends view events to its
 * handler methods, then undoes all of it on unbind. The constructor looks up each required view by
 * id inside source. Where the screen keeps a field, it casts the view to the field's type, and it
 * installs a DebouncingOnClickListener or TextWatcher that calls back into target. Each view that
 * received a listener is kept in a private field, so unbind can detach those listeners without
 * looking the ids up again. unbind works once; a second call throws IllegalStateException.
 */
package com.solridor.train.ui.mainscreen;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solridor.train.R;
import com.dd.processbutton.iml.ActionProcessButton;
import com.google.android.gms.ads.AdView;

public class MainScreen_ViewBinding implements Unbinder {
  /**
   * The screen that receives views and callbacks. It is null after unbind, which is how a repeated
   * unbind is detected.
   */
  private MainScreen target;

  /**
   * Each viewXxx field holds the view a listener was attached to, only so that unbind can clear
   * that listener.
   */
  private View viewBtnBetweenStation;

  private View viewBtnLiveStatus;

  private View viewBtnSearch;

  private View viewBtnClearSource;

  private View viewTxtSource;

  /**
   * Kept because removeTextChangedListener needs the same watcher instance that was added.
   */
  private TextWatcher txtSourceTextWatcher;

  private View viewTxtDestination;

  private TextWatcher txtDestinationTextWatcher;

  private View viewTxtDate;

  private View viewIvSwap;

  private View viewBtnForYou;

  private View viewStationInfo;

  private View viewTrainName;

  private View viewPnr;

  private View viewBtnClearDestination;

  private View viewFareInquiry;

  private View viewSeatmap;

  private View viewSeatAvailability;

  private View viewBtnLanguage;

  private View viewBookCancel;

  private View viewTrainSchedules;

  @UiThread
  public MainScreen_ViewBinding(MainScreen target, View source) {
    this.target = target;

    View view;
    // adView has no handler, so it is only found and cast, and no view reference is kept for it.
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
    // This view feeds both a field and a click handler: it is found once, then castView checks its
    // type against the field.
    view = Utils.findRequiredView(source, R.id.btnLiveStatus, "field 'btnLiveTrainStatus' and method 'onBtnLiveStatusClick'");
    target.btnLiveTrainStatus = Utils.castView(view, R.id.btnLiveStatus, "field 'btnLiveTrainStatus'", Button.class);
    viewBtnLiveStatus = view;
    // The debouncing listener suppresses clicks that arrive in quick succession, so a double tap
    // does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnLiveStatusClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSearch, "field 'btnSearch' and method 'onBtnSearchClick'");
    target.btnSearch = Utils.castView(view, R.id.btnSearch, "field 'btnSearch'", ActionProcessButton.class);
    viewBtnSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnSearchClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_clear_source, "field 'btnClearSource' and method 'onBtnClearSourceClick'");
    target.btnClearSource = Utils.castView(view, R.id.btn_clear_source, "field 'btnClearSource'", ImageView.class);
    viewBtnClearSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClearSourceClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_clear_destination, "field 'btnClearDestination' and method 'onBtnClearDestinationClick'");
    target.btnClearDestination = Utils.castView(view, R.id.btn_clear_destination, "field 'btnClearDestination'", ImageView.class);
    viewBtnClearDestination = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClearDestinationClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.atSource, "field 'txtSource' and method 'onTxtSourceTextChanged'");
    target.txtSource = Utils.castView(view, R.id.atSource, "field 'txtSource'", AutoCompleteTextView.class);
    viewTxtSource = view;
    // Only onTextChanged forwards anything. castParam converts argument 0 of onTextChanged into
    // parameter 0 of the handler, an Editable. beforeTextChanged and afterTextChanged are
    // deliberately empty.
    txtSourceTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTxtSourceTextChanged(Utils.castParam(s, "onTextChanged", 0, "onTxtSourceTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(txtSourceTextWatcher);
    // Destination gets the same field-plus-watcher wiring as source, with its own watcher instance
    // so each can be removed separately.
    view = Utils.findRequiredView(source, R.id.atDestination, "field 'txtDestination' and method 'onTxtDestinationTextChanged'");
    target.txtDestination = Utils.castView(view, R.id.atDestination, "field 'txtDestination'", AutoCompleteTextView.class);
    viewTxtDestination = view;
    txtDestinationTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTxtDestinationTextChanged(Utils.castParam(s, "onTextChanged", 0, "onTxtDestinationTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(txtDestinationTextWatcher);
    // The date field reacts to clicks rather than to typing, so opening a picker or similar stays
    // in target.onTxtDateClick.
    view = Utils.findRequiredView(source, R.id.etDate, "field 'txtDate' and method 'onTxtDateClick'");
    target.txtDate = Utils.castView(view, R.id.etDate, "field 'txtDate'", EditText.class);
    viewTxtDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTxtDateClick();
      }
    });
    // chkToday is a plain field with no listener, so unbind only has to null it.
    target.chkToday = Utils.findRequiredViewAsType(source, R.id.cbCheckbox, "field 'chkToday'", CheckBox.class);
    // From here on each view has only a handler and no field on target. The view is kept only for
    // unbind.
    view = Utils.findRequiredView(source, R.id.btn_between_station, "method 'onBtnBetweenStationClick'");
    viewBtnBetweenStation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnBetweenStationClick();
      }
    });
    // The swap icon only triggers onBtnSwapSourceDstClick. Exchanging the source and destination
    // text is left to the screen.
    view = Utils.findRequiredView(source, R.id.iv_swap, "method 'onBtnSwapSourceDstClick'");
    viewIvSwap = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnSwapSourceDstClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_for_you, "method 'onBtnForYouClick'");
    viewBtnForYou = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnForYouClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvStationInfo, "method 'onStationInfoClick'");
    viewStationInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStationInfoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.trainName, "method 'onTrainNameClick'");
    viewTrainName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTrainNameClick();
      }
    });
    // Same pattern for the language button and the remaining menu entries: find by id, remember
    // the view, attach a debounced click that calls the matching target method.
    view = Utils.findRequiredView(source, R.id.btn_Language, "method 'onBtnLanguageClick'");
    viewBtnLanguage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnLanguageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.pnr, "method 'onBtnPnrClick'");
    viewPnr = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnPnrClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.seatmap, "method 'onBtnSeatmapClick'");
    viewSeatmap = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnSeatmapClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.seat_availablity, "method 'onBtnSeatAvailabilityClick'");
    viewSeatAvailability = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnSeatAvailabilityClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fareenq, "method 'onBtnFareInquiryClick'");
    viewFareInquiry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnFareInquiryClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.book_cancel, "method 'onBtnBookCancelClick'");
    viewBookCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnBookCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.train_schedules, "method 'onBtnTrainSchedClick'");
    viewTrainSchedules = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnTrainSchedClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainScreen target = this.target;
    // Reads and clears target first, so a second call finds null and fails fast instead of
    // touching views already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the screen's view fields stops it from holding the old layout after unbinding.
    target.adView = null;
    target.btnLiveTrainStatus = null;
    target.btnSearch = null;
    target.btnClearSource = null;
    target.btnClearDestination = null;
    target.txtSource = null;
    target.txtDestination = null;
    target.txtDate = null;
    target.chkToday = null;

    // Listeners must be detached before the references are dropped. The anonymous listeners
    // capture target, so a view that outlives the binding would otherwise still call the screen's
    // handlers.
    viewBtnLiveStatus.setOnClickListener(null);
    viewBtnLiveStatus = null;
    viewBtnSearch.setOnClickListener(null);
    viewBtnSearch = null;
    viewBtnClearSource.setOnClickListener(null);
    viewBtnClearSource = null;
    viewBtnClearDestination.setOnClickListener(null);
    viewBtnClearDestination = null;
    ((TextView) viewTxtSource).removeTextChangedListener(txtSourceTextWatcher);
    // The watcher has to be removed before it is nulled, since removal matches on the exact
    // instance that was added.
    txtSourceTextWatcher = null;
    viewTxtSource = null;
    ((TextView) viewTxtDestination).removeTextChangedListener(txtDestinationTextWatcher);
    txtDestinationTextWatcher = null;
    viewTxtDestination = null;
    // The remaining click views are cleared in the same order they were bound.
    viewTxtDate.setOnClickListener(null);
    viewTxtDate = null;
    viewBtnBetweenStation.setOnClickListener(null);
    viewBtnBetweenStation = null;
    viewIvSwap.setOnClickListener(null);
    viewIvSwap = null;
    viewBtnForYou.setOnClickListener(null);
    viewBtnForYou = null;
    viewStationInfo.setOnClickListener(null);
    viewStationInfo = null;
    viewTrainName.setOnClickListener(null);
    viewTrainName = null;
    viewBtnLanguage.setOnClickListener(null);
    viewBtnLanguage = null;
    viewPnr.setOnClickListener(null);
    viewPnr = null;
    viewSeatmap.setOnClickListener(null);
    viewSeatmap = null;
    viewSeatAvailability.setOnClickListener(null);
    viewSeatAvailability = null;
    viewFareInquiry.setOnClickListener(null);
    viewFareInquiry = null;
    viewBookCancel.setOnClickListener(null);
    viewBookCancel = null;
    // After this last listener is cleared, nothing in this object refers to the layout or the
    // screen any more.
    viewTrainSchedules.setOnClickListener(null);
    viewTrainSchedules = null;
  }
}
