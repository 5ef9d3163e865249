package com.nortator.sms.QQ;

/**
 * Polled key state tracker. Device codes map to indexes 0..18 through specKeyCode, and KEY_BUFFER
 * and lastTime hold the state for each index. The isXxxKey queries take these indexes (SPECKEY_*,
 * KEY_STAR, KEY_POUND, KEY_NUM*), not device codes.
 */
public final class KeyOptimization
{
  public static boolean SKIP_APPPROPERTY = false;
  public static final byte KEY_RELEASED = 1;
  public static final byte KEY_PRESSED = 2;
  public static final byte KEY_REPEAT = 3;
  public static final byte KEY_PRESSED_RESPONSE = 4;
  public static final byte KEY_FREE = 0;
  /**
   * Row 0 has only 9 entries and is never picked, because loadSpecKey starts at 1 and copies 19.
   * Rows 1-4 list codes in index order: SPECKEY_UP..SPECKEY_RIGHTSOFT, then KEY_STAR, KEY_POUND
   * and KEY_NUM0-9.
   */
  private static final byte[][] keyDef = { { 1, 3, 2, 1, 1, 1, 1, 2, 4 }, 
  { 1, 2, 3, 4, 5, 6, 7, 42, 35, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57 }, 
  { 1, 6, 2, 5, 20, 21, 22, 42, 35, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57 }, 
  { 1, 2, 3, 4, 5, 21, 22, 42, 35, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57 }, 
  { 15, 16, 17, 18, 24, 22, 21, 42, 35, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57 }  };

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
  public static final byte SPECKEY_UP = 0;
  public static final byte SPECKEY_DOWN = 1;
  public static final byte SPECKEY_LEFT = 2;
  public static final byte SPECKEY_RIGHT = 3;
  public static final byte SPECKEY_FIRE = 4;
  public static final byte SPECKEY_LEFTSOFT = 5;
  public static final byte SPECKEY_RIGHTSOFT = 6;
  /**
   * All zeros until loadSpecKey or bindKeys fills it.
   */
  public static byte[] specKeyCode = new byte[19];

  public static byte[] KEY_BUFFER = new byte[19];
  public static long[] lastTime = new long[19];

  public static boolean isNeedCombinedAction = false;

  public static int key_SoftLeft = 6;

  public static int key_SoftRight = 7;
  public static final byte OPTKEY_PRESS = 0;
  public static final byte OPTKEY_RELEASD = 1;
  public static final byte OPTKEY_REPEAT = 2;
  public static final byte OPTKEY_CLEAR = 3;
  public static final byte OPTKEY_CLEARALL = 4;
  public static final byte OPTKEY_GETPRESS = 5;
  public static final byte OPTKEY_GETREPAT = 6;
  public static final byte OPTKEY_GETRELEASED = 7;
  public static final byte OPTKEY_GETANY = 8;
  public static final byte OPTKEY_GETPRESSANY = 9;

  public static void loadSpecKey()
  {
    // Takes the first row whose soft-key columns match key_SoftLeft or key_SoftRight. With the
    // defaults 6 and 7 that is row 1. If no row matches, specKeyCode keeps its old contents.
    for (int i = 1; i < keyDef.length; i++)
    {
      if ((keyDef[i][5] != key_SoftLeft) && (keyDef[i][6] != key_SoftRight))
        continue;
      // The row 3 swap only happens when row 2 is the matching row.
      if ((i == 2) && ((GGameScreen.srcHeight == 320) || (GGameScreen.srcHeight == 149)))
      {
        i = 3;
      }

      System.arraycopy(keyDef[i], 0, specKeyCode, 0, 19);
      break;
    }
  }

  public static void bindKeys(int[] keyCodes)
  {
    // Clearing runs before the length check, so a rejected array still wipes all key state.
    clear();

    if (keyCodes.length != specKeyCode.length)
      throw new ArrayIndexOutOfBoundsException("索引越界");
    for (int i = 0; i < keyCodes.length; i++)
      specKeyCode[i] = (byte) keyCodes[i];
  }

  public static void bindKeys(int index, int[] keyCodes)
  {
    clear();
  }

  public static void clear()
  {
    operateKey(4, 0);
  }

  public static void keyPressed(int keyCode)
  {
    operateKey(0, keyCode);
  }

  public static void keyReleased(int keyCode)
  {
    operateKey(1, keyCode);
  }

  public static void updateKeys()
  {
    // Call once per frame, after the queries. A released key lasts exactly one frame before going
    // free. A held key turns to repeat once more than 500 ms have passed since its press: pressed
    // at t=0, an update at 400 stays pressed, and one at 501 becomes repeat.
    for (int i = 0; i < KEY_BUFFER.length; i++)
      switch (KEY_BUFFER[i])
      {
      case 1:
        operateKey(3, specKeyCode[i]);

        break;
      case 2:
        if (System.currentTimeMillis() - lastTime[i] > 500L)
        {
          operateKey(2, specKeyCode[i]);
        }
        break;
      // The click is already consumed. The key still turns to repeat 500 ms after the original
      // press, because lastTime is not reset by the click.
      case 4:
        if (System.currentTimeMillis() - lastTime[i] <= 500L)
          break;
        operateKey(2, specKeyCode[i]);
      case 3:
      }
  }

