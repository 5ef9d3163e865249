/*
 * Holds constant settings for four paid in-game items, kept as parallel arrays in which one index
 * refers to the same item in every array.
 */
package com.nortator.sms.QQ;

public class SMSParameter {
	
	public static final String gameId = "012";
	/**
	 * Each entry is the matching STR_DESC2 text followed by the fee and message count; for index 0
	 * that is 4 yuan over two messages at 2 yuan each, which agrees with price[0].
	 */
	public static final String[] STR_DESC = { 
		"仇恨，天兵的使命，情爱的开始，进入弑神弑魔的道路，化身巅峰强者，傲视修真天地，开启后续所有剧情（另赠送2万功德）。只需支付信息费4元，需发送2条短信，2元/条（不含通信费）","使用天逆神禁之术，闪电升级，立刻提升等级一倍，更牛斩杀快感，广阔宇宙，再无敌手，满级9999（另赠送2万功德）！只需支付信息费2元，需发送1条短信，2元/条（不含通信费）","修真者怎能囊中羞涩？立刻获得6万功德（另赠送3万功德），总9万功德，功德上限999999。只需支付信息费2元，需发送1条短信，2元/条（不含通信费）","血炼仙剑神兵，珍世奇宝，神兵在手，天下无敌！修仙之路更快更爽（另赠送2万功德）！只需支付信息费2元，需发送1条短信，2元/条（不含通信费）"};
	/**
	 * One-based item numbers for the four entries.
	 */
	public static final int[] FEE_Index = { 1, 2, 3,4 };
	
	public static final String[] DEFAULT_DOCODE= {"YX,199344,1,0b4f,30501",
		"YX,199344,2,8026,30501","YX,199344,3,c6ee,30501","YX,199344,4,5603,30501"};
    public static final String[] STR_DESC2 = {
	    	"仇恨，天兵的使命，情爱的开始，进入弑神弑魔的道路，化身巅峰强者，傲视修真天地，开启后续所有剧情（另赠送2万功德）。",
			"使用天逆神禁之术，闪电升级，立刻提升等级一倍，更牛斩杀快感，广阔宇宙，再无敌手，满级9999（另赠送2万功德）！",
			"修真者怎能囊中羞涩？立刻获得6万功德（另赠送3万功德），总9万功德，功德上限999999。",
			"血炼仙剑神兵，珍世奇宝，神兵在手，天下无敌！修仙之路更快更爽（另赠送2万功德）！"
	    };
	/**
	 * Fee per item in yuan, matching the amount stated in each STR_DESC entry.
	 */
	public static final int[] price = { 4,  2, 2 ,  2 };
    public static final String DEFAULT_DODEST = "10658077100416";
	public static final int cpId = 152;
	public static final String[] FEETYPE = { "01", "15", "06", "03" };
	public static final String[] FEEID = { "01", "02", "03", "04" }; //付费点ID
	
}
