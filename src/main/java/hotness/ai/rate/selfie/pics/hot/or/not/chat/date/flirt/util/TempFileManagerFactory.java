package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

class TempFileManagerFactory implements TempFileManagerProvider {

    @Override
    public TempFileFactory create() {
        return new TempFileManager();
    }
}
