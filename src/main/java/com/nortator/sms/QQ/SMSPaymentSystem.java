/*
 * Keeps SMS billing settings and progress in static fields, which callers fill through setters,
 * and offers helpers that read and check that data. setAccessToBillingChannelAndModel forces DO
 * mode and resets the send count to one. It then clears both uplink fields, so the checkContent
 * call it returns reports whether they are set. Other helpers read the bundled dcn.bin resource,
 * split text into lines and look up keyword values. They also shift-encode and decode strings,
 * validate destination numbers and codes, and randomly pick a destination/code pair by mode.
 */
package com.nortator.sms.QQ;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * 手机短信支付
 */

public class SMSPaymentSystem {
	
	/**
	 * Assigned only by the constructor; getInstance creates an instance only while this is still
	 * null.
	 */
	public static SMSPaymentSystem stat = null;
	/**
	 * Shared generator behind the random index choice in getIdx.
	 */
	public static Random random = new Random();
	
	//道具描述（计费标识）
	public static String propsDesc = null;
	//道具价格
	public static int propPrice = 0;
	
	//使用的通道名
	public static int CHANNEL_TYPE = SMSPaymentSystem.CHANNEL_TWO;
	
	//短信起始发送条数（只供发送短信时使用）
	public static int SEND_START_NUM = 0;
	
	//短信当前发送条数（只供发送短信时使用）
	public static int SEND_CURRENT_NUM = 0;
	
	//短信发送总数
	public static int SEND_TOTAL_NUM = 0;
	
	//此属性为通道二专用属性
	public static int SEND_MODE = SMSPaymentSystem.MODE_FUZZY;
	
	//当乐分配的模糊指令号码（通道一要用）
	public static String CHANEL_DCN_NAME = "51803201102";
	
	//上行内容（通道二要用）
	public static String CHANNEL_UPLINK_CONTENT = null;
	
	//上行号码（通道二要用）
	public static String CHANNEL_UPLINK_NUMBER = "10660122033";
	
	//上行描述（通道二要用）
	public static String CHANNEL_UPLINK_DESC = "";
	
	//免费上行内容（通道二要用）
	public static String CHANNEL_UPLINK_FREE_CONTENT = null;
	
	//免费上行号码（通道二要用）
	public static String CHANNEL_UPLINK_FREE_NUMBER = null;
	
	//短代编码的前后缀
	public static String[] DJSMSCodePrefixesAndSuffixes = null;
	
	//短代目的号码
	public static String[] DJSMSDest = null;
	
	//短代描述
	public static String[] DJSMSDesc = null;
	
	//免费短代编码的前后缀
	public static String[] DJFreeCodePrefixesAndSuffixes = null;
	
	//免费短代目的号码
	public static String[] DJFreeDest = null;
	
	//计费是否已完成
	public static boolean ChargesAreCompleted = true;
	
	//当前短信计费的sp编号
	public static int SP_NAME = -1;
	
	/*
	 * 模糊发送模式：
	 * 在发送时采用模糊的发送模式，
	 * 即：随机的从模糊类型号码中取一组
	 * 号码然后和其对应的短代拼返回.
	 */
	public static final int MODE_FUZZY = 0;
	
	/*
	 * 精确发送模式：
	 * 发送短信模式的精确模式.
	 * 在发送时采用精确的发送模式，
	 * 即：会随机的从精确号码中取一
	 * 组号码然后和其对应的短代拼返
	 * 回.
	 */
	public static final int MODE_ACCURATE = 1;
	
	/*
	 * 通道一：当乐
	 */
	public static final int CHANNEL_ONE = 0;
	
	/*
	 * 通道二
	 */
	public static final int CHANNEL_TWO = 1;
	
	public static final int DEFAULT = 0;
	public static final int POCKET_PASS = 1;
	public static final int BWTX = 2;
	public static final int ICSON = 3;
	
	private final String QUDAOId = "Z600";
	
