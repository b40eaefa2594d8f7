/*
 * States showState can display: the grid, the progress bar alone, or the grid with the empty-feed
 * text.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

enum ViewState {
	POST, LOADING, NO_POST
}
