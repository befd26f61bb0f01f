/*
 * Holds one API call. Before the call it carries the function name and request parameters, and
 * after it the success flag, error fields and returned values. makeRequest builds a POST to the
 * path mapped for mFunction, with toXml's document as the body. parsor reads the response XML and
 * passes each child element of api_value to setResult. setResult routes result, error and err_code
 * into fields and stores every other value in the same mParams table that held the request
 * parameters.
 */
package com.brabelor.http.task;

import com.brabelor.http.CSyncApi;
import com.brabelor.http.execption.ParsingException;
import com.brabelor.http.execption.RequestException;
import com.brabelor.http.util.RedLog;

import java.net.URI;
import java.sql.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.entity.StringEntity;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class CXMLApiParams
{
	public String	mFunction;
	public String mUrl;
	public String loginString;
	public boolean mSucceed = false;
	public int	mErrorCode = 0;
	public String mErrorMsg;	
	/**
	 * Serves both directions. A response value overwrites a request parameter with the same key.
	 */
	protected Hashtable<String, String> mParams = new Hashtable<String, String>();
	
	public boolean isFunction( String f) {
		// Throws if mFunction was never set.
		return mFunction.equals( f );
	}
	
	protected HttpUriRequest makeRequest() throws Exception {
		
		if( mParams == null )
		{
			throw new RequestException( "no Request Param" );
		}
		
		URI uri = URIUtils.createURI( null, CSyncApi.API_HOST, CSyncApi.API_PORT, 
                        CSyncApi.API_MAP.get( mFunction ), null, null );
		HttpPost req = new HttpPost( uri );
		
		String strXml = toXml();
		StringEntity entity = new StringEntity( strXml, "UTF-8" );
		req.setEntity( entity );
		req.setHeader("Connection", "Keep-Alive");
		req.setHeader("Accept-Charset", "UTF-8");
		req.setHeader("Content-Type", "multipart/formed-data");
		return req;
	}
	
	public HttpUriRequest makeRequestRes() throws RequestException
	{
		try 
		{
			return makeRequest();
		}
		catch( Exception e )
		{
			throw new RequestException( e );
		}
	}
	
	protected void parsor( HttpEntity response ) throws Exception 
	{
		
		XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance(); 
		XmlPullParser parser = parserCreator.newPullParser(); 
		parser.setInput( response.getContent(), "UTF-8" );
		
		int parserEvent = parser.getEventType();
		String tag;
		// True only between the api_value start and end tags, so elements outside it are ignored.
		boolean bParseParam = false;

		// api_value 태그 안의 자식 태그만 결과로 저장
		while(parserEvent != XmlPullParser.END_DOCUMENT){ 
		     switch(parserEvent){ 
		       case XmlPullParser.START_DOCUMENT: 
		       break; 

		       case XmlPullParser.START_TAG: 
		            tag = parser.getName();
		            
		            if (tag.equals("api_value"))
		            	bParseParam = true;
		            else if (bParseParam == true) {
				        // nextText reads the element's text and moves to its end tag. A child
				        // element with nested elements of its own makes it throw, and parsorRes
				        // then wraps the error.
				        String s = parser.nextText();
				        setResult(tag, s);
		            }
			         
		      break; 
		      case XmlPullParser.TEXT: 
		         
		      break; 
		      case XmlPullParser.END_TAG: 
		    	  tag = parser.getName();
		            
		            if (tag.equals("api_value"))
		            	bParseParam = false;
		         
		      break; 
	       } 
	       parserEvent = parser.next(); 
		} 
		
		
	}
	
	public void parsorRes( HttpEntity response ) throws ParsingException
	{
		try {
			
			parsor( response );
			
		} catch (Exception e) {
			// The failure is logged here and then rethrown, so callers still see it.
			ParsingException ex = new ParsingException( e );
			RedLog.e( ex.toString() );
			throw ex;
		}
	}
	
	public Hashtable<String, String> getParams()
	{
		return mParams;
	}
	
	protected void printLog() 
	{		
		
	}
	
	public void SetSession() 
	{
      
	}
	
	public void setParameter( String key, String val )
	{
		mParams.put(key, val);
	}
	
	public void setResult( String key, String val )
	{
		if (key.equals("result")) {
			// Whitespace is trimmed but case is not ignored: " true " gives true and "TRUE" gives
			// false.
			mSucceed = val.trim().equals("true");
			RedLog.d("debug : setResult result =>" + val);
		} else if (key.equals("error")) {
			mErrorMsg = val;
		} else if (key.equals("err_code")) {
			// A non-numeric code throws NumberFormatException, which parsorRes wraps in a
			// ParsingException.
			mErrorCode = Integer.valueOf( val );
		} else if (key.equals("api_value")) {
		
		} else {
			mParams.put(key, val);
		}
	}
	
	public String result_string( String key )
	{
		return mParams.get(key);
	}
	
	public String result_string_trim( String key )
	{
		return mParams.get(key).trim();
	}
	
	
	public Integer result_int( String key )
	{
		// A missing key passes null to valueOf, which throws NumberFormatException.
		return Integer.valueOf( mParams.get(key) );
	}
	
	
	public Date result_date( String key )
	{	
		// The value must have the form yyyy-[m]m-[d]d, or valueOf throws IllegalArgumentException.
		return Date.valueOf( mParams.get(key) );
	}
	
	
	public String toXml()
	{
		String ret = String.format("<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
				"<api_value>" +
				"<function>%s</function>", mFunction);

		// Hashtable gives its keys in no fixed order, so the order of the parameter elements can
		// vary between calls.
		Enumeration<String> enumerationKey = mParams.keys();
		while (enumerationKey.hasMoreElements()) {
			String key = enumerationKey.nextElement();
			// Only values are escaped, not key names. For example, uid "a<b" adds
			// "<uid>a&lt;b</uid>".
			ret = ret + (String.format("<%s>%s</%s>", key, escapeXml(mParams.get(key)), key));
		}

		ret = ret + "</api_value>";
		
		RedLog.d("XMLApi xml>" + ret);
		
		return ret;
		
	}

	// 값에 포함된 XML 특수문자 이스케이프
	private static String escapeXml( String val )
	{
		// '&' goes first so the entities added afterwards are not escaped again: "a<b&c" becomes
		// "a&lt;b&amp;c".
		return val.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}


	public Boolean isSuccess() {
		return mSucceed;
	}

}