	/**
	 * 单例哟.
	 */
	private SMSPaymentSystem() {
		stat = this;
	}
	
	
	/**
	 * 取得支付实例.
	 * @return
	 */
	public static SMSPaymentSystem getInstance() {
		// The constructor stores itself in stat, so later calls return that same object.
		if (stat == null) {
			return new SMSPaymentSystem();
		} else {
			return stat;
		}
	}
	
	/**
	 * 设置道具描述（计费标识）.
	 * @param propsDesc	道具描述（计费标识）.
	 */
	public static void setPropsDesc(String propsDesc) {
		SMSPaymentSystem.propsDesc = propsDesc;
	}
	
	/**
	 * 设置道具价格.
	 * @param propPrice	道具价格.
	 */
	public static void setPropPrice(int propPrice) {
		SMSPaymentSystem.propPrice = propPrice;
	}
	
	/**
	 * 设置使用的通道类型（目前支持两条通道）.
	 * @param channelType	通道的类型（值可为：CHANNEL_ONE 或 CHANNEL_TWO）.
	 */
	public void setChannelType(int channelType) {
		SMSPaymentSystem.CHANNEL_TYPE = channelType;
	}
	
	/**
	 * 通道二专用指令：设置发送短信的模式.
	 * 此设置只有在当前通道是CHANNEL_TWO(通道二)时才起作用.
	 * @param channelMode 短信的发送模式，
	 * 值可为：
	 * 		SMSPaymentSystem.MODE_ACCURATE-精确的发送模式，
	 * 		SMSPaymentSystem.MODE_FUZZY-模糊的发送模式
	 */
	public void setChannelSendMode(int channelMode) {
		SEND_MODE = channelMode;
	}
	
	/**
	 * 通道一专用指令：设置要发送的短信条数.
	 * @param totalNum 当前要发送的短信条数
	 */
	public static void setSmsSendTotalNum(int totalNum) {
		// Zero or negative counts throw; a valid count also resets the current and start counters
		// to 0 so a new batch begins from the first message.
		if (totalNum <= 0) {
			throw new NumberFormatException("发送的短信数量必须大于或等于 1");
		}
		SEND_TOTAL_NUM = totalNum;
		SEND_CURRENT_NUM = 0;
		SEND_START_NUM = 0;
	}
	
	/**
	 * 通道一专用指令：设置当前短信计费的sp编号.(0-3)
	 * 分别对应不同的CP名称：
	 * 例如 1	北京掌上通网络技术有限公司
	 * 	   2	北京北纬通信科技股份有限公司
	 * 	   3    长沙掌讯公司
	 * @param spName 当前短信sp编号
	 */
	public void setSmsSp(int spName) {
		// Any int is accepted here; no range check is made against the listed SP numbers.
		if(SP_NAME != spName){
			SP_NAME = spName;
		}
	}
	
	/**
	 * 通道一专用指令：设置当乐分配的模糊指令号码(在模糊指令精发送模式中用到).
	 * @param CHANEL_DCN_NAME 当乐分配的模糊指令号码
	 */
	public static void setChanelDcnName(String CHANEL_DCN_NAME) {
		// Accepts only exactly 11 ASCII digits; on failure a message is printed and the previous
		// value stays.
		if (CHANEL_DCN_NAME == null || CHANEL_DCN_NAME.length() != 11) {
			System.out.println("设置当乐分配的模糊指令失败");
			return;
		} else {
			for (int i = 0; i < CHANEL_DCN_NAME.length(); i++) {
				char ch = CHANEL_DCN_NAME.charAt(i);
				if (ch < '0' || ch > '9') {
					System.out.println("设置当乐分配的模糊指令失败");
					return;
				}
			}
		}
		SMSPaymentSystem.CHANEL_DCN_NAME = CHANEL_DCN_NAME;
	}
	
	
	
	
	
	
	
