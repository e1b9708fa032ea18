/*
 * Status codes for a periodic exchange. Most are send and receive steps coded in the thousands,
 * plus idle, updating and completed states coded 0, 1 and 10. getByCode turns a raw code into its
 * constant through a table filled once at class load.
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

public enum ExtendedPeriodicStatus {
    PeriodicStatus_Idle(0),
    PeriodicStatus_SendDynamicParameterRequest(1001),
    PeriodicStatus_RecvDynamicParameterResponse(1002),
    PeriodicStatus_RecvDynamicParameterIsraelResponse(1003),
    PeriodicStatus_RecvDynamicParameterTouristResponse(1004),
    PeriodicStatus_RecvDynamicParameterGeneralResponse(1005),
    PeriodicStatus_RecvTkefimIsracard(1056),
    PeriodicStatus_RecvTikrutPL(1201),
    PeriodicStatus_RecvTikrutLocal(1202),
    PeriodicStatus_RecvTikrutTourist(1204),
    PeriodicStatus_RecvIsracardPermission(1301),
    PeriodicStatus_RecvIsracardNames(1304),
    PeriodicStatus_RecvNonPLServiceCodeChecks(1306),
    PeriodicStatus_RecvCalImmediateChargeIdentification(1311),
    PeriodicStatus_RecvPLServiceCodeChecks(1312),
    PeriodicStatus_RecvCalPermissions(1315),
    PeriodicStatus_RecvCalNames(1318),
    PeriodicStatus_RecvLeumiPermissions(1331),
    PeriodicStatus_RecvLeumiNames(1334),
    PeriodicStatus_RecvFutureManpikPermissions(1341),
    PeriodicStatus_RecvFutureNames(1344),
    PeriodicStatus_RecvTouristNames(1364),
    PeriodicStatus_RecvUnauthorizedIsraeliCards(1380),
    PeriodicStatus_RecvBenefitsDefinitions(1381),
    PeriodicStatus_RecvPrivateFieldsInChipLocation(1382),
    PeriodicStatus_RecvCardMaskingDefinitions(1383),
    PeriodicStatus_RecvIssuerPrefixAssociation(1390),
    PeriodicStatus_RecvSolekDefinitions(1391),
    PeriodicStatus_RecvBrandDefinitions(1392),
    PeriodicStatus_RecvManpikDefinitions(1393),
    PeriodicStatus_RecvSystemMessage(1400),
    PeriodicStatus_SendBatchRequest(1401),
    PeriodicStatus_SendBatchBlock(1402),
    PeriodicStatus_SendBatchAmounts(1403),
    PeriodicStatus_RecvBatchResponse(1404),
    PeriodicStatus_RecvCommReportResponse(1502),
    PeriodicStatus_SendBlockedCardsRequest(1601),
    PeriodicStatus_RecvBlockedCardsResponseFull(1604),
    PeriodicStatus_RecvBlockedCardsResponseSmall(1605),
    PeriodicStatus_SendPinPadParametersRequest(1701),
    PeriodicStatus_RecvPinPadParametersResponseParameters(1702),
    PeriodicStatus_RecvPinPadParametersResponseCAKey(1703),
    PeriodicStatus_RecvPinPadParametersResponseBins(1704),
    /**
     * Declared last but coded 1, so code order does not follow declaration order; anything that
     * needs the sequence must compare val, not ordinal().
     */
    PeriodicStatus_UpdatingPinpadParameters(1),
    PeriodicStatus_Completed(10);

    /**
     * Keyed by val. All codes are distinct, so no entry overwrites another, and a duplicate code
     * added later would replace the earlier constant in this table.
     */
    static Map<Integer, ExtendedPeriodicStatus> map = new HashMap<Integer, ExtendedPeriodicStatus>();
    public final int val;

    /**
     * Returns null for gaps between codes: 1402 gives PeriodicStatus_SendBatchBlock, while 1006 or
     * 2 give null.
     */
    public static ExtendedPeriodicStatus getByCode(int val)
    {
        return map.get(val);
    }

    /**
     * Runs after every constant is constructed, which is why the table is filled here and not in
     * the constructor.
     */
    static
    {
        for (ExtendedPeriodicStatus type : ExtendedPeriodicStatus.values()) {
            map.put(type.val, type);
        }
    }

    ExtendedPeriodicStatus(int val)
    {
        this.val = val;
    }
}
