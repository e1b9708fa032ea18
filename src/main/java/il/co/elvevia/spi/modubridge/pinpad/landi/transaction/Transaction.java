/*
 * Central store of terminal settings: each public static field is a Preference whose key is the
 * class name plus the field name, returning the saved value or the default given here and shared
 * by every caller. The fields cover batch and trace numbers, amount and count limits, server
 * endpoints, timeouts and retries, and feature switches. The only behaviour is advancing the
 * six-digit system trace audit number through increaseSysTraceAuditNo and its static helper
 * increaseNumber.
 */
package il.co.elvevia.spi.modubridge.pinpad.landi.transaction;

import com.f2prateek.rx.preferences2.Preference;
import com.nymph.communication.Communication;

import il.co.elvevia.spi.modubridge.pinpad.landi.utils.SharedPreferencesUtil;

import io.reactivex.disposables.Disposable;

import java.util.Locale;

public class Transaction {
    /**
     * Keys look like "Transaction.batchNumber", so renaming the class or a key string loses the
     * stored value.
     */
    private static final String PREFIX = Transaction.class.getSimpleName();


    /**
     * Declared final like a few others here, so the field always refers to this Preference; fields
     * without final, such as maxAmount, can be pointed at another Preference at runtime.
     */
    public static final Preference<String> batchNumber = SharedPreferencesUtil.getString(
            PREFIX + ".batchNumber", "000001");
    /**
     * Read by EmvParameterInitializer as the EMV trace and advanced by increaseSysTraceAuditNo;
     * kept as a six-digit decimal string.
     */
    public static final Preference<String> systemTraceAuditNumber = SharedPreferencesUtil.getString(
            PREFIX + ".systemTraceAuditNumber", "000001");
    /**
     * 单笔最大交易限额<br>
     * Maximum limit for single transaction
     */
    public static Preference<Long> maxAmount = SharedPreferencesUtil.getLong(
            PREFIX + ".maxAmount", 999999999L);

    /**
     * 单批最大交易笔数<br>
     * Maximum transaction quantity in a batch
     */
    public static Preference<Integer> maxTransactionCount = SharedPreferencesUtil.getInteger(
            PREFIX + ".maxTransactionCount", 500);

    /**
     * 单批总交易最大限额<br>
     * Maximum limit for total transaction in a batch
     */
    public static Preference<Long> maxSettleAmount = SharedPreferencesUtil.getLong(
            PREFIX + ".maxSettleAmount", 999999999999L);

    public static Preference<Boolean> isStorageFull = SharedPreferencesUtil.getBoolean(
            PREFIX + ".isStorageFull", false);

    public static Preference<Boolean> managerPinNeeded = SharedPreferencesUtil.getBoolean(
            PREFIX + ".managerPinNeeded", true);

    /**
     * 是否加密账户信息<br>
     * Whether to encrypt account information
     */
    public static Preference<Boolean> trackInfoEncryptionEnabled = SharedPreferencesUtil.getBoolean(
            PREFIX + ".trackInfoEncryptionEnabled", true);

    /**
     * 是否支持手动输入卡号<br>
     * Whether to support manual input of card number
     */
    public static Preference<Boolean> manualCardNumberInputEnabled = SharedPreferencesUtil.getBoolean(
            PREFIX + ".manualCardNumberInputEnabled", true);

    /**
     * 小费的值<br>
     * Tip value
     */
    public static Preference<String> tipRatio = SharedPreferencesUtil.getString(
            PREFIX + ".tipRatio", "70");

    /**
     * 非接是否支持ECASH<br>
     * Whether non-contact supports ECASH
     */
    public static Preference<Boolean> contactlessTransactionPriorityEcash = SharedPreferencesUtil.getBoolean(
            PREFIX + ".contactlessTransactionPriorityEcash", false);

    public static Preference<Boolean> isEmvLogOpened = SharedPreferencesUtil.getBoolean(
            PREFIX + ".isEmvLogOpened", true);

    public static Preference<Boolean> isSDKLogOpened = SharedPreferencesUtil.getBoolean(
            PREFIX + ".isSDKLogOpened", true);

    /**
     * 是否开启模拟支付/否则真实交易<br>
     * Opening analog payment or real transaction
     */
    public static Preference<Boolean> mockTransactionEnabled = SharedPreferencesUtil.getBoolean(
            PREFIX + ".mockTransactionEnabled", false);

    public static Preference<Boolean> offineTransactionEnabledForPayPassAndPayWave = SharedPreferencesUtil.getBoolean(
            PREFIX + ".offineTransactionEnabledForPayPassAndPayWave", false);

    public static Preference<Boolean> emvFirst = SharedPreferencesUtil.getBoolean(
            PREFIX + ".emvFirst", true);

    /**
     * 接入方式：1:内网  2:公网  3:专线<br>
     * Access mode: 1:Intranet 2:Public network 3:Leased line
     */
    public static Preference<Integer> communicationMethod = SharedPreferencesUtil.getInteger(
            PREFIX + ".communicationMethod", 1);

    /**
     * 连接超时时间(单位：秒)<br>
     * Connection timeout (Unit: Second)
     */
    public static Preference<Integer> connectTimeout = SharedPreferencesUtil.getInteger(
            PREFIX + ".connectTimeout", 15);

    /**
     * 接收超时时间(单位：秒)<br>
     * Receiving timeout (Unit: Second)
     */
    public static Preference<Integer> receiveTimeout = SharedPreferencesUtil.getInteger(
            PREFIX + ".receiveTimeout", 60);

    /**
     * 连接重试次数<br>
     * Number of times to retry the connection
     */
    public static Preference<Integer> connectRetryTimes = SharedPreferencesUtil.getInteger(
            PREFIX + ".connectRetryTimes", 3);

