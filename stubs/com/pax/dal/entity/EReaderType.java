// Stand-in for the PAX DAL enum com.pax.dal.entity.EReaderType; constants used by the project only.
package com.pax.dal.entity;

/**
 * Card readers as bit flags, as the project combines them: MAG 0x01, ICC 0x02, PICC 0x04 (the
 * internal contactless reader), PICCEXTERNAL 0x08; DEFAULT (0) is no reader.
 */
public enum EReaderType {
    DEFAULT((byte) 0x00),
    MAG((byte) 0x01),
    ICC((byte) 0x02),
    MAG_ICC((byte) 0x03),
    PICC((byte) 0x04),
    MAG_PICC((byte) 0x05),
    ICC_PICC((byte) 0x06),
    MAG_ICC_PICC((byte) 0x07),
    PICCEXTERNAL((byte) 0x08),
    MAG_PICCEXTERNAL((byte) 0x09),
    ICC_PICCEXTERNAL((byte) 0x0A),
    MAG_ICC_PICCEXTERNAL((byte) 0x0B);

    private final byte value;

    EReaderType(byte value) {
        this.value = value;
    }

    public byte getEReaderType() {
        return value;
    }
}
