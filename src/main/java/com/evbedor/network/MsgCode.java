/*
 * Integer message codes; the suffixes do not follow value order, since CODE_6 is 10007 while
 * CODE_8 is 10006.
 */
package com.evbedor.network;

/** 消息码 */
final class MsgCode {
	static final int CODE_1 = 10001;
	static final int CODE_2 = 10002;
	static final int CODE_3 = 10003;
	static final int CODE_4 = 10004;
	static final int CODE_5 = 10005;
	static final int CODE_6 = 10007;
	static final int CODE_7 = 10008;
	static final int CODE_8 = 10006;
	static final int CODE_9 = 10009;
	public static final int CODE_10 = 100008;
}