	/**
	 * 字符串加密方法.
	 * 
	 * 加密的原理：
	 * 		数字和大写字母在各自范围内循环后移3位，
	 * 		末尾附加校验位（所有字节之和 % 10）.
	 * 
	 * @param str 要加密的字符串
	 * @return
	 */
	public String encode(String str) {
		// getBytes uses the platform default charset, so non-ASCII text yields several bytes, each
		// above 0x7F and negative as a Java byte.
		byte[] bytes = str.getBytes();
		
		byte[] nbytes = new byte[bytes.length];
		int checkNum = 0;
		
		for (int i = 0; i < bytes.length; i++) {
			byte b = bytes[i];
			
			// The check sum adds the original signed bytes before any shift. Negative bytes can
			// make it negative, so the appended remainder may carry a minus sign.
			checkNum += b;
			
			if (b >= 0x30 && b <= 0x39) {
				// The labelled block lets '7' to '9' skip the +3 and wrap to '0' to '2' instead.
				// Example: "A7" becomes "D0", and 65+55=120 gives check digit 0, so the result is
				// "D00".
				int num = 0;fr :
				{
					if (b >= 0x37) {
						num = -7;
						break fr;
					}
					num += 3;
				}
				b += num;
			} else if (b >= 0x41 && b <= 0x5A) {
				// Same wrap for letters: 'A' to 'W' move up 3, and 'X' to 'Z' move down 23 to 'A'
				// to 'C'. Other bytes pass through unchanged.
				int num = 0;fl :
				{
					if (b >= 0x58) {
						num = -23;
						break fl;
					}
					num += 3;
				}
				b += num;
			}
			
			nbytes[i] = b;
		}
		
		return new String(nbytes) + (checkNum % 10);
	}
	
	/**
	 * 字符串解密方法.
	 * 解密的原理：
	 * 		去掉末尾的校验位，再把数字和大写字母在各自范围内
	 *		循环前移3位，进而得到原来的字符数组.
	 *
	 * @param str
	 * @return
	 */
	public String decode(String str) {
		
		if (str != null) {
			// A trailing carriage return is removed first, so a line read from CRLF text still
			// loses the right final character.
			if (str.length() > 1 && str.endsWith("\r")) {
				str = str.substring(0, str.length() - 1);
			}
			
			// The final character is the check digit from encode; it is dropped without being
			// verified. An empty string makes this substring throw.
			String nStr = str.substring(0, str.length() - 1);
			byte[] bytes = nStr.getBytes();
			
			byte[] nbytes = new byte[bytes.length];
			
			for (int i = 0; i < bytes.length; i++) {
				byte b = bytes[i];
				
				if (b >= 0x30 && b <= 0x39) {
					// The initial -3 is overwritten inside the block: '0' to '2' get +7 and '3' to
					// '9' get -3. Example: "D00" loses its last '0', then 'D' becomes 'A' and '0'
					// becomes '7', giving "A7".
					int num = -3;fr :
					{
						if (b <= 0x32) {
							num = 7;
							break fr;
						}
						num = -3;
					}
					b += num;
				} else if (b >= 0x41 && b <= 0x5A) {
					int num = -3;fr :
					{
						if (b <= 0x43) {
							num = 23;
							break fr;
						}
						num = -3;
					}
					b += num;
				}
				
				nbytes[i] = b;
			}
			
			return new String(nbytes);
		}
		return null;
	}
	
	
	
	
	/**
	 * 读取返回文本的指定关键字后的内容.
	 * 读取规则为从0到关键字行首.
	 * 返回值为找到的关键字后的内容.
	 * @param str 要读取文本内容.
	 * @param keyword 要找的关键字.
	 * @return
	 */
	public String readLine(String str[], String keyword) {
		if (str == null || keyword == null) {
			return null;
		} else {
			// The colon is appended before trimming, so " fee" becomes "fee:". A line "fee:10"
			// then yields "10".
			keyword = keyword.concat(":").trim();			//去掉左右两边的可能空格.
			int keywordLen = keyword.length();
			for (int i = 0; i < str.length; i++) {
				String s = str[i];
				// Only the first matching line counts; a null element in the array throws here.
				// When nothing matches, the method returns null.
				if (s.startsWith(keyword)) {
					return str[i].substring(keywordLen);
				}
				
			}
			
			return null;
		}
	}
	
	
	/**
	 * 解析文本为数组.
	 * @param str
	 * @param ch
	 * @return
	 */
	public String[] parseText(String str, char ch) {
		if (null != str) {
			// Leading or repeated separators give empty strings, but a trailing separator adds
			// nothing. Example: "a,,b," with ',' gives ["a","","b"], and an empty input gives an
			// empty array.
			Vector vec = new Vector(1, 1);
			
			int length = str.length();
			int idx = 0;
			while (idx < length) {
				int idx1 = str.indexOf(ch, idx);
				if (-1 != idx1) {
					vec.addElement(str.substring(idx, idx1));
					idx = idx1+1;
				} else {
					vec.addElement(str.substring(idx));
					idx = length;
				}
			}
			
			String[] result = new String[vec.size()];
			vec.copyInto(result);
			return result;
		} else {
			return null;
		}
	}
	
