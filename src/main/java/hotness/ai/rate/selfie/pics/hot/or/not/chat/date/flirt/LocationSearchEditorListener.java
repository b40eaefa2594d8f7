/*
 * Lets the keyboard's search action start a location search with the search bar's current text.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class LocationSearchEditorListener implements TextView.OnEditorActionListener {
    final ActivityLocationSearch activity;

    LocationSearchEditorListener(ActivityLocationSearch activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.searchLocation(activity.searchBar.getText().toString());
            // Returning true consumes the search action. Returning false for any other action
            // leaves it to the text view's default handling.
            return true;
        }
        return false;
    }

}