  /**
   * True only once the key has been held for more than 500 ms.
   */
  public static boolean isPressedKey(int keyCode)
  {
    return operateKey(6, specKeyCode[keyCode]);
  }

  public static boolean isPressedAnyKey()
  {
    return operateKey(9, 0);
  }

  public static boolean isClickKey(int keyCode)
  {
    // True once per press, because it moves state 2 to 4 and later calls during the same hold
    // return false.
    return operateKey(5, specKeyCode[keyCode]);
  }

  public static boolean isClickAnyKey()
  {
    // This consumes input: it resets every active key, so later queries this frame see nothing.
    return operateKey(8, 0);
  }

  public static boolean isReleasedKey(int keyCode)
  {
    return operateKey(7, specKeyCode[keyCode]);
  }

  /**
   * Returns the device code, not the index. If several keys are released, the lowest index wins.
   */
  public static int getReleasedKey()
  {
    for (int i = 0; i < KEY_BUFFER.length; i++)
      if (KEY_BUFFER[i] == 1)
        return specKeyCode[i];
    return -1;
  }

  /**
   * Negative codes match by magnitude, so -3 and 3 are the same key.
   */
  public static int convertKey(int keyCode)
  {
    return keyCode < 0 ? -keyCode : keyCode;
  }

  private static int getIdx(int keyCode)
  {
	   // The first match wins, so a duplicate code in specKeyCode hides its later index.
	   int tempInt = convertKey(keyCode);
		      for (int i = 0; i < specKeyCode.length; i++)
		    	  if (specKeyCode[i] == tempInt)
		    		  return i;
	  return -1;
  }
  public static boolean operateKey(int opt, int keyCode){
	  boolean flag = false;
	  int idx;
	  switch(opt){
	  case 0:
		  idx = getIdx(keyCode);
	        if (idx < 0)
	        {
	        	flag = false;
	        	break;
	        }
	        // A repeated press event restarts the 500 ms timer and drops a repeat state back to
	        // pressed.
	        KEY_BUFFER[idx] = 2;
	        lastTime[idx] = System.currentTimeMillis();
	        flag = true;
	        break;
	  case 1:
		  idx = getIdx(keyCode);
	        if (idx < 0)
	        {
	        	flag = false;
	        	break;
	        }
	        KEY_BUFFER[idx] = 1;
	        flag = true;
	        break;
	  case 2:
		  idx = getIdx(keyCode);
	        if (idx < 0)
	        {
	        	flag = false;
	        	break;
	        }
	        KEY_BUFFER[idx] = 3;
	        flag = true;
	        break;
	  case 3:
		  idx = getIdx(keyCode);
	        if (idx < 0)
	        {
	        	flag = false;
	        	break;
	        }
	        KEY_BUFFER[idx] = 0;
	        lastTime[idx] = 0L;
	        flag = true;
	        break;
	  case 4:
		  for (int i = 0; i < KEY_BUFFER.length; i++)
		      {
		        KEY_BUFFER[i] = 0;
		        lastTime[i] = 0L;
		      }
		   flag = true;
	      break;
	  case 5:
		  idx = getIdx(keyCode);
	      if (idx < 0)
	      {
	        flag = false;
	        break;
	      }
	      if (KEY_BUFFER[idx] != 2)
	      {
	        flag = false;
	        break;
	      }
	      KEY_BUFFER[idx] = 4;
	      flag = true;
	      break;
	  case 6:
		  idx = getIdx(keyCode);
	      if (idx < 0)
	      {
	    	  flag = false;
	    	  break;
	      }
	      if (KEY_BUFFER[idx] == 3)
	    	  flag = true;
	      else
	    	  flag = false;
	      break;
	  case 7:
		  idx = getIdx(keyCode);
	      if (idx < 0)
	      {
	    	  flag = false;
	    	  break;
	      }
	      
	      if( KEY_BUFFER[idx] == 1)
	    	  flag = true;
	      else
	    	  flag = false;
	      break;
	  case 8:
		  int keyCount = 0;
	      for (int i = 0; i < KEY_BUFFER.length; i++)
	        if (KEY_BUFFER[i] != 0)
	        {
	          keyCount++;
	          KEY_BUFFER[i] = 0;
	          lastTime[i] = 0L;
	        }

	      if (keyCount > 0)
	        flag = true;
	      else
	    	  flag = false;
	      break;
	  case 9:
		  for (int i = 0; i < KEY_BUFFER.length; i++)
		      if (KEY_BUFFER[i] != 0)
		    	  return true;
		    flag = false;
		    break;
	  default: flag= false;
	  }
	  return flag;
	 
	  }
	  
}
