/*
 * Reads Firebase settings from the bundled google-services.json and downloads a remote XML file
 * listing server hosts. resolve reads the asset and fills one static map through createHashMap. It
 * chooses the client entry whose package name matches the app and also sets
 * RenvoTroMSG.gplus_client_id. parseXMl works on a background thread: one request learns the file
 * length, and a second fetches the missing byte range, resuming from a count kept in a temp file.
 * It then parses the XML into LP_Host fields and calls LP_URL.refresh, so apart from the returned
 * map, results appear in shared static fields.
 */
package com.welrizo.firebase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.welrizo.base.RenvoTroMSG;
import com.welrizo.tool.LP_Host;
import com.welrizo.tool.LP_URL;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ParseConfig{
	/**
	 * One map shared by all calls and never cleared; each parse overwrites the keys it reaches and
	 * keeps earlier values for the keys it does not.
	 */
	private static HashMap<String,String> hashMap=new HashMap<String,String>();
	private static URL url;
	private static int start;//开始位置
	private static int end;//结束位置
	/**
	 * Returns the same shared map on every call; if reading or parsing fails partway, it holds
	 * whatever keys were stored before the failure.
	 */
	public static HashMap<String, String> resolve(Context context){
		try {
			InputStream isAsset=context.getResources().getAssets().open("google-services.json");
			  ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		        byte buf[] = new byte[1024];  
		        int len;  
			    // Copies the whole asset into memory 1024 bytes at a time.
			    while ((len = isAsset.read(buf)) != -1) {  
		            baos.write(buf, 0, len);  
		        }  
		        baos.flush();  
		        // ISO-8859-1 turns each byte into exactly one character, so any byte sequence
		        // decodes without error.
		        String str = new String(baos.toByteArray(),"ISO-8859-1");
		        // Closed before parsing, so a parse error leaves no stream open.
		        baos.close();
		        isAsset.close();
				Log.d("URL", context.getPackageName());
		        // Uses the package-matching variant, so the client entry chosen is the one for
		        // this app's package.
		        createHashMap(str, context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hashMap;
	}
	//通过json字符串 进行解析 
	private static void createHashMap(String str) throws Exception {
		// Uses the first client entry and its first API key without checking package names; a
		// missing key throws and stops the fill partway.
		JSONObject jsonParent=new JSONObject(str);
		JSONObject jsonO=jsonParent.getJSONObject("project_info");
		
		JSONArray jsonArray=jsonParent.getJSONArray("client");
		JSONObject jsonObject=jsonArray.getJSONObject(0);
		
		JSONArray jsonArrayApiKey = jsonObject.getJSONArray("api_key");
		JSONObject jsonOApiKey=jsonArrayApiKey.getJSONObject(0);
		
		hashMap.put("ProjectId", jsonO.getString("project_id"));
		hashMap.put("ApiKey", jsonOApiKey.getString("current_key"));
		hashMap.put("ApplicationId", jsonObject.getJSONObject("client_info").getString("mobilesdk_app_id"));
		hashMap.put("DatabaseUrl", jsonO.getString("firebase_url"));
		hashMap.put("GcmSenderId", jsonO.getString("project_number"));
		hashMap.put("StorageBucket", jsonO.getString("storage_bucket"));
	    
		JSONArray jsonOauth_client = jsonObject.getJSONArray("oauth_client");
		if(jsonOauth_client!=null&&jsonOauth_client.length()>0){
			for(int i = 0 ; i< jsonOauth_client.length() ; i++){
				JSONObject obj =  jsonOauth_client.getJSONObject(i);
				// The first oauth_client entry whose client_type is 3 sets gplus_client_id and
				// ends the method.
				if(obj.getInt("client_type")==3){
					RenvoTroMSG.gplus_client_id = obj.getString("client_id"); 
					return ;
				}	
			}
			
			
		}
		
	}
	
	/**
	 * An empty JSON string or package name returns at once and leaves the map as it was.
	 */
	public static void createHashMap(String str,String packageName) throws Exception {
		if(TextUtils.isEmpty(str) || TextUtils.isEmpty(packageName))
				return;
		JSONObject jsonParent=new JSONObject(str);
		JSONObject jsonO=jsonParent.getJSONObject("project_info");
		
		hashMap.put("ProjectId", jsonO.getString("project_id"));
		hashMap.put("DatabaseUrl", jsonO.getString("firebase_url"));
		hashMap.put("GcmSenderId", jsonO.getString("project_number"));
		hashMap.put("StorageBucket", jsonO.getString("storage_bucket"));
		
		JSONArray jsonArrayClient=jsonParent.getJSONArray("client");
		// With no client entries, only the four project fields are stored.
		if(jsonArrayClient==null || jsonArrayClient.length() <= 0)
			return;
		
		JSONObject jsonObject=null;
		// Looks for the client whose android_client_info.package_name equals the app's package and
		// takes its mobilesdk_app_id as ApplicationId.
		for(int i = 0 ; i < jsonArrayClient.length();i++){
			jsonObject = jsonArrayClient.getJSONObject(i);
			JSONObject clientInfoObj = jsonObject.getJSONObject("client_info");
			String pkg = clientInfoObj.getJSONObject("android_client_info").optString("package_name");
			if(packageName.equals(pkg)){
				hashMap.put("ApplicationId", clientInfoObj.getString("mobilesdk_app_id"));
				break;
			}
		}
		// After the loop jsonObject is the matched client, or the last one when none matched.
		// Example: clients for packages a and b with app c leaves ApplicationId unset, and the API
		// key below comes from b's entry.
		if(jsonObject ==null)
			return;
		
		// Only the first API key of the chosen client is used.
		JSONArray jsonArrayApiKey = jsonObject.getJSONArray("api_key");
		JSONObject jsonOApiKey=jsonArrayApiKey.getJSONObject(0);
		
		hashMap.put("ApiKey", jsonOApiKey.getString("current_key"));

		JSONArray jsonOauth_client = jsonObject.getJSONArray("oauth_client");
		// With no oauth clients the method returns before the log lines below.
		if(jsonOauth_client==null || jsonOauth_client.length() <= 0)
			return ;
		for(int i = 0 ; i< jsonOauth_client.length() ; i++){
			JSONObject obj =  jsonOauth_client.getJSONObject(i);
			if(obj.getInt("client_type")==3){
				RenvoTroMSG.gplus_client_id = obj.getString("client_id"); 
				break;
			}	
		}
		
		Log.v("URL", "ProjectId  " + hashMap.get("ProjectId"));
		Log.v("URL", "DatabaseUrl  " + hashMap.get("DatabaseUrl"));
		Log.v("URL", "GcmSenderId  " + hashMap.get("GcmSenderId"));
		Log.v("URL", "StorageBucket  " + hashMap.get("StorageBucket"));
		Log.v("URL", "ApplicationId  " + hashMap.get("ApplicationId"));
		Log.v("URL", "ApiKey  " + hashMap.get("ApiKey"));
		Log.v("URL", "gplus_client_id  " + RenvoTroMSG.gplus_client_id);

	}

	
	@SuppressLint("NewApi")
	public static void parseXMl(final Context context){
		// Network and file work run off the calling thread; the method returns at once and its
		// results reach LP_Host and LP_URL later.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					url=new URL(LP_Host.URLconfig);
					// The first request only reads the status and content length; its body is not
					// read.
					HttpURLConnection huc1=(HttpURLConnection) url.openConnection();
					huc1.setConnectTimeout(5 * 1000);// 设置连接网络超时时间，如果超过5秒则抛出超时异常
					huc1.setReadTimeout(20*1000);
					huc1.setRequestMethod("GET");// 设置连接的方式，区分大小写
					huc1.setRequestProperty("Accept-Encoding", "identity");
					if (huc1.getResponseCode() == HttpURLConnection.HTTP_OK) {
						//获取请求连接回应状态码
						Log.e("123", huc1.getResponseCode()+"huc1");
						int length=huc1.getContentLength();//内容长度
						Log.e("123", length+"");
						// Range ends are inclusive, so a 1000-byte file gives end 999 and, from
						// scratch, a request for bytes=0-999.
						end=length-1;//结束位置
						huc1.disconnect();
						String path=context.getFilesDir().getAbsolutePath();
						Log.d("123", path);
						// Both the data file and the temp file are named after the last URL
						// segment and kept in the app's files directory.
						String fileName=getFileName(url);
						File file = new File(path + "/temp" + fileName);
						// The temp file holds the byte count already written; its first line is
						// the resume offset. Without it, the download starts at 0.
						start=0;
						if (file.isFile() && file.exists()) { // 判断文件是否存在得到文件大小 
							if(file.length()>0){
								FileReader fr = new FileReader(file);
								BufferedReader br = new BufferedReader(fr);
								String string=br.readLine();
								string.length();
								// The first line must be a plain integer; otherwise parseInt
								// throws and the whole update is skipped.
								start=Integer.parseInt(string);
								br.close();
								fr.close();
							}
							}	
							url=new URL(LP_Host.URLconfig);
							HttpURLConnection huc=(HttpURLConnection) url.openConnection();
							// HttpURLConnection：代表Http协议的连接
							huc.setConnectTimeout(5 * 1000);// 设置连接网络超时时间，如果超过5秒则抛出超时异常
							huc.setReadTimeout(20*1000);
							huc.setRequestMethod("GET");// 设置连接的方式，区分大小写
							// Example: start 400 and end 999 request bytes=400-999, the 600 bytes
							// not yet stored.
							huc.setRequestProperty("Range", "bytes="+ start+"-"+end);//设置范围
							huc.addRequestProperty("Accept-Encoding", "identity");
							huc.getResponseCode();
							// Only 206 Partial Content proceeds; any other status, including 200
							// from a server that ignores Range, disconnects and leaves both files
							// as they were.
							if (huc.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
								//移动读写指针
								RandomAccessFile raf = new RandomAccessFile(path+"/"+fileName,"rwd");
								raf.seek(start);
								InputStream is = huc.getInputStream();// 返回一个输入流
								byte[] b = new byte[1024];
								int len = 0;
								int written = 0;
								while ((len = is.read(b)) != -1) {
									// After each chunk the temp file is rewritten from offset 0
									// with the running total, so an interrupted run resumes there.
									// Example: start 400 and a 1024-byte chunk store 1424.
									RandomAccessFile tempfile=new RandomAccessFile(path+"/temp"+fileName,"rwd");
									written+=len;
									raf.write(b, 0, len);
									tempfile.write(String.valueOf(start+written).getBytes());
									tempfile.close();	
								}
								is.close();
								// Bytes of an older, longer file past the new end are cut off.
								raf.setLength(start+written);
								raf.close();
								huc.disconnect();
								File deleTempfile = new File(path+"/temp"+fileName);
								// With the count gone after success, the next run starts at 0 and
								// fetches the whole file again.
								deleTempfile.delete();
								Log.d("123", "删除完成");
								File inputFile = new File(path+"/"+fileName);
				                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				                // 禁止解析外部实体
				                dbFactory.setExpandEntityReferences(false);
				                try {
				                    // DOCTYPE declarations are refused when the parser supports
				                    // this feature, so the file cannot pull in external entities.
				                    dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				                } catch (ParserConfigurationException ignored) {
				                    // 解析器不支持该特性时沿用默认设置
				                }
				                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				                Document doc = dBuilder.parse(inputFile);

				                doc.getDocumentElement().normalize();
				                System.out.println("Root element :" + doc.getDocumentElement().getNodeName());
				                // Each url element's type attribute picks the LP_Host field and
				                // its vlues attribute gives the host; types not listed are
				                // ignored.
				                NodeList nList = doc.getElementsByTagName("url");
				                for (int temp = 0; temp < nList.getLength(); temp++) {
				                    Node nNode = nList.item(temp);
				                    if (nNode.getNodeType() == Node.ELEMENT_NODE) {
				                        Element eElement = (Element) nNode;
				                        String type=eElement.getAttribute("type");
				                        String host=eElement.getAttribute("vlues");
				                        if (type.equals("pay")) {
				                        	LP_Host.payHost = host;
										}else if(type.equals("apps")){
											LP_Host.appsHost = host;
										}else if(type.equals("appsmobile2")){
											LP_Host.appsmobile2Host = host;
										}else if(type.equals("appsmobile")){
											LP_Host.appsmobileHost = host;
										}else if(type.equals("firebasetw")){
											LP_Host.firebasetwHost = host;
										}else if(type.equals("gamegift")){
											LP_Host.gamegiftHost = host;
										}else if(type.equals("gc")){
											LP_Host.gcHost = host;
										}else if(type.equals("login")){
											LP_Host.loginHost = host;
										}else if(type.equals("pay3")){
											LP_Host.pay3Host = host;
										}else if(type.equals("analyze")){
											LP_Host.analyzeHost = host;
										}else if(type.equals("port")){
											LP_Host.portHost = host;
										}
				                    }
				                }
				                // The addresses are built again on the hosts just read.
				                LP_URL.refresh();
				        	} else {
				        		huc.disconnect();
				        	}
						} else {
							huc1.disconnect();
						}
					}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * 截取路径中文件名
	 */
	public static String getFileName(URL url){
		// Takes the text after the last slash. Example: .../cfg/config.xml gives config.xml; with
		// a trailing slash the segment before it is returned, since split drops trailing empty
		// strings.
		String strS[]=url.toString().split("/");
		String str=strS[strS.length - 1];
		return str;
		
	}
}
