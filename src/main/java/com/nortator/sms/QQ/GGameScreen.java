package com.nortator.sms.QQ;

/** Screen figures that the payment and key code read. */
public class GGameScreen {
    /** The game screen's height, set by SimpleGame.init. */
    public static int srcHeight;
    /** The fee point being bought, 1-based (SMSParameter index + 1). */
    public static int currentPropsType;
}
