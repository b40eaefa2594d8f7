/*
 * Shows a splash image with the host's action bar hidden, and on each resume schedules
 * SplashDoneRunnable for two seconds later. onPause clears the visible flag and shows the bar
 * again. Both handleAction methods return 0 for every code.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui.FeedPageFragment;

public class SplashFragment extends Fragment implements FeedPageFragment {
	ImageView splashImage;
	boolean visible; // page visible

	public SplashFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_splash_screen, null);
		((ActivityWelcome) getActivity()).setActionBarVisible(View.GONE);
		splashImage = (ImageView) view.findViewById(R.id.alpacaImageView1);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		visible = true;

		// Fires 2000 ms after the page resumes; each resume posts a new callback.
		splashImage.postDelayed(new SplashDoneRunnable(this), 2000);
	}

	@Override
	public void onPause() {
		super.onPause();
		visible = false;

		((ActivityWelcome) getActivity()).setActionBarVisible(View.VISIBLE);
	}

	@Override
	public int handleAction(int action) {
		return 0;
	}

	@Override
	public int handleAction(int action, Packet packet) {
		return 0;
	}
}
