/*
 * Builds the settings list, one row per title. Position 0 is the colour row. It uses its own
 * layout and shows the last post's thumbnail and score when the activity has one. Every other
 * position is an option row, with a background colour from the activity's voteColor, an icon for
 * positions 1 to 4, and its title. Helpers keyed by position decide which extra views an option
 * row shows and what text they hold. Only position 3 has such text, and it is taken from the
 * profanity-filter setting.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.bitmapcache.BitmapCache;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;

class SettingsAdapter extends ArrayAdapter {
    /**
     * Row titles, indexed by list position. The same array goes to the superclass, whose count
     * decides how many rows getView is asked for.
     */
    private final String[] titles;
    LayoutInflater inflater;
    final ActivitySettings settingsActivity;

    public SettingsAdapter(final ActivitySettings activity, final Context context, final String[] titles) {
        super(context, 0, titles);
        this.settingsActivity = activity;
        this.titles = titles;
        this.inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Ignores the recycled view argument and inflates a fresh row on every call. Each row's
     * visibility and text therefore start from the layout defaults, never from a row shown
     * earlier.
     */
    @Override
    public View getView(final int position, final View unused, final ViewGroup parent) {
        final View view = inflateRow(position, inflater, parent);
        if (isColorRow(position)) {
            final ImageView changeColorImageView =
                    (ImageView) view.findViewById(R.id.changeColorImageView);
            final ImageView lastPictureImageView =
                    (ImageView) view.findViewById(R.id.lastPictureImageView);
            final TextView lastPictureScoreTextView =
                    (TextView) view.findViewById(R.id.lastPictureScoreTextView);
            final TextView lastPictureTextView =
                    (TextView) view.findViewById(R.id.lastPictureTextView);

            // With a last post present, the colour row shows the last picture's thumbnail and
            // score and lets the colour image wrap its content. Without them, all three
            // last-picture views are hidden.
            if (settingsActivity.lastPost != null) {
                BitmapCache.getInstance().load(lastPictureImageView,
                        settingsActivity.lastPost.getString("thumbnail"));
                lastPictureScoreTextView.setText(
                        settingsActivity.lastPost.getString("hotScore"));
                final ViewGroup.LayoutParams params =
                        changeColorImageView.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                changeColorImageView.setLayoutParams(params);
            } else {
                lastPictureImageView.setVisibility(View.GONE);
                lastPictureScoreTextView.setVisibility(View.GONE);
                lastPictureTextView.setVisibility(View.GONE);
            }

        } else {
            view.setBackgroundColor(settingsActivity.voteColor(position));
            setSettingIcon(view, position);

            final TextView settingTitle =
                    (TextView) view.findViewById(R.id.settingTitle);
            settingTitle.setText(titles[position]);
            // Position 3 appends the filter state to its title. For example, a title "Filter" with
            // the filter on becomes "Filter is on".
            if (position == 3) {
                settingTitle.setText(titles[position] + " " + getSettingValueText(position));
            }

            final ImageView settingToggleStateBackground =
                    (ImageView) view.findViewById(R.id.settingToggleStateBackground);
            final ImageView settingToggleStateForground =
                    (ImageView) view.findViewById(R.id.settingToggleStateForground);

            if (hasToggle(position)) {
                settingToggleStateBackground.setVisibility(View.VISIBLE);
                settingToggleStateForground.setVisibility(View.GONE);
                settingToggleStateForground
                        .setColorFilter(settingsActivity.getResources().getColor(
                                android.R.color.white));

                if (isToggleChecked(position)) {
                    settingToggleStateBackground.setVisibility(View.VISIBLE);
                } else {
                    settingToggleStateBackground.setVisibility(View.GONE);
                }
            } else {
                settingToggleStateBackground.setVisibility(View.GONE);
                settingToggleStateForground.setVisibility(View.GONE);
            }

            final TextView settingValue =
                    (TextView) view.findViewById(R.id.settingValue);
            // hasValue returns false for every position, so the separate value view is hidden.
            // Position 3's state appears only in its title.
            if (hasValue(position)) {
                settingValue.setVisibility(View.VISIBLE);
                settingValue.setText(getSettingValueText(position));
            } else {
                settingValue.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * Positions outside 1 to 4 set no image, which leaves whatever icon the option layout defines.
     */
    private void setSettingIcon(final View view, final int position) {
        final ImageView settingIcon = (ImageView) view.findViewById(R.id.settingIcon);
        switch (position) {
            case 1:
                settingIcon.setImageResource(R.drawable.posts);
                break;
            case 2:
                settingIcon.setImageResource(R.drawable.replies);
                break;
            case 3:
                settingIcon.setImageResource(R.drawable.profanity);
                break;
            case 4:
                settingIcon.setImageResource(R.drawable.tos);
                break;
            default:
                break;
        }

    }

    /**
     * Only position 0 gets the colour layout. Every other position, including any past 4, gets the
     * option layout. This switch and isColorRow must agree on which position is the colour row.
     */
    private View inflateRow(final int position, final LayoutInflater inflater,
                            final ViewGroup parent) {
        View view = null;
        switch (position) {
            case 0:
                view = inflater.inflate(R.layout.listview_settings_color, parent, false);
                break;
            case 1:
            case 2:
                view = inflater.inflate(R.layout.listview_settings_option, parent, false);
                break;
            case 3:
                view = inflater.inflate(R.layout.listview_settings_option, parent, false);
                break;
            case 4:
                view = inflater.inflate(R.layout.listview_settings_option, parent, false);
                break;
            default:
                view = inflater.inflate(R.layout.listview_settings_option, parent, false);
                break;
        }

        return view;
    }

    /**
     * Only position 3 has a checked state, read from the profanity-filter setting on each call.
     * Every other position reports unchecked.
     */
    private boolean isToggleChecked(final int position) {
        boolean isToggleChecked = false;

        switch (position) {
            case 3:
                isToggleChecked = AppSettings.getInstance().isProfanityFilter();
                break;
        }

        return isToggleChecked;
    }

    private boolean isColorRow(final int position) {
        return position == 0;
    }

    /**
     * Returns "is on" or "is off" for position 3, read from the current profanity-filter setting
     * on each call, and an empty string for every other position.
     */
    private String getSettingValueText(final int position) {
        String value = "";

        switch (position) {
            case 3:
                value = AppSettings.getInstance().isProfanityFilter() ?
                        "is on" : "is off";
                break;
        }

        return value;
    }

    /**
     * Returns false for every position, so getView hides both toggle images on each option row.
     */
    public boolean hasToggle(final int position) {
        return false;
    }

    private boolean hasValue(final int position) {
        return false;
    }

}
