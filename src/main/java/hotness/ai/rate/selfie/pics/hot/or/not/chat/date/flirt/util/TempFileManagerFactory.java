package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

class TempFileManagerFactory implements TempFileManagerProvider {

    final HttpServer server;

    TempFileManagerFactory(HttpServer httpServer) {
        server = httpServer;
    }

    @Override
    public TempFileFactory create() {
        return new TempFileManager();
    }
}
