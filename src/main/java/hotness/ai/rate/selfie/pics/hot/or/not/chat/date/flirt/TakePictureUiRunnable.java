/*
 * Runnable that sets the activity's action bar title, passing the negation of the activity's
 * fromImport flag.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

class TakePictureUiRunnable implements Runnable {
	final TakePictureEventListener listener;

    TakePictureUiRunnable(TakePictureEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
    	listener.activity.setActionBarTitle(!listener.activity.fromImport);
    }

}
