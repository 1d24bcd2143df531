/*
 * Integer preference edited in a dialog with a seek bar. Progress is kept offset by minValue, so
 * the bar runs from 0 to maxValue - minValue while persisted and displayed values add minValue
 * back. onCreateDialogView loads the persisted value into currentValue, onProgressChanged snaps it
 * to stepSize and updates the label, and OK in onClick persists it. Releasing the thumb also
 * copies the value into the static bubbleNumber of the settings class matching the key.
 */
package com.fentario.photo.clock.livewallpaper.PhotoClock.serviceanimations;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentario.photo.clock.livewallpaper.ModernClock.ModernClockSettings;
import com.fentario.photo.clock.livewallpaper.PhotoClock.PhotoClockSettings;
import com.fentario.photo.clock.livewallpaper.R;

public class SeekBarDialogPreference
  extends DialogPreference
  implements SeekBar.OnSeekBarChangeListener
{
  View dialogView;
  private SeekBar seekBar = null;
  private TextView valueText = null;
  private int maxValue = 100;
  private int minValue = 0;
  private int stepSize = 0;
  private String suffix = null;
  private int currentValue = 0;
  
  public SeekBarDialogPreference(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SeekBarDialogPreference);
    
    // Attributes are read by index 0 to 3 as max, min, step and suffix, with defaults 100, 0 and
    // 1, so a missing step gives 1, not the field's 0.
    this.maxValue = typedArray.getInteger(0, 100);
    this.minValue = typedArray.getInteger(1, 0);
    this.stepSize = typedArray.getInteger(2, 1);
    this.suffix = typedArray.getString(3);
    
    typedArray.recycle();
  }
  
  protected void syncProgress(View view)
  {
    try
    {
      // Any exception from either call is swallowed; if getView throws, the progress is not
      // re-applied.
      super.getView(null, null);
      this.seekBar.setProgress(this.currentValue);
    }
    catch (Exception ignored) {}
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    // OK persists the shown value, progress plus minValue.
    if ((which == DialogInterface.BUTTON_POSITIVE) && (shouldPersist())) {
      persistInt(this.currentValue + this.minValue);
    }
    super.onClick(dialog, which);
  }
  
  protected View onCreateDialogView()
  {
    this.dialogView = LayoutInflater.from(getContext()).inflate(R.layout.p_seekbardialogpreference_layout, null);
    
    this.seekBar = ((SeekBar)this.dialogView.findViewById(R.id.seekbar));
    this.valueText = ((TextView)this.dialogView.findViewById(R.id.valueText));
    
    // With min 10 and a persisted 25, progress starts at 15; nothing persisted reads as minValue
    // and gives 0, and negative results are clamped to 0.
    this.currentValue = (getPersistedInt(this.minValue) - this.minValue);
    if (this.currentValue < 0) {
      this.currentValue = 0;
    }
    this.seekBar.setKeyProgressIncrement(this.stepSize);
    // The maximum is set before the progress so the start value is not clamped to the bar's
    // default range.
    this.seekBar.setMax(this.maxValue - this.minValue);
    this.seekBar.setOnSeekBarChangeListener(this);
    this.seekBar.setProgress(this.currentValue);
    if ((this.dialogView != null) && (!this.dialogView.isEnabled())) {
      this.seekBar.setEnabled(false);
    }
    syncProgress(this.dialogView);
    return this.dialogView;
  }
  
  public void onDependencyChanged(Preference dependency, boolean disableDependent)
  {
    super.onDependencyChanged(dependency, disableDependent);
    // seekBar stays null until the dialog view is created.
    if (this.seekBar != null) {
      this.seekBar.setEnabled(!disableDependent);
    }
  }
  
  protected Object onGetDefaultValue(TypedArray a, int index)
  {
    // Default comes from the defaultValue attribute, or 10 when it holds no integer.
    return Integer.valueOf(a.getInt(index, 10));
  }
  
  public void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
  {
    if (this.stepSize >= 1) {
      // Snaps to the nearest step: 17 with step 5 gives 15, 18 gives 20.
      this.currentValue = (Math.round((float) progress / this.stepSize) * this.stepSize);
    } else {
      this.currentValue = progress;
    }
    this.valueText.setText(String.valueOf(this.currentValue + this.minValue) + (this.suffix == null ? "" : this.suffix));
    
    // Listeners get the offset progress: with min 10, step 5 and progress 17, currentValue is 15,
    // the label reads 25 plus the suffix, and the listener receives 15.
    callChangeListener(Integer.valueOf(this.currentValue));
  }
  
  protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue)
  {
    if (restorePersistedValue) {
      // With nothing stored, restoring falls back to the current field, 0 before any dialog has
      // opened.
      this.currentValue = getPersistedInt(this.currentValue);
    } else {
      try
      {
        // A null or non-Integer default ends as 0 through the catch; the result is persisted as
        // given, with no minValue offset.
        this.currentValue = ((Integer)defaultValue).intValue();
      }
      catch (Exception e)
      {
        this.currentValue = 0;
      }
      persistInt(this.currentValue);
    }
  }
  
  public void onStartTrackingTouch(SeekBar bar) {}
  
  public void onStopTrackingTouch(SeekBar bar)
  {
    // The summary shows the value OK persists, the snapped progress plus minValue, without the suffix.
    setSummary("" + (this.currentValue + this.minValue));
    // Only these two keys update a settings class; any other key changes just the summary.
    if (getKey().equals("bubblenumber_photo")) {
    	PhotoClockSettings.bubbleNumber = this.currentValue + this.minValue;
    } 
    else if (getKey().equals("bubblenumber_photo_modern")) {
    	ModernClockSettings.bubbleNumber = this.currentValue + this.minValue;
    } 
    notifyChanged();
  }
  
  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    // the seek bar only exists once the dialog view has been created
    if (this.seekBar != null) {
      this.seekBar.setEnabled(enabled);
    }
  }
}
