/*
 * Reads assets. readXML parses an asset line by line into a tag-to-text map, and readFileToString
 * joins an asset's lines and strips whitespace. readFileToXYTheme uses readFileToString to load
 * "<theme>/XYTheme" as JSON into XYTheme's static fields, after setting ThemeManager.themeName.
 * getDrawableFromAsset decodes an image asset. Errors are printed and swallowed, so callers get an
 * empty or partial map, an empty string, unchanged theme fields, or null.
 */
package com.xy.common.xysdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Xml;

import com.xy.common.xysdk.ThemeManager;
import com.xy.common.xysdk.data.XYTheme;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 文件工具类
 * */
public class FileUtil {
	
	private static String sLogTag = "FileUtil";
	
	public static Map<String, String> readXML(Context context, String filePath) {
        Map<String, String> map = new HashMap<String, String>();
        BufferedReader r = null;
        try {
            InputStream is = context.getAssets().open(filePath);
            r = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String buffer = r.readLine();
            while (buffer != null) {
                // Each line is parsed as a separate XML document, so every element must sit whole
                // on one line, such as "<key>value</key>". An element spread over several lines
                // throws, and the catch outside the loop abandons the remaining lines.
                ByteArrayInputStream lineStream = new ByteArrayInputStream(buffer.getBytes("UTF-8"));
                XmlPullParser parser = Xml.newPullParser();//由android.util.Xml创建一个XmlPullParser实例  
                parser.setInput(lineStream, "UTF-8");//设置输入流 并指明编码方式 
                
                int eventType = parser.getEventType();  
                while (eventType != XmlPullParser.END_DOCUMENT) {  
                    switch (eventType) {  
                    case XmlPullParser.START_DOCUMENT:  
                        break;  
                    case XmlPullParser.START_TAG:  
                        String name = parser.getName();
                        // nextText reads the text up to the matching end tag, and parser.next()
                        // then moves past it. A key repeated on a later line overwrites the
                        // earlier value.
                        String text = parser.nextText();
                        map.put(name, text);
                        
                        break;  
                    default:  
                        break;
                    }
                    eventType = parser.next();
                }
                buffer = r.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (r != null) {
                    r.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return map;
    }
	
	public static void readFileToXYTheme(Context context, String themeType) {
        // themeName is set before the file is read and keeps its trailing slash. An empty type
        // reads "default/XYTheme", and "dark" reads "dark/XYTheme".
        if(TextUtils.isEmpty(themeType)){
            ThemeManager.themeName="default/";
        }else{
            ThemeManager.themeName=themeType+"/";
        }
        String strJson= readFileToString(context, ThemeManager.themeName+"XYTheme");
        JSONObject jsonObj = null;
        try {
            // A missing asset gives "", which fails here and leaves every XYTheme field untouched.
            // A missing or mistyped key throws part way, so the fields assigned before it keep
            // their new values and later ones keep their old ones.
            jsonObj = new JSONObject(strJson);
            XYTheme.transparent=jsonObj.getString("transparent");
            XYTheme.mainColor = jsonObj.getString("mainColor");
            XYTheme.floatBacKColor = jsonObj.getString("floatBacKColor");
            XYTheme.primaryColor = jsonObj.getString("primaryColor");
            XYTheme.secondaryColor = jsonObj.getString("secondaryColor");
            XYTheme.supportColor = jsonObj.getString("supportColor");
            XYTheme.backgroundColor = jsonObj.getString("backgroundColor");
            XYTheme.selectorbackgroundColor = jsonObj.getString("selectorbackgroundColor");
            XYTheme.buttonColor = jsonObj.getString("buttonColor");
            XYTheme.titleColor = jsonObj.getString("titleColor");
            XYTheme.lowLevelColor = jsonObj.getString("lowLevelColor");
            XYTheme.middleLevelColor = jsonObj.getString("middleLevelColor");
            XYTheme.highLevelColor = jsonObj.getString("highLevelColor");
            XYTheme.loginTipSize = jsonObj.getInt("loginTipSize");
            XYTheme.accountSize = jsonObj.getInt("accountSize");
            XYTheme.buttonSize = jsonObj.getInt("buttonSize");
            XYTheme.giftSize = jsonObj.getInt("giftSize");
            XYTheme.buttonWidth = jsonObj.getInt("buttonWidth");
            XYTheme.buttonHeight = jsonObj.getInt("buttonHeight");
            XYTheme.buttonRadius = jsonObj.getInt("buttonRadius");
            XYTheme.payWidth = jsonObj.getInt("payWidth");
            XYTheme.payHeight = jsonObj.getInt("payHeight");
            XYTheme.payRadius = jsonObj.getInt("payRadius");
            XYTheme.giftWidth = jsonObj.getInt("giftWidth");
            XYTheme.giftHeight = jsonObj.getInt("giftHeight");
            XYTheme.verifyWidth = jsonObj.getInt("verifyWidth");
            XYTheme.verifyHeight = jsonObj.getInt("verifyHeight");
            XYTheme.titleHeight = jsonObj.getInt("titleHeight");
            XYTheme.UIWidth = jsonObj.getInt("UIWidth");
            XYTheme.UIHeight = jsonObj.getInt("UIHeight");
            XYTheme.UIRadius = jsonObj.getInt("UIRadius");
            XYTheme.dialogWidth = jsonObj.getInt("dialogWidth");
            XYTheme.dialogHeight = jsonObj.getInt("dialogHeight");
            XYTheme.systemWidth = jsonObj.getInt("systemWidth");
            XYTheme.systemHeight = jsonObj.getInt("systemHeight");
            XYTheme.inputWidth = jsonObj.getInt("inputWidth");
            XYTheme.inputHeight = jsonObj.getInt("inputHeight");
            XYTheme.inputRadius = jsonObj.getInt("inputRadius");
            XYTheme.floatRadioMoreThan4 = jsonObj.getInt("floatRadioMoreThan4");
            XYTheme.floatRadioLessThan4 = jsonObj.getInt("floatRadioLessThan4");
            XYTheme.bigdialogbackgroundColorWidth = jsonObj.getInt("bigdialogbackgroundColorWidth");
            XYTheme.bigdialogbackgroundColorHeight = jsonObj.getInt("bigdialogbackgroundColorHeight");
            XYTheme.littledialogbackgroundColorWidth = jsonObj.getInt("littledialogbackgroundColorWidth");
            XYTheme.littledialogbackgroundColorHeight = jsonObj.getInt("littledialogbackgroundColorHeight");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

	/**
     * 读取文件内容为StringData
     * */
	public static String readFileToString(Context context, String filePath) {
		String fileString = "";
		try {
			InputStream is = context.getAssets().open(filePath);
			BufferedReader r = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String buffer = r.readLine();
			while (buffer != null) {
				// readLine drops line terminators, so lines are joined end to end with nothing
				// between them.
				fileString += buffer;
				buffer = r.readLine();
			}
			r.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This also removes spaces and tabs inside JSON string values, so "a b" becomes "ab".
		// Theme files must not depend on spaces within values.
		fileString = fileString.replace("\n", "").replace("\r", "").replace(" ", "").replace("\t", "");
		return fileString;
	}
	
	/**
	 * 获取Asset下的图片
	 * */
	public static Drawable getDrawableFromAsset(Context context,String fileName){
		try {
			InputStream is = context.getAssets().open(fileName);
			Bitmap image = BitmapFactory.decodeStream(is);
			is.close();

			// decodeStream gives null for data it cannot decode, and that case returns null rather
			// than an empty drawable.
			return image != null ? new BitmapDrawable(image) : null;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}
}
