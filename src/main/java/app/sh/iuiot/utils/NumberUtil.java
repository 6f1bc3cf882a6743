/*
 * Static helpers for hex, MAC and dotted-IP text, for clamping decimals to 0..255, and for
 * formatting sizes and rounding decimals. Parsers catch their own exceptions, print the stack
 * trace and return a default (-1, 0 or empty strings) rather than throwing.
 */
package app.sh.iuiot.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberUtil {
	
	/**
	 * 解析十六进制字符串，可带0x前缀，失败返回-1。
	 */
	public static int parseHexInt(String str){
		
			// Stays -1 if parsing throws. When an x is present, the piece after the first x is
			// parsed, so " 0x1F" gives 31; without one, "ff" gives 255. If the split leaves no
			// pieces, hex stays "-1", which parses to -1.
			int num = -1;
		try {
			
			String temp=str.trim().toLowerCase();
			if(temp.indexOf("x")>-1){
				String[] arrays = str.trim().toLowerCase().split("x");
				String hex = "-1";
				if (arrays.length > 1) {
					hex = arrays[1];
				} else if (arrays.length == 1) {
					hex = arrays[0];
				}
				num = Integer.parseInt(hex, 16);
			}else{
				num = Integer.parseInt(temp, 16);
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

		}
		return num;
	}
	
	/**
	 * Accepts zero to two hex digits, so "", "a" and "3F" all match.
	 */
	public static boolean isHexFragment(String s) {
		Pattern type_pattern = Pattern.compile("^[\\da-fA-F]{0,2}$");
		Matcher type_m = type_pattern.matcher(s);
		return type_m.matches();
	}
	
	/**
	 * Returns s only when it is exactly two hex digits in either case. Otherwise, or on any
	 * exception, it returns "".
	 */
	public static String validHexByte(String s){
		String result="";
		try {
			Pattern type_pattern = Pattern.compile("^([\\da-fA-F]){2}$");
			Matcher type_m = type_pattern.matcher(s);
			if (type_m.matches()) {
				result=s;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

		}
		return result;	
	}
	
	public static String[] splitMacAddress(String mac){
		// Always six slots. Pieces after the sixth are ignored, and missing or invalid ones stay
		// "". For example, "AA:BB:C" gives AA, BB and four "" slots.
		String[] addr={"","","","","",""};
		try {
			String[] arrays=mac.split("[-:]");
			int max=addr.length-1;
			int len=arrays.length;
			for(int i=0;i<len&&i<=max;i++){
				addr[i]=validHexByte(arrays[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

		}
		return addr;
	}
	
	public static boolean isMacAddress(String s){
		boolean isMac=false;
		try {
			// Six hex pairs joined by single - or : separators, which may be mixed, so
			// "aa-bb:cc-dd:ee-ff" matches.
			String type = "^([\\da-fA-F]{2}([\\-\\:]{1}[\\da-fA-F]{2}){5})$";
			Pattern type_pattern = Pattern.compile(type);
			Matcher type_m = type_pattern.matcher(s);
			if (type_m.matches()) {
				isMac=true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

		}
		return isMac;
	}

	
	/**
	 * 解析十进制数，并限制在0-255之间。
	 */
	public static int parseByteValue(String s){
		// Text that can't be parsed leaves 0. Otherwise the value is clamped, so "300" gives 255
		// and "-5" gives 0.
		int byteValue = 0;
		try {
			byteValue = Integer.parseInt(s, 10);
			if (byteValue < 0) {
				byteValue = 0;
			} else if (byteValue > 255) {
				byteValue = 255;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

		}
		return byteValue;
	}
	
	
	/**
	 * 格式化ip格式：使每段的数字在0-255之间
	 * @param ip
	 * @return
	 */
	public static String[] splitIpAddress(String ip){
		// Four slots, each copied from a dot-separated piece and clamped as text, so "10.0.300"
		// gives 10, 0, 255 and "". A non-numeric piece ends the loop; it stays in its slot as
		// given, and later slots stay "".
		String[] bytes={"","","",""};
		String[] arrays=ip.split("[\\.]");
		try{
			int len=arrays.length;
			int max=bytes.length-1;
			for(int i=0;i<len&&i<=max;i++){
				bytes[i]=arrays[i];
				if(Integer.parseInt(bytes[i], 10)<0){
					bytes[i]="0";
				}else if(Integer.parseInt(bytes[i], 10)>255){
					bytes[i]="255";
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			
		}
		return bytes;
	}
	
	
	/**
	 * 按-:分割字符串。
	 * @param s
	 * @return
	 */
	public static String[] splitByDashColon(String s){
		// Eight "" slots are returned unless InputeValidate.isDashColonAddress accepts s. When it
		// does, the raw split replaces them, so the length follows the input.
		String[] result={"", "", "", "", "", "", "", ""};
		try{
			if(InputeValidate.isDashColonAddress(s)){
				result=s.split("[-:]");
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			
		}
		return result;
	}
	

	/**
	 * 格式化文件的大小
	 * @param size
	 * @return
	 */
	public static String formatFileSize(double size) {
		// size is taken as KB. Above 1048576 it is shown in GB, and from 1024 up in MB, so 2048
		// gives "2.00MB" and 1048576 gives "1024.00MB". String.format uses the default locale.
		double _size = size;
		String delem = "KB";
		if (size / 1024 > 1024.0) {
			_size = size / (1024 * 1024.0);
			delem = "GB";
		} else if (size / 1024 >= 1.0) {
			_size = size / (1024.0);
			delem = "MB";
		}
		return String.format("%.2f", _size) + delem;
	}
	
	/**
	 * 格式化以MB为单位的大小
	 * @param size
	 * @return
	 */
	public static String formatMegaBytes(double size){
		double _size=size;
		String delem = "MB";
		Log.println("==formatMBUnit="+size);

		// For example, 1536 gives "1.50GB".
		if(size>=1024){
			//>=1024 取GB
			delem = "GB";
			 _size = size /1024.0;
		}
		return String.format("%.2f", _size) + delem;
	}
	
	 public static double roundTwoDouble(double num) {  
	        // US symbols keep '.' as the decimal separator, so Double.valueOf can read the text
	        // back. Rounding is half-even, so 3.14159 gives 3.14.
	        DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));//格式化小数  

	        return Double.valueOf(df.format(num));//返回double类型  
	    }  
	    public static String formatTwoDecimals(double num) {  
	        DecimalFormat df = new DecimalFormat("0.00");//格式化小数  
	        return df.format(num);//返回String类型  
	    }  
	    
	    public static float roundTwoFloat(float num) {  
	        DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));//格式化小数  
	        return Float.valueOf(df.format(num));//返回float类型  
	    }  
	    
	    public static String formatTwoDecimalsText(double num) {  
	        DecimalFormat df = new DecimalFormat("0.00");//格式化小数  
	        return df.format(num);//返回String类型  
	    }  
	
	    public static float roundFourFloat(float num) {  
	    	// The float's exact binary value is rounded half-up to four places.
	    	BigDecimal mynum2 = new BigDecimal(num).setScale(4, BigDecimal.ROUND_HALF_UP);
	    	float mynumdouble2 = mynum2.floatValue();    
	    	Log.println("========mynum2======================"+mynumdouble2);
	    	return mynumdouble2;
	    }  
	    
	    public static double roundFourDouble(double num) {  
	    	BigDecimal mynum2 = new BigDecimal(num).setScale(4, BigDecimal.ROUND_HALF_UP);
	    	double mynumdouble2 = mynum2.doubleValue();    
	    	Log.println("========mynum2======================"+mynumdouble2);
	    	return mynumdouble2;
	    }

	    /**
	     * Both this and roundFloatValue delegate to roundTwoFloat.
	     */
	    public static float format(float num) {
	    	return roundTwoFloat(num);
	    }

	    public static float roundFloatValue(float num) {
	    	return roundTwoFloat(num);
	    }

	    public static String formatNumber(float num) {
	    	return formatTwoDecimals(num);
	    }
}
