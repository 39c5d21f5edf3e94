/*
 * A TimePickerDialog whose minute spinner moves in steps of minuteStep. The superclass gets the
 * minute divided by the step, so the spinner holds a step index rather than minutes.
 * onAttachedToWindow relabels the spinner so that index i shows i × step, and onClick multiplies
 * back before calling the listener. If the internal spinner cannot be reached, the picker is
 * switched to plain minutes, and minuteHoldsStep records that its value is already in minutes.
 */
package app.agent.officehours;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import co.oblanix.business.app.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MinuteStepTimePickerDialog extends TimePickerDialog {

  private final int minuteStep;
  private final OnTimeSetListener listener;
  private TimePicker timePicker;
  /**
   * True while the picker's minute value is a step index; false once the fallback has turned it
   * into real minutes.
   */
  private boolean minuteHoldsStep = true;

  public MinuteStepTimePickerDialog(Context
                             context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView, int minuteStep) {
    // Example: with a step of 5 and a minute of 37, integer division gives index 7, which is
    // labelled "35"; the extra 2 minutes are dropped.
    super(context, R.style.TokyTimePicker, listener, hourOfDay, minute / minuteStep, is24HourView);

    this.listener = listener;
    this.minuteStep = minuteStep;
  }


  @Override
  protected void onStop() {
    // Intentionally left empty.
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Restrict the minute spinner to multiples of minuteStep.
    try {
      // Uses reflection on internal ids. If the lookup fails, the picker is found in the view tree
      // and shows plain minutes.
      Class<?> classForid = Class.forName("com.android.internal.R$id");
      Field timePickerField = classForid.getField("timePicker");
      this.timePicker = (TimePicker) findViewById(timePickerField.getInt(null));
      Field field = classForid.getField("minute");

      NumberPicker mMinuteSpinner = (NumberPicker) timePicker.findViewById(field.getInt(null));
      mMinuteSpinner.setMinValue(0);
      // With a step of 5 the range is 0 to 11, which together with the loop below gives the labels
      // "00" to "55".
      mMinuteSpinner.setMaxValue((60 / minuteStep) - 1);
      List<String> displayedValues = new ArrayList<String>();
      // Makes 60 / step labels when the step divides 60 evenly.
      for (int i = 0; i < 60; i += minuteStep) {
        displayedValues.add(String.format("%02d", i));
      }
      mMinuteSpinner.setDisplayedValues(displayedValues.toArray(new String[0]));
    } catch (Exception e) {
      e.printStackTrace();
      // Reflection can fail after timePicker was already found, for example on the "minute"
      // lookup, so the view tree is searched only when timePicker is still null.
      if (timePicker == null) {
        timePicker = findTimePicker(getWindow().getDecorView());
      }
      // The flag stops a second attach from multiplying again. Index 7 becomes 35 once, never 175.
      if (timePicker != null && minuteHoldsStep) {
        timePicker.setCurrentMinute(timePicker.getCurrentMinute() * minuteStep);
        minuteHoldsStep = false;
      }
    }
  }

  /**
   * Depth-first search of the view tree that returns the first TimePicker found, or null if there
   * is none.
   */
  private static TimePicker findTimePicker(View view) {
    if (view instanceof TimePicker) {
      return (TimePicker) view;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        TimePicker found = findTimePicker(group.getChildAt(i));
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * Replaces the base click handling: the listener is called only for the positive button.
   * clearFocus first makes the picker take in any value still being typed. Example: index 7 with a
   * step of 5 reports 35 minutes.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (listener != null && timePicker != null) {
      timePicker.clearFocus();
      if (which == DialogInterface.BUTTON_POSITIVE) {
        listener.onTimeSet(timePicker, timePicker.getCurrentHour(),
            timePicker.getCurrentMinute() * (minuteHoldsStep ? minuteStep : 1));
      }
    }
  }
}
