// Stand-in for the PAX DAL PIN entry device interface (com.pax.dal.IPed); members called by the project only.
package com.pax.dal;

import com.pax.dal.entity.ECheckMode;
import com.pax.dal.entity.EFuncKeyMode;
import com.pax.dal.entity.EKeyCode;
import com.pax.dal.entity.EPedKeyType;

public interface IPed {
    void setKeyboardRandom(boolean random);

    void setKeyboardLayoutLandscape(boolean landscape);

    void showInputBox(boolean show, String message);

    void setInputPinListener(IPedInputPinListener listener);

    void writeKey(EPedKeyType srcKeyType, byte srcKeyIndex, EPedKeyType destKeyType, byte destKeyIndex,
                  byte[] keyValue, ECheckMode checkMode, byte[] checkBuf);

    void setFunctionKey(EFuncKeyMode mode);

    interface IPedInputPinListener {
        void onKeyEvent(EKeyCode keyCode);
    }
}