	/**
	 * 取得模糊或精确发送时的下标位置.
	 * 规则：直接随机取得下标位置，然后返回此下标.
	 * @param Dest 要模糊或精确发送的目的的号码数组.
	 * @param Code 要模糊或精确发送目的的短代编号数组.
	 * @param smsSendMode 值可为：
	 * 		SMSPaymentSystem.MODE_ACCURATE-精确的发送模式，
	 * 		SMSPaymentSystem.MODE_FUZZY-模糊的发送模式.
	 * @return 成功返回当前随机获得的下标，否则返回-1.
	 */
	public int getIdx(String Dest[], String Code[], int smsSendMode) {
		if (Dest == null || Code == null) {
			return -1;
		} else {
			
			// Only indexes present in both arrays are considered.
			int len = 0;
			if (Dest.length > Code.length) {
				len = Code.length;
			} else {
				len = Dest.length;
			}
			
			int idx = -1;
			//即时保存当前活动下的有效位置
			boolean[] res = new boolean[len];
			int count = 0;
			// The first pass uses the requested mode and the second uses the other mode. A value
			// that is neither MODE_FUZZY nor MODE_ACCURATE matches no branch and returns -1.
			for (int a = 0; a < 2; a++) {
				count = 0;
				
				if (smsSendMode == MODE_ACCURATE) {
					//遍历找出精确的位置
					for (int i = 0; i < len; i++) {
						if (Dest[i] != null && Code[i] != null) {
							// Accurate entries are those whose destination starts with "X"; fuzzy
							// entries are every other non-null pair.
							if (Dest[i].startsWith("X")) {
								res[i] = true;
								count++;
							}
						}
					}
					if (count > 0) {
						for (int i = 0; i < 100; i++) {
							//位置的随机获得,最多随机100次
							idx = (random.nextInt() >>> 1) % len;
							if (res[idx]) {
								return idx;
							}
						}
					}
				} else if (smsSendMode == MODE_FUZZY) {
					// This branch clears the flags left by an accurate pass before marking fuzzy
					// entries.
					idx = -1;
					
					//模糊位置,首先要清空精确的位置
					for (int i = 0; i < res.length; i++) {
						res[i] = false;
					}
					
					count = 0;
					//重新遍历出模糊的位置信息
					for (int i = 0; i < len; i++) {
						if (Dest[i] != null && Code[i] != null) {
							if (!Dest[i].startsWith("X")) {
								res[i] = true;
								count++;
							}
						}
					}
					if (count > 0) {
						for (int i = 0; i < 100; i++) {
							//位置的随机获得
							idx = (random.nextInt() >>> 1) % len;
							if (res[idx]) {
								return idx;
							}
						}
					}
				}
				
				//转换方式再次获得数据
				if (smsSendMode == MODE_FUZZY) {
					smsSendMode = MODE_ACCURATE;
				} else if (smsSendMode == MODE_ACCURATE){
					smsSendMode = MODE_FUZZY;
				}
			}
			
			return idx;
		}
	}
	
