/*
 * Shows an integer preference as a title, a SeekBar and a summary, built in code and stored with
 * the Preference persistence calls. The stored value lives in mProgress. It is changed only
 * through setProgress, which persists it, updates dependent preferences and requests a rebind.
 * SeekBar callbacks first ask the change listener about each new value. When the touch ends, the
 * value is either committed or the bar snaps back.
 */
package us.syvitro.perferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import us.syvitro.k.DeviceUtils;

public class SeekBarPreference extends Preference implements
        SeekBar.OnSeekBarChangeListener {

    private SeekBar mSeekBar;
    private int maxValue = 100, mProgress;
    private boolean mChangeRejected;
    private int titleColor, summaryColor;
    private int titleAppearance, summaryAppearance;
    private TextView titleView, summaryView;

    public SeekBarPreference(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        titleAppearance = android.R.style.TextAppearance_Medium;
        summaryAppearance = android.R.style.TextAppearance_Small;
    }

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleAppearance = android.R.style.TextAppearance_Medium;
        summaryAppearance = android.R.style.TextAppearance_Small;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        //create a new linear layout directly
        Context context = this.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setId(android.R.id.widget_frame);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts dp to pixels with rounding. At density 2.0, vp is (int)(20.5) = 20 and hp is
        // (int)(30.5) = 30.
        float density = context.getResources().getDisplayMetrics().density;
        //10dp padding at the vertical, 15dp padding at the horizontal
        int vp = (int) (10.0f * density + 0.5f), hp = (int) (density * 15.0f + 0.5f);
        layout.setPadding(hp, vp, hp, vp);

        //create the title textview
        this.titleView = new TextView(context);
        // A zero color field means no color was chosen, so the new TextView's own default color is
        // used.
        int titleColor = this.titleColor != 0 ? this.titleColor : titleView.getCurrentTextColor();
        // The standard ids let the inherited onBindView find these views and fill in the title and
        // summary text.
        titleView.setId(android.R.id.title);
        titleView.setSingleLine();
        applyTextAppearance(titleView, titleAppearance);
        titleView.setTextColor(titleColor);
        layout.addView(titleView);

        //add the seekbar
        mSeekBar = new SeekBar(context);
        mSeekBar.setId(android.R.id.progress);
        mSeekBar.setMax(maxValue);
        mSeekBar.setOnSeekBarChangeListener(this);
        layout.addView(mSeekBar);

        //add the summary textview
        this.summaryView = new TextView(context);
        int summaryColor = this.summaryColor != 0 ? this.summaryColor : summaryView.getCurrentTextColor();
        summaryView.setId(android.R.id.summary);
        summaryView.setSingleLine();
        applyTextAppearance(summaryView, summaryAppearance);
        summaryView.setTextColor(summaryColor);
        layout.addView(summaryView);

        return layout;
    }

    @SuppressWarnings("deprecation")
    private void applyTextAppearance(TextView view, int appearance) {
        // The setTextAppearance overload without a Context exists only from API 23, so older
        // devices use the deprecated overload.
        if (DeviceUtils.isMarshmallowOrLater()) {
            view.setTextAppearance(appearance);
        } else {
            view.setTextAppearance(getContext(), appearance);
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // The view can be created again after progress changes, so the stored value is pushed back
        // onto the bar on each bind.
        if (mSeekBar != null)
            mSeekBar.setProgress(mProgress);
    }

    private void setProgress(int progress) {
        // An equal value does nothing. Because mProgress starts at 0, an initial value of 0 is
        // neither persisted nor notified.
        if (mProgress != progress) {
            mProgress = progress;
            persistInt(progress);
            notifyDependencyChange(shouldDisableDependents());
            notifyChanged();
        }
    }

    protected Object onGetDefaultValue(TypedArray a, int index) {
        // If the attribute is missing, the current progress is the default.
        return a.getInt(index, mProgress);
    }

    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        setProgress(restoreValue ? getPersistedInt(mProgress)
                : (Integer) defaultValue);
    }

    public boolean shouldDisableDependents() {
        // A progress of 0 disables dependent preferences.
        return mProgress == 0 || super.shouldDisableDependents();
    }

    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // The listener is asked on every change, programmatic or not, and each call overwrites the
        // flag. Only the last answer before the touch ends counts.
        mChangeRejected = !callChangeListener(progress);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        mChangeRejected = false;
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mChangeRejected) {
            // A rejected drag restores the last committed value.
            seekBar.setProgress(mProgress);
        } else {
            setProgress(seekBar.getProgress());
            // The summary shows tenths, so progress 57 becomes "5.7".
            setSummary(String.valueOf((float) seekBar.getProgress() / 10));
        }
    }

}