    /**
     * 服务器主机地址<br>
     * Server-Host address
     */
    public static Preference<String> serverAddress = SharedPreferencesUtil.getString(
            PREFIX + ".serverAddress", "203.0.113.10");

    /**
     * 服务器主机端口<br>
     * Server-Host Port
     */
    public static Preference<Integer> serverPort = SharedPreferencesUtil.getInteger(
            PREFIX + ".serverPort", 6661);

    /**
     * 是否使用备用服务器<br>
     * Whether to use a backup server
     */
    public static Preference<Boolean> backupServerEnabled = SharedPreferencesUtil.getBoolean(
            PREFIX + ".backupServerEnabled", false);

    /**
     * 服务器主机地址（备）<br>
     * Server-Host address (Backup)
     */
    public static Preference<String> serverAddressBackup = SharedPreferencesUtil.getString(
            PREFIX + ".serverAddressBackup", "203.0.113.10");

    /**
     * 服务器主机端口（备）<br>
     * Server-Host Port (Backup)
     */
    public static Preference<Integer> serverPortBackup = SharedPreferencesUtil.getInteger(
            PREFIX + ".serverPortBackup", 6661);

    /**
     * 是否启用SSL加密<br>
     * Whether to enable ssl encryption
     */
    public static Preference<Boolean> sslEnabled = SharedPreferencesUtil.getBoolean(
            PREFIX + ".sslEnabled", false);

    /**
     * 业务交易服务URL<br>
     * Business Transaction Service URL
     */
    public static Preference<String> serviceUrl = SharedPreferencesUtil.getString(
            PREFIX + ".serviceUrl", "http://192.168.1.190:8886");

    /**
     * 安全交易服务URL<br>
     * Security Transaction Service URL
     */
    public static Preference<String> securityServiceUrl = SharedPreferencesUtil.getString(
            PREFIX + ".securityServiceUrl", "https://192.168.1.190:8886");

    /**
     * Not read by EmvParameterInitializer, which takes the transaction currency from the session's
     * 5F2A tag instead.
     */
    public static final Preference<String> currencyCode = SharedPreferencesUtil.getString(
            PREFIX + ".currencyCode", "156");

    public static Preference<String> contactlessChannel = SharedPreferencesUtil.getString(
            PREFIX + ".contactlessChannel", "0");

    /**
     * QPSLimit and QPSNotNeedSignLimit share a default but use separate keys, so changing one
     * leaves the other as stored; each pairs with its own flag, QPSFlag and QPSNotNeedSignFlag.
     */
    public static Preference<Long> QPSLimit = SharedPreferencesUtil.getLong(
            PREFIX + ".QPSLimit", 30000L);

    public static Preference<Boolean> QPSFlag = SharedPreferencesUtil.getBoolean(
            PREFIX + ".QPSFlag", false);

    /**
     * The three card BIN flags have independent keys and differing defaults: A off, B and C on.
     */
    public static Preference<Boolean> cardBINAFlag = SharedPreferencesUtil.getBoolean(
            PREFIX + ".cardBINAFlag", false);

    public static Preference<Boolean> cardBINBFlag = SharedPreferencesUtil.getBoolean(
            PREFIX + ".cardBINBFlag", true);

    public static Preference<Boolean> cardBINCFlag = SharedPreferencesUtil.getBoolean(
            PREFIX + ".cardBINCFlag", true);

    public static final Preference<Boolean> CDCVMFlag = SharedPreferencesUtil.getBoolean(
            PREFIX + ".CDCVMFlag", false);

    public static Preference<Long> QPSNotNeedSignLimit = SharedPreferencesUtil.getLong(
            PREFIX + ".QPSNotNeedSignLimit", 30000L);

    public static Preference<Boolean> QPSNotNeedSignFlag = SharedPreferencesUtil.getBoolean(
            PREFIX + ".QPSNotNeedSignFlag", false);

    public static Preference<Boolean> ContactlessCardFirst = SharedPreferencesUtil.getBoolean(
            PREFIX + ".ContactlessCardFirst", false);

    public static Preference<String> parameterDownloadChannel = SharedPreferencesUtil.getString(
            PREFIX + ".parameterDownloadChannel", "0");

    public static Preference<Boolean> externalScanQRCodeFlag = SharedPreferencesUtil.getBoolean(
            PREFIX + ".externalScanQRCodeFlag", false);

    public static Preference<Boolean> playAudio = SharedPreferencesUtil.getBoolean(
            PREFIX + ".playAudio", false);

    private Communication communication;
    private Disposable countdownTimer;
    private boolean useBackupIpPort = false;

    public Transaction() {
    }

    /**
     * Reads the stored trace number, advances it with increaseNumber and writes it back; an EMV
     * setup built before this call uses the old number, since EmvParameterInitializer takes the
     * stored value as is.
     */
    public void increaseSysTraceAuditNo() {
        systemTraceAuditNumber.set(increaseNumber(systemTraceAuditNumber.get()));
    }

    /**
     * Parses the string as decimal and adds one, wrapping 999999 around to 1, e.g. "000123" gives
     * "000124" and "999999" gives "000001", so inputs from 0 to 999999 never yield "000000".
     */
    private static String increaseNumber(String number) {
        // A null or non-numeric stored value throws NumberFormatException here; leading zeros are
        // accepted.
        int i = Integer.valueOf(number);
        if (i == 999999) {
            i = 0;
        }
        // %06d pads to six digits but does not truncate, so a stored value above 999999, e.g.
        // 1000000, comes back as "1000001".
        return String.format(Locale.getDefault(), "%06d", i + 1);
    }
}
