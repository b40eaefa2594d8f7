/*
 * Switches the submit button between its active and inactive icons as the input text changes; only
 * onTextChanged does anything.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.text.Editable;
import android.text.TextWatcher;

class PostTextWatcher implements TextWatcher {
    final ActivityViewPost owner;

    PostTextWatcher(ActivityViewPost owner) {
        this.owner = owner;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty field shows the inactive icon.
        if (s.length() == 0) {
            this.owner.submitButton.setImageResource(R.drawable.post_button_icon_inactive);
        } else {
            // Any non-empty text, even a single space, shows the active icon.
            this.owner.submitButton.setImageResource(R.drawable.post_button_icon);
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable e) {
    }
}
