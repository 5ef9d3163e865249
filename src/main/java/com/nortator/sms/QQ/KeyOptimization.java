/*
 * Tracks per-key input state for 19 logical key slots: directions, fire, two soft keys, star,
 * pound and digits 0 to 9. Raw key codes from press and release events are matched against
 * specKeyCode, which loadSpecKey or bindKeys fills, to find a slot whose state in KEY_BUFFER is
 * then changed, and every read and write goes through operateKey. A slot goes from free to pressed
 * on keyPressed, to a one-shot response state when isClickKey sees it, to repeat once updateKeys
 * runs more than 500 ms after the press, and to released on keyReleased until the next updateKeys
 * frees it.
 */
package com.nortator.sms.QQ;

public final class KeyOptimization
{
  public static boolean SKIP_APPPROPERTY = false;
  public static final byte KEY_RELEASED = 1;
  public static final byte KEY_PRESSED = 2;
  public static final byte KEY_REPEAT = 3;
  public static final byte KEY_PRESSED_RESPONSE = 4;
  public static final byte KEY_FREE = 0;
  /**
   * Each row from index 1 lists one layout's codes in slot order: up, down, left, right, fire,
   * left soft, right soft, star, pound, then digits 0 to 9. The last twelve columns are the
   * character codes of '*', '#' and '0' to '9'. Row 0 is shorter, and loadSpecKey never reads it.
   */
  private static final byte[][] keyDef = { { 1, 3, 2, 1, 1, 1, 1, 2, 4 }, 
  { 1, 2, 3, 4, 5, 6, 7, 42, 35, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57 }, 
  { 1, 6, 2, 5, 20, 21, 22, 42, 35, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57 }, 
  { 1, 2, 3, 4, 5, 21, 22, 42, 35, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57 }, 
  { 15, 16, 17, 18, 24, 22, 21, 42, 35, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57 }  };

  /**
   * Slot indices into specKeyCode, KEY_BUFFER and lastTime, in the column order of keyDef;
   * KEY_MAXNUM is the slot count.
   */
  public static final byte KEY_NUM0 = 9;
  public static final byte KEY_NUM1 = 10;
  public static final byte KEY_NUM2 = 11;
  public static final byte KEY_NUM3 = 12;
  public static final byte KEY_NUM4 = 13;
  public static final byte KEY_NUM5 = 14;
  public static final byte KEY_NUM6 = 15;
  public static final byte KEY_NUM7 = 16;
  public static final byte KEY_NUM8 = 17;
  public static final byte KEY_NUM9 = 18;
  public static final byte KEY_POUND = 8;
  public static final byte KEY_STAR = 7;
  public static final byte KEY_MAXNUM = 19;
  /**
   * Slot indices for the direction, fire and soft keys; these and KEY_NUM0 to KEY_STAR are what
   * isPressedKey, isClickKey and isReleasedKey take.
   */
  public static final byte SPECKEY_UP = 0;
  public static final byte SPECKEY_DOWN = 1;
  public static final byte SPECKEY_LEFT = 2;
  public static final byte SPECKEY_RIGHT = 3;
  public static final byte SPECKEY_FIRE = 4;
  public static final byte SPECKEY_LEFTSOFT = 5;
  public static final byte SPECKEY_RIGHTSOFT = 6;
  /**
   * Raw key code for each slot, all zero until loadSpecKey or bindKeys fills it.
   */
  public static byte[] specKeyCode = new byte[KEY_MAXNUM];

  /**
   * Current state of each slot, one of the KEY_ state constants.
   */
  public static byte[] KEY_BUFFER = new byte[KEY_MAXNUM];
  /**
   * Time of the last press per slot, reset to 0 on clearing; updateKeys measures the 500 ms hold
   * from it.
   */
  public static long[] lastTime = new long[KEY_MAXNUM];

  public static boolean isNeedCombinedAction = false;

  /**
   * Compared with column 5 of keyDef, and key_SoftRight with column 6, to choose a layout in
   * loadSpecKey, so set both before calling it; with the defaults 6 and 7, row 1 matches first.
   */
  public static int key_SoftLeft = 6;

  public static int key_SoftRight = 7;
  /**
   * Operation codes for operateKey: the first five change state and the GET ones read it.
   */
  public static final byte OPTKEY_PRESS = 0;
  public static final byte OPTKEY_RELEASED = 1;
  public static final byte OPTKEY_REPEAT = 2;
  public static final byte OPTKEY_CLEAR = 3;
  public static final byte OPTKEY_CLEARALL = 4;
  public static final byte OPTKEY_GETPRESS = 5;
  public static final byte OPTKEY_GETREPEAT = 6;
  public static final byte OPTKEY_GETRELEASED = 7;
  public static final byte OPTKEY_GETANY = 8;
  public static final byte OPTKEY_GETPRESSANY = 9;

