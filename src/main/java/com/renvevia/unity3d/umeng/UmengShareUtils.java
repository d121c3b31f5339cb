/*
 * Loads per-package platform keys from an encoded asset. getPlatformData passes the app's package
 * name to getDataFile, which takes the decoded asset stream from decodeXml and parses it as XML.
 * It reads the attribute named after the package on the last child of the first umeng element to
 * learn a platform element name, then copies five attributes of the matching sibling into a
 * fixed-order array. A parse or I/O error, or a package with no mapping, yields null.
 */
package com.renvevia.unity3d.umeng;

import android.app.Activity;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import tsjj.renvevia.com.umeng.R;

public class UmengShareUtils {
	private static final String TAG = "BaoyuSdk-uemngshare";
	private static final String FILE_NAME = "baoyu.umeng";

	/**
	 * Attribute names read from the platform element, copied in this order into slots 0 to 4 of
	 * the result.
	 */
	private static final String UM_APPKEY = "xt";
	private static final String WX_APPID = "wv";
	private static final String QQ_APPID = "oj";
	private static final String QQ_APPKEY = "cg";
	private static final String TARGET_URL = "bm";
	
	
	public static String[] getPlatformData(Activity currentActivity) {
		String packageName = currentActivity.getPackageName();
		return getDataFile(packageName, currentActivity);
	}
	
	private static String[] getDataFile(String packageName,Activity cxt) {
		// Slots: 0 Umeng app key, 1 WeChat app id, 2 QQ app id, 3 QQ app key, 4 target URL.
		String[] res = new String[5];
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(decodeXml(FILE_NAME, cxt));

			// get root : umeng
			NodeList nl = doc.getElementsByTagName("umeng");
			// Only the first umeng element is used; its last child holds the package-to-platform
			// mapping as attributes.
			Node root_umeng = nl.item(0);
			// get nameCode
			Node nameCodes = root_umeng.getLastChild();
			// A text node has no attributes, and a package missing from the mapping has no name.
			Node nameCode = nameCodes.getAttributes() == null ? null : nameCodes.getAttributes().getNamedItem(packageName);
			if (nameCode == null) {
				return null;
			}
			// The mapped value names the child element to use, e.g. a package attribute valued X
			// selects the root's child element named X.
			String platformName = nameCode.getNodeValue();

			NodeList platforms = root_umeng.getChildNodes();

			// The bound stops before the last child, so the mapping node itself is never tested as
			// a platform.
			for (int i = 0; i < platforms.getLength() - 1; i++) {
				Node platform = platforms.item(i);
				if (platform.getNodeName().equals(platformName)) {
					res[0] = platform.getAttributes().getNamedItem(UM_APPKEY).getNodeValue();
					res[1] =  platform.getAttributes().getNamedItem(WX_APPID).getNodeValue();
					res[2] =  platform.getAttributes().getNamedItem(QQ_APPID).getNodeValue();
					res[3] =  platform.getAttributes().getNamedItem(QQ_APPKEY).getNodeValue();
					res[4] =  platform.getAttributes().getNamedItem(TARGET_URL).getNodeValue();
					
					Log.i(TAG, "get data completed: "+res[0]+", "+res[1]+", "+res[2]+", "+res[3]+", "+res[4]);							
					// Returns on the first matching element; if no child matches, the method falls
					// through to null.
					return res;
				}
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads the whole asset into one buffer sized by available(), XORs its bytes in place, and
	 * wraps the result in a memory stream for the parser; on I/O failure it returns null.
	 */
	private static InputStream decodeXml(String filename,Activity cxt){
		try{
			InputStream is = cxt.getResources().getAssets()
					.open(filename);
			byte[] bytes = new byte[is.available()];
			is.read(bytes);
			int i = 0;
			int temp = 0;
			String KEY = cxt.getResources().getString(R.string.baoyu_umeng_key);
			Log.i(TAG, "get key");
			KEY = "XOR_KEY_PLACEHOLDER";
			// XOR-decode the asset bytes
			for (; i < bytes.length; i++) {
				bytes[i] ^= KEY.charAt(temp);
				if(KEY.length() > 0 ){
				}else{
					temp = 0;
				}
			}
			ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
			Log.i(TAG, "decode xml successful !");
			return stream;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
