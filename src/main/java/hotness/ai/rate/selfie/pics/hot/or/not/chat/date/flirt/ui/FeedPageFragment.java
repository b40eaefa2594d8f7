/*
 * Lets a feed screen drive one of its pages with action codes, optionally passing a network Packet
 * along with the action.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;

/**
 * A page of a feed screen, driven by action codes. For a query the result is non-zero for yes.
 */
public interface FeedPageFragment {

	int handleAction(int action);

	int handleAction(int action, Packet packet);
}
