/*
 * Reads the device_params.xml resource from the class path with an XmlPullParser and maps its
 * param elements onto DeviceParams fields by reflection. Each param gives a field name, a byte
 * offset, a length and a value type. parseParams cuts those slices out of a byte array and hands
 * them to setFieldValue. Parsing stops at the closing params tag; any error is printed, and
 * whatever result was built so far, possibly null, is returned.
 */
package app.sh.iuiot.control.smarthome;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.xmlpull.v1.XmlPullParser;

public class DeviceUtils {
	
	/**
	 * Returns a new, empty DeviceParams when the resource contains a params element, and null when
	 * the resource is missing or has no such element.
	 */
	public static DeviceParams loadParamTemplate(){
		DeviceParams params=null;
		InputStream is=null;
		try {
			is=DeviceUtils.class.getClassLoader().getResourceAsStream("device_params.xml");
			if(is != null) {
				XmlPullParser xmlPullParser = Xml.newPullParser();
				xmlPullParser.setInput(is,"UTF-8");
				int eventType = xmlPullParser.getEventType();
				boolean done =false;
				while (eventType !=XmlPullParser.END_DOCUMENT) {
					switch (eventType){
						case XmlPullParser.START_TAG:
							String name = xmlPullParser.getName();
							if(name.equals("params")){
								params=new DeviceParams();
							}else if(name.equals("param")) {
								String param_name =xmlPullParser.getAttributeValue(null, "name");
								int pos =Integer.parseInt(xmlPullParser.getAttributeValue(null, "pos"),10);
								int len =Integer.parseInt(xmlPullParser.getAttributeValue(null, "len"),10);
								String val_type =xmlPullParser.getAttributeValue(null, "val_type");
							}
							break;
						case XmlPullParser.END_TAG:
							if(xmlPullParser.getName().equals("params")){
								done =true;
								}
							break;
					}
					if(done)
						break;
					eventType=xmlPullParser.next();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return  params;
	}
		
	public static DeviceParams parseParams(byte[] datas){
		DeviceParams params=null;
		
		// Null or empty input returns null without opening the resource.
		if(datas == null || datas.length == 0)
			return params;
			InputStream is=null;
			try {
				is=DeviceUtils.class.getClassLoader().getResourceAsStream("device_params.xml");
				if(is != null) {
					XmlPullParser xmlPullParser = Xml.newPullParser();
					xmlPullParser.setInput(is,"UTF-8");
					int eventType = xmlPullParser.getEventType();
					boolean done =false;
					while (eventType !=XmlPullParser.END_DOCUMENT) {
						switch (eventType){
							case XmlPullParser.START_TAG:
								String name = xmlPullParser.getName();
								if(name.equals("params")){
									params=new DeviceParams();
								}else if(name.equals("param")) {
									String param_name =xmlPullParser.getAttributeValue(null, "name");
									int pos =Integer.parseInt(xmlPullParser.getAttributeValue(null, "pos"),10);
									int len =Integer.parseInt(xmlPullParser.getAttributeValue(null, "len"),10);
									String val_type =xmlPullParser.getAttributeValue(null, "val_type");
									
									// A length of -1 means the slice runs to the end of the array;
									// for example, pos 4 in a 10-byte array gives len 6.
									if(len == -1){
										len = datas.length - pos;
									}
									
									// A length longer than the whole array is cut down to the
									// array length.
									if( len > datas.length){
										len = datas.length;
									}
									
									setFieldValue(params, param_name, pos, len, val_type, datas);
								}
								break;
							case XmlPullParser.END_TAG:
								if(xmlPullParser.getName().equals("params")){
									done =true;
									}
								break;
						}
						if(done)
							break;
						eventType=xmlPullParser.next();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(is != null){
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		return  params;
	}

	/**
	 * Looks the field up by exact name among the object's own declared fields, so inherited fields
	 * are not found. "byte" stores the single byte at pos, "byte[]" stores a copy of len bytes
	 * starting at pos, and any other type is ignored. Failures such as an unknown field name are
	 * printed, not thrown.
	 */
	public static void setFieldValue(Object clz,String fieldName,int pos,int len ,String val_type,byte[] datas){
		Class<? extends Object> cls =clz.getClass();
		try {
			if(val_type.equals("byte")){
				Field field =cls.getDeclaredField(fieldName);
				field.setAccessible(true);
				field.set(clz, datas[pos]);
			}else if(val_type.equals("byte[]")){

				Field field =cls.getDeclaredField(fieldName);
				byte[] temp =new byte[len];
				System.arraycopy(datas,pos,temp ,0, len);
				field.setAccessible(true);
				field.set(clz, temp);
			}
		}catch (Exception e){
			e.printStackTrace();
        }
	}
}
