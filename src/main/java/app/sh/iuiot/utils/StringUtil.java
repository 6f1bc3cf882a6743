/*
 * Turns numbers into the bytes of their decimal text, and byte arrays into comma-separated decimal
 * values, using the platform default charset.
 */
package app.sh.iuiot.utils;

public class StringUtil {
	public static byte[] byteToBytes(byte b){
		return (b+"").getBytes();
	}
	
	public static byte[] intToBytes(int i){
		return (i+"").getBytes();
	}
	
	public static byte[] longToBytes(long l){
		return (l+"").getBytes();
	}
	
	//将byte数组封装成csv格式的byte数组。
	public static byte[] bytesToCsvBytes(byte[] bytes) {
		byte[] newBytes = bytes;
		// Empty input comes back as the same array. {1,-2} becomes the bytes of "1,-2".
		if(bytes.length>0){
			String temp="";
			for(byte b:bytes){
				temp+=b+",";
			}
			if(temp.lastIndexOf(",")>-1){			
				temp=temp.substring(0, temp.length()-1);
			}
			newBytes=temp.getBytes();
		}
		return newBytes;
	}
	
	//将byte数组封装成csv格式的字符串。
	public static String bytesToCsv(byte[] bytes) {
		String csv = "";
		for(byte b:bytes){
			csv+=b+",";
		}
		if(csv.lastIndexOf(",")>-1){			
			csv=csv.substring(0, csv.length()-1);
		}
		return csv;
	}
}