  public static void loadSpecKey()
  {
    // Takes the first row from 1 whose left-soft or right-soft code matches; if none match,
    // specKeyCode keeps its old contents.
    for (int i = 1; i < keyDef.length; i++)
    {
      if ((keyDef[i][SPECKEY_LEFTSOFT] != key_SoftLeft) && (keyDef[i][SPECKEY_RIGHTSOFT] != key_SoftRight))
        continue;
      // Row 2 is swapped for row 3 when GGameScreen.srcHeight is 320 or 149; the two rows differ
      // only in the first five slots.
      if ((i == 2) && ((GGameScreen.srcHeight == 320) || (GGameScreen.srcHeight == 149)))
      {
        i = 3;
      }

      System.arraycopy(keyDef[i], 0, specKeyCode, 0, KEY_MAXNUM);
      break;
    }
  }

  public static void bindKeys(int[] keyCodes)
  {
    // State is cleared before the length check, so a wrong-length array still resets every slot
    // before the exception is thrown.
    clear();

    if (keyCodes.length != specKeyCode.length)
      throw new ArrayIndexOutOfBoundsException("索引越界");
    // Each code is narrowed to byte, so codes outside -128 to 127 are stored wrapped.
    for (int i = 0; i < keyCodes.length; i++)
      specKeyCode[i] = (byte) keyCodes[i];
  }

  public static void bindKeys(int index, int[] keyCodes)
  {
    clear();
  }

  public static void clear()
  {
    operateKey(OPTKEY_CLEARALL, 0);
  }

  public static void keyPressed(int keyCode)
  {
    operateKey(OPTKEY_PRESS, keyCode);
  }

  public static void keyReleased(int keyCode)
  {
    operateKey(OPTKEY_RELEASED, keyCode);
  }

  public static void updateKeys()
  {
    // A released slot is freed here, so isReleasedKey and getReleasedKey see a release only until
    // this method next runs; read them before calling it each frame.
    for (int i = 0; i < KEY_BUFFER.length; i++)
      switch (KEY_BUFFER[i])
      {
      case KEY_RELEASED:
        operateKey(OPTKEY_CLEAR, specKeyCode[i]);

        break;
      case KEY_PRESSED:
        // Example: pressed at t=1000, the slot becomes repeat on the first call after t=1500; a
        // slot already in repeat stays there until released.
        if (System.currentTimeMillis() - lastTime[i] > 500L)
        {
          operateKey(OPTKEY_REPEAT, specKeyCode[i]);
        }
        break;
      // A slot already reported by isClickKey also becomes repeat after 500 ms; falling into the
      // empty repeat case does nothing.
      case KEY_PRESSED_RESPONSE:
        if (System.currentTimeMillis() - lastTime[i] <= 500L)
          break;
        operateKey(OPTKEY_REPEAT, specKeyCode[i]);
      case KEY_REPEAT:
      }
  }

  /**
   * keyCode is a slot index such as SPECKEY_FIRE, not a raw code; true only in the repeat state,
   * that is, held past 500 ms with an updateKeys since.
   */
  public static boolean isPressedKey(int keyCode)
  {
    return operateKey(OPTKEY_GETREPEAT, specKeyCode[keyCode]);
  }

  /**
   * Reads without changing state: true while any slot is not free, released slots included.
   */
  public static boolean isPressedAnyKey()
  {
    return operateKey(OPTKEY_GETPRESSANY, 0);
  }

  public static boolean isClickKey(int keyCode)
  {
    // True once per press, because it moves KEY_PRESSED to KEY_PRESSED_RESPONSE and later calls
    // during the same hold return false.
    return operateKey(OPTKEY_GETPRESS, specKeyCode[keyCode]);
  }

  /**
   * Consumes input: true if any slot was not free, and every slot is then reset to free with its
   * time cleared, so a second call in the same frame returns false.
   */
  public static boolean isClickAnyKey()
  {
    return operateKey(OPTKEY_GETANY, 0);
  }

  public static boolean isReleasedKey(int keyCode)
  {
    return operateKey(OPTKEY_GETRELEASED, specKeyCode[keyCode]);
  }

