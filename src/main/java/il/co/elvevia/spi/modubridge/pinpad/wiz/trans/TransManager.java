package il.co.elvevia.spi.modubridge.pinpad.wiz.trans;

/**
 * Creates the transaction object for a card slot type: 1 contact, 2 contactless, 3 magnetic
 * stripe, and 4 for the kernel preparation before the card is read.
 */
public class TransManager {

    /**
     * A new object on every call; null for any other type.
     */
    public static ITrans creatorTrans(int cardSlotType) {
        switch (cardSlotType) {
            case 1:
                return new ContactTrans();
            case 2:
                return new ContactlessTrans();
            case 3:
                return new MSRTrans();
            case 4:
                return new EMVInit();
            default:
                return null;
        }
    }
}
