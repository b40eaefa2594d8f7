/*
 * A page that only inflates its layout and ignores every action code.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui.FeedPageFragment;

public class PostFragment extends Fragment implements FeedPageFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout parameters are not resolved against a
		// container.
		return inflater.inflate(R.layout.fragment_post, null);
	}

	@Override
	public int handleAction(int code) {
		// The host gets 0 for every code, the same value FeedFragment gives for codes it does not
		// handle.
		return 0;
	}

	@Override
	public int handleAction(int action, Packet packet) {
		// The packet is ignored.
		return 0;
	}
}