	/**
	 * 判断获取的短代号码是否符合规定.
	 * @param djsmDest 短代号码.
	 * @return 除首位可为X外其余都是数字则返回 true,否则返回 false.
	 */
	public boolean isHaveOkDJSMSDest(String djsmDest) {
		// An empty string passes, because the loop never runs. "X106" passes, while "1X06" fails,
		// since 'X' is allowed only at index 0.
		if (djsmDest == null) {
			return false;
		} else {
			boolean res = true;
			//除首位可为大写的X外，其余必须都是数字
			for (int i = 0; i < djsmDest.length(); i++) {
				char ch = djsmDest.charAt(i);
				if ((ch < '0' || ch > '9')) {
					if(i == 0 && ch == 'X') {
						continue;
					}
					res = false;
					break;
				}
			}
			return res;
		}
	}
	
	
	/**
	 * 判断获取的短代字符串是否为符合规定的短代编码.
	 * @param djsmCode 短代编码.
	 * @return 恰好含一个“|”且不在首尾则返回 true,否则返回 false.
	 */
	public boolean isHaveOkDJSMSCode(String djsmCode) {
		// Exactly one '|' is required and it may not be first or last. "abc|def" passes, while
		// "a|b|c", "|ab" and "" fail.
		if (djsmCode == null ||
			djsmCode.startsWith("|") ||
			djsmCode.endsWith("|")) {
			
			return false;
		} else {
			//计算出“|”的个数
			int count = 0;
			int idx = 0;
			while (idx < djsmCode.length()) {
				int tmp = djsmCode.indexOf("\u007c", idx);
				if (tmp == -1) {
					break;
				} else {
					idx = tmp+1;
					count++;
				}
			}
			
			//获取的短代和号码必须一一对应.
			return count == 1;
		}
	}
	
	/**
	 * 检测获取的号码与短代中是否有可用的组合.
	 * @param Dest 要模糊或精确发送的目的的号码数组.
	 * @param Code 要模糊或精确发送目的的短代编号数组.
	 * @return 若至少有一组号码与短代都不为空则返回 true,否则返回 false.
	 */
	public boolean checkHaveOkNumber(String Dest[], String Code[]) {
		// Returns true once any index within the shorter array has both entries non-null; it does
		// not check the entries' format.
		if (Dest == null || Code == null) {
			return false;
		} else {
			
			int len = 0;
			if (Dest.length > Code.length) {
				len = Code.length;
			} else {
				len = Dest.length;
			}
			
			int count = 0;
			//把获取的号码与短代一一对应起来，即可判断是否能进行发送
			for (int a = 0; a < len; a++) {
				if (Dest[a] == null || Code[a] == null) {
					continue;
				} else {
					count++;
				}
			}
			
			//获得的号码至少得有一个
			return count > 0;
		}
	}
	
	/**
	 * 该方法只读取本地dcn.bin文件.
	 * @return
	 */
	public String readDcnFile() {
		
		// The resource is looked up at the classpath root; when it is absent, the method returns
		// null.
		InputStream is = this.getClass().getResourceAsStream("/dcn.bin");
		if (is == null) {
			return null;
		} else {
			
			String tmpStr = null;
			
			int available = 0;
			try {
				available = is.available();
			} catch (IOException e) {
				return tmpStr;
			}
			
			// The buffer size comes from available(), and the read loop writes into it without
			// growing it.
			byte[] bt = new byte[available];
			int idx = 0;
			try {
				while (true) {
					int ch = is.read();
					if (ch == -1) {
						break;
					} else {
						bt[idx++] = (byte) ch;
					}
				}
			} catch (IOException e) {
				return null;
			}
			
			try {
				// The bytes are decoded as UTF-8 and trimmed. If that charset is unsupported,
				// tmpStr stays null and null is returned.
				tmpStr = new String(bt, "UTF-8").trim();
			} catch (UnsupportedEncodingException e) {
			}
			
			return tmpStr;
		}
	}
	