  /**
   * Returns the raw code of the lowest-index released slot, not its index, or -1 if none.
   */
  public static int getReleasedKey()
  {
    for (int i = 0; i < KEY_BUFFER.length; i++)
      if (KEY_BUFFER[i] == KEY_RELEASED)
        return specKeyCode[i];
    return -1;
  }

  /**
   * Folds negative codes onto positive ones, so -6 and 6 both match a slot holding 6.
   */
  public static int convertKey(int keyCode)
  {
    return keyCode < 0 ? -keyCode : keyCode;
  }

  /**
   * Linear search returning the first slot whose code equals the folded key code, or -1.
   */
  private static int getIdx(int keyCode)
  {
	   int tempInt = convertKey(keyCode);
		      for (int i = 0; i < specKeyCode.length; i++)
		    	  if (specKeyCode[i] == tempInt)
		    		  return i;
	  return -1;
  }
  /**
   * Write operations return true only when the code maps to a slot; an unknown opt returns false.
   */
  public static boolean operateKey(int opt, int keyCode){
	  boolean flag = false;
	  int idx;
	  switch(opt){
	  case OPTKEY_PRESS:
		  idx = getIdx(keyCode);
	        if (idx < 0)
	        {
	        	flag = false;
	        	break;
	        }
	        // Pressing an already held key puts it back to pressed and restarts its 500 ms timer.
	        KEY_BUFFER[idx] = KEY_PRESSED;
	        lastTime[idx] = System.currentTimeMillis();
	        flag = true;
	        break;
	  case OPTKEY_RELEASED:
		  idx = getIdx(keyCode);
	        if (idx < 0)
	        {
	        	flag = false;
	        	break;
	        }
	        KEY_BUFFER[idx] = KEY_RELEASED;
	        flag = true;
	        break;
	  case OPTKEY_REPEAT:
		  idx = getIdx(keyCode);
	        if (idx < 0)
	        {
	        	flag = false;
	        	break;
	        }
	        KEY_BUFFER[idx] = KEY_REPEAT;
	        flag = true;
	        break;
	  case OPTKEY_CLEAR:
		  idx = getIdx(keyCode);
	        if (idx < 0)
	        {
	        	flag = false;
	        	break;
	        }
	        KEY_BUFFER[idx] = KEY_FREE;
	        lastTime[idx] = 0L;
	        flag = true;
	        break;
	  case OPTKEY_CLEARALL:
		  for (int i = 0; i < KEY_BUFFER.length; i++)
		      {
		        KEY_BUFFER[i] = KEY_FREE;
		        lastTime[i] = 0L;
		      }
		   flag = true;
	      break;
	  case OPTKEY_GETPRESS:
		  idx = getIdx(keyCode);
	      if (idx < 0)
	      {
	        flag = false;
	        break;
	      }
	      // Only the pressed state counts, so a slot in response, repeat or released returns
	      // false.
	      if (KEY_BUFFER[idx] != KEY_PRESSED)
	      {
	        flag = false;
	        break;
	      }
	      KEY_BUFFER[idx] = KEY_PRESSED_RESPONSE;
	      flag = true;
	      break;
	  case OPTKEY_GETREPEAT:
		  idx = getIdx(keyCode);
	      if (idx < 0)
	      {
	    	  flag = false;
	    	  break;
	      }
	      if (KEY_BUFFER[idx] == KEY_REPEAT)
	    	  flag = true;
	      else
	    	  flag = false;
	      break;
	  case OPTKEY_GETRELEASED:
		  idx = getIdx(keyCode);
	      if (idx < 0)
	      {
	    	  flag = false;
	    	  break;
	      }
	      
	      if( KEY_BUFFER[idx] == KEY_RELEASED)
	    	  flag = true;
	      else
	    	  flag = false;
	      break;
	  case OPTKEY_GETANY:
		  int keyCount = 0;
	      for (int i = 0; i < KEY_BUFFER.length; i++)
	        if (KEY_BUFFER[i] != KEY_FREE)
	        {
	          keyCount++;
	          KEY_BUFFER[i] = KEY_FREE;
	          lastTime[i] = 0L;
	        }

	      if (keyCount > 0)
	        flag = true;
	      else
	    	  flag = false;
	      break;
	  // Returns on the first slot that is not free; unlike OPTKEY_GETANY, it changes nothing.
	  case OPTKEY_GETPRESSANY:
		  for (int i = 0; i < KEY_BUFFER.length; i++)
		      if (KEY_BUFFER[i] != KEY_FREE)
		    	  return true;
		    flag = false;
		    break;
	  default: flag= false;
	  }
	  return flag;
	 
	  }
	  
}
