/*
 * Carries an amount with its currency code and exponent as an immutable value that can cross
 * Android component or process boundaries in a Parcel. writeToParcel writes the three fields, and
 * the Parcel constructor, reached through CREATOR, reads them back in the same order, so the two
 * must change together.
 */
package il.co.elvevia.spi;

import android.os.Parcel;
import android.os.Parcelable;

public class TransactionData implements Parcelable {

    private final long amount;
    private final int currencyCode;
    private final int currencyExponent;

    /**
     * Reads in the exact order writeToParcel wrote, a long and then two ints; swapping the two int
     * reads would silently exchange code and exponent.
     */
    protected TransactionData(Parcel in) {
        amount = in.readLong();
        currencyCode = in.readInt();
        currencyExponent = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<TransactionData> CREATOR = new Creator<TransactionData>() {
        @Override
        public TransactionData createFromParcel(Parcel in) {
            return new TransactionData(in);
        }

        @Override
        public TransactionData[] newArray(int size) {
            return new TransactionData[size];
        }
    };

    /**
     * Function Returns TransactionData
     */
    public TransactionData(long amount, int currencyCode, int currencyExponent) {
        this.amount = amount;
        this.currencyCode = currencyCode;
        this.currencyExponent = currencyExponent;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(amount);
        parcel.writeInt(currencyCode);
        parcel.writeInt(currencyExponent);
    }

    /**
     * Function Get's Amount
     *
     * @return long value of Amount
     */
    public long getAmount() {
        return amount;
    }

    /**
     * Function Get's getCurrencyCode
     *
     * @return integer value of Currecy code
     */
    public int getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Function Get's getCurrencyExponent
     *
     * @return integer value of Currency Exponent
     */
    public int getCurrencyExponent() {
        return currencyExponent;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
