package il.co.elvevia.spi.modubridge.pinpad.wiz;

interface IEMVNotify {
    /**
     * used to notify the card detected detail information to the caller.
     */
    void onCardDetected(int enSct);
    /**
     * From WizEMVWorker, enSct is its cardSlotType, always 1, 2 or 3.
     */
    void onStartTransCompleted(int enSct);
    void onDoTransCompleted();
    void onEndTransCompleted();
    void onTransError(int error);
    void onCardError(int error);
    void setAACFlag(boolean isAAC);
}
