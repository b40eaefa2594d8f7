/*
 * Tells the welcome activity hosting the splash fragment that it is ready. The fragment's host
 * must be an ActivityWelcome for the cast to succeed.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

class SplashDoneRunnable implements Runnable
{
    final SplashFragment fragment;

    SplashDoneRunnable(SplashFragment splashfragment)
    {
        fragment = splashfragment;
    }

    @Override
    public void run()
    {
        // Skips the call when the fragment's visible flag is false at the moment this runs.
        if(fragment.visible)
        {
            ((ActivityWelcome)fragment.getActivity()).onReady();
        }
    }
}
