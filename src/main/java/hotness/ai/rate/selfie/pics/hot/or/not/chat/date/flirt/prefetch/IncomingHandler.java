/*
 * Keeps the parsed stickers in one lazily created instance. process only forwards to handlePacket,
 * so network replies and replays take the same path.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.MessageParser;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.store.DatabaseQueue;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.store.SaveFileOp;

import java.util.ArrayList;

/**
 * Takes the stickers reply, from the network or replayed from the local file store, and keeps
 * the parsed stickers. A reply from the network is also saved for later replays.
 */
public class IncomingHandler {

    private static IncomingHandler instance;

    /**
     * Replaced by each non-null packet. It stays null until the first packet arrives.
     */
    ArrayList stickers;

    public static IncomingHandler getInstance() {
        if (instance == null) {
            instance = new IncomingHandler();
        }
        return instance;
    }

    public void process(Packet p, boolean fromCache) {
        handlePacket(p, fromCache);
    }

    /**
     * A null packet, such as a missing or unreadable stored file, changes nothing.
     */
    public void handlePacket(Packet p, boolean fromCache) {
        if (p == null) {
            return;
        }
        stickers = MessageParser.parseStickers(p);
        // A packet replayed from the file is not saved again, so a replay never rewrites that
        // file.
        if (!fromCache) {
            try {
                // Saving goes through the database queue. A failure while building the bytes or
                // enqueuing is only logged, and the stickers stay parsed.
                DatabaseQueue.getInstance().enqueue(new SaveFileOp("stickers", p.toBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