	/**
	 * 通道一专用指令：只取得指定的短代名称编号.
	 * 分别对应不同的CP名称：
	 * 例如 1	北京掌上通网络技术有限公司
	 * 	   2	北京北纬通信科技股份有限公司
	 * 	   3    长沙掌讯公司
	 * @param str 要模糊或精确发送目的的短代组合编码.
	 * @return 返回匹配到的编号 1-3,若不是指定的短代组合返回 0.
	 */
	public int getSpName(String str) {
		
		// Slot 0 is an empty placeholder. The loop starts at 1 because indexOf("") returns 0 for
		// any string and would match every input.
		String tmp[] = new String[] {
				"",
				"北京掌上通网络技术有限公司",
				"北京北纬通信科技股份有限公司",
				"长沙掌讯公司"};
		
		fr :
		{
			for (int i = 1; i < tmp.length; i++) {
				if (str.indexOf(tmp[i]) != -1) {
					return i;
				}
			}
		}
		
		return 0;
	}
	
	/**
	 * Billing mode selector compared against SMSMODE and DOMODE below.
	 */
	public static int FEEMODE = 0;
	//计费模式
	public static final int SMSMODE = 0;			//短代计费模式
	public static final int DOMODE = 1;			//do计费模式
	
	/**
	 * 计费参数配置方法. 当前固定使用DO计费模式.
	 * @param aMIDlet 		当前MIDlet.
	 * @param channelType 	通道类型.
	 * @param price 		价格.
	 * @param smsSendMode 	短信发送模式.
	 * @return
	 */
	public boolean setAccessToBillingChannelAndModel(MIDlet aMIDlet,int channelType,int price,int smsSendMode) {
		// Because the mode is assigned DOMODE right here, only the first branch runs.
		FEEMODE = DOMODE;
		if (FEEMODE == DOMODE) {	//DO哟
			try {
				
				// With an argument of 1 this call cannot throw. After the try block both uplink
				// fields are null, so the returned checkContent result is false.
				setSmsSendTotalNum(1);
				CHANNEL_UPLINK_CONTENT = null;
				CHANNEL_UPLINK_NUMBER = null;
				
				
			} catch (Exception e) {
				// 读取JAD数据失败
				setSmsSendTotalNum(1);
				
				// Both indexes are 1-based. Example: if currentPropsType is 2, FEE_Index[1] is
				// read, and if it holds 3, DEFAULT_DOCODE[2] becomes the uplink content.
				CHANNEL_UPLINK_CONTENT = SMSParameter.DEFAULT_DOCODE[SMSParameter.FEE_Index[GGameScreen.currentPropsType-1] - 1] ;
				CHANNEL_UPLINK_NUMBER = "10658077100416";
				
				new Exception("DO模式读取JAD数据失败！").printStackTrace();
				return checkContent();
			}
			return checkContent();
		} else if (FEEMODE == SMSMODE) {
			//短代模式
			new Exception("短代模式读取指令信息失败！").printStackTrace();
			return false;
		} else {
			setSmsSendTotalNum(1);   
			CHANNEL_UPLINK_CONTENT = SMSParameter.DEFAULT_DOCODE[SMSParameter.FEE_Index[GGameScreen.currentPropsType - 1] - 1] ;
			CHANNEL_UPLINK_NUMBER = "10658077100416";
			
			new Exception("计费模式既不是短代模式也不是DO模式！").printStackTrace();
			return checkContent();
		}
	}
	
	/**
	 * 检测上行数据是否读取到.
	 * @return
	 */
	public boolean checkContent() {
		// Both fields must be non-null; an empty string still counts as present.
		if (CHANNEL_UPLINK_CONTENT == null || CHANNEL_UPLINK_NUMBER == null) {
			return false;
		} else {
			return true;
		}
	}
}
